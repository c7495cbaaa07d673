/*
 * Fetches one picture from a URL download, the camera or the gallery, using the single path
 * tempImageLocation as its destination. Camera and gallery images are written to that file, and
 * the same path is given to the URL downloader. The mode field records which source was started
 * last, and the result callbacks act only when the finished request matches it. Camera and gallery
 * results are then shrunk to about 800 pixels a side, turned upright from their EXIF orientation
 * and rewritten as PNG on a new thread. The host activity must pass its onRequestPermissionsResult
 * and onActivityResult calls here for those two paths to finish.
 */
package com.allelor.mobilize.target.signup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.allelor.mobilize.target.utils.ImageDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageHandler implements ImageDownloader.DownloaderListener {
    private final FragmentActivity activity;
    private final String tempImageLocation;
    private final Uri tempImageLocationUri;
    /**
     * Each constructor sets only one of listener and hashListener; the hash form also keeps an
     * index that it passes back with every result.
     */
    private ImageHandlerListener listener;
    private ImageHashHandlerListener hashListener;
    private int index;
    private static final int CAMERA_PERM_CODE = 243;
    private static final String TAG = "ImageHandler";
    /**
     * Request codes given to startActivityForResult; onActivityResult compares against the current
     * values, so change them with the setters before an intent starts, not while its result is
     * pending.
     */
    private int cameraCode = 4854;
    private int galleryCode = 4855;

    private MODE mode = MODE.NONE;

    /**
     * Bound in pixels for both width and height when decoding camera and gallery images; it is
     * static, so every instance shares it.
     */
    private static int DEFAULT_IMAGE_SIZE = 800;
    private static int DEFAULT_IMAGE_QUALITY = 100;

    private enum MODE {
        URL, CAMERA, GALLERY, NONE
    }

    /**
     * @param activity          The fragment activity that wants to invoke an intent.
     * @param tempImageLocation The location on the phone where the downloaded and modified image will be saved
     */
    public ImageHandler(FragmentActivity activity, String tempImageLocation, ImageHandlerListener listener) {
        Log.d(TAG, "ImageHandler: tempImageLocation: "  + tempImageLocation);
        this.activity = activity;
        this.tempImageLocation = tempImageLocation;
        File tempImageLocationFile = new File(tempImageLocation);
        // The file Uri is the path the camera is told to write into, and every later decode, EXIF
        // read and save turns it back into a path with getPath.
        this.tempImageLocationUri = Uri.fromFile(tempImageLocationFile);
        this.listener = listener;
    }

    public ImageHandler(FragmentActivity activity, String tempImageLocation, ImageHashHandlerListener listener, int index) {
        Log.d(TAG, "ImageHandler: tempImageLocation: "  + tempImageLocation);
        this.activity = activity;
        this.tempImageLocation = tempImageLocation;
        File tempImageLocationFile = new File(tempImageLocation);
        this.tempImageLocationUri = Uri.fromFile(tempImageLocationFile);
        this.hashListener = listener;
        this.index = index;
    }

    /**
     * Download the image from the given url.
     *
     * @param url The url which contains the image.
     */
    public void getFromUrl(String url) {
        // Set before the download starts so imageDownloaded accepts its callback; starting the
        // camera or gallery afterwards replaces the mode, and a late download result is then
        // ignored.
        mode = MODE.URL;
        notifyShowProgress(true);
        new ImageDownloader(tempImageLocation, url, this).start();
    }

    public int getCameraCode() {
        return cameraCode;
    }

    public int getGalleryCode() {
        return galleryCode;
    }

    public void setCameraCode(int newCameraCode) {
        cameraCode = newCameraCode;
    }

    public void setGalleryCode(int newGalleryCode) {
        galleryCode = newGalleryCode;
    }

    /**
     * Invoke an intent to take an image from the camera.
     */
    public void getFromCamera() {
        // Runtime permission checks exist only from API 23 (M); older devices get the camera
        // permission at install and go straight to the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The answer goes to the activity's onRequestPermissionsResult, which must hand it
                // to this object's method so the capture starts once permission is granted.
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERM_CODE);
            } else {
                getFromCameraWithPerm();
            }
        } else {
            getFromCameraWithPerm();
        }

    }

    private void getFromCameraWithPerm() {
        mode = MODE.CAMERA;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full photo to the temp file instead of
        // returning a small bitmap in the result intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageLocationUri);
        // When no installed app handles image capture, nothing starts and no result arrives, but
        // mode is already CAMERA.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(takePictureIntent, cameraCode);
        }
    }

    /**
     * Invoke an intent to take an image from the user's gallery.
     */
    public void getFromGallery() {
        mode = MODE.GALLERY;
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picker returns a content Uri in the result's data instead of writing to the temp
        // file, so the gallery branch copies it over first.
        activity.startActivityForResult(galleryIntent, galleryCode);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if ((requestCode == CAMERA_PERM_CODE)) {
            // An empty result array or a denial stops the flow with no callback.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getFromCameraWithPerm();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled results fall through with no progress or listener call.
        if (resultCode == Activity.RESULT_OK) {
            // Both the request code and the current mode must match, so a result from a source the
            // user has since switched away from is dropped.
            if (requestCode == cameraCode && mode == MODE.CAMERA) {
                notifyShowProgress(true);
                // Decoding, rotating and rewriting run off the main thread; the showProgress and
                // imageDownloaded calls that follow also run on this worker thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = decodeSampledBitmapFromResource(tempImageLocationUri, DEFAULT_IMAGE_SIZE, DEFAULT_IMAGE_SIZE);
                        // A file that decodes to nothing is handed on as it is.
                        if (bitmap != null) {
                            Bitmap correctImage = rotateBitmap(bitmap, imageRotation(tempImageLocationUri));
                            saveBitmapToFile(correctImage, tempImageLocationUri);
                            bitmap.recycle();
                            correctImage.recycle();
                        }
                        notifyShowProgress(false);

                        // The hash listener is checked first here, the reverse of
                        // notifyShowProgress; because the constructors set only one listener, both
                        // choose the same one.
                        if(hashListener != null){
                            hashListener.imageDownloaded(tempImageLocation, index);
                        }
                        else{
                            listener.imageDownloaded(tempImageLocation);
                        }
                    }
                }).start();
            } else if (requestCode == galleryCode && mode == MODE.GALLERY) {
                notifyShowProgress(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Copying the picked content into the temp file lets the EXIF reader
                            // and BitmapFactory work from a plain file path.
                            inputStreamToFile(activity.getContentResolver().openInputStream(data.getData()), tempImageLocationUri);
                            Bitmap bitmap = decodeSampledBitmapFromResource(tempImageLocationUri, DEFAULT_IMAGE_SIZE, DEFAULT_IMAGE_SIZE);
                            if (bitmap != null) {
                                Bitmap correctImage = rotateBitmap(bitmap, imageRotation(tempImageLocationUri));
                                saveBitmapToFile(correctImage, tempImageLocationUri);
                                bitmap.recycle();
                                correctImage.recycle();
                            }
                        } catch (FileNotFoundException e) {
                            // If the content cannot be opened, the decode is skipped, but the
                            // listener is still given the temp location below.
                            e.printStackTrace();
                        }
                        notifyShowProgress(false);

                        if(hashListener != null){
                            hashListener.imageDownloaded(tempImageLocation, index);
                        }
                        else{
                            listener.imageDownloaded(tempImageLocation);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Progress goes to the plain listener when it is set, otherwise to the hash listener, and
     * nowhere if neither is set.
     */
    private void notifyShowProgress(boolean show) {
        if (listener != null) {
            listener.showProgress(show);
        } else if (hashListener != null) {
            hashListener.showProgress(show);
        }
    }

    @Override
    public void imageDownloaded(boolean status) {
        if (status && mode == MODE.URL) {
            notifyShowProgress(false);

            if(hashListener != null){
                hashListener.imageDownloaded(tempImageLocation, index);
            }
            else{
                listener.imageDownloaded(tempImageLocation);
            }
        }
    }

    /**
     * Overwrites location in 1024-byte chunks, then closes both streams; failures are only logged.
     */
    public static void inputStreamToFile(InputStream is, Uri location) {
        FileOutputStream os = null;
        try {
            File outputFile = new File(location.getPath());
            os = new FileOutputStream(outputFile);
            int read = 0;
            byte[] bytes = new byte[1024];
            while ((read = is.read(bytes)) != -1) {
                os.write(bytes, 0, read);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveBitmapToFile(Bitmap bitmap, Uri location) {
        FileOutputStream out = null;
        try {
            // Opening the stream truncates the file, so the decoded original is replaced by the
            // rotated PNG.
            out = new FileOutputStream(location.getPath());
            // PNG is a lossless format, the compression factor (100) is ignored
            bitmap.compress(Bitmap.CompressFormat.PNG, DEFAULT_IMAGE_QUALITY, out);
        } catch (Exception e) {
            // Any exception while opening or compressing is printed and swallowed, and the caller
            // gets no signal.
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A rotation of 0 leaves the identity matrix. Other angles turn the image clockwise, and
     * createBitmap sizes the output to hold the turned image, so 90 or 270 swaps width and height.
     */
    public static Bitmap rotateBitmap(Bitmap input, int rotation) {
        Matrix matrix = new Matrix();
        if (rotation != 0f)
            matrix.preRotate(rotation);
        return Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, true);
    }

    /**
     * Returns the clockwise turn in degrees (0, 90, 180 or 270) that shows the file upright, based
     * on its EXIF orientation tag.
     */
    public static int imageRotation(Uri location) {
        File imageFile = new File(location.getPath());
        int rotate = 0;

        try {
            ExifInterface exif = new ExifInterface(imageFile.getPath());
            // An image with no orientation tag is treated as ORIENTATION_NORMAL and is not turned.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            rotate = exifToDegrees(orientation);
        } catch (IOException e) {
            // unreadable EXIF data leaves the rotation at 0
        }
        return rotate;
    }

    private static int exifToDegrees(int exifOrientation) {
        // Mirrored orientations (the flip and transpose values) fall through to 0, so such images
        // are neither mirrored back nor rotated.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
            return 90;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
            return 180;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
            return 270;

        return 0;
    }

    /**
     * Example: for a 4000x3000 image with 800x800 requested, the half sizes are 2000 and 1500. At
     * 1 both halves exceed 800, so the value doubles to 2; then 1500/2 = 750 is not above 800, so
     * it stops and the image decodes at 2000x1500. An image already within bounds keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Figure out what dimension we need to cut  
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both  
            // height and width larger than the requested height and width.  
            while ((halfHeight / inSampleSize) > reqHeight
                            && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Uri location, int reqWidth, int reqHeight) {
        // First we decode the bounds with null bitmap factory option so bitmap is never stored into memory.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A missing or non-image file leaves outWidth and outHeight at -1, which gives a sample
        // size of 1 and a null bitmap from the second decode.
        BitmapFactory.decodeFile(location.getPath(), options);

        Bitmap bitmap = null;
        boolean success = false;
        // Each OutOfMemoryError shrinks the target by a quarter (800, 600, 450, and so on), which
        // never lowers the sample size worked out from the unchanged bounds; the loop ends only
        // when a decode completes.
        while(!success) {
            try {
                // Second we will calculate the value that will be used to construct the scaled bitmap.
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(location.getPath(), options);
                success = true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                reqWidth = (int) (reqWidth * .75);
                reqHeight = (int) (reqHeight * .75);
            }
        }

        return bitmap;
    }

    /**
     * Callbacks for the first constructor; imageDownloaded receives the temp file path once the
     * image is ready.
     */
    public interface ImageHandlerListener {

        void imageDownloaded(String location);

        void showProgress(boolean show);
    }

    /**
     * Callbacks for the second constructor; the index passed at construction comes back with each
     * result, so one listener can tell several handlers apart.
     */
    public interface ImageHashHandlerListener {

        void imageDownloaded(String location, int index);

        void showProgress(boolean show);
    }
}
