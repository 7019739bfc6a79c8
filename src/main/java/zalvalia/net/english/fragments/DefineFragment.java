/*
 * Shows the meanings of the searched word held in the static wordSearch. A background thread looks
 * the word up in two bundled dictionary databases, saves each hit to the search history, and posts
 * it to a main-thread Handler, which inflates one WebView card per dictionary. If neither
 * dictionary has the word, it sets langFrom and langTo based on whether the word is plain ASCII,
 * then runs an online translation task that fills a separate panel. When the saved language
 * shortcut is "vi", it also fetches user-written definitions from a server and shows them as cards
 * with rate and flag buttons, followed by an entry for adding a new definition.
 */
package zalvalia.net.english.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import zalvalia.net.english.R;
import zalvalia.net.english.activitys.ResultAndSearchWordActivity;
import zalvalia.net.english.activitys.TranslateWordActivity;
import zalvalia.net.english.activitys.UserAddDefineActivity;
import zalvalia.net.english.audio.PlayAudio;
import zalvalia.net.english.audio.PlayAudioMyServer;
import zalvalia.net.english.constants.CheckNetWork;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.constants.Encrypt;
import zalvalia.net.english.constants.Utils;
import zalvalia.net.english.databases.EnToNationDatabase;
import zalvalia.net.english.databases.HistorySearchDatabase;
import zalvalia.net.english.obj.DatabaseInfor;
import zalvalia.net.english.translate.Translate;
import zalvalia.net.english.webview.MethodWebView;
import zalvalia.net.english.webview.MyWebViewClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content is appended to lnParent in a fixed order: dictionary cards first, because their messages
 * are queued before the user-definition task starts, then user definitions, then the add entry.
 * The online translation panel is a separate view.
 */
public class DefineFragment extends Fragment {

    /**
     * Shared through static fields. wordSearch must be set by another class before onCreateView,
     * because every lookup and request here reads it. wordMean and wordLang are reset to "" on
     * each lookup, then hold the last dictionary hit's raw HTML (before any restyling) and its
     * source language.
     */
    public static String wordSearch, wordMean, wordLang;
    private List<DatabaseInfor> databaseInforList;
    private RelativeLayout rlTranslateOnline;
    private String textCopy;
    private Handler handler;
    private LinearLayout lnParent;
    /**
     * isAutoSpeaker is read from preferences in create. isSpeakerFirst marks only the first
     * dictionary hit of a lookup as eligible for automatic playback.
     */
    private boolean isAutoSpeaker, isSpeakerFirst;
    /**
     * The "vi" initial value is replaced in onCreateView by the saved preference, which defaults
     * to "en". The value decides which language a non-ASCII word is assumed to be, and whether
     * user definitions are fetched at all.
     */
    private String languageShortcut = "vi";
    private LinearLayout llTranslateOnline, llMore;
    private ImageView ivSpeakerOnline;
    private TextView tvMeanTranslate;
    private ProgressBar progressBar;
    /**
     * Rebuilt for every sentence of a translation response, so only the last sentence's value
     * survives. translit is wrapped in <br> tags and shown in italics.
     */
    private String translit = "";
    private String sourceTranslit = "";
    private int lengJson;
    private PlayAudio playAudio;
    private PlayAudioMyServer playAudioMyServer;
    /**
     * Written by the worker thread's fallback branch and by speakerWord. TranslateAsynctask reads
     * both, so they must be set before that task executes.
     */
    private String langTo, langFrom;

    /**
     * Becomes true once any dictionary returns a meaning. It chooses between online translation
     * and no translation, and is passed to the user-definition request.
     */
    private boolean isHaveData=false;
    /**
     * Takes no arguments; the word reaches the new fragment only through the static wordSearch.
     */
    public static Fragment addFragment(){
        return new DefineFragment();
    }

