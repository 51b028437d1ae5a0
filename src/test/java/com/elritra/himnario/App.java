package com.elritra.himnario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: drives the app as the device would, from the launcher to the next screens. */
final class App {
    /** Launches the launcher activity and runs the main looper, so the action bar has its menu. */
    static MainActivity start() {
        // Builds MainActivity with the intent the device's launcher would send for this package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        return idle(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
    }

    /** The screen that {@code from} started, built from the intent it sent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once. A started screen of another class fails here instead of being built as
        // the wrong type.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("no " + type.getSimpleName() + " started, got " + intent);
        }
        return idle(Robolectric.buildActivity(type, intent).setup().get());
    }

    static <T extends Activity> T idle(T activity) {
        // Runs work posted to the main thread, such as menu setup and filter results, before the
        // test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The action bar's menu, where a tap on an item runs its android:onClick. */
    static Menu actionBarMenu(Activity activity) {
        return find(activity.getWindow().getDecorView()).getMenu();
    }

    /**
     * Depth-first search of the view tree. It returns null when no action menu view exists, and
     * actionBarMenu then throws a NullPointerException.
     */
    private static ActionMenuView find(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
