package com.allelor.mobilize.target.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.UserRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm model for a user: the signed-in user and everyone the app shows (authors, followers, likes,
 * suggestions). Accessors route through realmGet$/realmSet$ so Realm's proxy can back a managed
 * instance. Lists are null on a new unmanaged user and empty lists once it is stored.
 */
public class User extends RealmObject implements UserRealmProxyInterface {
    /** The server's user id; copyToRealmOrUpdate replaces the stored user with the same id. */
    @PrimaryKey
    private String id;
    private String username;
    private String firstName;
    private String lastName;
    private String email;
    private String profileImageUrl;
    private RealmList<User> followers;
    private RealmList<User> following;
    private RealmList<User> friends;
    private RealmList<SuggestedUser> suggestedUsers;
    private RealmList<Post> userPosts;
    private RealmList<Post> globalPosts;
    private RealmList<Notification> notifications;
    private boolean socialSettingsDownloaded;
    private SocialSettings socialSettings;
    private boolean treatmentsDownloaded;
    private RealmList<Treatment> treatments;
    private boolean triggersDownloaded;
    private RealmList<Trigger> triggers;
    private boolean isDeleteHidden;
    private RealmList<Goal> ownedGoals;
    private RealmList<Goal> participatingGoals;
    private String accessToken;
    private RealmList<ControlTest> controlTests;
    private int hivesSymptomsDuration;
    private int angioedemaSymptomsDuration;
    private int accountType;
    private PhysicianData physicianData;
    private int socialAccountId;
    private Date updatedDate;
    private Date createdAt;
    private int day;
    private int month;
    private int year;
    private double longitude;
    private double latitude;
    private int updates;
    private boolean blocked;
    private int gender;
    private String languageCode;
    private RealmList<Language> enabledLanguages;
    private String countryCode;
    private String postcode;
    private int level;
    private int numOfGoals;
    private int numOfFriends;
    private int lastSeenDoctor;
    private int userRole;

    public User() { }

    public User(String id) {
        this.id = id;
    }

