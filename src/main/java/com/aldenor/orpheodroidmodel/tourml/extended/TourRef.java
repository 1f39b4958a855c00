package com.aldenor.orpheodroidmodel.tourml.extended;

import com.aldenor.orpheodroidmodel.tourml.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * A tour as the application lists it, in one language; its id is "<ref>-<lang>".
 */
public class TourRef extends Element {
    public String id;
    public String lang;
    public String title;
    public String description;
    public long lastModified;
    public boolean visible;
    public final List<String> images = new ArrayList<>();

    public String getImage() {
        return images.isEmpty() ? null : images.get(0);
    }
}
