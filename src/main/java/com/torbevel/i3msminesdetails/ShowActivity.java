/*
 * Fetches a list of truck movement records from a remote JSON endpoint and shows them as an HTML
 * table in a WebView, with banner and interstitial ads around it. onCreate copies the query values
 * from the launching Intent's extras, sets up the WebView and starts a background task. That task
 * posts a JSON body built from those values; on the main thread onPostExecute then either parses
 * the reply into the shared root array and calls buildTable, or loads a short message page. The
 * progress bar stays visible until the WebView reports a finished page. A back press shows a
 * loaded interstitial first and leaves only after it closes.
 */
package com.torbevel.i3msminesdetails;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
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

public class ShowActivity extends AppCompatActivity {

    /**
     * Query values filled in onCreate and read later by the background task when it builds the
     * request body.
     */
    String date, tag, lesseeCustomId, ActionFlag, intCircleId;
    String html;
    WebView showData;
    Integer intTypeID;
    FirebaseAnalytics mFirebaseAnalytics;
    ProgressBar progressBar;
    /**
     * Parsed response, assigned in onPostExecute just before buildTable reads it, so buildTable
     * must not run before that assignment.
     */
    JSONArray root;
    AdView sAdView;
    /**
     * Interstitial requested once in onCreate; onBackPressed checks whether that request has
     * finished loading.
     */
    private InterstitialAd sInAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The listener is empty, so nothing waits for initialization and the ad requests below are
        // sent at once.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        sInAd = new InterstitialAd(this);
        sInAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        sInAd.loadAd(new AdRequest.Builder().build());

