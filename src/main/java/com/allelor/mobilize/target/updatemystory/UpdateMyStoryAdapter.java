/*
 * Turns a list of section numbers into text rows. Each number picks its title from SECTION_STRINGS
 * and also serves as the row id. A click handler can therefore read the section straight from the
 * id, whatever the order or length of the list.
 */
package com.allelor.mobilize.target.updatemystory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.ViewHolder;

import java.util.List;

/**
 * Rows of the update-my-story menu. Each item is a story section: 0 triggers, 1 treatment, 2 last
 * doctor visit, 3 symptoms, shown by the same titles as the My Story tabs.
 */
public class UpdateMyStoryAdapter extends BaseAdapter {

    /**
     * Indexed by section number, so the order must stay triggers, treatment, last visit, symptoms.
     * A number outside 0 to 3 makes getView throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] SECTION_STRINGS = new int[]{R.string.triggers, R.string.treatment, R.string.last_visit,
            R.string.symptoms};

    private final List<Integer> sections;

    public UpdateMyStoryAdapter(List<Integer> sections) {
        this.sections = sections;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Integer getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the section number, not the position. For example, the list [3, 0] gives id 3
        // at position 0 and id 0 at position 1.
        return getItem(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is; only its text is replaced below.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_my_story_item, parent, false);
        }

        TextView textView = ViewHolder.get(view, R.id.textView);
        textView.setText(SECTION_STRINGS[getItem(position)]);

        return view;
    }
}
