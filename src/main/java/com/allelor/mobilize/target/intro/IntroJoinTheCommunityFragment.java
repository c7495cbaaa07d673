/*
 * Final intro page. Its map images fade in one after another when the page is animated, and a
 * get-started button opens the patient/physician choice screen. initViews loads one fade-in per
 * image from the second to the seventh and links them with chain listeners, so startAnimation only
 * has to start the second image. resetAnimation returns all six to a hidden, unstarted state for
 * when the page is left. findViews must run before initViews, since the listeners take the image
 * views.
 */
package com.allelor.mobilize.target.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.customviews.Animatable;
import com.allelor.mobilize.target.customviews.AnimationChainListener;

public class IntroJoinTheCommunityFragment extends Fragment implements View.OnClickListener, Animatable {

    private ImageView imgMap1;
    private ImageView imgMap2;
    private ImageView imgMap3;
    private ImageView imgMap4;
    private ImageView imgMap5;
    private ImageView imgMap6;
    private ImageView imgMap7;

    /**
     * Each image gets its own Animation object, since one instance carries its own timing state
     * and runs on the view it was started on.
     */
    private Animation animatorMap2;
    private Animation animatorMap3;
    private Animation animatorMap4;
    private Animation animatorMap5;
    private Animation animatorMap6;
    private Animation animatorMap7;

    private Button btnGetStarted;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_join_the_community, container, false);

        findViews(view);
        initViews();

        return view;
    }

    private void findViews(View view) {
        imgMap1 = (ImageView) view.findViewById(R.id.imgMap1);
        imgMap2 = (ImageView) view.findViewById(R.id.imgMap2);
        imgMap3 = (ImageView) view.findViewById(R.id.imgMap3);
        imgMap4 = (ImageView) view.findViewById(R.id.imgMap4);
        imgMap5 = (ImageView) view.findViewById(R.id.imgMap5);
        imgMap6 = (ImageView) view.findViewById(R.id.imgMap6);
        imgMap7 = (ImageView) view.findViewById(R.id.imgMap7);

        btnGetStarted = (Button) view.findViewById(R.id.btnGetStarted);

    }

    private void initViews() {
        btnGetStarted.setOnClickListener(this);

        // Rebuilt on every onCreateView together with the views, so the chain always refers to the
        // current image views.
        animatorMap2 = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        animatorMap3 = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        animatorMap4 = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        animatorMap5 = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        animatorMap6 = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        animatorMap7 = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);

        // Each listener receives the next animation and the image it belongs to, linking 2 to 3
        // and so on through 6 to 7. animatorMap7 ends the chain and gets no listener.
        animatorMap2.setAnimationListener(new AnimationChainListener(animatorMap3, imgMap3));
        animatorMap3.setAnimationListener(new AnimationChainListener(animatorMap4, imgMap4));
        animatorMap4.setAnimationListener(new AnimationChainListener(animatorMap5, imgMap5));
        animatorMap5.setAnimationListener(new AnimationChainListener(animatorMap6, imgMap6));
        animatorMap6.setAnimationListener(new AnimationChainListener(animatorMap7, imgMap7));
    }

    @Override
    public void onClick(View v) {
        if (v == btnGetStarted)  {
            Intent intent = new Intent(getActivity(), ContinueAsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void startAnimation() {
        // Only the head of the chain is started here; images 3 to 7 rely on the listeners set in
        // initViews. Visibility is set so the image, hidden by resetAnimation, shows while it
        // fades in.
        imgMap2.startAnimation(animatorMap2);
        imgMap2.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetAnimation() {
        // Each animation is reset and detached from its view, and images 2 to 7 are hidden, so the
        // next startAnimation replays the sequence from the start. imgMap1 is left as it is.
        animatorMap2.reset();
        animatorMap3.reset();
        animatorMap4.reset();
        animatorMap5.reset();
        animatorMap6.reset();
        animatorMap7.reset();

        imgMap2.clearAnimation();
        imgMap3.clearAnimation();
        imgMap4.clearAnimation();
        imgMap5.clearAnimation();
        imgMap6.clearAnimation();
        imgMap7.clearAnimation();

        imgMap2.setVisibility(View.INVISIBLE);
        imgMap3.setVisibility(View.INVISIBLE);
        imgMap4.setVisibility(View.INVISIBLE);
        imgMap5.setVisibility(View.INVISIBLE);
        imgMap6.setVisibility(View.INVISIBLE);
        imgMap7.setVisibility(View.INVISIBLE);
    }
}
