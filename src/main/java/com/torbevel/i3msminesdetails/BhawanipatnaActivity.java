/*
 * Shows one day's counts for circle 3 and opens ShowActivity for a tapped count button. onCreate
 * takes the date from the launching intent and starts two AsyncTask POSTs. The GetRTTActiveLease
 * reply fills three mine buttons, each matched by lease ID. The getRTTDetails reply fills the
 * direct-to-destination and out-of-state buttons with array sizes and hides the progress bar.
 * Parsed replies are stored in fields, and all view updates happen in onPostExecute on the main
 * thread. bhawanipatnaShowData builds the extras for ShowActivity from the button's tag and id
 * once checkConnection reports mobile or Wi-Fi.
 */
package com.torbevel.i3msminesdetails;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BhawanipatnaActivity extends AppCompatActivity {

    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set once in onCreate. It is read by both tasks' background threads and forwarded as an
     * extra, so it must be assigned before the tasks are executed.
     */
    String date;
    Button bhawanipatna_dtd,bhawanipatna_os,bhawanipatna_m_debraj_meher_dedar,
    bhawanipatna_m_debraj_meher_labanyastar,bhawanipatna_m_pk_agarwal;

    ProgressBar progressBar;
    /**
     * These fields are filled only by onPostExecute. RttRailway and checkgateDetails must be
     * present in the reply but feed no count here.
     */
    JSONArray root1,RttDirectDestination,RttRailway,outStateDetails,checkgateDetails;
    JSONObject root2;
    String DirectToDestination,OutsideState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bhawanipatna);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle extras = getIntent().getExtras();
        progressBar = findViewById(R.id.bhawanipatna_progressBar);
        // getExtras() returning null would fail here, so callers must supply extras. Without a
        // "date" key the bodies carry the literal text "null".
        date = extras.getString("date");

        bhawanipatna_dtd = findViewById(R.id.bhawanipatna_dtd);
        bhawanipatna_os = findViewById(R.id.bhawanipatna_outstate);
        bhawanipatna_m_debraj_meher_dedar = findViewById(R.id.bhawanipatna_m_debraj_meher_dedar);
        bhawanipatna_m_debraj_meher_labanyastar = findViewById(R.id.bhawanipatna_m_debraj_meher_labanyastar);
        bhawanipatna_m_pk_agarwal = findViewById(R.id.bhawanipatna_m_pk_agarwal);

        // The default executor runs these one at a time, lease request first, so the details reply
        // cannot be fetched until the lease reply has been read.
        new BhawanipatnaActivity.bhawanipatnaGetRTTActiveLease().execute();
        new BhawanipatnaActivity.bhawanipatnaGetRTTDetails().execute();
    }

    /**
     * Fetches the per-lease counts. Its reply arrives as one string, because readLine drops the
     * line breaks, which changes nothing for JSON.
     */
    private class bhawanipatnaGetRTTActiveLease extends AsyncTask<String,String,String> {    // -----POST-----

        protected String doInBackground(String... params) {
            StringBuilder stringBuilder = new StringBuilder();
            URL object;
            HttpURLConnection con;
            int status;
            // For a date D this yields {"ActionFlag":"D", "intCircleId": 3, "date": "D"}, with D
            // inserted without escaping.
            String ss = "{\"ActionFlag\":\"D\", \"intCircleId\": 3, \"date\": \"" + date + "\"}";


            try {
                System.out.println(ss);
                object = new URL("https://epass.odishaminerals.gov.in/mts/API/RTTMovement/GetRTTActiveLease");
                con = (HttpURLConnection) object.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                // Output must be enabled before getOutputStream can take the body. The status is
                // only known once getResponseCode returns.
                con.setDoOutput(true);
                OutputStream outputStream = con.getOutputStream();
                outputStream.write(ss.getBytes());
                outputStream.flush();
                outputStream.close();

                status = con.getResponseCode();
                System.out.println("POST Response Code :  " + status);
                System.out.println("POST Response Message : " + con.getResponseMessage());
                // Statuses other than exactly 200 fall to the else branch, and the task returns
                // null.
                if (status == HttpURLConnection.HTTP_OK) {                          // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;

                    while ((inputLine = in.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                    in.close();
                    return stringBuilder.toString();
                } else {
                    System.out.println("ROURKELA 1ST POST NOT WORKED");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A non-200 status or an IOException gives null. onPostExecute then says so, and the
            // buttons keep their plain labels.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    // Text that is not a JSON array is caught and printed only. Then no mine count
                    // appears and, unlike a null result, no toast is shown.
                    root1 = new JSONArray(result);
                    bhawanipatnaSetMinesCount();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(BhawanipatnaActivity.this, "Could not load the mine counts", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Matches each entry's LeaseID against the three IDs with buttons, 171, 172 and 423, and
     * appends that entry's NOPASS. Unlisted IDs are ignored. The first entry lacking LeaseID or
     * NOPASS throws, which stops the walk but keeps the buttons already updated. Two entries with
     * the same listed ID append two counts to one button.
     */
    private void bhawanipatnaSetMinesCount() {
        String LeaseID, NOPASS;
        try {
            for (int i = 0; i < root1.length(); i++) {
                JSONObject c = root1.getJSONObject(i);

                LeaseID = c.getString("LeaseID");
                NOPASS = c.getString("NOPASS");
                switch (LeaseID) {
                    case "171": bhawanipatnaSetCount(bhawanipatna_m_debraj_meher_dedar, NOPASS); break;
                    case "172": bhawanipatnaSetCount(bhawanipatna_m_debraj_meher_labanyastar, NOPASS); break;
                    case "423": bhawanipatnaSetCount(bhawanipatna_m_pk_agarwal, NOPASS); break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the circle 3 transport lists with a body of only circle and date. A failure path
     * returns null, as in the lease task.
     */
    private class bhawanipatnaGetRTTDetails extends AsyncTask<String, String, String> {    // -----POST-----

        protected String doInBackground(String... params) {
            StringBuilder stringBuilder = new StringBuilder();
            URL object;
            HttpURLConnection con;
            int status;
            String ss = "{\"intCircleId\": 3, \"date\": \"" + date + "\"}";

            try {
                System.out.println(ss);
                object = new URL("https://epass.odishaminerals.gov.in/mts/API/RTTMovement/getRTTDetails");
                con = (HttpURLConnection) object.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setDoOutput(true);
                OutputStream outputStream = con.getOutputStream();
                outputStream.write(ss.getBytes());
                outputStream.flush();
                outputStream.close();

                status = con.getResponseCode();
                System.out.println("POST Response Code :  " + status);
                System.out.println("POST Response Message : " + con.getResponseMessage());
                if (status == HttpURLConnection.HTTP_OK) {                          // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;

                    while ((inputLine = in.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                    in.close();
                    return stringBuilder.toString();
                } else {
                    System.out.println("ROURKELA 2ND POST NOT WORKED");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    // A top-level array, or a missing key among the four arrays, throws before any
                    // count is written. The catch then leaves the bar visible, so the check below
                    // reports the failure.
                    root2 = new JSONObject(result);
                    //getting required arrays

                    RttDirectDestination = root2.getJSONArray("RttDirectDestination");
                    outStateDetails = root2.getJSONArray("outStateDetails");
                    RttRailway = root2.getJSONArray("RttRailway");
                    checkgateDetails = root2.getJSONArray("checkgateDetails");

                    //get Direct to destination count
                    DirectToDestination = Integer.toString(RttDirectDestination.length());
                    //get Outstate count
                    OutsideState = Integer.toString(outStateDetails.length());


                    //set details in button
                    bhawanipatnaSetCount(bhawanipatna_dtd, DirectToDestination);
                    bhawanipatnaSetCount(bhawanipatna_os, OutsideState);

                    // Only the details task hides the bar, so lease counts may still arrive after
                    // it is gone. If this request fails or any array is missing, the check below
                    // hides it.
                    progressBar.setVisibility(ProgressBar.INVISIBLE);   //progressbar will turn off after details loading is done

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A failed request or a reply without the four arrays leaves the bar up. Then it is
            // hidden and the user is told.
            if (progressBar.getVisibility() == ProgressBar.VISIBLE) {
                progressBar.setVisibility(ProgressBar.INVISIBLE);
                Toast.makeText(BhawanipatnaActivity.this, "Could not load the transport counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Joins the current text, ": " and the value, so a label L and a count of 3 become "L: 3".
     * Calling it again on the same button appends another ": value".
     */
    private void bhawanipatnaSetCount(Button button, String details){
        String oldValue = button.getText().toString();
        String addValue = oldValue +": "+details;
        button.setText(addValue);
    }

    /**
     * Click handler shared by all count buttons. A mine button ("m") sends type 1, flag "B" and
     * the lease ID mapped from its view id. For dtd and os only the flag changes, to "G" or "H",
     * and type and lease stay null.
     */
    public void bhawanipatnaShowData(View view) {
        String buttonTag = view.getTag().toString();//button tag will be .. m/dtd/os
        int buttonId = view.getId();
        // "B" is the default that the "m" branch relies on. An "m" tag on a view id not in the
        // inner switch keeps "B" with a null lease ID.
        String tag = buttonTag, leaseId = null, actionFlag = "B";
        Integer typeId = null;
        switch (buttonTag) {
            case "m":
                typeId = 1;
                switch (buttonId) {
                    case R.id.bhawanipatna_m_debraj_meher_dedar: leaseId = "L171"; break;
                    case R.id.bhawanipatna_m_debraj_meher_labanyastar: leaseId = "L172"; break;
                    case R.id.bhawanipatna_m_pk_agarwal: leaseId = "L423"; break;
                }
                break;
            case "dtd": actionFlag = "G"; break;
            case "os": actionFlag = "H"; break;
            // An unknown tag clears the default flag, so ShowActivity gets a null ActionFlag,
            // lease and type.
            default: actionFlag = null; break;
        }

        // A failed check returns without starting anything. Its toast tells the user why.
        if (checkConnection()) {
            Intent intent = new Intent(getApplicationContext(), ShowActivity.class);
            intent.putExtra("date", date);
            intent.putExtra("tag", tag);
            intent.putExtra("lesseeCustomId", leaseId);
            intent.putExtra("ActionFlag", actionFlag);
            intent.putExtra("intCircleId","3");
            // Boxed Integer resolves to the Serializable putExtra, so null from the dtd and os
            // cases is stored without unboxing. The circle above goes as the string "3", though
            // the request bodies use a number.
            intent.putExtra("intTypeID",typeId);
            startActivity(intent);
        }
    }

    /**
     * Succeeds if either mobile or Wi-Fi is CONNECTED. When both fail it toasts and returns false.
     */
    public boolean checkConnection() {
        ConnectivityManager mgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only mobile and Wi-Fi are checked. getNetworkInfo returns null for a type the device
        // does not support, which counts as not connected.
        NetworkInfo mobile = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile == null || mobile.getState() != NetworkInfo.State.CONNECTED) &&
                (wifi == null || wifi.getState() != NetworkInfo.State.CONNECTED)) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    @Override
    public void onBackPressed() {

        // Back opens a newly created MainActivity each time, since no flags reuse an existing one,
        // and this activity is finished.
        startActivity(new Intent(BhawanipatnaActivity.this, MainActivity.class));
        finish();
    }
}
