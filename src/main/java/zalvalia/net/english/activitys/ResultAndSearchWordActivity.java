/*
 * Shows a dictionary entry as tabbed pages and lets the user search again from the same screen by
 * typing, speaking or cropping a camera image. updateResult() is the hub: it queries several local
 * databases, writes what it finds into static fields of the page fragments, and builds a fresh
 * ViewPagerAdapter holding only the pages that have data. Typing in or focusing the search box
 * runs LoadDataWordSearchAsyncTask, which fills the shared wordListSearch with matches or history
 * for the suggestion list; picking an item or pressing search calls updateResult() again.
 * Interstitial ads can interrupt the back and camera actions, and two flags tell the dismissal
 * callback which action to resume. Offline speech uses a TextToSpeech engine that is built on
 * first use and shut down in onDestroy().
 */
package zalvalia.net.english.activitys;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import zalvalia.net.english.R;
import zalvalia.net.english.adapters.WordSuggestAdapter;
import zalvalia.net.english.constants.CheckNetWork;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.constants.ServerLog;
import zalvalia.net.english.constants.Utils;
import zalvalia.net.english.databases.EnEnDatabase;
import zalvalia.net.english.databases.EngDictDatabase;
import zalvalia.net.english.databases.ExampleDatabase;
import zalvalia.net.english.databases.HistorySearchDatabase;
import zalvalia.net.english.databases.SpecializedDatabase;
import zalvalia.net.english.databases.WordSearchDatabase;
import zalvalia.net.english.databases.WordTickDatabase;
import zalvalia.net.english.fragments.DefineEnEnFragment;
import zalvalia.net.english.fragments.DefineFragment;
import zalvalia.net.english.fragments.ExampleFragment;
import zalvalia.net.english.fragments.GrammarFragment;
import zalvalia.net.english.fragments.RelativeWordFragment;
import zalvalia.net.english.fragments.SpecializedFragment;
import zalvalia.net.english.obj.Example;
import zalvalia.net.english.obj.Phrase;
import zalvalia.net.english.obj.Word;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ResultAndSearchWordActivity  extends AppCompatActivity {

    final String TAG = "MainActivity";
    private InterstitialAd mInterstitialAd;
    /**
     * Set just before an interstitial is shown, these two flags tell
     * onAdDismissedFullScreenContent() which action to resume: opening the image cropper or
     * finishing the activity. loadFullAds() clears both.
     */
    boolean isShowCameraAds = false;
    boolean isShowBackAds = false;

    // frame container adview
    private FrameLayout adContainerView;
    private AdView adView;
    /**
     * Static and public, so the values are shared across instances and readable from other
     * classes; isAutoTranslate comes from preferences in create(), and isSpeaker is set true on
     * every updateResult().
     */
    public static boolean isAutoTranslate;
    public static boolean isSpeaker;


    /**
     * Local databases, each opened in create() with the application context and queried by
     * updateResult(), the tick handler and the suggestion task.
     */
    private WordTickDatabase wordTickDatabase;
    private EnEnDatabase enEnDatabase;
    private EngDictDatabase engDictDatabase;
    private ExampleDatabase exampleDatabase;
    private SpecializedDatabase specializedDatabase;
    private WordSearchDatabase wordSearchDatabase;
    /**
     * Latest suggestion task, kept so it can be cancelled before a newer one starts.
     */
    private LoadDataWordSearchAsyncTask asyncTask;
    /**
     * Written by the background part of the suggestion task and read by the suggestion list's
     * click handler to turn a tapped position back into a word.
     */
    private List<Word> wordListSearch;
    private HistorySearchDatabase historySearchDatabase;
    /**
     * Replaced by a new adapter each time a suggestion task finishes with a non-null list.
     */
    private WordSuggestAdapter wordSuggestAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private SharedPreferences sharedPreferences;
    /**
     * Dictionary language code read from preferences, "vi" when unset; the tick check uses it for
     * words outside the English id range.
     */
    public static String languageShortcut;
    private int lengJson;
    /**
     * Id from the word lookup in updateResult(), reset to -1 when the screen is left. Values from
     * 1 up to Constants.ID_ENGLISH - 1 select the English pages.
     */
    public int wordId;


    public String wordSearch;
    private TextView tvWord,tvTick, tvVoice,tvCamera;
    private EditText edSearch;
    private ImageView ivSearch, ivClearEditText, ivBack;
    private LinearLayout lnContainLv;
    private ListView lvWordSuggest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_and_search_word);
        // create() must run first: it finds the views, including the viewPager that loadBanerAd()
        // pads, and shows the word from the intent.
        create();
        events();

        // Any exception from ad setup is caught and printed, so the dictionary screen still opens
        // without ads.
        if (Constants.isNeedLoadAds(getApplicationContext())){
            try {
                loadBanerAd();
                loadFullAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the suggestion overlay if it is open; only a later press leaves the
        // screen.
        if (lnContainLv.getVisibility() == View.VISIBLE) {
            lnContainLv.setVisibility(View.GONE);
            edSearch.clearFocus();
        } else {
            // When the counter allows it and an interstitial is loaded, the ad is shown instead of
            // leaving; isShowBackAds then makes the dismissal callback call finish().
            if (isNeedShowFullAds() && mInterstitialAd != null) {
                mInterstitialAd.show(this);
                isShowBackAds = true;
            }else {
                super.onBackPressed();
                // Static fragment data is cleared so the next entry screen does not start with
                // this word's pages.
                resetValueFragment();
                wordSearch = null;
                wordId = -1;
            }
        }
    }

    private void back() {
        super.onBackPressed();
    }

    // Called before the activity is destroyed
    @Override
    protected void onDestroy() {
        // Same cleanup as leaving through back, plus releasing the speech engine if one was built.
        resetValueFragment();
        wordSearch = null;
        wordId = -1;
        if (textToSpeech != null)
            textToSpeech.shutdown();
        super.onDestroy();
    }

    private void loadBanerAd() {
        // The initialization callback does nothing; the banner is requested right away without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Container that holds the banner.
        adContainerView = findViewById(R.id.ad_layout);

        // Create an AdView and set the ad unit ID on it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.baner_thich_ung));
        adContainerView.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        AdSize adSize = getAdSize();
        // The adaptive size depends on the current screen width, so it is computed on each load;
        // see getAdSize().
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // padding viewpager
        viewPager.setPadding(viewPager.getPaddingLeft(), viewPager.getPaddingTop(), viewPager.getPaddingRight(), adSize.getHeight());

    }

    /**
     * Loads one interstitial and chains itself: each dismissal starts the next load, so at most
     * one ad is held at a time. Both flags are reset here, so a resume decision applies only to
     * the ad that was just shown.
     */
    private void loadFullAds() {
        isShowCameraAds = false;
        isShowBackAds = false;
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.ad_full_id_word_detail), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // Resumes the action the ad interrupted: the camera button's
                                // cropper, or leaving the screen after back. If neither flag is
                                // set, only the reload below runs.
                                if (isShowCameraAds){
                                    CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(ResultAndSearchWordActivity.this);
                                }
                                else if (isShowBackAds){
                                    finish();
                                }
                                // Reloading also clears both flags before the next ad can be
                                // shown.
                                loadFullAds();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        // The reference stays null, so back and camera actions proceed without an
                        // ad; no new load is started from here.
                        mInterstitialAd = null;
                    }
                });
    }


    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 2.625 gives 411.4, which the cast truncates to 411 dp.
     */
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


    /**
     * Uses the system display density and truncates: 100 px at density 3.0 gives 33 dp.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Truncates as well: 15 dp at density 2.625 gives 39.375, so 39 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code matches the one used in promptSpeechInput(). Only the first recogniser
        // result is used. Setting the text fires the TextWatcher, which loads suggestions for it.
        if (requestCode == Constants.REQ_CODE_SPEECH_INPUT && resultCode == RESULT_OK && null != data) {
            ArrayList<String> result = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            edSearch.setText(result.get(0));
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Intent intent = new Intent(this, ResultTranslateCameraActivity.class);
                intent.putExtra(Constants.EXTRA_PATH_URI_IMAGE, resultUri.getPath());
                startActivity(intent);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds the views, reads the language settings, opens the local databases and shows the word
     * that the launching intent carries.
     */
    private void create() {
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        ivSearch = findViewById(R.id.iv_search);

        tvVoice = findViewById(R.id.tv_voice);
        tvCamera = findViewById(R.id.tv_camera);

        ivClearEditText = findViewById(R.id.iv_clear_edittext);
        ivBack = findViewById(R.id.iv_back);

        edSearch = findViewById(R.id.ed_search);
        lvWordSuggest = findViewById(R.id.lv_word_suggest);

        lnContainLv = findViewById(R.id.ln_contain_lv);


        tvWord = findViewById(R.id.tv_word);

        tvTick = findViewById(R.id.tv_tick);



        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        languageShortcut = sharedPreferences.getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "vi");
        isAutoTranslate = sharedPreferences.getBoolean(Constants.SHARED_SWITCH_AUTO_TRANSLATE, true);

        lvWordSuggest.setVisibility(View.GONE);

        wordSearchDatabase = new WordSearchDatabase(getApplicationContext());
        historySearchDatabase = new HistorySearchDatabase(getApplicationContext());
        wordTickDatabase = new WordTickDatabase(getApplicationContext());
        exampleDatabase = new ExampleDatabase(getApplicationContext());
        enEnDatabase = new EnEnDatabase(getApplicationContext());
        engDictDatabase = new EngDictDatabase(getApplicationContext());
        specializedDatabase = new SpecializedDatabase(getApplicationContext());

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard closed on arrival so the result pages are visible.
        imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);

        wordSearch = getIntent().getStringExtra(Constants.EXTRA_WORD_SEARCH);
        updateResult(wordSearch);

    }

    /**
     * Rebuilds the whole result view for one word. The old pages are dropped and the optional
     * pages' static fields are cleared before new values are written, so each page sees only this
     * word's data. The Define page is always first. Grammar, synonym and English example pages
     * need an English id from the lookup, while the specialized and English-English pages depend
     * only on a meaning string being found.
     */
    public void updateResult(String wordSearch) {
        ServerLog.write(getApplicationContext(), "Tra tu: " + wordSearch);

        if (adapter != null)
            adapter.removeAllFragment();

        isSpeaker = true;
        resetValueFragment();

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // set DefineFragment (Fragment A)
        DefineFragment.wordSearch = wordSearch;
        // The word is stored in DefineFragment's static field before the page is added.
        adapter.addFragment(DefineFragment.addFragment(),getResources().getString(R.string.define));

        // setArrayGrammarId (Fragment B)
        try {
            // If the lookup throws, the exception is printed and wordId keeps its previous value.
            wordId = wordSearchDatabase.getWordByWordSearch(wordSearch);// get word id
        } catch (Exception e) {
            e.printStackTrace();
        }

        // update icon tick: a tick row carries the word's language (DefineFragment.wordLang, "en"
        // for the English ids below 201972), not the dictionary language
        if (wordTickDatabase.checkExistsWordTick(wordSearch, wordId > 0 && wordId < Constants.ID_ENGLISH ? "en" : languageShortcut)) {
            tvTick.setBackgroundResource(R.drawable.iv_star_tick);
        } else {
            tvTick.setBackgroundResource(R.drawable.iv_star);
        }

        // Grammar ids are copied into the int[] that GrammarFragment.arrayGrammarId holds; the
        // page is added only when at least one id exists.
        if (wordId > 0 && wordId < Constants.ID_ENGLISH) {
            List<Integer> grammarNameIdList = engDictDatabase.getGrammarListIdByWordId(wordId);

            if (grammarNameIdList != null && grammarNameIdList.size() > 0) {
                int[] arrayGrammarId = new int[grammarNameIdList.size()];
                for (int i = 0; i < grammarNameIdList.size(); i++) {
                    arrayGrammarId[i] = grammarNameIdList.get(i);
                }

                GrammarFragment.arrayGrammarId = arrayGrammarId;
                adapter.addFragment(GrammarFragment.addFragment(),getResources().getString(R.string.grammar));


            }
        }



        // setWordMeanSpecialized (Fragment C)
        String meanSpecialized = specializedDatabase.getWordMeanByName(wordSearch);
        // A null meaning means there is no specialized entry, and the page is left out.
        if (meanSpecialized != null) {
            SpecializedFragment.wordMeanSpecialized = meanSpecialized;
            adapter.addFragment(SpecializedFragment.addFragment(),getResources().getString(R.string.specialized));
            adapter.notifyDataSetChanged();
        }


        // setWordMeanEnEn (Fragment D)
        String meanEnEn = enEnDatabase.getWordMeanEnEnByName(wordSearch);
        // Likewise, the English-English page is added only when a meaning is found.
        if (meanEnEn != null) {
            DefineEnEnFragment.wordMeanEnEn = meanEnEn;
            adapter.addFragment(DefineEnEnFragment.addFragment(),getResources().getString(R.string.en_en));

        }


        // setRelativeWordFragment (Fragment E)
        if (wordId > 0 && wordId < Constants.ID_ENGLISH) {
            List<Integer> posId = engDictDatabase.getPosListIdByWordId(wordId);

            // A non-null but empty list still yields an empty array; the synonym page is then
            // added only if getRelationByPosId() returns non-null for it.
            if (posId != null) {
                int[] arrayPosId = new int[posId.size()];
                for (int i = 0; i < posId.size(); i++) {
                    arrayPosId[i] = posId.get(i);
                }

                RelativeWordFragment.arrPosId = arrayPosId;
                if (engDictDatabase.getRelationByPosId(arrayPosId) != null)
                    adapter.addFragment(RelativeWordFragment.addFragment(),getResources().getString(R.string.synonym));
            }


            // setExampleFragment (Fragment F)

            List<Integer> listExamId = exampleDatabase.getExampleIdByWordId(wordId);
            List<Integer> listPhraseId = engDictDatabase.getPhraseIdByWordId(wordId);
            List<String> listCollocateId = engDictDatabase.getCollocateListByWordId(wordId);

            // The example page is added when any of the three lists is non-null, even if the
            // non-null ones are empty.
            if (listExamId != null || listPhraseId != null || listCollocateId != null) {

                if (listExamId != null && listExamId.size() > 0) {
                    int[] arrayExamId = new int[listExamId.size()];
                    for (int i = 0; i < listExamId.size(); i++) {
                        arrayExamId[i] = listExamId.get(i);
                    }

                    ExampleFragment.arrExamId = arrayExamId;

                    // get html exam

                    int lengArrId = arrayExamId.length;
                    if (lengArrId > 0) {
                        Example example;
                        String htmlExamWord;
                        String htmlTranslate;
                        List<Example> exampleList = exampleDatabase.getExampleById(arrayExamId);
                        if (exampleList != null && exampleList.size() > 0) {
                            for (int i = 0; i < exampleList.size(); i++) {
                                example = exampleList.get(i);
                                // Each example becomes two lines, the sentence in one colour and
                                // its translation in another, each followed by <br>, appended to
                                // the string that resetValueFragment() emptied.
                                htmlExamWord = "<font color=\"" + "#2979FF" + "\">" + example.getExam() + "</font>" ;
                                htmlTranslate = "<font color=\"" + "#424242" + "\">" +example.getTranslation() + "</font>";

                                ExampleFragment.htmlExam = ExampleFragment.htmlExam + htmlExamWord + "<br>" + htmlTranslate + "<br>";
                            }
                        }
                    }
                }

                if (listPhraseId != null && listPhraseId.size() > 0) {
                    int[] arrayPhraseId = new int[listPhraseId.size()];
                    for (int i = 0; i < listPhraseId.size(); i++) {
                        arrayPhraseId[i] = listPhraseId.get(i);
                    }
                    ExampleFragment.arrPhraseId = arrayPhraseId;


                    // get html phrase
                    int lengArrId = arrayPhraseId.length;
                    if (lengArrId > 0) {
                        String htmlPhrase;
                        String htmlPhraseSynonym;
                        // Phrases are rendered like examples: the phrase line followed by its
                        // synonym line.
                        List<Phrase> phraseList = engDictDatabase.getPhraseSynonymAndPhrase(arrayPhraseId);
                        if (phraseList != null) {
                            for (int i = 0; i < phraseList.size(); i++) {
                                htmlPhrase = "<font color=\"" + "#2979FF" + "\">" + phraseList.get(i).getPhrase() + "</font>";
                                htmlPhraseSynonym = "<font color=\"" + "#424242" + "\">" +phraseList.get(i).getPhraseSynonym() + "</font>";

                                ExampleFragment.htmlPhrase = ExampleFragment.htmlPhrase + htmlPhrase + "<br>" + htmlPhraseSynonym + "<br>";
                            }
                        }
                    }
                }

                if (listCollocateId != null) {

                    String[] arrayCollocateId = new String[listCollocateId.size()];
                    for (int i = 0; i < listCollocateId.size(); i++) {
                        arrayCollocateId[i] = listCollocateId.get(i);
                    }

                    //get html collocate
                    ExampleFragment.arrCollocate = arrayCollocateId;

                    int lengArrId = arrayCollocateId.length;
                    if (lengArrId > 0) {
                        // Collocations are joined into one line: for ["make", "take"] the loop
                        // builds "make, " and then "make, take.", and the last item breaks out so
                        // no trailing comma is written.
                        for (int i = 0; i < lengArrId; i++) {
                            if (i == lengArrId -1){
                                ExampleFragment.htmlCollocate = ExampleFragment.htmlCollocate + arrayCollocateId[i] + ".";
                                break;
                            }

                            ExampleFragment.htmlCollocate = ExampleFragment.htmlCollocate + arrayCollocateId[i] + ", ";
                        }
                        // The joined text is wrapped in a single font tag after the loop, not per
                        // item.
                        ExampleFragment.htmlCollocate = "<font color=\"" + "#424242" + "\">" + ExampleFragment.htmlCollocate + "</font>";
                    }
                }

                adapter.addFragment(ExampleFragment.addFragment(),getResources().getString(R.string.exam));
            }
        } else {
            // Words without an English id are looked up with checkExampleVietNamese(); the three
            // HTML strings are emptied again before they are appended to.
            if (wordSearch != null) {
                ExampleFragment.htmlCollocate = "";
                ExampleFragment.htmlPhrase = "";
                ExampleFragment.htmlExam = "";

                String htmlExamWord;
                String htmlTranslateWord;
                Example example;
                List<Example> exampleList = exampleDatabase.checkExampleVietNamese(wordSearch);

                // In this branch, the example page is added only when that list is non-null.
                if (exampleList != null) {
                    for (int i = 0; i < exampleList.size(); i++) {
                        example = exampleList.get(i);
                        htmlExamWord = "<font color=\"" + "#2979FF" + "\">" + example.getExam() + "</font>" ;
                        htmlTranslateWord = "<font color=\"" + "#424242" + "\">" +example.getTranslation() + "</font>";

                        ExampleFragment.htmlExam = ExampleFragment.htmlExam + htmlExamWord + "<br>" + htmlTranslateWord + "<br>";
                    }

                    adapter.addFragment(ExampleFragment.addFragment(),getResources().getString(R.string.exam));
                }
            }
        }

        // A new adapter is set instead of notifying the old one, so the pager and tabs show
        // exactly the pages added above.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        tvWord.setText(wordSearch);
        // Clearing the box fires the TextWatcher, which starts a suggestion task and shows the
        // list. The next two lines run after that and hide it again, so this order must be kept.
        edSearch.setText("");
        lvWordSuggest.setVisibility(View.GONE);
        lnContainLv.setVisibility(View.GONE);
        ivClearEditText.setVisibility(View.GONE);
        edSearch.clearFocus();


    }

    /**
     * Wires all listeners; it relies on create() having found the views and opened the databases.
     */
    private void events() {
        tvTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update icon tick and update db
                if (wordTickDatabase.checkExistsWordTick(wordSearch, DefineFragment.wordLang)) {
                    tvTick.setBackgroundResource(R.drawable.iv_star);
                    wordTickDatabase.deleteWordByName(wordSearch);
                } else {
                    tvTick.setBackgroundResource(R.drawable.iv_star_tick);
                    wordTickDatabase.addWord(wordId, wordSearch, DefineFragment.wordMean, true, DefineFragment.wordLang);
                }

            }
        });


        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cropper starts only when online. If an interstitial is ready, it is shown
                // first and the cropper opens from its dismissal callback, guided by
                // isShowCameraAds.
                if (CheckNetWork.isOnline(getApplicationContext())) {
                    // Show ads
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(ResultAndSearchWordActivity.this);
                        isShowCameraAds = true;
                    } else {
                        CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(ResultAndSearchWordActivity.this);
                    }

                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.not_network), Toast.LENGTH_LONG).show();

            }
        });

        tvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon shows the rate dialog instead of closing the screen directly.
                Utils.showRateDialog(ResultAndSearchWordActivity.this);

            }
        });


        ivClearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edSearch.setText("");
                edSearch.requestFocus();
                view.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is forced open because the box has just taken focus for new input.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });


        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    ivClearEditText.setVisibility(View.VISIBLE);
                } else {
                    ivClearEditText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling the previous task keeps an older query's result from reaching
                // onPostExecute(), since a cancelled AsyncTask calls onCancelled() instead.
                if (asyncTask != null) {
                    asyncTask.cancel(true);
                }
                // The length chooses the mode: 0 loads the search history, and anything longer
                // loads matches for the text.
                asyncTask = new LoadDataWordSearchAsyncTask(edSearch.getText().toString()
                        , edSearch.getText().toString().length());
                asyncTask.execute();

                lvWordSuggest.setVisibility(View.VISIBLE);
                lnContainLv.setVisibility(View.VISIBLE);

            }
        });

        edSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus with an empty box shows the history, the same way typing shows
                // matches.
                if (hasFocus) {
                    if (asyncTask != null) {
                        asyncTask.cancel(true);
                    }
                    asyncTask = new LoadDataWordSearchAsyncTask(edSearch.getText().toString()
                            , edSearch.getText().toString().length());
                    asyncTask.execute();

                    lvWordSuggest.setVisibility(View.VISIBLE);
                    lnContainLv.setVisibility(View.VISIBLE);

                }
            }
        });
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchWord();
                }

                // Returning false lets the keyboard's default handling of the action continue.
                return false;
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchWord();
            }
        });

        lvWordSuggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
                try {
                    // The tapped position is read from wordListSearch; any exception is printed
                    // and the current result stays on screen.
                    wordSearch = wordListSearch.get(position).getWord();
                    updateResult(wordSearch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lnContainLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay outside the list closes it and takes focus off the box.
                if (lvWordSuggest.getVisibility() == View.VISIBLE) {
                    lvWordSuggest.setVisibility(View.GONE);
                    lnContainLv.setVisibility(View.GONE);
                    edSearch.clearFocus();
                }
            }
        });
    }

    // Cycles a counter so the full-screen ad is shown on every third call.
    private boolean isNeedShowFullAds(){
        // The counter is saved with commit(), so it persists across launches. Starting from the
        // default 1, successive calls store 2 (false), 0 after the wrap at 3 (true), 1 (false), 2
        // (false) and 0 (true).
        int current = sharedPreferences.getInt(Constants.PREF_IS_SHOW_FULL_ADS, 1);
        current ++;
        if (current == 3){
            current =0;
        }
        sharedPreferences.edit().putInt(Constants.PREF_IS_SHOW_FULL_ADS, current).commit();
        return current == 0;
    }

    /**
     * Static and touching only static fields, so it can run from onDestroy() as well as before
     * each updateResult(). The HTML strings are reset to empty rather than null because
     * updateResult() appends to them.
     */
    static void resetValueFragment() {
        // reset value
        SpecializedFragment.wordMeanSpecialized = null;
        DefineEnEnFragment.wordMeanEnEn = null;
        GrammarFragment.arrayGrammarId = null;
        RelativeWordFragment.arrPosId = null;

        ExampleFragment.arrExamId = null;
        ExampleFragment.arrPhraseId = null;
        ExampleFragment.arrCollocate = null;
        ExampleFragment.htmlCollocate = "";
        ExampleFragment.htmlPhrase = "";
        ExampleFragment.htmlExam = "";

    }


    /**
     * Speech is requested in US English; the recogniser's answer returns in onActivityResult()
     * under Constants.REQ_CODE_SPEECH_INPUT.
     */
    private void promptSpeechInput() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.US);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));

        try {

            startActivityForResult(intent, Constants.REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Searches the typed text as it is; an empty box shows a prompt toast and leaves the current
     * result unchanged.
     */
    private void searchWord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);

        wordSearch = edSearch.getText().toString();
        if (wordSearch.length() > 0) {
            updateResult(wordSearch);
        } else {
            Toast.makeText(ResultAndSearchWordActivity.this, R.string.invite_input_word, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Holds the pages and their tab titles in two parallel lists that addFragment() keeps the same
     * length, so index i gives both a page and its title.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();


        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Both lists are cleared together so they stay aligned.
         */
        public void removeAllFragment() {
            mFragmentTitleList.clear();
            mFragmentList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged(), so
         * pages are rebuilt rather than reused.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * Runs the suggestion query off the UI thread. The query and its length are captured when the
     * task is built, so later typing does not change what this task searches.
     */
    public class LoadDataWordSearchAsyncTask extends AsyncTask<Void, Void, Void> {
        private String wordSearch;
        private int length;

        public LoadDataWordSearchAsyncTask(String wordSearch, int length) {
            this.wordSearch = wordSearch;
            this.length = length;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread inside execute(), so the list becomes visible at
            // once.
            lvWordSuggest.setVisibility(View.VISIBLE);
            lnContainLv.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (length > 0) {
                wordListSearch = wordSearchDatabase.getWordByStringSearch(wordSearch);
                // When nothing matches, the typed text itself is offered as the only suggestion;
                // for example, "xyz" gives one entry, "xyz".
                if (wordListSearch == null || wordListSearch.size() <= 0) {
                    wordListSearch = new ArrayList<>();
                    wordListSearch.add(new Word(wordSearch));
                }
            } else {
                // An empty query lists the search history instead.
                wordListSearch = historySearchDatabase.getAllWord();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // A null result leaves the previous adapter in place.
            if (wordListSearch != null) {
                wordSuggestAdapter = new WordSuggestAdapter(ResultAndSearchWordActivity.this, R.layout.item_lv_word_suggest, wordListSearch);
                lvWordSuggest.setAdapter(wordSuggestAdapter);
                wordSuggestAdapter.notifyDataSetChanged();
            }

        }
    }



    /**
     * Built on first use by playAudioOffline() and shut down in onDestroy().
     */
    TextToSpeech textToSpeech;
    /**
     * While false, every call to playAudioOffline() goes through engine setup again.
     */
    boolean isTTSReady = false;

    /**
     * Looks up a resource id by name; getIdentifier() returns 0 when no such resource exists, and
     * -1 is returned only if the call throws.
     */
    public int getResourceId(String pVariableName, String pResourcename, String pPackageName) {
        try {
            return getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * The first call creates the TextToSpeech engine behind a non-cancelable dialog. Once
     * initialisation succeeds, the method calls itself again to speak. If setLanguage() fails,
     * isTTSReady stays false and the next call shuts that engine down and builds another.
     */
    public void playAudioOffline(final String w, final String lang) {
        // On API 21 and later, the four-argument speak() takes an utterance id, and a random UUID
        // gives each call its own. QUEUE_FLUSH drops anything still being spoken.
        if (isTTSReady && textToSpeech != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech.speak(w, TextToSpeech.QUEUE_FLUSH, null, UUID.randomUUID().toString());
            } else {
                textToSpeech.speak(w, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else {
            // The dialog is closed at the start of onInit() on both success and error, so it never
            // outlasts initialisation.
            final ProgressDialog dialog = new ProgressDialog(ResultAndSearchWordActivity.this);
            dialog.setMessage(getResources().getString(R.string.init_offline_text_to_speach));
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setIndeterminate(true);
            dialog.setProgressNumberFormat(null);
            dialog.setProgressPercentFormat(null);
            dialog.setCancelable(false);

            dialog.show();
            if (textToSpeech != null)
                textToSpeech.shutdown();
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    dialog.dismiss();
                    if (status == TextToSpeech.ERROR) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.speech_not_supported), Toast.LENGTH_LONG).show();
                    } else {
                        // Codes other than the five mapped here, such as "vi", fall back to
                        // English.
                        Locale locale = Locale.ENGLISH;
                        if (lang.equals("zh"))
                            locale = Locale.CHINESE;
                        else if (lang.equals("de"))
                            locale = Locale.GERMAN;
                        else if (lang.equals("fr"))
                            locale = Locale.FRENCH;
                        else if (lang.equals("ko"))
                            locale = Locale.KOREAN;
                        else if (lang.equals("ja"))
                            locale = Locale.JAPANESE;


                        int result = textToSpeech.setLanguage(locale);

                        // Only LANG_MISSING_DATA and LANG_NOT_SUPPORTED count as failure; other
                        // results, such as LANG_COUNTRY_AVAILABLE, are accepted.
                        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                            isTTSReady = true;
                            // A rate below 1.0 slows the speech down.
                            textToSpeech.setSpeechRate(0.6f);
                            // Because isTTSReady is now true, this call speaks instead of starting
                            // initialisation again.
                            playAudioOffline(w, lang);
                        }
                    }
                }
            });
        }
    }


}
