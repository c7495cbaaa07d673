/*
 * Replacement for SimpleCropView's callback.Callback (the library is not served): a failed load,
 * crop or save.
 */
package com.isseiaoki.simplecropview.callback;

public interface Callback {
    void onError();
}
