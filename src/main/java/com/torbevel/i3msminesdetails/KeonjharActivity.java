/*
 * Shows transport pass counts for four mining leases and two summary counts for one date, and
 * opens a detail screen when one of them is tapped. onCreate reads the date from the launching
 * intent and starts two background POST requests. The first returns a JSON array of per-lease pass
 * counts, which keonjharSetMinesCount writes onto the lease buttons. The second returns a JSON
 * object whose array lengths become the direct-to-destination and outside-state counts.
 * keonjharShowData turns a tapped button's tag and id into extras for ShowActivity once
 * checkConnection confirms a network, and it uses circle 8, as both requests do.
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

public class KeonjharActivity extends AppCompatActivity {


    Button keonjhar_dtd,keonjhar_os;
    Button keonjhar_m_bangur_chromite, keonjhar_m_utkal_mines, keonjhar_m_omc_giom,keonjhar_m_sirikagutu;
    /**
     * date comes from the intent extras and goes as-is into both POST bodies and the ShowActivity
     * extras. The other two hold the summary counts as text.
     */
    String date, DirectToDestination, OutsideState;
    /**
     * Only the details request fills these. RttRailway and checkgateDetails are never counted, but
     * their keys must be present or parsing stops before any count is shown.
     */
    JSONArray RttDirectDestination, outStateDetails, RttRailway, checkgateDetails;
    /**
     * Set by the lease request's onPostExecute just before keonjharSetMinesCount reads it, and
     * null until then.
     */
    JSONArray root1;
    JSONObject root2;
    ProgressBar progressBar;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_keonjhar);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The launching intent must carry extras holding a "date" string. Without extras, bundle1
        // is null and the getString call below throws, so the activity fails to start.
        Bundle bundle1 = getIntent().getExtras();

        progressBar = findViewById(R.id.keonjhar_progressBar);

        date = bundle1.getString("date");
        keonjhar_dtd = findViewById(R.id.keonjhar_dtd);
        keonjhar_os = findViewById(R.id.keonjhar_outstate);
        keonjhar_m_bangur_chromite = findViewById(R.id.keonjhar_m_bangur_chromite);
        keonjhar_m_utkal_mines = findViewById(R.id.keonjhar_m_utkal_mines);
        keonjhar_m_omc_giom = findViewById(R.id.keonjhar_m_omc_giom);
        keonjhar_m_sirikagutu = findViewById(R.id.keonjhar_m_sirikagutu);

        // By default AsyncTask.execute runs tasks one at a time on a shared background thread, so
        // the lease request finishes before the details request starts. Both results are handled
        // on the UI thread.
        new keonjharGetRTTActiveLease().execute();

        new keonjharGetRTTDetails().execute();


    }

    /**
     * Walks root1 and writes each recognised lease's NOPASS value onto its button. LeaseID is
     * matched as text against four IDs, and any other ID is skipped. A button with no matching
     * entry keeps its layout text. A missing key throws JSONException, which ends the loop but
     * keeps the updates already made. For example, {"LeaseID":"356","NOPASS":"12"} labels
     * keonjhar_m_utkal_mines with its name followed by ": 12".
     */
    private void keonjharSetMinesCount() {
        try {
            for (int i = 0; i < root1.length(); i++) {
                JSONObject jsonObject = root1.getJSONObject(i);

                String leaseId = jsonObject.getString("LeaseID");
                String noPass = jsonObject.getString("NOPASS");
                switch (leaseId) {
                    case "244":
                        keonjharSetCount("BANGUR CHROMITE OMC", keonjhar_m_bangur_chromite, noPass);
                        break;
                    case "356":
                        keonjharSetCount("UTKAL MINES", keonjhar_m_utkal_mines, noPass);
                        break;
                    case "311":
                        keonjharSetCount("OMC GIOM", keonjhar_m_omc_giom, noPass);
                        break;
                    case "728":
                        keonjharSetCount("SIRIKAGUTU I/O", keonjhar_m_sirikagutu, noPass);
                        break;

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the whole label with the name, a colon and the count, so repeat calls do not pile
     * up text. For example, ("OUTSIDE STATE", button, "3") gives "OUTSIDE STATE: 3".
     */
    private void keonjharSetCount(String mineName, Button button, String noPass) {
        String text = mineName + ": " + noPass;

        button.setText(text);
    }

    /**
     * Click handler for the count buttons, driven by the view's tag. The tag must be set, because
     * a view with no tag throws NullPointerException at toString.
     */
    public void keonjharShowData(View v) {
        String tag = v.getTag().toString();
        int id = v.getId();
        String lesseeId = null;
        Integer intTypeId = null;
        String ActionFlag = null;
        switch (tag) {
            // Tag "m" marks a lease button. lesseeId is "L" plus the lease ID matched in
            // keonjharSetMinesCount, so the 244 button sends "L244". Tags "dtd" and "os" leave
            // lesseeId and intTypeId null, and any other tag leaves all three values null.
            case "m":
                ActionFlag = "B";
                intTypeId = 1;
                switch (id) {
                    case R.id.keonjhar_m_bangur_chromite:
                        lesseeId = "L244";
                        break;
                    case R.id.keonjhar_m_utkal_mines:
                        lesseeId = "L356";
                        break;
                    case R.id.keonjhar_m_omc_giom:
                        lesseeId = "L311";
                        break;
                    case R.id.keonjhar_m_sirikagutu:
                        lesseeId = "L728";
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
        // Nothing is launched while offline, and checkConnection has already shown a toast.
        // intCircleId is sent as the string "8" here, while the POST bodies send the number 8.
        if (checkConnection()) {
            Intent i = new Intent(getApplicationContext(), ShowActivity.class);
            i.putExtra("date", date);
            i.putExtra("tag", tag);
            i.putExtra("lesseeCustomId", lesseeId);
            i.putExtra("ActionFlag", ActionFlag);
            i.putExtra("intCircleId", "8");
            i.putExtra("intTypeID", intTypeId);
            startActivity(i);
        }
    }

    /**
     * Connection Checker
     */
    public boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks the mobile and Wi-Fi network types. A type with no NetworkInfo, such as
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
        // Starts MainActivity as a new screen and finishes this one, instead of only finishing as
        // the default back handling does.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Fetches per-lease pass counts for circle 8 and the chosen date. The reply is read as a JSON
     * array of objects that each carry LeaseID and NOPASS.
     */
    private class keonjharGetRTTActiveLease extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {

            StringBuilder response = new StringBuilder();
            String urlString = "https://epass.odishaminerals.gov.in/mts/API/RTTMovement/GetRTTActiveLease";
            // The body is built by concatenation, so date is inserted between quotes exactly as
            // received.
            String postParameters = "{\"ActionFlag\":\"D\", \"intCircleId\": 8, \"date\": \"" + date + "\"}";

            try {
                System.out.println(postParameters);
                URL obj = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) obj.openConnection();
                urlConnection.setRequestMethod("POST");

                urlConnection.setRequestProperty("Content-Type", "application/json");

                urlConnection.setDoOutput(true);

                // The body must be written before getResponseCode, which sends the request and
                // waits for the status line.
                OutputStream os = urlConnection.getOutputStream();
                os.write(postParameters.getBytes());
                os.flush();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                System.out.println("POST Response Code :  " + responseCode);
                System.out.println("POST Response Message : " + urlConnection.getResponseMessage());

                // Only status 200 reads the body. Lines are joined with no separator, which a JSON
                // reply tolerates because its line breaks are only whitespace.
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
                    System.out.println("KEONJHAR 1ST POST NOT WORKED");
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null result means a non-200 status or an IOException. onPostExecute then leaves
            // every button unchanged and says so.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so setting root1 and the buttons here is
            // allowed. A body that is not a JSON array is only logged, with no toast, and the
            // buttons keep their layout text.
            if (result != null) {
                try {

                    root1 = new JSONArray(result);
                    keonjharSetMinesCount();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(KeonjharActivity.this, "Could not load the mine counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the transport detail arrays for circle 8 and the date. Only two of the array lengths
     * end up on screen.
     */
    private class keonjharGetRTTDetails extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            StringBuilder response = new StringBuilder();
            String urlString = "https://epass.odishaminerals.gov.in/mts/API/RTTMovement/getRTTDetails";
            String postParameters = "{\"intCircleId\": 8, \"date\": \"" + date + "\"}";

            try {
                System.out.println(postParameters);
                URL obj = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) obj.openConnection();
                urlConnection.setRequestMethod("POST");

                urlConnection.setRequestProperty("Content-Type", "application/json");

                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                // The body is written in the platform's default charset, which is UTF-8 on
                // Android.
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
                    System.out.println("KEONJHAR 2ND POST NOT WORKED");
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null covers both a non-200 status and an IOException. onPostExecute then reaches the
            // toast below.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {

                    // All four arrays must be present. A missing key throws before any count is
                    // set, and the check below hides the progress bar.
                    root2 = new JSONObject(result);
                    RttDirectDestination = root2.getJSONArray("RttDirectDestination");
                    outStateDetails = root2.getJSONArray("outStateDetails");
                    RttRailway = root2.getJSONArray("RttRailway");
                    checkgateDetails = root2.getJSONArray("checkgateDetails");
                    // The counts are array lengths, not values read from the reply: an
                    // RttDirectDestination with three entries shows "3".
                    DirectToDestination = Integer.toString(RttDirectDestination.length());
                    OutsideState = Integer.toString(outStateDetails.length());
                    keonjharSetCount("DIRECT TO DESTINATION", keonjhar_dtd, DirectToDestination);
                    keonjharSetCount("OUTSIDE STATE", keonjhar_os, OutsideState);

                    // The progress bar is hidden here or by the check below, only by this request,
                    // not by the lease request.
                    progressBar.setVisibility(View.INVISIBLE);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A failed request or a reply without the four arrays leaves the bar up. Then it is
            // hidden and the user is told.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(KeonjharActivity.this, "Could not load the transport counts", Toast.LENGTH_LONG).show();
            }
        }
    }
}
