/*
 * Serves a list of bitmaps to an adapter-driven view as one ImageView per position, each using the
 * same scale type. The list is held as given, so the count and the items follow it, and each
 * item's id is its position.
 */
package com.aldenor.orpheodroidutils.slideshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One image view a bitmap.
 */
public class ImageAdapter extends BaseAdapter {

    private final Context context;
    private final List<Bitmap> bitmaps;
    private final ImageView.ScaleType scaleType;

    public ImageAdapter(Context context, List<Bitmap> bitmaps, ImageView.ScaleType scaleType) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.scaleType = scaleType;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call builds a fresh ImageView; a caller such as
        // ViewFlow can pass null.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(scaleType);
        imageView.setImageBitmap(bitmaps.get(position));
        return imageView;
    }
}
