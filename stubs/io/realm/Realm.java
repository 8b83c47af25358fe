// Stand-in for Realm Java before 2.0 (io.realm), which no registry serves and whose library runs
// only on Android: a Realm is a handle on an in-memory store (MemoryStore) shared by every
// instance of one configuration. Writes run in transactions, one at a time; a transaction that
// throws is rolled back.
package io.realm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm implements Closeable {
    private static RealmConfiguration defaultConfiguration;
    private static ExecutorService asyncExecutor;

    private final MemoryStore store;

    private Realm(MemoryStore store) {
        this.store = store;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        // Each call makes a new handle on the shared store; Realm hands back a reference-counted
        // instance cached per thread.
        return new Realm(MemoryStore.get(defaultConfiguration));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /**
     * Adds a new object to the Realm; only allowed inside a write transaction.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return store.createObject(clazz);
    }

    /**
     * Runs the transaction on this thread and commits it; if it throws, its writes are rolled
     * back and the exception is passed on.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        store.beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (store.isInTransaction()) {
                store.cancelTransaction();
            }
            throw e;
        }
        store.commitTransaction();
    }

    /**
     * Runs the transaction on a background thread. The callbacks run on the calling thread's
     * Looper after the results there have been refreshed, or on the background thread when the
     * caller has no Looper.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Looper looper = Looper.myLooper();
        final Handler handler = looper == null ? null : MemoryStore.handler(looper);
        executor().execute(() -> {
            Throwable failure = null;
            try {
                new Realm(store).executeTransaction(transaction);
            } catch (Throwable e) {
                failure = e;
            }
            final Throwable error = failure;
            Runnable callback = () -> {
                if (error == null) {
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else if (onError != null) {
                    onError.onError(error);
                } else {
                    Log.e("Realm", "Async transaction failed", error);
                }
            };
            if (handler != null) {
                handler.post(callback);
            } else {
                callback.run();
            }
        });
    }

    /**
     * The store outlives its instances, so closing only releases this handle.
     */
    @Override
    public void close() {
    }

    private static synchronized ExecutorService executor() {
        if (asyncExecutor == null) {
            asyncExecutor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "RealmAsyncTransaction");
                thread.setDaemon(true);
                return thread;
            });
        }
        return asyncExecutor;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
