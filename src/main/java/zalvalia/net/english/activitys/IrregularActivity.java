/*
 * Shows the irregular verbs from IrregularDatabase in a ListView and narrows them as the user
 * types in edSearch. Each text change cancels the previous LoadIrregularSearchAsyncTask and starts
 * a new one. That task empties the shown list, queries the database off the UI thread and then
 * installs a fresh IrregularAdapter over the result. irregularList is shared by the activity and
 * every task: create fills it with all rows, and each search task replaces it.
 */
package zalvalia.net.english.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalia.net.english.R;
import zalvalia.net.english.adapters.IrregularAdapter;
import zalvalia.net.english.constants.Utils;
import zalvalia.net.english.databases.IrregularDatabase;
import zalvalia.net.english.obj.Irregular;

import java.util.List;

public class IrregularActivity extends AppCompatActivity {

    private ImageView ivBack;
    private ListView lvIrregular;
    private EditText edSearch;
    private LoadIrregularSearchAsyncTask asyncTask;
    private List<Irregular> irregularList;

    private IrregularDatabase database;
    private IrregularAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irregular);

        create();
        events();
    }

    /**
     * The initial getAllIrregular query runs on the UI thread, unlike the later searches, which
     * run in LoadIrregularSearchAsyncTask.
     */
    private void create() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        lvIrregular = (ListView) findViewById(R.id.lv_irregular);
        edSearch = (EditText) findViewById(R.id.ed_search);
        database = new IrregularDatabase(IrregularActivity.this);
        irregularList = database.getAllIrregular();
        adapter = new IrregularAdapter(IrregularActivity.this, R.layout.item_lv_irregular, irregularList);
        lvIrregular.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        InputMethodManager imm = (InputMethodManager) getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edSearch.getWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN);

    }

    private void events() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showRateDialog(IrregularActivity.this);
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A cancelled task gets onCancelled instead of onPostExecute, so only the newest
                // query installs an adapter.
                if (asyncTask != null)
                    asyncTask.cancel(true);

                // The length is passed separately; zero means the box was cleared, and the task
                // then reloads all rows.
                asyncTask = new LoadIrregularSearchAsyncTask(
                        edSearch.getText().toString(),
                        edSearch.getText().toString().length());
                asyncTask.execute();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public class LoadIrregularSearchAsyncTask extends AsyncTask<Void, Void, Void> {
        private String wordSearch;
        private int length;

        public LoadIrregularSearchAsyncTask(String wordSearch, int length) {
            this.wordSearch = wordSearch;
            this.length = length;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (irregularList != null) {
                // Empties the list the adapter is showing, and tells the adapter, so old rows
                // disappear before the new results arrive.
                irregularList.clear();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Non-empty text searches by name, while an emptied box (length 0) brings back the
            // full list.
            if (length > 0) {
                irregularList = database.getIrregularByName(wordSearch);

            } else {
                irregularList = database.getAllIrregular();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null result hides the list instead of showing it empty.
            if (irregularList != null) {
                lvIrregular.setVisibility(View.VISIBLE);
                // A new adapter is built over the new list object, because doInBackground replaced
                // the reference that the old adapter was given.
                adapter = new IrregularAdapter(IrregularActivity.this, R.layout.item_lv_irregular, irregularList);
                lvIrregular.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                lvIrregular.setVisibility(View.GONE);
            }
        }
    }

}
