/*
 * Shows pass counts for a set of mines and two transport categories for the date passed in the
 * starting intent, and opens ShowActivity with the details for a clicked button. onCreate binds
 * the buttons, then starts two background POST requests that read the shared date field. Each
 * request hands the raw response text to onPostExecute on the UI thread. The lease task's JSON
 * array fills the mine buttons through jajpurSetMinesCount. The details task's JSON object fills
 * the two transport buttons with array lengths and clears the progress bar. jajpurShowData turns a
 * clicked view's tag and id into intent extras, but only after checkConnection reports a mobile or
 * Wi-Fi link.
 */
package com.torbevel.i3msminesdetails;

import android.annotation.SuppressLint;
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

public class JajpurActivity extends AppCompatActivity {

    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Two transport buttons and thirteen mine buttons, all bound in onCreate. Their layout text is
     * kept, and the count from a response is appended after it.
     */
    Button jajpur_dtd,jajpur_os,
            jajpur_m_kalarangiatta_chromite_mines,
            jajpur_m_sukinda_chromite_mines_tata,
            jajpur_m_kaliapani_chromite_mines_jindal,
            jajpur_m_kaliapani_chromite_mines_balasore,
            jajpur_m_mahagiri_chromite_mines,
            jajpur_m_sukinda_chromite_mines_imfa,
            jajpur_m_south_kaliapani_chromites_omc,
            jajpur_m_sukrangi_chromite_mines,
            jajpur_m_saruabil_chromite_mines,
            jajpur_m_kamarda_chromite_mines,
            jajpur_m_ostapal_chromite_mines,
            jajpur_m_tailangi_chromite_mines,
            jajpur_m_daitari_iron_ore_mines;

    /**
     * root1 is set by the lease task. The other four arrays are read from root2 by the details
     * task, and only the lengths of the first two are shown.
     */
    JSONArray root1, RttDirectDestination, outStateDetails, RttRailway, checkgateDetails;

    JSONObject root2;

    ProgressBar progressBar;

