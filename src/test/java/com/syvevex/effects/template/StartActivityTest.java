/*
 * Robolectric tests of StartActivity. They cover the gallery pick intent, passing the picked
 * file's Uri to MainActivity and showing the picture there, a cancelled pick that starts nothing,
 * and the more-apps button opening PromoWall.
 */
package com.syvevex.effects.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.syvevex.effects.template.promotion.PromoWall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void pickedPictureOpensInEditor() throws Exception {
        File picture = TestSupport.writePicture("start.png", 40, 20);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.choose_picture_button).performClick();
        ShadowActivity shadow = shadowOf(start);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // receiveResult delivers the result to onActivityResult with the request code recorded for
        // this intent, so PICK_IMAGE_REQUEST matches.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(picture), editor.getParcelableExtra("imageUri"));

        // The editor loads the picture only after storage is granted, so the grant comes before
        // the editor is built.
        TestSupport.grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
        ImageView shown = main.findViewById(R.id.image_view_for_editing);
        // The red top-left and green bottom-right corners show the editor drew the picked file.
        assertEquals(TestSupport.RED, TestSupport.pixel(shown, 0, 0));
        assertEquals(TestSupport.GREEN, TestSupport.pixel(shown, 39, 19));
    }

    @Test
    public void cancelledPickStaysOnStart() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.choose_picture_button).performClick();
        ShadowActivity shadow = shadowOf(start);
        // getNextStartedActivity has already consumed the pick, so the next result is null only if
        // the cancelled result started nothing.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void moreAppsOpensPromoWall() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.more_apps_button).performClick();
        assertEquals(PromoWall.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
