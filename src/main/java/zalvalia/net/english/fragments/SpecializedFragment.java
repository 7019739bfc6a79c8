/*
 * Displays the specialized-field meaning of a word in one WebView. The caller sets the static
 * wordMeanSpecialized before the fragment's view is created, and create() wraps it with
 * MethodWebView.getHtml and loads the result. JavaScript and the custom clients are enabled only
 * when ResultAndSearchWordActivity.isAutoTranslate is true.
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

public class SpecializedFragment extends Fragment {

    /**
     * Read during every view creation, and it persists across fragment instances until it is
     * reassigned.
     */
    public static String wordMeanSpecialized;
    private WebView webviewSpecialized;

    public static Fragment addFragment() {
        return new SpecializedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_specialized, container, false);
        this.create(view);
        this.events();
        return view;
    }

    private void create(View view) {
        webviewSpecialized = (WebView) view.findViewById(R.id.webview_specialized);

        if (ResultAndSearchWordActivity.isAutoTranslate) {
            webviewSpecialized.getSettings().setJavaScriptEnabled(true);
            webviewSpecialized.setWebChromeClient(new WebChromeClient());
            webviewSpecialized.setWebViewClient(new MyWebViewClient(new MethodWebView(getActivity())));
        }

        // A null meaning leaves the WebView empty with its layout visibility. A null HTML result
        // hides the WebView, and any other result is loaded and shown.
        if (wordMeanSpecialized != null) {
            MethodWebView methodWebView = new MethodWebView(getActivity());
            String webContent = methodWebView.getHtml(wordMeanSpecialized);
            if (webContent != null) {
                webviewSpecialized.loadDataWithBaseURL("", webContent, "text/html", "UTF-8", null);
                webviewSpecialized.setVisibility(View.VISIBLE);
            } else {
                webviewSpecialized.setVisibility(View.GONE);
            }
        }
    }

    private void events() {

    }
}
