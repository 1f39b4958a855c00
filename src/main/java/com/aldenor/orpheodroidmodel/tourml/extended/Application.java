package com.aldenor.orpheodroidmodel.tourml.extended;

import com.aldenor.orpheodroidmodel.tourml.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * The application bundle: its properties are the theme, its assets those the theme and blocks use.
 */
public class Application extends Element {
    public final List<Language> languages = new ArrayList<>();
    public final Metadata applicationMetadata = new Metadata();
    public final List<TourRef> tourRefList = new ArrayList<>();

    public static class Metadata {
        public final Blocks home = new Blocks();
        public final Blocks menu = new Blocks();
    }

    public static class Blocks {
        public final List<Block> blocks = new ArrayList<>();
    }

    public static class Language {
        public String lang;
    }
}
