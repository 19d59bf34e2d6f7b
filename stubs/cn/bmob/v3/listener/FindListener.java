// Stand-in for Bmob's Android SDK (cn.bmob.v3): callback of BmobQuery.findObjects, called on the main thread.
// The query learns its table from this class's type argument.
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

public abstract class FindListener<T> {

    public abstract void done(List<T> list, BmobException e);
}
