/*
 * Checks that push delivery follows the session: a logged-out device refuses a push, and after
 * logging back in through the patient screens it accepts one again. A follow notification is
 * created on the server before the session ends, so its id can be put in a push. Tapping that push
 * starts ProfileActivity with the notification id, shows the follower, marks the notification read
 * and lowers the badge by one. Opening the notification list from the drawer and delivering a push
 * while a new like exists makes the list grow from one row to two.
 */
package com.allelor.mobilize.target.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.ProfileActivity;
import com.allelor.mobilize.target.intro.ContinueAsActivity;
import com.allelor.mobilize.target.login.LoginActivity;
import com.allelor.mobilize.target.login.LoginSignupActivity;
import com.pushwoosh.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push is registered at log-in and dropped at log-out; a push refreshes the list, and its tap opens its screen and reads it. */
public class PushTest extends NotificationsTestSupport {

    @Test
    public void pushFollowsLogInRefreshesTheListAndOpensTheFollower() throws Exception {
        String me = signUp("pushed");
        String email = name(me) + "@example.org";
        takeTest();
        String mine = post(unique("mine "));
        String fan = signUp("fan");
        follow(me);
        use(me);
        // The follow by the fan is the only server notification at this point, so index 0 is its
        // id; the push tap and the read check later both use it.
        String followId = serverNotifications().get(0).getNotificationId();
        PushManager push = PushManager.getInstance(context);

        NavigationActivity home = home();
        ListView drawer = (ListView) home.findViewById(R.id.drawerList);
        // Taken as the last drawer entry; the assertFalse that follows is what shows this entry
        // ended the session.
        int logOut = drawer.getAdapter().getCount() - 1;
        drawer.performItemClick(drawer.getAdapter().getView(logOut, null, drawer), logOut, logOut);
        // deliverPush returns false here because no one is logged in; the same call returns true
        // at the later delivery once the session is back.
        assertFalse("a logged-out device takes no push", push.deliverPush(push(3, followId)));

        // Logs back in through the same screens a user would: patient choice, then log in, then
        // the form.
        ContinueAsActivity choice = next(home, ContinueAsActivity.class);
        choice.findViewById(R.id.lyPatient).performClick();
        LoginSignupActivity loginSignup = next(choice, LoginSignupActivity.class);
        loginSignup.findViewById(R.id.btnLogin).performClick();
        LoginActivity login = next(loginSignup, LoginActivity.class);
        ((EditText) login.findViewById(R.id.email).findViewById(R.id.editText)).setText(email);
        ((EditText) login.findViewById(R.id.password).findViewById(R.id.editText)).setText("Hives2024x");
        login.findViewById(R.id.btnLogin).performClick();
        home = next(login, NavigationActivity.class);
        // skipStarts runs on the new home before the push is delivered to it.
        skipStarts(home);

        // Tapping the follow's push opens the follower and reads it.
        push.setBadgeNumber(2);
        assertTrue(push.deliverPush(push(3, followId)));
        tapLatestPush();
        // The tap starts the activity through the application, so the started intent is taken from
        // the application's shadow, not from an activity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(followId, opened.getStringExtra(NotificationReceiver.EXTRA_NOTIFICATION_ID));
        // The captured intent is handed to Robolectric to actually run the profile, since starting
        // it only records the intent.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
        String fanName = name(fan);
        waitFor("follower", () -> fanName.contentEquals(((TextView) profile.findViewById(R.id.tvUsername)).getText()));
        assertEquals(1, push.getBadgeNumber());
        // Reading through the opened profile is what marks the server's first notification read.
        assertTrue(serverNotifications().get(0).isRead());

        // A push arriving while the list shows reloads it.
        ListView menu = (ListView) home.findViewById(R.id.drawerList);
        // Drawer position 2 is taken as the notification list; the wait below for one row is what
        // confirms it.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        NavigationActivity list = home;
        waitFor("follow row", () -> titles(list).length == 1);
        // The fan likes the user's own post, giving the server a second notification, then the
        // pushed user becomes current again so the list reloads as them.
        use(fan);
        like(mine);
        use(me);
        // The id "any" matches no notification; the reload only needs a push to arrive while the
        // list shows.
        assertTrue(push.deliverPush(push(1, "any")));
        waitAnimating("like row", () -> titles(list).length == 2);
    }
}
