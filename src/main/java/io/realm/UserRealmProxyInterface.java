/*
 * Declares the accessor contract for a Realm-backed user record. It has one realmGet$ and one
 * realmSet$ method per field, 48 pairs in all, and each setter takes the same type its getter
 * returns. Scalar fields use String, int, double, boolean and java.util.Date. To-many links are
 * typed as Realm's RealmList over the model classes imported above, and to-one links use the model
 * class directly. The interface holds no state or logic of its own; callers read and write a
 * user's fields only through the methods an implementing class provides.
 */
package io.realm;

import com.allelor.mobilize.target.realm.ControlTest;
import com.allelor.mobilize.target.realm.Goal;
import com.allelor.mobilize.target.realm.Language;
import com.allelor.mobilize.target.realm.Notification;
import com.allelor.mobilize.target.realm.PhysicianData;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.SocialSettings;
import com.allelor.mobilize.target.realm.SuggestedUser;
import com.allelor.mobilize.target.realm.Treatment;
import com.allelor.mobilize.target.realm.Trigger;
import com.allelor.mobilize.target.realm.User;

import java.util.Date;

/**
 * Implementations decide how each value is stored. Nothing here fixes defaults or validation, or
 * what a getter returns before its setter has been called.
 */
public interface UserRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String id);
    public String realmGet$username();
    public void realmSet$username(String username);
    public String realmGet$firstName();
    public void realmSet$firstName(String firstName);
    public String realmGet$lastName();
    public void realmSet$lastName(String lastName);
    public String realmGet$email();
    public void realmSet$email(String email);
    public String realmGet$profileImageUrl();
    public void realmSet$profileImageUrl(String profileImageUrl);
    /**
     * Three list fields hold User elements, so a user links to other users of the same model type.
     * The three lists are separate, and nothing at this level keeps them consistent with each
     * other.
     */
    public RealmList<User> realmGet$followers();
    public void realmSet$followers(RealmList<User> followers);
    public RealmList<User> realmGet$following();
    public void realmSet$following(RealmList<User> following);
    public RealmList<User> realmGet$friends();
    public void realmSet$friends(RealmList<User> friends);
    public RealmList<SuggestedUser> realmGet$suggestedUsers();
    public void realmSet$suggestedUsers(RealmList<SuggestedUser> suggestedUsers);
    public RealmList<Post> realmGet$userPosts();
    public void realmSet$userPosts(RealmList<Post> userPosts);
    public RealmList<Post> realmGet$globalPosts();
    public void realmSet$globalPosts(RealmList<Post> globalPosts);
    public RealmList<Notification> realmGet$notifications();
    public void realmSet$notifications(RealmList<Notification> notifications);
    /**
     * Each boolean ending in Downloaded sits beside the field it is named after, but the interface
     * does not tie them together: setting the flag does not touch the related object or list.
     */
    public boolean realmGet$socialSettingsDownloaded();
    public void realmSet$socialSettingsDownloaded(boolean socialSettingsDownloaded);
    /**
     * To-one link: unlike the RealmList fields, this returns a single SocialSettings object rather
     * than a list.
     */
    public SocialSettings realmGet$socialSettings();
    public void realmSet$socialSettings(SocialSettings socialSettings);
    public boolean realmGet$treatmentsDownloaded();
    public void realmSet$treatmentsDownloaded(boolean treatmentsDownloaded);
    public RealmList<Treatment> realmGet$treatments();
    public void realmSet$treatments(RealmList<Treatment> treatments);
    public boolean realmGet$triggersDownloaded();
    public void realmSet$triggersDownloaded(boolean triggersDownloaded);
    public RealmList<Trigger> realmGet$triggers();
    public void realmSet$triggers(RealmList<Trigger> triggers);
    public boolean realmGet$isDeleteHidden();
    public void realmSet$isDeleteHidden(boolean isDeleteHidden);
    public RealmList<Goal> realmGet$ownedGoals();
    public void realmSet$ownedGoals(RealmList<Goal> ownedGoals);
    public RealmList<Goal> realmGet$participatingGoals();
    public void realmSet$participatingGoals(RealmList<Goal> participatingGoals);
    public String realmGet$accessToken();
    public void realmSet$accessToken(String accessToken);
    public RealmList<ControlTest> realmGet$controlTests();
    public void realmSet$controlTests(RealmList<ControlTest> controlTests);
    /**
     * The int fields from here on carry no units or allowed ranges at this level; any meaning is
     * fixed by the implementing and calling code.
     */
    public int realmGet$hivesSymptomsDuration();
    public void realmSet$hivesSymptomsDuration(int hivesSymptomsDuration);
    public int realmGet$angioedemaSymptomsDuration();
    public void realmSet$angioedemaSymptomsDuration(int angioedemaSymptomsDuration);
    public int realmGet$accountType();
    public void realmSet$accountType(int accountType);
    public PhysicianData realmGet$physicianData();
    public void realmSet$physicianData(PhysicianData physicianData);
    public int realmGet$socialAccountId();
    public void realmSet$socialAccountId(int socialAccountId);
    /**
     * Two Date fields sit alongside separate int day, month and year fields further down, and
     * nothing in the interface keeps them in step.
     */
    public Date realmGet$updatedDate();
    public void realmSet$updatedDate(Date updatedDate);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date createdAt);
    public int realmGet$day();
    public void realmSet$day(int day);
    public int realmGet$month();
    public void realmSet$month(int month);
    public int realmGet$year();
    public void realmSet$year(int year);
    /**
     * Longitude and latitude are two independent doubles with no range checks at this level.
     */
    public double realmGet$longitude();
    public void realmSet$longitude(double longitude);
    public double realmGet$latitude();
    public void realmSet$latitude(double latitude);
    public int realmGet$updates();
    public void realmSet$updates(int updates);
    public boolean realmGet$blocked();
    public void realmSet$blocked(boolean blocked);
    public int realmGet$gender();
    public void realmSet$gender(int gender);
    public String realmGet$languageCode();
    public void realmSet$languageCode(String languageCode);
    /**
     * A list of Language objects kept alongside the single languageCode string above; the two are
     * set independently.
     */
    public RealmList<Language> realmGet$enabledLanguages();
    public void realmSet$enabledLanguages(RealmList<Language> enabledLanguages);
    public String realmGet$countryCode();
    public void realmSet$countryCode(String countryCode);
    public String realmGet$postcode();
    public void realmSet$postcode(String postcode);
    public int realmGet$level();
    public void realmSet$level(int level);
    public int realmGet$numOfGoals();
    public void realmSet$numOfGoals(int numOfGoals);
    public int realmGet$numOfFriends();
    public void realmSet$numOfFriends(int numOfFriends);
    public int realmGet$lastSeenDoctor();
    public void realmSet$lastSeenDoctor(int lastSeenDoctor);
    public int realmGet$userRole();
    public void realmSet$userRole(int userRole);
}
