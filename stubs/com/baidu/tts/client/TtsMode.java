// Stand-in for Baidu's speech synthesis SDK (com.baidu.tts): engine modes.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
