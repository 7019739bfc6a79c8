/*
 * Lists irregular verbs as rows of base form, past form and past participle, with a speaker button
 * and a search button. Tapping the search icon or the verb text opens ResultAndSearchWordActivity
 * with the verb as EXTRA_WORD_SEARCH. Tapping the speaker starts a SpeakerAsyncTask that always
 * asks for English audio, so it plays through PlayAudioMyServer. This task changes the speaker's
 * image rather than its background.
 */
package zalvalia.net.english.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zalvalia.net.english.R;
import zalvalia.net.english.activitys.ResultAndSearchWordActivity;
import zalvalia.net.english.audio.PlayAudio;
import zalvalia.net.english.audio.PlayAudioMyServer;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.databases.WordSearchDatabase;
import zalvalia.net.english.obj.Irregular;

import java.util.List;

public class IrregularAdapter extends ArrayAdapter<Irregular> {

	private Activity activity;
	private int layout;
	private List<Irregular> irregularList;
	private WordSearchDatabase wordSearchDatabase;
	private PlayAudio playAudio;
	private PlayAudioMyServer playAudioMyServer;

	public IrregularAdapter(Activity activity, int layout,
			List<Irregular> irregularList) {
		super(activity, layout, irregularList);
		this.activity = activity;
		this.layout = layout;
		this.irregularList = irregularList;

		wordSearchDatabase = new WordSearchDatabase(activity);

		playAudio = new PlayAudio();
		playAudioMyServer = new PlayAudioMyServer();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater()
					.inflate(layout, null);
		}

		TextView tvVerb = (TextView) convertView.findViewById(R.id.tv_verb);

		TextView tvV2 = (TextView) convertView.findViewById(R.id.tv_v2);

		TextView tvV3 = (TextView) convertView.findViewById(R.id.tv_v3);

		final ImageView ivSpeaker = convertView
				.findViewById(R.id.iv_speaker);

		final ImageView ivSearchIrregular = convertView
				.findViewById(R.id.iv_search_irregular);

		// Held as final so the click handlers below act on the verb bound to this row when it was
		// drawn.
		final Irregular irregular = irregularList.get(position);

		tvVerb.setText(irregular.getVerb());
		tvV2.setText(irregular.getV2());
		tvV3.setText(irregular.getV3());

		ivSearchIrregular.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The database lookup uses the trimmed verb, while the intent below carries the
				// verb exactly as stored.
				wordSearchDatabase.getWordByWordSearch(irregular.getVerb()
						.trim());
				Intent intent = new Intent(activity,
						ResultAndSearchWordActivity.class);
				intent.putExtra(Constants.EXTRA_WORD_SEARCH,
						irregular.getVerb());
				activity.startActivity(intent);

			}
		});

		ivSpeaker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The language is fixed to "en", so doInBackground always takes the
				// PlayAudioMyServer branch for these verbs.
				SpeakerAsyncTask speaker = new SpeakerAsyncTask(ivSpeaker,
						"en", irregular.getVerb());
				speaker.execute();
			}
		});

		// Tapping the verb text does the same as tapping the search icon.
		tvVerb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				wordSearchDatabase.getWordByWordSearch(irregular.getVerb()
						.trim());
				Intent intent = new Intent(activity,
						ResultAndSearchWordActivity.class);
				intent.putExtra(Constants.EXTRA_WORD_SEARCH,
						irregular.getVerb());
				activity.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * The icon turns orange before playback, the playback call runs off the main thread, then the
	 * icon turns back to blue.
	 */
	protected class SpeakerAsyncTask extends AsyncTask<Void, Void, Void> {

		private ImageView ivSpeaker;
		private String wordName, language;

		public SpeakerAsyncTask(ImageView ivSpeaker, String language,
								String wordName) {
			this.ivSpeaker = ivSpeaker;
			this.wordName = wordName;
			this.language = language;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ivSpeaker
					.setImageResource(R.drawable.iv_speaker_orange);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (language.equalsIgnoreCase("en"))
				playAudioMyServer.PlayAudio(activity, wordName, language);
			else
				playAudio.playAudio(activity, wordName, language);

			// The sleep keeps the orange icon on screen for 500 ms after playback returns.
			SystemClock.sleep(500);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ivSpeaker
					.setImageResource(R.drawable.iv_speaker_blue);
		}
	}

}
