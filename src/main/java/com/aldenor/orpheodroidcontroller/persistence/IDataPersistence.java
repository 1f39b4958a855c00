package com.aldenor.orpheodroidcontroller.persistence;

/**
 * Where downloaded tours and their assets are kept.
 */
public interface IDataPersistence {

    boolean isTourSaved(String tourRefId);

    /**
     * The lastModified of the tour ref that the saved tour was downloaded for.
     */
    long getTourLastModified(String tourRefId);

    /**
     * Where to read uri from: its downloaded copy once saved, else uri itself.
     */
    String getLocalUri(String uri);
}
