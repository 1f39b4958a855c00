package com.aldenor.orpheodroidcontroller.persistence.files;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Keeps downloaded files in the app's files directory, and the lastModified of each saved tour in
 * preferences. A tour's TourML is kept under its tour ref id.
 */
public class DataFilesPersistence implements IDataPersistence {

    private final File dir;
    private final SharedPreferences tours;

    public DataFilesPersistence(Context context) {
        dir = context.getFilesDir();
        tours = context.getSharedPreferences("saved_tours", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isTourSaved(String tourRefId) {
        return tours.contains(tourRefId);
    }

    @Override
    public long getTourLastModified(String tourRefId) {
        return tours.getLong(tourRefId, 0);
    }

    /**
     * The file a downloaded copy of uri is kept in.
     */
    public File getFile(String uri) {
        return new File(dir, uri.replaceAll("\\W", "_"));
    }

    @Override
    public String getLocalUri(String uri) {
        File file = getFile(uri);
        return file.exists() ? Uri.fromFile(file).toString() : uri;
    }

    public void saveFile(String uri, InputStream in) throws IOException {
        Files.copy(in, getFile(uri).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Marks the tour saved, once its TourML and assets are, for the tour ref's lastModified.
     */
    public void saveTour(String tourRefId, long lastModified) {
        tours.edit().putLong(tourRefId, lastModified).apply();
    }
}
