package com.allelor.mobilize.target.webservices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.server.BackEnd;

import org.robolectric.RuntimeEnvironment;

import retrofit.RetrofitError;

/**
 * For tests against the back end's stand-in: starts it once per JVM at api_url (a server started
 * in an earlier Robolectric sandbox keeps answering there), and waits for a web call's outcome
 * while running the main looper that Retrofit delivers callbacks on.
 */
public final class BackEndHelper {

    private BackEndHelper() {
    }

    public static void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackEnd.ensureRunning(context.getString(R.string.api_url), context.getString(R.string.api_key));
    }

    /** A callback that keeps what it is told: the response, or the error code. */
    public static class Outcome<T> implements TargetWebCallback<T> {
        /**
         * After a success errorCode stays null, which the tests check with assertNull; after a
         * failure response stays null.
         */
        public T response;
        public Integer errorCode;
        private boolean done;

        @Override
        public void targetSuccess(T response) {
            this.response = response;
            done = true;
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            this.errorCode = errorCode;
            done = true;
        }

        /** Runs the main looper until the outcome has arrived (at most 20 s). */
        public Outcome<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                // Callbacks run only when the main looper is idled here, so done changes on this
                // thread; the 5 ms sleep gives the back end's thread time to answer.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("no answer from the back end", done);
            return this;
        }
    }
}
