/*
 * Starts the back end's replacement and builds, under Robolectric, the activity the manifest marks
 * as launcher. If that activity hands off to another and finishes, the one it started is built
 * instead. launch returns the screen the user lands on, texts walks that screen's view tree
 * depth-first and collects non-empty visible texts, and the one test prints the screen's class
 * followed by those texts.
 */
package com.allelor.mobilize.target;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allelor.mobilize.target.server.BackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start, run by Start (not a test): starts the back end's replacement when nothing answers at
 * the app's api_url, launches the app the way a launcher does (MAIN/LAUNCHER resolved from the
 * manifest), follows the screen the launcher routes to and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Launches the launcher activity and returns the screen the user ends up on. */
    @SuppressWarnings("unchecked")
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Runs before any activity is built, so calls the first screen makes as it starts find a
        // server at api_url.
        BackEnd.ensureRunning(context.getString(R.string.api_url), context.getString(R.string.api_key));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest has no launcher activity", launch);
        // Loaded by name and cast unchecked, so whatever class the manifest names is built through
        // the same Robolectric controller.
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Running the main looper's queued tasks lets a launcher that routes from posted work
        // start its next activity before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent routed = shadowOf(activity).getNextStartedActivity();
        // Only one hop is followed, and only when the launcher both started something and is
        // finishing; a launcher that stays open is itself the screen returned.
        if (routed != null && activity.isFinishing()) {
            cls = (Class<? extends Activity>) Class.forName(routed.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, routed).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The texts of the visible TextViews (and Buttons) under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with its whole subtree, even where
        // children are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons and EditTexts are TextViews, so their texts are collected too; empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void launcherShowsFirstScreen() throws Exception {
        Activity activity = launch();
        System.out.println("SCREEN " + activity.getClass().getName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
