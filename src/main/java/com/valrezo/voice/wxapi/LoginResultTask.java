/*
 * Runs on the UI thread with the result of the username lookup. When a user matches, it stores
 * that user's name, member flag and object id through GlobalInfo, shows a toast and finishes the
 * login activity. When nothing matches, it shows the loading dialog with 102 and saves a new
 * non-member user whose password is the openId, leaving the rest to RegisterListener. A query
 * error only shows a toast.
 */
package com.valrezo.voice.wxapi;

import android.os.Message;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;

import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.model.YYFYUserInfo;

import java.util.List;

class LoginResultTask implements Runnable {

    final UserQueryListener userQueryListener;

    final BmobException exception;

    final List<YYFYUserInfo> users;

    LoginResultTask(UserQueryListener userQueryListener, BmobException e, List<YYFYUserInfo> users) {
        this.userQueryListener = userQueryListener;
        this.exception = e;
        this.users = users;
    }

    @Override
    public void run() {
        if (exception == null) {
            // An empty list means no account exists yet; if several match, only the first is used.
            if (users.size() > 0) {
                GlobalInfo.setUserName(this.userQueryListener.userQueryTask.activity,
                        users.get(0).getUsername());
                GlobalInfo.setIsMember(this.userQueryListener.userQueryTask.activity,
                        users.get(0).isMember());
                GlobalInfo.setUserObjectId(this.userQueryListener.userQueryTask.activity,
                        users.get(0).getObjectId());
                Toast.makeText(this.userQueryListener.userQueryTask.activity,
                        "登录成功！", Toast.LENGTH_SHORT).show();
                this.userQueryListener.userQueryTask.activity.finish();
            } else {
                Message message = new Message();
                // Re-shows the dialog that UserQueryListener just dismissed, so it covers the
                // save.
                message.arg1 = 102;
                this.userQueryListener.userQueryTask.activity.messageHandler.sendMessage(message);
                YYFYUserInfo userInfo = new YYFYUserInfo();
                userInfo.setUsername(this.userQueryListener.username);
                userInfo.setMember(false);
                userInfo.setPassword(this.userQueryListener.userQueryTask.openId);
                userInfo.save(new RegisterListener(this));
            }
        } else {
            Toast.makeText(this.userQueryListener.userQueryTask.activity, "登录失败：" + exception.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
