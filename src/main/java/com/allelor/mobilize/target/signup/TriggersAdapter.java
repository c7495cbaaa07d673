/*
 * Shows a list of trigger ids as checkable rows and tracks which ids are checked, with the
 * "unknown" id standing in whenever nothing else is checked. Each row's holder remembers the
 * trigger id it was bound to, and a tap passes that id to triggerClicked. triggerClicked updates
 * the checked list and refreshes only the rows whose state changed. The "other" row, id 9, uses a
 * second layout with a text field whose contents are kept in otherText. getTriggers turns the
 * checked ids into request objects and attaches the other text only to id 9.
 */
package com.allelor.mobilize.target.signup;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTrigger;

import java.util.ArrayList;
import java.util.List;

public class TriggersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Ordered trigger ids shown as rows. A row's position is its index here, which is how
     * triggerClicked maps an id back to the row it must refresh.
     */
    private final List<Integer> triggers;
    private final RecyclerView recyclerView;

    private static final int NORMAL = 0;
    private static final int OTHER = 1;

    /**
     * Checked trigger ids in the order they were checked. The click logic never lets it become
     * empty, because it falls back to 8.
     */
    private List<Integer> checked = new ArrayList<>();
    /**
     * Last text typed in the "other" field, written by that field's watcher on each change.
     */
    public String otherText = "";

    public TriggersAdapter(List<Integer> triggers, RecyclerView recyclerView)
    {
        this.triggers = triggers;
        // trigger 8 is the "unknown" trigger, checked when nothing else is
        this.checked.add(8);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount()
    {
        return triggers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Chooses the layout from getItemViewType, so the "other" row always gets an
        // OtherViewHolder and the casts in onBindViewHolder hold.
        return viewType == NORMAL ? new NormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trigger_item, parent, false)) : new OtherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trigger_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final int triggerId = getItem(position);

        // Checkbox state is recomputed from checked on every bind, because a reused holder would
        // otherwise keep a previous row's state.
        if (getItemViewType(position) == NORMAL)
        {
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            normalViewHolder.textView.setText(Enums.TRIGGER_STRINGS.get(triggerId));
            normalViewHolder.imgIcon.setImageResource(Enums.TRIGGER_DRAWABLES.get(triggerId));
            normalViewHolder.checkbox.setChecked(checked.contains(triggerId));
            normalViewHolder.setTriggerId(triggerId);
        }
        else
        {
            OtherViewHolder otherViewHolder = (OtherViewHolder) holder;
            otherViewHolder.textView.setText(Enums.TRIGGER_STRINGS.get(triggerId));
            otherViewHolder.imgIcon.setImageResource(Enums.TRIGGER_DRAWABLES.get(triggerId));
            otherViewHolder.checkbox.setChecked(checked.contains(triggerId));
            // Setting the text fires the holder's own watcher, which writes the same value back
            // into otherText.
            otherViewHolder.editText.setText(otherText);
            // The text field shows only while "other" is checked, and hiding it does not clear
            // otherText.
            otherViewHolder.editText.setVisibility(checked.contains(triggerId) ? View.VISIBLE : View.GONE);
            // Stored so that a later tap reports this trigger, not the row the holder was first
            // created for.
            otherViewHolder.setTriggerId(triggerId);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // trigger 9 is the "other" trigger with a free text field
        return getItem(position) == 9 ? OTHER : NORMAL;
    }

    /**
     * Keeps the passed list itself, so later clicks change the caller's list in place, and an
     * empty list gets 8 added to it. Every row is rebound because any of them may differ.
     */
    public void setChecked(List<Integer> checked)
    {
        this.checked = checked;

        if (checked.isEmpty())
        {
            this.checked.add(8);
        }

        notifyDataSetChanged();
    }

    /**
     * Builds one request object per checked id, in checked order. For example, checked [3, 9] with
     * text "x" gives trigger 3, then trigger 9 carrying "x".
     */
    public List<RetrofitTrigger> getTriggers()
    {
        List<RetrofitTrigger> triggers = new ArrayList<>();
        for (int trigger : checked)
        {
            if (trigger == 9)
            {
                triggers.add(new RetrofitTrigger(trigger, getOtherText()));
            }
            else
            {
                triggers.add(new RetrofitTrigger(trigger));
            }

        }
        return triggers;
    }

    /**
     * Unknown (8) is never checked together with other ids. Tapping an already checked unknown
     * does nothing, and unchecking the last id checks unknown again. Example: with checked [8],
     * tapping 3 removes 8, adds 3 and refreshes both rows; tapping 3 again empties the list, so 8
     * returns.
     */
    private void triggerClicked(int triggerId)
    {
        boolean scrollToOther = false;
        boolean isUnknown = triggerId == 8;
        // Row positions to refresh afterwards, so only the affected rows rebind.
        List<Integer> changed = new ArrayList<>();
        if (checked.contains(triggerId))
        {
            if (!isUnknown)
            {
                // The index from indexOf is passed, since remove with a bare int removes by
                // position, not by value.
                checked.remove(checked.indexOf(triggerId));
                changed.add(triggers.indexOf(triggerId));

                if (checked.size() == 0)
                {
                    checked.add(8);
                    changed.add(triggers.indexOf(8));
                }
            }
        }
        else
        {
            if (isUnknown)
            {
                // Every currently checked row is recorded before the clear so that those rows are
                // redrawn unchecked.
                for (int trigger : checked)
                {
                    changed.add(triggers.indexOf(trigger));
                }
                checked.clear();
                checked.add(triggerId);
                changed.add(triggers.indexOf(triggerId));
            }
            else
            {
                if (checked.contains(8))
                {
                    checked.remove(checked.indexOf(8));
                    changed.add(triggers.indexOf(8));
                }
                checked.add(triggerId);
                changed.add(triggers.indexOf(triggerId));
                // Checking "other" reveals its text field, so its row is scrolled into view;
                // unchecking it does not scroll.
                if (triggerId == 9)
                {
                    scrollToOther = true;
                }
            }
        }

        if (scrollToOther)
        {
            recyclerView.smoothScrollToPosition(triggers.indexOf(triggerId));
        }

        for (int triggerPos : changed)
        {
            notifyItemChanged(triggerPos);
        }
    }

    private int getItem(int position)
    {
        return triggers.get(position);
    }

    public String getOtherText()
    {
        // Gives empty text whenever "other" is not checked, so text typed before unchecking is not
        // sent by getTriggers.
        return getChecked().contains(9) ? otherText : "";
    }

    public List<Integer> getChecked()
    {
        // Returns the live list, so changes the caller makes to it affect the adapter directly.
        return checked;
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView textView;
        public ImageView imgIcon;
        public CheckBox checkbox;

        private int triggerId;

        public NormalViewHolder(View itemView)
        {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            triggerClicked(triggerId);
        }

        public void setTriggerId(int triggerId)
        {
            this.triggerId = triggerId;
        }
    }

    public class OtherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TextWatcher
    {
        public TextView textView;
        public ImageView imgIcon;
        public CheckBox checkbox;
        public RelativeLayout lyTop;
        public EditText editText;
        private int triggerId;

        public OtherViewHolder(View itemView)
        {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            editText = (EditText) itemView.findViewById(R.id.editText);
            lyTop = (RelativeLayout) itemView.findViewById(R.id.lyTop);

            editText.addTextChangedListener(this);
            // Only the top part listens for taps, so touching the text field edits it instead of
            // toggling the trigger.
            lyTop.setOnClickListener(this);
        }

        public void setTriggerId(int triggerId)
        {
            this.triggerId = triggerId;
        }

        @Override
        public void onClick(View v)
        {
            triggerClicked(triggerId);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Updates the adapter's otherText on every keystroke, so the value is always current
            // without a separate save step.
            otherText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    }
}
