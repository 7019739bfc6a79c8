/*
 * Shows a word's grammar forms grouped into five sections: tenses, changes, plurals, derivations
 * and comparisons. At view creation it loads Grammar rows for the static arrayGrammarId from
 * EngDictDatabase. It sorts each row into a section by its type id and builds one HTML string per
 * section. Sections left empty are hidden along with their header and container, and the others
 * are wrapped with MethodWebView.getHtml and loaded. Auto-translate settings are applied to the
 * tense, changing, derivation and compare web views before anything is loaded.
 */
package zalvalia.net.english.fragments;

import android.os.Bundle;
import android.util.Log;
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
import zalvalia.net.english.databases.EngDictDatabase;
import zalvalia.net.english.obj.Grammar;
import zalvalia.net.english.webview.MethodWebView;
import zalvalia.net.english.webview.MyWebViewClient;

import java.util.List;

public class GrammarFragment extends Fragment {
    /**
     * Must be set before the view is created; when it is null no query runs and every section
     * stays visible with no content loaded.
     */
    public static int[] arrayGrammarId;
    private WebView wvTense, wvChanging, wvCompare, wvDerivation, wvPlural;
    private List<Grammar> grammars;
    private EngDictDatabase engDictDatabase;
    private LinearLayout lnTense, lnChanging, lnCompare, lnDerivation, lnPlural;
    private TextView tvTense, tvPlural, tvDerivation, tvChanging, tvCompare;

