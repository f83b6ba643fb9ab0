/*
 * Shows one day's transport counts for a fixed circle and opens a detail screen for any count the
 * user taps. onCreate reads the "date" extra, binds the buttons and starts two background POST
 * requests that carry that date. One reply is an array of counts per lease ID. The other is an
 * object holding direct-to-destination, out-of-state, railway and check-gate arrays. Each reply is
 * parsed on the main thread, and its counts are appended to button labels through jodaSetCount by
 * matching fixed IDs or names. A tap goes to jodaShowData, which turns the button's tag and ID
 * into request parameters and starts ShowActivity when checkConnection finds a network.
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

public class JodaActivity extends AppCompatActivity {

    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Each label is the base text that jodaSetCount extends once a reply is parsed. A button with
     * no matching entry keeps its bare label.
     */
    Button
            joda_dtd,
            joda_outstate,
            joda_r_nayagarh,
            joda_r_jurudi,
            joda_r_banspani,
            joda_r_bolani,
            joda_r_barbil,
            joda_r_rasmi,
            joda_r_deojhar,
            joda_c_nayagarh_unchecked,
            joda_c_nayagarh_checked,
            joda_c_lahanda_unchecked,
            joda_c_lahanda_checked,
            joda_c_gandarpada_gauli_unchecked,
            joda_c_gandarpada_gauli_checked,
            joda_c_nalda_unchecked,
            joda_c_nalda_checked,
            joda_m_tarini_prasad_mohanty,
            joda_m_ml_rungta_siljora,
            joda_m_sirajuddin_co,
            joda_m_pmp_joribahal,
            joda_m_sree_metalik,
            joda_m_tata_khandbandh,
            joda_m_kalinga_mining_corporation,
            joda_m_rb_das,
            joda_m_tata_joda_west,
            joda_m_omc_ltd,
            joda_m_kn_ram,
            joda_m_kjs_ahulwaliya,
            joda_m_rp_sao,
            joda_m_kaypee_enterprises,
            joda_m_tarini_mineral_sp_ltd,
            joda_m_tata_steel_ltd_katamati,
            joda_m_kc_pradhan,
            joda_m_essel_mining_jilling,
            joda_m_rungta_jajang,
            joda_m_tata_steel_guruda,
            joda_m_tata_bamebari,
            joda_m_indrani_patnaik;
    /**
     * Stays visible until the details reply is handled. The lease-count task never touches it.
     */
    ProgressBar progressBar;
    /**
     * Set by JodaGetRTTActiveLease.onPostExecute just before jodaSetMinesCount reads it.
     */
    JSONArray root1;
    JSONObject root2;
    /**
     * date is read by both request bodies and forwarded to ShowActivity. The other two hold array
     * lengths as strings for the direct-to-destination and out-of-state buttons.
     */
    String date, DirectToDestination, OutsideState;
    /**
     * Pulled out of root2. jodaSetRailCount and jodaSetCheckgate read RttRailway and
     * checkgateDetails, so these must be assigned before those calls.
     */
    JSONArray RttDirectDestination, outStateDetails, RttRailway, checkgateDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joda);

        // Obtain the FirebaseAnalytics instance.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // getExtras returns null when the intent has no extras, so this screen must be started
        // with a "date" extra.
        Bundle extras = getIntent().getExtras();

        progressBar = findViewById(R.id.joda_progressBar);

        // Read before the tasks start, because both request bodies embed it.
        date = extras.getString("date");
        System.out.println(date);

        joda_dtd = findViewById(R.id.joda_dtd);
        joda_outstate = findViewById(R.id.joda_outstate);
        joda_r_nayagarh = findViewById(R.id.joda_r_nayagarh);
        joda_r_jurudi = findViewById(R.id.joda_r_jurudi);
        joda_r_banspani = findViewById(R.id.joda_r_banspani);
        joda_r_bolani = findViewById(R.id.joda_r_bolani);
        joda_r_barbil = findViewById(R.id.joda_r_barbil);
        joda_r_rasmi = findViewById(R.id.joda_r_rasmi);
        joda_r_deojhar = findViewById(R.id.joda_r_deojhar);

        joda_c_nayagarh_unchecked = findViewById(R.id.joda_c_nayagarh_unchecked);
        joda_c_nayagarh_checked = findViewById(R.id.joda_c_nayagarh_checked);
        joda_c_lahanda_unchecked = findViewById(R.id.joda_c_lahanda_unchecked);
        joda_c_lahanda_checked = findViewById(R.id.joda_c_lahanda_checked);
        joda_c_gandarpada_gauli_unchecked = findViewById(R.id.joda_c_gandarpada_gauli_unchecked);
        joda_c_gandarpada_gauli_checked = findViewById(R.id.joda_c_gandarpada_gauli_checked);
        joda_c_nalda_unchecked = findViewById(R.id.joda_c_nalda_unchecked);
        joda_c_nalda_checked = findViewById(R.id.joda_c_nalda_checked);

        joda_m_tarini_prasad_mohanty = findViewById(R.id.joda_m_tarini_prasad_mohanty);
        joda_m_ml_rungta_siljora = findViewById(R.id.joda_m_ml_rungta_siljora);
        joda_m_sirajuddin_co = findViewById(R.id.joda_m_sirajuddin_co);
        joda_m_pmp_joribahal = findViewById(R.id.joda_m_pmp_joribahal);
        joda_m_sree_metalik = findViewById(R.id.joda_m_sree_metalik);
        joda_m_tata_khandbandh = findViewById(R.id.joda_m_tata_khandbandh);
        joda_m_kalinga_mining_corporation = findViewById(R.id.joda_m_kalinga_mining_corporation);
        joda_m_rb_das = findViewById(R.id.joda_m_rb_das);
        joda_m_tata_joda_west = findViewById(R.id.joda_m_tata_joda_west);
        joda_m_omc_ltd = findViewById(R.id.joda_m_omc_ltd);
        joda_m_kn_ram = findViewById(R.id.joda_m_kn_ram);
        joda_m_kjs_ahulwaliya = findViewById(R.id.joda_m_kjs_ahulwaliya);
        joda_m_rp_sao = findViewById(R.id.joda_m_rp_sao);
        joda_m_kaypee_enterprises = findViewById(R.id.joda_m_kaypee_enterprises);
        joda_m_tarini_mineral_sp_ltd = findViewById(R.id.joda_m_tarini_mineral_sp_ltd);
        joda_m_tata_steel_ltd_katamati = findViewById(R.id.joda_m_tata_steel_ltd_katamati);
        joda_m_kc_pradhan = findViewById(R.id.joda_m_kc_pradhan);
        joda_m_essel_mining_jilling = findViewById(R.id.joda_m_essel_mining_jilling);
        joda_m_rungta_jajang = findViewById(R.id.joda_m_rungta_jajang);
        joda_m_tata_steel_guruda = findViewById(R.id.joda_m_tata_steel_guruda);
        joda_m_tata_bamebari = findViewById(R.id.joda_m_tata_bamebari);
        joda_m_indrani_patnaik = findViewById(R.id.joda_m_indrani_patnaik);

        // Each task does its network work off the main thread and updates views in onPostExecute
        // on the main thread. The two tasks write separate sets of buttons, so their results do
        // not overwrite each other.
        new JodaGetRTTActiveLease().execute();
        new JodaGetRTTDetails().execute();


    }

    /**
     * POSTs a fixed action flag, the circle and the date. It returns the response body on HTTP
     * 200, or null on any other code or an I/O error.
     */
    private class JodaGetRTTActiveLease extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            StringBuilder result = new StringBuilder();

            String postUrl = "https://epass.odishaminerals.gov.in/mts/API/RTTMovement/GetRTTActiveLease";

            // Both values are fixed. The same circle value goes, as the string "7", into every
            // ShowActivity request from jodaShowData.
            String ActionFlag = "D";
            int intCircleId = 7;

            // Built by concatenation. The number is unquoted and the date is wrapped in quotes,
            // giving a body of the form {"ActionFlag":"D", "intCircleId": 7, "date": "..."}.
            String json = "{"
                    + "\"ActionFlag\":\"" + ActionFlag + "\", "
                    + "\"intCircleId\": " + intCircleId + ", "
                    + "\"date\": " + "\"" + date + "\""
                    + "}";

            try {

                System.out.println(json);

                URL urlObj = new URL(postUrl);
                HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                // A body can only be written with output enabled. The request goes out when the
                // response code is read below.
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                os.write(json.getBytes());
                os.flush();
                os.close();

                // Blocks until the server answers. Only 200 counts as success, so any other code,
                // including other 2xx codes, ends with a null result.
                int responseCode = con.getResponseCode();
                System.out.println("POST Response Code :  " + responseCode);
                System.out.println("POST Response Message : " + con.getResponseMessage());

                if (responseCode == HttpURLConnection.HTTP_OK) { //success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    String inputLine;

                    // readLine drops line breaks and the lines are joined with no separator. For
                    // JSON this is harmless, because raw line breaks can only be whitespace
                    // between tokens.
                    while ((inputLine = in.readLine()) != null) {
                        result.append(inputLine);
                    }
                    in.close();

                    return result.toString();

                } else {
                    System.out.println("JODA 1ST POST NOT WORKED");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after a non-200 code or an IOException. The null tells onPostExecute to show
            // the error toast.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only a null body raises the toast. A body that does not parse is only logged, and
            // the mine labels stay bare.
            if (s != null) {

                try {

                    // The body must be a top-level JSON array. An object or other text throws
                    // JSONException here.
                    root1 = new JSONArray(s);
                    jodaSetMinesCount();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(JodaActivity.this, "Could not load the mine counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same request flow as the lease task, but the body has no ActionFlag and the reply is logged
     * before being returned.
     */
    private class JodaGetRTTDetails extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            StringBuilder result = new StringBuilder();

            String postUrl = "https://epass.odishaminerals.gov.in/mts/API/RTTMovement/getRTTDetails";

            int intCircleId = 7;

            // Unlike the lease request, this body carries only the circle and the date.
            String json = "{"
                    + "\"intCircleId\": " + intCircleId + ", "
                    + "\"date\": " + "\"" + date + "\""
                    + "}";

            try {

                System.out.println(json);

                URL urlObj = new URL(postUrl);
                HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                os.write(json.getBytes());
                os.flush();
                os.close();

                int responseCode = con.getResponseCode();
                System.out.println("POST Response Code :  " + responseCode);
                System.out.println("POST Response Message : " + con.getResponseMessage());

                if (responseCode == HttpURLConnection.HTTP_OK) { //success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    String inputLine;

                    while ((inputLine = in.readLine()) != null) {
                        result.append(inputLine);
                    }
                    in.close();

                    System.out.println(result.toString());
                    return result.toString();

                } else {
                    System.out.println("JODA 2ND POST NOT WORKED");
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

                    // The body must be a JSON object holding all four arrays. getJSONArray throws
                    // on a missing key or a non-array value. That skips every step below, so no
                    // count from this response is shown. The check after the catch hides the bar.
                    root2 = new JSONObject(s);
                    RttDirectDestination = root2.getJSONArray("RttDirectDestination");
                    outStateDetails = root2.getJSONArray("outStateDetails");
                    RttRailway = root2.getJSONArray("RttRailway");
                    checkgateDetails = root2.getJSONArray("checkgateDetails");
                    // Only the entry counts of these two arrays are shown. An array of 3 entries
                    // gives the string "3".
                    DirectToDestination = Integer.toString(RttDirectDestination.length());
                    OutsideState = Integer.toString(outStateDetails.length());


                    // Must run after the four assignments above, since both methods iterate the
                    // arrays set there.
                    jodaSetRailCount();
                    jodaSetCheckgate();

                    jodaSetCount(joda_dtd, DirectToDestination);
                    jodaSetCount(joda_outstate, OutsideState);

                    // Only this handler hides the progress bar. After a failed or non-200 details
                    // request, the check below hides it and says so.
                    progressBar.setVisibility(View.INVISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A failed request or a reply without the four arrays leaves the bar up. Then it is
            // hidden and the user is told.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(JodaActivity.this, "Could not load the transport counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Matches each entry's LeaseID against a fixed list and appends its NOPASS value to that
     * mine's button. getString turns a numeric value into its text, so a number 285 matches the
     * case "285".
     */
    private void jodaSetMinesCount() {

        try {
            // The catch sits outside the loop. An entry missing either key ends the loop, so
            // labels set from earlier entries stay, and later entries are skipped.
            for (int i = 0; i < root1.length(); i++) {
                JSONObject jsonObject = root1.getJSONObject(i);
                String LeaseID = jsonObject.getString("LeaseID");
                String NoOfPass = jsonObject.getString("NOPASS");

                // An unlisted LeaseID is ignored. A repeated one appends again, for example
                // "Label: 5: 7".
                switch (LeaseID) {
                    case "285":
                        jodaSetCount(joda_m_tarini_prasad_mohanty, NoOfPass);
                        break;
                    case "263":
                        jodaSetCount(joda_m_ml_rungta_siljora, NoOfPass);
                        break;
                    case "324":
                        jodaSetCount(joda_m_sirajuddin_co, NoOfPass);
                        break;
                    case "320":
                        jodaSetCount(joda_m_pmp_joribahal, NoOfPass);
                        break;
                    case "743":
                        jodaSetCount(joda_m_sree_metalik, NoOfPass);
                        break;
                    case "274":
                        jodaSetCount(joda_m_tata_khandbandh, NoOfPass);
                        break;
                    case "303":
                        jodaSetCount(joda_m_kalinga_mining_corporation, NoOfPass);
                        break;
                    case "279":
                        jodaSetCount(joda_m_rb_das, NoOfPass);
                        break;
                    case "256":
                        jodaSetCount(joda_m_tata_joda_west, NoOfPass);
                        break;
                    case "257":
                        jodaSetCount(joda_m_omc_ltd, NoOfPass);
                        break;
                    case "302":
                        jodaSetCount(joda_m_kn_ram, NoOfPass);
                        break;
                    case "296":
                        jodaSetCount(joda_m_kjs_ahulwaliya, NoOfPass);
                        break;
                    case "329":
                        jodaSetCount(joda_m_rp_sao, NoOfPass);
                        break;
                    case "306":
                        jodaSetCount(joda_m_kaypee_enterprises, NoOfPass);
                        break;
                    case "327":
                        jodaSetCount(joda_m_tarini_mineral_sp_ltd, NoOfPass);
                        break;
                    case "275":
                        jodaSetCount(joda_m_tata_steel_ltd_katamati, NoOfPass);
                        break;
                    case "294":
                        jodaSetCount(joda_m_kc_pradhan, NoOfPass);
                        break;
                    case "300":
                        jodaSetCount(joda_m_essel_mining_jilling, NoOfPass);
                        break;
                    case "271":
                        jodaSetCount(joda_m_rungta_jajang, NoOfPass);
                        break;
                    case "345":
                        jodaSetCount(joda_m_tata_steel_guruda, NoOfPass);
                        break;
                    case "277":
                        jodaSetCount(joda_m_tata_bamebari, NoOfPass);
                        break;
                    case "284":
                        jodaSetCount(joda_m_indrani_patnaik, NoOfPass);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends CARRIER_COUNT to the railway button whose code matches CustomID. These are the same
     * codes jodaShowData sends for that button.
     */
    private void jodaSetRailCount() {
        try {
            for (int i = 0; i < RttRailway.length(); i++) {
                JSONObject jsonObject = RttRailway.getJSONObject(i);
                String CARRIER_COUNT = jsonObject.getString("CARRIER_COUNT");
                String CustomID = jsonObject.getString("CustomID");

                switch (CustomID) {
                    case "R12":
                        jodaSetCount(joda_r_nayagarh, CARRIER_COUNT);
                        break;
                    case "R11":
                        jodaSetCount(joda_r_jurudi, CARRIER_COUNT);
                        break;
                    case "R10":
                        jodaSetCount(joda_r_banspani, CARRIER_COUNT);
                        break;
                    case "R9":
                        jodaSetCount(joda_r_bolani, CARRIER_COUNT);
                        break;
                    case "R5":
                        // A malformed entry stops the loop through the outer catch, as in
                        // jodaSetMinesCount.
                        jodaSetCount(joda_r_barbil, CARRIER_COUNT);
                        break;
                    case "R7":
                        jodaSetCount(joda_r_rasmi, CARRIER_COUNT);
                        break;
                    case "R4":
                        jodaSetCount(joda_r_deojhar, CARRIER_COUNT);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each matched check-gate name fills two buttons: NumOfVehicle goes on the unchecked one and
     * NumOfCheckedVehicle on the checked one.
     */
    private String jodaSetCheckgate() {

        try {
            for (int i = 0; i < checkgateDetails.length(); i++) {
                JSONObject jsonObject = checkgateDetails.getJSONObject(i);
                String CheckgateName = jsonObject.getString("CheckgateName");
                String NumOfVehicle = jsonObject.getString("NumOfVehicle");
                String NumOfCheckedVehicle = jsonObject.getString("NumOfCheckedVehicle");

                // Names are matched exactly and case-sensitively, so "nayagarh" or a name with
                // extra spaces fills nothing.
                switch (CheckgateName) {
                    case "Nayagarh":
                        jodaSetCount(joda_c_nayagarh_unchecked, NumOfVehicle);
                        jodaSetCount(joda_c_nayagarh_checked, NumOfCheckedVehicle);
                        break;
                    case "Lahanda":
                        jodaSetCount(joda_c_lahanda_unchecked, NumOfVehicle);
                        jodaSetCount(joda_c_lahanda_checked, NumOfCheckedVehicle);
                        break;
                    case "Gandarpada":
                        jodaSetCount(joda_c_gandarpada_gauli_unchecked, NumOfVehicle);
                        jodaSetCount(joda_c_gandarpada_gauli_checked, NumOfCheckedVehicle);
                        break;
                    case "Nalda":
                        jodaSetCount(joda_c_nalda_unchecked, NumOfVehicle);
                        jodaSetCount(joda_c_nalda_checked, NumOfCheckedVehicle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "0";
    }

    /**
     * Appends to whatever the label currently shows, so "Label" with count "12" becomes "Label:
     * 12". A second call on the same button would append again, for example "Label: 12: 12".
     */
    private void jodaSetCount(Button button, String count) {
        button.setText(button.getText().toString() + ": " + count);
    }

    /**
     * Turns the tapped view's tag and ID into a flag, a type and an ID, then opens ShowActivity
     * with them and the date. The tag chooses the group, and the view ID chooses the item within
     * it.
     */
    public void jodaShowData(View view) {

        int id = view.getId();
        // Defaults are flag "B" with a null ID and a null type. Each tag case below overrides only
        // what it needs.
        String lesseeCustomId = null;
        String actionFlag = "B";
        // The tag is read as a string, so every clickable button must carry a tag for this to
        // work.
        String tag = view.getTag().toString();
        String intCircleId = "7";
        Integer intTypeId = null;

        switch (tag) {
            // Mine buttons use type 1 and keep the default flag "B".
            case "m":
                intTypeId = 1;
                // A view whose ID is not listed keeps a null lesseeCustomId, which is still sent.
                switch (id) {
                    case R.id.joda_m_tarini_prasad_mohanty:
                        // Mine IDs are the lease IDs from jodaSetMinesCount with an L prefix, so
                        // 285 becomes L285.
                        lesseeCustomId = "L285";
                        break;
                    case R.id.joda_m_ml_rungta_siljora:
                        lesseeCustomId = "L263";
                        break;
                    case R.id.joda_m_sirajuddin_co:
                        lesseeCustomId = "L324";
                        break;
                    case R.id.joda_m_pmp_joribahal:
                        lesseeCustomId = "L320";
                        break;
                    case R.id.joda_m_sree_metalik:
                        lesseeCustomId = "L743";
                        break;
                    case R.id.joda_m_tata_khandbandh:
                        lesseeCustomId = "L274";
                        break;
                    case R.id.joda_m_kalinga_mining_corporation:
                        lesseeCustomId = "L303";
                        break;
                    case R.id.joda_m_rb_das:
                        lesseeCustomId = "L279";
                        break;
                    case R.id.joda_m_tata_joda_west:
                        lesseeCustomId = "L256";
                        break;
                    case R.id.joda_m_omc_ltd:
                        lesseeCustomId = "L257";
                        break;
                    case R.id.joda_m_kn_ram:
                        lesseeCustomId = "L302";
                        break;
                    case R.id.joda_m_kjs_ahulwaliya:
                        lesseeCustomId = "L296";
                        break;
                    case R.id.joda_m_rp_sao:
                        lesseeCustomId = "L329";
                        break;
                    case R.id.joda_m_kaypee_enterprises:
                        lesseeCustomId = "L306";
                        break;
                    case R.id.joda_m_tarini_mineral_sp_ltd:
                        lesseeCustomId = "L327";
                        break;
                    case R.id.joda_m_tata_steel_ltd_katamati:
                        lesseeCustomId = "L275";
                        break;
                    case R.id.joda_m_kc_pradhan:
                        lesseeCustomId = "L294";
                        break;
                    case R.id.joda_m_essel_mining_jilling:
                        lesseeCustomId = "L300";
                        break;
                    case R.id.joda_m_rungta_jajang:
                        lesseeCustomId = "L271";
                        break;
                    case R.id.joda_m_tata_steel_guruda:
                        lesseeCustomId = "L345";
                        break;
                    case R.id.joda_m_tata_bamebari:
                        lesseeCustomId = "L277";
                        break;
                    case R.id.joda_m_indrani_patnaik:
                        lesseeCustomId = "L284";
                        break;
                }
                break;
            // Unchecked check-gate buttons use flag "C" and type 3, with IDs ending in 1. Checked
            // ones below use flag "A" and end in 2.
            case "ucg":
                actionFlag = "C";
                intTypeId = 3;
                switch (id) {
                    case R.id.joda_c_nayagarh_unchecked:
                        lesseeCustomId = "CGnayagarh1";
                        break;
                    case R.id.joda_c_lahanda_unchecked:
                        lesseeCustomId = "CGlahanda1";
                        break;
                    case R.id.joda_c_gandarpada_gauli_unchecked:
                        lesseeCustomId = "CGgandarpada1";
                        break;
                    case R.id.joda_c_nalda_unchecked:
                        lesseeCustomId = "CGNalda1";
                        break;
                }
                break;
            case "ccg":
                actionFlag = "A";
                intTypeId = 3;
                switch (id) {
                    case R.id.joda_c_nayagarh_checked:
                        lesseeCustomId = "CGnayagarh2";
                        break;
                    case R.id.joda_c_lahanda_checked:
                        lesseeCustomId = "CGlahanda2";
                        break;
                    case R.id.joda_c_gandarpada_gauli_checked:
                        lesseeCustomId = "CGgandarpada2";
                        break;
                    case R.id.joda_c_nalda_checked:
                        lesseeCustomId = "CGNalda2";
                        break;
                }
                break;
            // The two total buttons send only a flag. Their ID and type stay null.
            case "dtd":
                actionFlag = "G";
                break;
            case "os":
                actionFlag = "H";
                break;
            // Railway buttons use flag "F" and type 2, with the same codes that jodaSetRailCount
            // matches.
            case "r":
                actionFlag = "F";
                intTypeId = 2;
                switch (id) {
                    case R.id.joda_r_nayagarh:
                        lesseeCustomId = "R12";
                        break;
                    case R.id.joda_r_jurudi:
                        lesseeCustomId = "R11";
                        break;
                    case R.id.joda_r_banspani:
                        lesseeCustomId = "R10";
                        break;
                    case R.id.joda_r_bolani:
                        lesseeCustomId = "R9";
                        break;
                    case R.id.joda_r_barbil:
                        lesseeCustomId = "R5";
                        break;
                    case R.id.joda_r_rasmi:
                        lesseeCustomId = "R7";
                        break;
                    case R.id.joda_r_deojhar:
                        lesseeCustomId = "R4";
                        break;
                }
                break;
            // An unknown tag sets a null flag, yet ShowActivity is still started if a network is
            // present.
            default:
                actionFlag = null;
                break;
        }

        // Nothing starts without a network. checkConnection shows its own toast in that case.
        if (checkConnection()) {
            Intent intent = new Intent(getApplicationContext(), ShowActivity.class);
            intent.putExtra("date", date);
            intent.putExtra("tag", tag);
            intent.putExtra("lesseeCustomId", lesseeCustomId);
            intent.putExtra("ActionFlag", actionFlag);
            intent.putExtra("intCircleId", intCircleId);
            // intTypeId is an Integer, so this call resolves to the Serializable overload of
            // putExtra. A null type is passed through instead of being unboxed.
            intent.putExtra("intTypeID", intTypeId);
            startActivity(intent);
        }
    }

    public boolean checkConnection() {

        // Network info is queried per network type. Only the CONNECTED state counts, so a network
        // that is still connecting gives false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mob = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True when either the mobile or the Wi-Fi network reports CONNECTED. The Wi-Fi state is
        // read only when mobile is not connected.
        // A device without a mobile or Wi-Fi radio reports no info for that network type.
        if ((mob != null && mob.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            //we are connected to a network
            return true;
        } else {
            // The toast is shown here, so callers only need to act on the boolean.
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            return false;
        }

    }

    /**
     * Back always starts MainActivity and finishes this screen instead of using the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
