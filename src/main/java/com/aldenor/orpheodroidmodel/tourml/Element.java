package com.aldenor.orpheodroidmodel.tourml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a TourML element holds: its properties, its asset references (usage as name, asset id as
 * value) and, for a container, the assets those references point at.
 */
public class Element {
    public PropertySet propertySet = new PropertySet();
    public final List<Property> assetRefs = new ArrayList<>();
    public final Map<String, Asset> assets = new HashMap<>();

    public void setPropertySet(PropertySet propertySet) {
        this.propertySet = propertySet;
    }
}
