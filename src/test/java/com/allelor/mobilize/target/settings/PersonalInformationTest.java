/*
 * Edits a patient's profile fields, country and picture from settings row 0 and checks what the
 * back end and the local Realm store end up holding. The country list and the photo crop are
 * started by the activity for a result; the helpers build each such child from its started intent
 * and then hand the child's result back. The picture is uploaded as soon as the crop returns and
 * is checked separately from the later save of the fields. The second test checks that each
 * invalid field blocks the save and leaves the stored user as signed up.
 */
package com.allelor.mobilize.target.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.CountryListActivity;
import com.allelor.mobilize.target.signup.PhotoCropActivity;
import com.allelor.mobilize.target.utils.RealmHandler;

import io.realm.Realm;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** A patient's profile fields and picture, edited from the settings and saved at the back end. */
public class PersonalInformationTest extends SettingsTestSupport {

    /**
     * Starts the screen the activity started for a result, for the test to finish (records that
     * Robolectric keeps of results handed back are passed over).
     */
    private static <T extends Activity> T forResult(Activity from, Class<T> expected) {
        // Pending starts of other classes at the head of the queue are popped and the wait goes
        // on, until the expected class is next.
        waitFor(expected.getSimpleName(), () -> {
            ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
            if (next != null && !expected.getName().equals(next.intent.getComponent().getClassName())) {
                shadowOf(from).getNextStartedActivityForResult();
                return false;
            }
            return next != null;
        });
        // The request is only peeked here, so returnResult can pop the same one later to match the
        // result to it.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Hands the child's result to the activity that started it. */
    private static void returnResult(Activity from, Activity child) {
        // The request is popped so that receiveResult can route the child's result code and intent
        // back to the activity that started it.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void savesProfileFieldsAndPicture() throws Exception {
        Patient me = signUp("profile");
        PersonalInformationActivity info = settingsRow(openHome(), 0, PersonalInformationActivity.class);
        String name = unique("renamed_");
        type(info, R.id.etUsername, name);
        type(info, R.id.etFirstName, "Maria");
        type(info, R.id.etLastName, "Costa");
        type(info, R.id.etPostcode, "1000-001");
        click(info, R.id.tvCountry);
        CountryListActivity countries = forResult(info, CountryListActivity.class);
        type(countries, R.id.etSearch, countries.getString(R.string.country_prt));
        ((ListView) countries.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        returnResult(info, countries);

        // A 50 by 50 PNG in the cache directory plays the picture chosen from the gallery.
        File picked = new File(context.getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(info, R.id.imgProfile);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked picture leads the activity to start the crop screen.
        PhotoCropActivity crop = forResult(info, PhotoCropActivity.class);
        click(crop, R.id.btnChoose);
        // The crop has finished once it has set a result intent.
        waitFor("the crop", () -> shadowOf(crop).getResultIntent() != null);
        returnResult(info, crop);
        // The picture counts as uploaded once the back end's profile image URL ends in ".png".
        waitFor("the picture", () -> {
            try {
                return api("GET", "User/UserInfo?userId=" + me.id, me.token, null)
                        .getString("ProfileImageUrl").endsWith(".png");
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so they are rethrown as assertion
                // failures.
                throw new AssertionError(e);
            }
        });

        shadowOf(info).clickMenuItem(R.id.btnSave);
        waitFor("the save", info::isFinishing);
        JSONObject saved = api("GET", "User/UserInfo?userId=" + me.id, me.token, null);
        assertEquals(name, saved.getString("DisplayName"));
        assertEquals("Maria", saved.getString("FirstName"));
        assertEquals("Costa", saved.getString("LastName"));
        assertEquals("PRT", saved.getString("CountryCode"));
        assertEquals("1000-001", saved.getString("PostCode"));
    }

    @Test
    public void refusesMissingOrInvalidFields() throws Exception {
        Patient me = signUp("fields");
        PersonalInformationActivity info = settingsRow(openHome(), 0, PersonalInformationActivity.class);
        // Each invalid field is corrected before the next is broken, so every save fails on
        // exactly one rule; a single blank counts as a missing postcode.
        type(info, R.id.etUsername, "not valid!");
        shadowOf(info).clickMenuItem(R.id.btnSave);
        waitForText(info, R.string.sign_up_username_not_valid);
        type(info, R.id.etUsername, unique("fine_"));
        type(info, R.id.etEmailAddress, "nobody.example.org");
        shadowOf(info).clickMenuItem(R.id.btnSave);
        waitForText(info, R.string.sign_up_email_address_not_valid);
        type(info, R.id.etEmailAddress, me.email);
        type(info, R.id.etPostcode, " ");
        shadowOf(info).clickMenuItem(R.id.btnSave);
        waitForText(info, R.string.sign_up_post_code_missing);

        assertFalse(info.isFinishing());
        Realm realm = RealmHandler.getInstance(context);
        User stored = RealmHandler.getCurrentUser(realm);
        // The stored user still has the sign-up postcode and username, so none of the refused
        // saves reached Realm.
        assertEquals("N1 9GU", stored.getPostcode());
        assertTrue(stored.getUsername().startsWith("fields"));
        realm.close();
    }
}
