/*
 * Copies a patient's sign-up from the SignUpHolder into a request body, then builds the first
 * local User from the same values. The constructor reads the holder once, and setHardwareId fills
 * the one field the constructor leaves empty. The date of birth is kept twice: as text for the
 * body, and as a transient LocalDate that toRealmObject splits into day, month and year.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.realm.ControlTest;
import com.allelor.mobilize.target.realm.Language;
import com.allelor.mobilize.target.realm.SocialSettings;
import com.allelor.mobilize.target.realm.Treatment;
import com.allelor.mobilize.target.realm.Trigger;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.SignUpHolder;
import com.allelor.mobilize.target.utils.ApiUtils;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

/**
 * A patient's sign-up: account, profile, story and social settings, copied from the holder the
 * sign-up screens fill. Provider is the holder's account type (4 for e-mail and password); for a
 * social account Token and Token2 are its access token and secret. Like the doctor's sign-up,
 * DeviceType is fixed at 3 and the hardware id is set separately.
 */
public class RetrofitSignUp {

    private final int deviceType = 3;
    /**
     * Null until setHardwareId is called.
     */
    private String hardwareId;
    private int Provider;
    private String Token;
    private String Token2;
    private String Password;
    private String DisplayName;
    private String FirstName;
    private String LastName;
    private int Gender;
    /** "yyyy-M-d", as ApiUtils writes dates of birth; left out when there is none. */
    private String DateOfBirth;
    /**
     * Being transient keeps it out of the serialised body, while toRealmObject can still read its
     * day, month and year.
     */
    private transient LocalDate localDateOfBirth;
    private String Email;
    private String CountryCode;
    private String PostCode;
    private String ProfileImageData;
    private String LanguageCode;
    private double Latitude;
    private double Longitude;
    private List<RetrofitTrigger> Triggers = new ArrayList<>();
    private List<RetrofitTreatment> Treatments = new ArrayList<>();
    private int LastSeeADoctor;
    private int HowLongHaveYouHadHives;
    private int HowLongHaveYouHadAngiodema;
    private boolean ShareControlTests;
    private boolean ShareMyStory;
    private boolean ShareMyAchievements;
    private boolean ShareToSocialMedia;
    private boolean AllowPeopleToFollowMe;
    private boolean SuggestPeopleToFollow;

    /**
     * Triggers are sent as UpdateTriggers sends them: only trigger 9 carries the holder's other
     * text.
     */
    public RetrofitSignUp(SignUpHolder holder) {
        Provider = holder.accountType;
        Token = holder.accessToken;
        Token2 = holder.accessSecret;
        Password = holder.password;
        DisplayName = holder.username;
        FirstName = holder.firstName;
        LastName = holder.lastName;
        Gender = holder.gender;
        localDateOfBirth = holder.dateOfBirth;
        // Formatted once here, so the body and the local user both start from the same date.
        DateOfBirth = localDateOfBirth != null ? ApiUtils.localDateToString(localDateOfBirth) : null;
        Email = holder.email;
        CountryCode = holder.countryCode;
        PostCode = holder.postcode;
        ProfileImageData = holder.profileBase64;
        // Taken from the device locale when the object is built, not from the holder; a device set
        // to French sends "fr".
        LanguageCode = Locale.getDefault().getLanguage();
        Latitude = holder.latitude;
        Longitude = holder.longitude;
        // Triggers and treatments stay empty lists, never null, when the holder has none.
        if (holder.triggers != null) {
            for (int trigger : holder.triggers) {
                // The holder's single otherText goes only with trigger 9; for every other trigger
                // it is not sent.
                Triggers.add(trigger == 9 ? new RetrofitTrigger(trigger, holder.otherText) : new RetrofitTrigger(trigger));
            }
        }
        if (holder.treatments != null) {
            // The holder's treatment entries are added by reference, not copied.
            Treatments.addAll(holder.treatments);
        }
        LastSeeADoctor = holder.lastDoctorVisit;
        HowLongHaveYouHadHives = holder.hivesStart;
        HowLongHaveYouHadAngiodema = holder.swellingStart;
        ShareControlTests = holder.shareControlTests;
        ShareMyStory = holder.shareMyStory;
        ShareMyAchievements = holder.shareMyAchievements;
        ShareToSocialMedia = holder.shareToSocialMedia;
        AllowPeopleToFollowMe = holder.allowPeopleToFollowMe;
        SuggestPeopleToFollow = holder.suggestPeopleToFollow;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    /**
     * The new patient as a local user, built from what was sent, with story and social settings
     * marked as downloaded. The caller sets the id the server gave and stores it.
     */
    public User toRealmObject() {
        // One timestamp is used for creation, update and every trigger, treatment and setting, so
        // they all match.
        Date now = new Date();
        User user = new User();
        user.setUsername(DisplayName);
        user.setFirstName(FirstName);
        user.setLastName(LastName);
        user.setEmail(Email);
        user.setGender(Gender);
        // Without a date, the User's day, month and year are left untouched.
        if (localDateOfBirth != null) {
            user.setDay(localDateOfBirth.getDayOfMonth());
            user.setMonth(localDateOfBirth.getMonthOfYear());
            user.setYear(localDateOfBirth.getYear());
        }
        user.setCountryCode(CountryCode);
        user.setPostcode(PostCode);
        user.setLatitude(Latitude);
        user.setLongitude(Longitude);
        user.setLanguageCode(LanguageCode);
        user.setAccountType(Provider);
        // Only the first token is kept on the local user; Token2 and the password are not stored.
        user.setAccessToken(Token);
        user.setLastSeenDoctor(LastSeeADoctor);
        user.setHivesSymptomsDuration(HowLongHaveYouHadHives);
        user.setAngioedemaSymptomsDuration(HowLongHaveYouHadAngiodema);
        user.setCreatedAt(now);
        user.setUpdatedDate(now);

        RealmList<Trigger> triggers = new RealmList<>();
        for (RetrofitTrigger trigger : Triggers) {
            Trigger realmTrigger = trigger.toRealmObject();
            realmTrigger.setCreatedAt(now);
            triggers.add(realmTrigger);
        }
        user.setTriggers(triggers);
        user.setTriggersDownloaded(true);
        RealmList<Treatment> treatments = new RealmList<>();
        for (RetrofitTreatment treatment : Treatments) {
            Treatment realmTreatment = treatment.toRealmObject();
            realmTreatment.setCreatedAt(now);
            treatments.add(realmTreatment);
        }
        user.setTreatments(treatments);
        user.setTreatmentsDownloaded(true);
        // The third flag has no counterpart in the body and is always false here.
        user.setSocialSettings(new SocialSettings(ShareControlTests, ShareMyStory, false, ShareMyAchievements,
                ShareToSocialMedia, AllowPeopleToFollowMe, now, SuggestPeopleToFollow));
        user.setSocialSettingsDownloaded(true);

        // The new user's relations start as empty lists, not null.
        user.setFollowers(new RealmList<User>());
        user.setFollowing(new RealmList<User>());
        user.setControlTests(new RealmList<ControlTest>());
        user.setEnabledLanguages(new RealmList<Language>());
        return user;
    }
}
