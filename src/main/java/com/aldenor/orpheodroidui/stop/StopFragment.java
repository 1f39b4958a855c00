package com.aldenor.orpheodroidui.stop;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidmodel.tourml.Tour;
import com.aldenor.orpheodroidui.navigation.IOrpheoActivity;

/**
 * The content of a stop, of the type the app registered it for.
 */
public class StopFragment extends Fragment {

    public Stop mStop;
    public Tour mTour;
    /** The stop that follows, null at the end of the tour. */
    public Stop chainingStop;
    protected IOrpheoActivity stopActivityListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        stopActivityListener = (IOrpheoActivity) context;
    }

    /**
     * Opens the stop that follows; a stop opened with extra "stack" returns to the stop below.
     */
    public void openNextStop() {
        Activity activity = requireActivity();
        if (activity.getIntent().getBooleanExtra("stack", false)) {
            activity.finish();
        } else if (chainingStop != null) {
            startActivity(StopFactory.stopActivityIntent(activity, chainingStop));
        }
    }

    public void finishActivity() {
        requireActivity().finish();
    }
}
