/*
 * Shows daily transport counts for one mining circle (id 9) and opens a detail screen for any
 * count the user taps. onCreate reads the date extra, binds every count button and starts two
 * background POST requests. One request returns pass counts per lease. The other returns
 * checkgate, rail, direct-to-destination and outside-state data. Each task parses its JSON reply
 * on the main thread and appends the numbers to button labels through koiraSetCount, matching
 * entries by id or name through fixed switch tables. A tap goes through koiraShowData, which turns
 * the button's tag and id into extras for ShowActivity once checkConnection finds a network.
 */
package com.torbevel.i3msminesdetails;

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
 * Holds the state shared by onCreate, the two request tasks and the click handler. The JSON fields
 * are filled in onPostExecute on the main thread just before the setter methods read them.
 */
public class KoiraActivity extends AppCompatActivity {

    /**
     * Loading indicator; only the details task ever hides it, on success or failure.
     */
    ProgressBar progressBar;
    /**
     * date comes from the launching intent, goes into both request bodies and is passed on to
     * ShowActivity. The other two hold the direct-to-destination and outside-state entry counts as
     * text, so an array of 7 entries is stored as "7".
     */
    String date, DirectToDestination, OutsideState;
    /**
     * root1 is the lease list from the first request. The other four arrays are taken out of root2
     * by the second task, and each is either counted or read by one setter method.
     */
    JSONArray root1, RttDirectDestination, outStateDetails, RttRailway, checkgateDetails;
    /**
     * Whole reply object of the details request; only its four arrays are used after parsing.
     */
    JSONObject root2;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Summary buttons whose labels receive the direct-to-destination and outside-state counts;
     * tapping them opens details with no custom id.
     */
    Button koira_dtd, koira_outstate;

    // KOIRA MINES BTN
    Button koira_m_sail_kalta, koira_m_essel_mining, koira_m_amtc, koira_m_orahuri, koira_m_jn_patnaik, koira_m_feegrade, koira_m_bico_nadidihi, koira_m_mgm_minerals, koira_m_mg_mohanty, koira_m_pk_alhuwalia, koira_m_prabod_mohanty, koira_m_rungtamines_kalmong, koira_m_rungtasons_sanindupur, koira_m_rungtasons_oraghat, koira_m_bico_teharail, koira_m_rungtamines_kanthar, koira_m_omm_patmunda, koira_m_omm_bhanjikusum, koira_m_sn_mohanty, koira_m_prabod_mohanty_nuagaon;

    /**
     * Second group of lease buttons, handled the same way as the first group in both the count
     * table and the click table.
     */
    Button koira_m_kanakdhara_minerals, koira_m_national_enterprises, koira_m_penguin_trading, koira_m_geetarani, koira_m_sd_sharma, koira_m_omc_kurmitar_pahar, koira_m_korp_resources, koira_m_jindal_steel_power;

    // RAIL BTN //
    Button koira_r_barsuan, koira_r_bimalgarh, koira_r_roxy;

