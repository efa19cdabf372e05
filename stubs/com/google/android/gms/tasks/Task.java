// Stand-in for the task type that Play in-app review's calls return (com.google.android.gms.tasks
// in com.google.android.play:review). Only what AndroidStoreReviewHandler calls.
package com.google.android.gms.tasks;

/**
 * A task that has already finished with its result: success listeners are called at once, on the
 * caller's thread, and failure listeners never.
 */
public class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // A real task calls this later, on the main thread.
        listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }

    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }
}
