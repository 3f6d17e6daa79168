/*
 * Builds the same title-less, transparent-background dialog as the main-screen variant, with one
 * OK button or a yes/no pair set by mode. Here a yes click writes 1 and a no click writes 0 into
 * the static SaveShareActivity.DIALOG_LISTENER before the dialog closes. OK only dismisses, so the
 * field keeps whatever value it held before.
 */
package com.syvevex.effects.template.custom.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvevex.effects.template.R;
import com.syvevex.effects.template.SaveShareActivity;

public class CustomDialogSaveShare extends Dialog implements View.OnClickListener {

    public Activity activity;
    public ImageView yes, no, ok;
    public int mode;
    public TextView dialogTextView;
    static int ONE_BUTTON_MODE = 0;
    static int TWO_BUTTONS_MODE = 1;
    public static boolean DIALOG_RESPONSE;
    String dialogText;

    /**
     * With this constructor mode stays 0, which onCreate treats as the one-button layout, and no
     * text is set.
     */
    public CustomDialogSaveShare(Context context) {
        super(context);
    }

    public CustomDialogSaveShare(Activity activity, int mode, String dialogText) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        this.dialogText = dialogText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DIALOG_RESPONSE = false;
        yes = findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);
        ok = findViewById(R.id.btn_ok);
        dialogTextView = findViewById(R.id.txt_dia);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        ok.setOnClickListener(this);
        dialogTextView.setText(dialogText);

        // Only the values 0 and 1 change the buttons; other modes leave the layout's own
        // visibility in place.
        if (mode == ONE_BUTTON_MODE) {
            yes.setVisibility(View.GONE);
            no.setVisibility(View.GONE);
            ok.setVisibility(View.VISIBLE);
        } else if (mode == TWO_BUTTONS_MODE) {
            yes.setVisibility(View.VISIBLE);
            no.setVisibility(View.VISIBLE);
            ok.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                SaveShareActivity.DIALOG_LISTENER = 1;
                dismiss();
                break;
            case R.id.btn_no:
                SaveShareActivity.DIALOG_LISTENER = 0;
                dismiss();
                break;
            case R.id.btn_ok: {
                dismiss();
                break;
            }
            default:
                break;
        }
        // This runs after every branch, unmatched ids included, so any click handled here ends
        // with the dialog closed.
        dismiss();
    }
}
