/*
 * One static page with no listeners or state.
 */
package com.allelor.mobilize.target.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allelor.mobilize.target.R;

/**
 * First intro page: greets the user and names the app.
 */
public class IntroHelloFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false leaves attaching to the fragment manager, which adds the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_intro_hello, container, false);
    }
}
