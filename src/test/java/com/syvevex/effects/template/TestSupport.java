/*
 * Helpers for Robolectric tests of the editor. writePicture builds a picture whose two halves
 * differ, so pixel() can be checked at known points before and after an effect. openEditor grants
 * both storage permissions first, then builds MainActivity from the same intent extras
 * StartActivity sends. waitFor pumps the main looper, because work done on other threads only
 * reaches the views once its posted callbacks run there.
 */
package com.syvevex.effects.template;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

final class TestSupport {
    static final int RED = Color.RED, GREEN = Color.GREEN;

    /** Writes a PNG whose left half is red and right half green. */
    static File writePicture(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        // Green starts at column width / 2, so a width of 5 leaves columns 0–1 red and turns
        // columns 2–4 green.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, GREEN);
            }
        }
        // The file goes in the test application's cache dir, and a repeated name overwrites the
        // earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colours read back are exact, and Android ignores the quality
            // argument for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The editor with both storage permissions granted, launched as StartActivity launches it. */
    static MainActivity openEditor(File picture) {
        grantStorage();
        // setup() takes the activity through create, start, resume and visible before get()
        // returns it.
        return Robolectric.buildActivity(MainActivity.class, editorIntent(picture)).setup().get();
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static Intent editorIntent(File picture) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("imageUri", Uri.fromFile(picture))
                .putExtra("requestCode", StartActivity.PICK_IMAGE_REQUEST);
    }

    static int pixel(ImageView view, int x, int y) {
        // The view must hold a BitmapDrawable, or the cast throws.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    /** Runs the main looper until the condition holds; work on other threads posts to it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with a 20 ms sleep each, about 10 seconds. The sleep gives other
        // threads time to post before idle() runs what they posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The check runs once more, so a condition that was met during the last idle() still
        // passes.
        assertTrue(condition.getAsBoolean());
    }
}
