/*
 * Drives one offline session end to end: a registered patient goes offline, finishes an In-Control
 * test, and edits their name and picture, which must leave three queued OfflineObject rows in
 * Realm. Back online, the back-end record is first checked as unchanged. A connectivity broadcast
 * must then empty the queue, after which the record must show the score, the new name and a png
 * picture URL.
 */
package com.allelor.mobilize.target.incontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.OfflineObject;
import com.allelor.mobilize.target.settings.PersonalInformationActivity;
import com.allelor.mobilize.target.utils.RealmHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;

/** Work done while the back end can't be reached is queued, and sent when the network returns. */
public class OfflineQueueJobTest extends InControlTestSupport {

    @Test
    public void testProfileAndPictureQueuedOfflineAreSentWhenOnline() throws Exception {
        registerPatient();
        Realm realm = RealmHandler.getInstance(context);
        // Everything between goOffline and goOnline sits inside try, so the JVM-wide proxy
        // selector and the connectivity state are restored even when an assertion fails.
        goOffline();
        try {
            // The test from the own profile (closable): the result shows, and the test is queued.
            Intent start = new Intent(context, InControlIntroActivity.class).putExtra("closable", true);
            InControlIntroActivity intro = Robolectric.buildActivity(InControlIntroActivity.class, start).setup().get();
            intro.findViewById(R.id.btnBeginQuiz).performClick();
            // Buttons one, one, one and two must lead to a score of 15, and the result must carry
            // no PEOPLE_IN_CATEGORY extra while offline.
            ResultActivity result = next(answer(next(intro, QuestionOneActivity.class),
                    R.id.btnOne, R.id.btnOne, R.id.btnOne, R.id.btnTwo), ResultActivity.class);
            assertEquals("15", ((TextView) result.findViewById(R.id.tvTestScore)).getText().toString());
            assertFalse(result.getIntent().hasExtra(ResultActivity.PEOPLE_IN_CATEGORY));

            // Profile info and picture, changed in the personal information screen.
            PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
            ((EditText) info.findViewById(R.id.etFirstName)).setText("Offlina");
            // Saving closes the screen, so waiting for isFinishing shows that the save was handled
            // while offline.
            shadowOf(info).clickMenuItem(R.id.btnSave);
            waitFor("profile info queued", info::isFinishing);
            // A second screen is built for the picture because the first one is finishing.
            info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
            File png = new File(context.getCacheDir(), "picture.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // An 8 by 8 bitmap written as png is enough of an image for the pick and crop
                // steps.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The picked image goes to the crop screen, whose result is uploaded.
            info.imageDownloaded(png.getPath());
            waitFor("crop screen", () -> true);
            // The crop screen's result is fed back by hand and names the same file as the cropped
            // image.
            shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(),
                    Activity.RESULT_OK, new Intent().putExtra("CROPPED_IMAGE", png.getPath()));
            // The three rows are the test, the profile info and the picture.
            waitFor("three queued", () -> realm.where(OfflineObject.class).findAll().size() == 3);
        } finally {
            goOnline();
        }
        // This read happens after goOnline but before the broadcast, so it proves nothing reached
        // the back end while offline: no questionnaire, the first name still Ann, and no picture
        // URL.
        JSONObject before = backEndUser();
        assertFalse(before.has("InControlQuestionnaireData"));
        assertEquals("Ann", before.getString("FirstName"));
        assertEquals("", before.getString("ProfileImageUrl"));

        // The connectivity broadcast is what starts sending the queue, and an empty queue means
        // every queued item went out.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("queue sent", () -> realm.where(OfflineObject.class).findAll().size() == 0);
        JSONObject after = backEndUser();
        assertEquals(15, after.getJSONObject("InControlQuestionnaireData").getInt("Result"));
        assertEquals("Offlina", after.getString("FirstName"));
        assertTrue(after.getString("ProfileImageUrl").endsWith(".png"));
        realm.close();
    }
}
