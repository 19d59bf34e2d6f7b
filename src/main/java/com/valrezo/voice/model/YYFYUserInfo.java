/*
 * A Bmob record for an account, with a username, a password and a member flag, each with a getter
 * and a setter. The flag is a primitive, so it reads false until it is set.
 */
package com.valrezo.voice.model;

import cn.bmob.v3.BmobObject;

public class YYFYUserInfo extends BmobObject {

    private String username;

    private String password;

    private boolean member;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

}
