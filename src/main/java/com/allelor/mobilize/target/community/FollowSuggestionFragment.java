/*
 * Shows one suggested user, loaded from Realm by the id passed in the arguments, with their
 * profile image, their username, a styled sentence of the similarities they share with the current
 * user, and a follow toggle. onCreate opens a Realm and loads both users, and onCreateView binds
 * the views and builds the text. Toggling the button sends a follow or unfollow request. On
 * success the current user's following list in Realm is updated. The processing flag keeps the
 * button disabled while a request is in flight, and tapping the root view opens the suggested
 * user's profile.
 */
package com.allelor.mobilize.target.community;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.views.ProfileImageView;
import com.allelor.mobilize.target.customviews.CheckableButton;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.SuggestedUser;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.Utils;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.UserDispatcher;

import io.realm.Realm;

import java.util.ArrayList;

import retrofit.RetrofitError;

/* ------------------------------------------------------------------------------------
 * Shows a suggested user together with the similarities they share with the current
 * user, and a follow button to follow or unfollow them.
 *
 * This fragment uses the user model for the current user and the suggesteduser model
 * for the other user (suggested user user account).
 * ------------------------------------------------------------------------------------
 */
public class FollowSuggestionFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Argument key for the suggested user's id, written by newInstance and read in onCreate.
     */
    public static final String SUGGESTED_USER_ID = "SUGGESTED_USER_ID";

    private ProfileImageView imgProfile;
    private TextView tvUser, tvSimilarities;
    private CheckableButton btnFollow;
    /**
     * Keys into Enums.SIMILARITY_DRAWABLES and Enums.SIMILARITY_STRINGS. onCreate seeds the only
     * entry (0), so the text built in initViews holds one similarity.
     */
    private ArrayList<Integer> similarities = new ArrayList<>();
    private RelativeLayout rootView;

    /**
     * Opened in onCreate and closed in onDestroy. user and suggestedUser are objects read from it,
     * so neither may be used once it is closed.
     */
    private Realm realm;
    private User user;
    private SuggestedUser suggestedUser;

    /**
     * True between sending a follow or unfollow request and either of its callbacks.
     * updateFollowButton disables the button while it is set.
     */
    private boolean processing = false;

    /**
     * The id goes into the arguments bundle so that onCreate can read it back when the fragment is
     * re-created.
     */
    public static FollowSuggestionFragment newInstance(long suggestedUserId) {
        FollowSuggestionFragment fragment = new FollowSuggestionFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(SUGGESTED_USER_ID, suggestedUserId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        long suggestedUserId = getArguments().getLong(SUGGESTED_USER_ID);

        realm = RealmHandler.getInstance(getContext());
        user = RealmHandler.getCurrentUser(realm);
        // Realm's findFirst yields null when no row matches, and initViews dereferences
        // suggestedUser without a check, so the id must already be stored in Realm.
        suggestedUser = realm.where(SuggestedUser.class).equalTo("id", suggestedUserId).findFirst();

        similarities.add(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_follow_suggestion, container, false);
        findViews(v);
        initViews();
        return v;
    }

    private void findViews(View v) {
        rootView = (RelativeLayout) v.findViewById(R.id.rootView);
        imgProfile = (ProfileImageView) v.findViewById(R.id.imgProfile);
        tvUser = (TextView) v.findViewById(R.id.tvUser);
        tvSimilarities = (TextView) v.findViewById(R.id.tvSimilarities);
        btnFollow = (CheckableButton) v.findViewById(R.id.btnFollow);
    }

    private void initViews() {
        rootView.setOnClickListener(this);

        // Both the image and the name come from the User linked to the SuggestedUser, not from the
        // SuggestedUser row itself.
        Utils.loadUserProfileImage(suggestedUser.getUser(), imgProfile);
        tvUser.setText(suggestedUser.getUser().getUsername());

        // Build the similarities text, each with an icon and a highlighted name
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Each entry adds an icon, a space and a coloured name, followed by a separator. For
        // example, with three similarities the text reads: start text, icon A, A, separator, icon
        // B, B, end separator, icon C, C.
        for(int i=0;i<similarities.size();i++) {
            if(i == 0) builder.append(getContext().getString(R.string.suggested_users_start));

            int simValue = similarities.get(i);

            Context c = getContext();
            Resources res = c.getResources();
            Bitmap icon = BitmapFactory.decodeResource(getResources(), Enums.SIMILARITY_DRAWABLES.get(simValue));
            // The ImageSpan covers the last character already in the builder, so the icon is drawn
            // in place of the final character of the start text or of the preceding separator, not
            // after it.
            builder.setSpan(new ImageSpan(c, icon), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
            String s = c.getString(Enums.SIMILARITY_STRINGS.get(simValue));
            builder.append(s);
            // The start offset is one before the name, so the colour also covers the space. For
            // example, if the builder is 20 long after appending a 3-character name, the span runs
            // from 16 to 20.
            int start = builder.length() - s.length() - 1;
            int end = builder.length();
            builder.setSpan(new ForegroundColorSpan(res.getColor(R.color.community_follow_suggestion_similarity)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For n entries, indexes below n-2 get list_seperator, index n-2 gets
            // list_seperator_end, and the last entry gets nothing. With the single seeded entry,
            // no separator is added.
            if(i < similarities.size() - 2)
                builder.append(c.getString(R.string.list_seperator));
            else if(i == similarities.size() - 2)
                builder.append(c.getString(R.string.list_seperator_end));
        }
        // The SPANNABLE buffer type keeps the image and colour spans when the text is set.
        tvSimilarities.setText(builder, TextView.BufferType.SPANNABLE);

        // The initial checked state is set before the listener is attached, so restoring it does
        // not send a follow request.
        updateFollowButton();
        btnFollow.setOnCheckedChangeListener(this);
    }

    public void updateFollowButton() {
        if (processing) {
            btnFollow.setEnabled(false);
        } else {
            btnFollow.setEnabled(true);
            // When idle, the checked state is read from the current user's following list in
            // Realm, so after a failed request the button shows the stored state again.
            btnFollow.setChecked(user.getFollowing().contains(suggestedUser.getUser()));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is the button's new state: checked means follow and unchecked means unfollow.
        if (isChecked) {
            // Follow the selected user
            setProcessing(true);
            UserDispatcher.addFollow(getContext(), suggestedUser.getUser().getId(), new TargetWebCallback<Object>() {
                @Override
                public void targetSuccess(Object item) {
                    // Swiped away meanwhile: onDestroy has closed the Realm.
                    if (!isAdded()) return;
                    // Modifying the following list needs a Realm write transaction. The contains
                    // check keeps the suggested user from being added twice.
                    realm.beginTransaction();
                    if (!user.getFollowing().contains(suggestedUser.getUser())) {
                        user.getFollowing().add(suggestedUser.getUser());
                    }
                    realm.commitTransaction();
                    // Clears the flag and re-enables the button. The checked state now matches the
                    // list that was just committed.
                    setProcessing(false);
                }

                @Override
                public void targetFailure(int errorCode, @Nullable RetrofitError retrofitError) {
                    if (!isAdded()) return;
                    // On failure Realm is left unchanged, and the button returns to the stored
                    // state.
                    setProcessing(false);
                }
            });
        } else {
            // Unfollow the selected user
            setProcessing(true);
            UserDispatcher.removeFollow(getContext(), suggestedUser.getUser().getId(), new TargetWebCallback<Object>() {
                @Override
                public void targetSuccess(Object item) {
                    // Swiped away meanwhile: onDestroy has closed the Realm.
                    if (!isAdded()) return;
                    realm.beginTransaction();
                    // Removes the suggested user only if they are present, so a list that is
                    // already in sync is left untouched.
                    if (user.getFollowing().contains(suggestedUser.getUser())) {
                        user.getFollowing().remove(suggestedUser.getUser());
                    }
                    realm.commitTransaction();
                    setProcessing(false);
                }

                @Override
                public void targetFailure(int errorCode, @Nullable RetrofitError retrofitError) {
                    if (!isAdded()) return;
                    setProcessing(false);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the root view is registered with this listener in initViews.
        if(v == rootView) {
            Intent i = new Intent(getContext(), ProfileActivity.class);
            // Passes the id of the linked User, not of the SuggestedUser row, to ProfileActivity.
            i.putExtra(ProfileActivity.USER_ID, suggestedUser.getUser().getId());
            startActivity(i);
        }
    }

    /**
     * Each request path sets the flag to true before its call and to false in both callbacks, and
     * each change refreshes the button.
     */
    public void setProcessing(boolean processing) {
        this.processing = processing;
        updateFollowButton();
    }
}
