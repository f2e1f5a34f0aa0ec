// Stand-in for androidx.lifecycle's LiveData (bundled library internals; not this app's code).
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import app.task.TaskRunner;

import java.util.ArrayList;
import java.util.function.Consumer;

public class LiveData {
    public static final Object NOT_SET = new Object();
    public final Object mDataLock = new Object();
    public volatile Object mPendingData = NOT_SET;
    private final ArrayList<Consumer<Object>> observers = new ArrayList<>();

    public void observe(Consumer<Object> observer) {
        observers.add(observer);
    }

    public void setValue(Object value) {
        for (Consumer<Object> observer : observers) {
            observer.accept(value);
        }
    }

    /** Keeps the latest value; only the first post since the last dispatch schedules one (TaskRunner kind 2). */
    public void postValue(Object value) {
        boolean post;
        synchronized (mDataLock) {
            post = mPendingData == NOT_SET;
            mPendingData = value;
        }
        if (post) {
            new Handler(Looper.getMainLooper()).post(new TaskRunner(2, this));
        }
    }
}
