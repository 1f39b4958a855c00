package com.aldenor.orpheodroidui.stop;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidmodel.tourml.Tour;
import com.aldenor.orpheodroidmodel.tourml.extended.Application;
import com.aldenor.orpheodroidui.OrpheoApplication;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.navigation.NavigationViewActivity;
import com.aldenor.orpheodroidui.scenarios.ScenarioManager;

/**
 * Shows a stop of the current tour: the fragment registered for its type above the chaining views,
 * with the registered stop strategy run through this screen's lifecycle. The stop counts as
 * visited unless extra EXTRA_NOT_VISITED is true.
 */
public class StopActivity extends NavigationViewActivity {

    public static final String EXTRA_NOT_VISITED = "EXTRA_NOT_VISITED";

    private StopFragment fragment;
    private IBaseStopStrategy strategy;

    @Override
    protected void initActivity(Application application, Bundle savedInstanceState) {
        setContentView(R.layout.stop);
        initNavigationView(R.id.navigation_view, R.id.drawer_layout);
        Tour tour = TourMLManager.getInstance().currentTour;
        Stop stop = TourMLManager.getInstance().getStopById(tour, getIntent().getStringExtra(StopFactory.EXTRA_STOP_ID));
        if (!getIntent().getBooleanExtra(EXTRA_NOT_VISITED, false)) {
            ScenarioManager.visitStop(this, tour, stop);
        }
        fragment = OrpheoApplication.newInstance(OrpheoApplication.stopFragments.get(stop.type));
        fragment.mTour = tour;
        fragment.mStop = stop;
        fragment.chainingStop = TourMLManager.getInstance().getStopById(tour, stop.next);
        // The fragment's view waits for onResume, so that the strategy sets the chaining views up
        // before the fragment may change them.
        getSupportFragmentManager().beginTransaction().replace(R.id.stop_fragment, fragment)
                .setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow();
        strategy = OrpheoApplication.newInstance(OrpheoApplication.baseStopStrategy);
        strategy.initActivity(this, fragment, application, savedInstanceState);
        strategy.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        strategy.onResume();
        getSupportFragmentManager().beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow();
    }

    @Override
    protected void onPause() {
        strategy.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        strategy.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        strategy.onBackPressed();
        super.onBackPressed();
    }
}
