package com.aldenor.orpheodroidui;

/**
 * The text sizes of the framework's screens, in sp.
 */
public enum FontSize {
    body2(14);

    final float sp;

    FontSize(float sp) {
        this.sp = sp;
    }
}