    /**
     * Loaded in onCreateView before create runs, because the worker thread and every task read
     * preferences through this field.
     */
    private SharedPreferences sharedPreferences;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_define, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        languageShortcut = sharedPreferences.getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "en");
        create(view);
        events();
        return view;
    }

    /**
     * Binds the views, builds the result Handler, and starts the lookup thread. The handler must
     * exist before the thread starts, because the thread posts to it.
     */
    private void create(View view) {
        lnParent = view.findViewById(R.id.layout_parrent);
        tvMeanTranslate = view.findViewById(R.id.tv_mean_translate);
        llTranslateOnline = view.findViewById(R.id.ll_translate_online);
        ivSpeakerOnline = view.findViewById(R.id.iv_speaker);
        progressBar = view.findViewById(R.id.pb_load_translate_online);
        rlTranslateOnline = view.findViewById(R.id.rl_translate_online);
        llMore = view.findViewById(R.id.ll_more);


        isAutoSpeaker = sharedPreferences.getBoolean(Constants.SHARED_SWITCH_AUTO_SPEAK, false);
        isHaveData=false;
            // The online panel stays hidden until TranslateAsynctask finishes and makes it
            // visible.
            llTranslateOnline.setVisibility(View.GONE);
        playAudio = new PlayAudio();
        playAudioMyServer = new PlayAudioMyServer();
        // Created with no explicit looper inside onCreateView, so it uses the main thread's looper
        // and may touch views. Each message carries one dictionary hit and becomes one card.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();//lấy dữ liệu truyền đến Bundle
                // Hides the online-translation loader as soon as any dictionary result arrives.
                rlTranslateOnline.setVisibility(View.GONE);
                String html = bundle.getString(Constants.BUNDLE_WORD_MEAN_FROM_FRAGMENT_DEFINE);//lấy chuỗi html dịch nghĩa của từ
                String dictionaryName = bundle.getString(Constants.BUNDLE_TAG_NAME);//lấy chuỗi tên từ điển
                String lang = bundle.getString(Constants.BUNDLE_LANGUAGE_FROM, "en");//lấy mã ngôn ngữ từ điển
                // Plays automatically only when three things hold: the message is the lookup's
                // first hit, the auto-speak preference is on, and the activity's isSpeaker flag is
                // set. Online, English goes to playAudioMyServer and other languages go to
                // playAudio, and both branches clear isSpeaker. Offline, the host activity's own
                // player is used; this cast requires the host to be ResultAndSearchWordActivity.
                if (bundle.getString(Constants.BUNDLE_SPEAKER) != null && isAutoSpeaker && ResultAndSearchWordActivity.isSpeaker) {//phát âm thanh
                    boolean isOnline = CheckNetWork.isOnline(getActivity());
                    if (isOnline) {
                        if (lang.equalsIgnoreCase("en")) {
                            playAudioMyServer.PlayAudio(getActivity(), wordSearch, lang);
                            ResultAndSearchWordActivity.isSpeaker = false;
                        } else {
                            playAudio.playAudio(getActivity(), wordSearch, lang);
                            ResultAndSearchWordActivity.isSpeaker = false;
                        }
                    } else {
                        ResultAndSearchWordActivity activity = ((ResultAndSearchWordActivity) getActivity());
                        activity.playAudioOffline(wordSearch, lang);
                    }
                }
                // Any failure while building the card is printed and the card is dropped. For
                // example, getActivity() returns null once the fragment is detached, so
                // getLayoutInflater throws here.
                try {
                    // Each card gets its own full-width vertical wrapper before it is added to
                    // lnParent.
                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View view = inflater.inflate(R.layout.item_tag_word_mean, null);
                    WebView webView = view.findViewById(R.id.webview);//lấy control webview đã đặt sẵn trong file xml
                    TextView textView = view.findViewById(R.id.tv_name_tag);
                    ImageView ivSpeaker = (ImageView) view.findViewById(R.id.iv_speaker);
                    RelativeLayout rlProgress = view.findViewById(R.id.rl_progress);
                    // JavaScript and the custom WebViewClient are enabled only when the activity's
                    // auto-translate flag is on; otherwise the WebView keeps its defaults.
                    if (ResultAndSearchWordActivity.isAutoTranslate) {
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebViewClient(new MyWebViewClient(new MethodWebView(getActivity())));
                    }
                    // The card's progress overlay is visible while loading is below 100 and is
                    // hidden at exactly 100.
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            if (newProgress < 100)
                                rlProgress.setVisibility(View.VISIBLE);
                            if (newProgress == 100) {
                                rlProgress.setVisibility(View.GONE);
                            }
                        }
                    });
                    textView.setText(dictionaryName);
                    // Loaded as UTF-8 text/html with an empty base URL, after
                    // MethodWebView.getHtml has wrapped the meaning.
                    webView.loadDataWithBaseURL("", new MethodWebView(getActivity()).getHtml(html), "text/html", "UTF-8", null);
                    // Each card's speaker plays the word in that dictionary's source language,
                    // captured in lang, while SpeakerAsyncTask turns the icon orange.
                    ivSpeaker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SpeakerAsyncTask asyncTask = new SpeakerAsyncTask(ivSpeaker, lang);
                            asyncTask.execute();
                        }
                    });
                    linearLayout.addView(view);
                    lnParent.addView(linearLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Database reads and history writes stay off the main thread, and results reach the UI
        // only through handler messages. Both AsyncTasks are executed from this thread, so their
        // onPreExecute runs here, while onPostExecute still runs on the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the list with the two fixed dictionaries, English to Vietnamese first.
                readFileJson();
                wordMean = "";
                wordLang = "";
                //Kiểm tra nếu có cơ sở dữ liệu thì thêm vào
                if (databaseInforList.size() > 0 && wordSearch != null) {
                    // Reset per lookup, so the speaker key goes only on the first message sent.
                    isSpeakerFirst = true;
                    String html[] = new String[databaseInforList.size()];
                    for (int i = 0; i < databaseInforList.size(); i++) {
                        DatabaseInfor item = databaseInforList.get(i);
                        // A database that fails to open or query is skipped, leaving html[i] null,
                        // and the next one is tried.
                        try {
                            EnToNationDatabase enToNationDatabase = new EnToNationDatabase(getActivity(), item.getDbName());
                            html[i] = enToNationDatabase.getWordMeanByName(wordSearch.trim());
                        } catch (Exception e) {
                            continue;
                        }
                        if (html[i] != null) {
                                // Deleting before adding keeps one history row per word, inserted
                                // at position 0. If both dictionaries hit, the second write
                                // replaces the first, so the history ends up holding the
                                // vi_en_full meaning with language "vi".
                                HistorySearchDatabase database = new HistorySearchDatabase(getContext());
                                database.deleteWordByName(wordSearch);
                                database.addWord(0,wordSearch,html[i],item.getLanguageCodeFrom());


                                wordMean = html[i];
                                wordLang = item.getLanguageCodeFrom();
                                isHaveData=true;
                            Bundle bundle = new Bundle();
                            Message message = handler.obtainMessage();
                            // Only for database names containing "ed" whose HTML has bold spans.
                            // Those spans become blue spans with class m, each preceded by a div
                            // with class mg. The green colour becomes orange with class ub, and
                            // the result is wrapped by getHtml.
                            if (item.getDbName().contains("ed") && html[i].contains("<span style='font-weight:bold'")) {
                                html[i] = html[i].replace("<span style='font-weight:bold'", "<div class=\"mg\"></div><span style='color:#2979FF' class=\"m\"");
                                html[i] = html[i].replace("#007000'", "#FFAB40' class=\"ub\" ");
                                html[i] = new MethodWebView(getActivity()).getHtml(html[i]);
                            }
                            bundle.putString(Constants.BUNDLE_WORD_MEAN_FROM_FRAGMENT_DEFINE, html[i]);//đưa dữ liệu dịch nghĩa từ vào thẻ Bundle bằng chuỗi html
                            bundle.putString(Constants.BUNDLE_TAG_NAME, item.getDisplayName());//đưa tên đầy đủ vào thẻ Bundle
                            bundle.putString(Constants.BUNDLE_LANGUAGE_FROM, item.getLanguageCodeFrom());//đưa mã ngôn ngữ vào thẻ Bundle
                            // Only the first hit gets the speaker key; the flag is then cleared
                            // for the rest of the loop.
                            if (isSpeakerFirst) {
                                bundle.putString(Constants.BUNDLE_SPEAKER, Constants.BUNDLE_SPEAKER);
                                isSpeakerFirst = false;
                            }
                            message.setData(bundle);
                            // Messages are queued in database order, so cards appear in that
                            // order.
                            handler.sendMessage(message);//bắn dữ liệu tới mainthread
                        }
                    }
                }

                //kiểm tra từ trên là ngôn ngữ mấy
                if (!isHaveData) {
                    // Fallback used when no dictionary had the word. An ASCII-only word is treated
                    // as English and translated into the saved language (default "vi"). Any other
                    // word is translated from languageShortcut into English. "zh" becomes "zh-CN"
                    // on either side. For example, "hello" with the preference "zh" goes from "en"
                    // to "zh-CN", and "chào" with the shortcut "vi" goes from "vi" to "en".
                    if (isAscii(wordSearch)) {
                        langFrom = "en";
                        langTo = sharedPreferences.getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "vi");
                        if (langTo.equalsIgnoreCase("zh")) {
                            langTo += "-CN";
                        }
                    } else {
                        langFrom = languageShortcut;
                        if (langFrom.equalsIgnoreCase("zh")) {
                            langFrom += "-CN";
                        }
                        langTo = "en";
                    }
                        TranslateAsynctask translateAsynctask = new TranslateAsynctask(wordSearch);
                        translateAsynctask.execute();
                }
                try {
                    // User definitions are requested only for the "vi" shortcut. The task takes a
                    // snapshot of isHaveData now, after every dictionary lookup has finished.
                    if (languageShortcut.equals("vi")) {
                        GetUserDefineAsynctask asynctask = new GetUserDefineAsynctask(isHaveData);
                        asynctask.execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // The thread runs independently of the fragment's lifecycle; its tasks and messages
            // may arrive after the view is gone.
            thread.start();//bắt đầu tiến trình thread
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void events() {
        ivSpeakerOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakerWord();
            }
        });
        // Opens TranslateWordActivity with the current word.
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),TranslateWordActivity.class);
                intent.putExtra(Constants.EXTRA_WORD_TRANSLATE,wordSearch);
                startActivity(intent);
            }
        });
    }

    /**
     * Applies the same ASCII rule as the lookup fallback. A non-ASCII word takes its language from
     * ResultAndSearchWordActivity.languageShortcut rather than from this fragment's field. The
     * word is spoken in langFrom, so "hello" is spoken as "en". The shared langFrom and langTo are
     * overwritten as a side effect.
     */
    private void speakerWord() {
        try {
            if (isAscii(wordSearch)) {
                langFrom = "en";
                langTo = sharedPreferences.getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "vi");
                if (langTo.equalsIgnoreCase("zh")) {
                    langTo += "-CN";
                }
            } else {
                langFrom = ResultAndSearchWordActivity.languageShortcut;
                if (langFrom.equalsIgnoreCase("zh")) {
                    langFrom += "-CN";
                }
                langTo = "en";
            }

            SpeakerAsyncTask asyncTask = new SpeakerAsyncTask(ivSpeakerOnline, langFrom);
            asyncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when every character can be encoded as US-ASCII: "hello" gives true and "café"
     * gives false. Any exception also gives true, so the word is handled as English.
     */
    public boolean isAscii(String word) {
        try {
            CharsetEncoder asciiEncoder = Charset.forName("US-ASCII").newEncoder();
            return asciiEncoder.canEncode(word);
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Plays the word in one language. The icon is orange while the task runs and blue afterwards.
     * Online playback runs in the background; offline returns "error" so onPostExecute can use the
     * activity's offline player on the main thread.
     */
    protected class SpeakerAsyncTask extends AsyncTask<Void, Void, String> {
        private ImageView ivSpeaker;
        private String language;

        public SpeakerAsyncTask(ImageView imageView, String language) {
            this.ivSpeaker = imageView;
            this.language = language;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ivSpeaker.setImageResource(R.drawable.iv_speaker_orange);
        }

        @Override
        protected String doInBackground(Void... voids) {
            boolean isOnline = CheckNetWork.isOnline(getActivity());
            if (isOnline) {
                if (language.equalsIgnoreCase("en")) {
                    playAudioMyServer.PlayAudio(getActivity(), wordSearch, language);
                    ResultAndSearchWordActivity.isSpeaker = false;
                } else {
                    playAudio.playAudio(getActivity(), wordSearch, language);
                    ResultAndSearchWordActivity.isSpeaker = false;
                }
                // Keeps the orange icon visible for at least 500 ms after the play call returns.
                SystemClock.sleep(500);
            } else {
                return "error";
            }

            return "ok";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The cast requires the host to be ResultAndSearchWordActivity. The catch prints
                // any failure here.
                if (s.equals("error")) {
                    ((ResultAndSearchWordActivity) getActivity()).playAudioOffline(wordSearch, language);
                }
                ivSpeaker.setImageResource(R.drawable.iv_speaker_blue);
                // Cleared in every case, so a manual play also stops pending automatic playback.
                ResultAndSearchWordActivity.isSpeaker = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds HTML from the JSON that Translate.connectToServer returns for langFrom to langTo. The
     * text travels through the textDisplay field; doInBackground always returns null.
     */
    protected class TranslateAsynctask extends AsyncTask<String, Void, String> {
        private String text = "";
        String textDisplay = "";

        public TranslateAsynctask(String text) {
            this.text = text;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When wordSearch is non-empty at execution time, it replaces the text given to the
            // constructor.
            if (wordSearch != null && wordSearch.length() > 0) {
                text = wordSearch;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String jsontext = Translate.connectToServer(getActivity(), text, true, langFrom, langTo);

            try {
                JSONObject jobj = new JSONObject(jsontext);
                JSONArray mainArray = jobj.getJSONArray("sentences");
                String dictContent = "";
                String transContent = "";
                // Each sentence's non-empty trans is appended. For sentences [{"trans":"xin
                // "},{"trans":"chào","translit":"x"}], transContent becomes "xin chào" and
                // translit becomes "<br>x<br>", since only the last sentence's translit is kept.
                for (int i = 0; i < mainArray.length(); i++) {
                    JSONObject jsonobject = mainArray.getJSONObject(i);
                    String trans = jsonobject.optString("trans");
                    if (trans.length() > 0) {
                        transContent += trans;
                    }

                    textCopy = transContent;
                    String srcTranslit = jsonobject.optString("src_translit");
                    sourceTranslit = "";
                    if (srcTranslit.length() > 0) {
                        sourceTranslit = "<br>" + srcTranslit;
                    }
                    String translitText = jsonobject.optString("translit");
                    translit = "";
                    if (translitText.length() > 0) {
                        translit = "<br>" + translitText + "<br>";
                    }
                }

                // The optional dict block lists each part of speech as a grey italic label, then
                // one line per entry: the word, then its reverse translations, each followed by ",
                // ". For pos "noun" with entry "chào" and reverse translations ["hello","hi"], the
                // result is "(noun)" and then "chào: hello, hi, ".
                JSONArray dictArray = jobj.optJSONArray("dict");
                if (dictArray != null && dictArray.length() > 0) {
                    dictContent += "<br>Orther:<br>";
                    for (int i = 0; i < dictArray.length(); i++) {
                        JSONObject jsonobject = dictArray.getJSONObject(i);
                        String pos = jsonobject.optString("pos");
                        if (pos.length() > 0) {
                            dictContent += "<font color = '#727272'><i>(" + pos + ")</i></font><br>";
                        }
                        JSONArray entryArray = jsonobject.optJSONArray("entry");
                        for (int i2 = 0; entryArray != null && i2 < entryArray.length(); i2++) {
                            JSONObject jsonobject2 = entryArray.getJSONObject(i2);
                            dictContent += jsonobject2.optString("word") + ": <font color = '#727272'>";
                            JSONArray entryArray2 = jsonobject2.optJSONArray("reverse_translation");
                            for (int i3 = 0; entryArray2 != null && i3 < entryArray2.length(); i3++) {
                                String translation = entryArray2.get(i3).toString();
                                dictContent += translation + ", ";
                            }
                            dictContent += "</font><br>";
                        }
                        dictContent += "<br>";
                    }
                }
                // Final order: translation, then italic transliteration, then the dict block.
                textDisplay = transContent + "<br><i>" + translit + "</i>" + dictContent;
            } catch (JSONException ex) {
                ex.printStackTrace();
                try {
                    if (CheckNetWork.isOnline(getContext())) {
                        textDisplay = getString(R.string.error_tryagain);
                    } else {
                        textDisplay = getString(R.string.not_network);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Automatic speech after translation needs both the preference and the activity's
                // isSpeaker flag.
                if (isAutoSpeaker && ResultAndSearchWordActivity.isSpeaker) {
                    speakerWord();
                }
                // Html.fromHtml renders the built markup. Failures such as detached views are
                // ignored silently.
                tvMeanTranslate.setText(Html.fromHtml(textDisplay));
                llTranslateOnline.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Builds a new list of two fixed dictionaries, English to Vietnamese then Vietnamese to
     * English. This order sets the card order and decides which hit carries the speaker key.
     */
    private void readFileJson() {
        databaseInforList = new ArrayList<>();
        try {
            DatabaseInfor infor = new DatabaseInfor();
            infor.setDbName("en_vi_full");
            infor.setDisplayName("Anh - Việt");
            infor.setLanguageCodeFrom("en");
            infor.setLanguageCodeTo("vi");
            databaseInforList.add(infor);

            infor = new DatabaseInfor();
            infor.setDbName("vi_en_full");
            infor.setDisplayName("Việt - Anh");
            infor.setLanguageCodeFrom("vi");
            infor.setLanguageCodeTo("en");
            databaseInforList.add(infor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports the user definition whose id is stored in tvRate's tag. The request URL is the
     * decrypted base link plus task, id and tk. tk is Utils.getTK() joined by "." to a signature
     * over the id.
     */
    protected class FlagAsystask extends AsyncTask<Void, Void, String> {
        TextView tvRate;

        FlagAsystask(TextView textView) {
            tvRate = textView;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "";
            String line;
            try {
                String id = "&id=" + tvRate.getTag();
                String tk = "&tk=" + Utils.getTK() + "." + Utils.getSign(getContext(), tvRate.getTag() + "");
                URL url = new URL(Encrypt.Decrypt(getContext(), Constants.LINK_DEFINE) + "task=report_define" + id + tk);//tạo link truyền dữ liệu
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000); //Thời gian đọc dữ liệu 10s
                conn.setConnectTimeout(15000);//Thời gian để thiết lập kết nối đến server
                conn.setRequestProperty("User-Agent", getActivity().getPackageName());
                conn.connect();
                // Lines are joined without separators, so a response of "1\n" reads as "1".
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));//tiến hành đọc dữ liệu từ server
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only an exact "1" counts as success.
            if (result.equals("1")) {
                Toast.makeText(getContext(), getString(R.string.define_flag), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), getString(R.string.add_define_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same request shape as FlagAsystask, but with task rate_define.
     */
    protected class RateAsystask extends AsyncTask<Void, Void, String> {
        TextView tvRate;

        RateAsystask(TextView textView) {
            tvRate = textView;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "";
            String line;
            try {
                String id = "&id=" + tvRate.getTag();
                String tk = "&tk=" + Utils.getTK() + "." + Utils.getSign(getContext(), tvRate.getTag() + "");
                URL url = new URL(Encrypt.Decrypt(getContext(), Constants.LINK_DEFINE) + "task=rate_define" + id + tk);//tạo link truyền dữ liệu
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000); //Thời gian đọc dữ liệu 10s
                conn.setConnectTimeout(15000);//Thời gian để thiết lập kết nối đến server
                conn.setRequestProperty("User-Agent", getActivity().getPackageName());
                conn.connect();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));//tiến hành đọc dữ liệu từ server
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // On "1", the shown count is incremented (for example "4" becomes "5"). The key
            // PREF_RATE_DEFINE + languageShortcut + id is then stored as true, and the rate button
            // checks that key to refuse a second rating.
            if (result.equals("1")) {
                Toast.makeText(getContext(), getString(R.string.define_rate), Toast.LENGTH_LONG).show();
                tvRate.setText((Integer.parseInt(tvRate.getText().toString()) + 1) + "");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(Constants.PREF_RATE_DEFINE + languageShortcut + tvRate.getTag(), true);
                editor.commit();
            } else {
                Toast.makeText(getContext(), getString(R.string.add_define_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches user definitions for wordSearch with lang, word, have and tk parameters; tk is
     * signed over the raw word. The reply is expected to be a JSON array of objects with name,
     * rate, id and define.
     */
    protected class GetUserDefineAsynctask extends AsyncTask<Void, Void, String> {
        /**
         * A copy taken at construction, separate from the fragment's field of the same name.
         */
        boolean isHaveData=false;

        GetUserDefineAsynctask(boolean isHaveData){
            this.isHaveData=isHaveData;
        }
        @Override
        protected String doInBackground(Void... voids) {
            String result = "";
            String line;
            try {
                String lang = "&lang=" + languageShortcut;
                // the word is user input, so it is encoded before going into the query
                String word = "&word=" + URLEncoder.encode(String.valueOf(wordSearch), "UTF-8");
                String have = "&have=" + isHaveData;
                // The signature is computed over the unencoded word, while the query carries the
                // encoded one.
                String tk = "&tk=" + Utils.getTK() + "." + Utils.getSign(getContext(), wordSearch);

                URL url = new URL(Encrypt.Decrypt(getContext(), Constants.LINK_DEFINE) + "task=get_define" + lang + word + have + tk);//tạo link truyền dữ liệu
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000); //Thời gian đọc dữ liệu 10s
                conn.setConnectTimeout(15000);//Thời gian để thiết lập kết nối đến server
                conn.setRequestProperty("User-Agent", getActivity().getPackageName());
                conn.connect();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));//tiến hành đọc dữ liệu từ server
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Incremented at the start of each array element. A failure while building a card
                // ends the loop, and the count stops at the elements already started.
                int indext = 0;
                // A null activity throws here; the outer catch then skips everything, including
                // the add entry.
                LayoutInflater inflater = getActivity().getLayoutInflater();
                // For an empty or failed response, no cards are built, and the add entry is still
                // shown because indext stays 0.
                if (result != null && !result.equals("")) {
                    try {
                        JSONArray mainArray = new JSONArray(result);//ghi dữ liệu json vào đối tượng JSONArray
                        for (int i = 0; i < mainArray.length(); i++) {
                            indext++;
                            JSONObject jsonobject = mainArray.getJSONObject(i);
                            LinearLayout linearLayout = new LinearLayout(getActivity());
                            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            View view = inflater.inflate(R.layout.item_user_define, null);
                            WebView webView = view.findViewById(R.id.webview);//lấy control webview đã đặt sẵn trong file xml
                            TextView tvNameTag = view.findViewById(R.id.tv_name_tag);
                            TextView tvRate = view.findViewById(R.id.tv_rate_nums);
                            ImageView ivRate = (ImageView) view.findViewById(R.id.iv_rate);
                            ImageView ivFlag = (ImageView) view.findViewById(R.id.iv_flag);
                            RelativeLayout rlProgress = view.findViewById(R.id.rl_progress);
                            if (ResultAndSearchWordActivity.isAutoTranslate) {
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.setWebViewClient(new MyWebViewClient(new MethodWebView(getActivity())));
                            }
                            webView.setWebChromeClient(new WebChromeClient() {
                                @Override
                                public void onProgressChanged(WebView view, int newProgress) {
                                    if (newProgress < 100)
                                        rlProgress.setVisibility(View.VISIBLE);
                                    if (newProgress == 100) {
                                        rlProgress.setVisibility(View.GONE);
                                    }
                                }
                            });
                            tvNameTag.setText(getString(R.string.define_by) + " " + jsonobject.optString("name"));
                            tvRate.setText(jsonobject.optString("rate"));
                            // The tag carries the definition id that RateAsystask, FlagAsystask
                            // and the rate preference key all read.
                            tvRate.setTag(jsonobject.optString("id"));
                            String define = jsonobject.optString("define");
                            // Users write plain text: it is escaped, and only the form's <br> line
                            // breaks stay markup.
                            define = new MethodWebView(getActivity()).getHtml(TextUtils.htmlEncode(define).replace("&lt;br&gt;", "<br>"));
                            // For a define of "a<br>b<i>", the WebView receives "a<br>b&lt;i&gt;"
                            // inside getHtml's wrapper, so only the break renders as markup.
                            webView.loadDataWithBaseURL("", define, "text/html", "UTF-8", null);
                            ivRate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reads the per-language, per-id key that RateAsystask writes
                                    // after a successful rating.
                                    boolean isRate = sharedPreferences.getBoolean(Constants.PREF_RATE_DEFINE + languageShortcut + tvRate.getTag(), false);
                                    if (isRate) {
                                        Toast.makeText(getContext(), getString(R.string.define_again), Toast.LENGTH_LONG).show();
                                    } else {
                                        RateAsystask rateTask = new RateAsystask(tvRate);
                                        rateTask.execute();
                                    }
                                }
                            });
                            // Flagging has no local guard and sends a request on every tap.
                            ivFlag.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FlagAsystask asystask = new FlagAsystask(tvRate);
                                    asystask.execute();

                                }
                            });

                            linearLayout.addView(view);
                            lnParent.addView(linearLayout);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The add entry is appended after the cards only when fewer than ten definitions
                // were processed. Three definitions show it; ten hide it.
                if (indext < 10) {
                    try {
                        View view = inflater.inflate(R.layout.item_add_define, null);
                        TextView tvAddDefine = view.findViewById(R.id.tv_add);
                        tvAddDefine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), UserAddDefineActivity.class);
                                // UserAddDefineActivity receives the word under the literal key
                                // "WORD".
                                intent.putExtra("WORD", wordSearch);
                                startActivity(intent);
                            }
                        });
                        lnParent.addView(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }

}
