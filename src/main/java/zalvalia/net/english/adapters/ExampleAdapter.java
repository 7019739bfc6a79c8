/*
 * Binds a list of Example objects to list rows, each showing an example sentence above or beside
 * its translation. A row view is inflated from the given layout only when the list passes no
 * recycled view, then filled from the entry at the given position.
 */
package zalvalia.net.english.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import zalvalia.net.english.R;
import zalvalia.net.english.obj.Example;

import java.util.List;

public class ExampleAdapter extends ArrayAdapter<Example> {

	private Activity activity;
	private int layout;
	private List<Example> exampleList;

	public ExampleAdapter(Activity activity, int layout,
			List<Example> exampleList) {
		super(activity, layout, exampleList);
		this.activity = activity;
		this.layout = layout;
		this.exampleList = exampleList;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater()
					.inflate(layout, null);
		}

		TextView tvExample = convertView
				.findViewById(R.id.tv_exam);

		TextView tvTranslationExample = convertView.findViewById(R.id.tv_translation);

		// The entry is read from exampleList, the same list reference handed to the superclass.
		Example example = exampleList.get(position);

		tvExample.setText(example.getExam());
		tvTranslationExample.setText(example.getTranslation());

		return convertView;
	}

}
