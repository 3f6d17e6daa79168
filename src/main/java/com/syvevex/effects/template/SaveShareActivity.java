/*
 * Shows the edited picture named by the FINAL_IMAGE_PATH extra and saves it by copying its bytes
 * into an app-named folder under the public Pictures directory, then registers the copy with the
 * media scanner. The static isSaved flag turns a repeat save into a notice and lets back close at
 * once. When the picture is unsaved, back asks through a two-button CustomDialogSaveShare and
 * closes only if DIALOG_LISTENER is 1 once the dialog is dismissed. Share sends a file Uri for the
 * same path through a chooser.
 */
package com.syvevex.effects.template;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.syvevex.effects.template.custom.components.CustomDialogSaveShare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the edited picture, saves it into the public Pictures folder and shares it.
 */
public class SaveShareActivity extends Activity implements View.OnClickListener {

    /** False once the editor applies a new filter, so the last save no longer holds the picture. */
    public static boolean isSaved;
    /** Set by CustomDialogSaveShare: 1 for yes, 0 for no. */
    public static int DIALOG_LISTENER;
    /**
     * Mode codes for CustomDialogSaveShare: two buttons for the yes/no leave question, one button
     * for plain notices.
     */
    static int DIALOG_TWO_BUTTONS_MODE = 1, DIALOG_ONE_BUTTON_MODE = 0;
    String finalImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share);
        finalImagePath = getIntent().getStringExtra("FINAL_IMAGE_PATH");
        ((ImageView) findViewById(R.id.final_image_view)).setImageBitmap(BitmapFactory.decodeFile(finalImagePath));
        findViewById(R.id.save_share_back_button).setOnClickListener(this);
        findViewById(R.id.save_button).setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_share_back_button:
                onBackPressed();
                break;
            case R.id.save_button:
                saveImage();
                break;
            case R.id.share_button:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // The stream is a file: Uri of the picture this screen was given, not the saved
                // copy, so sharing does not depend on a save.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(finalImagePath)));
                startActivity(Intent.createChooser(share, getString(R.string.share_via)));
                break;
        }
    }

    private void saveImage() {
        if (isSaved) {
            new CustomDialogSaveShare(this, DIALOG_ONE_BUTTON_MODE, getString(R.string.image_saved_already)).show();
            return;
        }
        // The folder takes the app's label and the file the current millisecond time, as in
        // IMG_<millis>.png, so each successful save writes a new file.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        File savedImage = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
        // The parent folder has to exist before FileOutputStream can create the file, so mkdirs
        // runs before the streams open.
        folder.mkdirs();
        try (InputStream in = new FileInputStream(finalImagePath); OutputStream out = new FileOutputStream(savedImage)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports end of stream; the bytes go across
            // unchanged, so the copy is the same PNG.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // After a failure isSaved stays false and no dialog shows, so a later tap tries the
            // whole save again.
            return;
        }
        // Scanning makes the new file visible to gallery apps; with a null callback nothing is
        // told when the scan finishes.
        MediaScannerConnection.scanFile(this, new String[]{savedImage.getAbsolutePath()}, null, null);
        isSaved = true;
        new CustomDialogSaveShare(this, DIALOG_ONE_BUTTON_MODE, getString(R.string.image_saved)).show();
    }

    @Override
    public void onBackPressed() {
        if (isSaved) {
            finish();
            return;
        }
        CustomDialogSaveShare customDialog = new CustomDialogSaveShare(this, DIALOG_TWO_BUTTONS_MODE, getString(R.string.leave_without_saving));
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The answer is read only after dismissal; any value but 1, such as 0 for no,
                // keeps the screen open.
                if (DIALOG_LISTENER == 1) {
                    finish();
                }
            }
        });
        customDialog.show();
    }
}
