// Stand-in for Bmob's Android SDK (cn.bmob.v3): callback of BmobObject.update and delete, called on the main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {

    public abstract void done(BmobException e);
}
