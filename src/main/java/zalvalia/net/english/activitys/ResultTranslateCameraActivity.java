/*
 * Decodes the image at the path passed in EXTRA_PATH_URI_IMAGE and shows it at once, then runs
 * OcrAsyncTask to do the network work off the main thread. The task reads the whole file, posts it
 * as a Base64 form field to the OCR address, and collects the reply lines as the source text. It
 * then sends that text to Translate.connectToServer from "en" into the saved language, and joins
 * the "trans" fields of the returned sentences. onPostExecute shows both strings and hides the
 * progress bar, with error_tryagain shown when the translation is empty.
 */
package zalvalia.net.english.activitys;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import zalvalia.net.english.R;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.constants.Encrypt;
import zalvalia.net.english.translate.Translate;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shows the cropped camera image from EXTRA_PATH_URI_IMAGE, reads its text through the OCR
 * endpoint and translates that text into the preferred language.
 */
public class ResultTranslateCameraActivity extends AppCompatActivity {
    private ImageView ivBack, ivImage;
    private TextView tvTextSl, tvTranslation;
    private ProgressBar progressBar;
    private String pathImage;
    private String langTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_translate_camera);
        ivBack = findViewById(R.id.iv_back);
        ivImage = findViewById(R.id.iv_image);
        tvTextSl = findViewById(R.id.tv_text_sl);
        tvTranslation = findViewById(R.id.tv_translation);
        progressBar = findViewById(R.id.progressbar);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The target language falls back to "vi" when no language has been saved.
        langTo = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "vi");
        pathImage = getIntent().getStringExtra(Constants.EXTRA_PATH_URI_IMAGE);
        // decodeFile returns null for a path it cannot read or decode, which leaves the image view
        // empty; the OCR task still runs.
        ivImage.setImageBitmap(BitmapFactory.decodeFile(pathImage));
        // The path becomes params[0] in doInBackground.
        new OcrAsyncTask().execute(pathImage);
    }

    /**
     * Sends the image to the OCR endpoint and translates the text it answers with. Any failure
     * gives "" and the error text.
     */
    private class OcrAsyncTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the spinner can be shown here before the
            // background work begins.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String[] doInBackground(String... params) {
            // Starts empty so that any failure below leaves "" as the source text.
            String text = "";
            try {
                InputStream inputStream = new FileInputStream(params[0]);
                // The whole file is held in memory, because Base64 encoding needs all the bytes at
                // once.
                ByteArrayOutputStream image = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int size;
                while ((size = inputStream.read(buffer)) != -1) {
                    image.write(buffer, 0, size);
                }
                inputStream.close();

                // The endpoint address comes from Encrypt.Decrypt applied to Constants.LINK_OCR.
                URL url = new URL(Encrypt.Decrypt(getApplicationContext(), Constants.LINK_OCR));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // A connect or read that exceeds 15 seconds throws, which the catch turns into
                // empty text.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // NO_WRAP keeps the Base64 free of line breaks. URL-encoding is needed because
                // '+', '/' and '=' have meaning in a form body; for example, "ab+/=" is sent as
                // "ab%2B%2F%3D".
                String data = "image=" + URLEncoder.encode(Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP), "UTF-8");
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(data.getBytes("UTF-8"));
                outputStream.close();

                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Reply lines are joined with "\n", and the trim afterwards drops the trailing
                    // newline.
                    text += line + "\n";
                }
                reader.close();
                text = text.trim();
            } catch (Exception e) {
                e.printStackTrace();
                // Lines read before a failure are discarded, so partial OCR text is never shown.
                text = "";
            }

            String translation = "";
            try {
                // The translation request is made even when the OCR text is empty. A reply without
                // "sentences" makes optJSONArray return null, so array.length() throws; that is
                // caught and the translation stays "".
                JSONArray array = new JSONObject(Translate.connectToServer(getApplicationContext(), text, true, "en", langTo)).optJSONArray("sentences");
                for (int i = 0; i < array.length(); i++) {
                    // The "trans" parts are concatenated with no separator, in array order.
                    translation += array.getJSONObject(i).optString("trans");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Index 0 is the source text and index 1 the translation, which is the order
            // onPostExecute reads.
            return new String[]{text, translation};
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // The recognised text is shown even when empty.
            tvTextSl.setText(result[0]);
            // An empty translation, whether from an OCR failure or a translation failure, shows
            // the retry message instead.
            if (result[1].length() > 0) {
                tvTranslation.setText(result[1]);
            } else {
                tvTranslation.setText(getResources().getString(R.string.error_tryagain));
            }
        }
    }
}
