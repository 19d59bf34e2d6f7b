package com.valrezo.voice.e.q;

/**
 * Result of a picture translation; override the protected callbacks. They run on the client's worker
 * thread.
 */
public class TranslateCallback {

    /**
     * Empty by default, so an outcome whose callback is not overridden is dropped. TranslateClient
     * calls exactly one of the two per execute.
     */
    protected void onFailure(Throwable t) {
    }

    /** rs is the raw JSON reply. */
    protected void onSuccess(String rs) {
    }

    /** Called by TranslateClient, which lives in another package and cannot reach the protected methods. */
    public final void notifyFailure(Throwable t) {
        onFailure(t);
    }

    /** Called by TranslateClient, which lives in another package and cannot reach the protected methods. */
    public final void notifySuccess(String rs) {
        onSuccess(rs);
    }
}