    /**
     * date comes from the "date" extra. It is sent in both request bodies and forwarded to
     * ShowActivity, so every screen uses the same day.
     */
    String DirectToDestination, OutsideState, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jajpur);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle extras = getIntent().getExtras();
        progressBar = findViewById(R.id.jajpur_progressBar);
        // The date must be read before the tasks start, because doInBackground builds both request
        // bodies from this field.
        date = extras.getString("date");
        jajpur_dtd =findViewById(R.id.jajpur_dtd);
        jajpur_os =findViewById(R.id.jajpur_outstate);
        jajpur_m_kalarangiatta_chromite_mines =findViewById(R.id.jajpur_m_kalarangiatta_chromite_mines);
        jajpur_m_sukinda_chromite_mines_tata =findViewById(R.id.jajpur_m_sukinda_chromite_mines_tata);
        jajpur_m_kaliapani_chromite_mines_jindal =findViewById(R.id.jajpur_m_kaliapani_chromite_mines_jindal);
        jajpur_m_kaliapani_chromite_mines_balasore =findViewById(R.id.jajpur_m_kaliapani_chromite_mines_balasore);
        jajpur_m_mahagiri_chromite_mines =findViewById(R.id.jajpur_m_mahagiri_chromite_mines);
        jajpur_m_sukinda_chromite_mines_imfa =findViewById(R.id.jajpur_m_sukinda_chromite_mines_imfa);
        jajpur_m_south_kaliapani_chromites_omc =findViewById(R.id.jajpur_m_south_kaliapani_chromites_omc);
        jajpur_m_sukrangi_chromite_mines =findViewById(R.id.jajpur_m_sukrangi_chromite_mines);
        jajpur_m_saruabil_chromite_mines =findViewById(R.id.jajpur_m_saruabil_chromite_mines);
        jajpur_m_kamarda_chromite_mines =findViewById(R.id.jajpur_m_kamarda_chromite_mines);
        jajpur_m_ostapal_chromite_mines =findViewById(R.id.jajpur_m_ostapal_chromite_mines);
        jajpur_m_tailangi_chromite_mines =findViewById(R.id.jajpur_m_tailangi_chromite_mines);
        jajpur_m_daitari_iron_ore_mines =findViewById(R.id.jajpur_m_daitari_iron_ore_mines);

        // Both tasks start only after every button is bound, since their onPostExecute methods
        // write to those buttons. The two tasks fill different buttons, so the counts do not
        // depend on which finishes first.
        new jajpurGetRTTActiveLease().execute();
        new jajpurGetRTTDetails().execute();
    }

    /**
     * An inner, non-static class, so it can read date and set the activity's fields and buttons.
     * The annotation silences lint's warning that a running task keeps the activity referenced.
     */
    @SuppressLint("StaticFieldLeak")
    private class jajpurGetRTTActiveLease extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            StringBuilder result = new StringBuilder();
            String postReceiverUrl = "https://epass.odishaminerals.gov.in/mts/API/RTTMovement/GetRTTActiveLease";
            // The date is spliced into the JSON text as is. For a date d the body is
            // {"ActionFlag":"D", "intCircleId": 6, "date": "d"}.
            String bodyParameter = "{\"ActionFlag\":\"D\", \"intCircleId\": 6, \"date\": \""+date+"\"}";
            try {
                System.out.println(bodyParameter);
                URL obj = new URL(postReceiverUrl);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();

                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");

                // setDoOutput(true) is required before getOutputStream for the connection to send
                // a request body. The body must be written and closed before getResponseCode is
                // called.
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                os.write(bodyParameter.getBytes());
                os.flush();
                os.close();
                // getResponseCode sends the request and waits for the status line. A network
                // failure throws IOException, which is caught below and yields null.
                int responseCode = con.getResponseCode();
                System.out.println("POST Response Code :  " + responseCode);
                System.out.println("POST Response Message : " + con.getResponseMessage());
                // Any status other than 200 falls through to return null. onPostExecute then says
                // so and leaves plain labels.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Lines are joined without separators. This does no harm to JSON, where line
                    // breaks are only whitespace.
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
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
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // Null means the request failed or the response was not 200; only a toast says so.
            if (json != null) {
                try {
                    // A response that is not a JSON array throws here, so no mine counts appear
                    // and no toast is shown.
                    root1 = new JSONArray(json);
                    // jajpurSetMinesCount reads root1, so root1 must be assigned first.
                    jajpurSetMinesCount();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(JajpurActivity.this, "Could not load the mine counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class jajpurGetRTTDetails extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            StringBuilder result = new StringBuilder();
            String postReceiverUrl = "https://epass.odishaminerals.gov.in/mts/API/RTTMovement/getRTTDetails";
            // Same request pattern as the lease task, but to a different endpoint and without an
            // ActionFlag in the body.
            String bodyParameter = "{\"intCircleId\": 6, \"date\": \""+date+"\"}";
            try {
                System.out.println(bodyParameter);
                URL obj = new URL(postReceiverUrl);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();

                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");

                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                os.write(bodyParameter.getBytes());
                os.flush();
                os.close();
                int responseCode = con.getResponseCode();
                System.out.println("POST Response Code :  " + responseCode);
                System.out.println("POST Response Message : " + con.getResponseMessage());
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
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
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            if (json != null) {
                try {
                    root2 = new JSONObject(json);
                    // getJSONArray throws if any of the four keys is missing, so no counts are
                    // shown, and the check below hides the progress bar.
                    RttDirectDestination = root2.getJSONArray("RttDirectDestination");
                    outStateDetails = root2.getJSONArray("outStateDetails");
                    RttRailway = root2.getJSONArray("RttRailway");
                    checkgateDetails = root2.getJSONArray("checkgateDetails");
                    // Only the array lengths are used. With 3 entries in RttDirectDestination,
                    // DirectToDestination is "3" and the button reads "<label>: 3".
                    DirectToDestination = Integer.toString(RttDirectDestination.length());
                    OutsideState = Integer.toString(outStateDetails.length());

                    jajpurSetCount(jajpur_dtd,DirectToDestination);
                    jajpurSetCount(jajpur_os,OutsideState);

                    // Hiding the bar here on success is what makes the visibility check below skip
                    // the error toast.
                    progressBar.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A failed request or a reply without the four arrays leaves the bar up. Then it is
            // hidden and the user is told.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(JajpurActivity.this, "Could not load the transport counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Appends each lease's pass count to the button of the matching mine.
    private void jajpurSetMinesCount() {
        // Walks the lease records in order. Each record's LeaseID picks one mine button, and its
        // NOPASS value is appended to that button. IDs with no case are ignored. A record whose
        // LeaseID repeats appends a second count to the same button. A record missing either key
        // throws. That ends the loop, and buttons already updated by earlier records keep their
        // counts.
        String leaseid, noPass;
        try {
            for (int i = 0; i < root1.length(); i++) {
                JSONObject obj = root1.getJSONObject(i);
                leaseid = obj.getString("LeaseID");
                noPass = obj.getString("NOPASS");

                // Example: {"LeaseID":"132","NOPASS":"5"} appends ": 5" to the first mine button.
                // getString turns a numeric 132 into the text "132", so numeric IDs match too.
                switch (leaseid) {
                    case "132":
                        jajpurSetCount(jajpur_m_kalarangiatta_chromite_mines,noPass);
                        break;

                    case "136":
                        jajpurSetCount(jajpur_m_sukinda_chromite_mines_tata,noPass);
                        break;

                    case "137":
                        jajpurSetCount(jajpur_m_kaliapani_chromite_mines_jindal,noPass);
                        break;

                    case "130":
                        jajpurSetCount(jajpur_m_kaliapani_chromite_mines_balasore,noPass);
                        break;

                    case "133":
                        jajpurSetCount(jajpur_m_mahagiri_chromite_mines,noPass);
                        break;

                    case "145":
                        jajpurSetCount(jajpur_m_sukinda_chromite_mines_imfa,noPass);
                        break;

                    case "142":
                        jajpurSetCount(jajpur_m_south_kaliapani_chromites_omc,noPass);
                        break;

                    case "144":
                        jajpurSetCount(jajpur_m_sukrangi_chromite_mines,noPass);
                        break;

                    case "138":
                        jajpurSetCount(jajpur_m_saruabil_chromite_mines,noPass);
                        break;

                    case "129":
                        jajpurSetCount(jajpur_m_kamarda_chromite_mines,noPass);
                        break;

                    case "131":
                        jajpurSetCount(jajpur_m_ostapal_chromite_mines,noPass);
                        break;

                    case "134":
                        jajpurSetCount(jajpur_m_tailangi_chromite_mines,noPass);
                        break;

                    case "146":
                        jajpurSetCount(jajpur_m_daitari_iron_ore_mines,noPass);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to the current text rather than replacing it. "Label" with count "4" becomes "Label:
     * 4".
     */
    private void jajpurSetCount(Button button, String noPass) {
        String value = button.getText().toString()+": "+noPass;
        button.setText(value);
    }

    /**
     * The tag selects the kind of request: "m" for a mine, "dtd" and "os" for the two transport
     * buttons. A tag matching none of these leaves subFlag, lesseeCustomId and intTypeID null, and
     * they are still sent.
     */
    public void jajpurShowData(View view) {
        String tag = view.getTag().toString();
        int resId = view.getId();
        String subFlag = null;
        Integer intTypeID=null;
        String lesseeCustomId = null;
        switch(tag){
            case "m":
                intTypeID = 1;
                // Each lesseeCustomId is "L" plus the LeaseID that jajpurSetMinesCount maps to the
                // same button. The first mine button gets count data from "132" and sends "L132".
                switch(resId){
                    case R.id.jajpur_m_kalarangiatta_chromite_mines:
                        lesseeCustomId = "L132";
                        break;

                    case R.id.jajpur_m_sukinda_chromite_mines_tata:
                        lesseeCustomId = "L136";
                        break;

                    case R.id.jajpur_m_kaliapani_chromite_mines_jindal:
                        lesseeCustomId = "L137";
                        break;

                    case R.id.jajpur_m_kaliapani_chromite_mines_balasore:
                        lesseeCustomId = "L130";
                        break;

                    case R.id.jajpur_m_mahagiri_chromite_mines:
                        lesseeCustomId = "L133";
                        break;

                    case R.id.jajpur_m_sukinda_chromite_mines_imfa:
                        lesseeCustomId = "L145";
                        break;

                    case R.id.jajpur_m_south_kaliapani_chromites_omc:
                        lesseeCustomId = "L142";
                        break;

                    case R.id.jajpur_m_sukrangi_chromite_mines:
                        lesseeCustomId = "L144";
                        break;

                    case R.id.jajpur_m_saruabil_chromite_mines:
                        lesseeCustomId = "L138";
                        break;

                    case R.id.jajpur_m_kamarda_chromite_mines:
                        lesseeCustomId = "L129";
                        break;

                    case R.id.jajpur_m_ostapal_chromite_mines:
                        lesseeCustomId = "L131";
                        break;

                    case R.id.jajpur_m_tailangi_chromite_mines:
                        lesseeCustomId = "L134";
                        break;

                    case R.id.jajpur_m_daitari_iron_ore_mines:
                        lesseeCustomId = "L146";
                        break;
                }
                // Every mine button sends the same flag and type 1. Only lesseeCustomId tells one
                // mine from another.
                subFlag = "B";
                break;

            case "dtd":
                subFlag = "G";
                break;

            case "os":
                subFlag = "H";
                break;
        }

        // When offline, checkConnection has already shown a toast, and no screen is opened.
        if(checkConnection()){
            Intent intent = new Intent(getApplicationContext(), ShowActivity.class);
            intent.putExtra("date", date);
            intent.putExtra("tag", tag);
            intent.putExtra("lesseeCustomId", lesseeCustomId);
            intent.putExtra("ActionFlag", subFlag);
            // The circle id goes out here as the text "6", while both request bodies send the
            // number 6.
            intent.putExtra("intCircleId", "6");
            // intTypeID is an Integer, so this call resolves to the Serializable overload. A null
            // value for the transport buttons is stored without unboxing.
            intent.putExtra("intTypeID", intTypeID);
            startActivity(intent);
        }
    }

    /**
     * Returns false and shows a toast only when neither mobile nor Wi-Fi is connected. Otherwise
     * it returns true with no side effect.
     */
    public boolean checkConnection() {
        boolean result=true;
        ConnectivityManager cm =  (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Only mobile and Wi-Fi are checked. Any other connection, such as Ethernet, counts as no
        // connection here.
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A device without a mobile or Wi-Fi radio reports no info for that network type.
        if ((mobileInfo == null || mobileInfo.getState() != NetworkInfo.State.CONNECTED) &&
                (wifiInfo == null || wifiInfo.getState() != NetworkInfo.State.CONNECTED))
        {
            result=false;
            Toast.makeText(this, "No Internet Connection",Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /**
     * Back does not return to the previous screen. It starts MainActivity with a plain intent, and
     * finish removes this activity from the stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
