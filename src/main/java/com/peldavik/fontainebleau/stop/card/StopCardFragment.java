package com.peldavik.fontainebleau.stop.card;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.peldavik.fontainebleau.R;

/**
 * Manage card layout
 */

public class StopCardFragment extends com.aldenor.orpheodroidui.stop.card.StopCardFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RelativeLayout mediaControllerComponent = view.findViewById(R.id.stop_card_mediacontroller);
        // Only adjusted when the controller is shown. Otherwise the scroll view keeps its margin.
        if (mediaControllerComponent != null && mediaControllerComponent.getVisibility() == View.VISIBLE) {
            // Size of the play button
            int offset = getResources().getDimensionPixelSize(R.dimen.mediaControllerPlayButtonSize);

            // Let the scroll view run under half of the play button
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            // The scroll view extends under half the button. For example, 56 px gives -28 px, and
            // odd sizes round toward zero, so 57 px also gives -28 px.
            params.bottomMargin = -(offset / 2);
        }
    }

}
