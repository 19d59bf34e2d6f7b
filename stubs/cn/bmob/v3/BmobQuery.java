// Stand-in for Bmob's Android SDK (cn.bmob.v3): queries over the rows kept in this process (BmobStore).
// The table comes from the listener's type argument, as callers give no class.
package cn.bmob.v3;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

public class BmobQuery<T> {

    private final Map<String, Object> where = new LinkedHashMap<>();

    private String order;

    private int limit = 100; // Bmob's default

    private int skip;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    /** One field name; a leading "-" sorts descending. */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    /**
     * Queries never fail here, even while failSaves is on. Bmob's findObjects hands network errors
     * to the listener.
     */
    public void findObjects(final FindListener<T> listener) {
        Class<T> type = BmobStore.modelClass(listener, FindListener.class);
        final List<T> list = BmobStore.find(type, where, order, skip, limit);
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(list, null);
            }
        });
    }

    public void getObject(final String objectId, final QueryListener<T> listener) {
        Class<T> type = BmobStore.modelClass(listener, QueryListener.class);
        final T row = BmobStore.get(type, objectId);
        final BmobException e = row != null ? null : new BmobException(101, "object not found for " + objectId);
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(row, e);
            }
        });
    }
}
