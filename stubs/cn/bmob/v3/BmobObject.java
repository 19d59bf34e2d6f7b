// Stand-in for Bmob's Android SDK (cn.bmob.v3): Bmob's cloud can't be reached here, so rows are kept in this
// process (see BmobStore); the table is the model's simple class name, the columns its fields.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject {

    /** Test switch of this stand-in: while on, save fails as it does with no network. */
    private static boolean savesFail;

    private String objectId;

    private String createdAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /** Set only by a test's own call: makes each save answer Bmob's "network not available" error (9016). */
    public static void failSaves(boolean on) {
        savesFail = on;
    }

    /** Adds a new row; the listener gets its objectId, or an error for a taken username or failing saves. */
    public void save(final SaveListener<String> listener) {
        BmobException error = null;
        try {
            if (savesFail) {
                throw new BmobException(9016, "The network is not available,please check your network!");
            }
            BmobStore.insert(this);
        } catch (BmobException e) {
            error = e;
        }
        final String id = error == null ? objectId : null;
        final BmobException e = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(id, e);
            }
        });
    }

    /** Writes the fields this object has set (not null) into the row with that objectId. */
    public void update(String objectId, UpdateListener listener) {
        setObjectId(objectId);
        answer(BmobStore.update(this), listener);
    }

    /** Removes the row with this object's objectId. */
    public void delete(UpdateListener listener) {
        answer(BmobStore.delete(getClass(), objectId), listener);
    }

    /** Calls the listener back with no error if the row was found, else with Bmob's "not found". */
    private void answer(boolean found, final UpdateListener listener) {
        final BmobException e = found ? null : new BmobException(101, "object not found for " + objectId);
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(e);
            }
        });
    }
}
