package com.aldenor.orpheodroidmodel.tourml;

import java.util.ArrayList;
import java.util.List;

/**
 * A tour's content: its stops, in order, and its assets.
 */
public class Tour extends Element {
    public String id;
    public final List<Stop> stops = new ArrayList<>();
}
