// Stand-in for Baidu's speech synthesis SDK (com.baidu.tts): the SDK's log switch (nothing to log here).
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {

    public static void printable(boolean printable) {
    }
}
