/*
 * Receives the Bmob lookup for one username, dismisses the loading dialog with 103, and hands the
 * list and error to LoginResultTask along with the username it needs for registration.
 */
package com.valrezo.voice.wxapi;

import android.os.Message;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.valrezo.voice.model.YYFYUserInfo;

import java.util.List;

class UserQueryListener extends FindListener<YYFYUserInfo> {

    final UserQueryTask userQueryTask;

    final String username;

    UserQueryListener(UserQueryTask userQueryTask, String username) {
        this.userQueryTask = userQueryTask;
        this.username = username;
    }

    @Override
    public void done(List<YYFYUserInfo> list, BmobException e) {

        Message message = new Message();
        message.arg1 = 103;
        this.userQueryTask.activity.messageHandler.sendMessage(message);

        // runOnUiThread runs the task at once when already on the UI thread and otherwise posts it
        // there.
        this.userQueryTask.activity.runOnUiThread(new LoginResultTask(this, e, list));
    }
}
