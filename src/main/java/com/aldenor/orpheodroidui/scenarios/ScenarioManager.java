package com.aldenor.orpheodroidui.scenarios;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidmodel.tourml.Tour;

/**
 * A tour's progress, kept in preferences: the stop last visited, where the tour resumes.
 */
public class ScenarioManager {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("scenarios", Context.MODE_PRIVATE);
    }

    public static void resetTour(Context context, String tourId) {
        preferences(context).edit().remove(tourId).apply();
    }

    public static void visitStop(Context context, Tour tour, Stop stop) {
        preferences(context).edit().putString(tour.id, stop.id).apply();
    }

    /**
     * The stop the tour resumes at, null when none of its stops was visited.
     */
    public static Stop getResumeStop(Context context, Tour tour) {
        return TourMLManager.getInstance().getStopById(tour, preferences(context).getString(tour.id, null));
    }
}
