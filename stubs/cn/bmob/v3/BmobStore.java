// Stand-in for Bmob's Android SDK (cn.bmob.v3): the in-process tables behind BmobObject and BmobQuery.
// Rows are copies of the saved models (fields read by reflection, own and superclass); callbacks are
// posted to the main looper as the real SDK calls back on the main thread.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import cn.bmob.v3.exception.BmobException;

/**
 * Keeps Bmob rows in static maps in this process instead of Bmob's cloud. Ids come from one
 * counter shared by all tables, formatted obj0000001, obj0000002 and so on, rather than being
 * issued by Bmob's server. A non-null username must be unique within its table; a duplicate fails
 * with code 401 and adds no row. find keeps rows whose fields equal every where value, sorts on
 * one field with nulls first when ascending, reverses first when descending so rows with the same
 * whole-second createdAt stay newest first, then applies skip and limit and returns copies.
 */
final class BmobStore {

    /** table (simple class name) -> objectId -> row, in insertion order */
    private static final Map<String, Map<String, BmobObject>> TABLES = new HashMap<>();

    private static long nextId = 1;

    private BmobStore() {
    }

    static synchronized void insert(BmobObject object) throws BmobException {
        Map<String, BmobObject> table = table(object.getClass());
        Object username = value(object, "username");
        if (username != null) {
            for (BmobObject row : table.values()) {
                if (username.equals(value(row, "username"))) {
                    throw new BmobException(401, "unique index cannot has duplicate value: " + username);
                }
            }
        }
        object.setObjectId(String.format(Locale.US, "obj%07d", nextId++));
        object.setCreatedAt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        table.put(object.getObjectId(), copy(object));
    }

    static synchronized boolean update(BmobObject object) {
        BmobObject row = table(object.getClass()).get(object.getObjectId());
        if (row == null) {
            return false;
        }
        try {
            for (Field f : fields(object.getClass())) {
                Object value = f.get(object);
                if (value != null) {
                    f.set(row, value);
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean delete(Class<?> type, String objectId) {
        return table(type).remove(objectId) != null;
    }

    static synchronized <T> T get(Class<T> type, String objectId) {
        BmobObject row = table(type).get(objectId);
        return row == null ? null : type.cast(copy(row));
    }

    static synchronized <T> List<T> find(Class<T> type, Map<String, Object> where, String order,
                                         int skip, int limit) {
        List<BmobObject> rows = new ArrayList<>();
        for (BmobObject row : table(type).values()) {
            boolean match = true;
            for (Map.Entry<String, Object> e : where.entrySet()) {
                match &= Objects.equals(value(row, e.getKey()), e.getValue());
            }
            if (match) {
                rows.add(row);
            }
        }
        if (order != null) {
            final boolean descending = order.startsWith("-");
            final String field = descending ? order.substring(1) : order;
            Comparator<BmobObject> byField = new Comparator<BmobObject>() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                public int compare(BmobObject a, BmobObject b) {
                    Comparable x = (Comparable) value(a, field);
                    Comparable y = (Comparable) value(b, field);
                    return x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                }
            };
            if (descending) {
                // equal values (createdAt has whole seconds) keep newest first
                Collections.reverse(rows);
                byField = Collections.reverseOrder(byField);
            }
            Collections.sort(rows, byField);
        }
        List<T> result = new ArrayList<>();
        for (int i = skip; i < rows.size() && result.size() < limit; i++) {
            result.add(type.cast(copy(rows.get(i))));
        }
        return result;
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** The model class a listener was declared with, e.g. YYFYUserInfo for FindListener<YYFYUserInfo>. */
    @SuppressWarnings("unchecked")
    static <T> Class<T> modelClass(Object listener, Class<?> listenerType) {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == listenerType) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<T>) arg;
                }
            }
        }
        throw new IllegalArgumentException("no model class in " + listener.getClass());
    }

    private static Map<String, BmobObject> table(Class<?> type) {
        Map<String, BmobObject> table = TABLES.get(type.getSimpleName());
        if (table == null) {
            table = new LinkedHashMap<>();
            TABLES.put(type.getSimpleName(), table);
        }
        return table;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Object value(BmobObject object, String name) {
        try {
            for (Field f : fields(object.getClass())) {
                if (f.getName().equals(name)) {
                    return f.get(object);
                }
            }
            return null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BmobObject copy(BmobObject object) {
        try {
            Constructor<? extends BmobObject> ctor = object.getClass().getDeclaredConstructor();
            ctor.setAccessible(true);
            BmobObject copy = ctor.newInstance();
            for (Field f : fields(object.getClass())) {
                f.set(copy, f.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
