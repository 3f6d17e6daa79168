/*
 * Robolectric tests of SaveShareActivity, plus one end-to-end path from the editor's next button
 * to it. The static isSaved flag is reset before each test, and results are counted as files in
 * the Pictures folder named after the app. The tests check one copy per save with a notice on a
 * repeat, the share chooser's contents, the back question, and that a filter applied after a save
 * lets the next save write again.
 */
package com.syvevex.effects.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveShareActivityTest {
    private File saved;

    @Before
    public void setUp() {
        SaveShareActivity.isSaved = false;
        // This path assumes the app label is Photo Effects, the name saveImage gives the folder;
        // any other label would leave the count at zero.
        saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo Effects");
    }

    private static SaveShareActivity open(File image) {
        Intent intent = new Intent().putExtra("FINAL_IMAGE_PATH", image.getPath());
        return Robolectric.buildActivity(SaveShareActivity.class, intent).setup().get();
    }

    private int savedCount() {
        // listFiles returns null while the folder does not exist yet, and that counts as zero
        // files.
        File[] files = saved.listFiles();
        return files == null ? 0 : files.length;
    }

    private static String dialogText() {
        // Reads the message view of the latest dialog, where both dialog modes show their text.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dia)).getText().toString();
    }

    @Test
    public void saveCopiesIntoPicturesOnceAndSaysSo() throws Exception {
        SaveShareActivity screen = open(TestSupport.writePicture("save.png", 40, 20));
        // The right edge at (39,0) is green, so the picture reached the screen.
        assertEquals(TestSupport.GREEN, TestSupport.pixel(screen.findViewById(R.id.final_image_view), 39, 0));

        screen.findViewById(R.id.save_button).performClick();
        assertEquals(screen.getString(R.string.image_saved), dialogText());
        assertEquals(1, savedCount());
        // The copy keeps the original's corners, red at the top-left and green at the bottom-right
        // of the 40×20 picture.
        Bitmap copy = BitmapFactory.decodeFile(saved.listFiles()[0].getPath());
        assertEquals(TestSupport.RED, copy.getPixel(0, 0));
        assertEquals(TestSupport.GREEN, copy.getPixel(39, 19));

        // The second save finds isSaved true, so it shows the already-saved notice, writes
        // nothing, and the count stays at 1.
        screen.findViewById(R.id.save_button).performClick();
        assertEquals(screen.getString(R.string.image_saved_already), dialogText());
        assertEquals(1, savedCount());
    }

    @Test
    public void shareSendsTheImageUriThroughAChooser() throws Exception {
        File image = TestSupport.writePicture("share.png", 40, 20);
        SaveShareActivity screen = open(image);
        screen.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream is the file Uri of the given picture itself.
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backAsksWhenUnsavedAndClosesAtOnceWhenSaved() throws Exception {
        SaveShareActivity screen = open(TestSupport.writePicture("leave.png", 40, 20));
        screen.findViewById(R.id.save_share_back_button).performClick();
        assertEquals(screen.getString(R.string.leave_without_saving), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        // With the flag set, back finishes at once and shows no dialog.
        SaveShareActivity.isSaved = true;
        SaveShareActivity savedScreen = open(TestSupport.writePicture("saved.png", 40, 20));
        savedScreen.onBackPressed();
        assertTrue(savedScreen.isFinishing());
    }

    @Test
    public void editorNextSavesThePictureAsShownAndANewFilterMakesTheNextSaveWriteAgain() throws Exception {
        MainActivity editor = TestSupport.openEditor(TestSupport.writePicture("edit.png", 40, 20));
        editor.findViewById(R.id.next_button).performClick();
        // The intent the editor started, holding FINAL_IMAGE_PATH, builds a real save screen.
        SaveShareActivity first = Robolectric.buildActivity(SaveShareActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        first.findViewById(R.id.save_button).performClick();
        assertEquals(TestSupport.RED, BitmapFactory.decodeFile(saved.listFiles()[0].getPath()).getPixel(0, 0));

        ((ViewGroup) editor.findViewById(R.id.recycler_view)).getChildAt(3).performClick();
        // Picking inversion (index 3) has to clear isSaved; if it did not, this save would be
        // refused and the count would stay at 1.
        editor.findViewById(R.id.next_button).performClick();
        SaveShareActivity second = Robolectric.buildActivity(SaveShareActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        second.findViewById(R.id.save_button).performClick();
        assertEquals(2, savedCount());
        ImageView shown = second.findViewById(R.id.final_image_view);
        // Red inverted to cyan shows that the second screen received the filtered picture.
        assertEquals(Color.CYAN, TestSupport.pixel(shown, 0, 0));
    }
}
