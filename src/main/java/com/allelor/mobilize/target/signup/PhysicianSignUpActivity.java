/*
 * Collects a physician's registration details on one screen, checks them and stores them for the
 * next sign-up step. Child screens for country, opening times, legal notices and photo cropping
 * are started for results. onActivityResult copies what they return into the country, openingTimes
 * and profilePath fields. The picture dialog hands camera or gallery picking to ImageHandler,
 * which reports back through imageDownloaded and showProgress. On Register, the checked fields go
 * into the holder kept by SharedPreferencesHandler, which onCreate empties first, and
 * PhysicianSocialSettingsActivity opens.
 */
package com.allelor.mobilize.target.signup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.utils.AuthHandler;
import com.allelor.mobilize.target.utils.CircleTransform;
import com.allelor.mobilize.target.utils.FileUtils;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.utils.ValidationUtils;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterDoctorResponse;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import retrofit.RetrofitError;

public class PhysicianSignUpActivity extends AppCompatActivity implements View.OnClickListener, ImageHandler.ImageHandlerListener,
        TargetWebCallback<RegisterDoctorResponse> {
    private static final String TAG = "PhysicianSignUpActivity";

    /**
     * Request codes for the three child screens this activity handles itself. On a RESULT_OK
     * result, any other code is passed to imageHandler, so these must not clash with codes it
     * uses.
     */
    private static final int CROP_RESULT = 141;
    private static final int OPENING_TIMES_RESULT = 131;
    private static final int COUNTRY_RESULT = 1337;

    private Toolbar toolbar;
    private EditText etFirstName, etLastName, etPracticeName, etAddressLineFirst, etAddressLineSecond, etCity, etPostcode,
            etPhoneNumber, etClinicEmailAddress, etUserEmailAddress, etLeadDoctor, etPracticeSpecialties;
    private EditText etPassword, etConfirmPassword;
    private TextView tvCountry, tvTermsConditions, tvOpeningTimes;
    private ImageView imgProfile;
    private Button btnRegister;
    private RelativeLayout rootView;
    private ProgressBar progressImage, progress;

    /**
     * Built in onCreate with type 4; every password check in onClick runs only while its type is
     * 4.
     */
    private AuthHandler.AuthDetails authDetails;
    /**
     * profilePath holds the cropped picture file, or null for no picture. country holds the key
     * returned by CountryListActivity and stays null until one is picked, which blocks
     * registration.
     */
    private String profilePath, country;
    ImageHandler imageHandler;

    private AlertDialog pictureDialog;

    /**
     * Starts empty. It is sent to OpeningTimesActivity as its initial items and replaced wholesale
     * by the list that screen returns.
     */
    private ArrayList<OpeningTimesHolder> openingTimes;

    /**
     * Positions follow the order of items in sign_up_camera_options: 0 opens the camera, 1 the
     * gallery, and 2 removes the picture by clearing profilePath and blanking the image view.
     */
    private DialogInterface.OnClickListener cameraOptionsListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    imageHandler.getFromCamera();
                    break;
                case 1:
                    imageHandler.getFromGallery();
                    break;
                case 2:
                    profilePath = null;
                    updateProfileImage();
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity starts, such as on return from a child screen that covered
        // it, so an openScreen event is pushed every time.
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();

        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Doctor Sign Up"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physician_sign_up);

        // Clears any holder left from an earlier attempt so the flow starts from empty data;
        // onClick later reads this holder back, fills it and saves it.
        SharedPreferencesHandler.clearPhysicianSignUpHolder();
        authDetails = new AuthHandler.AuthDetails(4);

        // This activity is passed as the listener, so ImageHandler's results come back through
        // imageDownloaded and showProgress.
        imageHandler = new ImageHandler(this, Enums.getTempProfileImagePath(this), this);

        // Built once here and reused for every tap on the profile image.
        pictureDialog = new AlertDialog.Builder(this)
                .setItems(R.array.sign_up_camera_options, cameraOptionsListener)
                .setTitle(R.string.sign_up_profile_picture)
                .create();

        openingTimes = new ArrayList<>();

        findViews();
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded unchanged, so ImageHandler receives every permission result this activity
        // gets.
        imageHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etPracticeName = (EditText) findViewById(R.id.etPracticeName);
        etAddressLineFirst = (EditText) findViewById(R.id.etAddressLineFirst);
        etAddressLineSecond = (EditText) findViewById(R.id.etAddressLineSecond);
        etCity = (EditText) findViewById(R.id.etCity);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        etPostcode = (EditText) findViewById(R.id.etPostcode);
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        etUserEmailAddress = (EditText) findViewById(R.id.etUserEmail);
        etClinicEmailAddress = (EditText) findViewById(R.id.etClinicEmail);
        tvOpeningTimes = (TextView) findViewById(R.id.tvOpeningTimes);
        etLeadDoctor = (EditText) findViewById(R.id.etLeadDoctor);
        etPracticeSpecialties = (EditText) findViewById(R.id.etPracticeSpecialties);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        tvTermsConditions = (TextView) findViewById(R.id.tvTermsConditions);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        imgProfile = (ImageView) findViewById(R.id.imgProfile);
        progressImage = (ProgressBar) findViewById(R.id.progressImage);
        progress = (ProgressBar) findViewById(R.id.progress);
    }

    private void initViews() {
        setSupportActionBar(toolbar);

        // Safe to dereference only because setSupportActionBar has just installed the toolbar;
        // swapping these two lines would leave no action bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Password input types render in a monospace face by default; resetting to
        // Typeface.DEFAULT keeps these fields matching the other inputs.
        etPassword.setTypeface(Typeface.DEFAULT);
        etConfirmPassword.setTypeface(Typeface.DEFAULT);

        tvCountry.setOnClickListener(this);

        btnRegister.setOnClickListener(this);

        tvTermsConditions.setOnClickListener(this);
        tvOpeningTimes.setOnClickListener(this);
        imgProfile.setOnClickListener(this);
    }

    @Override
    public void imageDownloaded(final String path) {
        // Posted to the UI thread so the crop screen starts there, whatever thread calls this
        // listener method; the picked picture's path travels under IMAGE_TO_CROP.
        runOnUiThread(new Runnable() {
            public void run() {
                // profilePath takes only the cropped file, when the crop returns RESULT_OK; a
                // cancelled or failed crop leaves the picture as it was.
                Intent intent = new Intent(PhysicianSignUpActivity.this, PhotoCropActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("IMAGE_TO_CROP", path);
                intent.putExtras(bundle);

                startActivityForResult(intent, CROP_RESULT);
            }
        });
    }

    @Override
    public void showProgress(final boolean showProgress) {
        // Also posted to the UI thread, since view visibility must change there; this spinner is
        // the one over the picture, not the form-wide one.
        runOnUiThread(new Runnable() {
            public void run() {
                if (showProgress)
                    progressImage.setVisibility(View.VISIBLE);
                else
                    progressImage.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in findViews, so a click from any
        // other view falls through every branch and does nothing.
        if (v == tvCountry) {
            Intent intent = new Intent(this, CountryListActivity.class);
            startActivityForResult(intent, COUNTRY_RESULT);
        } else if (v == tvOpeningTimes) {
            Intent intent = new Intent(this, OpeningTimesActivity.class);
            // Opens in new mode with the current list, so times entered earlier are shown again
            // for editing.
            intent.putExtra("KEY_ACTION", OpeningTimesActivity.ACTION_NEW);
            intent.putParcelableArrayListExtra("KEY_ITEMS", openingTimes);
            startActivityForResult(intent, OPENING_TIMES_RESULT);
        } else if (v == tvTermsConditions) {
            Intent intent = new Intent(this, LegalNoticesActivity.class);
            intent.putExtra("KEY_TYPE", LegalNoticesActivity.TYPE_PHYSICIAN);
            startActivity(intent);
        } else if (v == btnRegister) {
            // Checks run in order and stop at the first failure, so each tap shows one message.
            // For example, with the first name filled and the last name empty, only the last-name
            // message appears. Address line two, lead doctor, specialties and opening times are
            // not required.
            if (etFirstName.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_first_name_missing).show();
            } else if (etLastName.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_last_name_missing).show();
            } else if (etPracticeName.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_practice_name_missing).show();
            } else if (etAddressLineFirst.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_address_missing_first).show();
            } else if (etCity.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_city_missing).show();
            } else if (country == null) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_country_missing).show();
            } else if (etPostcode.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_post_code_missing).show();
            } else if (etPhoneNumber.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_phone_missing).show();
            } else if (etUserEmailAddress.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_user_email_address_missing).show();
            } else if (etClinicEmailAddress.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_clinic_email_address_missing).show();
            } else if (!ValidationUtils.isEmailValid(etUserEmailAddress.getText().toString())) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_email_address_not_valid).show();
            } else if (etPassword.getText().length() == 0 && authDetails.type == 4) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_password_missing).show();
            } else if (etConfirmPassword.getText().length() == 0 && authDetails.type == 4) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_confirm_password_missing).show();
            } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString()) && authDetails.type == 4) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_passwords_dont_match).show();
            } else if (!ValidationUtils.passwordCorrectLength(etPassword.getText().toString()) && authDetails.type == 4) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_password_incorrect_length).show();
            } else if (!ValidationUtils.passwordContainsNumber(etPassword.getText().toString()) && authDetails.type == 4) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_password_no_number).show();
            } else if (!ValidationUtils.passwordContainsLower(etPassword.getText().toString()) && authDetails.type == 4) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_password_no_lower).show();
            } else if (!ValidationUtils.passwordContainsUpper(etPassword.getText().toString()) && authDetails.type == 4) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_password_no_upper).show();
            } else {
                // Reads the holder cleared in onCreate, fills it with the form values and saves it
                // back, so the next sign-up screen can read them. Nothing is sent to the server at
                // this step.
                DoctorSignUpHolder holder = SharedPreferencesHandler.getPhysicianSignUpHolder();

                // The picture is passed as the Base64 of the file at profilePath; the text fields
                // go in as typed, so optional ones may be empty strings.
                holder.setInitial(FileUtils.fileToBase64(profilePath), etFirstName.getText().toString(), etLastName.getText().toString(),
                        etUserEmailAddress.getText().toString(), etClinicEmailAddress.getText().toString(),
                        country, etPostcode.getText().toString(), etPracticeName.getText().toString(),
                        etAddressLineFirst.getText().toString(), etAddressLineSecond.getText().toString(),
                        etCity.getText().toString(), etPhoneNumber.getText().toString(), etPassword.getText().toString(),
                        etLeadDoctor.getText().toString(), etPracticeSpecialties.getText().toString(), openingTimes);

                // Must be saved before the next screen starts, because that screen reads the
                // holder from SharedPreferencesHandler rather than from the intent.
                SharedPreferencesHandler.savePhysicianSignUpHolder(holder);

                Intent intent = new Intent(PhysicianSignUpActivity.this, PhysicianSocialSettingsActivity.class);
                startActivity(intent);
            }
        } else if (v == imgProfile) {
            pictureDialog.show();
        }
    }

    private void updateProfileImage() {
        // With no picture, the view is set to transparent so an earlier image does not stay
        // visible after removal.
        if (profilePath == null) {
            imgProfile.setImageResource(android.R.color.transparent);
        } else {
            // Skips Picasso's memory cache on read and write, so each load decodes the file
            // afresh. Otherwise a bitmap cached for the same path could show stale content after a
            // new crop.
            Picasso.with(this)
                    .load(new File(profilePath))
                    .transform(new CircleTransform())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(imgProfile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results update fields or reach imageHandler; a cancelled child screen
        // leaves the country, opening times and picture as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == COUNTRY_RESULT) {
                country = data.getStringExtra("country");
                // The field keeps the returned key, while the label shown comes from
                // Enums.COUNTRY_STRINGS.
                tvCountry.setText(Enums.COUNTRY_STRINGS.get(country));
            } else if (requestCode == OPENING_TIMES_RESULT) {
                openingTimes = data.getParcelableArrayListExtra("opening_times");
            } else if (requestCode == CROP_RESULT) {
                profilePath = data.getStringExtra("CROPPED_IMAGE");
                updateProfileImage();
            } else {
                imageHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (resultCode == PhotoCropActivity.RESULT_ERROR) {
            // Photo cropping failed
            ViewUtils.makeSnackbar(findViewById(android.R.id.content), R.string.photo_crop_error).show();
        }
    }

    @Override
    public void targetSuccess(RegisterDoctorResponse registerDoctorResponse) {
        // Hides the form spinner before moving on, so it is not left showing if the user comes
        // back.
        showLoading(false);

        Intent intent = new Intent(this, PhysicianRegistrationCompleteActivity.class);
        startActivity(intent);
    }

    @Override
    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
        showLoading(false);
        // Any code not listed keeps the generic message; codes 10 and 11 share the email-exists
        // message, and 13 shows the address message.
        int errorText = R.string.something_went_wrong;

        switch (errorCode) {
            case 10:
            case 11:
                errorText = R.string.sign_up_email_exists;
                break;
            case 13:
                errorText = R.string.couldnt_find_address;
                break;
        }

        ViewUtils.makeSnackbar(rootView, errorText).show();
    }

    /**
     * Drives the form-wide progress bar, separate from progressImage, which showProgress uses
     * while a picture is handled.
     */
    public void showLoading(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
