/*
 * Restyles the library media controller after its base view setup: the root background becomes
 * transparent, and the description button, play button and loading spinner are tinted white.
 */
package com.peldavik.fontainebleau.stop;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.core.widget.ImageViewCompat;

import com.aldenor.orpheodroidutils.ResourceUtils;

public class MediaController extends com.aldenor.orpheodroidui.stop.player.MediaController {

    public MediaController(Context context) {
        super(context);
    }

    @Override
    protected void initControllerView(View v) {
        super.initControllerView(v);

        // Background
        mRoot.setBackgroundColor(Color.TRANSPARENT);

        // Description
        if (mDescriptionButton != null) {
            // The tint is applied as a colour state list built by ResourceUtils rather than one
            // flat colour; each control is null-checked because the base setup may leave it unset.
            ColorStateList colorStateList = ResourceUtils.getSelectableColorStateList(Color.WHITE);
            ImageViewCompat.setImageTintList(mDescriptionButton, colorStateList);
        }

        // Play
        if (mPlayButton != null) {
            ColorStateList colorStateList = ResourceUtils.getSelectableColorStateList(Color.WHITE);
            ImageViewCompat.setImageTintList(mPlayButton, colorStateList);
        }

        if (mProgressBar != null) {
            // SRC_ATOP keeps the spinner's shape and transparency while replacing its colour with
            // white.
            mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
