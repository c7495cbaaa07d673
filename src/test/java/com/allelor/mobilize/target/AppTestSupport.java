/*
 * Gives each job test a running back end's replacement and a reset web API, and cancels web calls
 * afterwards. waitFor drives the main looper by hand while polling a condition. next turns an
 * activity's start request into a built activity of the expected class. unique makes names that
 * keep tests apart on the shared back end.
 */
package com.allelor.mobilize.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.allelor.mobilize.target.server.BackEnd;
import com.allelor.mobilize.target.webservices.TargetWebListener;
import com.allelor.mobilize.target.webservices.WebApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the back end's replacement runs at the app's api_url; Retrofit answers
 * arrive on the main looper, which waitFor idles while the HTTP thread works. The back end's data
 * lives as long as the JVM, so each test makes its own users (see unique).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected Context context;

    @Before
    public void startBackEnd() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BackEnd.ensureRunning(context.getString(R.string.api_url), context.getString(R.string.api_key));
        WebApi.resetWebApi();
    }

    /** A web call still under way must not answer into the next test, whose user differs. */
    @After
    public void cancelWebCalls() {
        TargetWebListener.cancelAll();
    }

    /** Idles the main looper until the condition holds (at most thirty seconds: a cold JVM is slow). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            // As idle(), but bounded: a pull-to-refresh animation re-posts itself while the clock
            // stands still, and idle() would never return.
            for (int i = 0; i < 10000 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // The condition is checked after each drain, so an answer delivered in the round just
            // run is seen before the deadline check.
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met in the last round
            // still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // The 20 ms sleep leaves the HTTP thread time to finish and post its answer to the
                // looper before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one, checks its class and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // peek leaves the intent queued, so the getNextStartedActivity below still receives it.
        waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // The class is compared by name before building, so a start of any other activity fails
        // here instead of producing a wrongly typed screen.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A name no other test uses, for e-mails and display names. */
    protected static String unique(String prefix) {
        // Keeps the first 8 hex characters of a random UUID, so unique("me") yields "me" plus
        // eight hex digits, ten characters in all.
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }
}
