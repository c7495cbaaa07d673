/*
 * Posts two local photos through the dispatcher, taps the photo in the feed row to open the
 * full-screen viewer and pages to the second photo. It then checks that the page's loading
 * indicator is gone once every stored attachment reports it is downloaded.
 */
package com.allelor.mobilize.target.community;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Attachment;

import org.junit.Test;

/** A post's photos full screen. */
public class PhotosTest extends FeedTestSupport {

    @Test
    public void tappingThePhotoPagesThroughThePostsPhotos() throws Exception {
        signUp("me", true);
        String text = unique("two photos ");
        post(text, png("one", 0xffcc3333).getPath(), png("two", 0xff33cc33).getPath());
        NavigationActivity home = openHome();
        RecyclerView recycler = recycler(home);
        waitFor("my post", () -> feed(recycler).contains(text));

        // Tapping the row's image opens the viewer over all of the post's photos.
        row(recycler, text).findViewById(R.id.attachmentImageView).performClick();
        ImageViewerActivity viewer = next(home, ImageViewerActivity.class);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Polls the stored post, because download state is kept on each attachment.
        waitFor("second photo", () -> {
            for (Attachment attachment : stored(text).getAttachments()) {
                if (!attachment.isDownloaded()) {
                    return false;
                }
            }
            return true;
        });
        // ViewPager keeps neighbouring pages as children too, so the last child is taken as the
        // page to check.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());
    }
}
