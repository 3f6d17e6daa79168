package com.syvevex.effects.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: runs the app from StartActivity in Robolectric and saves a PNG of
 * each screen it reaches into target/. With -Dpicture=FILE it answers the gallery pick with that
 * file, as a gallery would, so the editor opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void run() throws IOException {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        save(start, "start");
        String picture = System.getProperty("picture");
        // Without -Dpicture, only the start screen is saved.
        if (picture == null) return;
        start.findViewById(R.id.choose_picture_button).performClick();
        ShadowActivity shadow = shadowOf(start);
        Intent pick = shadow.getNextStartedActivity();
        // An absolute path keeps the Uri valid whatever the working directory is.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture).getAbsoluteFile())));
        // This grant comes before the editor is built, so it loads the picture instead of asking.
        TestSupport.grantStorage();
        save(Robolectric.buildActivity(MainActivity.class, shadow.getNextStartedActivity()).setup().get(), "editor");
    }

    private static void save(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's size after setup; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist or the
        // stream fails to open.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
