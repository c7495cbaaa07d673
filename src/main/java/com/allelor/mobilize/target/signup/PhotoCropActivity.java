/*
 * Lets the user crop the image whose file path arrives in the IMAGE_TO_CROP extra, then returns
 * the cropped file's path to the calling activity. onCreate reads the path, binds the crop view,
 * configures it and starts loading the image. Pressing Choose saves the crop to a sibling file
 * whose suffix comes from croppedImageFormat. The result is RESULT_OK with the path in
 * CROPPED_IMAGE, RESULT_CANCELED on Cancel, or RESULT_ERROR when loading, cropping or saving
 * fails. Every exit goes through setResult followed by finish.
 */
package com.allelor.mobilize.target.signup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.allelor.mobilize.target.R;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;

public class PhotoCropActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "PhotoCropActivity";

    public static final String IMAGE_TO_CROP = "IMAGE_TO_CROP";
    public static final String CROPPED_IMAGE = "CROPPED_IMAGE";

    /**
     * Custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so callers can
     * tell a failure from a user cancel.
     */
    public static final int RESULT_ERROR = 1111;

    private Button btnChoose, btnCancel;
    private CropImageView mCropView;

    private String imagePath;
    /**
     * Kept in a field because the save callback runs later and returns this path rather than the
     * output Uri it is given.
     */
    private String croppedImagePath;

    /**
     * Drives both the crop view's compression and the extension chosen in getCroppedImagePath, so
     * the two stay in step when this value changes.
     */
    private Bitmap.CompressFormat croppedImageFormat = Bitmap.CompressFormat.PNG;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_crop);

        // The path must already be present before initViews, which builds a File from it
        // immediately.
        imagePath = getIntent().getStringExtra(IMAGE_TO_CROP);
        findViews();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        // Pushes a screen-view event to the Tag Manager data layer on every start, including
        // returns from the background.
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Photo Crop"));
    }

    private void findViews() {
        mCropView = (CropImageView) findViewById(R.id.cropImageView);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnChoose = (Button) findViewById(R.id.btnChoose);
    }

    private void initViews() {
        // A load failure calls cancelCropDueToError, so the activity can finish before any button
        // is pressed.
        mCropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
        mCropView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        mCropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        mCropView.setCompressFormat(croppedImageFormat);

        mCropView.startLoad(Uri.fromFile(new File(imagePath)), new LoadCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "Loaded image successfully");
            }

            @Override
            public void onError() {
                Log.e(TAG, "Could not load image");
                cancelCropDueToError();
            }
        });
        btnChoose.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Swaps the text after the last dot for "-cropped" plus the format's extension, e.g.
     * "/pics/me.jpg" becomes "/pics/me-cropped.png" with the default PNG format. The path must
     * contain a dot: lastIndexOf returns -1 otherwise and substring throws.
     */
    private String getCroppedImagePath() {
        if (imagePath == null) {
            throw new NullPointerException("Original image path is null");
        }
        int lastPointIndex = imagePath.lastIndexOf(".");
        String croppedImagePath = imagePath.substring(0, lastPointIndex);
        croppedImagePath += "-cropped";

        if (croppedImageFormat == Bitmap.CompressFormat.PNG) {
            croppedImagePath += ".png";
        } else if (croppedImageFormat == Bitmap.CompressFormat.JPEG) {
            croppedImagePath += ".jpeg";
        } else if (croppedImageFormat == Bitmap.CompressFormat.WEBP) {
            croppedImagePath += ".webp";
        }

        return croppedImagePath;
    }

    @Override
    public void onClick(View view) {
        if (view == btnCancel) {
            cancelCrop();
        } else if (view == btnChoose) {
            // The path is computed before startCrop because the save callback reads the field when
            // it finishes.
            croppedImagePath = getCroppedImagePath();
            // Cropping and saving are separate asynchronous steps: only the save success returns
            // RESULT_OK, and a failure in either step ends with RESULT_ERROR.
            mCropView.startCrop(Uri.fromFile(new File(croppedImagePath)), new CropCallback() {
                @Override
                public void onSuccess(Bitmap cropped) {
                    Log.i(TAG, "Image cropped successfully");
                }

                @Override
                public void onError() {
                    Log.e(TAG, "Could not crop image");
                    cancelCropDueToError();
                }
            }, new SaveCallback() {
                @Override
                public void onSuccess(Uri outputUri) {
                    Log.i(TAG, "Image saved successfully: " + outputUri);
                    Intent intent = new Intent();
                    intent.putExtra(CROPPED_IMAGE, croppedImagePath);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError() {
                    Log.e(TAG, "Could not save image");
                    cancelCropDueToError();
                }
            });
        }
    }

    private void cancelCrop() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void cancelCropDueToError() {
        Intent intent = new Intent();
        setResult(RESULT_ERROR, intent);
        finish();
    }
}
