package com.aldenor.orpheodroidmodel.tourml;

/**
 * A file of an application or a tour (image, audio, page), found at its uri.
 */
public class Asset {
    public String id;
    public String uri;
}
