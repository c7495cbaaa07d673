/*
 * Replacement for SimpleCropView's LoadCallback: the image was loaded into the CropImageView.
 */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback extends Callback {
    void onSuccess();
}
