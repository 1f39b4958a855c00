package com.aldenor.orpheodroidui;

import android.app.Activity;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.extended.Application;
import com.aldenor.orpheodroidui.navigation.MenuFactory;
import com.aldenor.orpheodroidui.stop.IBaseStopStrategy;
import com.aldenor.orpheodroidui.stop.StopFragment;
import com.aldenor.orpheodroidui.stop.player.MediaController;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Loads the application bundle (assets/application.xml) at start. The app's own Application class
 * extends it and hands the framework its classes in onCreate, which the framework then creates.
 */
public class OrpheoApplication extends android.app.Application {

    public static Class<? extends MenuFactory> menuFactory = MenuFactory.class;
    /** The activity each block action opens. */
    public static final Map<String, Class<? extends Activity>> blockActivities = new HashMap<>();
    /** The fragment of each stop type. */
    public static final Map<String, Class<? extends StopFragment>> stopFragments = new HashMap<>();
    public static Class<? extends IBaseStopStrategy> baseStopStrategy;
    public static Class<? extends MediaController> mediaController = MediaController.class;

    /** The device's language when the bundle offers it, else the bundle's first. */
    public Application.Language language;

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = getAssets().open("application.xml")) {
            Application app = TourMLManager.getInstance().loadApplication(in);
            language = app.languages.get(0);
            for (Application.Language appLanguage : app.languages) {
                if (appLanguage.lang.equals(Locale.getDefault().getLanguage())) language = appLanguage;
            }
        } catch (Exception e) {
            throw new IllegalStateException("application.xml", e);
        }
    }

    public static <T> T newInstance(Class<T> type) {
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
