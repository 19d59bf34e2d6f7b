package com.valrezo.voice.e;

/**
 * One Baidu picture-translation request: credentials, languages, image file and the erase/paste modes.
 */
public class TranslateRequest {

    private final String appId;
    private final String secretKey;
    /**
     * from, to and imagePath stay null, and both modes stay 0, until set. TranslateClient reads
     * all of them when it sends.
     */
    private String from;
    private String to;
    private String imagePath;
    private int eraseMode;
    private int pasteMode;

    /**
     * The credentials are fixed per request; build a new request to switch keys.
     */
    public TranslateRequest(String appId, String secretKey) {
        this.appId = appId;
        this.secretKey = secretKey;
    }

    public void setLanguages(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** 0 keeps the source text in the pasted image. */
    public void setEraseMode(int eraseMode) {
        this.eraseMode = eraseMode;
    }

    /** Non-zero makes the reply carry data.pasteImg (1 = whole image). */
    public void setPasteMode(int pasteMode) {
        this.pasteMode = pasteMode;
    }

    public String getAppId() {
        return appId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getEraseMode() {
        return eraseMode;
    }

    public int getPasteMode() {
        return pasteMode;
    }
}
