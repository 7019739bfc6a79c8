/*
 * Sends the text typed in edSource to a remote grammar-checking endpoint and lists each reported
 * problem under the input. A click on btCheck checks connectivity, hides the keyboard and starts
 * CheckAsyntask. That task shows a blocking progress dialog, POSTs the text on a background thread
 * and, back on the UI thread, turns each entry of the JSON "matches" array into an item_grammar
 * row in llResult. tvNoError is shown only when the response parses and has no matches. A banner
 * ad sized to the screen width by getAdSize is added at creation when Constants.isNeedLoadAds
 * allows it.
 */
package zalvalia.net.english.activitys;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import zalvalia.net.english.R;
import zalvalia.net.english.constants.CheckNetWork;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.constants.Encrypt;
import zalvalia.net.english.constants.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrammarActivity extends AppCompatActivity {

    ImageView ivBack;

    EditText edSource;
    Button btCheck;
    /**
     * Made visible for an empty matches array and hidden once a match is listed; a failed request
     * or parse leaves it in whatever state it had before.
     */
    TextView tvNoError;
    LinearLayout llResult;
    private AdView adView;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar);

        edSource = (EditText) findViewById(R.id.ed_source);
        btCheck = (Button) findViewById(R.id.bt_check);
        tvNoError = (TextView) findViewById(R.id.tv_no_error);
        llResult = (LinearLayout) findViewById(R.id.ll_result);

        ivBack = (ImageView) findViewById(R.id.iv_back);

        // The back icon hands off to Utils.showRateDialog; nothing in this listener finishes the
        // activity.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showRateDialog(GrammarActivity.this);
            }
        });

        btCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetWork.isOnline(getApplicationContext())) {
                    // Empty input is ignored without any message, so only non-empty text starts a
                    // request.
                    if (edSource.getText().toString().length() > 0) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden and focus cleared before the request starts, so
                        // the results below are not covered.
                        inputMethodManager.hideSoftInputFromWindow(edSource.getWindowToken(),
                                InputMethodManager.RESULT_UNCHANGED_SHOWN);
                        edSource.clearFocus();
                        new CheckAsyntask().execute(edSource.getText().toString());
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.not_network),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // Ads load only when Constants.isNeedLoadAds says so; otherwise the ad container stays
        // empty.
        if (Constants.isNeedLoadAds(getApplicationContext())) {
            loadBanerAd();
        }

    }

    /**
     * Runs one check. onPreExecute blocks the screen and clears old rows, doInBackground returns
     * the raw response body or an empty string on any failure, and onPostExecute renders it.
     */
    class CheckAsyntask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        /**
         * Copy of the submitted text. It is kept so onPostExecute can rebuild it with the error
         * span marked, because the match offsets index into it.
         */
        String text;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(GrammarActivity.this);
            progressDialog.setMessage("Checking....");
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setProgressPercentFormat(null);
            // The dialog can't be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Old results are removed here, so a failed request leaves the list empty rather than
            // showing stale rows.
            llResult.removeAllViews();
        }

        @Override
        protected String doInBackground(String... params) {
            text = params[0];
            try {


                URL url = new URL(Encrypt.Decrypt(getApplicationContext(), Constants.LINK_GRAMMAR));
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                SSLContext sc;

                sc = SSLContext.getInstance("TLS");

                // Null key and trust managers make the context use the platform defaults, so the
                // server certificate is checked against the system trust store.
                sc.init(null, null, new SecureRandom());

                httpsURLConnection.setSSLSocketFactory(sc.getSocketFactory());

                // Form-encoded body holding the text, the fixed language en-US and
                // enabledOnly=false, with each value URL-encoded as UTF-8.
                String data = "text=" + URLEncoder.encode(params[0], "UTF-8") + "&language=" + URLEncoder.encode("en-US", "UTF-8") + "&enabledOnly=false";
                // Send the request
                httpsURLConnection.setReadTimeout(7000);
                // Connect and read each give up after 7000 ms; the resulting exception is caught
                // below and turns into an empty result.
                httpsURLConnection.setConnectTimeout(7000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.connect();

                PrintWriter writer = new PrintWriter(httpsURLConnection.getOutputStream());
                writer.print(data);
                writer.close();

                String result = new String();

                //read
                InputStream inputStream = httpsURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String sLine = "";
                // readLine drops line breaks, so the lines are joined without separators, which
                // doesn't change the meaning of a JSON body.
                while ((sLine = bufferedReader.readLine()) != null) {
                    result += sLine;
                }
                bufferedReader.close();
                httpsURLConnection.disconnect();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after any exception, including timeouts and HTTP error statuses that make
            // getInputStream throw.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // Dismissal is guarded so that a failure there, such as the activity window
                // already being gone, doesn't stop the results from being rendered.
                progressDialog.dismiss();
            } catch (Exception e) {

            }

            // An empty string means the request failed. Nothing is drawn, and tvNoError keeps its
            // state.
            if (!s.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("matches");
                    if (jsonArray.length() > 0) {
                        tvNoError.setVisibility(View.GONE);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject error = jsonArray.getJSONObject(i);

                            // offset and length are compared with the char indices of text, so the
                            // marked span covers indices offset to offset+length-1.
                            int errorOffset = error.getInt("offset");

                            int errorLength = error.getInt("length");

                            String value = "";

                            int errorOffsetEnd = errorOffset + errorLength;

                            // Rebuilds the whole input as HTML and inserts the red font tags at
                            // the start and end indices. For example, text "He go home" with
                            // offset 3 and length 2 gives end 5 and the markup He <font
                            // color='red'>go</font> home.
                            for (int j = 0; j < text.length(); j++) {
                                if (j == errorOffset) {
                                    value += "<font color='red'>";
                                }
                                if (j == errorOffsetEnd) {
                                    value += "</font>";
                                }
                                // Newlines become <br> because Html.fromHtml collapses raw line
                                // breaks, and every other char is HTML-escaped so typed text is
                                // never read as tags.
                                value += text.charAt(j) == '\n' ? "<br>" : TextUtils.htmlEncode(String.valueOf(text.charAt(j)));
                            }

                            JSONArray replacements = error.getJSONArray("replacements");

                            String valueReplace = "";
                            // Each suggested value gets a trailing ", ". Suggestions goes and went
                            // give "goes, went, ", which is trimmed below to "goes, went". With no
                            // replacements the row shows just "Replace: ".
                            for (int j = 0; j < replacements.length(); j++) {
                                valueReplace += replacements.getJSONObject(j).optString("value") + ", ";
                            }

                            LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_grammar, null);
                            TextView tvError = (TextView) linearLayout.findViewById(R.id.tv_error);
                            TextView tvMessage = (TextView) linearLayout.findViewById(R.id.tv_message);
                            TextView tvReplace = (TextView) linearLayout.findViewById(R.id.tv_replace);

                            tvError.setText(Html.fromHtml((i + 1) + ". " + value));
                            tvMessage.setText(error.optString("message"));
                            // strip the trailing ", " separator, if any
                            tvReplace.setText("Replace: " + (valueReplace.length() >= 2
                                    ? valueReplace.substring(0, valueReplace.length() - 2) : valueReplace));
                            llResult.addView(linearLayout);
                        }
                    } else {
                        tvNoError.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A body that isn't JSON, or that lacks matches, offset, length or
                    // replacements, ends here. Rows added before the failing match stay on screen.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Initializes the Mobile Ads SDK, adds a new AdView to the ad_layout container and requests an
     * adaptive banner. The init callback is empty, so the load is issued without waiting for
     * initialization to finish.
     */
    private void loadBanerAd() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Gets a reference to the ad container.
        adContainerView = findViewById(R.id.ad_layout);

        // Create an AdView and set the ad unit ID on it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.baner_thich_ung));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Returns an anchored adaptive banner size for the current orientation, with a width equal to
     * the display width in dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels divided by density gives dp, truncated by the cast: 1080 px at density 2.75 gives
        // 392.7, so 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
