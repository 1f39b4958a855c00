/*
 * Parses TourML XML with the platform DOM parser into model objects and answers lookups on them.
 * loadApplication and loadTour both take the document element and copy its direct Property,
 * AssetRef and Asset children through fill, then read their own child tags. Only loadApplication
 * records its result, as currentApplication; loadTour just returns the tour. Property lookups go
 * through values, which scans an element's property list by name. Asset lookups pair an element's
 * asset references with a container's asset map. The single instance is created eagerly and is
 * shared by the theme, the menus and the stop screens.
 */
package com.aldenor.orpheodroidcontroller.managers.tourml;

import android.graphics.Color;

import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.aldenor.orpheodroidmodel.tourml.Element;
import com.aldenor.orpheodroidmodel.tourml.Property;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidmodel.tourml.Tour;
import com.aldenor.orpheodroidmodel.tourml.extended.Application;
import com.aldenor.orpheodroidmodel.tourml.extended.Block;
import com.aldenor.orpheodroidmodel.tourml.extended.TourRef;

import org.w3c.dom.Node;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads the application bundle and tours (TourML) and answers questions on their elements.
 */
public class TourMLManager {

    private static final TourMLManager instance = new TourMLManager();

    /**
     * Set only after a bundle parses without error, so a failed load leaves the previous
     * application in place; it is null until the first successful load.
     */
    public Application currentApplication;
    /**
     * loadTour does not assign it.
     */
    public Tour currentTour;

    public static TourMLManager getInstance() {
        return instance;
    }

    /**
     * Loads the application bundle, which becomes the current application.
     */
    public Application loadApplication(InputStream in) throws Exception {
        Node root = root(in);
        Application app = fill(new Application(), root);
        // children matches direct children only, so a Language nested deeper is not seen.
        for (Node node : children(root, "Language")) {
            Application.Language language = new Application.Language();
            language.lang = attr(node, "lang");
            app.languages.add(language);
        }
        // The blocks of every Home element are appended in document order, so two Home lists read
        // as one.
        blocks(root, "Home", app.applicationMetadata.home.blocks);
        blocks(root, "Menu", app.applicationMetadata.menu.blocks);
        for (Node node : children(root, "TourRef")) {
            TourRef tourRef = fill(new TourRef(), node);
            tourRef.id = attr(node, "id");
            tourRef.lang = attr(node, "lang");
            // A non-numeric lastModified makes parseLong throw, which aborts the whole load before
            // currentApplication is set.
            tourRef.lastModified = Long.parseLong(attr(node, "lastModified"));
            // parseBoolean accepts true in any letter case and reads anything else as false.
            tourRef.visible = Boolean.parseBoolean(attr(node, "visible"));
            // Each of these two loops overwrites, so the last Title and Description win, while
            // every Image is kept in order.
            for (Node child : children(node, "Title")) tourRef.title = child.getTextContent();
            for (Node child : children(node, "Description")) tourRef.description = child.getTextContent();
            for (Node child : children(node, "Image")) tourRef.images.add(attr(child, "uri"));
            app.tourRefList.add(tourRef);
        }
        currentApplication = app;
        return app;
    }

    /**
     * Reads a tour's content; its stops follow each other through their "next" attribute.
     */
    public Tour loadTour(InputStream in) throws Exception {
        Node root = root(in);
        Tour tour = fill(new Tour(), root);
        tour.id = attr(root, "id");
        for (Node node : children(root, "Stop")) {
            Stop stop = fill(new Stop(), node);
            stop.id = attr(node, "id");
            // A non-numeric keycode makes parseInt throw, and no tour is returned.
            stop.keycode = Integer.parseInt(attr(node, "keycode"));
            stop.type = attr(node, "type");
            // Holds a stop id, which getStopById later resolves to the following stop.
            stop.next = attr(node, "next");
            tour.stops.add(stop);
        }
        return tour;
    }

