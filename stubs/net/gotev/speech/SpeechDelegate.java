/* Stand-in for the gotev Speech library (net.gotev.speech): receives the recognizer's events on the main thread. */
package net.gotev.speech;

import java.util.List;

public interface SpeechDelegate {
    void onStartOfSpeech();

    void onSpeechRmsChanged(float value);

    void onSpeechPartialResults(List<String> results);

    /** The best match, or "" when nothing was recognized or the recognizer failed. */
    void onSpeechResult(String result);
}