    public static Fragment addFragment() {
        return new GrammarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_grammar, container, false);
        create(v);
        events();
        return v;
    }

    private void events() {
    }

    private void create(View v) {
        wvTense = (WebView) v.findViewById(R.id.webview_tense);
        wvChanging = (WebView) v.findViewById(R.id.webview_changing);
        wvDerivation = (WebView) v.findViewById(R.id.webview_derivation);
        wvPlural = (WebView) v.findViewById(R.id.webview_plural);
        wvCompare = (WebView) v.findViewById(R.id.webview_sosanh);

        tvChanging = (TextView) v.findViewById(R.id.tv_changing);
        tvCompare = (TextView) v.findViewById(R.id.tv_sosanh);
        tvDerivation = (TextView) v.findViewById(R.id.tv_derivation);
        tvPlural = (TextView) v.findViewById(R.id.tv_plural);
        tvTense = (TextView) v.findViewById(R.id.tv_tense);

        lnChanging = (LinearLayout) v.findViewById(R.id.ln_changing);
        lnCompare = (LinearLayout) v.findViewById(R.id.ln_sosanh);
        lnDerivation = (LinearLayout) v.findViewById(R.id.ln_derivation);
        lnPlural = (LinearLayout) v.findViewById(R.id.ln_plural);
        lnTense = (LinearLayout) v.findViewById(R.id.ln_tense);
        if (ResultAndSearchWordActivity.isAutoTranslate) {
            wvTense.getSettings().setJavaScriptEnabled(true);
            wvTense.setWebChromeClient(new WebChromeClient());
            wvTense.setWebViewClient(new MyWebViewClient(new MethodWebView(getActivity())));

            wvChanging.getSettings().setJavaScriptEnabled(true);
            wvChanging.setWebChromeClient(new WebChromeClient());
            wvChanging.setWebViewClient(new MyWebViewClient(new MethodWebView(getActivity())));

            wvDerivation.getSettings().setJavaScriptEnabled(true);
            wvDerivation.setWebChromeClient(new WebChromeClient());
            wvDerivation.setWebViewClient(new MyWebViewClient(new MethodWebView(getActivity())));

            wvCompare.getSettings().setJavaScriptEnabled(true);
            wvCompare.setWebChromeClient(new WebChromeClient());
            wvCompare.setWebViewClient(new MyWebViewClient(new MethodWebView(getActivity())));
        }

        engDictDatabase = new EngDictDatabase(getActivity());
        if (arrayGrammarId != null) {
            // The helper above is created before the null check, so it exists even when there is
            // nothing to look up.
            grammars = engDictDatabase.getGrammarByGrammarId(arrayGrammarId);
            String htmlTense = "", htmlChange = "", htmlDerivation = "", htmlCompare = "", htmlPlural = "";
            // A null or empty result leaves all five strings empty, so every section below is
            // hidden.
            if (grammars != null && grammars.size() > 0) {
                // Rows are appended in list order, so the lines in each section follow the order
                // that getGrammarByGrammarId returns.
                for (int i = 0; i < grammars.size(); i++) {
                    Grammar item = grammars.get(i);
                    String htmlTemp = "";
                    Log.e("grammar", grammars.get(i).getGrammar());
                    // The blue label is the description of the row's type id in the current
                    // language shortcut.
                    htmlTemp = "<font color=\"#2196F3\">" + engDictDatabase.getGrammarDescByIdAndLang(item.getGrammarTypeId(), ResultAndSearchWordActivity.languageShortcut) + "</font>";
                    // Type ids map to sections as follows: up to 11 tense, 14, 16, 17 and 18
                    // change, 15 plural, 19 derivation, and 12 and 13 compare; any id above 19 is
                    // dropped. For example, id 16 is above 13, below 19 and not 15, so it lands in
                    // the change section.
                    if (item.getGrammarTypeId() <= 11) {// ĐỘNG TỪ THỂ
                        htmlTense += htmlTemp + ": <font color=\"#424242\">" + item.getGrammar() + "</font>" + "<br>";
                    } else if ((item.getGrammarTypeId() > 13) && (item.getGrammarTypeId() < 19) && (item.getGrammarTypeId() != 15)) {// BIẾN ĐỔI
                        htmlChange += htmlTemp + ": <font color=\"#424242\">" + item.getGrammar() + "</font>" + "<br>";
                    } else if (item.getGrammarTypeId() == 15) {
                        // Plural and derivation entries carry no type label, only the grammar text
                        // in gray.
                        htmlPlural += "<font color=\"#424242\">" + item.getGrammar() + "</font>" + "<br>";
                    } else if (item.getGrammarTypeId() == 19) {
                        htmlDerivation += "<font color=\"#424242\">" + item.getGrammar() + "</font>" + "<br>";
                    } else if (item.getGrammarTypeId() == 12 || item.getGrammarTypeId() == 13) { //SO SÁNH
                        // Unlike tense and change rows, compare rows keep the grammar text in the
                        // default color.
                        htmlCompare += htmlTemp + ": " + item.getGrammar() + "<br>";
                    }
                }
            }
            // Each section follows the same pattern: non-empty HTML is wrapped by a fresh
            // MethodWebView and loaded as UTF-8 with an empty base URL, while empty HTML hides the
            // header text, the container and the web view together.
            if (!htmlTense.equalsIgnoreCase("")) {
                MethodWebView methodWebView = new MethodWebView(getActivity());
                String htmlTemp = methodWebView.getHtml(htmlTense);
                wvTense.loadDataWithBaseURL("", htmlTemp, "text/html", "UTF-8", null);
            } else {
                lnTense.setVisibility(View.GONE);
                tvTense.setVisibility(View.GONE);
                wvTense.setVisibility(View.GONE);
            }
            if (!htmlChange.equalsIgnoreCase("")) {
                MethodWebView methodWebView = new MethodWebView(getActivity());
                String htmlTemp = methodWebView.getHtml(htmlChange);
                wvChanging.loadDataWithBaseURL("", htmlTemp, "text/html", "UTF-8", null);
            } else {
                lnChanging.setVisibility(View.GONE);
                tvChanging.setVisibility(View.GONE);
                wvChanging.setVisibility(View.GONE);
            }
            if (!htmlDerivation.equalsIgnoreCase("")) {
                MethodWebView methodWebView = new MethodWebView(getActivity());
                String htmlTemp = methodWebView.getHtml(htmlDerivation);
                wvDerivation.loadDataWithBaseURL("", htmlTemp, "text/html", "UTF-8", null);
            } else {
                tvDerivation.setVisibility(View.GONE);
                lnDerivation.setVisibility(View.GONE);
                wvDerivation.setVisibility(View.GONE);
            }
            if (!htmlPlural.equalsIgnoreCase("")) {
                MethodWebView methodWebView = new MethodWebView(getActivity());
                String htmlTemp = methodWebView.getHtml(htmlPlural);
                wvPlural.loadDataWithBaseURL("", htmlTemp, "text/html", "UTF-8", null);
            } else {
                lnPlural.setVisibility(View.GONE);
                tvPlural.setVisibility(View.GONE);
                wvPlural.setVisibility(View.GONE);
            }
            if (!htmlCompare.equalsIgnoreCase("")) {
                MethodWebView methodWebView = new MethodWebView(getActivity());
                String htmlTemp = methodWebView.getHtml(htmlCompare);
                wvCompare.loadDataWithBaseURL("", htmlTemp, "text/html", "UTF-8", null);
            } else {
                lnCompare.setVisibility(View.GONE);
                wvCompare.setVisibility(View.GONE);
                tvCompare.setVisibility(View.GONE);
            }
        }
    }
}
