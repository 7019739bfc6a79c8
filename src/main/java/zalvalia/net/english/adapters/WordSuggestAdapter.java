/*
 * Fills a suggestion list with word texts, one per row, with a separator line under each row
 * except the last. Rows come from the given layout and are reused when the list passes back a
 * recycled view.
 */
package zalvalia.net.english.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvalia.net.english.R;
import zalvalia.net.english.obj.Word;

import java.util.List;

public class WordSuggestAdapter extends ArrayAdapter<Word> {

	private Activity activity;
	private int layout;
	private List<Word> wordSuggestList;

	public WordSuggestAdapter(Activity activity, int layout,
			List<Word> wordSuggestList) {
		super(activity, layout, wordSuggestList);
		this.activity = activity;
		this.layout = layout;
		this.wordSuggestList = wordSuggestList;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(layout, null);
		}

		TextView tvWordSuggest = convertView
				.findViewById(R.id.tv_word);

		LinearLayout ln_line = convertView.findViewById(R.id.ln_line);

		Word wordSuggest = wordSuggestList.get(position);
		tvWordSuggest.setText(wordSuggest.getWord());

		// no separator line under the last suggestion
		if (position == wordSuggestList.size() - 1) {
			ln_line.setVisibility(View.GONE);
		} else {
			// Set back to visible because a recycled row may once have been the last and still
			// have its line hidden; with five suggestions, only position 4 hides it.
			ln_line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