        sAdView=findViewById(R.id.adShow);
        AdRequest adRequest= new AdRequest.Builder().build();
        sAdView.loadAd(adRequest);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        showData = findViewById(R.id.showData);
        // Clearing history and cache makes each opening render freshly fetched data instead of a
        // cached page.
        showData.clearHistory();
        showData.clearCache(true);
        showData.getSettings().setJavaScriptEnabled(true);
        showData.getSettings().setBuiltInZoomControls(true);
        showData.getSettings().setDisplayZoomControls(false);
        // A wide viewport with initial scale 1 shows the whole wide table zoomed out, while pinch
        // zoom stays on and the on-screen zoom buttons are hidden.
        showData.getSettings().setUseWideViewPort(true);
        showData.setInitialScale(1);
        // onPageFinished is the only place the progress bar is hidden, so every branch of
        // onPostExecute ends in a loadData call.
        showData.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                progressBar.setVisibility(View.GONE);
                showData.setVisibility(View.VISIBLE);
            }
        });

        // getInt gives 0 for an absent key and getString gives null, which would be written into
        // the request body as the text null.
        Bundle extras = getIntent().getExtras();
        date = extras.getString("date");
        tag = extras.getString("tag");
        lesseeCustomId = extras.getString("lesseeCustomId");
        ActionFlag = extras.getString("ActionFlag");
        intCircleId = extras.getString("intCircleId");
        intTypeID = extras.getInt("intTypeID");

        // The request runs off the main thread, so onCreate returns while the WebView is still
        // empty.
        new GetRTTtruckDetails().execute();
    }

    /**
     * Posts the query and returns the raw response text, or null on a non-200 status or an I/O
     * error; the result reaches onPostExecute on the main thread.
     */
    private class GetRTTtruckDetails extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            StringBuilder response  = new StringBuilder();

            // Request body depends on the kind of listing given by the tag
            String POST_PARAMS = null;
            // With tag "m", for example, the body carries all five fields, with intTypeID as an
            // unquoted JSON number, while "os" and "dtd" send only ActionFlag, intCircleId and
            // date; values are inserted as plain text.
            switch (tag){
                case "m":
                case "ucg":
                case "ccg":
                case "r":
                    POST_PARAMS = "{\"ActionFlag\":\""+ActionFlag+"\", \"intCircleId\":\""+intCircleId+"\", \"lesseeCustomId\":\""+lesseeCustomId+"\", \"intTypeID\":"+intTypeID+", \"date\": \""+date+"\"}";
                    break;
                case "os":
                case "dtd":
                    POST_PARAMS = "{\"ActionFlag\":\""+ActionFlag+"\", \"intCircleId\":\""+intCircleId+"\", \"date\": \""+date+"\"}";
                    break;
            }

            try {
                URL dataURL = new URL("https://epass.odishaminerals.gov.in/mts/API/RTTMovement/GetRTTtruckDetails");

                HttpURLConnection connection = (HttpURLConnection) dataURL.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                // Enabling output lets the body be written, and writing it before asking for the
                // response code is what sends the POST.
                connection.setDoOutput(true);

                OutputStream os = connection.getOutputStream();
                // getBytes with no argument encodes with the platform default charset.
                os.write(POST_PARAMS.getBytes());
                os.flush();
                os.close();

                int responseCode=connection.getResponseCode();
                // Only status 200 counts as success; any other code falls through to return null,
                // just as an IOException does.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));

                    String inputLine;

                    // readLine drops the line breaks, so the lines are joined into one string for
                    // the JSON parser.
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }

                    in.close();
                    return response.toString();
                } else {
                    System.out.println("FINAL POST NOT WORKED");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result, from a failed request, loads a page that says so. Loading it fires
            // onPageFinished, which hides the progress bar.
            if(result != null){
                try {
                    // A reply that is not a JSON array, such as an object or empty text, throws
                    // here and leads to the "No details available" page.
                    root = new JSONArray(result);
                    buildTable();
                } catch (JSONException e) {
                    e.printStackTrace();
                    html = "<html><body><h1 style=\"text-align: center\">No details available</h1></body></html>";
                    showData.loadData(html, "text/html", "UTF-8");
                }
            } else {
                html = "<html><body><h1 style=\"text-align: center\">Could not load the details</h1></body></html>";
                showData.loadData(html, "text/html", "UTF-8");
            }
        }
    }

    /**
     * Builds the whole page in one StringBuilder: a head that pulls a stylesheet and scripts from
     * external hosts, the table header, one row per element of root, then the closing tags, and
     * loads the result into the WebView.
     */
    public  void buildTable(){
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>")
                .append("<link rel=\"stylesheet\" href=\"https://maxcdn.bootstrapcdn.com/bootstrap/3.3.7/css/bootstrap.min.css\">")
                .append("<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/3.3.1/jquery.min.js\"></script>")
                .append("<script src=\"https://maxcdn.bootstrapcdn.com/bootstrap/3.3.7/js/bootstrap.min.js\"></script>")
                .append("<body style=\"padding:20px;\">")
                .append("<div class=\"header\">")
                .append("<h2>Transportation Details</h2>")
                .append("</div>")
                .append("<hr/>")
                .append("<div>")
                .append("<table class=\"table table-bordered table-striped\">")
                .append("<tr>")
                .append("<thead class=\"dark\">")
                .append("<th>SI.No</th>")
                .append("<th>Vehicle No.</th>")
                .append("<th>Mineral Name</th>")
                .append("<th>Weight</th>")
                .append("<th>Lessee Name</th>")
                .append("<th>Destination</th>")
                .append("<th>Licensee Name</th>")
                .append("<th>TP No.</th>")
                .append("<th>Deparature Time</th>")
                .append("<th>Transporter</th>")
                .append("</thead>")
                .append("</tr>");
        try {
            // Rows are numbered from 1, with element i shown as i+1; an empty array gives a table
            // with only its header row.
            for (int i = 0; i < root.length(); i++) {
                JSONObject js = root.getJSONObject(i);
                // Each field is HTML-escaped, so characters such as < or & in the data show as
                // text instead of being parsed as markup.
                String VehicleNo = TextUtils.htmlEncode(js.getString("VehicleNo"));
                String Mineral = TextUtils.htmlEncode(js.getString("Mineral"));
                String Weight = TextUtils.htmlEncode(js.getString("Weight"));
                String Source = TextUtils.htmlEncode(js.getString("Source"));
                String Dest = TextUtils.htmlEncode(js.getString("Destination"));
                String LesseeName = TextUtils.htmlEncode(js.getString("LicenseeName"));
                String TPNo = TextUtils.htmlEncode(js.getString("TPNo"));
                String DeparatureTime = TextUtils.htmlEncode(js.getString("DeparatureTime"));
                String Transporter = TextUtils.htmlEncode(js.getString("Transporter"));
                sb.append("<tr>").append("<td>").append(i+1).append("</td>").append("<td>")
                        .append(VehicleNo).append("</td>").append("<td>")
                        .append(Mineral).append("</td>").append("<td>")
                        .append(Weight).append("</td>").append("<td>")
                        .append(Source).append("</td>").append("<td>")
                        .append(Dest).append("</td>").append("<td>")
                        .append(LesseeName).append("</td>").append("<td>")
                        .append(TPNo).append("</td>").append("<td>")
                        .append(DeparatureTime).append("</td>").append("<td>")
                        .append(Transporter).append("</td>").append("</tr>");
            }
        } catch (JSONException e) {
            // getString throws when a key is missing, which stops the loop at that element; rows
            // already appended are kept and the page is still closed and loaded.
            e.printStackTrace();
        }
        sb.append("</table>")
                .append("</div>")
                .append("</body>")
                .append("</html>");
        html = sb.toString();
        showData.loadData(html, "text/html", "UTF-8");
    }

    @Override
    public void onBackPressed(){
        // When the interstitial is ready it is shown and the real back action waits until the user
        // closes it; otherwise the activity goes back at once.
        if(sInAd.isLoaded()){
            sInAd.show();
            // The listener is attached right after show, and its onAdClosed is the only path to
            // goBack while the ad is up, so without it the back press would do nothing.
            sInAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed(){
                    goBack();
                }
            });
        }else{
            goBack();
        }
    }

    /**
     * Calls the superclass back handling directly, skipping the override above so the ad is not
     * shown a second time.
     */
    public void goBack(){
        super.onBackPressed();
    }
}
