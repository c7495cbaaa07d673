/*
 * Checks RealmHandler against real Realm files under Robolectric. The database it opens follows
 * the user set current in SharedPreferencesHandler, is seeded with languages once, gives next ids
 * from the largest stored one and migrates a version 3 schema. setUp makes a fresh random user
 * current before every test, so each test opens a database of its own, and store copies model
 * objects in one transaction. The last test checks how Enums.getTestColour picks a colour from a
 * user's control tests and role.
 */
package com.allelor.mobilize.target.utils;

import android.content.Context;

import com.allelor.mobilize.target.realm.Comment;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.Language;
import com.allelor.mobilize.target.realm.NewPhysician;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.SuggestedUser;
import com.allelor.mobilize.target.realm.Treatment;
import com.allelor.mobilize.target.realm.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.UUID;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** RealmHandler: one database per signed-in user, its defaults, its ids and its migration. */
@RunWith(RobolectricTestRunner.class)
public class RealmHandlerTest {
    private Context context;
    private String userId;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SharedPreferencesHandler.setup(context);
        // A random id gives each test a database of its own, since RealmHandler opens one per
        // current user, named by its id.
        userId = UUID.randomUUID().toString();
        SharedPreferencesHandler.setCurrentUser(userId, 4);
    }

    /**
     * Copies all the objects, in the order given, inside one transaction; each must be a Realm
     * model, or the cast throws ClassCastException.
     */
    private static void store(Realm realm, Object... objects) {
        realm.beginTransaction();
        for (Object o : objects) {
            realm.copyToRealm((io.realm.RealmModel) o);
        }
        realm.commitTransaction();
    }

    @Test
    public void eachUserHasOwnDatabaseSeededWithLanguagesOnce() {
        Realm realm = RealmHandler.getInstance(context);
        store(realm, new User(userId));
        int languages = realm.where(Language.class).findAll().size();
        // The seed holds ten rows more than there are codes in ALL_LANGUAGE_CODES, and every code
        // in LANGUAGE_CODES must be among them.
        assertEquals(10 + Enums.ALL_LANGUAGE_CODES.length, languages);
        for (String code : Enums.LANGUAGE_CODES) {
            assertNotNull(code, realm.where(Language.class).equalTo("languageCode", code).findFirst());
        }
        User me = RealmHandler.getCurrentUser(realm);
        assertEquals(userId, me.getId());
        realm.close();

        // Opening again finds the same user and does not seed the languages twice.
        Realm again = RealmHandler.getInstance(context);
        assertSame(me, RealmHandler.getCurrentUser(again));
        assertEquals(languages, again.where(Language.class).findAll().size());
        again.close();

        // Another signed-in user gets a database of their own.
        SharedPreferencesHandler.setCurrentUser("other-" + userId, 4);
        Realm other = RealmHandler.getInstance(context);
        // The other user's database starts without a User row: neither its own nor the first
        // user's.
        assertNull(RealmHandler.getCurrentUser(other));
        assertNull(other.where(User.class).equalTo("id", userId).findFirst());
        other.close();
    }

    @Test
    public void nextIdFollowsTheLargestStoredId() {
        // A table with no rows gives 0.
        assertEquals(0, RealmHandler.getNextId(context, SuggestedUser.class, "id"));

        Realm realm = RealmHandler.getInstance(context);
        realm.beginTransaction();
        User suggested = realm.copyToRealmOrUpdate(new User("u1"));
        // Ids 4 and 1 are stored out of order, so the next id is 4 + 1 = 5, the largest plus one,
        // and not the count plus one (3).
        realm.copyToRealm(new SuggestedUser(4, suggested));
        realm.copyToRealm(new SuggestedUser(1, suggested));
        // Read while the transaction is still open, as CommunityDispatcher does.
        assertEquals(5, RealmHandler.getNextId(context, SuggestedUser.class, "id"));
        realm.commitTransaction();
        realm.close();
    }

    @Test
    public void migrationFromVersionThreeDropsOldCommentsAndPhysicians() {
        // Creates this user's database at schema version 3, named by the user id, so RealmHandler
        // opens this same file and must migrate it.
        RealmConfiguration version3 = new RealmConfiguration.Builder(context).name(userId).schemaVersion(3).build();
        Realm old = Realm.getInstance(version3);
        User me = new User(userId);
        Post post = new Post();
        post.setPostId("p1");
        post.setAuthor(me);
        Treatment treatment = new Treatment();
        // Stores a Comment, a NewPhysician and a Treatment, plus a post whose author is the
        // current user.
        store(old, me, post, new Comment(), new NewPhysician(), treatment);
        old.close();

        Realm realm = RealmHandler.getInstance(context);
        // Migration removes every Comment and NewPhysician but keeps the Treatment.
        assertEquals(0, realm.where(Comment.class).findAll().size());
        assertEquals(0, realm.where(NewPhysician.class).findAll().size());
        assertEquals(1, realm.where(Treatment.class).findAll().size());
        // The post's author is still the same managed User that getCurrentUser returns.
        assertSame(RealmHandler.getCurrentUser(realm), realm.where(Post.class).equalTo("author.id", userId).findFirst().getAuthor());
        realm.close();
    }

    @Test
    public void testColourFollowsLatestResultAndRole() {
        Realm realm = RealmHandler.getInstance(context);
        realm.beginTransaction();
        User me = realm.copyToRealm(new User(userId));
        realm.commitTransaction();
        // With no control tests, the colour equals the one for a result of -1 and role 0.
        assertEquals(Enums.getTestColour(-1, 0), Enums.getTestColour(me));

        realm.beginTransaction();
        // Test b has the newest date (3000 ms) and result 16, while c is added last with 11 but is
        // older, so the colour follows 16.
        me.getControlTests().add(new com.allelor.mobilize.target.realm.ControlTest("a", 0, 0, 0, 0, 8, new Date(1000)));
        me.getControlTests().add(new com.allelor.mobilize.target.realm.ControlTest("b", 4, 4, 4, 4, 16, new Date(3000)));
        me.getControlTests().add(new com.allelor.mobilize.target.realm.ControlTest("c", 2, 2, 2, 2, 11, new Date(2000)));
        realm.commitTransaction();
        // The newest test (16) counts, not the last added (11).
        assertEquals(Enums.getTestColour(16, 0), Enums.getTestColour(me));

        realm.beginTransaction();
        // The role is a separate argument, so making the user a physician can change the colour
        // for the same result of 16.
        me.setUserRole(Enums.ROLE_PHYSICIAN);
        realm.commitTransaction();
        assertEquals(Enums.getTestColour(16, Enums.ROLE_PHYSICIAN), Enums.getTestColour(me));
        realm.close();

        // No result, in control (above 11) and not in control each have a colour of their own.
        int none = Enums.getTestColour(-1, 0);
        // 12 is the lowest whole score counted as in control, and 11 is the highest one not
        // counted.
        int inControl = Enums.getTestColour(12, 0);
        int notInControl = Enums.getTestColour(11, 0);
        assertEquals(3, new java.util.HashSet<>(java.util.Arrays.asList(none, inControl, notInControl)).size());
    }
}
