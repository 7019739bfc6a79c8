/*
 * Binds Grammar objects to list rows, each shown as a single line of text made of its type, a
 * colon and the grammar text. A row is inflated from the given layout only when no recycled view
 * is passed in.
 */
package zalvalia.net.english.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import zalvalia.net.english.R;
import zalvalia.net.english.obj.Grammar;

import java.util.List;

public class GrammarAdapter extends ArrayAdapter<Grammar> {

	private Activity activity;
	private int layout;
	private List<Grammar> grammarList;

	public GrammarAdapter(Activity activity, int layout,
			List<Grammar> grammarList) {
		super(activity, layout, grammarList);
		this.activity = activity;
		this.layout = layout;
		this.grammarList = grammarList;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater()
					.inflate(layout, null);
		}

		TextView tvGrammar = (TextView) convertView
				.findViewById(R.id.tv_grammar);

		// For a type "Noun" and grammar text "plural forms" the row reads "Noun: plural forms";
		// the entry is looked up twice by position.
		tvGrammar.setText(grammarList.get(position).getGrammarType() + ": "
				+ grammarList.get(position).getGrammar());
		return convertView;
	}

}