    public String getProperty(Element element, String name) {
        List<String> values = getProperties(element, name);
        // With duplicate names the first value in document order wins; no match gives null.
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * All the values of the element's properties of that name, in their order.
     */
    public List<String> getProperties(Element element, String name) {
        // A null element gives an empty list instead of throwing, so getProperty returns null when
        // no application is loaded.
        return element == null ? new ArrayList<>() : values(element.propertySet.getList(), name);
    }

    public Integer getIntProperty(Element element, String name) {
        String value = getProperty(element, name);
        // Integer.valueOf throws NumberFormatException on a non-numeric value such as "12px".
        return value == null ? null : Integer.valueOf(value);
    }

    /**
     * A colour property (#RRGGBB) as its colour.
     */
    public Integer getColorProperty(Element element, String name) {
        String value = getProperty(element, name);
        // Color.parseColor throws IllegalArgumentException on a value it cannot read, such as
        // "#12".
        return value == null ? null : Color.parseColor(value);
    }

    public boolean isProperty(Element element, String name) {
        // Only the exact lowercase text true counts; "True" or "1" give false, unlike the
        // case-insensitive parse of visible.
        return "true".equals(getProperty(element, name));
    }

    /**
     * The asset of the container that the element refers to for that usage.
     */
    public Asset getAsset(Element container, Element element, String key) {
        // The first reference for that usage wins; none gives null.
        List<Asset> assets = getAssets(container, element, key);
        return assets.isEmpty() ? null : assets.get(0);
    }

    /**
     * All the assets of the container that the element refers to for that usage, in their order.
     */
    public List<Asset> getAssets(Element container, Element element, String key) {
        List<Asset> assets = new ArrayList<>();
        // Usage names are matched on the element's references and the ids are looked up in the
        // container's map. For example, a block's AssetRef with usage icon and id a1 returns the
        // application's Asset a1. An id the container lacks adds null.
        for (String id : values(element.assetRefs, key)) assets.add(container.assets.get(id));
        return assets;
    }

    public TourRef getTourRef(Application app, String id) {
        for (TourRef tourRef : app.tourRefList) {
            // The first tour ref with that id wins; none gives null.
            if (tourRef.id.equals(id)) return tourRef;
        }
        return null;
    }

    public boolean isTourVisible(TourRef tourRef) {
        return tourRef.visible;
    }

    public Stop getStopById(Tour tour, String id) {
        // A null id matches no stop, since equals(null) is false, so the result is null.
        return findStop(tour, stop -> stop.id.equals(id));
    }

    public Stop getStopByKeycode(Tour tour, int keycode) {
        return findStop(tour, stop -> stop.keycode == keycode);
    }

    private static Stop findStop(Tour tour, Predicate<Stop> predicate) {
        // A null tour gives null, so lookups made before any tour is loaded do not throw.
        if (tour == null) return null;
        for (Stop stop : tour.stops) {
            if (predicate.test(stop)) return stop;
        }
        return null;
    }

    private static List<String> values(List<Property> list, String name) {
        List<String> values = new ArrayList<>();
        for (Property property : list) {
            // Names are compared exactly and case-sensitively.
            if (property.getName().equals(name)) values.add(property.getProperty());
        }
        return values;
    }

    private static Node root(InputStream in) throws Exception {
        // A new factory with default settings is made on each call; it is not namespace-aware, so
        // tags match by their literal names.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }

    private static List<Node> children(Node parent, String tag) {
        List<Node> children = new ArrayList<>();
        // Walks direct children only, so whitespace text between elements never matches a tag.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (tag.equals(node.getNodeName())) children.add(node);
        }
        return children;
    }

    private static String attr(Node node, String name) {
        // The cast holds because children returns only nodes whose name matched a tag, and root is
        // the document element.
        return ((org.w3c.dom.Element) node).getAttribute(name);
    }

    private static Property property(String name, String value) {
        Property property = new Property();
        property.setName(name);
        property.setProperty(value);
        return property;
    }

    private static void blocks(Node root, String tag, List<Block> blocks) {
        for (Node list : children(root, tag)) {
            // Each Block is filled like any other element, so its properties, asset references and
            // own assets are read too.
            for (Node node : children(list, "Block")) blocks.add(fill(new Block(), node));
        }
    }

    /**
     * Reads the node's Property, AssetRef and Asset children into the element.
     */
    private static <T extends Element> T fill(T element, Node node) {
        for (Node child : children(node, "Property")) {
            // getTextContent takes all the text inside the Property, including any surrounding
            // whitespace.
            element.propertySet.getList().add(property(attr(child, "name"), child.getTextContent()));
        }
        for (Node child : children(node, "AssetRef")) {
            element.assetRefs.add(property(attr(child, "usage"), attr(child, "id")));
        }
        for (Node child : children(node, "Asset")) {
            Asset asset = new Asset();
            asset.id = attr(child, "id");
            asset.uri = attr(child, "uri");
            // Assets are keyed by id, so a later Asset with the same id replaces the earlier one.
            element.assets.put(asset.id, asset);
        }
        return element;
    }
}
