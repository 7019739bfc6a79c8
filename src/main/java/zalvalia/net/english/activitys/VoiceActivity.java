/*
 * Runs a two-way English/Vietnamese translator screen. The user either speaks (voice mode) or
 * types (text mode), and each input becomes a bubble in a scrolling result column, followed by a
 * bubble for its translation. Voice input comes from the Speech library, which is initialised in
 * onCreate and shut down in onDestroy. addSourceItem and addTranslateItem each add one bubble;
 * when given no Translation, each builds one and calls the other to add the empty opposite bubble,
 * which TranslateAsynTask then fills from Translate.connectToServer on a background thread. Two
 * preferences, auto-speak and voice mode, persist across launches and both default to true.
 */
package zalvalia.net.english.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import zalvalia.net.english.R;
import zalvalia.net.english.audio.PlayAudio;
import zalvalia.net.english.translate.Translate;

import java.util.List;
import java.util.Locale;

import net.gotev.speech.GoogleVoiceTypingDisabledException;
import net.gotev.speech.Speech;
import net.gotev.speech.SpeechDelegate;
import net.gotev.speech.SpeechRecognitionNotAvailable;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceActivity extends AppCompatActivity {
    LinearLayout llVoiceMode, llTextMode, llResult;
    ImageView ivSL, ivTL, ivVolume, ivActiveMode, ivDeactiveMode, ivSLText, ivTLText;
    TextView tvSL, tvTL;
    EditText edEnter;
    ScrollView svResult;
    boolean isNeedShowTour = false;
    /**
     * Preference key; when true (the default), each finished translation is played aloud in its
     * target language.
     */
    private String IS_AUTO_SPEAK = "IS_AUTO_SPEAK";
    /**
     * Preference key choosing voice mode (true, the default) or text mode; it also decides whether
     * new bubbles hand focus back to the text box.
     */
    private String IS_VOICE_MODE = "IS_VOICE_MODE";
    public int REQUEST_CHANGE_SOURCE_LANGUAGE = 1001, REQUEST_CHANGE_TRANSLATE_LANGUAGE = 1002;

    SharedPreferences sharedPreferences;
    RelativeLayout rlAdlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.voice_translate));
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Must run before any microphone button can be tapped, because the button handlers call
        // Speech.getInstance().
        Speech.init(this, getPackageName());
        // Needs sharedPreferences set above, because it reads the saved auto-speak and mode flags
        // to pick the initial icons and visible row.
        setUpInputLayout();
        setUpResultLayout();
        rlAdlayout=(RelativeLayout)findViewById(R.id.rl_ad_layout);
    }

    private void setUpResultLayout() {
        llResult = (LinearLayout) findViewById(R.id.ll_result);
        svResult = (ScrollView) findViewById(R.id.sv_result);
    }

    private void setUpInputLayout() {
        llVoiceMode = (LinearLayout) findViewById(R.id.ll_speak_mode);
        ivSL = (ImageView) findViewById(R.id.iv_sl);
        ivTL = (ImageView) findViewById(R.id.iv_tl);
        ivSL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without microphone permission a tap only opens the permission dialog; listening
                // starts on a later tap once permission has been granted.
                if (checkMicroPermission()) {
                    onClickSourceButton();
                }
            }
        });
        ivTL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkMicroPermission()) {
                    onClickTranslateButton();
                }
            }
        });
        tvSL = (TextView) findViewById(R.id.tv_sl);
        tvTL = (TextView) findViewById(R.id.tv_tl);

        ivVolume = (ImageView) findViewById(R.id.iv_volume);
        if (sharedPreferences.getBoolean(IS_AUTO_SPEAK, true)) {
            ivVolume.setImageResource(R.drawable.ic_volume_on);
        } else {
            ivVolume.setImageResource(R.drawable.ic_volume_off);
        }
        ivVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag and commits it before rereading, so the icon and toast
                // below show the new value; e.g. a stored true becomes false and the off icon
                // appears.
                sharedPreferences.edit().putBoolean(IS_AUTO_SPEAK, !sharedPreferences.getBoolean(IS_AUTO_SPEAK, true)).commit();
                if (sharedPreferences.getBoolean(IS_AUTO_SPEAK, true)) {
                    ivVolume.setImageResource(R.drawable.ic_volume_on);
                    Toast.makeText(getApplicationContext(), "Bật đọc tự động", Toast.LENGTH_LONG).show();
                } else {
                    ivVolume.setImageResource(R.drawable.ic_volume_off);
                    Toast.makeText(getApplicationContext(), "Tắt đọc tự động", Toast.LENGTH_LONG).show();
                }
            }
        });

        llTextMode = (LinearLayout) findViewById(R.id.ll_text_mode);
        ivActiveMode = (ImageView) findViewById(R.id.iv_active_mode);
        ivDeactiveMode = (ImageView) findViewById(R.id.iv_deactive_mode);
        edEnter = (EditText) findViewById(R.id.ed_enter);
        ivSLText = (ImageView) findViewById(R.id.iv_sl_text);
        ivTLText = (ImageView) findViewById(R.id.iv_tl_text);

        ivSLText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input adds no bubble, but the box is cleared either way.
                if (edEnter.getText().length() > 0) {
                    addSourceItem(edEnter.getText().toString(), null);
                }
                edEnter.setText("");
            }
        });
        ivTLText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the English button, except the typed text is treated as Vietnamese and
                // translated to English.
                if (edEnter.getText().length() > 0) {
                    addTranslateItem(edEnter.getText().toString(), null);
                }
                edEnter.setText("");
            }
        });

        // Voice mode shows the microphone row and puts the text icon on the switch button; text
        // mode is the mirror image.
        if (sharedPreferences.getBoolean(IS_VOICE_MODE, true)) {
            llVoiceMode.setVisibility(View.VISIBLE);
            llTextMode.setVisibility(View.GONE);
            ivDeactiveMode.setImageResource(R.drawable.ic_text);
            ivActiveMode.setImageResource(R.drawable.ic_micro);
        } else {
            llVoiceMode.setVisibility(View.GONE);
            llTextMode.setVisibility(View.VISIBLE);
            ivDeactiveMode.setImageResource(R.drawable.ic_micro);
            ivActiveMode.setImageResource(R.drawable.ic_text);
        }

        ivDeactiveMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between voice and text mode; entering voice mode also hides the soft
                // keyboard that the text box may have left open.
                sharedPreferences.edit().putBoolean(IS_VOICE_MODE, !sharedPreferences.getBoolean(IS_VOICE_MODE, true)).commit();

                if (sharedPreferences.getBoolean(IS_VOICE_MODE, true)) {
                    llVoiceMode.setVisibility(View.VISIBLE);
                    llTextMode.setVisibility(View.GONE);
                    ivDeactiveMode.setImageResource(R.drawable.ic_text);
                    ivActiveMode.setImageResource(R.drawable.ic_micro);

                    hideKeyboard(edEnter);

                } else {
                    llVoiceMode.setVisibility(View.GONE);
                    llTextMode.setVisibility(View.VISIBLE);
                    ivDeactiveMode.setImageResource(R.drawable.ic_micro);
                    ivActiveMode.setImageResource(R.drawable.ic_text);
                }
            }
        });
    }

    /**
     * Appends a left-aligned English bubble. With translation null, textEnglish is user input: it
     * builds an en-to-vi Translation and calls addTranslateItem with empty text, and because that
     * call gets a non-null Translation it only starts translating into its own bubble, so the
     * chain stops after one step. With translation non-null, this bubble is the empty target of a
     * vi-to-en request and is filled by doTranslate.
     */
    private void addSourceItem(String textEnglish, Translation translation) {
        final LinearLayout llSLItemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_voice_source, null);
        ImageView ivSL = llSLItemLayout.findViewById(R.id.iv_item_sl);
        TextView tvSL = llSLItemLayout.findViewById(R.id.tv_item_sl);
        final TextView tvTextSL = llSLItemLayout.findViewById(R.id.tv_text_sl);
        ImageView ivPlaySL = llSLItemLayout.findViewById(R.id.iv_item_play_sl);
        ivPlaySL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the bubble's text at tap time, so once a translation has filled the
                // bubble, the filled text is played.
                new PlayAudio().playAudio(getApplicationContext(), tvTextSL.getText().toString(), "en");
            }
        });

        tvSL.setText("Tiếng Anh");
        tvTextSL.setText(textEnglish);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT;
        // Margins are in pixels; source bubbles sit on the left with a gap on the right, and
        // translation bubbles do the reverse, giving a chat-style column.
        layoutParams.rightMargin = 100;
        llResult.addView(llSLItemLayout, layoutParams);

        // Posted so the scroll runs after the new bubble is laid out; scrolling at once could stop
        // short of it. In text mode focus returns to the input for the next sentence.
        svResult.post(new Runnable() {
            @Override
            public void run() {
                svResult.fullScroll(ScrollView.FOCUS_DOWN);
                if (!sharedPreferences.getBoolean(IS_VOICE_MODE, true)) {
                    edEnter.requestFocus();
                }
            }
        });

        if (translation == null) {
            Translation newTranslate = new Translation();
            newTranslate.text = textEnglish;
            newTranslate.sl = "en";
            newTranslate.tl = "vi";
            addTranslateItem("", newTranslate);
        } else {
            doTranslate(translation, tvTextSL, ivSL);
        }
    }

    /**
     * Mirror of addSourceItem for Vietnamese: user text (translation null) starts a vi-to-en
     * request whose result lands in a new, empty English bubble, while a non-null translation
     * means this bubble is the Vietnamese target of an en-to-vi request.
     */
    private void addTranslateItem(String textVietnamese, Translation translation) {
        final LinearLayout llTLItemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_voice_translate, null);
        ImageView ivSL = llTLItemLayout.findViewById(R.id.iv_item_sl);
        TextView tvSL = llTLItemLayout.findViewById(R.id.tv_item_sl);
        final TextView tvTextTL = llTLItemLayout.findViewById(R.id.tv_text_sl);
        ImageView ivPlayTL = llTLItemLayout.findViewById(R.id.iv_item_play_tl);
        ivPlayTL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PlayAudio().playAudio(getApplicationContext(), tvTextTL.getText().toString(), "vi");
            }
        });

        tvSL.setText("Tiếng Việt");
        tvTextTL.setText(textVietnamese);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.leftMargin = 100;
        llResult.addView(llTLItemLayout, layoutParams);

        svResult.post(new Runnable() {
            @Override
            public void run() {
                svResult.fullScroll(ScrollView.FOCUS_DOWN);
                if (!sharedPreferences.getBoolean(IS_VOICE_MODE, true)) {
                    edEnter.requestFocus();
                }
            }
        });

        if (translation == null) {
            Translation newTranslate = new Translation();
            newTranslate.text = textVietnamese;
            newTranslate.sl = "vi";
            newTranslate.tl = "en";
            addSourceItem("", newTranslate);
        } else {
            doTranslate(translation, tvTextTL, ivSL);
        }
    }

    /**
     * Each call starts its own task bound to one bubble's text and icon, so several translations
     * can be in flight and each writes only to its own bubble.
     */
    private void doTranslate(Translation translation, TextView textView, ImageView imageView) {
        new TranslateAsynTask(translation, imageView, textView).execute();
    }

    /**
     * Starts English recognition. The icon spins from the start of speech until a final result
     * arrives, and a non-empty result is added as an English bubble, which chains into translation
     * to Vietnamese. Partial results and RMS levels are only logged.
     */
    private void onClickSourceButton() {
        try {
            Speech.getInstance().setLocale(new Locale("en"));
            Speech.getInstance().startListening(new SpeechDelegate() {
                @Override
                public void onStartOfSpeech() {
                    Log.e("SPEECH", "START");
                    startListenAnimation(ivSL);
                }

                @Override
                public void onSpeechRmsChanged(float value) {
                    Log.e("SPEECH", "RMS" + value);
                }

                @Override
                public void onSpeechPartialResults(List<String> results) {
                    Log.e("SPEECH", "onSpeechPartialResults");
                }

                @Override
                public void onSpeechResult(final String result) {
                    Log.e("SPEECH", "Result" + result);
                    stopListenAnimation(ivSL);
                    // A null or empty result (nothing recognised) stops the animation but adds no
                    // bubble.
                    if (result != null && result.length() > 0) {
                        addSourceItem(result, null);
                    }
                }
            });
        } catch (SpeechRecognitionNotAvailable exc) {
            // Recognition unavailable, voice typing disabled, or any other failure to start all
            // end with the same retry toast.
            exc.printStackTrace();
            Toast.makeText(getApplicationContext(), getText(R.string.error_tryagain), Toast.LENGTH_LONG).show();
        } catch (GoogleVoiceTypingDisabledException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getText(R.string.error_tryagain), Toast.LENGTH_LONG).show();
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), getText(R.string.error_tryagain), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as onClickSourceButton but for Vietnamese; every failure shows a toast.
     */
    private void onClickTranslateButton() {
        try {
            Speech.getInstance().setLocale(new Locale("vi"));
            Speech.getInstance().startListening(new SpeechDelegate() {
                @Override
                public void onStartOfSpeech() {
                    Log.e("SPEECH", "START");
                    startListenAnimation(ivTL);
                }

                @Override
                public void onSpeechRmsChanged(float value) {
                    Log.e("SPEECH", "RMS" + value);
                }

                @Override
                public void onSpeechPartialResults(List<String> results) {
                    Log.e("SPEECH", "onSpeechPartialResults");
                }

                @Override
                public void onSpeechResult(final String result) {
                    Log.e("SPEECH", "Result" + result);
                    stopListenAnimation(ivTL);
                    if (result != null && result.length() > 0) {
                        // Recognised Vietnamese becomes a Vietnamese bubble, which chains into a
                        // vi-to-en translation.
                        addTranslateItem(result, null);
                    }
                }
            });
        } catch (SpeechRecognitionNotAvailable exc) {
            exc.printStackTrace();
            Toast.makeText(getApplicationContext(), getText(R.string.error_tryagain), Toast.LENGTH_LONG).show();
        } catch (GoogleVoiceTypingDisabledException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getText(R.string.error_tryagain), Toast.LENGTH_LONG).show();
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), getText(R.string.error_tryagain), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted. Otherwise it shows an explanation
     * dialog and returns false at once; agreeing asks the system for the permission with request
     * code 1000, and cancelling just closes the dialog.
     */
    private boolean checkMicroPermission() {
        if (ContextCompat.checkSelfPermission(VoiceActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VoiceActivity.this);
            alertDialogBuilder.setMessage("Để có thể dịch giọng nói, bạn cần cho phép ứng dụng có thể ghi âm!");
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton(getString(R.string.dongy),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            ActivityCompat.requestPermissions(VoiceActivity.this,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    1000
                            );
                        }
                    });

            alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches one translation off the main thread and writes the parsed result into both the
     * Translation object and the bound TextView; the passed icon spins while the request runs.
     */
    private class TranslateAsynTask extends AsyncTask<Void, Void, String> {
        Translation translation;
        TextView textView;
        ImageView imageView;

        public TranslateAsynTask(Translation translation, ImageView imageView, TextView textView) {
            this.translation = translation;
            this.textView = textView;
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startListenAnimation(imageView);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Returns the raw response text; a null or empty response is treated as a failure in
            // onPostExecute.
            return Translate.connectToServer(getApplicationContext(), translation.text, true, translation.sl, translation.tl);
        }

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            stopListenAnimation(imageView);
            if (text != null && !text.equals("")) {
                try {
                    // Joins the trans field of every entry in the sentences array and skips empty
                    // ones; e.g. entries with trans "Hello " and "world" give "Hello world". A
                    // missing sentences array or malformed JSON throws, and the catch sets the
                    // retry message.
                    JSONObject jObj = new JSONObject(text);
                    JSONArray jsonArray = jObj.optJSONArray("sentences");
                    String resuilts = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String textTrans = jsonArray.getJSONObject(i).optString("trans");
                        if (textTrans.length() > 0)
                            resuilts += textTrans;
                    }
                    translation.result = resuilts;
                } catch (Exception e) {
                    translation.result = getString(R.string.error_tryagain);
                }

            } else {
                // A null or empty response gets the same retry text as a parse failure.
                translation.result = getString(R.string.error_tryagain);
            }
            textView.setText(translation.result);
            // Whatever text ended up in result is spoken in the target language when auto-speak is
            // on.
            if (sharedPreferences.getBoolean(IS_AUTO_SPEAK, true)) {
                new PlayAudio().playAudio(getApplicationContext(), translation.result, translation.tl);
            }
        }
    }

    /**
     * Turns the view about its centre through half a turn every 2000 ms, repeating until
     * stopListenAnimation clears it. It marks both listening and a running translation request.
     */
    private void startListenAnimation(View view) {
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatMode(0);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
    }

    private void stopListenAnimation(View view) {
        view.clearAnimation();
    }

    /**
     * Carries one translation request: text in language sl, to be translated into language tl,
     * with result filled in by TranslateAsynTask.
     */
    public class Translation {
        public String sl = "";
        public String tl = "";
        public String sLang = "";
        public String tLang = "";
        public String text = "";
        public String result = "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow enabled in onCreate acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Speech instance set up in onCreate; an exception from shutdown is ignored
        // so destruction can finish.
        try {
            Speech.getInstance().shutdown();
        }catch (Exception e){

        }

    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
