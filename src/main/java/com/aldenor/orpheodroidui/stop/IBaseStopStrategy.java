package com.aldenor.orpheodroidui.stop;

import android.os.Bundle;

import com.aldenor.orpheodroidmodel.tourml.extended.Application;
import com.aldenor.orpheodroidui.navigation.IOrpheoActivity;

/**
 * What the app adds to every stop screen, run through the screen's lifecycle.
 */
public interface IBaseStopStrategy {

    void initActivity(IOrpheoActivity activity, StopFragment stopFragment, Application application, Bundle savedInstanceState);

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    void onBackPressed();
}
