/*
 * Shows one list screen holding either the ticked (bookmarked) words or the search-history words,
 * picked from an intent extra each time the screen resumes. onCreate binds the views, opens both
 * database helpers, stores the language preference in a static field and then attaches the
 * listeners. onResume reloads wordList from the chosen database and switches between the list and
 * the empty notice. Tapping a row opens the result screen, the recycle icon asks before deleting
 * every shown word, and the test button passes the list on. The static isHistoryListWord, set in
 * onResume, tells the delete handler which database to clear.
 */
package zalvalia.net.english.activitys;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import zalvalia.net.english.R;
import zalvalia.net.english.adapters.HistoryWordAdapter;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.constants.Utils;
import zalvalia.net.english.databases.HistorySearchDatabase;
import zalvalia.net.english.databases.WordTickDatabase;
import zalvalia.net.english.obj.Word;

import java.util.List;

public class ListWordTickOrHistoryActivity extends AppCompatActivity {
    private ListView lvHistoryWord;
    private ImageView ivBack, ivRecycle;
    private HistoryWordAdapter historyWordAdapter;
    private TextView tvTitle;
    private TextView tvNotifyEmpty;
    Button btTest;

    private HistorySearchDatabase historySearchDatabase;
    private WordTickDatabase wordTickDatabase;
    /**
     * Loaded in onResume and shared by the row-click, delete and test handlers; the adapter is
     * built on this same list object, so row positions index it directly.
     */
    private List<Word> wordList;

    /**
     * Public and static, so it holds the last value read by any instance of this screen rather
     * than one per instance.
     */
    public static String languageShortcut;
    /**
     * Reset to false at the start of each onResume and set true only in the history branch;
     * questionPreDelete reads it to choose the database.
     */
    public static boolean isHistoryListWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_word_history);

        create();
        events();
    }

    /**
     * Runs after onCreate and again whenever the screen returns to the foreground, so the list is
     * reread from the database each time.
     */
    protected void onResume() {
        super.onResume();

        isHistoryListWord = false;// Flat xac dinh hien tai la list tu lich su hay cac tu da danh dau

        // Matched case-insensitively against TICK and HISTORY; if it matches neither, wordList
        // keeps its earlier value, which is null on the first resume, and the empty notice is
        // shown.
        String tickOrHistoryFlag = getIntent().getStringExtra(Constants.EXTRA_TICK_OR_HISTORY);
        if (tickOrHistoryFlag.equalsIgnoreCase(Constants.TICK)) {//Hien thi list cac tu da danh dau
            wordList = wordTickDatabase.getAllWordTick();
            //set tvTitle
            tvTitle.setText(getResources().getString(R.string.mnu_favorite));
        } else if (tickOrHistoryFlag.equalsIgnoreCase(Constants.HISTORY)) {//Hien thi list cac tu trong lich su
            wordList = historySearchDatabase.getAllWord();
            isHistoryListWord = true;
            //set tvTitle
            tvTitle.setText(getResources().getString(R.string.searched));
        }

        if (wordList != null) {
            // A new adapter is made on every resume and is also given tvNotifyEmpty.
            historyWordAdapter = new HistoryWordAdapter(ListWordTickOrHistoryActivity.this, R.layout.item_lv_history_word_search, wordList, tvNotifyEmpty);
            lvHistoryWord.setAdapter(historyWordAdapter);
            historyWordAdapter.notifyDataSetChanged();

            lvHistoryWord.setVisibility(View.VISIBLE);
            ivRecycle.setVisibility(View.VISIBLE);
            tvNotifyEmpty.setVisibility(View.GONE);

        } else {
            tvNotifyEmpty.setVisibility(View.VISIBLE);

            lvHistoryWord.setVisibility(View.GONE);
            ivRecycle.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before events() and onResume, since both use these views and database helpers.
     */
    private void create() {
        lvHistoryWord = (ListView) findViewById(R.id.lv_history_word);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivRecycle = (ImageView) findViewById(R.id.iv_recycle);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNotifyEmpty = (TextView) findViewById(R.id.tv_notify_empty);
        btTest = (Button) findViewById(R.id.bt_test);


        historySearchDatabase = new HistorySearchDatabase(this);
        wordTickDatabase = new WordTickDatabase(this);

        // Falls back to an empty string when no preference has been stored.
        languageShortcut = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "");
    }

    private void events() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon calls Utils.showRateDialog and does not call finish() itself.
                Utils.showRateDialog(ListWordTickOrHistoryActivity.this);
            }
        });

        lvHistoryWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the word text reaches the result screen; searchWord does not put the id
                // into the intent.
                searchWord(wordList.get(position).getWordId(), wordList.get(position).getWord());
            }
        });

        ivRecycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionPreDelete();
            }
        });

        btTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A test needs at least five words (an empty list is null); the same list object is
                // handed to TestActivity through its static field.
                if (wordList != null && wordList.size() > 4) {
                    TestActivity.words = wordList;

                    startActivity(new Intent(getApplicationContext(), TestActivity.class));

                } else {
                    Toast.makeText(getApplicationContext(), "Chưa đủ số từ để học!", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Builds a confirmation dialog; rows are deleted only from the positive button's handler.
     */
    private void questionPreDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ListWordTickOrHistoryActivity.this);

        // Cancelable, so pressing back or touching outside closes the dialog without deleting
        // anything.
        builder.setCancelable(true);

        builder.setTitle(getResources().getString(R.string.delete_all));

        builder.setMessage(getResources().getString(R.string.ask_delete_all));

        builder.setInverseBackgroundForced(true);

        builder.setPositiveButton(getResources().getString(R.string.dongy), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The spinner is shown and then cancelled within this same click handler, after
                // the delete loop has run.
                ProgressDialog progressDialog = new ProgressDialog(ListWordTickOrHistoryActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.deleting));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Entries are deleted one by one by word text, so every stored row with the same
                // text goes too; afterwards the list in memory is emptied and the screen switches to
                // the empty state without reloading.
                if (isHistoryListWord == true) {
                    for (int i = 0; i < wordList.size(); i++) {
                        historySearchDatabase.deleteWordByName(wordList.get(i).getWord());
                    }

                    tvNotifyEmpty.setVisibility(View.VISIBLE);
                    lvHistoryWord.setVisibility(View.GONE);
                    ivRecycle.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < wordList.size(); i++) {
                        wordTickDatabase.deleteWordByName(wordList.get(i).getWord());
                    }

                    lvHistoryWord.setVisibility(View.GONE);
                    ivRecycle.setVisibility(View.GONE);
                    tvNotifyEmpty.setVisibility(View.VISIBLE);
                }

                // Clearing wordList empties the adapter's own list, so notifyDataSetChanged leaves
                // the list view empty. The test button then refuses too, since the size is now 0.
                wordList.clear();
                historyWordAdapter.notifyDataSetChanged();
                progressDialog.cancel();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only closes the dialog; no database call is made.
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }



    /**
     * Mo man hinh ket qua tra cuu cho tu da chon
     */
    private void searchWord(int mIdWord, String word) {
        // Opens the result screen with the word text and EXTRA_IS_SEARCH_ENG_IN_ERUDITE set to
        // true.
        Intent searchAndResult = new Intent(this, ResultAndSearchWordActivity.class);
        searchAndResult.putExtra(Constants.EXTRA_WORD_SEARCH, word);
        searchAndResult.putExtra(Constants.EXTRA_IS_SEARCH_ENG_IN_ERUDITE, true);
        startActivity(searchAndResult);
    }
}
