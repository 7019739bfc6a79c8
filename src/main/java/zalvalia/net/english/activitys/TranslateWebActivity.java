/*
 * Runs an in-app browser that watches for text the user selects on the page or copies to the
 * clipboard, and shows a translation panel for that text. onCreate loads the start page, wires the
 * header and the panel, and registers a clipboard listener. It also starts a thread that posts to
 * the handler once per second, so doSelection reads the page selection through JavaScript. Both
 * paths share currentText to skip repeats and start TranslateAsyncTask. The direction flags
 * isAnhViet and isAutoCheckEnglish are also read by the swap button and SpeakerAsyncTask.
 * onDestroy ends the polling loop and removes the clipboard listener.
 */
package zalvalia.net.english.activitys;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalia.net.english.MainActivity;
import zalvalia.net.english.R;
import zalvalia.net.english.audio.PlayAudio;
import zalvalia.net.english.audio.PlayAudioMyServer;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.translate.Translate;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateWebActivity extends AppCompatActivity {

    WebView webView;
    TextView tvTitle, tvLink;
    TextView tvMean, tvWord;
    TextView tvLangFrom, tvLangTo;
    EditText edSearch;

    ImageView ivSearchWeb;
    LinearLayout llHead, llSearch;
    LinearLayout llTranslate;
    Button btSearch;
    ProgressBar progressBar;

    ImageView ivBack, ivWebBack;
    ImageView ivClose, ivSearch, ivChange, ivSpeak;

    SharedPreferences sharedPreferences;
    /**
     * Loop condition of the polling thread; onDestroy sets it false, so the loop exits after its
     * current sleep at most.
     */
    boolean isActive = true;
    /**
     * Last text sent for translation, shared by the selection poll, the clipboard listener and the
     * swap button; it starts empty, so any non-empty text counts as new.
     */
    String currentText = "";
    ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;

    /**
     * While true, each translation picks its direction from isAscii; the swap button sets it false
     * for the rest of this activity, so later texts keep the manually chosen direction.
     */
    boolean isAutoCheckEnglish = true;
    /**
     * True translates from "en" to MainActivity.languageShortcut, false the other way;
     * SpeakerAsyncTask also uses it to pick the speech language.
     */
    boolean isAnhViet = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_web);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Stored in a static field of MainActivity; when nothing is saved, the start URL, the
        // translation calls and speech all get an empty language code.
        MainActivity.languageShortcut = sharedPreferences.getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "");

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.webview);
        // JavaScript is enabled for loaded pages; doSelection also runs a script in the page
        // through evaluateJavascript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl("http://dictapp.example/home/?lang=" + MainActivity.languageShortcut);

        setUpHeader();
        setUpTranslateView();

        // polls the web page text selection once per second
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isActive) {
                    // The thread only posts a message; the handler runs doSelection on the main
                    // thread, where the WebView must be used.
                    handler.sendEmptyMessage(0);
                    try {
                        // Sets the one-second poll interval; an interrupt is only printed and the
                        // loop keeps going while isActive is true.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Kept in a field so onDestroy can remove this same listener instance.
        clipboard.addPrimaryClipChangedListener(clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                try {
                    // Any exception thrown while reading the clip is swallowed by the empty catch,
                    // leaving the panel unchanged.
                    String word = clipboard.getText().toString().trim();
                    // Same duplicate check as doSelection: copying text equal to currentText does
                    // not translate it again.
                    if (!word.equals("") && !word.equals(currentText)) {
                        currentText = word;
                        llTranslate.setVisibility(View.VISIBLE);
                        tvWord.setText(currentText);
                        tvMean.setText("...");
                        new TranslateAsyncTask().execute(currentText);
                    }
                } catch (Exception e) {

                }
            }
        });

        thread.start();

        try {
            // When launched with a VIEW intent, its URI is loaded after the start page and
            // replaces it; if the intent has no data, the exception is swallowed and the start
            // page stays.
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                String url = getIntent().getData().toString();
                webView.loadUrl(url);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Wires the header, which switches between the title row (llHead) and the search row
     * (llSearch); search input goes through doSearchWeb.
     */
    private void setUpHeader() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvLink = (TextView) findViewById(R.id.tv_link);
        ivSearchWeb = (ImageView) findViewById(R.id.iv_search_web);
        ivSearchWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llSearch.setVisibility(View.VISIBLE);
                llHead.setVisibility(View.GONE);
                edSearch.requestFocus();
            }
        });
        // These views are assigned after the listener above refers to them; that works because the
        // click can only run after setup has finished.
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        edSearch = (EditText) findViewById(R.id.ed_search);
        btSearch = (Button) findViewById(R.id.bt_search);
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llTranslate.setVisibility(View.GONE);
                doSearchWeb();
            }
        });
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false lets the editor's default action handling continue; unlike the
                // button, this path leaves the translation panel as it is.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearchWeb();
                }
                return false;
            }
        });

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivWebBack = (ImageView) findViewById(R.id.iv_web_back);
        ivWebBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()){
                    webView.goBack();
                }
            }
        });

    }

    /**
     * Back walks the web history first and leaves the activity only when there is no page to go
     * back to.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void doSearchWeb() {
        String link = edSearch.getText().toString();
        if (link.length() > 0) {
            //hide keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);

            // The header shows "Loading..." and the raw input until onPageFinished replaces them
            // with the page title and domain.
            edSearch.setText("");
            edSearch.clearFocus();
            tvTitle.setText("Loading...");
            tvLink.setText(link);
            llHead.setVisibility(View.VISIBLE);
            llSearch.setVisibility(View.GONE);
            if (link.contains(".")) {
                if (link.contains(" ")){
                    webView.loadUrl("https://www.google.com/search?q=" + Uri.encode(link));
                }
                else {
                    if (!link.startsWith("http")) {
                        link = "http://" + link;
                    }
                    webView.loadUrl(link);
                }
            } else {
                webView.loadUrl("https://www.google.com/search?q=" + Uri.encode(link));
            }
        }
    }

    /**
     * Wires the translation panel, which stays hidden until text is selected or copied.
     */
    private void setUpTranslateView() {
        llTranslate = (LinearLayout) findViewById(R.id.ll_translate);
        llTranslate.setVisibility(View.GONE);
        tvMean = (TextView) findViewById(R.id.tv_mean);
        tvWord = (TextView) findViewById(R.id.tv_word);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llTranslate.setVisibility(View.GONE);
            }
        });


        tvLangFrom = (TextView) findViewById(R.id.tv_lang_from);
        tvLangTo = (TextView) findViewById(R.id.tv_lang_to);

        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ResultAndSearchWordActivity.class);
                // The word is lowercased and trimmed before it is passed as the search extra.
                intent.putExtra(Constants.EXTRA_WORD_SEARCH, tvWord.getText().toString().toLowerCase().trim());
                startActivity(intent);
            }
        });

        ivChange = (ImageView) findViewById(R.id.iv_change);
        ivChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the direction, turns off auto-detection so doInBackground keeps the flip,
                // and translates currentText again.
                isAutoCheckEnglish = false;
                isAnhViet = !isAnhViet;
                new TranslateAsyncTask().execute(currentText);
            }
        });

        ivSpeak = (ImageView) findViewById(R.id.iv_speak);
        ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task gets the icon so it can show the busy colour and reset it afterwards.
                new SpeakerAsyncTask(ivSpeak).execute();
            }
        });
    }

    /**
     * Created on the main thread while the activity is constructed, so messages from the polling
     * thread run doSelection there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            doSelection();
        }
    };

    /**
     * Runs only on KitKat or later, where evaluateJavascript exists; on older devices only the
     * clipboard path starts translations.
     */
    private void doSelection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("(function(){return window.getSelection().toString()})()",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.e("SELECT", "SELECTION:" + value);
                            // The callback gets a JSON-encoded value, so quotes are stripped:
                            // selecting hello arrives as "\"hello\"" and becomes hello, and an
                            // empty selection becomes "" and is skipped.
                            String selection = value.trim().replaceAll("\"", "");
                            // The same selection is polled every second, so this check keeps it to
                            // one translation until the text changes.
                            if (!selection.equals("") && !selection.equals(currentText)) {
                                currentText = selection;
                                llTranslate.setVisibility(View.VISIBLE);
                                tvWord.setText(currentText);
                                tvMean.setText("...");
                                new TranslateAsyncTask().execute(currentText);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the polling loop and removes the listener registered in onCreate.
        isActive = false;
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipChangedListener);
    }

    /**
     * Keeps the header in step with navigation: a generic title while a link is followed, then the
     * page title and domain once loading finishes.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            tvTitle.setText(webView.getTitle());
            tvLink.setVisibility(View.VISIBLE);
            try {
                String realUrl = webView.getUrl();
                String domain = realUrl.substring(realUrl.indexOf("://") + 3);
                domain = domain.substring(0, domain.indexOf("/"));
                tvLink.setText(domain);

            } catch (Exception e) {
                tvLink.setText(webView.getUrl());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            tvTitle.setText(getString(R.string.web_translate));
            tvLink.setText("");
            tvLink.setVisibility(View.GONE);
            // Returning the default result lets the WebView load the link itself.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Only logs resource URLs that start with this fixed prefix; it has no other effect.
            if (url.startsWith("https://h5api.m.taobao.com/h5/mtop.taobao.detail.getdetail")) {
                Log.e("URL", url);
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Shows the bar while loading is below 100 and hides it again at 100.
            if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                progressBar.setVisibility(ProgressBar.VISIBLE);
            }

            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(ProgressBar.GONE);
            }
        }
    }

    /**
     * True when every character fits in US-ASCII, so "hello" is true and "chào" is false; on an
     * exception it returns true, which selects the from-"en" direction.
     */
    public boolean isAscii(String string) {
        try {
            Charset charset = Charset.forName("US-ASCII");
            return charset.newEncoder().canEncode(string);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    class TranslateAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sets the two language labels from isAnhViet as it stands before doInBackground runs.
            if (isAnhViet) {
                tvLangFrom.setText("Tiếng Anh");
                tvLangTo.setText("Tiếng Việt");
            } else {
                tvLangTo.setText("Tiếng Anh");
                tvLangFrom.setText("Tiếng Việt");
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            String translate = "";

            if (isAutoCheckEnglish) {
                // With auto-detection on, ASCII text means source "en"; any non-ASCII character
                // selects the reverse direction.
                isAnhViet = isAscii(strings[0]);
            }

            // The last two arguments are the source and target language codes, swapped between the
            // two branches.
            if (isAnhViet) {
                translate = Translate.connectToServer(TranslateWebActivity.this, strings[0], isAnhViet, "en",
                        MainActivity.languageShortcut);
            } else {
                translate = Translate.connectToServer(TranslateWebActivity.this, strings[0], isAnhViet,
                        MainActivity.languageShortcut, "en");
            }

            // Expects an object whose "sentences" array holds items with "trans" and joins the
            // non-empty ones in order. Example: [{"trans":"A "},{"trans":"B"}] gives "A B". On a
            // JSONException the result stays empty, so the panel loses its "..." placeholder.
            try {
                JSONObject jsonObject = new JSONObject(translate);
                JSONArray jsonArray = jsonObject.getJSONArray("sentences");
                String joined = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    String trans = jsonArray.getJSONObject(i).optString("trans");
                    if (trans.length() > 0) {
                        joined += trans;
                    }
                }
                result = joined;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread and replaces the "..." placeholder with the result.
            tvMean.setText(s);
        }
    }

    protected class SpeakerAsyncTask extends AsyncTask<Void, Void, Void> {
        private ImageView ivSpeaker;
        private String word;
        private String language;

        public SpeakerAsyncTask(ImageView ivSpeaker) {
            this.ivSpeaker = ivSpeaker;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The orange icon stays while audio is requested and turns blue in onPostExecute.
            ivSpeaker.setImageResource(R.drawable.iv_speaker_orange);
            // Both branches speak the same word; only the language differs: "en" for one
            // direction, MainActivity.languageShortcut for the other.
            if (isAnhViet) {
                word = tvWord.getText().toString();
                language = "en";
            } else {
                word = tvWord.getText().toString();
                language = MainActivity.languageShortcut;
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // "en", in any case, goes to PlayAudioMyServer and every other code to PlayAudio, so a
            // languageShortcut of "en" also takes the first path.
            if (language.equalsIgnoreCase("en")) {
                new PlayAudioMyServer().PlayAudio(getApplicationContext(), word, language);
            } else {
                new PlayAudio().playAudio(getApplicationContext(), word, language);
            }
            // Keeps the busy icon visible for at least 500 ms after the play call returns.
            SystemClock.sleep(500);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ivSpeaker.setImageResource(R.drawable.iv_speaker_blue);
        }
    }


}
