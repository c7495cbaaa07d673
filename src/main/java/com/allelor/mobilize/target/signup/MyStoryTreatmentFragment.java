package com.allelor.mobilize.target.signup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;

import java.util.ArrayList;
import java.util.List;

/**
 * Page listing the story's treatments with their frequency and satisfaction, or a line saying
 * there are none.
 */
public class MyStoryTreatmentFragment extends Fragment {

    private static final String TREATMENTS = "treatments";

    private List<RetrofitTreatment> treatments = new ArrayList<>();

    private ListView listView;
    private TextView tvEmpty;
    private MyStoryTreatmentAdapter adapter;

    public MyStoryTreatmentFragment() {
        // Required empty public constructor
    }

    /**
     * The list goes through the arguments Bundle (RetrofitTreatment is Parcelable) so it survives
     * the system recreating the fragment.
     */
    public static MyStoryTreatmentFragment newInstance(ArrayList<RetrofitTreatment> treatments) {
        MyStoryTreatmentFragment fragment = new MyStoryTreatmentFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(TREATMENTS, treatments);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            List<RetrofitTreatment> items = getArguments().getParcelableArrayList(TREATMENTS);
            if (items != null) {
                treatments = items;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_story_treatment, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);

        adapter = new MyStoryTreatmentAdapter(treatments);
        listView.setAdapter(adapter);
        showEmpty();

        return view;
    }

    private void showEmpty() {
        boolean empty = treatments.isEmpty();
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the new list, so a view made later shows it too, and refreshes the list if it exists.
     */
    public void update(List<RetrofitTreatment> treatments) {
        this.treatments = treatments == null ? new ArrayList<RetrofitTreatment>() : treatments;
        if (adapter != null) {
            adapter.setNewData(this.treatments);
            adapter.notifyDataSetChanged();
            showEmpty();
        }
    }
}
