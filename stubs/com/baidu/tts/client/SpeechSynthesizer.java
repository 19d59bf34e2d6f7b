// Stand-in for Baidu's speech synthesis SDK (com.baidu.tts): an engine that checks its set-up (context,
// listener, app id, api key, auth, initTts) before speak and reports synthesis and playback through the
// listener on the main looper. The audio bytes are made from the text and the four voice parameters.
// For tests: lastSpeech() gives what the last successful speak used.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";

    public static final String PARAM_VOLUME = "vol";

    public static final String PARAM_SPEED = "spd";

    public static final String PARAM_PITCH = "pit";

    private static SpeechSynthesizer instance;

    private static Map<String, String> lastSpeech;

    private Context context;

    private SpeechSynthesizerListener listener;

    private String appId;

    private String apiKey;

    private boolean authDone;

    private boolean initDone;

    /** Baidu's defaults, overwritten by setParam */
    private final Map<String, String> params = new LinkedHashMap<>();

    private int utterances;

    /** Raised by stop/release: callbacks posted before are dropped. */
    private int generation;

    private SpeechSynthesizer() {
        params.put(PARAM_SPEAKER, "0");
        params.put(PARAM_VOLUME, "5");
        params.put(PARAM_SPEED, "5");
        params.put(PARAM_PITCH, "5");
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /**
     * What the last successful speak used: "tex" (the text) and the parameters "per", "vol", "spd",
     * "pit"; null before any.
     */
    public static synchronized Map<String, String> lastSpeech() {
        return lastSpeech;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public synchronized int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    /**
     * secretKey is ignored here; Baidu's online mode needs it too.
     */
    public synchronized int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        return 0;
    }

    /**
     * Always succeeds here, with no check of the keys.
     */
    public synchronized void auth(TtsMode mode) {
        authDone = true;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public synchronized int initTts(TtsMode mode) {
        initDone = true;
        return 0;
    }

    public synchronized int speak(final String text) {
        final String id = String.valueOf(utterances++);
        final SpeechSynthesizerListener l = listener;
        final String missing = context == null ? "setContext" : l == null ? "setSpeechSynthesizerListener"
                : appId == null ? "setAppId" : apiKey == null ? "setApiKey" : !authDone ? "auth"
                : !initDone ? "initTts" : null;
        if (missing != null) {
            if (l != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        l.onError(id, new SpeechError(-1, "engine not set up: " + missing + " not called"));
                    }
                });
            }
            return -1;
        }
        Map<String, String> used = new LinkedHashMap<>();
        used.put("tex", text);
        used.putAll(params);
        synchronized (SpeechSynthesizer.class) {
            lastSpeech = Collections.unmodifiableMap(used);
        }
        final byte[] audio = new byte[320 * Math.max(1, text.length())];
        new Random(used.toString().hashCode()).nextBytes(audio);
        final int progress = text.length();
        // Nothing is played here: all six callbacks run back to back in one main-looper message,
        // while Baidu's engine reports them as it plays.
        post(new Runnable() {
            @Override
            public void run() {
                l.onSynthesizeStart(id);
                l.onSynthesizeDataArrived(id, audio, progress);
                l.onSynthesizeFinish(id);
                l.onSpeechStart(id);
                l.onSpeechProgressChanged(id, progress);
                l.onSpeechFinish(id);
            }
        });
        return 0;
    }

    public synchronized int stop() {
        generation++;
        return 0;
    }

    /** Frees the engine: pending callbacks are dropped and the next getInstance starts afresh. */
    public synchronized int release() {
        generation++;
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
        return 0;
    }

    private void post(final Runnable callbacks) {
        final int posted = generation;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (SpeechSynthesizer.this) {
                    if (posted != generation) {
                        return;
                    }
                }
                callbacks.run();
            }
        });
    }
}
