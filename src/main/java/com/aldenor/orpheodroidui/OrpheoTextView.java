/*
 * A text view that takes its size from a FontSize, applied in sp so that the user's system font
 * scale still changes it.
 */
package com.aldenor.orpheodroidui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class OrpheoTextView extends AppCompatTextView {

    public OrpheoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextSize(FontSize fontSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.sp);
    }
}
