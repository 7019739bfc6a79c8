/*
 * Checks on start whether a dictionary language is saved in default preferences, and if none is,
 * hands over to the unpack screen and closes. Once a language is set, it copies the irregular-verb
 * database out of the assets, binds the search box and the menu buttons, and sends each tap to its
 * screen. The search word reaches the result screen as an intent extra, and tick and history share
 * one list screen that an extra tells apart. On API 23 and later, quick search goes through the
 * system overlay-permission screen and back through onActivityResult before the service starts.
 */
package zalvalia.net.english;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import zalvalia.net.english.activitys.ExtractDatabaseActivity;
import zalvalia.net.english.activitys.GrammarActivity;
import zalvalia.net.english.activitys.IrregularActivity;
import zalvalia.net.english.activitys.ListAppAdsActivity;
import zalvalia.net.english.activitys.ListWordTickOrHistoryActivity;
import zalvalia.net.english.activitys.ResultAndSearchWordActivity;
import zalvalia.net.english.activitys.SetupActivity;
import zalvalia.net.english.activitys.TranslateWebActivity;
import zalvalia.net.english.activitys.TranslateWordActivity;
import zalvalia.net.english.activitys.VoiceActivity;
import zalvalia.net.english.activitys.WordCategoryActivity;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.service.ScreenQuickSearchService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The main screen: a search box that opens the result screen, and one entry for each of the
 * other screens. On the first run (no language saved yet) it hands over to ExtractDatabaseActivity.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Short code of the dictionary language, "" until the dictionary has been unpacked.
     */
    public static String languageShortcut = "";

    private EditText edSearch;
    private ImageView ivSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved code is copied into the static field on every create, so the field holds the
        // value read by the latest create.
        languageShortcut = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "");
        // An empty code means no dictionary has been unpacked yet. The return matters: without it,
        // create() and events() would run before setContentView, find null views and throw.
        if (languageShortcut.equals("")) {
            startActivity(new Intent(this, ExtractDatabaseActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // Runs on every create, but it only copies when the file is missing, so the cost is paid
        // once per install.
        copyIrregularDatabase();
        create();
        events();
    }

    private void create() {
        edSearch = findViewById(R.id.ed_search);
        ivSearch = findViewById(R.id.iv_search);
    }

    private void events() {
        ivSearch.setOnClickListener(this);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Keyboards may send either action for the enter key, depending on the layout's
                // imeOptions, so both start a search. Returning true consumes the key so nothing
                // else acts on it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    searchWord();
                    return true;
                }
                return false;
            }
        });
        // Every id here must exist in activity_main, because findViewById returns null for a
        // missing id and the setOnClickListener call on it would throw.
        int[] entries = {R.id.bt_translate_word, R.id.bt_voice, R.id.bt_translate_web, R.id.bt_grammar,
                R.id.bt_irregular, R.id.bt_word_category, R.id.bt_tick, R.id.bt_history,
                R.id.bt_other_apps, R.id.bt_setup, R.id.bt_quick_search};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // A single listener serves every button, and the view id picks the branch.
        int id = view.getId();
        if (id == R.id.iv_search) {
            searchWord();
        } else if (id == R.id.bt_translate_word) {
            startActivity(new Intent(this, TranslateWordActivity.class));
        } else if (id == R.id.bt_voice) {
            startActivity(new Intent(this, VoiceActivity.class));
        } else if (id == R.id.bt_translate_web) {
            startActivity(new Intent(this, TranslateWebActivity.class));
        } else if (id == R.id.bt_grammar) {
            startActivity(new Intent(this, GrammarActivity.class));
        } else if (id == R.id.bt_irregular) {
            startActivity(new Intent(this, IrregularActivity.class));
        } else if (id == R.id.bt_word_category) {
            startActivity(new Intent(this, WordCategoryActivity.class));
        } else if (id == R.id.bt_tick) {
            openListWord(Constants.TICK);
        } else if (id == R.id.bt_history) {
            openListWord(Constants.HISTORY);
        } else if (id == R.id.bt_other_apps) {
            startActivity(new Intent(this, ListAppAdsActivity.class));
        } else if (id == R.id.bt_setup) {
            startActivity(new Intent(this, SetupActivity.class));
        } else if (id == R.id.bt_quick_search) {
            // The floating window needs the overlay permission; where the system asks for it,
            // the service starts once it is granted (onActivityResult).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                // The "package:" URI opens this app's own entry in the overlay settings rather
                // than the whole list.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, Constants.CODE_DRAW_OVER);
            } else {
                startQuickSearch();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and the permission is checked again instead, so a user who leaves
        // the settings screen without allowing overlays gets no service.
        if (requestCode == Constants.CODE_DRAW_OVER && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Settings.canDrawOverlays(this)) {
            startQuickSearch();
        }
    }

    private void searchWord() {
        // The word is lowercased before trimming, so "  Hello " becomes "hello". Input made only
        // of spaces trims to an empty string and ends at the toast.
        String word = edSearch.getText().toString().toLowerCase().trim();
        if (word.length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.invite_input_word), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ResultAndSearchWordActivity.class);
        intent.putExtra(Constants.EXTRA_WORD_SEARCH, word);
        startActivity(intent);
    }

    private void openListWord(String tickOrHistory) {
        Intent intent = new Intent(this, ListWordTickOrHistoryActivity.class);
        intent.putExtra(Constants.EXTRA_TICK_OR_HISTORY, tickOrHistory);
        startActivity(intent);
    }

    private void startQuickSearch() {
        Intent intent = new Intent(this, ScreenQuickSearchService.class);
        // Every start from this screen sets EXTRA_FIRST_OPEN_SCREEN to true.
        intent.putExtra(Constants.EXTRA_FIRST_OPEN_SCREEN, true);
        startService(intent);
    }

    /**
     * IrregularDatabase opens irregular_.db from the app's database folder, so the shipped copy
     * is placed there once.
     */
    private void copyIrregularDatabase() {
        // getDatabasePath gives the app's databases folder, where IrregularDatabase expects the
        // file.
        File file = getDatabasePath(Constants.DB_NAME_IRREGULAR);
        // The existence check makes the copy happen once, and later creates return here.
        if (file.exists()) {
            return;
        }
        try {
            // The databases folder may not exist before the app's first database is created, so it
            // is made first.
            file.getParentFile().mkdirs();
            InputStream inputStream = getAssets().open(Constants.DB_NAME_IRREGULAR);
            OutputStream outputStream = new FileOutputStream(file);
            // Copies in 8 KB chunks. read returns -1 at the end of the asset, and only size bytes
            // are written each time, so a short last chunk is not padded with stale buffer bytes.
            byte[] buffer = new byte[8192];
            int size;
            while ((size = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, size);
            }
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
