package com.allelor.mobilize.target.jobs10;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allelor.mobilize.target.AppTestSupport;
import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.CommunityFragment;
import com.allelor.mobilize.target.signup.SignUpHolder;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.CommunityDispatcher;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddPostResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterPatientResponse;

import org.joda.time.LocalDate;
import org.robolectric.Robolectric;

import retrofit.RetrofitError;

/** Signs up patients through the app's own sign-up call and opens the home screen's feed. */
public abstract class FeedTestSupport extends AppTestSupport {

    /** Signs up a new patient, who becomes the current user; returns the display name. */
    protected String signUp(String prefix, boolean allowFollow) {
        SharedPreferencesHandler.setup(context);
        SignUpHolder h = new SignUpHolder();
        String name = unique(prefix);
        h.username = name;
        h.firstName = "Ann";
        h.lastName = "Lee";
        h.email = name + "@example.org";
        h.password = "Passw0rdX";
        h.accountType = 4;
        h.countryCode = "GBR";
        h.postcode = "N1 1AA";
        h.dateOfBirth = new LocalDate(1980, 1, 1);
        h.gender = 1;
        h.allowPeopleToFollowMe = allowFollow;
        h.suggestPeopleToFollow = true;
        final boolean[] done = new boolean[2];
        SignUpDispatcher.registerPatient(context, h, new TargetWebCallback<RegisterPatientResponse>() {
            @Override
            public void targetSuccess(RegisterPatientResponse o) {
                done[0] = done[1] = true;
            }

            @Override
            public void targetFailure(int code, @Nullable RetrofitError error) {
                done[0] = true;
            }
        });
        waitFor("sign-up", () -> done[0]);
        assertTrue("sign-up failed", done[1]);
        return name;
    }

    /** Posts as the current user through the app's dispatcher and waits for the answer. */
    protected void post(String text, String... images) {
        final boolean[] done = new boolean[1];
        CommunityDispatcher.addPost(context, text, images, new TargetWebCallback<AddPostResponse>() {
            @Override
            public void targetSuccess(AddPostResponse o) {
                done[0] = true;
            }

            @Override
            public void targetFailure(int code, @Nullable RetrofitError error) {
                throw new AssertionError("post failed " + code);
            }
        });
        waitFor("post", () -> done[0]);
    }

    /** Starts the launcher, which shows the community feed first for a logged-in user. */
    protected NavigationActivity openHome() {
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        assertTrue(home.getCurrentFragment() instanceof CommunityFragment);
        return home;
    }

    protected static RecyclerView recycler(NavigationActivity home) {
        RecyclerView recycler = (RecyclerView) home.findViewById(R.id.recycler);
        assertNotNull(recycler);
        return recycler;
    }

    /** The texts of the feed's post rows as bound now, top first (header skipped). */
    protected static java.util.List<String> feedTexts(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 20000);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView content = (TextView) recycler.getChildAt(i).findViewById(R.id.tvContent);
            if (content != null) {
                texts.add(content.getText().toString());
            }
        }
        return texts;
    }
}
