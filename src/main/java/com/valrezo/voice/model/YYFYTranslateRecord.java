/*
 * A Bmob data object that pairs a translation result text with a user nickname. It has no logic
 * beyond plain getters and setters.
 */
package com.valrezo.voice.model;

import cn.bmob.v3.BmobObject;

public class YYFYTranslateRecord extends BmobObject {

    private String resultContent;

    private String wxUserNick;

    public String getResultContent() {
        return resultContent;
    }

    public String getWxUserNick() {
        return wxUserNick;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public void setWxUserNick(String wxUserNick) {
        this.wxUserNick = wxUserNick;
    }

}
