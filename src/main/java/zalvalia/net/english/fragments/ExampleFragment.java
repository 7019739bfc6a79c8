/*
 * Fills up to three web views, for examples, collocations and phrases, from static HTML strings
 * that are read when the view is created. A section whose string is null or empty has its
 * container, header text and web view hidden. Otherwise the string is passed through
 * MethodWebView.getHtml and loaded as UTF-8 HTML with an empty base URL. When auto-translate is
 * on, all three web views get JavaScript and custom clients before any content is loaded.
 */
package zalvalia.net.english.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zalvalia.net.english.R;
import zalvalia.net.english.activitys.ResultAndSearchWordActivity;
import zalvalia.net.english.webview.MethodWebView;
import zalvalia.net.english.webview.MyWebViewClient;

public class ExampleFragment extends Fragment {
    public static String[] arrCollocate;
    public static int[] arrPhraseId, arrExamId;
    /**
     * These default to empty strings, so a section stays hidden unless its string is assigned
     * before this fragment's view is created; being static, the values carry over to later
     * instances.
     */
    public static String htmlExam = "", htmlPhrase = "", htmlCollocate = "";
    private TextView tvPhrase, tvCollocate, tvExam;
    private LinearLayout lnExam, lnPhrase, lnCollocate;
    private WebView wvExample, wvPhrase, wvCollocate;

    public static Fragment addFragment() {
        return new ExampleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // create runs during onCreateView, so the static strings are read once per view creation,
        // and later changes show only when the view is recreated.
        View v = inflater.inflate(R.layout.fragment_example, container, false);
        create(v);
        return v;
    }

    private void create(View v) {
        wvExample = (WebView) v.findViewById(R.id.webview_example);
        wvCollocate = (WebView) v.findViewById(R.id.wv_collocate);
        wvPhrase = (WebView) v.findViewById(R.id.wv_phrase);

        lnExam = (LinearLayout) v.findViewById(R.id.ln_exam);
        lnPhrase = (LinearLayout) v.findViewById(R.id.ln_phrase);
        lnCollocate = (LinearLayout) v.findViewById(R.id.ln_collocate);

        tvPhrase = (TextView) v.findViewById(R.id.tv_phrase);
        tvCollocate = (TextView) v.findViewById(R.id.tv_collocate);
        tvExam = (TextView) v.findViewById(R.id.tv_exam);
        // The clients are set before loadDataWithBaseURL below, so the content loaded afterwards
        // already goes through MyWebViewClient.
        if (ResultAndSearchWordActivity.isAutoTranslate) {
            wvExample.getSettings().setJavaScriptEnabled(true);
            wvExample.setWebChromeClient(new WebChromeClient());
            wvExample.setWebViewClient(new MyWebViewClient(new MethodWebView(getActivity())));

            wvCollocate.getSettings().setJavaScriptEnabled(true);
            wvCollocate.setWebChromeClient(new WebChromeClient());
            wvCollocate.setWebViewClient(new MyWebViewClient(new MethodWebView(getActivity())));

            wvPhrase.getSettings().setJavaScriptEnabled(true);
            wvPhrase.setWebChromeClient(new WebChromeClient());
            wvPhrase.setWebViewClient(new MyWebViewClient(new MethodWebView(getActivity())));
        }
        // Comparing with "" is a plain emptiness test; the null check comes first because the
        // public static field can be set to null.
        if (htmlExam != null && !htmlExam.equalsIgnoreCase("")) {
            MethodWebView methodWebView = new MethodWebView(getActivity());
            String htmlTemp = methodWebView.getHtml(htmlExam);
            wvExample.loadDataWithBaseURL("", htmlTemp, "text/html", "UTF-8", null);
        } else {
            lnExam.setVisibility(View.GONE);
            tvExam.setVisibility(View.GONE);
            wvExample.setVisibility(View.GONE);
        }
        if (htmlCollocate != null && !htmlCollocate.equalsIgnoreCase("")) {
            MethodWebView methodWebView = new MethodWebView(getActivity());
            String htmlTemp = methodWebView.getHtml(htmlCollocate);
            wvCollocate.loadDataWithBaseURL("", htmlTemp, "text/html", "UTF-8", null);
        } else {
            lnCollocate.setVisibility(View.GONE);
            tvCollocate.setVisibility(View.GONE);
            wvCollocate.setVisibility(View.GONE);
        }
        if (htmlPhrase != null && !htmlPhrase.equalsIgnoreCase("")) {
            MethodWebView methodWebView = new MethodWebView(getActivity());
            String htmlTemp = methodWebView.getHtml(htmlPhrase);
            wvPhrase.loadDataWithBaseURL("", htmlTemp, "text/html", "UTF-8", null);
        } else {
            lnPhrase.setVisibility(View.GONE);
            tvPhrase.setVisibility(View.GONE);
            wvPhrase.setVisibility(View.GONE);
        }
    }
}
