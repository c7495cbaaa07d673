/*
 * Replacement for SimpleCropView's SaveCallback: the cropped image was saved at the Uri.
 */
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback extends Callback {
    void onSuccess(Uri outputUri);
}
