/*
 * Horizontal filter selector inside a navigation drawer: a picker of translated labels between
 * previous and next buttons, all driving one shared index into the raw value keys. init must be
 * called after inflation to find the child views and install listeners; setValues then fills the
 * picker, and getValue returns the untranslated key at the current index. Each control changes the
 * index and calls updateValue, which clamps it to the value range, greys the button at the end
 * reached and moves the picker selection to match.
 */
package com.peldavik.fontainebleau.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.aldenor.orpheodroidcontroller.managers.translation.TranslationManager;
import com.peldavik.fontainebleau.R;
import com.wefika.horizontalpicker.HorizontalPicker;

public class Filterlayout extends RelativeLayout {

    /**
     * Shared by both buttons and the picker; updateValue pulls it back into 0 to values.length - 1
     * when values are non-empty.
     */
    private int indexFilter = 0;

    private LinearLayout filterView;
    private DrawerLayout drawerlayout;

    private ImageView prevButton;
    private ImageView nextButton;
    private HorizontalPicker picker;
    /**
     * Untranslated keys kept parallel to the translated labels shown in the picker, so getValue
     * hands back a key, not display text.
     */
    private String[] values;

    public Filterlayout(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public Filterlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public Filterlayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(DrawerLayout drawerlayout, LinearLayout filterView) {

        this.drawerlayout = drawerlayout;
        this.filterView = filterView;

        // Prev action
        prevButton = findViewById(R.id.filter_prev);
        // Decrements without a bound check; updateValue raises it back to 0 when it goes below.
        prevButton.setOnClickListener(v -> {
            indexFilter--;
            updateValue();
        });
        // Greys the background while pressed and clears it on release, then forwards the event to
        // the button itself so its click listener still fires; returning true consumes the event
        // either way.
        prevButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    prevButton.getBackground().setColorFilter(new LightingColorFilter(Color.GRAY, 0));
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    prevButton.getBackground().setColorFilter(null);
                    break;
                }
            }

            prevButton.onTouchEvent(event);
            return true;
        });

        // Next action
        nextButton = findViewById(R.id.filter_next);
        nextButton.setOnClickListener(v -> {
            indexFilter++;
            updateValue();
        });

        // Same pressed-state tinting and forwarding as the previous button.
        nextButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    nextButton.getBackground().setColorFilter(new LightingColorFilter(Color.GRAY, 0));
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    nextButton.getBackground().setColorFilter(null);
                    break;
                }
            }
            nextButton.onTouchEvent(event);
            return true;
        });

        // Picker; the drawer is locked while it is being touched
        picker = findViewById(R.id.filter_picker);
        // A picker selection also goes through updateValue, so the end-button tints follow
        // scrolling as well as clicks.
        picker.setOnItemSelectedListener(item -> {
            indexFilter = item;
            updateValue();
        });

        // The drawer is locked open while the picker is dragged, so horizontal swipes scroll the
        // picker instead of closing the drawer; a touch up or a cancelled gesture unlocks it.
        picker.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, Filterlayout.this.filterView);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Filterlayout.this.filterView);
                    break;
                }
            }
            picker.onTouchEvent(event);
            return true;
        });
    }

    public String getValue() {
        // Returns null before setValues has run or when the index lies past the end of the array.
        if (values != null && values.length > indexFilter) {
            return values[indexFilter];
        }
        return null;
    }

    /**
     * Each key is translated for the default locale and recased with only the first character
     * upper case, so a translation of "FOREST WALK" becomes "Forest walk". The keys are copied
     * into a new array, so later changes to the caller's array do not affect getValue, and the
     * final updateValue re-clamps an index left over from a longer list.
     */
    public void setValues(String[] values) {
        this.values = new String[values.length];

        String[] tValues = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            String filter = TranslationManager.getInstance().getTranslationForDefaultLocale(getContext(), values[i]);
            filter = filter.substring(0, 1).toUpperCase() + filter.substring(1).toLowerCase();
            tValues[i] = filter;

            this.values[i] = values[i];
        }

        picker.setValues(tValues);
        updateValue();
    }

    @SuppressWarnings("deprecation")
    private void updateValue() {
        if (values != null) {
            // Both tints are cleared first so only the button at the end currently reached stays
            // grey.
            prevButton.getBackground().setColorFilter(null);
            nextButton.getBackground().setColorFilter(null);

            // With three values, an index of 3 becomes 2 and greys next, and an index of -1
            // becomes 0 and greys prev; with a single value the first branch wins, so only next is
            // greyed.
            if (indexFilter >= values.length - 1) {
                indexFilter = values.length - 1;
                nextButton.getBackground().setColorFilter(new LightingColorFilter(Color.GRAY, 0));
            } else if (indexFilter <= 0) {
                indexFilter = 0;
                prevButton.getBackground().setColorFilter(new LightingColorFilter(Color.GRAY, 0));
            }

            if (values.length > indexFilter)
                picker.setSelectedItem(indexFilter);
        }
    }

}
