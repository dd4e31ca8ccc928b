/*
 * Gives GenericsCallback a Callback listener; cancel sets it to null, so subclasses that
 * null-check it stop reporting.
 */
package com.galdeza.libs.util.data.network;

import com.galdeza.libs.util.data.okhttpUtil.callback.GenericsCallback;

public abstract class DataGenericsCallback<T> extends GenericsCallback<T> {
    protected Callback listener;
    public DataGenericsCallback(Callback listener) {
        this.listener = listener;
    }

    public void cancel(){
		listener = null;
    }
}
