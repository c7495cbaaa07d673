/*
 * Replacement for SimpleCropView's CropImageView (the library is not served): an ImageView that
 * loads the image at a Uri, shows it with its crop frame (the largest centred square, outlined as
 * a circle in CIRCLE_SQUARE mode, with guides and corner handles as their ShowMode says), crops
 * that square, hands back the Bitmap and saves it at a Uri in the compress format. Loading,
 * cropping and saving run off the main thread; every callback runs on the main thread, and any
 * failure goes to the callback's onError().
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    private static final String TAG = "CropImageView";

    /**
     * Only CIRCLE_SQUARE exists here; SimpleCropView also has fixed ratios, FREE, CIRCLE and
     * others.
     */
    public enum CropMode {
        /** Crops a square, shown as a circle. */
        CIRCLE_SQUARE
    }

    /**
     * SimpleCropView also has SHOW_ON_TOUCH, which is missing here.
     */
    public enum ShowMode {
        SHOW_ALWAYS,
        NOT_SHOW
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private CropMode cropMode = CropMode.CIRCLE_SQUARE;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private volatile Bitmap source;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    public void startLoad(final Uri sourceUri, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = openInput(sourceUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "could not load " + sourceUri, e);
                }
                final Bitmap loaded = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded == null || loaded.getWidth() == 0 || loaded.getHeight() == 0) {
                            callback.onError();
                            return;
                        }
                        source = loaded;
                        setImageBitmap(loaded);
                        callback.onSuccess();
                    }
                });
            }
        }, TAG + "-load").start();
    }

    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap image = source;
        final Bitmap.CompressFormat format = compressFormat;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap cropped;
                try {
                    // The frame can't be moved or resized here, unlike SimpleCropView, so the crop
                    // is always the centred square.
                    cropped = cropCentredSquare(image);
                } catch (RuntimeException e) {
                    Log.e(TAG, "could not crop", e);
                    post(cropCallback, null);
                    return;
                }
                post(cropCallback, cropped);
                boolean saved = false;
                try (OutputStream out = openOutput(saveUri)) {
                    saved = cropped.compress(format, 100, out);
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "could not save " + saveUri, e);
                }
                final boolean success = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            saveCallback.onSuccess(saveUri);
                        } else {
                            saveCallback.onError();
                        }
                    }
                });
            }
        }, TAG + "-crop").start();
    }

    private void post(final CropCallback callback, final Bitmap cropped) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cropped != null) {
                    callback.onSuccess(cropped);
                } else {
                    callback.onError();
                }
            }
        });
    }

    /** The largest square in the middle of the image; fails if there is no image. */
    private static Bitmap cropCentredSquare(Bitmap image) {
        if (image == null) {
            throw new IllegalStateException("no image loaded");
        }
        int side = Math.min(image.getWidth(), image.getHeight());
        return Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
    }

    private InputStream openInput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(new File(uri.getPath()));
        }
        OutputStream out = getContext().getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("cannot open " + uri);
        }
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap image = source;
        if (image == null) {
            return;
        }
        // The crop square in view coordinates: the image is drawn FIT_CENTER inside the padding.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(width / image.getWidth(), height / image.getHeight());
        float side = Math.min(image.getWidth(), image.getHeight()) * scale;
        float left = getPaddingLeft() + (width - side) / 2;
        float top = getPaddingTop() + (height - side) / 2;
        RectF frame = new RectF(left, top, left + side, top + side);

        // Only outlines are drawn here; SimpleCropView also dims the image outside the frame.
        if (cropMode == CropMode.CIRCLE_SQUARE) {
            canvas.drawOval(frame, framePaint);
        }
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(left + side * i / 3, top, left + side * i / 3, top + side, framePaint);
                canvas.drawLine(left, top + side * i / 3, left + side, top + side * i / 3, framePaint);
            }
        }
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            float radius = 6 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(frame.left, frame.top, radius, framePaint);
            canvas.drawCircle(frame.right, frame.top, radius, framePaint);
            canvas.drawCircle(frame.left, frame.bottom, radius, framePaint);
            canvas.drawCircle(frame.right, frame.bottom, radius, framePaint);
        }
    }
}
