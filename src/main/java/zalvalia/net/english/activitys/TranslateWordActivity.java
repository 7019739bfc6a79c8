/*
 * Translates text typed into edSearch between the two languages picked on the spinners, and shows
 * the result as HTML that can be copied, spoken or reversed. create() binds the views, restores
 * the language pair, and starts a translation if the intent carries a word. event() wires the
 * listeners, and each trigger starts a new TranslateAsynctask that reads langFrom and langTo at
 * run time. The task fills textDisplay, sourceTranslit and the static textCopy in the background,
 * then pushes them to the views in onPostExecute. textCopy later feeds the copy button and the
 * target-side speaker, and a banner ad is set up last when Constants allows it.
 */
package zalvalia.net.english.activitys;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import zalvalia.net.english.R;
import zalvalia.net.english.audio.PlayAudio;
import zalvalia.net.english.audio.PlayAudioMyServer;
import zalvalia.net.english.constants.CheckNetWork;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.constants.Utils;
import zalvalia.net.english.translate.Translate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateWordActivity extends AppCompatActivity {

    private Spinner spLangLeft, spLangRight;
    private TextView tvLangRight;
    private TextView tvLangLeft;
    private EditText edSearch;
    private TextView tvMeanTranslate;
    private TextView tvSpelling;
    private ImageView ivTranslate;
    TextView ivTranslateMenu;
    private ImageView ivBack;
    private ImageView ivCopy;
    private ImageView ivSpeaker;
    private ImageView ivSourceSpeaker;
    private String langFrom;
    private String langTo;
    private List<String> languageList;
    private List<String> languageListShort;
    private SharedPreferences sharedPreferences;
    /**
     * HTML fragments rebuilt by each translation: each is either empty or the value wrapped in
     * <br> tags.
     */
    private String translit = "";
    private String sourceTranslit = "";
    private PlayAudio playAudio;
    private PlayAudioMyServer playAudioMyServer;
    private FrameLayout adContainerView;
    private AdView adView;

    /**
     * Static, so one value is shared by every instance of this activity. It holds the plain
     * translated text, with no markup, for copying and speaking. It is null only until a first
     * parse runs, and each parse resets it to empty before filling it.
     */
    public static String textCopy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_word);
        create();
        event();
        // Runs after create() and event(), so the ad container is found only once the layout and
        // listeners are in place.
        if (Constants.isNeedLoadAds(getApplicationContext())) loadBanerAd();
    }

    private void loadBanerAd() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Container in the layout that holds the banner.
        adContainerView = findViewById(R.id.ad_layout);
        // Create an AdView and set the ad unit ID on it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.baner_thich_ung));

        adContainerView.addView(adView);


        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The width comes from the window's current display metrics, so the banner is sized for
        // the orientation in use when the activity is created.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    private void event() {
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action translates; other editor actions fall through
                // untouched.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    new TranslateAsynctask(edSearch.getText().toString()).execute();
                    edSearch.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
                }
                // Returning false lets the default editor handling still run after the translation
                // has been started.
                return false;
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The translate button is shown only while the box has text, so an empty box
                // offers nothing to send.
                if (s.length() > 0) {
                    ivTranslateMenu.setVisibility(View.VISIBLE);
                } else {
                    ivTranslateMenu.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check looks at the source box, but the speaker reads textCopy in the target
                // language. It can therefore speak the last translation, or an empty string if the
                // last parse found no sentences.
                if (edSearch.getText().toString().length() > 0) {
                    new SpeakerAsyncTask(ivSpeaker, langTo, textCopy).execute();
                }

            }
        });

        ivSourceSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edSearch.getText().toString().length() > 0) {
                    new SpeakerAsyncTask(ivSourceSpeaker, langFrom, edSearch.getText().toString()).execute();
                }

            }
        });

        spLangLeft.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // One position indexes both lists, so the language_list and language_shortcut
                // arrays must have the same length and order. Changing the language re-runs the
                // translation only when there is text to translate.
                tvLangLeft.setText(languageList.get(position));
                langFrom = languageListShort.get(position);
                if (edSearch.getText().length() > 0) {
                    new TranslateAsynctask(edSearch.getText().toString()).execute();

                }
                edSearch.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spLangRight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tvLangRight.setText(languageList.get(position));
                langTo = languageListShort.get(position);
                if (edSearch.getText().length() > 0) {
                    new TranslateAsynctask(edSearch.getText().toString()).execute();

                }
                edSearch.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ivTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the language codes first, then moves each spinner to the matching entry.
                // setSelection can fire the spinners' own listeners, which assign langFrom and
                // langTo again and may start another translation.
                String swapLanguage = langTo;
                langTo = langFrom;
                langFrom = swapLanguage;
                // The match ignores case. If a code is not in the list, that spinner keeps its
                // position while the field holds the swapped code.
                for (int i = 0, len = languageListShort.size(); i < len; i++) {
                    if (langTo.equalsIgnoreCase(languageListShort.get(i))) {
                        spLangRight.setSelection(i);
                        break;
                    }
                }

                for (int i = 0, len = languageListShort.size(); i < len; i++) {
                    if (langFrom.equalsIgnoreCase(languageListShort.get(i))) {
                        spLangLeft.setSelection(i);
                        break;
                    }
                }
                // An empty box only swaps the languages; it does not translate or hide the
                // keyboard.
                if (edSearch.getText().toString().equals("")) {
                } else {
                    new TranslateAsynctask(edSearch.getText().toString()).execute();
                    edSearch.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
                }
            }
        });

        ivTranslateMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edSearch.getText().toString().equals("")) {
                } else {
                    new TranslateAsynctask(edSearch.getText().toString()).execute();
                    edSearch.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
                }
            }
        });

        edSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The flag is set while the field gains focus, so selecting all the text takes
                    // effect on the following focus events.
                    edSearch.setSelectAllOnFocus(true);
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back shows the rating dialog rather than finishing the activity here; what
                // happens next depends on Utils.
                Utils.showRateDialog(TranslateWordActivity.this);
            }
        });
        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textCopy != null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip carries the plain textCopy, not the HTML shown in tvMeanTranslate.
                    ClipData clip = ClipData.newPlainText("Copy textNeedTranslate", textCopy);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(TranslateWordActivity.this, "Copy to clipboard", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvLangRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language labels stand in for the spinners, so tapping a label opens that
                // spinner's drop-down.
                spLangRight.performClick();
            }
        });
        tvLangLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spLangLeft.performClick();
            }
        });
    }

    private void create() {
        spLangLeft = (Spinner) findViewById(R.id.spn_lang_left);
        spLangRight = (Spinner) findViewById(R.id.spn_lang_right);
        tvLangLeft = (TextView) findViewById(R.id.tv_lang_left);
        tvLangRight = (TextView) findViewById(R.id.tv_lang_right);
        edSearch = (EditText) findViewById(R.id.ed_search);
        tvMeanTranslate = (TextView) findViewById(R.id.tv_mean_translate);
        ivTranslate = (ImageView) findViewById(R.id.iv_transtale);
        ivTranslateMenu = (TextView) findViewById(R.id.iv_transtale_menu);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivCopy = (ImageView) findViewById(R.id.iv_copy);
        tvSpelling = (TextView) findViewById(R.id.tv_phienam);
        ivSpeaker = (ImageView) findViewById(R.id.iv_speaker);
        ivSourceSpeaker = (ImageView) findViewById(R.id.iv_speaker_source);
        playAudio = new PlayAudio();
        playAudioMyServer = new PlayAudioMyServer();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The source language always starts as "en". The target comes from preferences, falling
        // back to "vi" when nothing is stored.
        langFrom = "en";
        langTo = sharedPreferences.getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "vi");

        // Arrays.asList gives fixed-size lists that are backed by the resource arrays; they are
        // read by index only.
        languageList = Arrays.asList(getResources().getStringArray(R.array.language_list));
        languageListShort = Arrays.asList(getResources().getStringArray(R.array.language_shortcut));


        ArrayAdapter<String> dataAdapterLeft = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, languageList);
        // Drop down layout style - list view with radio button
        dataAdapterLeft.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spLangLeft.setAdapter(dataAdapterLeft);

        ArrayAdapter<String> dataAdapterRight = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, languageList);

        dataAdapterRight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spLangRight.setAdapter(dataAdapterRight);

        // Aligns the right spinner with the stored code and replaces langTo with the list's
        // spelling of that code. For example, a stored "VI" matches "vi" and becomes "vi". If
        // nothing matches, the spinner stays at its first entry.
        for (int i = 0, len = languageListShort.size(); i < len; i++) {
            if (langTo.equalsIgnoreCase(languageListShort.get(i))) {
                spLangRight.setSelection(i);
                langTo = languageListShort.get(i);
                break;
            }
        }

        for (int i = 0, len = languageListShort.size(); i < len; i++) {
            if (langFrom.equalsIgnoreCase(languageListShort.get(i))) {
                spLangLeft.setSelection(i);
                langFrom = languageListShort.get(i);
                break;
            }
        }

        String textFromIntent = getIntent().getStringExtra(Constants.EXTRA_WORD_TRANSLATE);

        // A missing extra leaves the box empty, and only a non-null word starts an immediate
        // translation.
        edSearch.setText(textFromIntent);
        if (textFromIntent != null) {
            edSearch.setText(textFromIntent);
            ivTranslateMenu.setVisibility(View.VISIBLE);
            new TranslateAsynctask(edSearch.getText().toString()).execute();
            edSearch.clearFocus();
        }

    }


    /**
     * Runs one translation request and turns the JSON reply into display HTML. Its results travel
     * through the textDisplay field and the activity's fields, not through the return value.
     */
    protected class TranslateAsynctask extends AsyncTask<String, Void, String> {

        String textDisplay = "";
        private String textNeedTranslate;

        public TranslateAsynctask(String textNeedTranslate) {
            this.textNeedTranslate = textNeedTranslate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tvSpelling.setText("");
            // The query is whatever the box holds when the task starts. This overrides the
            // constructor argument unless the box is empty.
            if (edSearch.getText().length() > 0) {
                textNeedTranslate = edSearch.getText().toString();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread. Whatever langFrom and langTo hold at this moment are
            // sent, even if a spinner changed after the task was created.
            String response = Translate.connectToServer(TranslateWordActivity.this, textNeedTranslate, true, langFrom, langTo);

            try {

                JSONObject object = new JSONObject(response);
                JSONArray array = object.getJSONArray("sentences");

                String text = "";
                // textCopy is cleared here, in the background, before the sentences are read. A
                // parse that finds no "sentences" array skips this line and leaves the previous
                // value.
                textCopy = "";
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String textTemp = jsonObject.optString("trans");
                    if (textTemp.length() > 0) {
                        // Each non-empty "trans" becomes its own HTML line, while textCopy joins
                        // them with no separator. For example, "Hello. " and "How are you?" give
                        // "<br>Hello. <br>How are you?" and "Hello. How are you?".
                        text += "<br>" + textTemp;
                        textCopy += textTemp;
                    }

                    textTemp = jsonObject.optString("src_translit");
                    sourceTranslit = "";
                    if (textTemp.length() > 0) {
                        // Reset for every sentence, so after the loop it holds only the last
                        // sentence's source transliteration, or empty.
                        sourceTranslit = "<br>" + textTemp;
                    }

                    textTemp = jsonObject.optString("translit");
                    // Like sourceTranslit, only the last sentence's transliteration is kept.
                    translit = "";

                    if (textTemp.length() > 0) {
                        translit = "<br>" + textTemp + "<br>";
                    }
                }
                String dict = "";
                JSONArray arrayDict = object.optJSONArray("dict");

                // The optional "dict" array lists alternatives grouped by part of speech. For
                // example, pos "noun" with entry word "chào" and reverse_translation
                // ["hello","hi"] adds a grey "(noun)" line, then "chào: hello, hi, " in grey; the
                // trailing comma is kept.
                if (arrayDict != null && arrayDict.length() > 0) {
                    dict = "<br>Orther:<br>";
                    for (int i = 0; i < arrayDict.length(); i++) {
                        JSONObject jsonObject = arrayDict.getJSONObject(i);
                        String textTemp = jsonObject.optString("pos");
                        if (textTemp.length() > 0) {
                            dict += "<font color = '#727272'><i>(" + textTemp + ")</i></font><br>";
                        }
                        JSONArray arrayEntry = jsonObject.optJSONArray("entry");
                        for (int j = 0; arrayEntry != null && j < arrayEntry.length(); j++) {
                            JSONObject entry = arrayEntry.getJSONObject(j);
                            dict += entry.optString("word") + ": <font color = '#727272'>";
                            // reverse_translation
                            JSONArray arrayReverse = entry.optJSONArray("reverse_translation");
                            for (int k = 0; arrayReverse != null && k < arrayReverse.length(); k++) {
                                dict += arrayReverse.get(k).toString() + ", ";
                            }
                            dict += "</font><br>";
                        }
                        dict += "<br>";
                    }

                }
                // Order shown: the translated lines, then the target transliteration in italics,
                // then the dictionary block.
                textDisplay = text + "<br><i>" + translit + "</i>" + dict;
            } catch (JSONException e) {

                // A reply that fails to parse shows a generic error while the device is online,
                // and a no-network message otherwise.
                if (CheckNetWork.isOnline(getApplicationContext())) {
                    textDisplay = getString(R.string.error);
                } else {
                    textDisplay = getString(R.string.not_network);
                }
                e.printStackTrace();
            }
            // Always null; onPostExecute reads textDisplay instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Html.fromHtml turns the <br>, <i> and <font> tags built above into styled text.
            tvMeanTranslate.setText(Html.fromHtml(textDisplay));
            tvSpelling.setVisibility(View.VISIBLE);
            // tvSpelling shows the src_translit value kept in sourceTranslit.
            tvSpelling.setText(Html.fromHtml(sourceTranslit));

        }
    }

    /**
     * Plays one text aloud and tints the chosen speaker icon while it plays: orange before, blue
     * after.
     */
    protected class SpeakerAsyncTask extends AsyncTask<Void, Void, Void> {
        private String wordSearch;
        private ImageView ivSpeaker;
        private String language;

        public SpeakerAsyncTask(ImageView ivSpeaker, String language, String wordSearch) {
            this.ivSpeaker = ivSpeaker;
            this.language = language;
            this.wordSearch = wordSearch;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ivSpeaker.setBackgroundResource(R.drawable.iv_speaker_orange);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // English goes through PlayAudioMyServer, and every other language goes through
            // PlayAudio; the code is compared case-insensitively.
            if (language.equalsIgnoreCase("en")) {
                playAudioMyServer.PlayAudio(TranslateWordActivity.this, wordSearch, language);
            } else {
                playAudio.playAudio(TranslateWordActivity.this, wordSearch, language);
            }
            // Keeps the icon orange for at least half a second after the play call returns.
            SystemClock.sleep(500);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ivSpeaker.setBackgroundResource(R.drawable.iv_speaker_blue);
        }
    }

    /**
     * Rotating counter kept in preferences, starting from 1 when nothing is stored. Each call adds
     * one and wraps 5 to 0, and returns true only at 0. From a fresh start, calls store 2, 3, 4,
     * then 0, so the fourth call returns true; after that, every fifth call does.
     */
    private boolean isNeedShowFullAds(){
        int countTemp = sharedPreferences.getInt(Constants.PREF_IS_SHOW_FULL_ADS_TRANSLATE_WORD, 1);
        countTemp ++;
        if(countTemp ==5) countTemp=0;
        sharedPreferences.edit().putInt(Constants.PREF_IS_SHOW_FULL_ADS_TRANSLATE_WORD, countTemp).commit();
        return countTemp == 0;
    }
}
