/*
 * Checks what a visitor sees of a private member and of a physician. The member signs up with
 * following and story sharing off but test sharing on, and a doctor practice is registered through
 * SignUpDispatcher. Once the member's settings are in Realm, their header hides the story button
 * and the test results (no test was ever submitted), and the follow button stays hidden. The
 * physician's profile shows a badge and, having no posts, has no header row at all.
 */
package com.allelor.mobilize.target.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.ProfileActivity;
import com.allelor.mobilize.target.signup.DoctorSignUpHolder;
import com.allelor.mobilize.target.signup.OpeningTimesHolder;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** What a member's settings and role let a visitor see on their profile. */
public class ProfileRulesTest extends ProfileTestSupport {

    @Test
    public void privateMemberHidesStoryTestAndFollowAndPhysicianHasNoHeader() {
        String secret = signUp("private", h -> {
            h.allowPeopleToFollowMe = false;
            h.shareMyStory = false;
            // Test sharing is on, yet the results stay hidden below because no test was submitted.
            h.shareControlTests = true;
        });
        String doctor = unique("Doc");
        DoctorSignUpHolder practice = new DoctorSignUpHolder();
        // The doctor's first name is the unique name and the last name Hale; the profile is found
        // later as the two joined by a space.
        practice.setInitial(null, doctor, "Hale", unique("doc") + "@example.com", unique("clinic") + "@example.com",
                "GBR", "SW1A 1AA", "Skin Clinic", "1 Long Road", "", "London", "0207946000", "Surgery2024",
                "Dr Hale", "Dermatology", new ArrayList<>(Arrays.asList(new OpeningTimesHolder(0, "09:00", "17:00"))));
        final boolean[] done = new boolean[2];
        SignUpDispatcher.registerDoctor(context, practice, new Answer<>(done));
        waitFor("practice", () -> done[0] && done[1]);
        // The visitor signs up last and becomes current.
        signUp("visitor", true);

        ProfileActivity profile = openProfile(secret);
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.recyclerView);
        // the report menu shows once loading is over
        waitFor("settings", () -> realmUser(secret).getSocialSettings() != null
                && laidOut(list).getChildAt(0).findViewById(R.id.btnViewMyStory).getVisibility() == View.GONE
                && profile.findViewById(R.id.btnReportMenu).getVisibility() == View.VISIBLE);
        View header = laidOut(list).getChildAt(0);
        // shared, but there is no result to show
        assertEquals(View.GONE, header.findViewById(R.id.lyInControlResults).getVisibility());
        // Hidden because allowPeopleToFollowMe is false.
        assertEquals(View.GONE, profile.findViewById(R.id.btnFollow).getVisibility());

        ProfileActivity physician = openProfile(doctor + " Hale");
        assertEquals(View.VISIBLE, physician.findViewById(R.id.imgPhysicianBadge).getVisibility());
        RecyclerView posts = (RecyclerView) physician.findViewById(R.id.recyclerView);
        // Zero items means neither posts nor a header row, which the null lookup below relies on.
        waitFor("posts answered", () -> posts.getAdapter().getItemCount() == 0);
        assertNull(laidOut(posts).findViewById(R.id.btnViewMyStory));
    }
}
