/*
 * Checks the community language choice reached from settings row 1, and that the home's feed shows
 * only posts in the chosen languages. One patient posts in German, English and Italian; a second
 * patient chooses only English and reads the feed from the Realm posts behind the community
 * adapter. The other test checks that the save action is hidden while no language is checked.
 */
package com.allelor.mobilize.target.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.CommunityAdapter;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.Post;

import org.json.JSONObject;
import org.junit.Test;

/** The community languages, chosen from the home's settings; the feed shows only those. */
public class LanguagesTest extends SettingsTestSupport {

    /** Checks the rows of these languages only. */
    private static void choose(ListView list, String... codes) {
        // Only rows whose checked state differs from the wanted one are clicked, so afterwards
        // exactly the given codes are checked; with no codes every row ends unchecked.
        for (int i = 0; i < Enums.LANGUAGE_CODES.length; i++) {
            boolean wanted = java.util.Arrays.asList(codes).contains(Enums.LANGUAGE_CODES[i]);
            if (list.getCheckedItemPositions().get(i) != wanted) {
                list.performItemClick(null, i, i);
            }
        }
    }

    private static boolean saveShown(CommunityLanguageSelectionActivity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.save).isVisible();
    }

    private static boolean feedHas(NavigationActivity home, String text) {
        RecyclerView recycler = (RecyclerView) home.findViewById(R.id.recycler);
        // The posts are read from the adapter's Realm list and matched on exact content.
        for (Post post : ((CommunityAdapter) recycler.getAdapter()).getRealmPosts()) {
            if (text.equals(post.getContent())) {
                return true;
            }
        }
        return false;
    }

    private void postAs(Patient author, String text, String language) throws Exception {
        JSONObject body = new JSONObject().put("Content", text).put("LanguageCode", language);
        assertTrue(api("POST", "Community/AddPost", author.token, body.toString()).getBoolean("Success"));
    }

    @Test
    public void feedFollowsTheChosenLanguages() throws Exception {
        Patient other = signUp("polyglot");
        // Unique texts keep posts of other runs or tests from matching.
        String german = unique("hallo ");
        String english = unique("hello ");
        String italian = unique("ciao ");
        postAs(other, german, "de");
        postAs(other, english, "en");
        postAs(other, italian, "it");
        // The reader signs up last, so the reader becomes the current user whose feed is checked.
        signUp("reader");

        CommunityLanguageSelectionActivity screen = settingsRow(openHome(), 1, CommunityLanguageSelectionActivity.class);
        choose((ListView) screen.findViewById(R.id.listView), "en");
        shadowOf(screen).clickMenuItem(R.id.save);
        waitFor("the save", screen::isFinishing);

        NavigationActivity home = openHome();
        // Waiting for the English post first means the feed has loaded, so the negative checks
        // below cannot pass merely because nothing was loaded yet.
        waitFor("the feed", () -> feedHas(home, english));
        assertFalse(feedHas(home, german));
        // Unchecked languages are not sent as enabled.
        assertFalse(feedHas(home, italian));
    }

    @Test
    public void saveOnlyWhileOneLanguageIsChosen() {
        signUp("choosy");
        CommunityLanguageSelectionActivity screen = settingsRow(openHome(), 1, CommunityLanguageSelectionActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        choose(list);
        // With every language unchecked the save action is hidden; one checked language ("tr")
        // shows it again.
        assertFalse(saveShown(screen));
        choose(list, "tr");
        assertTrue(saveShown(screen));
    }
}
