/*
 * Start screen with two buttons. One asks any content provider for an image through
 * ACTION_GET_CONTENT and, once a picture comes back, opens MainActivity with its Uri in the
 * imageUri extra along with the request code. The other opens PromoWall.
 */
package com.syvevex.effects.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvevex.effects.template.promotion.PromoWall;

/**
 * Start screen: picks a picture from the gallery for the editor, or opens the promo wall.
 */
public class StartActivity extends Activity implements View.OnClickListener {
    /**
     * Sent with the pick and checked in onActivityResult, so that only the pick's own result opens
     * the editor.
     */
    static final int PICK_IMAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.choose_picture_button).setOnClickListener(this);
        findViewById(R.id.more_apps_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_picture_button:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE_REQUEST);
                break;
            case R.id.more_apps_button:
                startActivity(new Intent(this, PromoWall.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns RESULT_CANCELED and may carry null data; either case starts
        // nothing and leaves the start screen in place.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("imageUri", data.getData());
            intent.putExtra("requestCode", requestCode);
            startActivity(intent);
        }
    }
}
