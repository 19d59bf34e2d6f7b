/*
 * A Bmob record that holds a user's suggestion text and a QQ value. It has setters only, so the
 * shown code can fill it but cannot read it back.
 */
package com.valrezo.voice.model;

import cn.bmob.v3.BmobObject;

public class UserSuggest extends BmobObject {

    private String suggest;

    private String QQ;

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

}
