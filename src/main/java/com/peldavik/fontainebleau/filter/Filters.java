/*
 * Holds two fixed lists of translation keys, one for accessibility filters and one for theme
 * filters, each putting its "all" key first.
 */
package com.peldavik.fontainebleau.filter;

public class Filters {

    // Translation key
    public static String[] accessibility = new String[]{"accessibility_all_key", "accessibility_cyclist_key", "accessibility_disabled_key", "accessibility_stroller_key", "accessibility_hearing_disability_key", "accessibility_mental_disability_key", "accessibility_visual_disability_key", "accessibility_pedestrian_key", "accessibility_rider_key"};
    public static String[] theme = new String[]{"theme_all_key", "theme_forest_key", "theme_campaign_key", "theme_fauna_key", "theme_heritage_key", "theme_rock_key", "theme_water_key"};

}
