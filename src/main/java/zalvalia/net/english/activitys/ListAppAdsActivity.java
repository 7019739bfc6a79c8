/*
 * Fetches a JSON list of promoted apps and shows those not installed on the device. create copies
 * the stored language shortcut into the static MainActivity.languageShortcut, and
 * ShowAdsAppEnAsyncTask substitutes it for XXX in the decrypted base address. The task downloads
 * ad.json from there, builds AppEnglish objects, drops any whose id is an installed package and
 * hands listAppQC to AdsAppEnAdapter on the UI thread. A download or parse failure leaves the list
 * empty.
 */
package zalvalia.net.english.activitys;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalia.net.english.MainActivity;
import zalvalia.net.english.R;
import zalvalia.net.english.adapters.AdsAppEnAdapter;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.constants.Encrypt;
import zalvalia.net.english.obj.AppEnglish;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAppAdsActivity extends AppCompatActivity {
    private List<AppEnglish> listAppEnglish;
    private List<AppEnglish> listAppQC = new ArrayList<>();
    private String json = "";
    private AdsAppEnAdapter adapter;
    private ListView lvAdsApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_app_en);
        create();
    }

    private void create() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to an empty string when no shortcut has been saved; the background task reads
        // this static value later.
        MainActivity.languageShortcut = preferences.getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "");
        lvAdsApp = (ListView) findViewById(R.id.lv_ads_app_en);

        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        new ShowAdsAppEnAsyncTask().execute();
    }

    /**
     * Reads the whole body of theUrl as UTF-8 and appends a newline after each line. Any exception
     * is printed and whatever was read so far is returned, so a failed download gives an empty or
     * partial string.
     */
    private static String docNoiDungURL(String theUrl) {
        StringBuilder content = new StringBuilder();
        try {
            URL url = new URL(theUrl);
            URLConnection urlConnection = url.openConnection();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                content.append(line + "\n");
            }
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    private class ShowAdsAppEnAsyncTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {

            // The URL is the decrypted base with every XXX replaced by the language shortcut,
            // followed by ad.json; an empty or partial body fails in the JSONArray constructor
            // below.
            json = docNoiDungURL(Encrypt.Decrypt(getApplicationContext(), Constants.LINK_GITHUB_ADS).replaceAll("XXX", MainActivity.languageShortcut) + "ad.json");
            listAppEnglish = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    AppEnglish appEnglish = new AppEnglish();

                    // Each key is optional, and a missing one leaves that AppEnglish field unset.
                    if (jsonObject.has("id")) {
                        appEnglish.setId(jsonObject.getString("id"));
                    }
                    if (jsonObject.has("name")) {
                        appEnglish.setName(jsonObject.getString("name"));
                    }
                    if (jsonObject.has("link_icon")) {
                        // Icon and banner paths in the JSON are relative, so they are resolved
                        // against the same language-specific base as ad.json.
                        appEnglish.setLinkIcon(Encrypt.Decrypt(getApplicationContext(), Constants.LINK_GITHUB_ADS).replaceAll("XXX", MainActivity.languageShortcut) + jsonObject.getString("link_icon"));
                    }
                    if (jsonObject.has("link_banner")) {
                        appEnglish.setLinkBanner(Encrypt.Decrypt(getApplicationContext(), Constants.LINK_GITHUB_ADS).replaceAll("XXX", MainActivity.languageShortcut) + jsonObject.getString("link_banner"));
                    }
                    if (jsonObject.has("description")) {
                        appEnglish.setDescription(jsonObject.getString("description"));
                    }
                    if (jsonObject.has("link_app")) {
                        appEnglish.setLinkApp(jsonObject.getString("link_app"));
                    }

                    listAppEnglish.add(appEnglish);
                }

                // Reassigned only after the whole array parses, so a JSONException leaves the
                // earlier list, initially empty, in place.
                listAppQC = new ArrayList<>();

                for (AppEnglish app : listAppEnglish) {
                    PackageManager packageManager = ListAppAdsActivity.this.getPackageManager();
                    boolean isPackageInstalled = isPackageInstalled(app.getId(), packageManager);
                    // Apps the device already has are skipped, so only apps not yet installed
                    // reach the adapter.
                    if (!isPackageInstalled) {
                        listAppQC.add(app);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Also runs after a failure, with an empty listAppQC, so the ListView still gets an
            // adapter.
            adapter = new AdsAppEnAdapter(ListAppAdsActivity.this, R.layout.item_lv_app_en_ads, listAppQC);
            lvAdsApp.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Treats an app as installed unless getPackageInfo throws NameNotFoundException for its
     * package name.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }
}
