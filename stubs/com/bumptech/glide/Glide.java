/*
 * Stand-in for Glide, whose Android dependencies no registry reachable here serves: with(context),
 * asBitmap() or asDrawable(), load(model), into(imageView). An http(s) link is fetched off the main
 * thread and its bitmap set on the view from the main thread; a Drawable is set as it is.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class Glide {
    private Object model;

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide asBitmap() {
        return this;
    }

    public Glide asDrawable() {
        return this;
    }

    public Glide load(Object model) {
        this.model = model;
        return this;
    }

    public void into(final ImageView view) {
        if (model instanceof Drawable) {
            view.setImageDrawable((Drawable) model);
        } else if (model instanceof String && ((String) model).matches("(?i)https?://.*")) {
            final String link = (String) model;
            new Thread(() -> {
                try (InputStream in = new URL(link).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }
}
