/*
 * Shows a settings screen that loads stored preferences into its controls and writes each change
 * back at once. onCreate inflates the layout, then create() binds the views, opens the default
 * SharedPreferences and sets the accent radio group and the three switches from stored values.
 * events() runs only after that, so the initial setChecked calls fire no listener and rewrite
 * nothing. The accent choice is saved with a synchronous commit(), while the switches use apply().
 * One shared editor serves every handler.
 */
package zalvalia.net.english.activitys;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import zalvalia.net.english.R;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.databases.LanguageDatabase;
import zalvalia.net.english.obj.Language;

import java.util.List;

public class SetupActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    /**
     * Created once in create() and reused by every listener, so all writes go through this single
     * editor.
     */
    private SharedPreferences.Editor editor;
    private LinearLayout llChangeLanguage;
    private SwitchCompat scAutoSpeak, scAutoTranslate,scWordReminder;
    private TextView tvLanguage;
    private ImageView ivEnsign, ivBack;
    private RadioGroup rgAccent;
    private String nameLanguageShortcut;
    private LanguageDatabase languageDatabase;
    private List<Language> languageList;
    private boolean isAutoSpeak, isAutoTranslate,isAutoNotify;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        create();
        events();
    }

    private void create() {
        llChangeLanguage = (LinearLayout) findViewById(R.id.ll_change_language);
        scAutoSpeak = (SwitchCompat) findViewById(R.id.sc_auto_speak);
        scAutoTranslate = (SwitchCompat) findViewById(R.id.sc_auto_tab_translate);
        scWordReminder = (SwitchCompat) findViewById(R.id.sc_auto_notify);
        tvLanguage = (TextView) findViewById(R.id.tv_language);
        ivEnsign = (ImageView) findViewById(R.id.iv_ensign);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rgAccent = (RadioGroup) findViewById(R.id.rg_acent);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        nameLanguageShortcut = sharedPreferences.getString(Constants.SHARED_NAME_LANGUAGE_SHORT,"vi");

        // A missing key reads as "us"; any stored value other than "us", not just "uk", selects
        // the UK button.
        if (sharedPreferences.getString(Constants.ACCENT_SETTING, "us").equals("us")){
            rgAccent.check(R.id.rd_us);
        } else rgAccent.check(R.id.rd_uk);

        // Attached after the initial check() call, so restoring the saved accent does not trigger
        // a write.
        rgAccent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's current selection rather than checkedId; any button other than
                // rd_us is stored as "uk".
                if (group.getCheckedRadioButtonId() == R.id.rd_us)
                    editor.putString(Constants.ACCENT_SETTING, "us").commit();
                else editor.putString(Constants.ACCENT_SETTING, "uk").commit();
            }
        });

        // When nothing is stored yet, auto speak starts off while auto translate and the word
        // reminder start on.
        isAutoSpeak   = sharedPreferences.getBoolean(Constants.SHARED_SWITCH_AUTO_SPEAK, false);
        isAutoTranslate   = sharedPreferences.getBoolean(Constants.SHARED_SWITCH_AUTO_TRANSLATE, true);
        isAutoNotify  = sharedPreferences.getBoolean(Constants.PREF_WORD_REMINDER, true);

        // These switch states are set before events() adds listeners, so restoring them causes no
        // preference writes.
        scAutoTranslate.setChecked(isAutoTranslate);
        scAutoSpeak.setChecked(isAutoSpeak);
        scWordReminder.setChecked(isAutoNotify);
    }

    private void events() {
        // Each switch handler stores the new checked state under its own key, and apply() saves it
        // in the background.
        scAutoSpeak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    editor.putBoolean(Constants.SHARED_SWITCH_AUTO_SPEAK, true);
                } else editor.putBoolean(Constants.SHARED_SWITCH_AUTO_SPEAK, false);
                editor.apply();
            }
        });

        scAutoTranslate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    editor.putBoolean(Constants.SHARED_SWITCH_AUTO_TRANSLATE, true);
                } else editor.putBoolean(Constants.SHARED_SWITCH_AUTO_TRANSLATE, false);
                editor.apply();
            }
        });

        scWordReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    editor.putBoolean(Constants.PREF_WORD_REMINDER, true);
                } else editor.putBoolean(Constants.PREF_WORD_REMINDER, false);
                editor.apply();
            }
        });

        // The back icon behaves the same as the system back button and closes this screen.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

}
