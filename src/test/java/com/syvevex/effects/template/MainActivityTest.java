/*
 * Robolectric tests of MainActivity, the editor, built through TestSupport helpers. They cover
 * asking for storage permission, sending the user to the app settings after a denial, closing on a
 * file that does not decode, Helper's power-of-two sampling, the filter strip's thumbnails and
 * frame, a tap applying a filter to the large picture, and the back question. Checks read pixels
 * from views: TestSupport's picture shows TestSupport.RED at its top-left and TestSupport.GREEN at
 * its right edge, as the other tests also read it.
 */
package com.syvevex.effects.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.syvevex.effects.template.helpers.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The two permissions in the order the editor must request them; assertArrayEquals also
     * compares order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static ImageView shown(MainActivity editor) {
        return editor.findViewById(R.id.image_view_for_editing);
    }

    @Test
    public void withoutPermissionTheyAreRequestedAndAGrantLoadsThePicture() throws Exception {
        File picture = TestSupport.writePicture("ask.png", 40, 20);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, TestSupport.editorIntent(picture)).setup().get();
        assertArrayEquals(STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions);
        // Without a grant the picture is not loaded, so the editing view has no drawable yet.
        assertNull(shown(editor).getDrawable());

        // Codes of 0 are PackageManager.PERMISSION_GRANTED. The pixel is read straight after this
        // call, so the grant alone must load the picture.
        editor.onRequestPermissionsResult(0, STORAGE, new int[] {0, 0});
        assertEquals(TestSupport.RED, TestSupport.pixel(shown(editor), 0, 0));
    }

    @Test
    public void denialWithNoRationaleLeadsToTheAppSettingsWithoutAskingAgain() throws Exception {
        File picture = TestSupport.writePicture("deny.png", 40, 20);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, TestSupport.editorIntent(picture)).setup().get();
        Object asked = shadowOf(editor).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED. With no rationale the editor must not ask again, which the test
        // checks by finding the same request object still the last one.
        editor.onRequestPermissionsResult(0, STORAGE, new int[] {-1, -1});
        assertSame(asked, shadowOf(editor).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.permission_have_to), shadowOf(dialog).getTitle().toString());

        // Clearing first makes the next started activity the one launched by the dialog's negative
        // button.
        shadowOf(editor).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so that work posted by the click runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(editor).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + editor.getPackageName()), settings.getData());
    }

    @Test
    public void aFileThatIsNotAPictureClosesTheEditor() throws Exception {
        // Text saved under a .png name, so only decoding, not the extension, shows it is not a
        // picture; Helper throws IOException when the decode returns null.
        File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        Files.write(notAPicture.toPath(), "not a picture".getBytes());
        assertTrue(TestSupport.openEditor(notAPicture).isFinishing());
    }

    @Test
    public void decodeSamplesByTheLargestPowerOfTwoThatKeepsTheRequestedSize() throws Exception {
        // Asking for 100×40 from 400×200: a sample of 2 gives 200×100 and 4 gives 100×50, both at
        // least the request, while 8 would give 50×25. The sample therefore stays at 4 and the
        // bitmap is 100×50.
        File picture = TestSupport.writePicture("large.png", 400, 200);
        Bitmap sampled = Helper.decodeSampledBitmapForEditor(RuntimeEnvironment.getApplication(), null, picture.getPath(), 100, 40, 3);
        assertEquals(100, sampled.getWidth());
        assertEquals(50, sampled.getHeight());
    }

    @Test
    public void stripShowsEachFilterOnTheThumbnailWithTheFirstFramed() throws Exception {
        MainActivity editor = TestSupport.openEditor(TestSupport.writePicture("strip.png", 40, 20));
        ViewGroup strip = editor.findViewById(R.id.recycler_view);
        // The strip holds one child per filter in FilterList.
        assertEquals(FilterList.fillFiltersGroup().size(), strip.getChildCount());
        ImageView original = strip.getChildAt(0).findViewById(R.id.item_image);
        // Index 3 is the inversion filter. If TestSupport.RED is pure red, (255,0,0) inverts to
        // (0,255,255), which is Color.CYAN.
        ImageView inverted = strip.getChildAt(3).findViewById(R.id.item_image);
        assertEquals(TestSupport.RED, TestSupport.pixel(original, 0, 0));
        assertEquals(Color.CYAN, TestSupport.pixel(inverted, 0, 0));
        // Only the selected item shows its frame, and at start the original is selected.
        assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.item_frame).getVisibility());
        assertEquals(View.GONE, strip.getChildAt(3).findViewById(R.id.item_frame).getVisibility());
    }

    @Test
    public void tapOnAThumbnailShowsThePictureThroughItsFilterAndMovesTheFrame() throws Exception {
        MainActivity editor = TestSupport.openEditor(TestSupport.writePicture("tap.png", 40, 20));
        ViewGroup strip = editor.findViewById(R.id.recycler_view);
        // Index 1 in FilterList is the grayscale filter.
        strip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // (39,0) is the green part of the picture. Grayscale makes the three channels equal, and
        // for pure green GPUImage's luminance weight gives 0.7154 × 255 ≈ 182.4, hence 182 within
        // 1.
        int grey = TestSupport.pixel(shown(editor), 39, 0);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        assertEquals(182, Color.green(grey), 1);
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.item_frame).getVisibility());
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.item_frame).getVisibility());
    }

    @Test
    public void backAsksAndYesClosesTheEditor() throws Exception {
        MainActivity editor = TestSupport.openEditor(TestSupport.writePicture("back.png", 40, 20));
        RelativeLayout bannerHolder = editor.findViewById(R.id.BannerHolder);
        // The editor places a banner as the first child of its holder.
        assertTrue(bannerHolder.getChildAt(0) instanceof AdView);

        editor.findViewById(R.id.back_button).performClick();
        // No keeps the editor open. The same question then comes up from the system back, and yes
        // finishes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }
}
