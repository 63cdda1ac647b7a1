/*
 * Shows a full-screen translucent, non-cancelable dialog with an animated image as soon as it is
 * constructed. dismiss() stops the animation and closes the dialog if it is still showing.
 */
package com.pelrario.ghostprank.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.pelrario.ghostprank.R;

public class LoadingDialog {
    private Activity activity;
    private Dialog dialog;
    AnimationDrawable animation;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        show();
    }

    private void show() {
        dialog = new Dialog(activity, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.process_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        ImageView img = (ImageView) dialog.findViewById(R.id.imageViewProcess);
        // The drawable of imageViewProcess in process_dialog must be an AnimationDrawable, or this
        // cast throws.
        animation = (AnimationDrawable) img.getDrawable();
        // The callback lets each frame invalidate the ImageView, and setVisible(true, true)
        // restarts the animation from its first frame before start().
        animation.setCallback(img);
        animation.setVisible(true, true);
        animation.start();
        dialog.show();
    }

    public void dismiss() {
        if (animation != null) {
            animation.stop();
        }
        // The dialog is closed only while it is showing, so a second dismiss() just stops the
        // animation again.
        if (activity != null) {
            if ((dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
