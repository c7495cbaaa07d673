/*
 * Drives a first app start through the intro pager to the patient-or-physician choice, then checks
 * that a later start goes straight to the choice. That shows the stored app state now records the
 * intro as seen. A second test measures and lays out a PhoneLayout built in code without
 * attributes, and checks the size its child gets.
 */
package com.allelor.mobilize.target.signup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.allelor.mobilize.target.AppTestSupport;
import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.customviews.PhoneLayout;
import com.allelor.mobilize.target.intro.ContinueAsActivity;
import com.allelor.mobilize.target.intro.IntroActivity;
import com.allelor.mobilize.target.login.LoginSignupActivity;
import com.allelor.mobilize.target.login.PhysicianLoginActivity;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The first run's intro, Skip and Get started, then the patient or physician choice. */
public class FirstRunTest extends AppTestSupport {

    @Test
    public void introThenChoice() {
        NavigationActivity start = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        IntroActivity intro = next(start, IntroActivity.class);

        ViewPager pager = (ViewPager) intro.findViewById(R.id.viewPager);
        View skip = intro.findViewById(R.id.tvSkip);
        // Five pages, so 4 is the index of the last page used below.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, skip.getVisibility());

        // Skip leads to the choice, which remembers that the intro has been seen.
        skip.performClick();
        ContinueAsActivity choice = next(intro, ContinueAsActivity.class);
        // Asserted right after Skip, before the pager moves, so the state is stored as soon as the
        // choice is started.
        assertEquals(SharedPreferencesHandler.APP_STATE_LOGGED_OUT, SharedPreferencesHandler.getAppState());

        // The last page hides Skip and has its own Get started.
        pager.setCurrentItem(4);
        // The page change reaches Skip's visibility through posted work, so the looper must run
        // before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, skip.getVisibility());
        intro.findViewById(R.id.btnGetStarted).performClick();
        // The same intro instance is still usable after Skip in this test, so Get started records
        // a second start of the choice.
        next(intro, ContinueAsActivity.class);

        choice.findViewById(R.id.lyPatient).performClick();
        // The one choice screen is clicked twice; each click records its own start, which next()
        // consumes.
        next(choice, LoginSignupActivity.class);
        choice.findViewById(R.id.lyPhysician).performClick();
        next(choice, PhysicianLoginActivity.class);

        // The next start skips the intro.
        start = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // A new start with the logged-out state already stored goes to the choice without the
        // intro.
        next(start, ContinueAsActivity.class);
    }

    /** A phone frame made in code, with no phone picture, lays its child out in its padded area. */
    @Test
    public void phoneFrameMadeInCodeLaysOutItsChild() {
        PhoneLayout frame = new PhoneLayout(context);
        View child = new View(context);
        frame.addView(child);
        // EXACTLY specs force a 200 by 400 frame. The child filling all of it shows that, with no
        // phone picture, the padded area is the whole frame.
        frame.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 200, 400);
        assertEquals(200, child.getWidth());
        assertEquals(400, child.getHeight());
    }
}
