// Stand-in for Baidu's speech recognition SDK (com.baidu.speech): parameter and event names.
package com.baidu.speech.asr;

public class SpeechConstant {

    public static final String PID = "pid";

    public static final String ACCEPT_AUDIO_VOLUME = "accept-audio-volume";

    public static final String VAD_ENDPOINT_TIMEOUT = "vad.endpoint-timeout";

    public static final String ASR_START = "asr.start";

    public static final String ASR_CANCEL = "asr.cancel";

    public static final String CALLBACK_EVENT_ASR_READY = "asr.ready";

    public static final String CALLBACK_EVENT_ASR_FINISH = "asr.finish";

    public static final String CALLBACK_EVENT_ASR_PARTIAL = "asr.partial";
}
