/*
 * Shows one adapter view at a time, advancing on each tap and wrapping to the first after the
 * last. setAdapter must come before setFlowIndicator or any tap, because both read the adapter's
 * count. Every switch runs through show, which replaces the child and then updates the indicator
 * and the listener.
 */
package com.aldenor.orpheodroidutils.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.function.IntConsumer;

/**
 * Shows its adapter's views one at a time; a tap shows the next one, the first after the last.
 */
public class ViewFlow extends FrameLayout {

    private Adapter adapter;
    private int position;
    private CircleFlowIndicator indicator;
    private IntConsumer onViewSwitchListener = position -> {
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // The modulo wraps the position: with 3 views, a tap at position 2 shows 0. With no
            // views, a tap does nothing.
            if (adapter.getCount() > 0) show((position + 1) % adapter.getCount());
        });
    }

    public void setAdapter(Adapter adapter, int position) {
        this.adapter = adapter;
        show(position);
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        indicator.setPosition(position, adapter.getCount());
    }

    public void setOnViewSwitchListener(IntConsumer listener) {
        onViewSwitchListener = listener;
    }

    private void show(int position) {
        this.position = position;
        removeAllViews();
        // A position at or past the count leaves the flow empty, yet the indicator and the
        // listener are still told of it.
        if (position < adapter.getCount()) addView(adapter.getView(position, null, this));
        if (indicator != null) indicator.setPosition(position, adapter.getCount());
        onViewSwitchListener.accept(position);
    }
}
