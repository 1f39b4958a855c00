/*
 * Shows a 360 stop as a local web page. onCreateView loads the stop's "page" asset from local
 * storage into a JavaScript-enabled WebView. It exposes this fragment to the page as "orpheo", so
 * the page's script can call openKeycode to jump to another stop of the same tour.
 */
package com.aldenor.orpheodroidui.stop.m360;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidui.stop.StopFactory;
import com.aldenor.orpheodroidui.stop.StopFragment;

/**
 * A 360 stop: the stop's "page" asset in a WebView, whose JavaScript calls orpheo.openKeycode(...).
 */
public class Stop360Fragment extends StopFragment {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Only methods annotated with @JavascriptInterface, here openKeycode, are callable from
        // the page.
        webView.addJavascriptInterface(this, "orpheo");
        String page = TourMLManager.getInstance().getAsset(mTour, mStop, "page").uri;
        webView.loadUrl(new DataFilesPersistence(requireContext()).getLocalUri(page));
        return webView;
    }

    /**
     * Opens the stop of that keycode.
     */
    @JavascriptInterface
    public void openKeycode(String keycode) {
        // keycode must be a decimal integer string, since Integer.parseInt throws otherwise: "12"
        // works, "12a" does not.
        Stop stop = TourMLManager.getInstance().getStopByKeycode(mTour, Integer.parseInt(keycode));
        // An unknown keycode opens nothing.
        if (stop != null) {
            startActivity(StopFactory.stopActivityIntent(requireActivity(), stop));
        }
    }
}
