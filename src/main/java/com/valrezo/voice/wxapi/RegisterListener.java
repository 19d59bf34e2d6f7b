/*
 * Completion callback for saving a new user. It always sends 103 first to dismiss the loading
 * dialog. On success it records the username, a non-member status and the new object id through
 * GlobalInfo, shows a toast and finishes the login activity. On failure it only shows a toast and
 * leaves the activity open.
 */
package com.valrezo.voice.wxapi;

import android.os.Message;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.valrezo.voice.constants.GlobalInfo;

class RegisterListener extends SaveListener<String> {

    final LoginResultTask loginResultTask;

    RegisterListener(LoginResultTask loginResultTask) {
        this.loginResultTask = loginResultTask;
    }

    @Override
    public void done(String s, BmobException e) {

        Message message = new Message();
        message.arg1 = 103;
        this.loginResultTask.userQueryListener.userQueryTask.activity.messageHandler.sendMessage(message);

        if (e == null) {
            GlobalInfo.setUserName(this.loginResultTask.userQueryListener.userQueryTask.activity,
                    this.loginResultTask.userQueryListener.username);
            GlobalInfo.setIsMember(this.loginResultTask.userQueryListener.userQueryTask.activity,
                    false);
            // s is the object id that Bmob assigned to the saved record.
            GlobalInfo.setUserObjectId(this.loginResultTask.userQueryListener.userQueryTask.activity, s);
            Toast.makeText(this.loginResultTask.userQueryListener.userQueryTask.activity,
                    "登录成功！", Toast.LENGTH_SHORT).show();
            this.loginResultTask.userQueryListener.userQueryTask.activity.finish();
        } else{
            Toast.makeText(this.loginResultTask.userQueryListener.userQueryTask.activity,
                    "失败："+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
}
