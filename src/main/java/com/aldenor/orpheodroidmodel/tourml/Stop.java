package com.aldenor.orpheodroidmodel.tourml;

/**
 * A stop of a tour; next is the id of the stop that follows it.
 */
public class Stop extends Element {
    public String id;
    public int keycode;
    public String type;
    public String next;
}
