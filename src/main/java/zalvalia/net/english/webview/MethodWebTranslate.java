/*
 * A MethodWebView whose word-link handler posts a GetWordRunnable for the tapped word after 500
 * ms, in the same way as the base class.
 */
package zalvalia.net.english.webview;

import android.app.Activity;
import android.os.Handler;

import zalvalia.net.english.runnable.GetWordRunnable;

public class MethodWebTranslate extends MethodWebView {
    public MethodWebTranslate(Activity activity) {
        super(activity);
    }

    @Override
    public void webview_onWLinkClicked(final String word) {
        Handler handler = new Handler();
        handler.postDelayed(new GetWordRunnable(word ,activity), 500);
    }

}
