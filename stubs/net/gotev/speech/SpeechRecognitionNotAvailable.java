/* Stand-in for the gotev Speech library (net.gotev.speech): no speech recognition service on this device. */
package net.gotev.speech;

public class SpeechRecognitionNotAvailable extends Exception {
    public SpeechRecognitionNotAvailable() {
        super("Speech recognition is not available on this device");
    }
}
