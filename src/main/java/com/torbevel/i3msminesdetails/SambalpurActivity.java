/*
 * Shows movement-pass counts for one circle on a given date and lets the user drill into the
 * details. onCreate reads the date from the launching intent and starts two background POST
 * requests, both carrying circle id 13 and that date. The first returns per-lease rows whose
 * NOPASS value is appended to the matching mine button. The second returns an object whose two
 * array lengths are appended to the direct-to-destination and outside-state buttons, and then it
 * hides the progress bar. A tap on any of these buttons goes through sambalpurShowData, which
 * builds extras from the button's tag and id and opens ShowActivity once a network check passes.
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
 * Views and parsed replies live in fields so that the two tasks' onPostExecute callbacks and the
 * click handler, all on the main thread, can reach them; date is also read by both doInBackground
 * methods after onCreate has set it.
 */
public class SambalpurActivity extends AppCompatActivity {

    //Server data
    JSONArray root1;
    /**
     * Parsed reply of the details request; only the four arrays named below are taken from it.
     */
    JSONObject root2;
    /**
     * Filled from root2; the lengths of RttDirectDestination and outStateDetails become the two
     * dashboard counts.
     */
    JSONArray RttDirectDestination,outStateDetails,RttRailway,checkgateDetails;
    /**
     * DirectToDestination and OutsideState hold those two lengths as decimal strings, ready to
     * append to a label.
     */
    String date, DirectToDestination, OutsideState;

    //Dashboard
    Button sambalpur_dtd, sambalpur_os;
    /**
     * Only the details task hides this bar, whether its request succeeds or fails; the lease task
     * never touches it.
     */
    ProgressBar progressBar;

    //Active mines
    Button sambalpur_m_baragarh_cement, sambalpur_m_talbira_oc, sambalpur_m_lb_river_colliery, sambalpur_m_lb_property_colliery,
            sambalpur_m_orient_colliery_mcl, sambalpur_m_orient_3_colliery, sambalpur_m_lb_block_th_colliery, sambalpur_m_gandghore_colliery,
            sambalpur_m_ne_gandghore, sambalpur_m_trl_krosaki_refactories, sambalpur_m_ocl_india_bhikampali, sambalpur_m_lajkura_ocp,
            sambalpur_m_lakhanpur_ocp, sambalpur_m_samaleswar_ocp, sambalpur_m_lilari_ocp, sambalpur_m_belpahar_ocp, sambalpur_m_rampur_colliery,
            sambalpur_m_nw_block_gandghora_colliery, sambalpur_m_ps_ghose_jhankarpali, sambalpur_m_fakir_rohidas_brahmanipali;

