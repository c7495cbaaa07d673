/*
 * Shows one page with an icon and a label for how long ago the last doctor visit was. newInstance
 * stores the value in the arguments bundle, onCreate reads it back, and onCreateView inflates the
 * layout, finds the views and fills them. update refreshes those views once they exist.
 */
package com.allelor.mobilize.target.signup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;

public class MyStoryLastVisitFragment extends Fragment {
    public static final String LAST_DOCTOR = "lastDoctor";

    private int lastDoctorVisit;

    private ImageView imgIcon;
    private TextView tvText;

    public MyStoryLastVisitFragment() {
        // Required empty public constructor
    }

    /**
     * Keeping the value in the arguments rather than a field lets the framework rebuild the
     * fragment through the empty constructor and still get the value back in onCreate.
     */
    public static MyStoryLastVisitFragment newInstance(int lastDoctorVisit) {
        MyStoryLastVisitFragment fragment = new MyStoryLastVisitFragment();
        Bundle args = new Bundle();
        args.putInt(LAST_DOCTOR, lastDoctorVisit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lastDoctorVisit = getArguments().getInt(LAST_DOCTOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_story_last_visit, container, false);

        // findViews has to run first, because initViews writes into the views it finds.
        findViews(view);
        initViews();

        return view;
    }

    private void findViews(View view) {
        imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        tvText = (TextView) view.findViewById(R.id.tvText);
    }

    private void initViews() {
        // The stored value is the lookup key for both Enums tables, so it has to be one those
        // tables contain.
        imgIcon.setImageResource(Enums.YEARLY_INTERVAL_DRAWABLES.get(lastDoctorVisit));
        tvText.setText(Enums.YEARLY_INTERVAL_STRINGS.get(lastDoctorVisit));
    }

    public void update(int lastDoctorVisit) {
        // Before onCreateView has run the views are null and the call does nothing; tvText and
        // imgIcon are found together, so checking one of them is enough.
        if (tvText != null) {
            tvText.setText(Enums.YEARLY_INTERVAL_STRINGS.get(lastDoctorVisit));
            imgIcon.setImageResource(Enums.YEARLY_INTERVAL_DRAWABLES.get(lastDoctorVisit));
        }
    }
}
