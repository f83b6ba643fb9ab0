/*
 * Shows, for the date extra it is started with, how many direct-to-destination and outside-state
 * records the e-pass details API reports for circle id 4, and opens ShowActivity to list either
 * set. onCreate reads the date and starts bolangirGetRTTDetails, which posts the date on a
 * background thread. Its onPostExecute parses the reply on the main thread and appends the two
 * array lengths to the button labels. The date field is used both by the request body and by
 * bolangirShowData, so it is set before the task starts. Back opens MainActivity and finishes this
 * screen.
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

/**
 * Circle 4. No lease of this circle is named, so the screen shows only the direct to destination
 * and outside state counts from the details request.
 */
public class BolangirActivity extends AppCompatActivity {

    FirebaseAnalytics mFirebaseAnalytics;
    String date;
    Button bolangir_dtd,bolangir_os;
    /**
     * Set from the details reply in onPostExecute; the lengths of RttDirectDestination and
     * outStateDetails become the two button counts.
     */
    JSONArray RttDirectDestination,RttRailway,outStateDetails,checkgateDetails;
    JSONObject root2;
    String DirectToDestination,OutsideState;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolangir);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle extras = getIntent().getExtras();
        progressBar = findViewById(R.id.bolangir_progressBar);
        // Read before the task is started, because doInBackground builds its request body from
        // this field.
        date = extras.getString("date");

        bolangir_dtd = findViewById(R.id.bolangir_dtd);
        bolangir_os = findViewById(R.id.bolangir_outstate);

        // The request runs off the main thread, and its result comes back to onPostExecute on the
        // main thread, where the views may be changed.
        new BolangirActivity.bolangirGetRTTDetails().execute();
    }

    private class bolangirGetRTTDetails extends AsyncTask<String, String, String> {    // -----POST-----

        protected String doInBackground(String... params) {
            StringBuilder stringBuilder = new StringBuilder();
            URL object;
            HttpURLConnection con;
            int status;
            // Body built by concatenation: date 12/5/2026 gives {"intCircleId": 4, "date":
            // "12/5/2026"}.
            String ss = "{\"intCircleId\": 4, \"date\": \"" + date + "\"}";

            try {
                System.out.println(ss);
                object = new URL("https://epass.odishaminerals.gov.in/mts/API/RTTMovement/getRTTDetails");
                con = (HttpURLConnection) object.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                // setDoOutput must be set before getOutputStream so that the connection accepts a
                // request body.
                con.setDoOutput(true);
                OutputStream outputStream = con.getOutputStream();
                outputStream.write(ss.getBytes());
                outputStream.flush();
                outputStream.close();

                // getResponseCode sends the request and reads the status. Only 200 returns a body;
                // any other status, or an IOException, falls through to return null.
                status = con.getResponseCode();
                System.out.println("POST Response Code :  " + status);
                System.out.println("POST Response Message : " + con.getResponseMessage());
                if (status == HttpURLConnection.HTTP_OK) {                          // success
                    BufferedReader in;                                              // read result
                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;

                    // Lines are joined without separators, which JSON parsing tolerates.
                    while ((inputLine = in.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                    in.close();
                    return stringBuilder.toString();
                } else {
                    System.out.println("BOLANGIR POST NOT WORKED");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result skips parsing, leaving the labels unchanged and the bar visible for
            // the check below.
            if (result != null) {
                try {
                    root2 = new JSONObject(result);

                    // getJSONArray throws JSONException when a key is missing or not an array. A
                    // reply lacking any of the four arrays therefore reaches the catch before any
                    // label changes, and the bar stays visible.
                    RttDirectDestination = root2.getJSONArray("RttDirectDestination");
                    outStateDetails = root2.getJSONArray("outStateDetails");
                    RttRailway = root2.getJSONArray("RttRailway");
                    checkgateDetails = root2.getJSONArray("checkgateDetails");

                    // The counts are array lengths: three entries in RttDirectDestination give
                    // "3".
                    DirectToDestination = Integer.toString(RttDirectDestination.length());
                    OutsideState = Integer.toString(outStateDetails.length());

                    bolangirSetCount(bolangir_dtd, DirectToDestination);
                    bolangirSetCount(bolangir_os, OutsideState);

                    // Hiding the bar here marks success; the check below treats a bar that is
                    // still visible as a failure.
                    progressBar.setVisibility(ProgressBar.INVISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A failed request or a reply without the four arrays leaves the bar up. Then it is
            // hidden and the user is told.
            if (progressBar.getVisibility() == ProgressBar.VISIBLE) {
                progressBar.setVisibility(ProgressBar.INVISIBLE);
                Toast.makeText(BolangirActivity.this, "Could not load the transport counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Appends to whatever the label already holds, so a layout text "X" with details "3" becomes
     * "X: 3"; a second call would append again.
     */
    private void bolangirSetCount(Button button, String details){
        String oldValue = button.getText().toString();
        String addValue = oldValue +": "+details;
        button.setText(addValue);
    }

    /**
     * Tag "dtd" sends ActionFlag G and "os" sends H. No lease or type is sent, so ShowActivity
     * reads them as null and 0, as for the dtd and os buttons of the other circles.
     */
    public void bolangirShowData(View view) {
        // A tag other than dtd or os leaves actionFlag null, and the intent still carries it.
        String tag = view.getTag().toString(), actionFlag = null;
        switch (tag) {
            case "dtd": actionFlag = "G"; break;
            case "os": actionFlag = "H"; break;
        }

        // The details screen opens only when mobile or Wi-Fi reports connected; otherwise
        // checkConnection shows its toast and nothing starts.
        if (checkConnection()) {
            Intent intent = new Intent(getApplicationContext(), ShowActivity.class);
            intent.putExtra("date", date);
            intent.putExtra("tag", tag);
            intent.putExtra("ActionFlag", actionFlag);
            // The circle id goes as the string "4", not as an int extra.
            intent.putExtra("intCircleId","4");
            startActivity(intent);
        }
    }

    /**
     * Returns true when the mobile or the Wi-Fi network is CONNECTED, and false after a toast
     * otherwise.
     */
    public boolean checkConnection() {
        ConnectivityManager mgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A device without a mobile or Wi-Fi radio reports no info for that network type.
        NetworkInfo mobile = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Offline only when both sides fail, so a Wi-Fi-only device with null mobile info still
        // passes while Wi-Fi is connected.
        if ((mobile == null || mobile.getState() != NetworkInfo.State.CONNECTED) &&
                (wifi == null || wifi.getState() != NetworkInfo.State.CONNECTED)) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity explicitly and finishes this screen instead of leaving it on the
        // stack.
        startActivity(new Intent(BolangirActivity.this, MainActivity.class));
        finish();
    }
}
