// Stand-in for Baidu's speech recognition SDK (com.baidu.speech): the one microphone, for tests.
// speak(phrase) queues what is said; the recognizer that last got "asr.start" hears the queued phrases in
// order, each as "asr.partial" (results_recognition ["phrase"]) then "asr.finish", after "asr.ready".
// A start with "vad.endpoint-timeout" 0 (long speech) keeps listening; any other start ends after one
// phrase, as Baidu's short-speech mode does. "asr.cancel" or a newer start ends the session at once.
package com.baidu.speech;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class StandInMicrophone {

    private static final String FINISH = "{\"error\":0,\"desc\":\"Speech Recognize success.\",\"sub_error\":0}";

    private static final List<String> PHRASES = new ArrayList<>();

    private static String lastStartParams;

    /** The session now listening, or null. */
    private static Session current;

    static final class Session {

        final StandInRecognizer recognizer;

        final boolean longSpeech;

        volatile boolean cancelled;

        Session(StandInRecognizer recognizer, boolean longSpeech) {
            this.recognizer = recognizer;
            this.longSpeech = longSpeech;
        }
    }

    private StandInMicrophone() {
    }

    /** Says a phrase into the microphone; it is heard now if a session listens, else at the next start. */
    public static synchronized void speak(String phrase) {
        PHRASES.add(phrase);
        hear();
    }

    /** The params JSON of the last "asr.start", or null before any. */
    public static synchronized String lastStartParams() {
        return lastStartParams;
    }

    static synchronized void start(StandInRecognizer recognizer, String params) {
        lastStartParams = params;
        if (current != null) {
            current.cancelled = true;
        }
        current = new Session(recognizer, isLongSpeech(params));
        recognizer.emit(current, "asr.ready", null);
        hear();
    }

    static synchronized void cancel(StandInRecognizer recognizer) {
        if (current != null && current.recognizer == recognizer) {
            current.cancelled = true;
            current = null;
        }
    }

    private static void hear() {
        while (current != null && !PHRASES.isEmpty()) {
            String phrase = JSONObject.quote(PHRASES.remove(0));
            Session session = current;
            session.recognizer.emit(session, "asr.partial", "{\"results_recognition\":[" + phrase
                    + "],\"result_type\":\"final_result\",\"best_result\":" + phrase + "}");
            // No asr.exit follows here, unlike Baidu's recognizer, which sends it when recognition
            // ends.
            session.recognizer.emit(session, "asr.finish", FINISH);
            if (!session.longSpeech) {
                current = null;
            }
        }
    }

    private static boolean isLongSpeech(String params) {
        try {
            return params != null && new JSONObject(params).optInt("vad.endpoint-timeout", -1) == 0;
        } catch (JSONException e) {
            return false;
        }
    }
}
