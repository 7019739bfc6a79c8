/*
 * Shows a floating quick-search window as an activity. Its size and position come from intent
 * extras, and it holds a search box, a suggestion list and tabbed result pages. Focusing or typing
 * in the box starts LoadDataWordSearchAsyncTask, which fills the suggestion list from the word
 * database, or from search history when the text is empty. Picking a suggestion relaunches this
 * activity with that word and the current window geometry, and the new instance builds its tabs in
 * updateResult; those fragments read their content from static fields set just before each one is
 * added. Touch handlers move or resize the window by rewriting its LayoutParams, and onStop always
 * finishes the activity, starting ScreenQuickSearchService again unless isFinishService was set.
 */
package zalvalia.net.english.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import zalvalia.net.english.MainActivity;
import zalvalia.net.english.R;
import zalvalia.net.english.adapters.WordSuggestAdapter;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.databases.EnEnDatabase;
import zalvalia.net.english.databases.EngDictDatabase;
import zalvalia.net.english.databases.ExampleDatabase;
import zalvalia.net.english.databases.HistorySearchDatabase;
import zalvalia.net.english.databases.SpecializedDatabase;
import zalvalia.net.english.databases.WordSearchDatabase;
import zalvalia.net.english.fragments.DefineEnEnFragment;
import zalvalia.net.english.fragments.DefineFragment;
import zalvalia.net.english.fragments.ExampleFragment;
import zalvalia.net.english.fragments.GrammarFragment;
import zalvalia.net.english.fragments.RelativeWordFragment;
import zalvalia.net.english.fragments.SpecializedFragment;
import zalvalia.net.english.obj.Example;
import zalvalia.net.english.obj.Phrase;
import zalvalia.net.english.obj.Word;
import zalvalia.net.english.service.ScreenQuickSearchService;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the resize handle and the move area, and the onClick
 * override below only hides the menu. The real drag handling lives in the anonymous touch
 * listeners set up in events().
 */
