/* Stand-in for the gotev Speech library (net.gotev.speech): the recognition service refused to start (e.g. voice typing disabled). */
package net.gotev.speech;

public class GoogleVoiceTypingDisabledException extends Exception {
    public GoogleVoiceTypingDisabledException(Throwable cause) {
        super("The speech recognition service refused to start", cause);
    }
}
