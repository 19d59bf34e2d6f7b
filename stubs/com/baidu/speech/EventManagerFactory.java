// Stand-in for Baidu's speech recognition SDK (com.baidu.speech): makes recognizers that listen to
// StandInMicrophone.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new StandInRecognizer();
    }
}
