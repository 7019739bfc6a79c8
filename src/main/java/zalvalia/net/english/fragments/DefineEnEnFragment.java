/*
 * Shows the English definition held in the static wordMeanEnEn in a web view, restyling its markup
 * before it is loaded. When auto-translate is on, the web view gets JavaScript and custom clients
 * first. When the wrapped HTML comes back null, the view is hidden instead.
 */
package zalvalia.net.english.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import zalvalia.net.english.R;
import zalvalia.net.english.activitys.ResultAndSearchWordActivity;
import zalvalia.net.english.webview.MethodWebView;
import zalvalia.net.english.webview.MyWebViewClient;

public class DefineEnEnFragment extends Fragment {
    /**
     * Read only when the view is created, so it must be set before this fragment inflates; null
     * leaves the web view as inflated, with nothing loaded.
     */
    public static String wordMeanEnEn;
    private WebView webViewEnEn;

    public static Fragment addFragment() {
        return new DefineEnEnFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_en_en, container, false);
        create(v);
        events();
        return v;
    }

    private void events() {
    }

    private void create(View v) {
        webViewEnEn = (WebView) v.findViewById(R.id.webview_en_en);
        if (ResultAndSearchWordActivity.isAutoTranslate) {
            webViewEnEn.getSettings().setJavaScriptEnabled(true);
            webViewEnEn.setWebChromeClient(new WebChromeClient());
            webViewEnEn.setWebViewClient(new MyWebViewClient(new MethodWebView(getActivity())));
        }
        if (wordMeanEnEn != null) {
            // Each "#007000" color value becomes "#212121" followed by bold style, size 4 and
            // class mg1 attributes; the next line then adds an empty mg1 div before every line
            // break that is followed by "[".
            String mean = wordMeanEnEn.replace("#007000\"", "#212121\" style=\"font-weight:bold\" size=\"4\" class=\"mg1\" ");
            mean = mean.replace("<br>[", "<div class=\"mg1\"></div><br>[");
            mean = "<div class=\"top\"></div>" + mean;
            MethodWebView methodWebView = new MethodWebView(getActivity());
            String meanHtml = methodWebView.getHtml(mean);
            mean = "<font color=\"#424242\">" + meanHtml + "</font><br>";
            // Checks meanHtml rather than mean, since mean is never null after the concatenation
            // above.
            if (meanHtml != null) {
                webViewEnEn.loadDataWithBaseURL("", mean, "text/html", "UTF-8", null);
                webViewEnEn.setVisibility(View.VISIBLE);
            } else {
                webViewEnEn.setVisibility(View.GONE);
            }
        }
    }
}
