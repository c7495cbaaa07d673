/*
 * Shows two icon-and-label rows, one for how long hives have lasted and one for swelling, both
 * taken from the same yearly-interval tables. The values travel through the arguments bundle from
 * newInstance to onCreate. onCreateView fills the rows, and update changes both the stored values
 * and, when the views exist, what is shown.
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

public class MyStorySymptomsFragment extends Fragment {

    private static final String HIVES_DURATION = "hivesDuration";
    private static final String SWELLING_DURATION = "swellingDuration";

    private int hivesDuration;
    private int swellingDuration;

    private ImageView imgIconHives;
    private TextView tvTextHives;

    private ImageView imgIconSwelling;
    private TextView tvTextSwelling;

    public MyStorySymptomsFragment() {
        // Required empty public constructor
    }

    /**
     * Both durations go into the arguments, so a fragment that the framework rebuilds through the
     * empty constructor gets them back in onCreate.
     */
    public static MyStorySymptomsFragment newInstance(int hivesDuration, int swellingDuration) {
        MyStorySymptomsFragment fragment = new MyStorySymptomsFragment();
        Bundle args = new Bundle();
        args.putInt(HIVES_DURATION, hivesDuration);
        args.putInt(SWELLING_DURATION, swellingDuration);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key reads as 0, so a fragment made without newInstance shows the entries
            // stored under 0.
            hivesDuration = getArguments().getInt(HIVES_DURATION);
            swellingDuration = getArguments().getInt(SWELLING_DURATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_story_symptoms, container, false);

        findViews(view);
        initViews();

        return view;
    }

    private void findViews(View view) {
        imgIconHives = (ImageView) view.findViewById(R.id.imgIconHives);
        tvTextHives = (TextView) view.findViewById(R.id.tvTextHives);

        imgIconSwelling = (ImageView) view.findViewById(R.id.imgIconSwelling);
        tvTextSwelling = (TextView) view.findViewById(R.id.tvTextSwelling);
    }

    private void initViews() {
        // Each duration is looked up in both the drawable table and the string table, so both
        // tables must hold an entry for it.
        imgIconHives.setImageResource(Enums.YEARLY_INTERVAL_DRAWABLES.get(hivesDuration));
        tvTextHives.setText(Enums.YEARLY_INTERVAL_STRINGS.get(hivesDuration));

        imgIconSwelling.setImageResource(Enums.YEARLY_INTERVAL_DRAWABLES.get(swellingDuration));
        tvTextSwelling.setText(Enums.YEARLY_INTERVAL_STRINGS.get(swellingDuration));
    }

    public void update(int hivesStart, int swellingStart) {
        // Storing the values first means a view rebuilt later by onCreateView shows them, as long
        // as onCreate does not run again and reload the older values from the arguments.
        hivesDuration = hivesStart;
        swellingDuration = swellingStart;
        // findViews finds all four views together, so a non-null hives label means the other three
        // exist too.
        if (tvTextHives != null) {
            tvTextHives.setText(Enums.YEARLY_INTERVAL_STRINGS.get(hivesStart));
            tvTextSwelling.setText(Enums.YEARLY_INTERVAL_STRINGS.get(swellingStart));
            imgIconSwelling.setImageResource(Enums.YEARLY_INTERVAL_DRAWABLES.get(swellingStart));
            imgIconHives.setImageResource(Enums.YEARLY_INTERVAL_DRAWABLES.get(hivesStart));
        }
    }
}
