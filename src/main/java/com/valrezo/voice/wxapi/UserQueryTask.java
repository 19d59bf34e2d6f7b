/*
 * Background job that fetches the profile JSON from url, builds a username from the nickname
 * followed by the openId, and queries Bmob for that user, passing the result to UserQueryListener.
 * A non-JSON reply or a missing nickname sends 104, which reports failure and closes the activity.
 */
package com.valrezo.voice.wxapi;

import android.os.Message;

import cn.bmob.v3.BmobQuery;

import com.valrezo.voice.b.HttpUtils;
import com.valrezo.voice.model.YYFYUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

class UserQueryTask implements Runnable {

    final WXEntryActivity activity;

    final String url;

    final String openId;

    UserQueryTask(WXEntryActivity activity, String url, String openId) {
        this.activity = activity;
        this.url = url;
        this.openId = openId;
    }

    @Override
    public void run() {

        String resultStr = HttpUtils.httpGet(this.url, null);

        try {
            JSONObject obj = new JSONObject(resultStr);
            String nickName = obj.getString("nickname");
            // For example, nickname "Amy" and openId "o123" give username "Amyo123".
            String username = nickName + this.openId;
            BmobQuery<YYFYUserInfo> bmobQuery = new BmobQuery<>();
            bmobQuery.addWhereEqualTo("username", username);
            bmobQuery.findObjects(new UserQueryListener(this, username));
        } catch (JSONException e) {
            e.printStackTrace();
            Message message = new Message();
            message.arg1 = 104;
            this.activity.messageHandler.sendMessage(message);
        }

    }
}
