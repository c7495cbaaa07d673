/*
 * Collects the first page of account sign-up details, checks them locally, then asks the server
 * whether the email and then the username are free before storing everything in a SignUpHolder and
 * opening TriggersActivity. onCreate reads the AuthDetails extra, builds an ImageHandler and the
 * picture dialog, and binds the views. For auth types other than 4 it also pre-fills email,
 * gender, birth date and profile image and hides the password fields. Gender, date, country and
 * picture choices arrive through dialog listeners and onActivityResult, and each writes one of the
 * fields gender, dateOfBirth, country or profilePath that the Continue check later reads. Image
 * work is delegated to ImageHandler, which reports back through imageDownloaded and showProgress.
 */
package com.allelor.mobilize.target.signup;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.allelor.mobilize.target.utils.Utils;
import com.allelor.mobilize.target.utils.ValidationUtils;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.CheckEmailExistsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.CheckIfDisplayNameExistsResponse;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Date;

import org.joda.time.LocalDate;

import retrofit.RetrofitError;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, ImageHandler.ImageHandlerListener {





    private static final int COUNTRY_RESULT = 1337; //for the come back when selecting country
    /**
     * Request code for PhotoCropActivity; its OK result carries the cropped file path under
     * CROPPED_IMAGE.
     */
    private static final int CROP_RESULT = 141;

    /**
     * Extra key under which onActivityResult reads the cropped file path.
     */
    public static final String CROPPED_IMAGE = "CROPPED_IMAGE";

    private static final int LOCATION_PERM = 424;

    ImageHandler imageHandler;
    private AlertDialog pictureDialog;

    /**
     * Intent extra key for the AuthDetails parcel read in onCreate; its type decides whether the
     * password fields are shown and checked.
     */
    public static String AUTH_DETAILS = "auth_details";
    private AuthHandler.AuthDetails authDetails;

    /**
     * Null until a date is picked or supplied by AuthDetails; Continue requires it and also
     * requires olderThan18 to pass.
     */
    private LocalDate dateOfBirth = null;
    /**
     * -1 means not yet chosen and blocks Continue; 0, 1 and 2 select the unspecified, male and
     * female placeholder avatars.
     */
    private int gender = -1;
    /**
     * Country code used as the key into Enums.COUNTRY_STRINGS; null blocks Continue.
     */
    private String country;
    /**
     * File path of the chosen picture, or null for none; it is base64-encoded into the holder once
     * both server checks pass.
     */
    private String profilePath;

    /**
     * True only when a temp profile image path exists; it gates both the picture dialog and
     * downloading the social profile image.
     */
    private boolean imageEnabled;

    private Toolbar toolbar;

    private EditText
            etUsername,
            etFirstName,
            etLastName,
            etEmailAddress,
            etConfirmEmailAddress,
            etPostcode,
            etPassword,
            etConfirmPassword;

    private RelativeLayout rootView;

    private TextView
            tvGender,
            tvDateOfBirth,
            tvCountry,
            tvTermsConditions;
    private ImageView imgProfile;
    private ImageView imgPlaceHolder;
    private Button btnContinue;
    private ProgressBar
            progress,
            progressImage;

    @Override
    protected void onStart() {
        super.onStart();
        // push the screen open event to the data layer
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        // Runs on every start, so returning to this screen from a child activity pushes the event
        // again.
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Account Creation 2"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_sign_up);

        // Emptied here before any input is gathered; the holder is read back, filled and saved in
        // checkDisplayNameCallback.
        SharedPreferencesHandler.clearSignUpHolder();

        //getting social media type
        authDetails = getIntent().getParcelableExtra(AUTH_DETAILS);

        String path = Enums.getTempProfileImagePath(this);
        imageEnabled = path != null;

        //image handler
        imageHandler = new ImageHandler(this, Enums.getTempProfileImagePath(this), this);
        //image dialog
        pictureDialog = new AlertDialog.Builder(this)
                .setItems(R.array.sign_up_camera_options, cameraOptionsListener)
                .setTitle(R.string.sign_up_profile_picture)
                .create();


        // Order matters: initViews and fillSocialDetails use the view fields that findViews
        // assigns.
        findViews();
        initViews();
        fillSocialDetails();

        // Pre-selects the device's country when one is found; otherwise the label stays unset and
        // Continue asks for a country.
        country = Utils.getCurrentCountry(SignUpActivity.this);
        if (country != null) {
            updateCountry();
        }

    }

    /**
     * Cases -1 and 0 share the unspecified avatar; any other value leaves the current image
     * unchanged.
     */
    public void updatePlaceHolderImage() {
        switch (gender) {
            case -1:
            case 0:
                imgPlaceHolder.setImageResource(R.drawable.default_non_specified_avatar);
                break;
            case 1:
                imgPlaceHolder.setImageResource(R.drawable.default_male_avatar);
                break;
            case 2:
                imgPlaceHolder.setImageResource(R.drawable.default_female_avatar);
                break;
        }

    }

    private void fillSocialDetails() {

        // Every type except 4 hides both password fields and pre-fills from AuthDetails; a social
        // gender of 0 or a null birth date is skipped, so gender stays -1 or the date stays null
        // and the user must choose.
        if (authDetails.type != 4) {
            //save image path if not target login
            if (authDetails.profileImageUrl != null) {
                if (imageEnabled == true) {

                    // Fetched only when a URL exists and imageEnabled is true; the file comes back
                    // through imageDownloaded, which for these types uses it directly without
                    // cropping.
                    imageHandler.getFromUrl(authDetails.profileImageUrl);

                }
            }
            etPassword.setVisibility(View.GONE);
            etConfirmPassword.setVisibility(View.GONE);


            etEmailAddress.setText(authDetails.email);


            if (authDetails.gender != 0) {
                setGender(authDetails.gender);
            }

            if (authDetails.dateOfBirth != null) {
                setDate(authDetails.dateOfBirth);
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes every permission result on to ImageHandler unchanged.
        imageHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        //edittext
        etUsername = (EditText) findViewById(R.id.etUsername);
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        tvGender = (TextView) findViewById(R.id.tvGender);
        tvDateOfBirth = (TextView) findViewById(R.id.tvDateOfBirth);
        etEmailAddress = (EditText) findViewById(R.id.etEmail);
        etConfirmEmailAddress = (EditText) findViewById(R.id.etConfirmEmail);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        etPostcode = (EditText) findViewById(R.id.etPostcode);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        tvTermsConditions = (TextView) findViewById(R.id.tvTermsConditions);

        rootView = (RelativeLayout) findViewById(R.id.rootView);
        imgProfile = (ImageView) findViewById(R.id.imgProfile);
        progressImage = (ProgressBar) findViewById(R.id.progressImage);
        progress = (ProgressBar) findViewById(R.id.progress);
        imgPlaceHolder = (ImageView) findViewById(R.id.imgPlaceHolder);
    }

    private void initViews() {

        //toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow behaves the same as the system Back button.
                onBackPressed();
            }
        });

        btnContinue.setOnClickListener(this);
        tvCountry.setOnClickListener(this);
        //postcode capitalised
        etPostcode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);


        //password font of asterics
        etPassword.setTypeface(Typeface.DEFAULT);
        etConfirmPassword.setTypeface(Typeface.DEFAULT);


        tvGender.setOnClickListener(this);
        tvDateOfBirth.setOnClickListener(this);
        tvTermsConditions.setOnClickListener(this);
        imgProfile.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each branch identifies its source by view identity; every view registered in initViews
        // routes here.
        if (v == tvGender) {

            String[] items = new String[Enums.GENDER_LIST.length];
            for (int i = 0; i < items.length; i++) {
                // Labels follow the order of Enums.GENDER_LIST, but genderOnClickListener stores
                // the tapped index itself as the gender value, not GENDER_LIST[which].
                items[i] = getString(Enums.GENDER_STRINGS.get(Enums.GENDER_LIST[i]));
            }

            ViewUtils.getMultiChoice(this, items, getString(R.string.gender), genderOnClickListener).show();
        } else if (v == tvCountry) {

            Intent intent = new Intent(this, CountryListActivity.class);

            // The chosen country code returns in onActivityResult under the "country" extra.
            startActivityForResult(intent, COUNTRY_RESULT);

        } else if (v == tvDateOfBirth) {

            // Opens on the current birth date if one is set, otherwise on today.
            ViewUtils.getDateDialog(
                    this,
                    dateOfBirthListener,
                    dateOfBirth == null ? new LocalDate(System.currentTimeMillis()) : dateOfBirth,
                    new Date(),
                    true).show();
        } else if (v == tvTermsConditions) {

            Intent intent = new Intent(this, LegalNoticesActivity.class);
            intent.putExtra("KEY_TYPE", LegalNoticesActivity.TYPE_USER);
            startActivity(intent);

        } else if (v == imgProfile) {
            if (imageEnabled == true) {
                pictureDialog.show();
            } else {
                ViewUtils.makeSnackbar(rootView, R.string.something_went_wrong).show();
            }
        } else if (v == btnContinue) {

            // Checks run in a fixed order and stop at the first failure, showing only that
            // message; an empty first name plus a missing gender reports only the first name. The
            // confirm-email match is checked before the email format, so a mismatched pair is
            // reported as a mismatch even when both are malformed.
            if (etUsername.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_username_missing).show();
            } else if (!ValidationUtils.isUsernameValid(etUsername.getText().toString())) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_username_not_valid).show();
            } else if (etFirstName.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_first_name_missing).show();
            } else if (etLastName.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_last_name_missing).show();
            } else if (gender == -1) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_gender_missing).show();
            } else if (dateOfBirth == null) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_date_of_birth_missing).show();
            } else if (!ValidationUtils.olderThan18(dateOfBirth)) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_under_18).show();
            } else if (etEmailAddress.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_email_address_missing).show();
            } else if (!etConfirmEmailAddress.getText().toString().equals(etEmailAddress.getText().toString())) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_email_address_dont_match).show();
            } else if (!ValidationUtils.isEmailValid(etEmailAddress.getText().toString())) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_email_address_not_valid).show();
            } else if (country == null) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_country_missing).show();
            } else if (etPostcode.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_post_code_missing).show();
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
                // All checks passed: the spinner stays visible across the chained email and
                // username requests and is hidden by whichever callback ends the chain.
                showActivityLoading(true);
                SignUpDispatcher.checkEmailExists(getApplicationContext(), etEmailAddress.getText().toString(), checkEmailCallback);
            }


        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are neither OK nor 1111, such as a cancel, are ignored. This includes a
        // cancelled crop, which leaves profilePath as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {


                case COUNTRY_RESULT:
                    // Overwrites any pre-selected country and refreshes the label.
                    country = data.getStringExtra("country");
                    updateCountry();
                    break;
                case CROP_RESULT:

                    // Only a successful crop sets profilePath, so the shown picture and the saved
                    // path stay in step.
                    profilePath = data.getExtras().getString(CROPPED_IMAGE);

                    // NO_CACHE and NO_STORE make Picasso neither read nor write its memory cache,
                    // so a new crop written to the same path is shown instead of the earlier
                    // bitmap.
                    Picasso.with(this).load(new File(data.getExtras().getString(CROPPED_IMAGE))).transform(new CircleTransform()).placeholder(R.drawable.default_non_specified_avatar)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                            into(imgProfile);
                    break;


                default:
                    // Any other request code is handed to ImageHandler, but only when the result
                    // is RESULT_OK.
                    imageHandler.onActivityResult(requestCode, resultCode, data);
                    break;
            }


        } else if (resultCode == PhotoCropActivity.RESULT_ERROR) {
            // A failed crop shows an error and leaves profilePath unchanged.
            ViewUtils.makeSnackbar(findViewById(android.R.id.content), R.string.photo_crop_error).show();
        }
    }


    private void updateCountry() {
        tvCountry.setText(Enums.COUNTRY_STRINGS.get(country));
    }

    private void setDate(int year, int month, int day) {

        // DatePicker months start at 0 and Joda months at 1: picking March gives monthOfYear 2,
        // which is stored as month 3.
        setDate(new LocalDate(year, month + 1, day));
    }

    private void setDate(LocalDate date) {
        dateOfBirth = date;
        // Shows, for example, 5 March 1990; validation and the holder use the stored LocalDate,
        // not this text.
        tvDateOfBirth.setText(dateOfBirth.toString("d MMMM yyyy"));
    }

    public void setGender(int gender) {
        // Also called from fillSocialDetails, so social values take the same path as dialog picks.
        this.gender = gender;
        tvGender.setText(Enums.GENDER_STRINGS.get(gender));
        // Keeps the placeholder avatar matched to the new gender.
        updatePlaceHolderImage();
    }


    //network calls
    private TargetWebCallback<CheckEmailExistsResponse> checkEmailCallback = new TargetWebCallback<CheckEmailExistsResponse>() {
        @Override
        public void targetSuccess(CheckEmailExistsResponse checkEmailExistsResponse) {


            // If the email is free, the username check starts next with the spinner still showing;
            // if it is taken, the chain ends here.
            if (!checkEmailExistsResponse.isDoesExists()) {

                // Reads the username again when the response arrives, so an edit made while the
                // request was in flight is what gets checked.
                SignUpDispatcher.checkDisplayNameExists(getApplicationContext(), etUsername.getText().toString(), checkDisplayNameCallback);

            } else {
                showActivityLoading(false);
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_email_exists).show();
            }
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            // Any failure ends the chain with a generic message; no retry is made.
            showActivityLoading(false);
            ViewUtils.makeSnackbar(rootView, R.string.something_went_wrong).show();
        }
    };

    private TargetWebCallback<CheckIfDisplayNameExistsResponse> checkDisplayNameCallback = new TargetWebCallback<CheckIfDisplayNameExistsResponse>() {
        @Override
        public void targetSuccess(CheckIfDisplayNameExistsResponse checkIfDisplayNameExistsResponse) {

            // Hidden before branching because this callback always ends the chain.
            showActivityLoading(false);
            if (!checkIfDisplayNameExistsResponse.isDoesExists()) {


                SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();

                // Fields are read from the views at this moment, not when Continue was tapped; for
                // types other than 4 the password is whatever the hidden field holds.
                holder.setInitial(
                        FileUtils.fileToBase64(profilePath),
                        etUsername.getText().toString(),
                        etFirstName.getText().toString(),
                        etLastName.getText().toString(),
                        gender,
                        dateOfBirth,
                        etEmailAddress.getText().toString(),
                        country,
                        etPostcode.getText().toString(),
                        etPassword.getText().toString(),
                        authDetails.type,
                        authDetails.authToken,
                        authDetails.authSecret
                );

                // setInitial takes only the base64 form, so the raw path is set on the field
                // directly.
                holder.profilePath = profilePath;

                // Saved before TriggersActivity starts; no finish call follows, so Back returns to
                // this form.
                SharedPreferencesHandler.saveSignUpHolder(holder);

                Intent intent = new Intent(SignUpActivity.this, TriggersActivity.class);
                startActivity(intent);

            } else {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_display_name_exists).show();
            }
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            showActivityLoading(false);
            ViewUtils.makeSnackbar(rootView, R.string.something_went_wrong).show();
        }
    };


    /**
     * Listeners
     */
    private DialogInterface.OnClickListener cameraOptionsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Indices must follow R.array.sign_up_camera_options: 0 is camera, 1 is gallery and 2
            // removes the picture; any other index does nothing.
            switch (which) {
                case 0:
                    imageHandler.getFromCamera();
                    break;
                case 1:
                    imageHandler.getFromGallery();
                    break;
                case 2:

                    // Removing only clears the path and the profile image; the placeholder view is
                    // left as it is.
                    profilePath = null;
                    updateProfileImage();
                    break;

            }
        }
    };

    /**
     * Listeners
     */
    private DialogInterface.OnClickListener genderOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Indices 0 to 2 become the gender as they are, and anything else becomes -1, which
            // setGender stores and Continue rejects.
            switch (which) {
                case 0:
                    gender = 0;
                    break;
                case 1:
                    gender = 1;
                    break;
                case 2:
                    gender = 2;
                    break;
                default:
                    gender = -1;
                    break;
            }
            setGender(gender);
        }
    };

    private DatePickerDialog.OnDateSetListener dateOfBirthListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            setDate(year, monthOfYear, dayOfMonth);
        }
    };

    @Override
    public void imageDownloaded(final String path) {


        // Type 4 sends every delivered image through PhotoCropActivity first, while other types
        // use the file as delivered. Both branches move to the UI thread before touching views or
        // starting activities.
        if (authDetails.type == 4) {
            // crop the image
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // profilePath takes only the cropped file, when the crop returns RESULT_OK.
                    Intent intent = new Intent(SignUpActivity.this, PhotoCropActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("IMAGE_TO_CROP", path);

                    intent.putExtras(bundle);

                    startActivityForResult(intent, CROP_RESULT);
                }
            });
        } else {
            //update image
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    profilePath = path;
                    updateProfileImage();
                }
            });
        }

    }


    /**
     * Image Download Handling
     */
    @Override
    public void showProgress(final boolean showProgress) {
        // Posted to the UI thread so ImageHandler may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressImage.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            }
        });

    }

    public void showActivityLoading(boolean showLoading) {
        // Unlike showProgress, this sets visibility directly on the calling thread.
        progress.setVisibility(showLoading ? View.VISIBLE : View.GONE);
    }


    private void updateProfileImage() {


        // Null shows a transparent image; unlike the crop branch of onActivityResult, no Picasso
        // placeholder is set.
        if (profilePath == null) {
            imgProfile.setImageResource(android.R.color.transparent);
        } else {
            Picasso.with(this)
                    .load(new File(profilePath))
                    .transform(new CircleTransform())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(imgProfile);
        }
    }
}
