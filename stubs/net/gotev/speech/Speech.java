/*
 * Stand-in for the gotev Speech library (net.gotev.speech): a small wrapper over
 * android.speech.SpeechRecognizer. Must be used on the main thread. Errors end a session with
 * onSpeechResult("").
 */
package net.gotev.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Speech {

    private static Speech instance;

    private final Context context;
    private final String callingPackage;
    private Locale locale = Locale.getDefault();
    private SpeechRecognizer recognizer;

    /**
     * No text-to-speech engine is set up, unlike the library, whose instance also wraps one for
     * say().
     */
    private Speech(Context context, String callingPackage) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callingPackage = callingPackage;
    }

    public static synchronized Speech init(Context context, String callingPackage) {
        if (instance == null) {
            instance = new Speech(context, callingPackage);
        }
        return instance;
    }

    public static synchronized Speech getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Speech is not initialized, call Speech.init first");
        }
        return instance;
    }

    public Speech setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public void startListening(final SpeechDelegate delegate)
            throws SpeechRecognitionNotAvailable, GoogleVoiceTypingDisabledException {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            throw new SpeechRecognitionNotAvailable();
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        } else {
            recognizer.cancel();
        }
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
                delegate.onStartOfSpeech();
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                delegate.onSpeechRmsChanged(rmsdB);
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
                delegate.onSpeechResult("");
            }

            @Override
            public void onResults(Bundle results) {
                List<String> matches = matches(results);
                delegate.onSpeechResult(matches.isEmpty() ? "" : matches.get(0));
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                delegate.onSpeechPartialResults(matches(partialResults));
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, callingPackage);
        try {
            recognizer.startListening(intent);
        } catch (SecurityException e) {
            throw new GoogleVoiceTypingDisabledException(e);
        }
    }

    /** Stops listening and releases the recognizer; init must be called again afterwards. */
    public void shutdown() {
        // Releases only the recognizer; this stub has no stopListening or text-to-speech to shut
        // down, both of which the library has.
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        synchronized (Speech.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private static List<String> matches(Bundle bundle) {
        List<String> list = bundle == null ? null
                : bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return list != null ? list : new ArrayList<String>();
    }
}
