/*
 * Checks the current user's own profile opened from the drawer. A control test with every answer
 * at choice 4 is submitted and a post is added before the home screen is built. The header must
 * show the score from calculateScore with its plural title and description, the update button must
 * start InControlIntroActivity with closable set, and the story button must open MyStoryActivity
 * with its update button visible.
 */
package com.allelor.mobilize.target.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.incontrol.ControlTestHolder;
import com.allelor.mobilize.target.incontrol.InControlIntroActivity;
import com.allelor.mobilize.target.webservices.ControlTestDispatcher;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitControlTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My own profile, with my latest test result and my posts; update the test, view my story. */
public class OwnProfileTest extends ProfileTestSupport {

    @Test
    public void ownProfileShowsScoreAndPostsAndOpensTestAndStory() {
        signUp("self", true);
        ControlTestHolder answers = new ControlTestHolder();
        // All four answers are set to the same choice; the expected texts come from calculateScore
        // rather than a written number.
        answers.questionOneChoice = 4;
        answers.questionTwoChoice = 4;
        answers.questionThreeChoice = 4;
        answers.questionFourChoice = 4;
        final boolean[] done = new boolean[2];
        ControlTestDispatcher.submitTest(context, new RetrofitControlTest(answers), new Answer<>(done));
        waitFor("test", () -> done[0] && done[1]);
        String mine = unique("mine ");
        post(mine);

        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ListView drawer = (ListView) home.findViewById(R.id.drawerList);
        // Drawer position 1 is taken as the profile; the wait for ProfileFragment confirms it.
        drawer.performItemClick(null, 1, 1);
        waitFor("profile", () -> home.getCurrentFragment() instanceof ProfileFragment);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        // Waiting for the post row also means the list is bound, so the header read below is
        // ready.
        waitFor("my post", () -> row(list, R.id.tvContent, mine) != null);

        View header = laidOut(list).getChildAt(0);
        String score = String.valueOf(answers.calculateScore());
        assertEquals(score, text(header, R.id.tvTestScore));
        // calculateScore is passed both as the quantity that picks the plural form and as its
        // format argument.
        assertEquals(home.getResources().getQuantityString(R.plurals.in_control_result_title,
                answers.calculateScore(), answers.calculateScore()), text(header, R.id.tvInControlTitle));
        assertEquals(home.getString(R.string.in_control_result_desc), text(header, R.id.tvInControlDescription));

        // performClick returns true only when a click listener is set.
        assertTrue(header.findViewById(R.id.btnUpdate).performClick());
        Intent test = shadowOf(home).getNextStartedActivity();
        assertEquals(InControlIntroActivity.class.getName(), test.getComponent().getClassName());
        assertTrue(test.getBooleanExtra("closable", false));

        assertTrue(header.findViewById(R.id.btnViewMyStory).performClick());
        MyStoryActivity story = next(home, MyStoryActivity.class);
        assertEquals(View.VISIBLE, story.findViewById(R.id.btnUpdate).getVisibility());
    }
}
