/*
 * Robolectric tests for the voice translation screen, opened from the main screen's voice button
 * and destroyed after each test through the shared controller. Speech is faked by feeding results
 * to the latest shadow speech recognizer. Each phrase adds a pair of bubbles: the source phrase
 * with its language label, then the other side, which here ends as the try-again error. The tests
 * cover the microphone permission path, both microphones, the typed-text mode, and whether the
 * text mode and volume toggles survive reopening the screen.
 */
package zalvalia.net.english.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice translation: microphones, typed text, bubbles and the two toggles. */
@RunWith(RobolectricTestRunner.class)
public class VoiceIssue5Test {

    /**
     * Kept so the After method can destroy whichever screen the test opened last, including one
     * reopened mid-test.
     */
    private ActivityController<VoiceActivity> controller;

    /** Opens the voice screen from the main screen, as the system starts it. */
    private VoiceActivity openVoiceScreen(Activity main) {
        main.findViewById(R.id.bt_voice).performClick();
        // Robolectric does not start the activity itself, so it is built from the intent the main
        // screen recorded.
        controller = Robolectric.buildActivity(VoiceActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return controller.get();
    }

    @After
    public void closeVoiceScreen() {
        // Its onDestroy releases the Speech singleton, which would otherwise outlive the test.
        if (controller != null) {
            controller.destroy();
        }
    }

    /** The recognizer hears the phrase. */
    private static void say(String phrase) {
        // Delivers the phrase as the sole recognition result to the recognizer the screen created
        // most recently.
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    /**
     * Renders the bubble at index as "label: text", for example "Tiếng Anh: good morning".
     */
    private static String bubble(LinearLayout result, int index) {
        View item = result.getChildAt(index);
        return ((TextView) item.findViewById(R.id.tv_item_sl)).getText() + ": " + ((TextView) item.findViewById(R.id.tv_text_sl)).getText();
    }

    private static void waitForBubbles(final LinearLayout result, final int count) throws Exception {
        // Waits until exactly count bubbles exist and the last one has non-empty text, so the
        // checks never read a bubble that is still blank.
        AppLauncher.waitFor(() -> result.getChildCount() == count
                && ((TextView) result.getChildAt(count - 1).findViewById(R.id.tv_text_sl)).getText().length() > 0);
    }

    @Test
    public void spokenPhrasesAddTheirBubblesOnceTheMicrophoneIsAllowed() throws Exception {
        VoiceActivity voice = openVoiceScreen(AppLauncher.installDictionary());
        assertEquals(voice.getString(R.string.voice_translate), voice.getSupportActionBar().getTitle());
        LinearLayout result = voice.findViewById(R.id.ll_result);
        String error = voice.getString(R.string.error_tryagain);

        // Without the permission, the first microphone tap shows an explanation dialog. Its
        // positive button requests RECORD_AUDIO, and no bubble is added.
        voice.findViewById(R.id.iv_sl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(voice.getMainLooper()).idle();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(voice).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, result.getChildCount());

        // Granting the permission and resolving the recognition service intent to a registered
        // service lets the next tap start listening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "com.example.recognizer";
        recognizer.serviceInfo.name = "Recognizer";
        shadowOf(voice.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);

        voice.findViewById(R.id.iv_sl).performClick();
        say("good morning");
        waitForBubbles(result, 2);
        // Bubble 0 holds the heard English phrase. Bubble 1 holds the Vietnamese side, which shows
        // the try-again error because no translation arrives.
        assertEquals("Tiếng Anh: good morning", bubble(result, 0));
        assertEquals("Tiếng Việt: " + error, bubble(result, 1));

        // The target microphone listens in Vietnamese and adds its pair after the first two, with
        // English as the translation side.
        voice.findViewById(R.id.iv_tl).performClick();
        say("xin chào");
        waitForBubbles(result, 4);
        assertEquals("Tiếng Việt: xin chào", bubble(result, 2));
        assertEquals("Tiếng Anh: " + error, bubble(result, 3));
    }

    @Test
    public void typedTextAddsTheSameBubblesAndBothTogglesPersist() throws Exception {
        Activity main = AppLauncher.installDictionary();
        VoiceActivity voice = openVoiceScreen(main);
        // The mode toggle replaces the speaking controls with the text entry.
        voice.findViewById(R.id.iv_deactive_mode).performClick();
        assertEquals(View.VISIBLE, voice.findViewById(R.id.ll_text_mode).getVisibility());
        assertEquals(View.GONE, voice.findViewById(R.id.ll_speak_mode).getVisibility());
        // Turns sound off; the icon is checked again after reopening.
        voice.findViewById(R.id.iv_volume).performClick();

        ((EditText) voice.findViewById(R.id.ed_enter)).setText("water");
        voice.findViewById(R.id.iv_sl_text).performClick();
        LinearLayout result = voice.findViewById(R.id.ll_result);
        waitForBubbles(result, 2);
        assertEquals("Tiếng Anh: water", bubble(result, 0));
        assertEquals("Tiếng Việt: " + voice.getString(R.string.error_tryagain), bubble(result, 1));
        assertFalse(voice.isFinishing());

        // Destroying the screen and reopening it from the same main screen must show both toggles
        // kept: text mode still visible and the volume-off icon set.
        controller.destroy();
        voice = openVoiceScreen(main);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.ll_text_mode).getVisibility());
        assertEquals(R.drawable.ic_volume_off,
                shadowOf(((ImageView) voice.findViewById(R.id.iv_volume)).getDrawable()).getCreatedFromResId());
    }
}
