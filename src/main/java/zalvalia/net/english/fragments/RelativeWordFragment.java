/*
 * Shows the synonym and antonym relations of the current word in two WebViews. The caller must set
 * the static arrPosId before the view is created. create() passes it to
 * EngDictDatabase.getRelationByPosId and rewrites each Relation's type into an HTML heading. It
 * then splits the list by relation type id into a synonym string and an antonym string, wraps each
 * with MethodWebView.getHtml and loads it into its WebView. A section stays hidden unless at least
 * one relation of its kind is found, and JavaScript and the custom clients are set on both
 * WebViews only when ResultAndSearchWordActivity.isAutoTranslate is true.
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
import zalvalia.net.english.databases.EngDictDatabase;
import zalvalia.net.english.obj.Relation;
import zalvalia.net.english.webview.MethodWebView;
import zalvalia.net.english.webview.MyWebViewClient;

import java.util.ArrayList;
import java.util.List;

public class RelativeWordFragment extends Fragment {

    private List<Relation> relationList;
    private EngDictDatabase engDictDatabase;
    /**
     * Shared by every instance and read once per view creation; when it is null, create() stops
     * before any query.
     */
    public static int[] arrPosId;
    private WebView wvSynonym, wvAntonyms;

    /**
     * Factory that takes no arguments, because the data comes from the static arrPosId rather than
     * from fragment arguments.
     */
    public static Fragment addFragment() {
        return new RelativeWordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_relative, container, false);
        this.create(view);
        this.events();
        return view;
    }

    private void create(View view) {
        wvSynonym = (WebView) view.findViewById(R.id.webview_synonym);
        wvAntonyms = (WebView) view.findViewById(R.id.webview_antonyms);

        if (ResultAndSearchWordActivity.isAutoTranslate) {
            wvSynonym.getSettings().setJavaScriptEnabled(true);
            wvSynonym.setWebChromeClient(new WebChromeClient());
            wvSynonym.setWebViewClient(new MyWebViewClient(new MethodWebView(getActivity())));

            wvAntonyms.getSettings().setJavaScriptEnabled(true);
            wvAntonyms.setWebChromeClient(new WebChromeClient());
            wvAntonyms.setWebViewClient(new MyWebViewClient(new MethodWebView(getActivity())));
        }

        engDictDatabase = new EngDictDatabase(getActivity());

        relationList = new ArrayList<>();

        // This early return leaves both WebViews unloaded and skips the visibility reset below, so
        // the sections keep the layout's own visibility.
        if (arrPosId == null) return;

        List<Relation> list = engDictDatabase.getRelationByPosId(arrPosId);

        if (list != null) {
            relationList.addAll(list);
        }

        // Rewrites the type text in place on each Relation, so the concatenation below already
        // carries the heading markup. With a part-of-speech name, e.g. name "noun" and type "big",
        // the heading reads "(noun) big" inside the font tag; without one it is just the type.
        for (int i = 0; i < relationList.size(); i++) {
            String posName = engDictDatabase.getTypeWordByTypeId(relationList.get(i).getPosTypeId());
            if (posName != null) {
                String relationTypeHtml = "<font color=\"#2196F3\" style=\"font-weight:normal\">(" + posName + ") " + relationList.get(i).getRelationType() + "</font>";
                relationList.get(i).setRelationType(relationTypeHtml);
            } else {
                String relationTypeHtml = "<font color=\"#2196F3\" style=\"font-weight:normal\">" + relationList.get(i).getRelationType() + "</font>";
                relationList.get(i).setRelationType(relationTypeHtml);
            }
        }

        TextView tvAntonyms = (TextView) view.findViewById(R.id.tv_antonyms);
        TextView tvSynonym = (TextView) view.findViewById(R.id.tv_synonym);

        LinearLayout lnAntonyms = (LinearLayout) view.findViewById(R.id.ln_antonyms);
        LinearLayout lnSynonym = (LinearLayout) view.findViewById(R.id.ln_synonym);

        // Every section starts hidden; the loop below turns a section on when it appends its first
        // entry.
        lnAntonyms.setVisibility(View.GONE);
        tvAntonyms.setVisibility(View.GONE);
        wvAntonyms.setVisibility(View.GONE);

        lnSynonym.setVisibility(View.GONE);
        tvSynonym.setVisibility(View.GONE);
        wvSynonym.setVisibility(View.GONE);

        String synonym = "", antonyms = "";

        // Type id 1 feeds the synonym block and 2 the antonym block; rows with any other id are
        // dropped. Each row adds its heading, a line break, the relation name in a darker font and
        // another break.
        for (int i = 0; i < relationList.size(); i++) {
            if (relationList.get(i).getRelationTypeId() == 1) {
                String childString = "<font color=\"#424242\">" + relationList.get(i).getRelationName() + "</font>";

                synonym = synonym + relationList.get(i).getRelationType() + "<br>" + childString + "<br>";

                lnSynonym.setVisibility(View.VISIBLE);
                tvSynonym.setVisibility(View.VISIBLE);
                wvSynonym.setVisibility(View.VISIBLE);
            } else if (relationList.get(i).getRelationTypeId() == 2) {

                String childString = "<font color=\"#424242\">" + relationList.get(i).getRelationName() + "</font>";

                antonyms = antonyms + relationList.get(i).getRelationType() + "<br>" + childString + "<br>";

                lnAntonyms.setVisibility(View.VISIBLE);
                tvAntonyms.setVisibility(View.VISIBLE);
                wvAntonyms.setVisibility(View.VISIBLE);
            }
        }

        // Both WebViews are loaded even when their string is empty, using an empty base URL and no
        // history URL.
        MethodWebView methodWebView = new MethodWebView(getActivity());
        String webContentSynonym = methodWebView.getHtml(synonym);
        wvSynonym.loadDataWithBaseURL("", webContentSynonym, "text/html", "UTF-8", null);

        MethodWebView methodWebView1 = new MethodWebView(getActivity());
        String webContentAntonyms = methodWebView1.getHtml(antonyms);
        wvAntonyms.loadDataWithBaseURL("", webContentAntonyms, "text/html", "UTF-8", null);
    }

    private void events() {

    }
}
