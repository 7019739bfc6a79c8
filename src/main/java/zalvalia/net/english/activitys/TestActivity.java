/*
 * Runs an endless multiple-choice quiz over the static words list. For each word it shows four
 * meanings: the correct one and three from other random entries. onCreate may load a banner ad,
 * binds the views, wires the four answer buttons and shows the first question. A correct tap plays
 * the word through SpeakerAsyncTask, and that task moves to the next question once it finishes. A
 * wrong tap only shows a message, leaving the same question to try again.
 */
package zalvalia.net.english.activitys;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalia.net.english.R;
import zalvalia.net.english.audio.PlayAudio;
import zalvalia.net.english.audio.PlayAudioMyServer;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.obj.Word;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.List;
import java.util.Random;

public class TestActivity extends AppCompatActivity {
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Shared static list that must be filled before this activity starts. It needs at least four
     * words, since the distractor picks must all be different.
     */
    public static List<Word> words;

    Word word;
    /**
     * index starts at -1 so the first nextQuestion() moves it to 0. index2 to index4 hold the
     * distractor word positions.
     */
    int index = -1, index2, index3, index4;
    /**
     * answers holds word positions in a fixed order with the correct one first. indexs is a
     * shuffled mapping from button A to D to a slot in answers.
     */
    int[] indexs, answers;
    TextView tvNumber, tvQuestion, tvDapAnA, tvDapAnB, tvDapAnC, tvDapAnD, tvCorrect;
    ImageView ivBack, ivSpeak;
    private PlayAudio playAudio;
    private PlayAudioMyServer playAudioMyServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        if (Constants.isNeedLoadAds(getApplicationContext())){ loadBanerAd(); }
        playAudio = new PlayAudio();
        playAudioMyServer = new PlayAudioMyServer();

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivSpeak = (ImageView) findViewById(R.id.iv_speak);
        ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the current word with isNext false, so listening does not advance the
                // quiz.
                new SpeakerAsyncTask(ivSpeak, TestActivity.words.get(index).getNameLangeShort(), TestActivity.words.get(index).getWord(), false).execute();
            }
        });

        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvQuestion = (TextView) findViewById(R.id.tv_question);
        tvCorrect = (TextView) findViewById(R.id.tv_correct);
        tvDapAnA = (TextView) findViewById(R.id.tv_da_a);
        tvDapAnB = (TextView) findViewById(R.id.tv_da_b);
        tvDapAnC = (TextView) findViewById(R.id.tv_da_c);
        tvDapAnD = (TextView) findViewById(R.id.tv_da_d);

        tvDapAnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button A shows the word at answers[indexs[0]]. For example, with answers
                // {5,9,1,7} and indexs {2,0,3,1}, A shows word 1 and is wrong, while B shows word
                // 5 and is correct. A correct tap plays the word with isNext true, which loads the
                // next question after playback.
                if (answers[indexs[0]] == index) {
                    new SpeakerAsyncTask(ivSpeak, TestActivity.words.get(index).getNameLangeShort(), TestActivity.words.get(index).getWord(), true).execute();

                    tvCorrect.setTextColor(Color.parseColor("#42b309"));
                    tvCorrect.setText("Chính xác");
                } else {
                    tvCorrect.setTextColor(Color.RED);
                    tvCorrect.setText("Không chính xác, mời chọn lại");
                }
                tvCorrect.setVisibility(TextView.VISIBLE);
            }
        });
        // Same check as button A, for the second shuffled position.
        tvDapAnB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answers[indexs[1]] == index) {
                    new SpeakerAsyncTask(ivSpeak, TestActivity.words.get(index).getNameLangeShort(), TestActivity.words.get(index).getWord(), true).execute();

                    tvCorrect.setTextColor(Color.parseColor("#42b309"));
                    tvCorrect.setText("Chính xác");
                } else {
                    tvCorrect.setTextColor(Color.RED);
                    tvCorrect.setText("Không chính xác, mời chọn lại");
                }
                tvCorrect.setVisibility(TextView.VISIBLE);
            }
        });
        // Same check as button A, for the third shuffled position.
        tvDapAnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answers[indexs[2]] == index) {
                    new SpeakerAsyncTask(ivSpeak, TestActivity.words.get(index).getNameLangeShort(), TestActivity.words.get(index).getWord(), true).execute();

                    tvCorrect.setTextColor(Color.parseColor("#42b309"));
                    tvCorrect.setText("Chính xác");
                } else {
                    tvCorrect.setTextColor(Color.RED);
                    tvCorrect.setText("Không chính xác, mời chọn lại");
                }
                tvCorrect.setVisibility(TextView.VISIBLE);
            }
        });
        // Same check as button A, for the fourth shuffled position.
        tvDapAnD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answers[indexs[3]] == index) {
                    new SpeakerAsyncTask(ivSpeak, TestActivity.words.get(index).getNameLangeShort(), TestActivity.words.get(index).getWord(), true).execute();

                    tvCorrect.setTextColor(Color.parseColor("#42b309"));
                    tvCorrect.setText("Chính xác");
                } else {
                    tvCorrect.setTextColor(Color.RED);
                    tvCorrect.setText("Không chính xác, mời chọn lại");
                }
                tvCorrect.setVisibility(TextView.VISIBLE);
            }
        });
        nextQuestion();
    }

    private void loadBanerAd() {
// Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Create the AdView inside the container and request a new ad.
        adContainerView = findViewById(R.id.ad_layout);
        // The banner is built in code and placed in the ad_layout container. Its size must be set
        // before loadAd().
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.baner_thich_ung));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392.7, truncated to 392 dp.
     */
    private AdSize getAdSize(){
        // Determine the screen width to use for the ad width.
                Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void nextQuestion() {
        // Hides the feedback left from the previous question.
        tvCorrect.setVisibility(TextView.INVISIBLE);
        index++;
        // Wraps back to the first word after the last one. With 10 words, index 9 is followed by 0
        // and the counter shows "1/10".
        if (index == TestActivity.words.size()) index = 0;
        tvNumber.setText((index + 1) + "/" + TestActivity.words.size());
        word = TestActivity.words.get(index);
        tvQuestion.setText(word.getWord());
        getWord();
        // The correct word always sits in slot 0. Only the button-to-slot mapping is shuffled
        // below.
        answers = new int[]{index, index2, index3, index4};
        indexs = new int[]{0, 1, 2, 3};

        shuffleArray(indexs);

        tvDapAnA.setText(TestActivity.words.get(answers[indexs[0]]).getWordMean());
        tvDapAnB.setText(TestActivity.words.get(answers[indexs[1]]).getWordMean());
        tvDapAnC.setText(TestActivity.words.get(answers[indexs[2]]).getWordMean());
        tvDapAnD.setText(TestActivity.words.get(answers[indexs[3]]).getWordMean());
    }

    /**
     * Draws random positions until each differs from the question and from the earlier picks. With
     * fewer than four words these loops can never finish.
     */
    private void getWord() {
        index2 = index;
        while (index2 == index) {
            index2 = new Random().nextInt(TestActivity.words.size());
        }
        index3 = index2;
        while (index3 == index || index3 == index2) {
            index3 = new Random().nextInt(TestActivity.words.size());
        }
        index4 = index3;
        while (index4 == index || index4 == index2 || index4 == index3) {
            index4 = new Random().nextInt(TestActivity.words.size());
        }
    }

    /**
     * Fisher–Yates shuffle: each position from the end down is swapped with a random position at
     * or below it, so every order is equally likely. The local index shadows the field.
     */
    private void shuffleArray(int[] array) {
        int index, temp;
        Random random = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            index = random.nextInt(i + 1);
            temp = array[index];
            array[index] = array[i];
            array[i] = temp;
        }
    }

    /**
     * Shows the speaker icon orange on the UI thread, plays audio and waits on a worker thread,
     * then turns the icon blue. If isNext is set, it also loads the next question.
     */
    protected class SpeakerAsyncTask extends AsyncTask<Void, Void, Void> {
        private String language;
        private String wordName;
        private ImageView ivSpeaker;
        Boolean isNext = false;

        public SpeakerAsyncTask(ImageView ivSpeaker, String language, String wordName, boolean isNext) {
            super();
            this.ivSpeaker = ivSpeaker;
            this.wordName = wordName;
            this.language = language;
            this.isNext = isNext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ivSpeaker.setBackgroundResource(R.drawable.iv_speaker_orange);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Uses PlayAudioMyServer for "en" in any letter case and PlayAudio for every other
            // language.
            if (language.equalsIgnoreCase("en")) {
                playAudioMyServer.PlayAudio(TestActivity.this, wordName, language);
            } else {
                playAudio.playAudio(TestActivity.this, wordName, language);
            }
            // Keeps the icon orange and holds off the next question for 1.5 s after the play call
            // returns.
            SystemClock.sleep(1500);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ivSpeaker.setBackgroundResource(R.drawable.iv_speaker_blue);
            // Runs in onPostExecute, which is on the UI thread, so nextQuestion() can update the
            // views.
            if (isNext) nextQuestion();
        }
    }


}
