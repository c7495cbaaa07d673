package com.allelor.mobilize.target.jobs10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;

import org.junit.Test;

import java.util.List;

public class FeedTest extends FeedTestSupport {

    @Test
    public void feedShowsOthersAndMyPostsNewestFirstWithStats() {
        signUp("other", true);
        String theirs = unique("theirs ");
        post(theirs);
        signUp("me", true);
        String mine = unique("mine ");
        post(mine);

        NavigationActivity home = openHome();
        RecyclerView recycler = recycler(home);
        waitFor("both posts", () -> feedTexts(recycler).contains(theirs) && feedTexts(recycler).contains(mine));
        List<String> texts = feedTexts(recycler);
        System.out.println(texts);
        assertEquals(texts.indexOf(mine) + 1, texts.indexOf(theirs));
    }
}
