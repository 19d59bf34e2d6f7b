// Stand-in for Bmob's Android SDK (cn.bmob.v3): callback of BmobQuery.getObject, called on the main thread.
// The query learns its table from this class's type argument.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class QueryListener<T> {

    public abstract void done(T result, BmobException e);
}
