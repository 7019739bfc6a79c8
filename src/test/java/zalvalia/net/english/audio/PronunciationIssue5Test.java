package zalvalia.net.english.audio;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.Issue5Steps;
import zalvalia.net.english.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speaker icons. English goes to PlayAudioMyServer, whose cache file is named with the accent
 * (en_us); other languages go to PlayAudio, whose cache file is named with the language.
 */
@RunWith(RobolectricTestRunner.class)
public class PronunciationIssue5Test {

    private static void cache(Activity activity, String name) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), name));
        out.write(new byte[]{1, 2, 3});
        out.close();
    }

    /** Looks the word up and waits for its meaning on the Define tab (which records it in history). */
    private static ViewGroup showMeaning(Activity main, String word) throws Exception {
        final ViewGroup meanings = Issue5Steps.lookup(main, word).findViewById(R.id.layout_parrent);
        AppLauncher.waitFor(() -> meanings.getChildCount() > 1);
        return meanings;
    }

    /** Taps the speaker of the word's first meaning on the result screen's Define tab. */
    private static void tapDefineSpeaker(Activity main, String word) throws Exception {
        showMeaning(main, word).getChildAt(0).findViewById(R.id.iv_speaker).performClick();
    }

    /** Opens a list from the main screen and taps the speaker of its first row, which shows the word. */
    private static void tapFirstRowSpeaker(Activity main, int entry, int list, int wordView, String word) throws Exception {
        main.findViewById(entry).performClick();
        ListView rows = AppLauncher.startNext(main).findViewById(list);
        shadowOf(rows).populateItems();
        assertEquals(word, ((TextView) rows.getChildAt(0).findViewById(wordView)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.iv_speaker).performClick();
    }

    @Test
    public void resultScreenSpeaksEnglishFromTheServerCacheAndVietnameseThroughPlayAudio() throws Exception {
        List<ShadowMediaPlayer> players = Issue5Steps.recordPlayers();
        Activity main = AppLauncher.installDictionary();
        File cache = main.getCacheDir();
        cache(main, "helloen_us.mp3");

        tapDefineSpeaker(main, "hello");
        Issue5Steps.waitForPlayed(players, new File(cache, "helloen_us.mp3"));
        assertFalse("the cached file is reused, nothing falls back", new File(cache, "helloen.mp3").exists());

        tapDefineSpeaker(main, "xin chào");
        Issue5Steps.waitForPlayed(players, new File(cache, "xin chàovi.mp3"));
    }

    @Test
    public void failedServerDownloadFallsBackToPlayAudioAndLeavesNoEmptyFile() throws Exception {
        List<ShadowMediaPlayer> players = Issue5Steps.recordPlayers();
        Activity main = AppLauncher.installDictionary();
        tapDefineSpeaker(main, "hello");
        Issue5Steps.waitForPlayed(players, new File(main.getCacheDir(), "helloen.mp3"));
        assertFalse(new File(main.getCacheDir(), "helloen_us.mp3").exists());
        assertFalse("the fallback's failed download is not kept either", new File(main.getCacheDir(), "helloen.mp3").exists());
    }

    @Test
    public void historyAndIrregularVerbListsSpeakByTheWordsLanguage() throws Exception {
        List<ShadowMediaPlayer> players = Issue5Steps.recordPlayers();
        Activity main = AppLauncher.installDictionary();
        cache(main, "been_us.mp3");
        showMeaning(main, "xin chào");

        tapFirstRowSpeaker(main, R.id.bt_history, R.id.lv_history_word, R.id.tv_word_history, "xin chào");
        Issue5Steps.waitForPlayed(players, new File(main.getCacheDir(), "xin chàovi.mp3"));
        tapFirstRowSpeaker(main, R.id.bt_irregular, R.id.lv_irregular, R.id.tv_verb, "be");
        Issue5Steps.waitForPlayed(players, new File(main.getCacheDir(), "been_us.mp3"));
    }
}
