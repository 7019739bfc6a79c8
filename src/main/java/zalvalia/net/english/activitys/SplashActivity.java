/*
 * Shows a fading slogan, then opens MainActivity after about two seconds and finishes itself. A
 * slogan is chosen only when the stored short language name is "vi", using the current time modulo
 * 7. A background thread sleeps through the wait and then posts a message to a main-thread
 * Handler. That Handler opens home unless isAdloaded is set or the activity is already finishing.
 * Pressing back opens home at once, and the Handler's later message then does nothing.
 */
package zalvalia.net.english.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalia.net.english.MainActivity;
import zalvalia.net.english.R;
import zalvalia.net.english.constants.Constants;

public class SplashActivity extends AppCompatActivity {
    TextView tvSlogan;
    boolean isAdloaded=false;
    /**
     * Total wait in milliseconds, counted in 100 ms sleeps: 2000 gives 20 steps. A value that is
     * not a multiple of 100 rounds up, so 2050 would give 21 steps.
     */
    int waitedMax= 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        tvSlogan = (TextView) findViewById(R.id.tv_slogan);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to an empty string, so with no stored language no slogan text is set and the
        // layout's own text stays.
        final String nameLanguage=sharedPreferences.getString(Constants.SHARED_NAME_LANGUAGE_SHORT,"");

        if (nameLanguage.equals("vi")) {
            long currentTime = System.currentTimeMillis();
            // The time is never negative, so the remainder is 0 to 6. For example, a millisecond
            // count of 1000 gives 1000 % 7 = 6.
            long timeSwitch = currentTime % 7;
            switch ((int) timeSwitch) {
                case 0:
                    tvSlogan.setText("Từ điển chuẩn nhất để học tiếng Anh");
                    break;
                case 1:
                    tvSlogan.setText("Đừng quên chia sẻ ZalvaLia cho bạn bè của bạn!");
                    break;
                case 2:
                    tvSlogan.setText("Khi gặp lỗi, đừng vội gỡ ứng dụng, hãy góp ý cho chúng tôi");
                    break;
                case 3:
                    tvSlogan.setText("Quảng cáo giúp ứng dụng luôn miễn phí. Cảm ơn");
                    break;
                case 4:
                    tvSlogan.setText("Mẹo: Chạm vào từ, để tra nhanh");
                    break;
                case 5:
                    tvSlogan.setText("Quảng cáo giúp ứng dụng luôn miễn phí. Cảm ơn");
                    break;
                case 6:
                    tvSlogan.setText("Dịch nói, nói và dịch");
                    break;
                default:
            }
        }
        // Fades from fully transparent to opaque over 2000 ms, slowing toward the end.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(2000);

        // false lets each child keep its own interpolator instead of sharing one from the set.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        tvSlogan.setAnimation(animation);
        tvSlogan.setVisibility(TextView.VISIBLE);

             // Waiting on a worker thread keeps the UI thread free to run the fade-in.
             new Thread() {
                 @Override
                 public void run() {
                     super.run();
                     int i;
                     for (i = 0; i < waitedMax; i += 100) {
                         try {
                             sleep(100);
                         } catch (InterruptedException e) {
                             e.printStackTrace();
                         }
                     }
                     handler.sendEmptyMessage(1);
                 }
             }.start();

    }


    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and may start activities. The message's what value is not checked.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Home is opened only while isAdloaded is false, and not again once back has opened it.
            if(!isAdloaded && !isFinishing()){
                goToHome();
            }
        }
    };

    /**
     * NO_ANIMATION skips the transition. finish() removes the splash from the back stack, so back
     * from MainActivity does not return here.
     */
    private void goToHome() {
        Intent it = new Intent(this, MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(it);
        finish();
    }




    @Override
    public void onBackPressed() {
        // super finishes the splash, then MainActivity is started anyway. Back therefore skips the
        // wait instead of leaving the app; the wait's end then opens nothing.
        super.onBackPressed();
        goToHome();
    }
}