    // CHECKGATE BTN //
    Button koira_c_jamdihi_unchecked, koira_c_jamdihi_checked, koira_c_langaleswar_unchecked, koira_c_langaleswar_checked, koira_c_koleipos_unchecked, koira_c_koleipos_checked, koira_c_barsuan_unchecked, koira_c_barsuan_checked, koira_c_malda_unchecked, koira_c_malda_checked, koira_c_kolmong_unchecked, koira_c_kolmong_checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koira);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = getIntent().getExtras();
        // The layout is inflated above, so these lookups can find their views; every id bound here
        // must exist in activity_koira, because the tasks and the click handler call methods on
        // these buttons.
        progressBar = findViewById(R.id.koira_progressBar);
        // The caller must supply a "date" string extra; it is stored as is and later inserted
        // verbatim into both JSON bodies and the detail intent.
        date = bundle.getString("date");
        koira_dtd = findViewById(R.id.koira_dtd);
        koira_outstate = findViewById(R.id.koira_outstate);
        koira_r_roxy = findViewById(R.id.koira_r_roxy);
        koira_r_bimalgarh = findViewById(R.id.koira_r_bimalgarh);
        koira_r_barsuan = findViewById(R.id.koira_r_barsuan);
        koira_c_jamdihi_unchecked = findViewById(R.id.koira_c_jamdihi_unchecked);
        koira_c_jamdihi_checked = findViewById(R.id.koira_c_jamdihi_checked);
        koira_c_langaleswar_unchecked = findViewById(R.id.koira_c_langaleswar_unchecked);
        koira_c_langaleswar_checked = findViewById(R.id.koira_c_langaleswar_checked);
        koira_c_koleipos_unchecked = findViewById(R.id.koira_c_koleipos_unchecked);
        koira_c_koleipos_checked = findViewById(R.id.koira_c_koleipos_checked);
        koira_c_barsuan_unchecked = findViewById(R.id.koira_c_barsuan_unchecked);
        koira_c_barsuan_checked = findViewById(R.id.koira_c_barsuan_checked);
        koira_c_malda_unchecked = findViewById(R.id.koira_c_malda_unchecked);
        koira_c_malda_checked = findViewById(R.id.koira_c_malda_checked);
        koira_c_kolmong_unchecked = findViewById(R.id.koira_c_kolmong_unchecked);
        koira_c_kolmong_checked = findViewById(R.id.koira_c_kolmong_checked);

        koira_m_sail_kalta = findViewById(R.id.koira_m_sail_kalta);
        koira_m_essel_mining = findViewById(R.id.koira_m_essel_mining);
        koira_m_amtc = findViewById(R.id.koira_m_amtc);
        koira_m_orahuri = findViewById(R.id.koira_m_orahuri);
        koira_m_jn_patnaik = findViewById(R.id.koira_m_jn_patnaik);
        koira_m_feegrade = findViewById(R.id.koira_m_feegrade);
        koira_m_bico_nadidihi = findViewById(R.id.koira_m_bico_nadidihi);
        koira_m_mgm_minerals = findViewById(R.id.koira_m_mgm_minerals);
        koira_m_mg_mohanty = findViewById(R.id.koira_m_mg_mohanty);
        koira_m_pk_alhuwalia = findViewById(R.id.koira_m_pk_alhuwalia);
        koira_m_prabod_mohanty = findViewById(R.id.koira_m_prabod_mohanty);
        koira_m_rungtamines_kalmong = findViewById(R.id.koira_m_rungtamines_kalmong);
        koira_m_rungtasons_sanindupur = findViewById(R.id.koira_m_rungtasons_sanindupur);
        koira_m_rungtasons_oraghat = findViewById(R.id.koira_m_rungtasons_oraghat);
        koira_m_bico_teharail = findViewById(R.id.koira_m_bico_teharail);
        koira_m_rungtamines_kanthar = findViewById(R.id.koira_m_rungtamines_kanthar);
        koira_m_omm_patmunda = findViewById(R.id.koira_m_omm_patmunda);
        koira_m_omm_bhanjikusum = findViewById(R.id.koira_m_omm_bhanjikusum);
        koira_m_sn_mohanty = findViewById(R.id.koira_m_sn_mohanty);
        koira_m_prabod_mohanty_nuagaon = findViewById(R.id.koira_m_prabod_mohanty_nuagaon);

        koira_m_kanakdhara_minerals = findViewById(R.id.koira_m_kanakdhara_minerals);
        koira_m_national_enterprises = findViewById(R.id.koira_m_national_enterprises);
        koira_m_penguin_trading = findViewById(R.id.koira_m_penguin_trading);
        koira_m_geetarani = findViewById(R.id.koira_m_geetarani);
        koira_m_sd_sharma = findViewById(R.id.koira_m_sd_sharma);
        koira_m_omc_kurmitar_pahar = findViewById(R.id.koira_m_omc_kurmitar_pahar);
        koira_m_korp_resources = findViewById(R.id.koira_m_korp_resources);
        koira_m_jindal_steel_power = findViewById(R.id.koira_m_jindal_steel_power);

        // Both requests start only after every button is bound, because their onPostExecute
        // callbacks write into those buttons; neither task waits for the other's result.
        new koiraGetRTTActiveLease().execute();
        new koiraGetRTTDetails().execute();
    }

    /**
     * Fetches per-lease pass counts for circle 9 on the chosen date with action flag D, and on
     * success fills the lease buttons through koiraSetMinesCount.
     */
    private class koiraGetRTTActiveLease extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            StringBuilder result = new StringBuilder();
            HttpURLConnection conn;

            try {
                // The date from the intent is placed into the body unchanged. Circle id 9 must
                // stay in step with the "intCircleId" passed on in koiraShowData, or the counts and
                // the detail screen would describe different circles.
                String jsonInputString = "{\"ActionFlag\":\"D\", \"intCircleId\": 9, \"date\": \"" + date + "\"}";
                System.out.println(jsonInputString);

                URL url = new URL("https://epass.odishaminerals.gov.in/mts/API/RTTMovement/GetRTTActiveLease");

                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                // Output must be enabled before getOutputStream is called, or the body cannot be
                // written.
                conn.setDoOutput(true);

                // The stream is closed before the status is read so that the whole body is sent
                // first.
                OutputStream os = conn.getOutputStream();
                os.write(jsonInputString.getBytes());
                os.flush();
                os.close();

                // getResponseCode blocks this background thread until the server's status line
                // arrives.
                int responsecode = conn.getResponseCode();
                System.out.println("POST Response Code :  " + responsecode);
                System.out.println("POST Response Message : " + conn.getResponseMessage());

                // Only an HTTP 200 body is read. Any other status returns null, and onPostExecute
                // then leaves every mine button unchanged and says so.
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // readLine drops line breaks, so a multi-line reply is joined into one line;
                    // JSON parsing is unaffected because line breaks between tokens are only
                    // whitespace.
                    while ((line = br.readLine()) != null) {
                        result.append(line);
                    }
                    br.close();
                    return result.toString();
                } else {
                    System.out.println("KOIRA 1ST POST NOT WORKED");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the buttons can be changed here directly.
            super.onPostExecute(result);

            if (result != null) {
                try {
                    // The reply must be a top-level JSON array. Any other shape throws here, no
                    // lease count is set, and only a stack trace is logged, with no toast.
                    root1 = new JSONArray(result);
                    koiraSetMinesCount();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(KoiraActivity.this, "Could not load the mine counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches checkgate, rail, direct-to-destination and outside-state data for circle 9 on the
     * same date, then writes all those counts and hides the progress bar.
     */
    private class koiraGetRTTDetails extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            StringBuilder result = new StringBuilder();
            HttpURLConnection conn;

            try {
                String jsonInputString = "{\"intCircleId\": 9, \"date\": \"" + date + "\"}";
                System.out.println(jsonInputString);

                URL url = new URL("https://epass.odishaminerals.gov.in/mts/API/RTTMovement/getRTTDetails");

                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                os.write(jsonInputString.getBytes());
                os.flush();
                os.close();

                int responsecode = conn.getResponseCode();
                System.out.println("POST Response Code :  " + responsecode);
                System.out.println("POST Response Message : " + conn.getResponseMessage());

                if (responsecode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        result.append(line);
                    }
                    br.close();
                    return result.toString();
                } else {
                    System.out.println("KOIRA 2ND POST NOT WORKED");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    // This reply must be a JSON object, unlike the lease reply, which is parsed as
                    // an array.
                    root2 = new JSONObject(result);

                    // getJSONArray throws if any of the four keys is missing. Then no checkgate,
                    // rail or summary count is set, and the check below hides the progress bar.
                    RttDirectDestination = root2.getJSONArray("RttDirectDestination");
                    outStateDetails = root2.getJSONArray("outStateDetails");
                    RttRailway = root2.getJSONArray("RttRailway");
                    checkgateDetails = root2.getJSONArray("checkgateDetails");
                    // Only the array lengths are shown for these two groups; for example, 12
                    // entries in RttDirectDestination give the label suffix ": 12".
                    DirectToDestination = Integer.toString(RttDirectDestination.length());
                    OutsideState = Integer.toString(outStateDetails.length());

                    // The checkgate and rail setters catch their own parse errors. A bad entry
                    // there stops only that table, and the two summary counts below are still set.
                    koiraSetCheckgate();
                    koiraSetRailCount();
                    koiraSetCount(koira_dtd, DirectToDestination);
                    koiraSetCount(koira_outstate, OutsideState);
                    // Only this task hides the progress bar, here when its response parses.
                    // The mine counts can still arrive after the bar is gone, because the two
                    // tasks finish in no fixed order.
                    progressBar.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A failed request or a reply without the four arrays leaves the bar up. Then it is
            // hidden and the user is told.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(KoiraActivity.this, "Could not load the transport counts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Walks root1 and appends each entry's NOPASS value to the button whose LeaseID matches. Both
     * keys are read with getString, so numeric JSON values arrive as text. Unknown ids fall to the
     * empty default and are ignored. A missing key throws and ends the loop, so earlier entries
     * stay applied and later ones are skipped.
     */
    private void koiraSetMinesCount() {
        try {
            for(int i = 0; i < root1.length(); i++) {
                JSONObject jsonObject = root1.getJSONObject(i);
                String LeaseID = jsonObject.getString("LeaseID");
                String NOPASS = jsonObject.getString("NOPASS");

                // These keys are the custom ids used in koiraShowData without the leading L: "698"
                // here is "L698" there. "LOra" is the one id written the same in both places. A
                // new lease needs a case in both tables, and a LeaseID that appears twice appends
                // two counts to the same button.
                switch (LeaseID) {
                    case "698": koiraSetCount(koira_m_sail_kalta, NOPASS); break;
                    case "502": koiraSetCount(koira_m_essel_mining, NOPASS); break;
                    case "488": koiraSetCount(koira_m_amtc, NOPASS); break;
                    case "LOra": koiraSetCount(koira_m_orahuri, NOPASS); break;
                    case "733": koiraSetCount(koira_m_jn_patnaik, NOPASS); break;
                    case "503": koiraSetCount(koira_m_feegrade, NOPASS); break;
                    case "489": koiraSetCount(koira_m_bico_nadidihi, NOPASS); break;
                    case "508": koiraSetCount(koira_m_mgm_minerals, NOPASS); break;
                    case "507": koiraSetCount(koira_m_mg_mohanty, NOPASS); break;
                    case "496": koiraSetCount(koira_m_pk_alhuwalia, NOPASS); break;
                    case "498": koiraSetCount(koira_m_prabod_mohanty, NOPASS); break;
                    case "573": koiraSetCount(koira_m_rungtamines_kalmong, NOPASS); break;
                    case "522": koiraSetCount(koira_m_rungtasons_sanindupur, NOPASS); break;
                    case "515": koiraSetCount(koira_m_rungtasons_oraghat, NOPASS); break;
                    case "563": koiraSetCount(koira_m_bico_teharail, NOPASS); break;
                    case "574": koiraSetCount(koira_m_rungtamines_kanthar, NOPASS); break;
                    case "572": koiraSetCount(koira_m_omm_patmunda, NOPASS); break;
                    case "571": koiraSetCount(koira_m_omm_bhanjikusum, NOPASS); break;
                    case "523": koiraSetCount(koira_m_sn_mohanty, NOPASS); break;
                    case "497": koiraSetCount(koira_m_prabod_mohanty_nuagaon, NOPASS); break;

                    case "566": koiraSetCount(koira_m_kanakdhara_minerals, NOPASS); break;
                    case "509": koiraSetCount(koira_m_national_enterprises, NOPASS); break;
                    case "514": koiraSetCount(koira_m_penguin_trading, NOPASS); break;
                    case "504": koiraSetCount(koira_m_geetarani, NOPASS); break;
                    case "520": koiraSetCount(koira_m_sd_sharma, NOPASS); break;
                    case "511": koiraSetCount(koira_m_omc_kurmitar_pahar, NOPASS); break;
                    case "506": koiraSetCount(koira_m_korp_resources, NOPASS); break;
                    case "505": koiraSetCount(koira_m_jindal_steel_power, NOPASS); break;

                    default:

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends CARRIER_COUNT to the rail button whose CustomID matches. The ids R13 to R15 are the
     * same ones koiraShowData sends for these buttons. Unmatched ids are skipped, and a missing
     * key stops the loop at that entry.
     */
    private void koiraSetRailCount() {
        try {
            for(int i = 0; i < RttRailway.length(); i++) {
                JSONObject jsonObject = RttRailway.getJSONObject(i);
                String CARRIER_COUNT = jsonObject.getString("CARRIER_COUNT");
                String CustomID = jsonObject.getString("CustomID");

                switch(CustomID) {
                    case "R13": koiraSetCount(koira_r_roxy, CARRIER_COUNT); break;
                    case "R14": koiraSetCount(koira_r_bimalgarh, CARRIER_COUNT); break;
                    case "R15": koiraSetCount(koira_r_barsuan, CARRIER_COUNT); break;
                    default:
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each checkgate entry sets two buttons: NumOfVehicle goes to the unchecked button and
     * NumOfCheckedVehicle goes to the checked one. Names are matched exactly, case included, so
     * "jamdihi" reaches the empty default and nothing is shown for that gate. A missing key in any
     * entry stops the loop there.
     */
    private String koiraSetCheckgate() {

        try {
            for(int i = 0; i < checkgateDetails.length(); i++) {

                JSONObject jsonObject = checkgateDetails.getJSONObject(i);
                String CheckgateName = jsonObject.getString("CheckgateName");
                String NumOfVehicle = jsonObject.getString("NumOfVehicle");
                String NumOfCheckedVehicle = jsonObject.getString("NumOfCheckedVehicle");

                switch(CheckgateName) {
                    case "Jamdihi": koiraSetCount(koira_c_jamdihi_unchecked, NumOfVehicle);
                    koiraSetCount(koira_c_jamdihi_checked, NumOfCheckedVehicle); break;
                    case "Malda": koiraSetCount(koira_c_malda_unchecked, NumOfVehicle);
                    koiraSetCount(koira_c_malda_checked, NumOfCheckedVehicle); break;
                    case "Langaleswar": koiraSetCount(koira_c_langaleswar_unchecked, NumOfVehicle);
                    koiraSetCount(koira_c_langaleswar_checked, NumOfCheckedVehicle); break;
                    case "Kolmong": koiraSetCount(koira_c_kolmong_unchecked, NumOfVehicle);
                    koiraSetCount(koira_c_kolmong_checked, NumOfCheckedVehicle); break;
                    case "Barsuan": koiraSetCount(koira_c_barsuan_unchecked, NumOfVehicle);
                    koiraSetCount(koira_c_barsuan_checked, NumOfCheckedVehicle); break;
                    case "Koleiposh": koiraSetCount(koira_c_koleipos_unchecked, NumOfVehicle);
                    koiraSetCount(koira_c_koleipos_checked, NumOfCheckedVehicle); break;
                    default:

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Appends ": " and the count to the button's current text instead of replacing it, so label
     * "X" with count "3" becomes "X: 3". A second call on the same button adds a second suffix,
     * such as "X: 3: 3".
     */
    public void koiraSetCount(Button b, String count) {
        String btn_text = b.getText().toString();
        String newCount = btn_text.concat(": " + count);
        b.setText(newCount);
    }

    /**
     * Click handler for the count buttons. The view's tag picks the category along with its type
     * id and action flag, and within a category the view id picks the custom id. For example, a
     * button tagged "r" with id koira_r_bimalgarh gives type 2, flag F and custom id R14. A tag
     * outside the six cases leaves all three values null.
     */
    public void koiraShowData(View v) {
        String tag = v.getTag().toString();
        String actionFlg = null;
        String lesseeCustomId = null;
        Integer intTypeID = null;
        int selectedId = v.getId();

        switch(tag) {
            case "m":
                intTypeID = 1;
                actionFlg = "B";
                // An id not listed here, such as a button tagged "m" that is not a lease button,
                // leaves lesseeCustomId null while the flag and type are still set.
                switch (selectedId) {
                    case R.id.koira_m_sail_kalta:
                        lesseeCustomId = "L698";
                        break;
                    case R.id.koira_m_essel_mining:
                        lesseeCustomId = "L502";
                        break;
                    case R.id.koira_m_amtc:
                        lesseeCustomId = "L488";
                        break;
                    case R.id.koira_m_orahuri:
                        lesseeCustomId = "LOra";
                        break;
                    case R.id.koira_m_jn_patnaik:
                        lesseeCustomId = "L733";
                        break;
                    case R.id.koira_m_feegrade:
                        lesseeCustomId = "L503";
                        break;
                    case R.id.koira_m_bico_nadidihi:
                        lesseeCustomId = "L489";
                        break;
                    case R.id.koira_m_mgm_minerals:
                        lesseeCustomId = "L508";
                        break;
                    case R.id.koira_m_mg_mohanty:
                        lesseeCustomId = "L507";
                        break;
                    case R.id.koira_m_pk_alhuwalia:
                        lesseeCustomId = "L496";
                        break;
                    case R.id.koira_m_prabod_mohanty:
                        lesseeCustomId = "L498";
                        break;
                    case R.id.koira_m_rungtamines_kalmong:
                        lesseeCustomId = "L573";
                        break;
                    case R.id.koira_m_rungtasons_sanindupur:
                        lesseeCustomId = "L522";
                        break;
                    case R.id.koira_m_rungtasons_oraghat:
                        lesseeCustomId = "L515";
                        break;
                    case R.id.koira_m_bico_teharail:
                        lesseeCustomId = "L563";
                        break;
                    case R.id.koira_m_rungtamines_kanthar:
                        lesseeCustomId = "L574";
                        break;
                    case R.id.koira_m_omm_patmunda:
                        lesseeCustomId = "L572";
                        break;
                    case R.id.koira_m_omm_bhanjikusum:
                        lesseeCustomId = "L571";
                        break;
                    case R.id.koira_m_sn_mohanty:
                        lesseeCustomId = "L523";
                        break;
                    case R.id.koira_m_prabod_mohanty_nuagaon:
                        lesseeCustomId = "L497";
                        break;

                    case R.id.koira_m_kanakdhara_minerals:
                        lesseeCustomId = "L566";
                        break;
                    case R.id.koira_m_national_enterprises:
                        lesseeCustomId = "L509";
                        break;
                    case R.id.koira_m_penguin_trading:
                        lesseeCustomId = "L514";
                        break;
                    case R.id.koira_m_geetarani:
                        lesseeCustomId = "L504";
                        break;
                    case R.id.koira_m_sd_sharma:
                        lesseeCustomId = "L520";
                        break;
                    case R.id.koira_m_omc_kurmitar_pahar:
                        lesseeCustomId = "L511";
                        break;
                    case R.id.koira_m_korp_resources:
                        lesseeCustomId = "L506";
                        break;
                    case R.id.koira_m_jindal_steel_power:
                        lesseeCustomId = "L505";
                        break;
                }
                break;
            // The two summary categories have no per-button id, so lesseeCustomId stays null for
            // them.
            case "dtd":
                intTypeID = 4;
                actionFlg = "G";
                break;
            case "os":
                intTypeID = 5;
                actionFlg = "H";
                break;
            case "r":
                intTypeID = 2;
                actionFlg = "F";
                switch (selectedId) {
                    case R.id.koira_r_roxy:
                        lesseeCustomId = "R13";
                        break;
                    case R.id.koira_r_bimalgarh:
                        lesseeCustomId = "R14";
                        break;
                    case R.id.koira_r_barsuan:
                        lesseeCustomId = "R15";
                        break;
                }
                break;
            // Unchecked and checked checkgates share type 3. They differ only in the flag, C for
            // unchecked and A for checked, and in the trailing 1 or 2 on the custom id.
            case "ucg":
                intTypeID = 3;
                actionFlg = "C";
                switch (selectedId) {
                    case R.id.koira_c_jamdihi_unchecked:
                        lesseeCustomId = "CGjamdihi1";
                        break;
                    case R.id.koira_c_langaleswar_unchecked:
                        lesseeCustomId = "CGlangaleswar1";
                        break;
                    case R.id.koira_c_koleipos_unchecked:
                        lesseeCustomId = "CGkoleipos1";
                        break;
                    case R.id.koira_c_barsuan_unchecked:
                        lesseeCustomId = "CGbarsuan1";
                        break;
                    case R.id.koira_c_malda_unchecked:
                        lesseeCustomId = "CGmalda1";
                        break;
                    case R.id.koira_c_kolmong_unchecked:
                        lesseeCustomId = "CGkolmong1";
                        break;
                }
                break;
            case "ccg":
                intTypeID = 3;
                actionFlg = "A";
                switch (selectedId) {
                    case R.id.koira_c_jamdihi_checked:
                        lesseeCustomId = "CGjamdihi2";
                        break;
                    case R.id.koira_c_langaleswar_checked:
                        lesseeCustomId = "CGlangaleswar2";
                        break;
                    case R.id.koira_c_koleipos_checked:
                        lesseeCustomId = "CGkoleipos2";
                        break;
                    case R.id.koira_c_barsuan_checked:
                        lesseeCustomId = "CGbarsuan2";
                        break;
                    case R.id.koira_c_malda_checked:
                        lesseeCustomId = "CGmalda2";
                        break;
                    case R.id.koira_c_kolmong_checked:
                        lesseeCustomId = "CGkolmong2";
                        break;
                }
                break;
        }

        // The detail screen opens only when a mobile or Wi-Fi network is connected; otherwise
        // checkConnection shows a toast and the tap does nothing more.
        if (checkConnection()) {
            Intent intent = new Intent(getApplicationContext(), ShowActivity.class);
            intent.putExtra("date", date);
            intent.putExtra("tag", tag);
            intent.putExtra("lesseeCustomId", lesseeCustomId);
            intent.putExtra("ActionFlag", actionFlg);
            // The circle id is put as the String "9" while intTypeID is put as an Integer, so
            // these extras have to be read back with getters of the matching types.
            intent.putExtra("intCircleId", "9");
            intent.putExtra("intTypeID", intTypeID);
            startActivity(intent);
        }
    }

    /**
     * Returns true when mobile data or Wi-Fi is connected. Only these two network types are
     * checked, so a device on any other type gets the no-connection toast and false.
     */
    public boolean checkConnection() {
        // A device without a mobile or Wi-Fi radio reports no info for that network type.
        NetworkInfo mobile = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobile = mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED;
        // Wi-Fi is only looked up when mobile data is not connected
        NetworkInfo wifi = isMobile ? null : ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifi = wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED;

        if (!isMobile && !isWifi) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            return false;
        } else return true;
    }

    @Override
    public void onBackPressed() {
        // Each back press starts MainActivity and finishes this screen instead of returning to
        // whatever launched it, so this screen does not stay on the back stack.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