    /** Physicians are told apart by their role; the server sends it with every user. */
    public boolean isPhysician() {
        return realmGet$userRole() == Enums.ROLE_PHYSICIAN;
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getUsername() {
        return realmGet$username();
    }

    public void setUsername(String username) {
        realmSet$username(username);
    }

    public String getFirstName() {
        return realmGet$firstName();
    }

    public void setFirstName(String firstName) {
        realmSet$firstName(firstName);
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public void setLastName(String lastName) {
        realmSet$lastName(lastName);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public String getProfileImageUrl() {
        return realmGet$profileImageUrl();
    }

    public void setProfileImageUrl(String profileImageUrl) {
        realmSet$profileImageUrl(profileImageUrl);
    }

    public RealmList<User> getFollowers() {
        return realmGet$followers();
    }

    public void setFollowers(RealmList<User> followers) {
        realmSet$followers(followers);
    }

    public RealmList<User> getFollowing() {
        return realmGet$following();
    }

    public void setFollowing(RealmList<User> following) {
        realmSet$following(following);
    }

    public RealmList<SuggestedUser> getSuggestedUsers() {
        return realmGet$suggestedUsers();
    }

    public RealmList<Post> getUserPosts() {
        return realmGet$userPosts();
    }

    public void setUserPosts(RealmList<Post> userPosts) {
        realmSet$userPosts(userPosts);
    }

    public RealmList<Post> getGlobalPosts() {
        return realmGet$globalPosts();
    }

    public void setGlobalPosts(RealmList<Post> globalPosts) {
        realmSet$globalPosts(globalPosts);
    }

    public RealmList<Notification> getNotifications() {
        return realmGet$notifications();
    }

    public void setNotifications(RealmList<Notification> notifications) {
        realmSet$notifications(notifications);
    }

    public boolean isSocialSettingsDownloaded() {
        return realmGet$socialSettingsDownloaded();
    }

    public void setSocialSettingsDownloaded(boolean socialSettingsDownloaded) {
        realmSet$socialSettingsDownloaded(socialSettingsDownloaded);
    }

    public SocialSettings getSocialSettings() {
        return realmGet$socialSettings();
    }

    public void setSocialSettings(SocialSettings socialSettings) {
        realmSet$socialSettings(socialSettings);
    }

    public boolean isTreatmentsDownloaded() {
        return realmGet$treatmentsDownloaded();
    }

    public void setTreatmentsDownloaded(boolean treatmentsDownloaded) {
        realmSet$treatmentsDownloaded(treatmentsDownloaded);
    }

    public RealmList<Treatment> getTreatments() {
        return realmGet$treatments();
    }

    public void setTreatments(RealmList<Treatment> treatments) {
        realmSet$treatments(treatments);
    }

    public boolean isTriggersDownloaded() {
        return realmGet$triggersDownloaded();
    }

    public void setTriggersDownloaded(boolean triggersDownloaded) {
        realmSet$triggersDownloaded(triggersDownloaded);
    }

    public RealmList<Trigger> getTriggers() {
        return realmGet$triggers();
    }

    public void setTriggers(RealmList<Trigger> triggers) {
        realmSet$triggers(triggers);
    }

    public boolean isDeleteHidden() {
        return realmGet$isDeleteHidden();
    }

    public void setDeleteHidden(boolean deleteHidden) {
        realmSet$isDeleteHidden(deleteHidden);
    }

    public String getAccessToken() {
        return realmGet$accessToken();
    }

    public void setAccessToken(String accessToken) {
        realmSet$accessToken(accessToken);
    }

    public RealmList<ControlTest> getControlTests() {
        return realmGet$controlTests();
    }

    public void setControlTests(RealmList<ControlTest> controlTests) {
        realmSet$controlTests(controlTests);
    }

    public int getHivesSymptomsDuration() {
        return realmGet$hivesSymptomsDuration();
    }

    public void setHivesSymptomsDuration(int hivesSymptomsDuration) {
        realmSet$hivesSymptomsDuration(hivesSymptomsDuration);
    }

    public int getAngioedemaSymptomsDuration() {
        return realmGet$angioedemaSymptomsDuration();
    }

    public void setAngioedemaSymptomsDuration(int angioedemaSymptomsDuration) {
        realmSet$angioedemaSymptomsDuration(angioedemaSymptomsDuration);
    }

    public void setAccountType(int accountType) {
        realmSet$accountType(accountType);
    }

    public PhysicianData getPhysicianData() {
        return realmGet$physicianData();
    }

    public void setPhysicianData(PhysicianData physicianData) {
        realmSet$physicianData(physicianData);
    }

    public Date getUpdatedDate() {
        return realmGet$updatedDate();
    }

    public void setUpdatedDate(Date updatedDate) {
        realmSet$updatedDate(updatedDate);
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(Date createdAt) {
        realmSet$createdAt(createdAt);
    }

    public int getDay() {
        return realmGet$day();
    }

    public void setDay(int day) {
        realmSet$day(day);
    }

    public int getMonth() {
        return realmGet$month();
    }

    public void setMonth(int month) {
        realmSet$month(month);
    }

    public int getYear() {
        return realmGet$year();
    }

    public void setYear(int year) {
        realmSet$year(year);
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    public void setLongitude(double longitude) {
        realmSet$longitude(longitude);
    }

    public double getLatitude() {
        return realmGet$latitude();
    }

    public void setLatitude(double latitude) {
        realmSet$latitude(latitude);
    }

    public boolean isBlocked() {
        return realmGet$blocked();
    }

    public void setBlocked(boolean blocked) {
        realmSet$blocked(blocked);
    }

    public int getGender() {
        return realmGet$gender();
    }

    public void setGender(int gender) {
        realmSet$gender(gender);
    }

    public String getLanguageCode() {
        return realmGet$languageCode();
    }

    public void setLanguageCode(String languageCode) {
        realmSet$languageCode(languageCode);
    }

    public RealmList<Language> getEnabledLanguages() {
        return realmGet$enabledLanguages();
    }

    public void setEnabledLanguages(RealmList<Language> enabledLanguages) {
        realmSet$enabledLanguages(enabledLanguages);
    }

    public String getCountryCode() {
        return realmGet$countryCode();
    }

    public void setCountryCode(String countryCode) {
        realmSet$countryCode(countryCode);
    }

    public String getPostcode() {
        return realmGet$postcode();
    }

    public void setPostcode(String postcode) {
        realmSet$postcode(postcode);
    }

    public int getLastSeenDoctor() {
        return realmGet$lastSeenDoctor();
    }

    public void setLastSeenDoctor(int lastSeenDoctor) {
        realmSet$lastSeenDoctor(lastSeenDoctor);
    }

    public int getUserRole() {
        return realmGet$userRole();
    }

    public void setUserRole(int userRole) {
        realmSet$userRole(userRole);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public String realmGet$profileImageUrl() {
        return profileImageUrl;
    }

    @Override
    public void realmSet$profileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    @Override
    public RealmList<User> realmGet$followers() {
        return followers;
    }

    @Override
    public void realmSet$followers(RealmList<User> followers) {
        this.followers = followers;
    }

    @Override
    public RealmList<User> realmGet$following() {
        return following;
    }

    @Override
    public void realmSet$following(RealmList<User> following) {
        this.following = following;
    }

    @Override
    public RealmList<User> realmGet$friends() {
        return friends;
    }

    @Override
    public void realmSet$friends(RealmList<User> friends) {
        this.friends = friends;
    }

    @Override
    public RealmList<SuggestedUser> realmGet$suggestedUsers() {
        return suggestedUsers;
    }

    @Override
    public void realmSet$suggestedUsers(RealmList<SuggestedUser> suggestedUsers) {
        this.suggestedUsers = suggestedUsers;
    }

    @Override
    public RealmList<Post> realmGet$userPosts() {
        return userPosts;
    }

    @Override
    public void realmSet$userPosts(RealmList<Post> userPosts) {
        this.userPosts = userPosts;
    }

    @Override
    public RealmList<Post> realmGet$globalPosts() {
        return globalPosts;
    }

    @Override
    public void realmSet$globalPosts(RealmList<Post> globalPosts) {
        this.globalPosts = globalPosts;
    }

    @Override
    public RealmList<Notification> realmGet$notifications() {
        return notifications;
    }

    @Override
    public void realmSet$notifications(RealmList<Notification> notifications) {
        this.notifications = notifications;
    }

    @Override
    public boolean realmGet$socialSettingsDownloaded() {
        return socialSettingsDownloaded;
    }

    @Override
    public void realmSet$socialSettingsDownloaded(boolean socialSettingsDownloaded) {
        this.socialSettingsDownloaded = socialSettingsDownloaded;
    }

    @Override
    public SocialSettings realmGet$socialSettings() {
        return socialSettings;
    }

    @Override
    public void realmSet$socialSettings(SocialSettings socialSettings) {
        this.socialSettings = socialSettings;
    }

    @Override
    public boolean realmGet$treatmentsDownloaded() {
        return treatmentsDownloaded;
    }

    @Override
    public void realmSet$treatmentsDownloaded(boolean treatmentsDownloaded) {
        this.treatmentsDownloaded = treatmentsDownloaded;
    }

    @Override
    public RealmList<Treatment> realmGet$treatments() {
        return treatments;
    }

    @Override
    public void realmSet$treatments(RealmList<Treatment> treatments) {
        this.treatments = treatments;
    }

    @Override
    public boolean realmGet$triggersDownloaded() {
        return triggersDownloaded;
    }

    @Override
    public void realmSet$triggersDownloaded(boolean triggersDownloaded) {
        this.triggersDownloaded = triggersDownloaded;
    }

    @Override
    public RealmList<Trigger> realmGet$triggers() {
        return triggers;
    }

    @Override
    public void realmSet$triggers(RealmList<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public boolean realmGet$isDeleteHidden() {
        return isDeleteHidden;
    }

    @Override
    public void realmSet$isDeleteHidden(boolean isDeleteHidden) {
        this.isDeleteHidden = isDeleteHidden;
    }

    @Override
    public RealmList<Goal> realmGet$ownedGoals() {
        return ownedGoals;
    }

    @Override
    public void realmSet$ownedGoals(RealmList<Goal> ownedGoals) {
        this.ownedGoals = ownedGoals;
    }

    @Override
    public RealmList<Goal> realmGet$participatingGoals() {
        return participatingGoals;
    }

    @Override
    public void realmSet$participatingGoals(RealmList<Goal> participatingGoals) {
        this.participatingGoals = participatingGoals;
    }

    @Override
    public String realmGet$accessToken() {
        return accessToken;
    }

    @Override
    public void realmSet$accessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public RealmList<ControlTest> realmGet$controlTests() {
        return controlTests;
    }

    @Override
    public void realmSet$controlTests(RealmList<ControlTest> controlTests) {
        this.controlTests = controlTests;
    }

    @Override
    public int realmGet$hivesSymptomsDuration() {
        return hivesSymptomsDuration;
    }

    @Override
    public void realmSet$hivesSymptomsDuration(int hivesSymptomsDuration) {
        this.hivesSymptomsDuration = hivesSymptomsDuration;
    }

    @Override
    public int realmGet$angioedemaSymptomsDuration() {
        return angioedemaSymptomsDuration;
    }

    @Override
    public void realmSet$angioedemaSymptomsDuration(int angioedemaSymptomsDuration) {
        this.angioedemaSymptomsDuration = angioedemaSymptomsDuration;
    }

    @Override
    public int realmGet$accountType() {
        return accountType;
    }

    @Override
    public void realmSet$accountType(int accountType) {
        this.accountType = accountType;
    }

    @Override
    public PhysicianData realmGet$physicianData() {
        return physicianData;
    }

    @Override
    public void realmSet$physicianData(PhysicianData physicianData) {
        this.physicianData = physicianData;
    }

    @Override
    public int realmGet$socialAccountId() {
        return socialAccountId;
    }

    @Override
    public void realmSet$socialAccountId(int socialAccountId) {
        this.socialAccountId = socialAccountId;
    }

    @Override
    public Date realmGet$updatedDate() {
        return updatedDate;
    }

    @Override
    public void realmSet$updatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public void realmSet$createdAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public int realmGet$day() {
        return day;
    }

    @Override
    public void realmSet$day(int day) {
        this.day = day;
    }

    @Override
    public int realmGet$month() {
        return month;
    }

    @Override
    public void realmSet$month(int month) {
        this.month = month;
    }

    @Override
    public int realmGet$year() {
        return year;
    }

    @Override
    public void realmSet$year(int year) {
        this.year = year;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public int realmGet$updates() {
        return updates;
    }

    @Override
    public void realmSet$updates(int updates) {
        this.updates = updates;
    }

    @Override
    public boolean realmGet$blocked() {
        return blocked;
    }

    @Override
    public void realmSet$blocked(boolean blocked) {
        this.blocked = blocked;
    }

    @Override
    public int realmGet$gender() {
        return gender;
    }

    @Override
    public void realmSet$gender(int gender) {
        this.gender = gender;
    }

    @Override
    public String realmGet$languageCode() {
        return languageCode;
    }

    @Override
    public void realmSet$languageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    @Override
    public RealmList<Language> realmGet$enabledLanguages() {
        return enabledLanguages;
    }

    @Override
    public void realmSet$enabledLanguages(RealmList<Language> enabledLanguages) {
        this.enabledLanguages = enabledLanguages;
    }

    @Override
    public String realmGet$countryCode() {
        return countryCode;
    }

    @Override
    public void realmSet$countryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String realmGet$postcode() {
        return postcode;
    }

    @Override
    public void realmSet$postcode(String postcode) {
        this.postcode = postcode;
    }

    @Override
    public int realmGet$level() {
        return level;
    }

    @Override
    public void realmSet$level(int level) {
        this.level = level;
    }

    @Override
    public int realmGet$numOfGoals() {
        return numOfGoals;
    }

    @Override
    public void realmSet$numOfGoals(int numOfGoals) {
        this.numOfGoals = numOfGoals;
    }

    @Override
    public int realmGet$numOfFriends() {
        return numOfFriends;
    }

    @Override
    public void realmSet$numOfFriends(int numOfFriends) {
        this.numOfFriends = numOfFriends;
    }

    @Override
    public int realmGet$lastSeenDoctor() {
        return lastSeenDoctor;
    }

    @Override
    public void realmSet$lastSeenDoctor(int lastSeenDoctor) {
        this.lastSeenDoctor = lastSeenDoctor;
    }

    @Override
    public int realmGet$userRole() {
        return userRole;
    }

    @Override
    public void realmSet$userRole(int userRole) {
        this.userRole = userRole;
    }
}
