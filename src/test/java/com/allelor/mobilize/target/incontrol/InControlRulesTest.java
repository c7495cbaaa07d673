/*
 * Exercises the In-Control test's failure paths offline. A first test that cannot be sent stays on
 * the last question, while a closable test is queued as an OfflineObject row. That row is sent
 * only after a connectivity broadcast with both a reported network and a working connection.
 * takeTest drives the intro and four answers, idle lets real time pass so a missing send can be
 * checked, and each test restores the online state in finally.
 */
package com.allelor.mobilize.target.incontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.OfflineObject;
import com.allelor.mobilize.target.utils.RealmHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.realm.Realm;

/** The error paths the In-Control test and the offline queue rest on. */
public class InControlRulesTest extends InControlTestSupport {

    /**
     * Depth-first search of a view tree for a TextView whose text, as a String, equals the given
     * text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Polls until the given milliseconds of wall-clock time have passed, giving background work a
     * chance to run before asserting nothing changed.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("time", () -> System.currentTimeMillis() >= end);
    }

    /**
     * The closable extra chooses the path: false gives the first-test behaviour that stays put,
     * true the one that queues the result.
     */
    private QuestionFourActivity takeTest(boolean closable) {
        Intent start = new Intent(context, InControlIntroActivity.class).putExtra("closable", closable);
        InControlIntroActivity intro = Robolectric.buildActivity(InControlIntroActivity.class, start).setup().get();
        intro.findViewById(R.id.btnBeginQuiz).performClick();
        return answer(next(intro, QuestionOneActivity.class), R.id.btnThree, R.id.btnThree, R.id.btnThree, R.id.btnThree);
    }

    @Test
    public void firstTestThatCannotBeSentStaysOnTheLastQuestion() throws Exception {
        registerPatient();
        Realm realm = RealmHandler.getInstance(context);
        goOffline();
        // Online state is restored in finally so a failed assertion does not leave later tests
        // offline.
        try {
            QuestionFourActivity four = takeTest(false);
            String message = four.getString(R.string.control_test_error_submitting);
            waitFor("error shown", () -> shows(four.getWindow().getDecorView(), message));
            assertNull(shadowOf(four).getNextStartedActivity());
            assertEquals(View.GONE, four.findViewById(R.id.loading).getVisibility());
            // Nothing is stored or queued for a first test that failed to send.
            assertEquals(0, RealmHandler.getCurrentUser(realm).getControlTests().size());
            assertEquals(0, realm.where(OfflineObject.class).findAll().size());
        } finally {
            goOnline();
        }
        realm.close();
    }

    @Test
    public void queuedTestWaitsForTheNetworkAndStaysQueuedWhileSendingFails() throws Exception {
        registerPatient();
        Realm realm = RealmHandler.getInstance(context);
        goOffline();
        try {
            next(takeTest(true), ResultActivity.class);
            // The closable test moved on to the result screen and left exactly one queued row.
            waitFor("test queued", () -> realm.where(OfflineObject.class).findAll().size() == 1);

            // The back end can be reached, but the device reports no network: nothing is sent.
            sockets(true);
            // The connectivity broadcast is what prompts the queue to try sending.
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle(1500);
            assertEquals(1, realm.where(OfflineObject.class).findAll().size());

            // The network is reported, but sending fails: the row stays for the next change.
            sockets(false);
            networkState(true);
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle(1500);
            assertEquals(1, realm.where(OfflineObject.class).findAll().size());
        } finally {
            goOnline();
        }
        // Back online, one more broadcast must empty the queue.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("queue sent", () -> realm.where(OfflineObject.class).findAll().size() == 0);
        realm.close();
    }
}
