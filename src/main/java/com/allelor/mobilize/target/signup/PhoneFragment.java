/*
 * Shows one drawable resource in the image view of the fragment_phone layout. The resource id goes
 * into the arguments Bundle in newInstance, is read back in onCreate and is set on the image in
 * onCreateView.
 */
package com.allelor.mobilize.target.signup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allelor.mobilize.target.R;

/**
 * Page showing one screenshot drawable inside a phone frame (a PhoneLayout).
 */
public class PhoneFragment extends Fragment {

    private static final String DRAWABLE = "drawable";

    private int drawable;

    public PhoneFragment() {
        // Required empty public constructor
    }

    /**
     * The argument must not be null, because putInt unboxes it and a null Integer throws
     * NullPointerException.
     */
    public static PhoneFragment newInstance(Integer drawable) {
        PhoneFragment fragment = new PhoneFragment();
        Bundle args = new Bundle();
        args.putInt(DRAWABLE, drawable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key reads as 0.
            drawable = getArguments().getInt(DRAWABLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone, container, false);
        ImageView imgScreen = (ImageView) view.findViewById(R.id.imgScreen);
        // 0 is what a missing argument gives, so in that case the layout's own image is left as it
        // is.
        if (drawable != 0) {
            imgScreen.setImageResource(drawable);
        }
        return view;
    }
}
