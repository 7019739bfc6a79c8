/*
 * Holds the public methods that MyWebViewClient calls by name from WebView links. It also builds a
 * word's page by placing the meaning between an HTML template read from assets and the closing
 * markup.
 */
package zalvalia.net.english.webview;

import android.app.Activity;
import android.os.Handler;

import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.runnable.GetWordRunnable;

import java.io.IOException;
import java.io.InputStream;

public class MethodWebView {
    Activity activity;
    public MethodWebView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null when wordMean is null. If the asset cannot be read, the template is "" and the
     * meaning is still wrapped in the card and end markup.
     */
    public String getHtml(String wordMean) {
        String template = "";
        String html = "";
        try {
            InputStream is = activity.getAssets().open(Constants.HTML_FILE_NAME);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            template = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(wordMean != null) {
            html = template + Constants.DIV_CARD + wordMean + "</div>" + Constants.END_HTML;
            return html;
        }
        return null;
    }



    /**
     * new Handler() binds to the calling thread's looper, so this must run on a looper thread such
     * as the UI thread.
     */
    public void webview_onWLinkClicked(final String word) {
        Handler handler = new Handler();
        handler.postDelayed(new GetWordRunnable(word ,activity), 500);
    }

}
