/*
 * Merges a received profile into the stored User with the same id, creating the user when it is
 * absent. Fields that are sent only with the current user's own profile are copied only when
 * present, so a partial profile does not erase them; the other fields are overwritten every time.
 * It also keeps the single local ControlTest, whose id is the user id + "online", in step with the
 * latest questionnaire, and rebuilds both follow lists from their entries.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.realm.ControlTest;
import com.allelor.mobilize.target.realm.User;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * A user's profile as received. Name, e-mail and date of birth come only with the current user's
 * own profile. lastUpdated is always sent.
 */
public class RetrofitUser {
    private String id;
    private String displayName;
    private String firstName;
    private String lastName;
    private String email;
    private LocalDate dateOfBirth;
    private String profileImageUrl;
    private int gender;
    private int role;
    private boolean isPhysician;
    private String countryCode;
    private String postCode;
    private String languageCode;
    private double latitude;
    private double longitude;
    private Date lastUpdated;
    /**
     * -1 is what reaches the User when the answer leaves these out.
     */
    private int lastSeeADoctor = -1;
    private int howLongHaveYouHadHives = -1;
    private int howLongHaveYouHadAngiodema = -1;
    private boolean isBlocked;
    private InControlQuestionnaireData inControlQuestionnaireData;
    private List<RetrofitUserInfoFollowData> followers = new ArrayList<>();
    private List<RetrofitUserInfoFollowData> following = new ArrayList<>();

    public RetrofitUser() {
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public int getGender() {
        return gender;
    }

    public int getRole() {
        return role;
    }

    public boolean isPhysician() {
        return isPhysician;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public InControlQuestionnaireData getInControlQuestionnaireData() {
        return inControlQuestionnaireData;
    }

    /**
     * Merges the profile into the stored user with this id, or a new one, and returns it; the
     * follower lists are replaced. The latest test is kept as the placeholder test id + "online",
     * so a user with tests on the server has at least one locally. Needs a write transaction.
     */
    public User toRealmObject(Realm realm) {
        // Looking up by id makes repeated merges of the same user update one object.
        User user = realm.where(User.class).equalTo("id", id).findFirst();
        if (user == null) {
            user = new User(id);
        }
        user.setUsername(displayName);
        // Null means the field was not sent, so the stored value is kept; another user's profile
        // therefore leaves a stored name or e-mail alone.
        if (firstName != null) user.setFirstName(firstName);
        if (lastName != null) user.setLastName(lastName);
        if (email != null) user.setEmail(email);
        if (dateOfBirth != null) {
            user.setDay(dateOfBirth.getDayOfMonth());
            user.setMonth(dateOfBirth.getMonthOfYear());
            user.setYear(dateOfBirth.getYear());
        }
        // These are set without a null check, so a null in the answer clears the stored value.
        user.setProfileImageUrl(profileImageUrl);
        user.setGender(gender);
        user.setUserRole(role);
        user.setCountryCode(countryCode);
        if (postCode != null) user.setPostcode(postCode);
        user.setLanguageCode(languageCode);
        user.setLatitude(latitude);
        user.setLongitude(longitude);
        user.setUpdatedDate(lastUpdated);
        user.setLastSeenDoctor(lastSeeADoctor);
        user.setHivesSymptomsDuration(howLongHaveYouHadHives);
        user.setAngioedemaSymptomsDuration(howLongHaveYouHadAngiodema);
        user.setBlocked(isBlocked);

        // A user stored without a list gets an empty one before the list is searched.
        if (user.getControlTests() == null) {
            user.setControlTests(new RealmList<ControlTest>());
        }
        ControlTest placeholder = null;
        // The loop does not stop at a match, so if there are duplicates, the last one found is
        // used.
        for (ControlTest controlTest : user.getControlTests()) {
            if ((id + "online").equals(controlTest.getId())) {
                placeholder = controlTest;
            }
        }
        InControlQuestionnaireData test = inControlQuestionnaireData;
        // With no test in the answer, the placeholder is removed from the list.
        if (test == null) {
            if (placeholder != null) {
                user.getControlTests().remove(placeholder);
            }
        } else {
            if (placeholder == null) {
                placeholder = new ControlTest();
                placeholder.setId(id + "online");
                user.getControlTests().add(placeholder);
                // The entry is read back from the list because adding to a managed RealmList
                // copies the object into Realm, and only that managed copy accepts the field
                // updates.
                placeholder = user.getControlTests().get(user.getControlTests().size() - 1);
            }
            placeholder.setPhysicalSymptom(test.getPhysicalSymptom());
            placeholder.setQualityOfLife(test.getQualityOfLife());
            placeholder.setTreatmentNotEnough(test.getTreatmentNotEnough());
            placeholder.setHowInControlAreYou(test.getHowInControlAreYou());
            placeholder.setResult(test.getResult());
            // Falls back to lastUpdated when the test carries no completion time.
            placeholder.setCreatedAt(test.getCompletedAt() != null ? test.getCompletedAt() : lastUpdated);
        }

        // New lists replace the old ones, so anyone missing from this answer is dropped. Each
        // entry is merged into its own stored User first.
        RealmList<User> followerUsers = new RealmList<>();
        for (RetrofitUserInfoFollowData follower : followers) {
            followerUsers.add(follower.toRealmObject(realm));
        }
        RealmList<User> followingUsers = new RealmList<>();
        for (RetrofitUserInfoFollowData followed : following) {
            followingUsers.add(followed.toRealmObject(realm));
        }
        user.setFollowers(followerUsers);
        user.setFollowing(followingUsers);
        return user;
    }
}
