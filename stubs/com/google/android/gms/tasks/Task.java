// Stand-in for Google Play services' Task (not served here): an already finished result or
// failure whose listeners run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final T result;
    private final Exception exception;

    /**
     * A null exception means success with the given result.
     */
    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * Posts the listener when the task succeeded; it is skipped if the activity is finishing by
     * then.
     */
    public Task<T> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super T> listener) {
        if (exception == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Play services removes listeners tied to an activity when it stops; this stub
                    // only skips the call if the activity is finishing when the post runs.
                    if (!activity.isFinishing()) {
                        listener.onSuccess(result);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Posts the listener when the task failed; it is skipped if the activity is finishing by then.
     */
    public Task<T> addOnFailureListener(final Activity activity, final OnFailureListener listener) {
        if (exception != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        listener.onFailure(exception);
                    }
                }
            });
        }
        return this;
    }
}
