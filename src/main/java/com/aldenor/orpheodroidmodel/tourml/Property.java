/*
 * A name paired with a value; TourMLManager stores both element properties and asset references
 * (usage as name, asset id as value) this way.
 */
package com.aldenor.orpheodroidmodel.tourml;

/**
 * A named value of a TourML element.
 */
public class Property {

    private String name;
    private String property;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
