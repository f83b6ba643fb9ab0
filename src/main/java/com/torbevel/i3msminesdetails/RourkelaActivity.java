/*
 * Shows counts for one circle (intCircleId 12) on a given date and opens ShowActivity with the
 * query parameters for the tapped item. onCreate reads the date extra, binds the buttons and
 * starts two background POSTs that both use the date field. One returns an array of lease entries
 * whose NOPASS values are appended to the matching lease buttons. The other returns an object
 * whose direct-destination and out-of-state array lengths are appended to the two route buttons,
 * and it hides the progress bar. Taps go through rourkelaShowData, which maps the button's tag and
 * id to an action flag and lessee id.
 */
package com.torbevel.i3msminesdetails;

import android.annotation.SuppressLint;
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

public class RourkelaActivity extends AppCompatActivity {
    /**
     * Date text received from MainActivity, sent unchanged in both request bodies and forwarded to
     * ShowActivity.
     */
    String date;
    String DirectToDestination;
    String OutsideState;
    /**
     * Parsed reply of the details request; root1 holds the lease request's array.
     */
    JSONObject root2;
    JSONArray root1;

    JSONArray RttRailway;
    JSONArray RttDirectDestination;
    JSONArray outStateDetails;
    JSONArray checkgateDetails;

    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Each button's label is extended in place with ": count" when its data arrives.
     */
    Button rourkela_dtd,rourkela_os,rourkela_m_an_patnaik,rourkela_m_bsl,rourkela_m_mcl_basundhara,rourkela_m_mcl_garjanbahal,rourkela_m_mcl_kulda,rourkela_m_shiva_cement,rourkela_m_ocl_india,rourkela_m_r_a_jalan,rourkela_m_tisco_gormadih,rourkela_m_vk_lal_tunmura_jharbeda,rourkela_m_vk_lal_tunmura,rourkela_m_ntpc_dulnga_coal_mine;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rourkela);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle extras = getIntent().getExtras();

        // Only the details task hides this bar; the lease task never touches it.
        progressBar = findViewById(R.id.rourkela_progressBar);

        //get date
        date = extras.getString("date");

        // buttons
        rourkela_dtd = findViewById(R.id.rourkela_dtd);
        rourkela_os = findViewById(R.id.rourkela_outstate);
        rourkela_m_ntpc_dulnga_coal_mine = findViewById(R.id.rourkela_m_ntpc_dulnga_coal_mine);
        rourkela_m_mcl_basundhara = findViewById(R.id.rourkela_m_mcl_basundhara);
        rourkela_m_mcl_garjanbahal = findViewById(R.id.rourkela_m_mcl_garjanbahal);
        rourkela_m_mcl_kulda = findViewById(R.id.rourkela_m_mcl_kulda);
        rourkela_m_shiva_cement = findViewById(R.id.rourkela_m_shiva_cement);
        rourkela_m_ocl_india = findViewById(R.id.rourkela_m_ocl_india);
        rourkela_m_r_a_jalan = findViewById(R.id.rourkela_m_r_a_jalan);
        rourkela_m_tisco_gormadih = findViewById(R.id.rourkela_m_tisco_gormadih);
        rourkela_m_vk_lal_tunmura_jharbeda = findViewById(R.id.rourkela_m_vk_lal_tunmura_jharbeda);
        rourkela_m_vk_lal_tunmura = findViewById(R.id.rourkela_m_vk_lal_tunmura);
        rourkela_m_bsl = findViewById(R.id.rourkela_m_bsl);
        rourkela_m_an_patnaik = findViewById(R.id.rourkela_m_an_patnaik);

        // Both tasks read date, so it must be set before execute. By default, AsyncTask.execute
        // runs tasks one after another on a single background thread, so the lease request
        // finishes before the details request starts.
        new rourkelaGetRTTActiveLease().execute();
        new rourkelaGetRTTDetails().execute();
    }

    /**
     * On HTTP 200, returns the whole reply body as one string. onPostExecute then parses it on the
     * main thread.
     */
    private class rourkelaGetRTTActiveLease extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            StringBuilder stringBuilder = new StringBuilder();
            HttpURLConnection urlConnection;
            // The JSON body is built by concatenation, with the date inserted as a quoted string
            // and the circle id as the number 12.
            String postData = "{\"ActionFlag\":\"D\", \"intCircleId\": 12, \"date\": \""+date+"\"}";
            try {
                System.out.println(postData);
                URL url = new URL("https://epass.odishaminerals.gov.in/mts/API/RTTMovement/GetRTTActiveLease");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                // getBytes uses the platform default charset.
                os.write(postData.getBytes());
                os.flush();
                os.close();
                // getResponseCode sends the request if needed and blocks until the status arrives.
                int responseCode = urlConnection.getResponseCode();
                System.out.println("POST Response Code :  " + responseCode);
                System.out.println("POST Response Message : " + urlConnection.getResponseMessage());
                // Only 200 is read. Other codes and IOExceptions both return null, for which
                // onPostExecute only says so, leaving the lease buttons without counts.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;

                    while ((line = bufferedReader.readLine()) != null) {
                        // readLine drops line breaks, so the lines are joined without separators;
                        // JSON parsing does not depend on them.
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    return stringBuilder.toString();
                }
                else {
                    System.out.println("ROURKELA 1ST POST NOT WORKED");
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
                    // A body that is not a JSON array throws here, so no lease button is updated
                    // and only the stack trace is printed.
                    root1 = new JSONArray(result);
                    rourkelaSetMinesCount();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(RourkelaActivity.this, "Could not load the mine counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same request pattern as the lease task, but without ActionFlag and against the details
     * endpoint; the reply is parsed as a JSON object rather than an array.
     */
    private class rourkelaGetRTTDetails extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            StringBuilder stringBuilder = new StringBuilder();
            HttpURLConnection urlConnection;
            String postData = "{\"intCircleId\": 12, \"date\": \""+date+"\"}";
            try {
                System.out.println(postData);
                URL url = new URL("https://epass.odishaminerals.gov.in/mts/API/RTTMovement/getRTTDetails");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                os.write(postData.getBytes());
                os.flush();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                System.out.println("POST Response Code :  " + responseCode);
                System.out.println("POST Response Message : " + urlConnection.getResponseMessage());
                // As with the lease request, only status 200 is read and anything else yields
                // null.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    return stringBuilder.toString();
                }
                else {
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
                    // Expects an object holding all four arrays. If any key is absent,
                    // getJSONArray throws and nothing from this response is shown. The check
                    // below then hides the progress bar.
                    root2 = new JSONObject(result);
                    RttDirectDestination = root2.getJSONArray("RttDirectDestination");
                    outStateDetails = root2.getJSONArray("outStateDetails");
                    RttRailway = root2.getJSONArray("RttRailway");
                    checkgateDetails = root2.getJSONArray("checkgateDetails");

                    // The counts are array lengths. For example, 7 entries in RttDirectDestination
                    // make that button show its label followed by ": 7".
                    DirectToDestination = Integer.toString(RttDirectDestination.length());
                    OutsideState = Integer.toString(outStateDetails.length());

                    rourkelaSetCount(rourkela_dtd, DirectToDestination);
                    rourkelaSetCount(rourkela_os, OutsideState);
                    // The visibility check below reads this state, so a successful parse skips the
                    // error toast.
                    progressBar.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A failed request or a reply without the four arrays leaves the bar up. Then it is
            // hidden and the user is told.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(RourkelaActivity.this, "Could not load the transport counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Walks root1 in order and routes each entry's NOPASS text to the button for its LeaseID; ids
     * matching no case are ignored. A missing LeaseID or NOPASS throws and ends the loop, so later
     * entries are not applied but earlier ones stay on their buttons.
     */
    private void rourkelaSetMinesCount() {
        try {
            for (int i = 0; i<root1.length(); i++){
                JSONObject JSobj = root1.getJSONObject(i);
                String LeaseID = JSobj.getString("LeaseID");
                String NOPASS = JSobj.getString("NOPASS");
                // A switch on a String compares with equals, so LeaseID must match the case text
                // exactly.
                switch (LeaseID) {
                    case "746":
                        rourkelaSetCount(rourkela_m_ntpc_dulnga_coal_mine, NOPASS);
                        break;
                    case "466":
                        rourkelaSetCount(rourkela_m_mcl_basundhara, NOPASS);
                        break;
                    case "745":
                        rourkelaSetCount(rourkela_m_mcl_garjanbahal, NOPASS);
                        break;
                    case "467":
                        rourkelaSetCount(rourkela_m_mcl_kulda, NOPASS);
                        break;
                    case "549":
                        rourkelaSetCount(rourkela_m_shiva_cement, NOPASS);
                        break;
                    case "592":
                        rourkelaSetCount(rourkela_m_ocl_india, NOPASS);
                        break;
                    case "552":
                        rourkelaSetCount(rourkela_m_r_a_jalan, NOPASS);
                        break;
                    case "472":
                        rourkelaSetCount(rourkela_m_tisco_gormadih, NOPASS);
                        break;
                    case "560":
                        rourkelaSetCount(rourkela_m_vk_lal_tunmura_jharbeda, NOPASS);
                        break;
                    case "559":
                        rourkelaSetCount(rourkela_m_vk_lal_tunmura, NOPASS);
                        break;
                    case "531":
                        rourkelaSetCount(rourkela_m_bsl, NOPASS);
                        break;
                    case "468":
                        rourkelaSetCount(rourkela_m_an_patnaik, NOPASS);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void rourkelaSetCount(Button button, String count){
        String origText = button.getText().toString();
        button.setText(origText + ": " + count);
    }

    /**
     * Tag "m" marks a lease button: flag "B", intTypeID 1, and a lessee id that is "L" plus the
     * same number used as LeaseID in rourkelaSetMinesCount. Tags "dtd" and "os" set only flags "G"
     * and "H", leaving the lessee id and intTypeID null. Any other tag leaves all three null.
     */
    public void rourkelaShowData(View view) {
        String LesseeCustomID = null;
        String ActionFlag = null;
        String tag = view.getTag().toString();
        Integer id = view.getId();
        Integer intTypeID = null;
        switch (tag){
            case  "m":
                ActionFlag = "B";
                intTypeID = 1;
                switch (id){
                    case R.id.rourkela_m_ntpc_dulnga_coal_mine:
                        LesseeCustomID = "L746";
                        break;
                    case R.id.rourkela_m_mcl_basundhara:
                        LesseeCustomID = "L466";
                        break;
                    case R.id.rourkela_m_mcl_garjanbahal:
                        LesseeCustomID = "L745";
                        break;
                    case R.id.rourkela_m_mcl_kulda:
                        LesseeCustomID = "L467";
                        break;
                    case R.id.rourkela_m_shiva_cement:
                        LesseeCustomID = "L549";
                        break;
                    case R.id.rourkela_m_ocl_india:
                        LesseeCustomID = "L592";
                        break;
                    case R.id.rourkela_m_r_a_jalan:
                        LesseeCustomID = "L552";
                        break;
                    case R.id.rourkela_m_tisco_gormadih:
                        LesseeCustomID = "L472";
                        break;
                    case R.id.rourkela_m_vk_lal_tunmura_jharbeda:
                        LesseeCustomID = "L560";
                        break;
                    case R.id.rourkela_m_vk_lal_tunmura:
                        LesseeCustomID = "L559";
                        break;
                    case R.id.rourkela_m_bsl:
                        LesseeCustomID = "L531";
                        break;
                    case R.id.rourkela_m_an_patnaik:
                        LesseeCustomID = "L468";
                        break;
                }
                break;
            case "dtd":
                ActionFlag = "G";
                break;
            case "os":
                ActionFlag = "H";
                break;
        }
        // Navigation happens only when online; otherwise checkConnection has already shown its
        // toast.
        if (checkConnection())
        {
            Intent intent = new Intent(getApplicationContext(), ShowActivity.class);
            intent.putExtra("date", date);
            intent.putExtra("tag", tag);
            intent.putExtra("lesseeCustomId", LesseeCustomID);
            intent.putExtra("ActionFlag", ActionFlag);
            // The circle id goes as a string here, although the request bodies send 12 as a
            // number.
            intent.putExtra("intCircleId", "12");
            // intTypeID is an Integer, so it is passed as null for the route buttons.
            intent.putExtra("intTypeID", intTypeID);
            startActivity(intent);
        }
    }

    /**
     * Same test as on the start screen: true when mobile or Wi-Fi reports CONNECTED, otherwise a
     * toast and false.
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

    @Override
    public void onBackPressed() {
        // A new MainActivity is started because MainActivity finished itself when it opened this
        // screen; finish keeps this screen off the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
