// Stand-in for Baidu's speech synthesis SDK (com.baidu.tts): the error handed to onError.
package com.baidu.tts.client;

public class SpeechError {

    public int code;

    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
