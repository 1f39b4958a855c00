package com.aldenor.orpheodroidmodel.tourml;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties of a TourML element, in their order.
 */
public class PropertySet {

    private List<Property> list = new ArrayList<>();

    public List<Property> getList() {
        return list;
    }

    public void setList(List<Property> list) {
        this.list = list;
    }
}
