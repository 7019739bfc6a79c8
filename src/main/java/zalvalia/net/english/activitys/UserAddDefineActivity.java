/*
 * Lets the user submit a definition for the word passed in the "WORD" intent extra, together with
 * a name and an email. Once all three fields are filled, the button is disabled and a background
 * task sends everything as query parameters on a GET request. A reply of exactly "1" shows a
 * success toast and closes the screen. Any other reply, including an empty one after a failure,
 * shows an error and enables the button again.
 */
package zalvalia.net.english.activitys;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import zalvalia.net.english.R;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.constants.Encrypt;
import zalvalia.net.english.constants.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UserAddDefineActivity extends AppCompatActivity {
    EditText edName, edMail, edDefine;
    Button btAdd;
    String word = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_add_define);
        try {
            // If the extra is absent, word becomes null. setText then shows nothing, and
            // String.valueOf later sends the text "null" as the word.
            word = getIntent().getStringExtra("WORD");
        } catch (Exception e) {

        }
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(word);

        edName = (EditText) findViewById(R.id.ed_name);
        edMail = (EditText) findViewById(R.id.ed_email);
        edDefine = (EditText) findViewById(R.id.ed_define);
        btAdd = (Button) findViewById(R.id.bt_add);
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUserDefine();
            }
        });

    }

    private void addUserDefine() {
        String name = edName.getText().toString();
        String email = edMail.getText().toString();
        String define = edDefine.getText().toString();
        // All three fields are required before anything is sent. The button waits for the reply.
        if (name.equals("") || email.equals("") || define.equals("")) {
            Toast.makeText(getApplicationContext(), getString(R.string.add_define_fill), Toast.LENGTH_LONG).show();
        } else {
            // Disabling the button blocks duplicate submissions; only onPostExecute enables it
            // again, and only after a failed reply.
            btAdd.setEnabled(false);
            new AddDefineAsystask().execute();


        }

    }

    private class AddDefineAsystask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String s = "";
            try {
                // Line breaks become <br> before URL-encoding. For example, "a\nb" becomes
                // "a<br>b", which is sent as "a%3Cbr%3Eb".
                String define = edDefine.getText().toString().replaceAll("\n", "<br>");

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The language code is read from preferences, defaults to empty, and is appended
                // without URL-encoding.
                String lang = "&lang=" + sharedPreferences.getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "");
                String wd = "&word=" + URLEncoder.encode(String.valueOf(word), "UTF-8");
                String name = "&name=" + URLEncoder.encode(edName.getText().toString(), "UTF-8");
                String email = "&email=" + URLEncoder.encode(edMail.getText().toString(), "UTF-8");
                // The token is Utils.getTK() and a signature over the word, joined by a dot.
                String tk = "&tk=" + Utils.getTK() + "." + Utils.getSign(getApplicationContext(), word);
                define = "&define=" + URLEncoder.encode(define, "UTF-8");

                // The base URL comes from Encrypt.Decrypt and must end so that "task=add_define"
                // can follow it directly.
                URL url = new URL(Encrypt.Decrypt(getApplicationContext(), Constants.LINK_DEFINE)
                        + "task=add_define" + lang + wd + name + email + tk + define);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // The request waits up to 15 seconds to connect and 10 seconds between reads;
                // either timeout lands in the catch block.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestProperty("User-Agent", getPackageName());
                urlConnection.connect();
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without newlines, so a reply of "1\n" still compares equal
                    // to "1".
                    s = s + line;
                }
                reader.close();
                urlConnection.disconnect();
                return s;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("1")) {
                Toast.makeText(getApplicationContext(), getString(R.string.add_define_success), Toast.LENGTH_LONG).show();
                UserAddDefineActivity.this.finish();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.add_define_error), Toast.LENGTH_LONG).show();
                btAdd.setEnabled(true);
            }
        }
    }
}
