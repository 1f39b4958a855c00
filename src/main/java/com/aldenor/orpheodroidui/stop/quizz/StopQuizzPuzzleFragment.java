/*
 * Turns the stop's "image" into a 3 x 3 swap puzzle. addAnswers decodes the image, cuts it into
 * tiles indexed row by row, and lays them out in shuffled order. onTileClicked swaps the tiles
 * shown by two tapped views and calls answer(true) once each grid position i shows tile i.
 */
package com.aldenor.orpheodroidui.stop.quizz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stop's "image" cut into SIZE x SIZE tiles, shuffled. A tap selects a tile, a tap on another
 * swaps the two; the puzzle is solved once every tile is in its place. Each tile view's tag is the
 * index of the tile it shows.
 */
public class StopQuizzPuzzleFragment extends StopQuizzFragment {

    private static final int SIZE = 3;

    private final List<Bitmap> tiles = new ArrayList<>();
    private GridLayout grid;
    private ImageView selected;

    @Override
    protected void addAnswers(LinearLayout answers) {
        String uri = TourMLManager.getInstance().getAsset(mTour, mStop, "image").uri;
        Bitmap image = BitmapFactory.decodeFile(new DataFilesPersistence(requireContext()).getFile(uri).getPath());
        // Integer division drops leftover pixels: a 301-pixel-wide image gives 100-pixel tiles and
        // loses its last column.
        int width = image.getWidth() / SIZE;
        int height = image.getHeight() / SIZE;
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < SIZE * SIZE; i++) {
            // Tile i is cut from column i % SIZE, row i / SIZE; with 100 x 100 tiles, tile 5
            // starts at (200, 100).
            tiles.add(Bitmap.createBitmap(image, i % SIZE * width, i / SIZE * height, width, height));
            order.add(i);
        }
        Collections.shuffle(order);
        grid = new GridLayout(requireContext());
        grid.setColumnCount(SIZE);
        for (int tile : order) {
            ImageView view = new ImageView(requireContext());
            show(view, tile);
            view.setOnClickListener(this::onTileClicked);
            grid.addView(view);
        }
        answers.addView(grid);
    }

    private void show(ImageView view, int tile) {
        view.setTag(tile);
        view.setImageBitmap(tiles.get(tile));
    }

    private void onTileClicked(View view) {
        // A first tap only marks the tile, making it half transparent.
        if (selected == null) {
            selected = (ImageView) view;
            selected.setAlpha(0.5f);
            return;
        }
        int tile = (int) view.getTag();
        // Only tags and bitmaps swap; the views keep their grid positions. A second tap on the
        // same tile swaps it with itself and just deselects it.
        show((ImageView) view, (int) selected.getTag());
        show(selected, tile);
        selected.setAlpha(1f);
        selected = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Grid children are in position order, so tag i at child i for all nine means the
            // puzzle is solved.
            if ((int) grid.getChildAt(i).getTag() != i) return;
        }
        answer(true);
    }
}
