/*
 * Intro feedback screen. One button opens the full feedback form activity, while the like and
 * dislike buttons send the user's opinion through FeedbackDispatcher with this fragment as the
 * callback. A progress bar is shown while that request runs and is hidden on either outcome; on
 * success a toast reflects the last button pressed. Attaching the fragment also pushes an
 * "openScreen" event to the Tag Manager data layer.
 */
package com.allelor.mobilize.target.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.webservices.FeedbackDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.WebApi;
import com.allelor.mobilize.target.webservices.retrofitobjects.FeedbackResponse;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import retrofit.RetrofitError;

public class FeedbackFragment extends Fragment implements View.OnClickListener,
                                                            TargetWebCallback<FeedbackResponse>{

    private final static String TAG = FeedbackFragment.class.getCanonicalName();

    private RelativeLayout rlLike;
    private RelativeLayout rlDislike;
    private RelativeLayout lySend;
    private ProgressBar progressBar;
    /**
     * Set before each request so that targetSuccess can pick the liked or disliked message. If two
     * requests overlap, both toasts follow the later tap.
     */
    private boolean latestLiked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        //initialise feedback intro screen
        lySend = (RelativeLayout) view.findViewById(R.id.lySend);
        lySend.setOnClickListener(this);
        rlLike = (RelativeLayout) view.findViewById(R.id.rlLike);
        rlLike.setOnClickListener(this);
        rlDislike = (RelativeLayout) view.findViewById(R.id.rlDislike);
        rlDislike.setOnClickListener(this);

        return view;
    }

    /**
     * Uses the progressBar found in onCreateView, so it needs the fragment's view to exist when
     * called.
     */
    public void showLoading(boolean loading){
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // Pushed from onAttach, so the event fires once per attach rather than each time the view
        // is recreated.
        DataLayer mDataLayer = TagManager.getInstance(getContext()).getDataLayer();
        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "Feedback Intro"
        ));

    }

    @Override
    public void onClick(View v) {
        WebApi.getWebApiInterface();
        // Views are compared by identity against the three stored layouts; any other clicked view
        // is ignored.
        if(v == lySend){
            Intent intent = new Intent(getContext ()  , SendFeedbackFormActivity.class);
            startActivity(intent);
        }
        else if(v == rlLike){
            showLoading(true);
            latestLiked = true;
            FeedbackDispatcher.userLikesApp(getContext(), true, this);
        }
        else if(v == rlDislike){
            latestLiked = false;
            showLoading(true);
            FeedbackDispatcher.userLikesApp(getContext(), false, this);
        }
    }

    @Override
    public void targetSuccess(FeedbackResponse feedbackResponse) {
        showLoading(false);
        // Left the screen meanwhile: no context to toast in.
        if (getContext() == null) return;
        Toast.makeText(getContext(),
                latestLiked ? R.string.liked : R.string.disliked,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
        // Failure only hides the progress bar. The user sees no message and can tap again.
        showLoading(false);
    }
}
