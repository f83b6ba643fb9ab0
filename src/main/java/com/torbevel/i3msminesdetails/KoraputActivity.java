/*
 * Shows transport pass counts for four mining leases and two summary counts for one date, and
 * opens a detail screen when one of them is tapped. onCreate reads the date from the launching
 * intent and starts two background POST requests for circle 10. The lease reply, a JSON array, is
 * stored in root1 and applied by koraputSetMinesCount. The details reply, a JSON object, supplies
 * two array lengths for the summary buttons. Every count is appended to the button's existing
 * layout label. koraputShowData maps a tapped button's tag and id to extras for ShowActivity, but
 * only after checkConnection reports a network.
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

public class KoraputActivity extends AppCompatActivity {

    Button koraput_dtd, koraput_os;
    Button koraput_m_ramesh_agarwal_mohanilaha, koraput_m_amapavalli, koraput_m_nalco_ltd, koraput_m_tp_minerals;
    /**
     * date is taken from the intent extras and reused in both request bodies and in the extras
     * passed to ShowActivity.
     */
    String date, DirectToDestination, OutsideState;
    /**
     * Assigned only by the details request. RttRailway and checkgateDetails are fetched only so
     * that a reply missing them fails to parse.
     */
    JSONArray RttDirectDestination, outStateDetails, RttRailway, checkgateDetails;
    /**
     * Written by the lease request's onPostExecute immediately before koraputSetMinesCount loops
     * over it.
     */
    JSONArray root1;
    JSONObject root2;
    ProgressBar progressBar;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_koraput);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The launching intent needs extras with a "date" string. If extras are absent, bundle1 is
        // null and the following getString throws.
        Bundle bundle1 = getIntent().getExtras();

        progressBar = findViewById(R.id.koraput_progressBar);

        date = bundle1.getString("date");
        koraput_dtd = findViewById(R.id.koraput_dtd);
        koraput_os = findViewById(R.id.koraput_outstate);
        koraput_m_ramesh_agarwal_mohanilaha = findViewById(R.id.koraput_m_ramesh_agarwal_mohanilaha);
        koraput_m_amapavalli = findViewById(R.id.koraput_m_amapavalli);
        koraput_m_nalco_ltd = findViewById(R.id.koraput_m_nalco_ltd);
        koraput_m_tp_minerals = findViewById(R.id.koraput_m_tp_minerals);

        // With the default serial executor, the lease request completes before the details request
        // begins, and both deliver their results on the UI thread.
        new koraputGetRTTActiveLease().execute();

        new koraputGetRTTDetails().execute();


    }

    /**
     * Matches each entry's LeaseID text against four IDs and appends its NOPASS value to the
     * matching button. Unknown IDs are ignored, and a JSONException from a missing key stops the
     * loop while keeping the labels already set. A duplicate LeaseID appends a second count to the
     * same button.
     */
    private void koraputSetMinesCount() {
        try {
            for (int i = 0; i < root1.length(); i++) {
                JSONObject jsonObject = root1.getJSONObject(i);

                String leaseId = jsonObject.getString("LeaseID");
                String noPass = jsonObject.getString("NOPASS");
                switch (leaseId) {
                    case "9999":
                        koraputSetCount(koraput_m_ramesh_agarwal_mohanilaha, noPass);
                        break;
                    case "366":
                        koraputSetCount(koraput_m_amapavalli, noPass);
                        break;
                    case "363":
                        koraputSetCount(koraput_m_nalco_ltd, noPass);
                        break;
                    case "436":
                        koraputSetCount(koraput_m_tp_minerals, noPass);
                        break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the label from the button's current text, so the label must still hold only the bare
     * name. A button showing "X" with count "5" becomes "X: 5".
     */
    private void koraputSetCount(Button button, String noPass) {
        String text = button.getText().toString() + ": " + noPass;
        button.setText(text);
    }

    /**
     * Handles taps on the count buttons. The view's tag is required, because a missing tag makes
     * toString throw NullPointerException.
     */
    public void koraputShowData(View v) {
        String tag = v.getTag().toString();
        int id = v.getId();
        String lesseeId = null;
        String ActionFlag = null;
        Integer intTypeId = null;
        switch (tag) {
            // Lease buttons send ActionFlag B, intTypeId 1 and a lesseeId of "L" plus the lease ID
            // from koraputSetMinesCount, so the 366 button sends "L366". The summary tags set only
            // ActionFlag, and an unrecognised tag sends three nulls.
            case "m":
                ActionFlag = "B";
                intTypeId = 1;
                switch (id) {
                    case R.id.koraput_m_ramesh_agarwal_mohanilaha:
                        lesseeId = "L9999";
                        break;
                    case R.id.koraput_m_amapavalli:
                        lesseeId = "L366";
                        break;
                    case R.id.koraput_m_nalco_ltd:
                        lesseeId = "L363";
                        break;
                    case R.id.koraput_m_tp_minerals:
                        lesseeId = "L436";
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
        // When offline, checkConnection shows a toast and nothing starts. intCircleId travels as
        // the string "10" here but as a number in the POST bodies.
        if (checkConnection()) {
            Intent i = new Intent(getApplicationContext(), ShowActivity.class);
            i.putExtra("date", date);
            i.putExtra("tag", tag);
            i.putExtra("lesseeCustomId", lesseeId);
            i.putExtra("ActionFlag", ActionFlag);
            i.putExtra("intCircleId", "10");
            i.putExtra("intTypeID", intTypeId);
            startActivity(i);
        }

    }

    /**
     * Connection Checker
     */
    public boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only mobile and Wi-Fi are checked. A type with no NetworkInfo, such as
        // mobile on a Wi-Fi-only device, counts as not connected.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (!((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED))) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * This is the onBackPressed method
     */
    @Override
    public void onBackPressed() {
        // Opens a new MainActivity and finishes this activity, rather than only finishing it as
        // default back handling would.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Requests per-lease pass counts for circle 10 and the chosen date. A reply body is accepted
     * only when the status is 200.
     */
    private class koraputGetRTTActiveLease extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            StringBuilder response = new StringBuilder();
            String urlString = "https://epass.odishaminerals.gov.in/mts/API/RTTMovement/GetRTTActiveLease";
            // date is concatenated into the JSON text unchanged, between quotes.
            String postParameters = "{\"ActionFlag\":\"D\", \"intCircleId\": 10, \"date\": \"" + date + "\"}";

            try {
                System.out.println(postParameters);
                URL obj = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) obj.openConnection();
                urlConnection.setRequestMethod("POST");

                urlConnection.setRequestProperty("Content-Type", "application/json");

                urlConnection.setDoOutput(true);

                // The body has to be written before getResponseCode, because that call sends the
                // request and blocks for the status.
                OutputStream os = urlConnection.getOutputStream();
                os.write(postParameters.getBytes());
                os.flush();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                System.out.println("POST Response Code :  " + responseCode);
                System.out.println("POST Response Message : " + urlConnection.getResponseMessage());

                // The reply lines are concatenated without line breaks, which leaves a JSON body
                // parseable.
                if (responseCode == HttpURLConnection.HTTP_OK) { //success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    return response.toString();
                } else {
                    System.out.println("ROURKELA 1ST POST NOT WORKED");
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null marks a non-200 status or an IOException. onPostExecute then only says so.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Called on the UI thread. A reply that is not a JSON array is only printed, and no
            // toast appears.
            if (result != null) {
                try {

                    root1 = new JSONArray(result);
                    koraputSetMinesCount();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(KoraputActivity.this, "Could not load the mine counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Requests the transport detail arrays for circle 10 and the date. The two summary buttons
     * show the lengths of two of those arrays.
     */
    private class koraputGetRTTDetails extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            StringBuilder response = new StringBuilder();
            String urlString = "https://epass.odishaminerals.gov.in/mts/API/RTTMovement/getRTTDetails";
            String postParameters = "{\"intCircleId\": 10, \"date\": \"" + date + "\"}";

            try {
                System.out.println(postParameters);
                URL obj = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) obj.openConnection();
                urlConnection.setRequestMethod("POST");

                urlConnection.setRequestProperty("Content-Type", "application/json");

                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                os.write(postParameters.getBytes());
                os.flush();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                System.out.println("POST Response Code :  " + responseCode);
                System.out.println("POST Response Message : " + urlConnection.getResponseMessage());

                if (responseCode == HttpURLConnection.HTTP_OK) { //success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    return response.toString();
                } else {
                    System.out.println("ROURKELA 2ND POST NOT WORKED");
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returned for both a non-200 status and an IOException, which leads onPostExecute to
            // the toast below.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {

                    // All four arrays are required. If one is missing, no summary count is set and
                    // the check below hides the progress bar.
                    root2 = new JSONObject(result);
                    RttDirectDestination = root2.getJSONArray("RttDirectDestination");
                    outStateDetails = root2.getJSONArray("outStateDetails");
                    RttRailway = root2.getJSONArray("RttRailway");
                    checkgateDetails = root2.getJSONArray("checkgateDetails");
                    // Counts come from array sizes: an outStateDetails array of four entries gives
                    // "4" for the outside-state button.
                    DirectToDestination = Integer.toString(RttDirectDestination.length());
                    OutsideState = Integer.toString(outStateDetails.length());
                    // These append to the summary buttons' layout labels, the same way the lease
                    // buttons are updated.
                    koraputSetCount(koraput_dtd, DirectToDestination);
                    koraputSetCount(koraput_os, OutsideState);

                    // The progress bar is hidden here after this request parses successfully.
                    progressBar.setVisibility(View.INVISIBLE);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A failed request or a reply without the four arrays leaves the bar up. Then it is
            // hidden and the user is told.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(KoraputActivity.this, "Could not load the transport counts", Toast.LENGTH_LONG).show();
            }
        }
    }
}
