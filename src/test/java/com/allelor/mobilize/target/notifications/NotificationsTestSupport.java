/*
 * Helpers that build notification scenes through the app's own dispatchers and read back the home
 * screen's notifications list. signUp, post, comment, like, follow and takeTest each go through
 * call, which blocks until the dispatcher's callback answers and fails on an error. signUp leaves
 * the new user current, and use switches back to an earlier user. The list helpers lay the
 * RecyclerView out tall so every row is bound, then find rows by their tvTitle text; the push
 * helpers build a payload and tap the newest shown notification.
 */
package com.allelor.mobilize.target.notifications;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allelor.mobilize.target.AppTestSupport;
import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.incontrol.ControlTestHolder;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.SignUpHolder;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.CommunityDispatcher;
import com.allelor.mobilize.target.webservices.ControlTestDispatcher;
import com.allelor.mobilize.target.webservices.NotificationsDispatcher;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.UserDispatcher;
import com.allelor.mobilize.target.webservices.retrofitobjects.NotificationsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitControlTest;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitNotification;

import io.realm.Realm;

import org.joda.time.LocalDate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import java.util.ArrayList;
import java.util.List;

import java.util.function.Consumer;

import retrofit.RetrofitError;

/** Patients made through the app's own calls, their actions, and the home's notifications list. */
abstract class NotificationsTestSupport extends AppTestSupport {

    /** Signs up a new patient, who becomes the current user; returns the user's id. */
    String signUp(String prefix) {
        SharedPreferencesHandler.setup(context);
        SignUpHolder h = new SignUpHolder();
        String name = unique(prefix);
        // The generated name is used both as the username and as the e-mail's local part.
        h.setInitial(null, name, "Ann", "Lee", 2, new LocalDate(1980, 3, 2), name + "@example.org", "GBR",
                "N1 9GU", "Hives2024x", 4, null, null);
        h.allowPeopleToFollowMe = true;
        call("sign-up", c -> SignUpDispatcher.registerPatient(context, h, c));
        // The id is read from preferences, where the finished registration left the new user as
        // current.
        return SharedPreferencesHandler.getCurrentUser();
    }

    /** The display name of a user this device has stored. */
    String name(String userId) {
        Realm realm = RealmHandler.getInstance(context);
        // findFirst gives null when this device holds no such user, and this line then throws a
        // NullPointerException.
        String name = realm.where(User.class).equalTo("id", userId).findFirst().getUsername();
        realm.close();
        return name;
    }

    /** Sends an In-Control test as the current user, so that logging in leads home. */
    void takeTest() {
        ControlTestHolder answers = new ControlTestHolder();
        // Only the first answer is set; the others keep the holder's defaults.
        answers.questionOneChoice = 3;
        call("test", c -> ControlTestDispatcher.submitTest(context, new RetrofitControlTest(answers), c));
    }

    /** The current user's notifications as the server sends them, newest first. */
    List<RetrofitNotification> serverNotifications() {
        final List<RetrofitNotification> out = new ArrayList<>();
        // The inner callback copies the rows into out before telling call it succeeded, so out is
        // full by the time call returns. A failure is passed on unchanged and fails the test.
        call("notifications", c -> NotificationsDispatcher.getNewNotificationsFeed(context,
                new TargetWebCallback<NotificationsResponse>() {
                    @Override
                    public void targetSuccess(NotificationsResponse response) {
                        out.addAll(response.getNotifications());
                        c.targetSuccess(null);
                    }

                    @Override
                    public void targetFailure(int code, @Nullable RetrofitError error) {
                        c.targetFailure(code, error);
                    }
                }));
        return out;
    }

    /** The push the back end would send for a notification: its type and id as JSON under "u". */
    static Bundle push(int type, String notificationId) {
        Bundle push = new Bundle();
        push.putString("title", "news");
        // The JSON is built by string concatenation; for example, push(1, "abc") gives
        // {"notificationType":1,"notificationId":"abc"}.
        push.putString("u", "{\"notificationType\":" + type + ",\"notificationId\":\"" + notificationId + "\"}");
        return push;
    }

