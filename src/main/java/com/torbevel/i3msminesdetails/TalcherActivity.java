/*
 * Shows the mine and transport buttons for circle id 14 on the date passed in the launch Intent.
 * onCreate wires the views and starts two background POST requests: the active-lease reply appends
 * a pass count to each known mine button, and the details reply appends the direct-to-destination
 * and outside-state counts and hides the progress bar. Both replies are parsed on the main thread
 * in onPostExecute and stored in the activity's fields. A tap on a tagged button goes through
 * talcherShowData, which opens ShowActivity with filter extras only when checkConnection finds a
 * network. Back returns to MainActivity.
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

public class TalcherActivity extends AppCompatActivity {

    /**
     * Read once from the launch Intent's "date" extra. It is sent in both request bodies and
     * forwarded to ShowActivity, so the activity must be started with extras, or getExtras returns
     * null and onCreate fails.
     */
    String date;
    /**
     * Parsed active-lease reply. It is assigned in the first task's onPostExecute just before
     * talcherSetMinesCount reads it.
     */
    JSONArray root1;
    JSONObject root2;
    FirebaseAnalytics mFirebaseAnalytics;
    ProgressBar progressBar;

    /**
     * The talcher_m_ buttons get a per-lease pass count appended. talcher_dtd and talcher_os get
     * the lengths of two arrays from the details reply.
     */
    Button talcher_dtd, talcher_os, talcher_m_aparti_charan_chandpur, talcher_m_facor_kathpal, talcher_m_talcher_colliery, talcher_m_nandira_colliery, talcher_m_jagannath_colliery, talcher_m_bharatpur_ocp, talcher_m_kalinga_ocp, talcher_m_kaniha_ocp, talcher_m_mandapal, talcher_m_bhubaneswar_ocp, talcher_m_hingula_ocp, talcher_m_chhendipada_ocp, talcher_m_lingaraj_ocp, talcher_m_ananta_ocp;


    /**
     * Array lengths kept as text for the button labels: for example, a seven-entry
     * RttDirectDestination array gives "7".
     */
    String DirectToDestination, OutsideState;
    JSONArray RttDirectDestination, outStateDetails, RttRailway, checkgateDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talcher);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = getIntent().getExtras();

        progressBar = findViewById(R.id.talcher_progressBar);
        date = bundle.getString("date");
        talcher_dtd = findViewById(R.id.talcher_dtd);
        talcher_os = findViewById(R.id.talcher_outstate);

        talcher_m_aparti_charan_chandpur = findViewById(R.id.talcher_m_aparti_charan_chandpur);
        talcher_m_facor_kathpal = findViewById(R.id.talcher_m_facor_kathpal);
        talcher_m_talcher_colliery = findViewById(R.id.talcher_m_talcher_colliery);
        talcher_m_nandira_colliery = findViewById(R.id.talcher_m_nandira_colliery);
        talcher_m_jagannath_colliery = findViewById(R.id.talcher_m_jagannath_colliery);
        talcher_m_bharatpur_ocp = findViewById(R.id.talcher_m_bharatpur_ocp);
        talcher_m_kalinga_ocp = findViewById(R.id.talcher_m_kalinga_ocp);
        talcher_m_kaniha_ocp = findViewById(R.id.talcher_m_kaniha_ocp);
        talcher_m_mandapal = findViewById(R.id.talcher_m_mandapal);
        talcher_m_bhubaneswar_ocp = findViewById(R.id.talcher_m_bhubaneswar_ocp);
        talcher_m_hingula_ocp = findViewById(R.id.talcher_m_hingula_ocp);
        talcher_m_chhendipada_ocp = findViewById(R.id.talcher_m_chhendipada_ocp);
        talcher_m_lingaraj_ocp = findViewById(R.id.talcher_m_lingaraj_ocp);
        talcher_m_ananta_ocp = findViewById(R.id.talcher_m_ananta_ocp);



        // Both tasks use AsyncTask's default execute, which runs them one after another on a
        // shared background thread. The lease request therefore finishes before the details
        // request starts, and both onPostExecute calls touch the views on the main thread.
        new TalcherActivity.talcherGetRTTActiveLease().execute();
        new TalcherActivity.talcherGetRTTDetails().execute();
    }

    // Get pass counts for the active leases of the circle
    private class talcherGetRTTActiveLease extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            StringBuilder result = new StringBuilder();

            String urlString = "https://epass.odishaminerals.gov.in/mts/API/RTTMovement/GetRTTActiveLease";
            // Hand-built JSON body carrying the fixed circle id and the intent's date, with an
            // extra ActionFlag that the details request does not send.
            String urlParameters = "{\"ActionFlag\":\"D\", \"intCircleId\": 14, \"date\": \"" + date + "\"}";

            try {
                System.out.println(urlParameters);

                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);

                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = urlParameters.getBytes();
                    os.write(input, 0, input.length);
                    os.flush();
                    os.close();
                }

                // Asking for the response code is what actually sends the request and waits for
                // the reply.
                int responseCode = conn.getResponseCode();
                System.out.println("POST Response Code :  " + responseCode);
                System.out.println("POST Response Message : " + conn.getResponseMessage());

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Only a 200 reply is read. The lines are joined without their line breaks,
                    // which leaves a JSON payload unchanged.
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        result.append(inputLine);
                    }
                    in.close();

                    return result.toString();
                } else {
                    System.out.println("ROURKELA 1ST POST NOT WORKED");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached on any status other than 200 or on an I/O error. onPostExecute then only
            // says so, and the mine buttons keep their plain labels.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {
                try {
                    // The reply must be a top-level JSON array. Any other shape throws here, so no
                    // mine button is updated and no toast is shown.
                    root1 = new JSONArray(s);

                    talcherSetMinesCount();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(TalcherActivity.this, "Could not load the mine counts", Toast.LENGTH_LONG).show();
            }
        }
    }


    // Set the pass count on each mine button
    private void talcherSetMinesCount() {
        // One try surrounds the whole loop, so a malformed entry stops the loop there, and buttons
        // already updated keep their counts.
        try {

            // Set content for individual buttons
            for (int i = 0; i < root1.length(); i++) {
                JSONObject singleObject = root1.getJSONObject(i);
                // org.json's getString also turns a numeric value into its text, so a LeaseID of
                // 126 sent as a number still matches case "126".
                String leaseId = singleObject.getString("LeaseID");
                String truckCount = singleObject.getString("NOPASS");

                // IDs with no case are ignored. A LeaseID that appears twice appends a second
                // count to the same button. These IDs must stay matched with the lesseeCustomId
                // values in talcherShowData.
                switch (leaseId) {
                    case "126":
                        talcherSetCount(talcher_m_aparti_charan_chandpur, truckCount);
                        break;
                    case "122":
                        talcherSetCount(talcher_m_facor_kathpal, truckCount);
                        break;
                    case "3":
                        talcherSetCount(talcher_m_talcher_colliery, truckCount);
                        break;
                    case "4":
                        talcherSetCount(talcher_m_nandira_colliery, truckCount);
                        break;
                    case "5":
                        talcherSetCount(talcher_m_jagannath_colliery, truckCount);
                        break;
                    case "6":
                        talcherSetCount(talcher_m_bharatpur_ocp, truckCount);
                        break;
                    case "7":
                        talcherSetCount(talcher_m_kalinga_ocp, truckCount);
                        break;
                    case "683":
                        talcherSetCount(talcher_m_kaniha_ocp, truckCount);
                        break;
                    case "18":
                        talcherSetCount(talcher_m_mandapal, truckCount);
                        break;
                    case "9":
                        talcherSetCount(talcher_m_lingaraj_ocp, truckCount);
                        break;
                    case "8":
                        talcherSetCount(talcher_m_ananta_ocp, truckCount);
                        break;
                    case "12":
                        talcherSetCount(talcher_m_bhubaneswar_ocp, truckCount);
                        break;
                    case "11":
                        talcherSetCount(talcher_m_hingula_ocp, truckCount);
                        break;
                    case "10":
                        talcherSetCount(talcher_m_chhendipada_ocp, truckCount);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Get information about lease operations data
    private class talcherGetRTTDetails extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            StringBuilder result = new StringBuilder();

            String urlString = "https://epass.odishaminerals.gov.in/mts/API/RTTMovement/getRTTDetails";
            // The circle id and date are the same as in the lease request, with no ActionFlag.
            String urlParameters = "{\"intCircleId\": 14, \"date\": \"" + date + "\"}";

            try {
                System.out.println(urlParameters);

                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);

                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = urlParameters.getBytes();
                    os.write(input, 0, input.length);
                    os.flush();
                    os.close();
                }

                int responseCode = conn.getResponseCode();
                System.out.println("POST Response Code :  " + responseCode);
                System.out.println("POST Response Message : " + conn.getResponseMessage());

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        result.append(inputLine);
                    }
                    in.close();

                    return result.toString();
                } else {
                    System.out.println("ROURKELA 2ND POST NOT WORKED");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {
                try {
                    // This reply must be a top-level JSON object holding the named arrays.
                    root2 = new JSONObject(s);

                    RttDirectDestination = root2.getJSONArray("RttDirectDestination");
                    outStateDetails = root2.getJSONArray("outStateDetails");
                    RttRailway = root2.getJSONArray("RttRailway");
                    // All four keys must be present. If any one is missing, the JSONException
                    // skips both counts, and the check below hides the progress bar.
                    checkgateDetails = root2.getJSONArray("checkgateDetails");

                    // Only the number of entries is shown, not their contents.
                    DirectToDestination = Integer.toString(RttDirectDestination.length());
                    OutsideState = Integer.toString(outStateDetails.length());

                    talcherSetCount(talcher_dtd, DirectToDestination);
                    talcherSetCount(talcher_os, OutsideState);

                    // The progress bar is hidden here when the details request succeeds and all
                    // four arrays parse. On a failed request or a missing key, the check below
                    // hides it.
                    progressBar.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A failed request or a reply without the four arrays leaves the bar up. Then it is
            // hidden and the user is told.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(TalcherActivity.this, "Could not load the transport counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Append a count to the button's label
    private void talcherSetCount(Button button, String count) {
        // Appends rather than replaces, so a second call on the same button stacks counts: a label
        // "A" given "3" and then "4" reads "A: 3: 4".
        String old_text = button.getText().toString();
        String new_text = old_text + ": " + count;
        button.setText(new_text);
    }


    // Show data for each button
    public void talcherShowData(View view) {

        // These stay null when the tag or view id matches no case, and they are forwarded as null.
        String actionFlag = null;
        Integer intTypeId = null;
        String lesseeCustomId = null;

        // Every view wired to this handler needs a tag, because toString is called on it directly.
        // The tag picks the mode: "m" for a mine, "dtd" or "os" for the transport buttons.
        String key = view.getTag().toString();
        int id = view.getId();

        switch (key) {
            case "m":
                // Mine buttons always send type 1 and flag "B". The dtd and os buttons send only
                // their own flag, with no type or lessee id.
                intTypeId = 1;
                actionFlag = "B";
                // Each view id maps to "L" plus the LeaseID used in talcherSetMinesCount. For
                // example, the button that shows the count for lease "683" opens with "L683".
                switch (id) {
                    case R.id.talcher_m_aparti_charan_chandpur:
                        lesseeCustomId = "L126";
                        break;
                    case R.id.talcher_m_facor_kathpal:
                        lesseeCustomId = "L122";
                        break;
                    case R.id.talcher_m_talcher_colliery:
                        lesseeCustomId = "L3";
                        break;
                    case R.id.talcher_m_nandira_colliery:
                        lesseeCustomId = "L4";
                        break;
                    case R.id.talcher_m_jagannath_colliery:
                        lesseeCustomId = "L5";
                        break;
                    case R.id.talcher_m_bharatpur_ocp:
                        lesseeCustomId = "L6";
                        break;
                    case R.id.talcher_m_kalinga_ocp:
                        lesseeCustomId = "L7";
                        break;
                    case R.id.talcher_m_kaniha_ocp:
                        lesseeCustomId = "L683";
                        break;
                    case R.id.talcher_m_mandapal:
                        lesseeCustomId = "L18";
                        break;
                    case R.id.talcher_m_bhubaneswar_ocp:
                        lesseeCustomId = "L12";
                        break;
                    case R.id.talcher_m_hingula_ocp:
                        lesseeCustomId = "L11";
                        break;
                    case R.id.talcher_m_chhendipada_ocp:
                        lesseeCustomId = "L10";
                        break;
                    case R.id.talcher_m_lingaraj_ocp:
                        lesseeCustomId = "L9";
                        break;
                    case R.id.talcher_m_ananta_ocp:
                        lesseeCustomId = "L8";
                        break;
                    default:
                        break;
                }
                break;
            case "dtd":
                actionFlag = "G";
                break;
            case "os":
                actionFlag = "H";
                break;
            default:
                break;
        }

        // With no connection, checkConnection shows its own toast and nothing is opened.
        if (checkConnection()) {
            Intent intent = new Intent(getApplicationContext(), ShowActivity.class);
            intent.putExtra("date", date);
            intent.putExtra("tag", key);
            intent.putExtra("lesseeCustomId", lesseeCustomId);
            intent.putExtra("ActionFlag", actionFlag);
            // The circle id is passed here as the string "14", while the request bodies send the
            // number 14.
            intent.putExtra("intCircleId", "14");
            // intTypeId is an Integer, so Java picks the Serializable overload of putExtra, and a
            // null value is stored without unboxing for the dtd and os buttons.
            intent.putExtra("intTypeID", intTypeId);
            startActivity(intent);
        }
    }


    // Check internet connection
    public boolean checkConnection() {
        // Only the mobile and Wi-Fi network types are checked. Any other transport reports no
        // connection.
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Being online on either mobile or Wi-Fi is enough. getNetworkInfo returns null for a type
        // the device does not have, which counts as not connected.
        NetworkInfo mobile = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            return false;
        }

    }

    // Override android back button
    @Override
    public void onBackPressed() {
        // Starts MainActivity and finishes this activity, so back always lands on the main screen
        // rather than on whatever was below in the task stack.
        Intent intent = new Intent(TalcherActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


}
