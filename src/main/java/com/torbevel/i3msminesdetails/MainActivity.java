/*
 * Start screen that shows a banner and an interstitial ad, lets the user pick a date no later than
 * today, and opens the screen for the tapped district button with that date. Button taps go
 * through loadIn, which shows the interstitial if one is ready and otherwise navigates at once.
 * goNext then checks connectivity, picks the target activity by view id, passes the date as the
 * "date" extra and finishes this activity. The date is the text of the picker-filled field, or
 * today's date when that field is empty.
 */
package com.torbevel.i3msminesdetails;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private InterstitialAd mInAd;
    EditText dateField;
    String date;
    DatePickerDialog picker;
    /**
     * Earliest selectable date in epoch milliseconds, passed to setMinDate each time the picker
     * opens.
     */
    long minDate = 0L;
    FirebaseAnalytics mFirebaseAnalytics;
    AdView mAdView;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is set exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The completion callback is empty, so nothing here waits for initialization before the ad
        // loads below.
        MobileAds.initialize(this, initializationStatus -> {});

        mAdView = findViewById(R.id.adMain);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInAd = new InterstitialAd(this);
        mInAd.setAdUnitId(AD_UNIT_ID);
        // The interstitial is requested only here in onCreate, so loadIn sees whatever state this
        // one load reached.
        mInAd.loadAd(new AdRequest.Builder().build());

        dateField = findViewById(R.id.date);
        // TYPE_NULL keeps the soft keyboard from editing the field, so its text comes from the
        // picker opened in date().
        dateField.setInputType(InputType.TYPE_NULL);
    }

    /**
     * The view id is read before the ad opens so the close listener can route to the same button's
     * screen later.
     */
    public void loadIn(View view) {
        Integer id = view.getId();
        if (mInAd.isLoaded()) {
            mInAd.show();
            mInAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    goNext(id);
                }
            });
        }
        else {
            goNext(id);
        }
    }

    /**
     * When offline, this only shows a toast and stays here, so the user can tap again once
     * connected.
     */
    public void goNext(Integer id) {
        Intent intent = null;
        if (checkConnection()){
            switch (id){
                case R.id.BehrampurBtn:
                    intent = new Intent(this, BehrampurActivity.class);
                    break;
                case R.id.BolangirBtn:
                    intent = new Intent(this, BolangirActivity.class);
                    break;
                case R.id.KeonjharBtn:
                    intent = new Intent(this, KeonjharActivity.class);
                    break;
                case R.id.KoraputBtn:
                    intent = new Intent(this, KoraputActivity.class);
                    break;
                case R.id.RourkelaBtn:
                    intent = new Intent(this, RourkelaActivity.class);
                    break;
                case R.id.SambalpurBtn:
                    intent = new Intent(this, SambalpurActivity.class);
                    break;
                case R.id.TalcherBtn:
                    intent = new Intent(this, TalcherActivity.class);
                    break;
                case R.id.JajpurBtn:
                    intent = new Intent(this, JajpurActivity.class);
                    break;
                case R.id.BhawanipatnaBtn:
                    intent = new Intent(this, BhawanipatnaActivity.class);
                    break;
                case R.id.KoiraBtn:
                    intent = new Intent(this, KoiraActivity.class);
                    break;
                case R.id.jodaBtn:
                    intent = new Intent(this, JodaActivity.class);
                    break;
            }
            // returnDate is read at navigation time, after any interstitial has closed, not at the
            // moment of the tap.
            intent.putExtra("date",returnDate());
            startActivity(intent);
            // This activity is finished, so the district screen's back handling has to start it
            // again.
            finish();
        }else {
            Toast.makeText(this,"No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    public void date(View view) {
        // The picker opens on today. Its callback adds 1 to monthOfYear because that value is
        // zero-based. It writes month and day without zero padding, unlike the MM/dd/yyyy fallback
        // in returnDate. For example, monthOfYear 2 and day 5 give "3/5/" followed by the year.
        final Calendar cldr = Calendar.getInstance();
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);
        // date picker dialog
        picker = new DatePickerDialog(MainActivity.this,
                (view1, year1, monthOfYear, dayOfMonth) -> dateField.setText((monthOfYear+1) + "/" + dayOfMonth + "/" + year1), year, month, day);
        picker.getDatePicker().setMinDate(minDate);
        // The upper bound is the current time, so future days cannot be picked.
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());
        picker.show();
    }

    /**
     * A network counts only when its state is CONNECTED; connecting or missing networks give false
     * after a toast.
     */
    public boolean checkConnection(){
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without a mobile or Wi-Fi radio reports no info for that network type.
        NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED))
            return true;
        else {
            Toast.makeText(this,"No Internet Connection",Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public String returnDate(){
        TextView tv = findViewById(R.id.date);
        date = tv.getText().toString();
        // matches("") is true only for empty text, so a picked date is returned exactly as the
        // picker wrote it.
        if (date.matches("")){
            Date c = Calendar.getInstance().getTime();
            // The pattern zero-pads month and day and uses the device's default locale and time
            // zone.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            date = df.format(c);
        }
        return date;
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
         // The Handler is created on the main thread, so the reset runs there two seconds later
         // and a press after that starts the cycle again.
         new Handler().postDelayed(()->doubleBackToExitPressedOnce = false, 2000);
    }
}
