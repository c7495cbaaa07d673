/*
 * Shows a list of trigger ids through a MyStoryTriggersAdapter. The ids and the free text come
 * from the arguments Bundle in onCreate, and update can replace them later. The adapter only
 * exists once onCreateView has run. Before then, update just stores the values, and onCreateView
 * builds the adapter from them. After that, update also pushes the values into the live adapter.
 */
package com.allelor.mobilize.target.signup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.allelor.mobilize.target.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Page listing the story's triggers, each with its icon and label; trigger 9 shows the user's own
 * text.
 */
public class MyStoryTriggersFragment extends Fragment {

    private static final String TRIGGERS = "triggers";
    private static final String OTHER_TEXT = "otherText";

    /**
     * Starts empty, so onCreateView always has a list to give the adapter, even when no arguments
     * arrive.
     */
    private List<Integer> triggers = new ArrayList<>();
    private String otherText;

    private ListView listView;
    private MyStoryTriggersAdapter adapter;

    public MyStoryTriggersFragment() {
        // Required empty public constructor
    }

    /**
     * The values go through the arguments Bundle so they survive the system recreating the
     * fragment.
     */
    public static MyStoryTriggersFragment newInstance(ArrayList<Integer> triggers, String otherText) {
        MyStoryTriggersFragment fragment = new MyStoryTriggersFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList(TRIGGERS, triggers);
        args.putString(OTHER_TEXT, otherText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are used only when the list key holds a list; otherwise the empty list and
        // a null otherText are kept, even if a text was passed.
        if (getArguments() != null && getArguments().getIntegerArrayList(TRIGGERS) != null) {
            triggers = getArguments().getIntegerArrayList(TRIGGERS);
            otherText = getArguments().getString(OTHER_TEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_story_triggers, container, false);
        listView = (ListView) view.findViewById(R.id.listView);

        adapter = new MyStoryTriggersAdapter(triggers, otherText);
        listView.setAdapter(adapter);

        return view;
    }

    /**
     * Stores the new values, so a view made later shows them too, and refreshes the list if it
     * exists.
     */
    public void update(List<Integer> triggers, String otherText) {
        // A null list becomes an empty one, so neither the adapter nor a later onCreateView is
        // ever handed null from here.
        this.triggers = triggers == null ? new ArrayList<Integer>() : triggers;
        this.otherText = otherText;
        // Null until onCreateView has run; until then the stored fields alone carry the new
        // values.
        if (adapter != null) {
            adapter.setNewData(this.triggers, otherText);
        }
    }
}
