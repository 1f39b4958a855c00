package com.aldenor.orpheodroidcontroller.managers.theme;

import android.graphics.Color;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.aldenor.orpheodroidmodel.tourml.extended.Application;

/**
 * The theme: the properties and assets of the current application.
 */
public class ThemeManager {

    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager getInstance() {
        return instance;
    }

    /**
     * A theme property: a colour (#RRGGBB) as its Integer, any other value as its String, null when
     * the theme has none.
     */
    @SuppressWarnings("unchecked")
    public <T> T getProperty(String key) {
        String value = getPropertyString(key);
        return (T) (value != null && value.startsWith("#") ? (Object) Color.parseColor(value) : value);
    }

    public String getPropertyString(String key) {
        return TourMLManager.getInstance().getProperty(TourMLManager.getInstance().currentApplication, key);
    }

    public int getColor(String key, int defaultColor) {
        Integer color = getProperty(key);
        return color != null ? color : defaultColor;
    }

    public boolean isProperty(String key) {
        return TourMLManager.getInstance().isProperty(TourMLManager.getInstance().currentApplication, key);
    }

    public String getAssetUri(String key) {
        Application app = TourMLManager.getInstance().currentApplication;
        Asset asset = TourMLManager.getInstance().getAsset(app, app, key);
        return asset == null ? null : asset.uri;
    }
}
