/*
 * Shows saved words as rows with the word, its meaning, a speaker button, a delete button and a
 * star, for either the search history or the ticked words. The activity's static isHistoryListWord
 * flag decides whether the star is shown, and the intent extra EXTRA_TICK_OR_HISTORY decides which
 * database a delete goes to. Each row's click handlers capture the position and word bound when
 * the row was drawn. The speaker plays audio off the main thread, turning its icon orange until
 * playback ends.
 */
package zalvalia.net.english.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zalvalia.net.english.R;
import zalvalia.net.english.activitys.ListWordTickOrHistoryActivity;
import zalvalia.net.english.audio.PlayAudio;
import zalvalia.net.english.audio.PlayAudioMyServer;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.databases.HistorySearchDatabase;
import zalvalia.net.english.databases.WordTickDatabase;
import zalvalia.net.english.obj.Word;

import java.util.List;

public class HistoryWordAdapter extends ArrayAdapter<Word> {

	private Activity activity;
	private int layout;
	private List<Word> wordList;
	/**
	 * Made visible once the last word has been deleted from the list.
	 */
	private TextView tvNotifyEmpty;

	HistorySearchDatabase historySearchDatabase;
	private WordTickDatabase wordTickDatabase;
	private PlayAudio playAudio;
	private PlayAudioMyServer playAudioMyServer;

	public HistoryWordAdapter(Activity activity, int layout,
			List<Word> wordList, TextView tvNotifyEmpty) {
		super(activity, layout, wordList);
		this.activity = activity;
		this.layout = layout;
		this.wordList = wordList;
		this.tvNotifyEmpty = tvNotifyEmpty;

		// Both database helpers are created once per adapter and shared by every row's click
		// handlers.
		wordTickDatabase = new WordTickDatabase(activity);
		historySearchDatabase = new HistorySearchDatabase(activity);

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

		TextView tvWordHistory = (TextView) convertView
				.findViewById(R.id.tv_word_history);

		TextView tvWordMeanHistory = (TextView) convertView
				.findViewById(R.id.tv_word_mean);

		// iv Speaker
		final ImageView ivSpeakerHistory = (ImageView) convertView
				.findViewById(R.id.iv_speaker);

		// iv delete
		ImageView ivDeleteWordHistory = (ImageView) convertView
				.findViewById(R.id.iv_delete_word);
		// iv tick
		final ImageView ivTick = (ImageView) convertView.findViewById(R.id.iv_tick);

		final Word word = wordList.get(position);

		 tvWordHistory.setText(word.getWord());
		 tvWordMeanHistory.setText(word.getWordMean());

		// The star is shown only on the history list, and marks whether the word is ticked in its
		// own language (the one a tick row stores). On the tick list it is hidden.
		if (ListWordTickOrHistoryActivity.isHistoryListWord) {
			boolean checkExistsTick = wordTickDatabase
					.checkExistsWordTick(word.getWord(),
							word.getNameLangeShort());
			if (checkExistsTick) {
				ivTick.setBackgroundResource(R.drawable.iv_star_tick);
			} else {
				ivTick.setBackgroundResource(R.drawable.iv_star_grey);
			}
		} else
			ivTick.setVisibility(View.GONE);

		ivDeleteWordHistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The row is removed from the backing list first, then from the database of this
				// list kind: if the extra equals TICK, ignoring case, from the tick table,
				// otherwise from history. The database delete receives only the word text, not its
				// language.
				wordList.remove(position);

				if (activity.getIntent().getStringExtra(Constants.EXTRA_TICK_OR_HISTORY)
						.equalsIgnoreCase(Constants.TICK))
					wordTickDatabase.deleteWordByName(word.getWord());
				else
					historySearchDatabase.deleteWordByName(word.getWord());

				if (wordList == null || wordList.size() == 0) {
					tvNotifyEmpty.setVisibility(View.VISIBLE);
				}

				// Redraws the list so the rows after the removed one are rebound with their new
				// positions and handlers.
				notifyDataSetChanged();
			}
		});

		ivSpeakerHistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SpeakerAsyncTask speaker = new SpeakerAsyncTask(ivSpeakerHistory,
						word.getNameLangeShort(), word.getWord());
				speaker.execute();
			}
		});

		ivTick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the tick for this word, matched by both text and language: if ticked,
				// the star turns grey and the tick row is deleted; otherwise it is added with id,
				// meaning and language, and the star is set to the tick drawable.
				boolean checkExistsTick = wordTickDatabase
						.checkExistsWordTick(word.getWord(),
								word.getNameLangeShort());
				if (checkExistsTick) {
					ivTick.setBackgroundResource(R.drawable.iv_star_grey
							);
					wordTickDatabase.deleteWordByName(word.getWord());
				} else {
					ivTick.setBackgroundResource(R.drawable.iv_star_tick
							);

					wordTickDatabase
							.addWord(word.getWordId(), word.getWord(),
									word.getWordMean(), false, word.getNameLangeShort());
				}
			}
		});

		return convertView;
	}

	/**
	 * Playback runs in doInBackground, while onPreExecute and onPostExecute run on the main thread
	 * and swap the speaker's background between orange and blue.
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
					.setBackgroundResource(R.drawable.iv_speaker_orange);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// English ("en", any case) goes through PlayAudioMyServer, every other language
			// through PlayAudio.
			if (language.equalsIgnoreCase("en"))
				playAudioMyServer.PlayAudio(activity, wordName, language);
			else
				playAudio.playAudio(activity, wordName, language);

			// Keeps the orange icon visible for half a second after the playback call returns.
			SystemClock.sleep(500);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ivSpeaker
					.setBackgroundResource(R.drawable.iv_speaker_blue);
		}
	}

}
