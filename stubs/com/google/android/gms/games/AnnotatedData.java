/* Stand-in for Google Play Games' AnnotatedData (not served here): the data a load gave, which
   may be null. */
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    public AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
