/*
 * Builds a ColorStateList that fades a colour to half opacity while pressed or selected.
 */
package com.aldenor.orpheodroidutils;

import android.content.res.ColorStateList;

import androidx.core.graphics.ColorUtils;

public class ResourceUtils {

    /**
     * The colour, half transparent while pressed or selected.
     */
    public static ColorStateList getSelectableColorStateList(int color) {
        // Alpha 0x80 is 128 of 255, so opaque red 0xFFFF0000 becomes 0x80FF0000.
        int faded = ColorUtils.setAlphaComponent(color, 0x80);
        // The first matching state set wins, so the empty catch-all set must stay last.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{faded, faded, color});
    }
}
