/*
 * Static helpers for local image files, addressed by a path or by a Uri's path component. They
 * copy a stream to disk, PNG-encode an image as Base64 after capping it at 800 pixels, decode a
 * downsampled image with retries on OutOfMemoryError, read the EXIF orientation as degrees, and
 * rotate, save, delete and rename files. The helpers share no state except the size constants, and
 * imageRotation's degrees are the kind of value rotateBitmap takes.
 */
package com.allelor.mobilize.target.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";
    /**
     * Caps used by fileToBase64 and scaleBitmap: an image that exceeds either one is reduced so
     * that its longer side becomes 800.
     */
    private static final int BITMAP_MAX_WIDTH = 800;
    private static final int BITMAP_MAX_HEIGHT = 800;

    /**
     * Copies the stream into the file at the Uri's path in 1024-byte chunks, writing only the
     * count each read returns. The output stream is closed here but the input stream is not, so
     * the caller must close it. Open and write errors are printed and not rethrown.
     */
    public static void inputStreamToFile(InputStream is, Uri location){
        File f = new File(location.getPath());
        try (FileOutputStream fos = new FileOutputStream(f)) {
            byte [] data = new byte[1024];
            int current;
            while((current = is.read(data)) != -1){
                fos.write(data, 0, current);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for a null or empty path, or when the file can't be decoded as an image.
     * Otherwise it returns the PNG bytes of the image, downscaled if needed, Base64-encoded on a
     * single line.
     */
    public static String fileToBase64(String fileLocation){
        if(fileLocation != null && !fileLocation.equals("")){
            File imgFile = new  File(fileLocation);
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            // Only an image wider or taller than 800 is scaled; for example, 1600x1200 becomes
            // 800x600.
            if(myBitmap != null && (myBitmap.getWidth() > BITMAP_MAX_WIDTH || myBitmap.getHeight() > BITMAP_MAX_HEIGHT)) {
                myBitmap = scaleBitmap(myBitmap);
            }
            if(myBitmap != null){
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] b = baos.toByteArray();
                myBitmap.recycle();
                return Base64.encodeToString(b, Base64.NO_WRAP).replace("\n", "");
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Sets the longer side to the cap and divides the other side by the same ratio, truncating the
     * result. For example, 600x1000 gives a ratio of 1.25 and becomes 480x800, while a square
     * image becomes 800x800.
     */
    private static Bitmap scaleBitmap(Bitmap bm){
        int originalWidth = bm.getWidth();
        int originalHeight = bm.getHeight();
        int newWidth = originalWidth;
        int newHeight = originalHeight;
        if(originalWidth > originalHeight){
            float ratio = originalWidth / (float)BITMAP_MAX_WIDTH;
            newWidth = BITMAP_MAX_WIDTH;
            newHeight = (int)(newHeight / ratio);
        } else if(originalHeight > originalWidth){
            float ratio = originalHeight / (float)BITMAP_MAX_HEIGHT;
            newHeight = BITMAP_MAX_HEIGHT;
            newWidth = (int)(newWidth / ratio);
        } else {
            newWidth = BITMAP_MAX_WIDTH;
            newHeight = BITMAP_MAX_HEIGHT;
        }
        Log.d(TAG, "Scaled bitmap of original width: " + originalWidth + " and original height: " + originalHeight + " to new width: " + newWidth + " and scaled height: " + newHeight);
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    /**
     * Only the three pure-rotation EXIF values map to degrees; normal, undefined and flipped
     * orientations all give 0.
     */
    private static int exifToDegrees( int exifOrientation ) {
        if ( exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 ) {
            return 90;
        } else if ( exifOrientation == ExifInterface.ORIENTATION_ROTATE_180 ) {
            return 180;
        } else if ( exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 ) {
            return 270;
        }
        return 0;
    }

    /**
     * Needs options filled by a bounds-only decode. It doubles the sample size while both halved
     * dimensions, divided by it, still exceed the request. For example, 4000x3000 with 800x800
     * requested has halves of 2000 and 1500; at 1 both exceed 800, so it becomes 2; at 2 the
     * height is 750, so it returns 2 and the decode is 2000x1500. An image no larger than the
     * request returns 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Uri uri,
                                                         int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight for calculateInSampleSize and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), options);
        Bitmap returnBitmap = null;
        int initWidth = reqWidth;
        int initHeight = reqHeight;
        boolean finished = false;
        // On running out of memory, retry with a smaller target size
        while (!finished) {
            try {
                options.inSampleSize = calculateInSampleSize(options, initWidth, initHeight);
                options.inJustDecodeBounds = false;
                returnBitmap = BitmapFactory.decodeFile(uri.getPath(), options);
                finished = true;
            } catch (OutOfMemoryError error) {
                // The compound assignment truncates to int, so 800 becomes 600 and then 450. A
                // smaller target can raise the sample size on the next attempt.
                initWidth *= 0.75;
                initHeight *= 0.75;
            }
        }
        return returnBitmap;
    }

    public static void deleteFile(Uri file){
        File f = new File(file.getPath());
        f.delete();
    }

    public static void renameFile(Uri beforeName, Uri afterName){
        File file = new File(beforeName.getPath());
        File newName = new File(afterName.getPath());
        file.renameTo(newName);
    }

    /**
     * Reads the orientation tag and defaults to normal when the tag is absent. If the file can't
     * be read, the value stays undefined; both cases map to 0 degrees.
     */
    public static int imageRotation(Uri imagePath){
        File imgFile = new File(imagePath.getPath());
        int rotation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            ExifInterface exif = new ExifInterface(imgFile.getPath());
            rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {}
        return FileUtils.exifToDegrees(rotation);
    }

    public static void saveBitmapToFile(Bitmap bmap, Uri currentImageUri){
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(currentImageUri.getPath());
            bmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // PNG is a lossless format, the compression factor (100) is ignored
        } catch (Exception e) {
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
     * Returns a new bitmap. For 0 the matrix stays the identity, so the copy keeps the same
     * orientation; 90 or 270 swaps width and height.
     */
    public static Bitmap rotateBitmap(Bitmap input, int rotation){
        Matrix matrix = new Matrix();
        if (rotation != 0f) {
            matrix.preRotate(rotation);
        }
        return Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, true);
    }
}
