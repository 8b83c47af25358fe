// Stand-in for Hawk 1.x (com.orhanobut:hawk), the key-value store, which no registry serves in a
// 1.x version. Values are kept in the Storage the builder sets, as Gson JSON with their types.
package com.orhanobut.hawk;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public final class Hawk {

    private static final char TYPE_END = '@';
    private static final char TYPE_SEPARATOR = '#';

    private static final Gson gson = new Gson();
    private static Storage storage;

    private Hawk() {
    }

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context);
    }

    static void setStorage(Storage storage) {
        Hawk.storage = storage;
    }

    public static <T> boolean put(String key, T value) {
        if (value == null) {
            return remove(key);
        }
        // The encoded text always goes to the storage as plain text, while Hawk 1.x encrypts
        // values before storing them unless NO_ENCRYPTION is chosen.
        return storage.put(key, encode(value));
    }

    public static <T> Observable<Boolean> putObservable(final String key, final T value) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    boolean result = put(key, value);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public static <T> T get(String key) {
        String text = storage.get(key);
        if (text == null) {
            return null;
        }
        return decode(text);
    }

    public static <T> T get(String key, T defaultValue) {
        T value = get(key);
        return value == null ? defaultValue : value;
    }

    public static boolean remove(String key) {
        return storage.remove(key);
    }

    // The stored text is "<class>[#<type argument>...]@<json>", so collections and maps come back
    // with their element types.
    private static String encode(Object value) {
        StringBuilder text = new StringBuilder(value.getClass().getName());
        if (value instanceof Collection) {
            text.append(TYPE_SEPARATOR).append(firstClassName(((Collection<?>) value).iterator()));
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            text.append(TYPE_SEPARATOR).append(firstClassName(map.keySet().iterator()));
            text.append(TYPE_SEPARATOR).append(firstClassName(map.values().iterator()));
        }
        return text.append(TYPE_END).append(gson.toJson(value)).toString();
    }

    private static String firstClassName(Iterator<?> iterator) {
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (item != null) {
                return item.getClass().getName();
            }
        }
        return Object.class.getName();
    }

    @SuppressWarnings("unchecked")
    private static <T> T decode(String text) {
        int end = text.indexOf(TYPE_END);
        String[] names = text.substring(0, end).split(String.valueOf(TYPE_SEPARATOR));
        try {
            Type type = Class.forName(names[0]);
            if (names.length > 1) {
                Type[] arguments = new Type[names.length - 1];
                for (int i = 1; i < names.length; i++) {
                    arguments[i - 1] = Class.forName(names[i]);
                }
                type = TypeToken.getParameterized(type, arguments).getType();
            }
            return (T) gson.fromJson(text.substring(end + 1), type);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
