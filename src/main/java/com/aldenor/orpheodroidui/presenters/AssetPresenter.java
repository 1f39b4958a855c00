package com.aldenor.orpheodroidui.presenters;

import android.content.Context;
import android.widget.ImageView;

import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence;
import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.squareup.picasso.Picasso;

/**
 * Shows an image asset: its downloaded copy when there is one, else its uri.
 */
public class AssetPresenter {

    public static void loadBitmapInto(Context context, IDataPersistence dataPersistence, Asset asset, ImageView imageView) {
        loadBitmapInto(dataPersistence, asset.uri, imageView);
    }

    public static void loadBitmapInto(IDataPersistence dataPersistence, String uri, ImageView imageView) {
        Picasso.get().load(dataPersistence.getLocalUri(uri)).into(imageView);
    }
}