    /** Taps the newest notification shown, as the user taps a push. */
    static void tapLatestPush() throws PendingIntent.CanceledException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification latest = null;
        // The active notification with the highest id counts as the latest. With none shown,
        // latest stays null and the send below throws.
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (latest == null || shown.getId() > latest.getId()) {
                latest = shown;
            }
        }
        latest.getNotification().contentIntent.send();
        // The main looper is idled so the work the intent started has run before the caller checks
        // what was started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes an earlier signed-up user, whose token this device keeps, the current user again. */
    static void use(String userId) {
        SharedPreferencesHandler.setCurrentUser(userId, 4);
    }

    /** Posts as the current user; returns the post's id. */
    String post(String text) {
        // The post is looked up by its exact content, so the text must match one stored post;
        // callers pass text from unique.
        call("post", c -> CommunityDispatcher.addPost(context, text, new String[0], c));
        Realm realm = RealmHandler.getInstance(context);
        String id = realm.where(Post.class).equalTo("content", text).findFirst().getPostId();
        realm.close();
        return id;
    }

    void comment(String postId) {
        call("comment", c -> CommunityDispatcher.addComment(context, postId, unique("comment "), c));
    }

    void like(String postId) {
        call("like", c -> CommunityDispatcher.addPostLike(context, postId, c));
    }

    void follow(String userId) {
        call("follow", c -> UserDispatcher.addFollow(context, userId, c));
    }

    /** Makes a dispatcher call and waits for it to succeed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void call(String what, Consumer<TargetWebCallback> request) {
        // done[0] marks an answer of either kind and done[1] marks a success. The wait ends on any
        // answer, and the assertion then tells the two apart.
        final boolean[] done = new boolean[2];
        request.accept(new TargetWebCallback() {
            @Override
            public void targetSuccess(Object o) {
                done[0] = done[1] = true;
            }

            @Override
            public void targetFailure(int code, @Nullable RetrofitError error) {
                done[0] = true;
            }
        });
        waitFor(what, () -> done[0]);
        assertTrue(what + " failed", done[1]);
    }

    /**
     * Like waitFor, for a screen with an animation running (the pull-to-refresh header): the
     * animation posts itself until the clock moves, so tasks run one by one while the clock goes on.
     */
    static void waitAnimating(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            // At most 100 tasks run per round, because an animation that re-posts itself would
            // otherwise keep the looper busy forever.
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // Moving the Robolectric clock by 20 ms makes delayed tasks due, so the animation can
            // advance and finish.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // The 10 s limit is in real time, and the short sleep gives background threads time to
            // deliver their answers.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app logged in; the tutorials it starts over the home are passed over. */
    static NavigationActivity home() {
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        skipStarts(home);
        return home;
    }

    static void skipStarts(android.app.Activity activity) {
        // getNextStartedActivity removes each start it returns, so the loop drains every start the
        // home made.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // a tutorial
        }
    }

    /** Starts the app logged in and opens the notifications from the drawer. */
    static NavigationActivity openNotifications() {
        NavigationActivity home = home();
        ListView drawer = (ListView) home.findViewById(R.id.drawerList);
        // Drawer item 2 is the notifications entry, and getView supplies the row view that
        // performItemClick needs.
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        waitFor("notifications", () -> home.findViewById(R.id.ptrFrame) != null);
        return home;
    }

    /** The list laid out tall enough to bind every row. */
    static RecyclerView list(NavigationActivity home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        // An exact 480 by 20000 pixel size makes the RecyclerView attach and bind every row,
        // because titles and row only see attached children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    /** The titles of the bound notification rows, top to bottom. */
    static String[] titles(NavigationActivity home) {
        RecyclerView list = list(home);
        List<String> out = new ArrayList<>();
        // Children without a tvTitle view are skipped, so the array holds only notification rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tvTitle);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out.toArray(new String[0]);
    }

    /** The bound row whose title reads the text. */
    static View row(NavigationActivity home, String title) {
        RecyclerView list = list(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.tvTitle);
            // The first row whose title matches exactly is returned; if none matches, an
            // AssertionError names the title.
            if (tv != null && title.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