    //Firebase
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Binds every view before starting the tasks, because their onPostExecute callbacks write into
     * these buttons and the progress bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sambalpur);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //Getting Intent values
        Bundle bundle = getIntent().getExtras();

        progressBar = findViewById(R.id.sambalpur_progressBar);

        // The launching intent must carry extras, since bundle is used without a check; if the
        // "date" key is absent, getString gives null and the request bodies then hold the text
        // null.
        date = bundle.getString("date");

        sambalpur_dtd = findViewById(R.id.sambalpur_dtd);
        sambalpur_os = findViewById(R.id.sambalpur_outstate);

        // Each mine button's layout text is the base label that sambalpurSetCount later extends
        // with ": " and a count.
        sambalpur_m_baragarh_cement = findViewById(R.id.sambalpur_m_baragarh_cement);
        sambalpur_m_talbira_oc = findViewById(R.id.sambalpur_m_talbira_oc);
        sambalpur_m_lb_river_colliery = findViewById(R.id.sambalpur_m_lb_river_colliery);
        sambalpur_m_lb_property_colliery = findViewById(R.id.sambalpur_m_lb_property_colliery);
        sambalpur_m_orient_colliery_mcl = findViewById(R.id.sambalpur_m_orient_colliery_mcl);
        sambalpur_m_orient_3_colliery = findViewById(R.id.sambalpur_m_orient_3_colliery);
        sambalpur_m_lb_block_th_colliery = findViewById(R.id.sambalpur_m_lb_block_th_colliery);
        sambalpur_m_gandghore_colliery = findViewById(R.id.sambalpur_m_gandghore_colliery);
        sambalpur_m_ne_gandghore = findViewById(R.id.sambalpur_m_ne_gandghore);
        sambalpur_m_trl_krosaki_refactories = findViewById(R.id.sambalpur_m_trl_krosaki_refactories);
        sambalpur_m_ocl_india_bhikampali = findViewById(R.id.sambalpur_m_ocl_india_bhikampali);
        sambalpur_m_lajkura_ocp = findViewById(R.id.sambalpur_m_lajkura_ocp);
        sambalpur_m_lakhanpur_ocp = findViewById(R.id.sambalpur_m_lakhanpur_ocp);
        sambalpur_m_samaleswar_ocp = findViewById(R.id.sambalpur_m_samaleswar_ocp);
        sambalpur_m_lilari_ocp = findViewById(R.id.sambalpur_m_lilari_ocp);
        sambalpur_m_belpahar_ocp = findViewById(R.id.sambalpur_m_belpahar_ocp);
        sambalpur_m_rampur_colliery = findViewById(R.id.sambalpur_m_rampur_colliery);
        sambalpur_m_nw_block_gandghora_colliery = findViewById(R.id.sambalpur_m_nw_block_gandghora_colliery);
        sambalpur_m_ps_ghose_jhankarpali = findViewById(R.id.sambalpur_m_ps_ghose_jhankarpali);
        sambalpur_m_fakir_rohidas_brahmanipali = findViewById(R.id.sambalpur_m_fakir_rohidas_brahmanipali);

        //Calling AsyncTask methods
        new sambalpurGetRTTActiveLease().execute();
        // With AsyncTask's default serial executor the lease request's doInBackground finishes
        // before this one starts, so the mine counts usually appear before the dashboard counts.
        new sambalpurGetRTTDetails().execute();

    }

    // AsyncTask for count of mines from JSON.
    private class sambalpurGetRTTActiveLease extends AsyncTask<String, String, String>{

        /**
         * Posts the body below and returns the whole reply as one string, or null on any non-200
         * status or IOException.
         */
        @Override
        protected String doInBackground(String... strings) {
            StringBuilder stringBuilder = new StringBuilder();
            // Built by concatenation, so with date set to abc the body is {"ActionFlag":"D",
            // "intCircleId": 13, "date": "abc"}.
            String post_data = "{\"ActionFlag\":\"D\", \"intCircleId\": 13, \"date\": \""+ date +"\"}"; //Request body in Json format

            try {
                System.out.println(post_data);
                URL url = new URL("https://epass.odishaminerals.gov.in/mts/API/RTTMovement/GetRTTActiveLease");//Server Url

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();  //Creating object for HttpUrlConnection

                conn.setRequestMethod("POST"); //Setting Request method

                conn.setRequestProperty("Content-Type", "application/json"); //Setting Content type to Json
                // Needed before getOutputStream, which otherwise refuses to open a body stream for
                // writing.
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();  //Getting output stream of Httpurlconnection object
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                os.write(post_data.getBytes());  // Writing post data
                os.flush();

                os.close();
                // This call sends the request and blocks until the status line arrives; it runs
                // off the main thread because it is in doInBackground.
                int responseCode=conn.getResponseCode();

                System.out.println("POST Response Code :  " + responseCode);
                System.out.println("POST Response Message : " + conn.getResponseMessage());

                // Only exactly 200 counts as success; any other code, 2xx ones included, falls
                // through to return null.
                if (responseCode == HttpURLConnection.HTTP_OK) { //Checking response code received or not by OK code.
                    BufferedReader br = new BufferedReader( new InputStreamReader(conn.getInputStream())); // Reading the incoming stream
                    String strLine;
                    // readLine drops line breaks, so a multi-line body is joined without
                    // separators; JSON still parses because breaks between tokens are only
                    // whitespace.
                    while ((strLine = br.readLine()) != null) { //Reading all lines
                        stringBuilder.append(strLine);
                    }
                    br.close();
                    return stringBuilder.toString();   //returning the json values back.
                }
                else {
                    System.out.println("ROURKELA 1ST POST NOT WORKED");
                }

            } catch (IOException e) { //Catching any IOEXception
                e.printStackTrace();
            }
            // Any non-200 status or IOException ends up here. A null result makes onPostExecute
            // skip all screen updates and say so.
            return null;
        }

        /**
         * Runs on the main thread. A reply that is not a JSON array throws JSONException, which is
         * only printed, so no label changes and no toast appears.
         */
        @Override
        protected void onPostExecute(String s) { //Setting value under respective mines.
            super.onPostExecute(s);
            if (s != null) {
                try {
                    // Kept in a field because sambalpurSetMinesCount reads root1 instead of taking
                    // a parameter.
                    root1 = new JSONArray(s);

                    // Parse JSON and update on screen
                    sambalpurSetMinesCount();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(SambalpurActivity.this, "Could not load the mine counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    //AsyncTask for DTD and OS Dashboard.
    private class sambalpurGetRTTDetails extends AsyncTask<String, String, String>{
        /**
         * Same request flow as the lease task but against the details endpoint and without
         * ActionFlag; returns the body or null.
         */
        @Override
        protected String doInBackground(String... strings) {
            StringBuilder stringBuilder = new StringBuilder();
            // With date abc this sends {"intCircleId": 13, "date": "abc"}.
            String post_data = "{\"intCircleId\": 13, \"date\": \""+ date +"\"}"; //Request body in Json format

            try {
                System.out.println(post_data);
                URL url = new URL("https://epass.odishaminerals.gov.in/mts/API/RTTMovement/getRTTDetails");//Server Url

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();  //Creating object for HttpUrlConnection

                conn.setRequestMethod("POST"); //Setting Request method

                conn.setRequestProperty("Content-Type", "application/json"); //Setting Content type to Json
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();  //Getting output stream of Httpurlconnection object
                os.write(post_data.getBytes());  // Writing post data
                os.flush();

                os.close();
                int responseCode=conn.getResponseCode();

                System.out.println("POST Response Code :  " + responseCode);
                System.out.println("POST Response Message : " + conn.getResponseMessage());

                // As in the lease task, only status 200 yields a body.
                if (responseCode == HttpURLConnection.HTTP_OK) { //Checking response code received or not by OK code.
                    BufferedReader br = new BufferedReader( new InputStreamReader(conn.getInputStream())); // Reading the incoming stream
                    String strLine;
                    while ((strLine = br.readLine()) != null) { //Reading all lines
                        stringBuilder.append(strLine);
                    }
                    br.close();
                    return stringBuilder.toString();   //returning the json values back.
                }
                else {
                    System.out.println("ROURKELA 2ND POST NOT WORKED");
                }

            } catch (IOException e) { //Catching any IOException
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Expects a JSON object holding the four arrays read below.
         */
        @Override
        protected void onPostExecute(String s) { //Setting dashboard counts and hiding the progress bar.
            super.onPostExecute(s);
            // On a null or malformed response no label is set, and the check below hides the
            // progress bar. Otherwise it is hidden after both dashboard labels are set.
            if (s != null) {
                try {
                    root2 = new JSONObject(s);

                    // getJSONArray throws if a key is absent or not an array, which skips the rest
                    // of the block and leaves both dashboard labels unchanged.
                    RttDirectDestination = root2.getJSONArray("RttDirectDestination");
                    outStateDetails = root2.getJSONArray("outStateDetails");
                    RttRailway = root2.getJSONArray("RttRailway");
                    checkgateDetails = root2.getJSONArray("checkgateDetails");

                    // The count is the number of entries, not a value inside them: an array with 3
                    // rows gives "3".
                    DirectToDestination = Integer.toString(RttDirectDestination.length());
                    OutsideState = Integer.toString(outStateDetails.length());

                    // Parse JSON and update on screen
                    sambalpurSetCount(sambalpur_dtd,DirectToDestination);
                    sambalpurSetCount(sambalpur_os,OutsideState);

                    // Hiding the bar here is what makes the visibility check below false, so a
                    // successful load shows no toast.
                    progressBar.setVisibility(View.INVISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A failed request or a reply without the four arrays leaves the bar up. Then it is
            // hidden and the user is told.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(SambalpurActivity.this, "Could not load the transport counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Walks every row of root1 and appends its NOPASS to the button chosen by LeaseID. Rows with
     * an unlisted LeaseID are ignored. A row missing either key throws, which ends the loop, but
     * the buttons already updated keep their counts.
     */
    private void sambalpurSetMinesCount() {    //Method for counting total number of rtt for particular mines.
        try {
            for(int d=0; d < root1.length(); d++) {
                JSONObject jsonObject = root1.getJSONObject(d);
                // Android's getString also converts a number to text, so a LeaseID sent as 36
                // still matches case "36".
                String leaseId = jsonObject.getString("LeaseID");
                String nopass = jsonObject.getString("NOPASS");
                // The string switch compares with equals; leaseId cannot be null here because
                // getString throws rather than return null.
                switch (leaseId) {
                    case "36":  //Baragarh Cement
                        // For a row with LeaseID "36" and NOPASS "12", a button labelled X becomes
                        // "X: 12".
                        sambalpurSetCount(sambalpur_m_baragarh_cement,nopass);
                        break;
                    case "699": //Talbira OC
                        sambalpurSetCount(sambalpur_m_talbira_oc,nopass);
                        break;
                    case "150": //LB River Colliery
                        sambalpurSetCount(sambalpur_m_lb_river_colliery,nopass);
                        break;
                    case "151": //LB Property Colliery
                        sambalpurSetCount(sambalpur_m_lb_property_colliery,nopass);
                        break;
                    case "152": //Orient Colliery MCL
                        sambalpurSetCount(sambalpur_m_orient_colliery_mcl,nopass);
                        break;
                    case "153": //ORIENT 3 Colliery
                        sambalpurSetCount(sambalpur_m_orient_3_colliery,nopass);
                        break;
                    case "154": //LB Block TH Colliery
                        sambalpurSetCount(sambalpur_m_lb_block_th_colliery,nopass);
                        break;
                    case "155": //Gandghore Colliery
                        sambalpurSetCount(sambalpur_m_gandghore_colliery,nopass);
                        break;
                    case "156": //NE Gandghore
                        sambalpurSetCount(sambalpur_m_ne_gandghore,nopass);
                        break;
                    case "157": //NW Block Gandghora Colliery
                        sambalpurSetCount(sambalpur_m_nw_block_gandghora_colliery,nopass);
                        break;
                    case "158": //Rampur Colliery
                        sambalpurSetCount(sambalpur_m_rampur_colliery,nopass);
                        break;
                    case "159": //Belpahar OCP
                        sambalpurSetCount(sambalpur_m_belpahar_ocp,nopass);
                        break;
                    case "160": //Lilari OCP
                        sambalpurSetCount(sambalpur_m_lilari_ocp,nopass);
                        break;
                    case "161": //Samaleswar OCP
                        sambalpurSetCount(sambalpur_m_samaleswar_ocp,nopass);
                        break;
                    case "162": //Lakhanpur OCP
                        sambalpurSetCount(sambalpur_m_lakhanpur_ocp,nopass);
                        break;
                    // Lease 449 goes to the ps_ghose_jhankarpali button.
                    case "449":
                        sambalpurSetCount(sambalpur_m_ps_ghose_jhankarpali,nopass);
                        break;
                    // Lease 455 goes to the fakir_rohidas_brahmanipali button.
                    case "455":
                        sambalpurSetCount(sambalpur_m_fakir_rohidas_brahmanipali,nopass);
                        break;
                    case "614": //Lajkura OCP
                        sambalpurSetCount(sambalpur_m_lajkura_ocp,nopass);
                        break;
                    case "167": //OCL India, Bhikampali
                        sambalpurSetCount(sambalpur_m_ocl_india_bhikampali,nopass);
                        break;
                    case "168": //TRL Krosaki Refactories
                        sambalpurSetCount(sambalpur_m_trl_krosaki_refactories,nopass);
                        break;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends rather than replaces: the label X becomes "X: 5", and a second call with 5 would
     * make it "X: 5: 5".
     */
    private  void sambalpurSetCount(Button button, String count){  //Method for showing total number of RTT to user.
        String current_text = button.getText().toString();
        button.setText(current_text + ": " + count);
    }

    /**
     * Shared click handler for the mine and dashboard buttons. The tag picks the kind of query and
     * the view id picks the lease; the results become extras for ShowActivity.
     */
    public void sambalpurShowData(View view) {   //Method implemented onClick
        String ActionFlag = null,lesseeCustomId = null;
        // Every button wired to this handler needs a tag set in the layout, because toString is
        // called on it without a check.
        String tag = view.getTag().toString();  //Getting Button tag in String.
        Integer intTypeID =null;
        int buttonId = view.getId();
        // A tag other than m, dtd or os leaves ActionFlag, lesseeCustomId and intTypeID all null,
        // yet ShowActivity is still started.
        switch (tag) {
            case "m":
                // Each id is "L" followed by the lease id used in sambalpurSetMinesCount, so the
                // button that shows lease 36's count opens L36.
                switch (buttonId) {
                    case R.id.sambalpur_m_baragarh_cement:
                        lesseeCustomId = "L36";
                        break;
                    case R.id.sambalpur_m_talbira_oc:
                        lesseeCustomId = "L699";
                        break;
                    case R.id.sambalpur_m_lb_property_colliery:
                        lesseeCustomId = "L151";
                        break;
                    case R.id.sambalpur_m_lb_river_colliery:
                        lesseeCustomId = "L150";
                        break;
                    case R.id.sambalpur_m_orient_colliery_mcl:
                        lesseeCustomId = "L152";
                        break;
                    case R.id.sambalpur_m_orient_3_colliery:
                        lesseeCustomId = "L153";
                        break;
                    case R.id.sambalpur_m_lb_block_th_colliery:
                        lesseeCustomId = "L154";
                        break;
                    case R.id.sambalpur_m_gandghore_colliery:
                        lesseeCustomId = "L155";
                        break;
                    case R.id.sambalpur_m_ne_gandghore:
                        lesseeCustomId = "L156";
                        break;
                    case R.id.sambalpur_m_nw_block_gandghora_colliery:
                        lesseeCustomId = "L157";
                        break;
                    case R.id.sambalpur_m_rampur_colliery:
                        lesseeCustomId = "L158";
                        break;
                    case R.id.sambalpur_m_belpahar_ocp:
                        lesseeCustomId = "L159";
                        break;
                    case R.id.sambalpur_m_lilari_ocp:
                        lesseeCustomId = "L160";
                        break;
                    case R.id.sambalpur_m_samaleswar_ocp:
                        lesseeCustomId = "L161";
                        break;
                    case R.id.sambalpur_m_lakhanpur_ocp:
                        lesseeCustomId = "L162";
                        break;
                    case R.id.sambalpur_m_trl_krosaki_refactories:
                        lesseeCustomId = "L168";
                        break;
                    case R.id.sambalpur_m_ocl_india_bhikampali:
                        lesseeCustomId = "L167";
                        break;
                    case R.id.sambalpur_m_lajkura_ocp:
                        lesseeCustomId = "L614";
                        break;
                    case R.id.sambalpur_m_ps_ghose_jhankarpali:
                        lesseeCustomId = "L449";
                        break;
                    case R.id.sambalpur_m_fakir_rohidas_brahmanipali:
                        lesseeCustomId = "L455";
                        break;
                }
                // Set for every tap tagged m, even if the view id matches no case and
                // lesseeCustomId stays null.
                ActionFlag = "B";
                intTypeID = 1;
                break;

            case "dtd":
                // Dashboard taps send only a flag; lesseeCustomId and intTypeID stay null.
                ActionFlag = "G";
                break;

            case "os":
                ActionFlag = "H";
                break;
        }
        //Calling next Activity
        if(checkConnection()) {  //Checking for internet connection
            Intent intent = new Intent(getApplicationContext(), ShowActivity.class);
            intent.putExtra("date", date);
            intent.putExtra("tag", tag);
            intent.putExtra("lesseeCustomId", lesseeCustomId);
            intent.putExtra("ActionFlag", ActionFlag);
            // Sent as the string "13", while both request bodies send the number 13.
            intent.putExtra("intCircleId", "13");
            // Passing an Integer selects the Serializable overload of putExtra, so the null from
            // dtd and os taps is stored as is; getIntExtra on the receiving side returns its
            // default for it.
            intent.putExtra("intTypeID", intTypeID);
            startActivity(intent);
        }
    }

    /**
     * Only the mobile and Wi-Fi network types are checked. A connection of any other type counts
     * as offline.
     */
    public boolean checkConnection(){
        // A pair of type-specific lookups follows rather than one active-network query.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // A device that reports no mobile or Wi-Fi network, such as a Wi-Fi-only tablet with no
        // mobile radio, counts as not connected on that type.
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the CONNECTED state passes; CONNECTING, for example, is treated as offline.
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)){
            return true;
        }
        else{
            Toast.makeText(this,"No Internet Connection",Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Starts MainActivity and finishes this activity instead of using the default back behaviour,
     * so pressing back from MainActivity does not return here.
     */
    @Override
    public void onBackPressed() { //On triggering back button
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
