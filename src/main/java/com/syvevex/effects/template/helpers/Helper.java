package com.syvevex.effects.template.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Helper {

    /**
     * Decodes the picture from the Uri when one is given, else from the file path, sampled down by
     * the largest power of two that keeps both sides at least the requested size. A file that is
     * not a picture throws, as an unreadable one does.
     */
    public static Bitmap decodeSampledBitmapForEditor(Context context, Uri uri, String path, int reqWidth, int reqHeight, int requestCode) throws IOException {
        // The first pass reads only the picture's size. The stream is then reopened because
        // decoding consumed it.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri, path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Example: a 400x200 picture with 100x40 requested. Sample 2 gives 200x100, sample 4 gives
        // 100x50, and 8 would give 50 wide, so 4 is kept. If the bounds can't be read, outWidth is
        // -1 and the sample stays 1. The requested sizes are expected to be positive.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = open(context, uri, path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream returns null for data that is not an image.
            if (bitmap == null) {
                throw new IOException("Not a picture: " + (uri != null ? uri : path));
            }
            return bitmap;
        }
    }

    private static InputStream open(Context context, Uri uri, String path) throws IOException {
        // A Uri goes through the content resolver; otherwise the path is opened as a plain file.
        return uri != null ? context.getContentResolver().openInputStream(uri) : new FileInputStream(path);
    }

    /** Saves the bitmap as a PNG in the app's internal storage and returns the file's path. */
    public static String saveBitmapToInternalMemory(Context context, Bitmap bitmap) {
        // The name is fixed, so each save replaces the previous final image. Callers must handle a
        // null return.
        File file = new File(context.getFilesDir(), "final_image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