@SuppressWarnings("ALL")
public class QuickSearchActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Window position copied from layoutParamsScreen just before a suggestion click relaunches the
     * activity. Because the fields are public and static, the last position stays readable from
     * other classes after this instance finishes.
     */
    public static int x;
    public static int y;
    private static final int TYPE_SCREEN = 0;
    private static final int TYPE_ICON = 1;
    /**
     * The window's own attributes object. Every move or resize writes into it and then pushes it
     * back with getWindow().setAttributes, so it always holds the current geometry.
     */
    private WindowManager.LayoutParams layoutParamsScreen;
    private WordSuggestAdapter wordSuggestAdapter;
    private String languageShortcut;
    private SharedPreferences sharedPreferences;
    private ExampleDatabase exampleDatabase;
    private EngDictDatabase engDictDatabase;
    private SpecializedDatabase specializedDatabase;
    private EnEnDatabase enEnDatabase;
    private WordSearchDatabase wordSearchDatabase;
    private HistorySearchDatabase historySearchDatabase;
    private int wordId;
    private Word word;
    /**
     * The single suggestion load that may be in flight. The focus and text listeners cancel it
     * before creating a replacement.
     */
    private LoadDataWordSearchAsyncTask asyncTask;
    private boolean isRemoveIcon;
    private LinearLayout lnContainIvMove;
    private String wordSearch;

    private EditText edSearch;
    private ImageView ivClearEditText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ListView lvWordSuggest;
    private List<String> listWordSuggest;
    private List<Word> wordList;
    /**
     * Only the value TYPE_SCREEN (0) lets the touch handlers move or resize the window. No code in
     * this class assigns the field, so it keeps its default of 0.
     */
    private int state;
    /**
     * Set by the search box's touch listener on ACTION_DOWN and ACTION_UP.
     */
    private long startTouchTime;
    private long endTouchTime;
    /**
     * Raw pointer position at ACTION_DOWN, shared by all three touch listeners; each new press
     * overwrites it before offsets are measured against it.
     */
    private float startRawX;
    private float startRawY;
    /**
     * Window origin at ACTION_DOWN, used by the move handlers to compute the new x and y.
     */
    private int startX;
    private int startY;
    private ImageView ivNavigation;
    private ImageView ivDrag;
    private ImageView ivMove;
    private LinearLayout lnMenu;
    private TextView tvOpenApp;
    private TextView tvMiniature;
    private TextView tvExit;
    /**
     * Set by Open app, Exit and the suggestion click so that the onStop that follows does not
     * start ScreenQuickSearchService.
     */
    private boolean isFinishService = false;
    /**
     * Window size captured when a resize drag begins; the offsets during the drag are added to
     * these values, not to the live size.
     */
    private int widthScreen;
    private int heightScreen;
    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // createScreen must run before events(), because events() attaches listeners to the views
        // that createScreen looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_quick_search);
        createScreen();
        events();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Example: Miniature calls finish() without setting the flag, so onStop starts the
        // service; Exit sets the flag first, so no service is started. Because finish() runs on
        // every stop, sending the window to the background also closes it.
        if (!isFinishService) {
            Intent intent = new Intent(this, ScreenQuickSearchService.class);
            startService(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // The first Back press only hides an open suggestion list; the default handling runs only
        // when the list is already hidden.
        if (lvWordSuggest.getVisibility() == View.VISIBLE) {
            lvWordSuggest.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_quick_search, menu);
        return true;
    }

    private void createScreen() {
        layoutParamsScreen = getWindow().getAttributes();
        layoutParamsScreen.width = (int) getResources().getDimension(R.dimen.height_screen);
        layoutParamsScreen.height = (int) getResources().getDimension(R.dimen.height_screen);
        layoutParamsScreen.gravity = Gravity.LEFT | Gravity.TOP;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        languageShortcut = sharedPreferences.getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "vi");
        // Position extras default to (20, 60). The size extras default to 0, which the check below
        // treats as missing.
        layoutParamsScreen.x = getIntent().getIntExtra(Constants.COORDINATES_X, 20);
        layoutParamsScreen.y = getIntent().getIntExtra(Constants.COORDINATES_Y, 60);
        layoutParamsScreen.width = getIntent().getIntExtra(Constants.WIDTH_SCREEN, 0);
        layoutParamsScreen.height = getIntent().getIntExtra(Constants.HEIGH_SCREEN, 0);

        // If either dimension is 0, both are replaced by the resource sizes. For example, an
        // intent that carries only a height still opens at the default width and the default
        // height.
        if (layoutParamsScreen.width == 0 || layoutParamsScreen.height == 0) {
            layoutParamsScreen.width = getResources().getDimensionPixelSize(R.dimen.width_screen);
            layoutParamsScreen.height = getResources().getDimensionPixelSize(R.dimen.height_screen);
        }

        getWindow().setAttributes(layoutParamsScreen);
        ResultAndSearchWordActivity.isAutoTranslate = false;

        // The pager gets an adapter only inside updateResult, so when there is no word extra the
        // tab area stays empty.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        lvWordSuggest = (ListView) findViewById(R.id.lv_word_suggest);
        edSearch = (EditText) findViewById(R.id.ed_search);
        ivClearEditText = (ImageView) findViewById(R.id.iv_clear_edittext);
        ivDrag = (ImageView) findViewById(R.id.iv_drag);
        ivMove = (ImageView) findViewById(R.id.iv_move);
        ivNavigation = (ImageView) findViewById(R.id.iv_navi);
        lnMenu = (LinearLayout) findViewById(R.id.ln_menu);
        tvOpenApp = (TextView) findViewById(R.id.tv_open_app);
        tvMiniature = (TextView) findViewById(R.id.tv_miniature);
        tvExit = (TextView) findViewById(R.id.tv_exit);
        lnContainIvMove = findViewById(R.id.ln_contain_ivmove);

        // The suggestion adapter is built from wordList; this list is only cleared, in
        // onPreExecute.
        listWordSuggest = new ArrayList<>();
        lnMenu.setVisibility(View.GONE);

        wordSearch = getIntent().getStringExtra(Constants.EXTRA_WORD_SEARCH);

        // All databases are opened before the word extra is handled, because updateResult queries
        // them right away.
        exampleDatabase = new ExampleDatabase(this);
        wordSearchDatabase = new WordSearchDatabase(getApplicationContext());
        historySearchDatabase = new HistorySearchDatabase(this);
        engDictDatabase = new EngDictDatabase(this);
        specializedDatabase = new SpecializedDatabase(this);
        enEnDatabase = new EnEnDatabase(this);

        String wordSearch = getIntent().getStringExtra(Constants.EXTRA_WORD_SEARCH);
        if (wordSearch != null) {
            updateResult(wordSearch);
        }

        // After updateResult has filled the box, the clear button shows and the move area hides.
        // With no word, the clear button stays hidden and the move area keeps its layout
        // visibility.
        if (edSearch.getText().toString().length() <= 0) {
            ivClearEditText.setVisibility(View.GONE);
        } else {
            ivClearEditText.setVisibility(View.VISIBLE);
            lnContainIvMove.setVisibility(View.GONE);
        }

    }

    private void events() {

        // Opens the main app and closes the floating window without starting the service again.
        tvOpenApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuickSearchActivity.this, MainActivity.class);
                startActivity(intent);
                isFinishService = true;
                finish();
            }
        });

        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFinishService = true;
                finish();
            }
        });

        // Closes the window without setting isFinishService, so onStop starts the floating service
        // again.
        tvMiniature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        edSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lnMenu.setVisibility(View.GONE);
            }
        });

        ivNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lnMenu.setVisibility(View.VISIBLE);
                lvWordSuggest.setVisibility(View.GONE);
                edSearch.clearFocus();
            }
        });

        // Gaining focus reloads suggestions for the current text; empty text makes the task list
        // search history instead.
        edSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (asyncTask != null) {
                        asyncTask.cancel(true);
                    }
                    asyncTask = new LoadDataWordSearchAsyncTask(edSearch.getText().toString(), edSearch.getText().toString().length());
                    asyncTask.execute();
                    lvWordSuggest.setVisibility(View.VISIBLE);
                    lnMenu.setVisibility(View.GONE);
                }
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Hides the list before each edit; onPreExecute of the task started in
                // onTextChanged shows it again.
                lvWordSuggest.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence != null && charSequence.length() > 0) {
                    ivClearEditText.setVisibility(View.VISIBLE);
                } else {
                    ivClearEditText.setVisibility(View.GONE);
                }
                // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so an older
                // query cannot replace the adapter after a newer one has started.
                if (asyncTask != null) {
                    asyncTask.cancel(true);
                }
                // Text set from code, such as setText in updateResult or the clear button, also
                // reaches this listener and starts a load.
                asyncTask = new LoadDataWordSearchAsyncTask(edSearch.getText().toString(), edSearch.getText().toString().length());
                asyncTask.execute();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ivClearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires onTextChanged with length 0, which loads history.
                // requestFocus also fires the focus listener when the box was not focused.
                edSearch.setText("");
                edSearch.requestFocus();
                view.setVisibility(View.GONE);
            }
        });

        lvWordSuggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking a suggestion does not build results in place. It starts a fresh
                // QuickSearchActivity carrying the word and the current x, y, width and height,
                // which createScreen reads back. isFinishService stops this instance's onStop from
                // starting the service, and overridePendingTransition(0, 0) removes the animation
                // so the window seems to stay put.
                lnContainIvMove.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);

                // position indexes wordList, the same list that onPostExecute handed to the
                // suggestion adapter.
                int wordId = wordList.get(position).getWordId();
                String wordSearch = wordList.get(position).getWord();

                Intent intent = new Intent(QuickSearchActivity.this, QuickSearchActivity.class);
                intent.putExtra(Constants.EXTRA_ID_WORD, wordId);
                intent.putExtra(Constants.EXTRA_WORD_SEARCH, wordSearch);
                x = layoutParamsScreen.x;
                y = layoutParamsScreen.y;
                intent.putExtra(Constants.COORDINATES_X, x);
                intent.putExtra(Constants.COORDINATES_Y, y);
                intent.putExtra(Constants.WIDTH_SCREEN, layoutParamsScreen.width);
                intent.putExtra(Constants.HEIGH_SCREEN, layoutParamsScreen.height);
                isFinishService = true;
                startActivity(intent);

                overridePendingTransition(0, 0);
                finish();
            }
        });

        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter or the Done action builds results in this instance. Returning false lets
                // the editor keep its default action handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    updateResult(edSearch.getText().toString());
                }
                return false;
            }
        });

        // Touching outside the window finishes the activity, and onStop then decides whether to
        // start the service.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(true);
        }

        // Dragging this handle resizes the floating window
        ivDrag.setOnClickListener(this);
        // Resizes the window: the new size is the start size plus the pointer offset. Example: a
        // 600×400 window dragged 40 px right and 30 px up becomes 640×370. If either side goes
        // below 0, both reset to the resource sizes. Returning false lets the view still deliver
        // the click that hides the menu.
        ivDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        widthScreen = layoutParamsScreen.width;
                        heightScreen = layoutParamsScreen.height;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        double offsetX = event.getRawX() - startRawX;
                        double offsetY = event.getRawY() - startRawY;

                        switch (state) {
                            case TYPE_SCREEN:
                                layoutParamsScreen.width = widthScreen + (int) offsetX;
                                layoutParamsScreen.height = heightScreen + (int) offsetY;
                                if (layoutParamsScreen.width < 0 || layoutParamsScreen.height < 0)
                                {
                                    layoutParamsScreen.width = getResources().getDimensionPixelSize(R.dimen.width_screen);
                                    layoutParamsScreen.height = getResources().getDimensionPixelSize(R.dimen.height_screen);
                                }
                                break;
                        }
                        getWindow().setAttributes(layoutParamsScreen);
                        break;
                }

                return false;
            }
        });

        // Dragging this area moves the floating window
        lnContainIvMove.setOnClickListener(this);
        // Moves the window: x = startX + offsetX and likewise for y. Example: startX 20 and a drag
        // of 100 px to the right give x = 120. Returning false keeps the click path to onClick
        // working.
        lnContainIvMove.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = layoutParamsScreen.x;
                        startY = layoutParamsScreen.y;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        double offsetX = event.getRawX() - startRawX;
                        double offsetY = event.getRawY() - startRawY;

                        switch (state) {
                            case TYPE_SCREEN:
                                layoutParamsScreen.x = startX + (int) offsetX;
                                layoutParamsScreen.y = startY + (int) offsetY;

                                if (layoutParamsScreen.width < 0 || layoutParamsScreen.height < 0)
                                {
                                    layoutParamsScreen.width = getResources().getDimensionPixelSize(R.dimen.width_screen);
                                    layoutParamsScreen.height = getResources().getDimensionPixelSize(R.dimen.height_screen);
                                }
                                break;
                        }
                        getWindow().setAttributes(layoutParamsScreen);
                        break;
                }
                return false;
            }
        });

        // Switching tabs closes the menu.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                lnMenu.setVisibility(View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Dragging on the search box also moves the window, with the same arithmetic as the move
        // area. Returning false leaves focus, cursor and typing to the EditText.
        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startTouchTime = event.getEventTime();
                        startX = layoutParamsScreen.x;
                        startY = layoutParamsScreen.y;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        double offsetX = event.getRawX() - startRawX;
                        double offsetY = event.getRawY() - startRawY;

                        switch (state) {
                            case TYPE_SCREEN:
                                layoutParamsScreen.x = startX + (int) offsetX;
                                layoutParamsScreen.y = startY + (int) offsetY;

                                if (layoutParamsScreen.width < 0 || layoutParamsScreen.height < 0)
                                {
                                    layoutParamsScreen.width = getResources().getDimensionPixelSize(R.dimen.width_screen);
                                    layoutParamsScreen.height = getResources().getDimensionPixelSize(R.dimen.height_screen);
                                }
                                break;
                        }
                        getWindow().setAttributes(layoutParamsScreen);
                        break;
                    case MotionEvent.ACTION_UP:
                        endTouchTime = event.getEventTime();
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Each call builds a new adapter. Fragments receive their data through static fields, which are
     * reset first, so that nothing of the previous word shows; each field must be set before its
     * addFragment call and before setAdapter below. Tabs appear in
     * the order they are added: Define, Grammar, Examples, Synonym, Specialized, En-En.
     */
    private void updateResult(String wordSearch) {
        ResultAndSearchWordActivity.resetValueFragment();
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        DefineFragment.wordSearch = wordSearch;
        adapter.addFragment(DefineFragment.addFragment(), getResources().getString(R.string.define));

        try {
            // If the lookup throws, the helper is recreated and wordId keeps the value from the
            // previous search.
            wordId = wordSearchDatabase.getWordByWordSearch(wordSearch);
        } catch (Exception exception) {
            wordSearchDatabase = new WordSearchDatabase(getApplicationContext());
            exception.printStackTrace();
        }

        // Only ids strictly between 0 and Constants.ID_ENGLISH get dictionary tabs; other ids go
        // to the example-text search below when a word was given.
        if (wordId > 0 && wordId < Constants.ID_ENGLISH) {
            List<Integer> grammarIds = engDictDatabase.getGrammarListIdByWordId(wordId);
            // The Grammar tab is added only when at least one grammar id exists.
            if (grammarIds != null && grammarIds.size() > 0) {
                int[] arrayGrammarId = new int[grammarIds.size()];
                for (int i = 0; i < grammarIds.size(); i++) {
                    arrayGrammarId[i] = grammarIds.get(i);
                }
                GrammarFragment.arrayGrammarId = arrayGrammarId;
                adapter.addFragment(GrammarFragment.addFragment(), getResources().getString(R.string.grammar));
            }
            List<Integer> exampleIds = exampleDatabase.getExampleIdByWordId(wordId);
            List<Integer> phraseIds = engDictDatabase.getPhraseIdByWordId(wordId);
            List<String> collocateList = engDictDatabase.getCollocateListByWordId(wordId);
            // The Examples tab is added when any of the three lists is non-null, even if all of
            // them are empty.
            if (exampleIds != null || phraseIds != null || collocateList != null) {

                if (exampleIds != null && exampleIds.size() > 0) {
                    int length = exampleIds.size();
                    int[] arrExamId = new int[length];

                    for (int i = 0; i < exampleIds.size(); i++) {
                        arrExamId[i] = exampleIds.get(i);
                    }
                    ExampleFragment.arrExamId = arrExamId;
                    if (length > 0) {
                        List<Example> exampleList = exampleDatabase.getExampleById(arrExamId);
                        if (exampleList != null && exampleList.size() > 0) {
                            for (int i = 0; i < exampleList.size(); i++) {
                                Example example = exampleList.get(i);
                                // Each example adds two HTML lines, the sentence and its
                                // translation, each wrapped in its own font color and appended to
                                // ExampleFragment.htmlExam.
                                String exam = "<font color=\"#2979FF\">" + example.getExam() + "</font>";
                                String translationExample = "<font color=\"#424242\">" + example.getTranslation() + "</font>";
                                ExampleFragment.htmlExam += exam + "<br>" + translationExample + "<br>";
                            }
                        }
                    }
                }

                if (phraseIds != null && phraseIds.size() > 0) {
                    int length = phraseIds.size();
                    int[] arrPhraseId = new int[length];
                    for (int i = 0; i < phraseIds.size(); i++) {
                        arrPhraseId[i] = phraseIds.get(i);
                    }
                    ExampleFragment.arrPhraseId = arrPhraseId;
                    if (length > 0) {
                        List<Phrase> phraseList = engDictDatabase.getPhraseSynonymAndPhrase(arrPhraseId);
                        if (phraseList != null) {
                            for (int i = 0; i < phraseList.size(); i++) {
                                // Each phrase adds its text and then its synonym, each followed by
                                // a line break. The color wrapper is applied once to the whole
                                // accumulated block after the loop.
                                ExampleFragment.htmlPhrase += phraseList.get(i).getPhrase() + "<br>" + phraseList.get(i).getPhraseSynonym() + "<br>";
                            }
                        }
                        ExampleFragment.htmlPhrase = "<font color=\"#424242\">" + ExampleFragment.htmlPhrase + "</font>";
                    }
                }

                if (collocateList != null) {
                    int length = collocateList.size();
                    String[] arrColloc = new String[length];
                    for (int i = 0; i < collocateList.size(); i++) {
                        arrColloc[i] = collocateList.get(i);
                    }

                    ExampleFragment.arrCollocate = arrColloc;
                    if (length > 0) {
                        // Collocates are joined with ", " and the last one ends with ".": ["make",
                        // "take"] becomes "make, take.", which is appended to htmlCollocate and
                        // then wrapped in a font tag.
                        for (int i = 0; i < length; i++) {
                            if (i == length - 1) {
                                ExampleFragment.htmlCollocate += arrColloc[i] + ".";
                                break;
                            } else {
                                ExampleFragment.htmlCollocate += arrColloc[i] + ", ";
                            }
                        }
                        ExampleFragment.htmlCollocate = "<font color=\"#424242\">" + ExampleFragment.htmlCollocate + "</font>";
                    }

                }

                adapter.addFragment(ExampleFragment.addFragment(), getResources().getString(R.string.exam));
            }


            // The Synonym tab is added whenever the list is non-null, even if it has no ids.
            List<Integer> posListId = engDictDatabase.getPosListIdByWordId(wordId);
            if (posListId != null) {
                int[] arrayPosId = new int[posListId.size()];
                for (int i = 0; i < posListId.size(); i++) {
                    arrayPosId[i] = posListId.get(i);
                }
                RelativeWordFragment.arrPosId = arrayPosId;
                adapter.addFragment(RelativeWordFragment.addFragment(), getResources().getString(R.string.synonym));
            }

            // The Specialized and En-En lookups use the searched text, not wordId, and each adds
            // its tab only when a meaning is found.
            String specializedWord = specializedDatabase.getWordMeanByName(wordSearch);
            if (specializedWord != null) {
                SpecializedFragment.wordMeanSpecialized = specializedWord;
                adapter.addFragment(SpecializedFragment.addFragment(), getResources().getString(R.string.specialized));
                adapter.notifyDataSetChanged();
            }

            String enEnWord = enEnDatabase.getWordMeanEnEnByName(wordSearch);
            if (enEnWord != null) {
                DefineEnEnFragment.wordMeanEnEn = enEnWord;
                adapter.addFragment(DefineEnEnFragment.addFragment(), getResources().getString(R.string.en_en));
            }
        } else if (wordSearch != null) {
            // Reached when there is text but no id in range: matching examples are collected with
            // checkExampleVietNamese, and the Examples tab is added whenever that list is
            // non-null.
            List<Example> exampleVietNamese = exampleDatabase.checkExampleVietNamese(wordSearch);
            if (exampleVietNamese != null) {
                for (int i = 0; i < exampleVietNamese.size(); i++) {
                    Example example = exampleVietNamese.get(i);
                    String exam = "<font color=\"#2979FF\">" + example.getExam() + "</font>";
                    String translationExample = "<font color=\"#424242\">" + example.getTranslation() + "</font>";
                    ExampleFragment.htmlExam += exam + "<br>" + translationExample + "<br>";
                }
                adapter.addFragment(ExampleFragment.addFragment(), getResources().getString(R.string.exam));
            }
        }
        // The adapter is attached only after every fragment is added. setupWithViewPager then
        // builds one tab per page, titled by getPageTitle.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // setText fires the TextWatcher, which starts a suggestion load; the lines after it hide
        // the list and drop focus.
        edSearch.setText(wordSearch);
        edSearch.setText(wordSearch);
        lvWordSuggest.setVisibility(View.GONE);
        edSearch.clearFocus();
    }

    @Override
    public void onClick(View view) {
        // Every branch, including the default, hides the menu. In events() this listener is
        // registered on the resize handle and the move area.
        switch (view.getId()) {
            case R.id.iv_move:
                lnMenu.setVisibility(View.GONE);
                break;

            case R.id.iv_drag:
                lnMenu.setVisibility(View.GONE);
                break;

            case R.id.ed_search:
                lnMenu.setVisibility(View.GONE);
                break;

            case R.id.tabs:
                lnMenu.setVisibility(View.GONE);
                break;

            default:
                lnMenu.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Loads the suggestion list off the UI thread. The outer wordList field holds the result, and
     * the item click later reads that same list by position.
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
            // Runs on the UI thread before the query: it clears the string list and shows the list
            // view.
            listWordSuggest.clear();
            lvWordSuggest.setVisibility(View.VISIBLE);
        }


        @Override
        protected Void doInBackground(Void... voids) {

            // length selects the source. Any text searches the word database, and if nothing
            // matches, a single Word built from the text is used so the typed text is still
            // offered. Empty text lists history.
            if (length > 0) {
                wordList = wordSearchDatabase.getWordByStringSearch(wordSearch);
                if (wordList == null || wordList.size() <= 0) {
                    wordList = new ArrayList<>();
                    wordList.add(new Word(wordSearch));
                }
            } else {
                wordList = historySearchDatabase.getAllWord();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null list, which can only come from the history branch, hides the suggestions.
            // Otherwise a new adapter is built over wordList.
            if (wordList != null) {
                lvWordSuggest.setVisibility(View.VISIBLE);

                wordSuggestAdapter = new WordSuggestAdapter(QuickSearchActivity.this, R.layout.item_lv_word_suggest, wordList);
                lvWordSuggest.setAdapter(wordSuggestAdapter);
                wordSuggestAdapter.notifyDataSetChanged();
            } else {
                lvWordSuggest.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps two parallel lists, pages and titles, filled together by addFragment so that index i
     * of one matches index i of the other. getItem returns the stored instance rather than
     * creating a new one.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
