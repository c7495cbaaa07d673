/*
 * Binds a list of RetrofitTreatment objects to editable cards in a RecyclerView and writes every
 * edit straight into the bound object. Each TreatmentViewHolder keeps a reference to its current
 * treatment, and its text watchers, its satisfaction seek bar and its amount and frequency choice
 * dialogs update that object as the user acts. Adding, deleting or replacing the list reports the
 * list to the ListUpdateListener. The list passed to setTreatments is kept as it is, so
 * getTreatments returns that same object with all edits applied, and isComplete and
 * getFirstIncompleteItemPosition check its entries in order.
 */
package com.allelor.mobilize.target.signup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;

import java.util.ArrayList;
import java.util.List;

public class TreatmentsAdapter extends RecyclerView.Adapter<TreatmentsAdapter.TreatmentViewHolder> {
    private static final String TAG = TreatmentsAdapter.class.getSimpleName();
    private List<RetrofitTreatment> items = new ArrayList<>();
    /**
     * Told of every add, delete and setTreatments; TreatmentActivity uses it to switch to the
     * empty-state view.
     */
    private final ListUpdateListener listener;

    public TreatmentsAdapter(ListUpdateListener listener) {
        super();

        this.listener = listener;
    }

    public void addRetrofitTreatment(RetrofitTreatment treatment) {
        items.add(treatment);
        notifyDataSetChanged();
        notifyListUpdated();
    }

    private void notifyListUpdated() {
        listener.listUpdated(items);
    }

    /**
     * Returns the live list, not a copy, so whoever stores it stores the edited objects.
     */
    public List<RetrofitTreatment> getTreatments() {
        return items;
    }

    @Override
    public TreatmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TreatmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.treatment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TreatmentViewHolder holder, int position) {
        RetrofitTreatment treatment = items.get(position);
        holder.setTreatment(treatment);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Gives the 1-based number of a treatment among the items of its own kind, counting same-type
     * entries up to and including it and matching the treatment by identity. For example, in
     * [injection, cream, injection] the last entry counts 1, skips the cream, counts 2 and stops,
     * so it is injection number 2. A treatment that is not in the list yields the total of its
     * kind.
     */
    public int getTypeLocation(RetrofitTreatment treatment) {
        int count = 0;
        for (RetrofitTreatment item : items) {
            if (item.getTreatmentType() == treatment.getTreatmentType()) {
                count++;
            }
            // The type check comes before this identity check, so the treatment itself is counted.
            if (item == treatment) {
                break;
            }
        }
        return count;
    }

    /**
     * Set the treatments for the adapter
     */
    public void setTreatments(List<RetrofitTreatment> treatments) {
        // No RecyclerView notification happens here; callers must call notifyDataSetChanged, as
        // TreatmentActivity does.
        items = treatments;
        notifyListUpdated();
    }

    public boolean isComplete() {
        // An empty list has nothing to fail, so it counts as complete.
        for (RetrofitTreatment treatment : items) {
            if (!treatment.isComplete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return the position of the first incomplete list item, or -1 if none
     */
    public int getFirstIncompleteItemPosition() {
        // Walks in the same order as isComplete, so whenever isComplete is false this returns a
        // real position.
        for (int i = 0; i < items.size(); i++) {
            RetrofitTreatment treatment = items.get(i);
            if (!treatment.isComplete()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Receives the adapter's own list after each change, not a copy.
     */
    public interface ListUpdateListener {
        void listUpdated(List<RetrofitTreatment> treatments);
    }

    /**
     * Non-static, so it can reach items, getTypeLocation and the adapter's notify methods. All
     * listeners are attached once in the constructor and act on whatever the treatment field holds
     * at that moment, which setTreatment replaces on each bind.
     */
    public class TreatmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView imgTypeIcon;
        public final ImageView imgDelete;
        public final TextView tvTitle;
        public final TextView tvName;
        public final EditText etName;
        public final TextView tvFrequency;
        private final EditText etFrequencyOther;
        private final LinearLayout llFrequency;
        private final LinearLayout llFrequencyOther;
        private final LinearLayout lyName;
        private final LinearLayout llAmount;
        private final TextView tvAmount;
        private final SeekBar sbSatisfied;

        /**
         * Replaced on each bind; every watcher and dialog listener writes into this object, so it
         * must be set before any of them fire.
         */
        public RetrofitTreatment treatment;
        /**
         * True while the treatment has no satisfaction (-1); while it is set, progress changes are
         * not stored, so showing progress 0 does not overwrite the unset value.
         */
        private boolean shouldHideSatisfactionThumb;


        public TreatmentViewHolder(View itemView) {
            super(itemView);

            imgTypeIcon = (ImageView) itemView.findViewById(R.id.imgTypeIcon);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            etName = (EditText) itemView.findViewById(R.id.etName);
            tvFrequency = (TextView) itemView.findViewById(R.id.tvFrequency);
            etFrequencyOther = (EditText) itemView.findViewById(R.id.etFrequencyOther);
            llFrequency = (LinearLayout) itemView.findViewById(R.id.llFrequency);
            llFrequencyOther = (LinearLayout) itemView.findViewById(R.id.llFrequencyOther);
            lyName = (LinearLayout) itemView.findViewById(R.id.lyName);
            llAmount = (LinearLayout) itemView.findViewById(R.id.llAmount);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            sbSatisfied = (SeekBar) itemView.findViewById(R.id.sbSatisfied);
            etName.addTextChangedListener(treatmentNameListener);
            etFrequencyOther.addTextChangedListener(frequencyOtherListener);

            imgDelete.setOnClickListener(this);
            llFrequency.setOnClickListener(this);
            lyName.setOnClickListener(this);
            llAmount.setOnClickListener(this);
            sbSatisfied.setOnSeekBarChangeListener(satisfiedListener);

            // No padding; the thumb stays hidden until a satisfaction is chosen
            sbSatisfied.setPadding(0, 0, 0, 0);
            // mutate() gives this seek bar its own thumb drawable, so the alpha change does not
            // reach other drawables that share its state.
            sbSatisfied.getThumb().mutate().setAlpha(0);
        }

        public void setTreatment(RetrofitTreatment treatment) {
            // Assigned before the setText calls below, because those fire the text watchers, which
            // write the shown text back into treatment; if it were assigned later, the new text
            // would go into the previously bound treatment.
            this.treatment = treatment;
            Context context = tvTitle.getContext();
            Resources resources = context.getResources();

            // Example: for the second injection in the list, treatmentNumber is 2; it picks the
            // plural form and also fills the format argument, and the result is upper-cased.
            int treatmentNumber = getTypeLocation(treatment);
            tvTitle.setText(resources.getQuantityString(Enums.TREATMENT_QUANTITY_STRINGS.get(treatment.getTreatmentType()), treatmentNumber, treatmentNumber).toUpperCase());
            imgTypeIcon.setImageResource(Enums.TREATMENT_USAGE_DRAWABLES.get(treatment.getTreatmentType()));
            tvName.setText(Enums.TREATMENT_NAME_STRINGS.get(treatment.getTreatmentType()));

            etName.setText(treatment.getName());

            setAmount(treatment);
            setFrequency(treatment);
            etFrequencyOther.setText(treatment.getFrequencySpecification());

            // Set before setSatisfaction, because its setProgress fires onProgressChanged, which
            // stores progress only while this flag is false; a satisfaction of -1 therefore stays
            // -1 while the bar shows 0.
            shouldHideSatisfactionThumb = treatment.getSatisfaction() == -1;
            sbSatisfied.getThumb().mutate().setAlpha(shouldHideSatisfactionThumb ? 0 : 255);
            setSatisfaction(treatment);
        }

        private void setAmount(RetrofitTreatment treatment) {
            int amount = treatment.getAmount();
            // -1 means no amount was chosen, and the field is left blank.
            if (amount != -1) {
                tvAmount.setText(String.valueOf(amount));
            } else {
                tvAmount.setText(null);
            }
        }

        private void setFrequency(RetrofitTreatment treatment) {
            int frequency = treatment.getFrequency();
            // -1 means no frequency yet: blank label, amount row shown, specification row hidden.
            if (frequency != -1) {
                tvFrequency.setText(Enums.TREATMENT_FREQUENCY_STRINGS.get(frequency));
                // Other hides the amount and shows the free-text specification; As needed hides
                // both; every other frequency shows the amount.
                if (frequency == Enums.FREQUENCY_OTHER) {
                    llAmount.setVisibility(View.GONE);
                    llFrequencyOther.setVisibility(View.VISIBLE);
                } else if (frequency == Enums.FREQUENCY_AS_NEEDED){
                    llAmount.setVisibility(View.GONE);
                    llFrequencyOther.setVisibility(View.GONE);
                } else {
                    llFrequencyOther.setVisibility(View.GONE);
                    llAmount.setVisibility(View.VISIBLE);
                }
            } else {
                tvFrequency.setText(null);
                llAmount.setVisibility(View.VISIBLE);
                llFrequencyOther.setVisibility(View.GONE);
            }
        }

        private void setSatisfaction(RetrofitTreatment treatment) {
            int satisfaction = treatment.getSatisfaction();
            if (satisfaction != -1) {
                sbSatisfied.setProgress(satisfaction);
            } else {
                sbSatisfied.setProgress(0);
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (v == imgDelete) {
                // List.remove(Object) matches with equals and drops the first match. The full
                // refresh also renumbers later cards of the same kind, since their titles come
                // from getTypeLocation; the listener then sees the shorter list and switches to
                // the empty view when it is empty.
                items.remove(treatment);
                notifyDataSetChanged();
                notifyListUpdated();
            } else if (v == llFrequency) {
                Context viewContext = v.getContext();
                // The choices run Daily, Weekly, Monthly, As needed, Other, and frequencyListener
                // stores the tapped index directly as the frequency. This is only right when those
                // Enums constants equal their index in this array.
                ViewUtils.getMultiChoice(viewContext, new String[]{
                        viewContext.getString(Enums.TREATMENT_FREQUENCY_STRINGS.get(Enums.FREQUENCY_DAILY)),
                        viewContext.getString(Enums.TREATMENT_FREQUENCY_STRINGS.get(Enums.FREQUENCY_WEEKLY)),
                        viewContext.getString(Enums.TREATMENT_FREQUENCY_STRINGS.get(Enums.FREQUENCY_MONTHLY)),
                        viewContext.getString(Enums.TREATMENT_FREQUENCY_STRINGS.get(Enums.FREQUENCY_AS_NEEDED)),
                        viewContext.getString(Enums.TREATMENT_FREQUENCY_STRINGS.get(Enums.FREQUENCY_OTHER))
                }, viewContext.getString(R.string.frequency), frequencyListener).show();
            } else if (v == lyName) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping anywhere on the name row asks for the keyboard for etName; SHOW_IMPLICIT
                // marks the request as one the user did not make explicitly.
                imm.showSoftInput(etName, InputMethodManager.SHOW_IMPLICIT);
            } else if (v == llAmount) {
                Context viewContext = v.getContext();
                ViewUtils.getMultiChoice(viewContext, new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}, viewContext.getString(R.string.amount), amountListener).show();
            }
        }

        private SeekBar.OnSeekBarChangeListener satisfiedListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so programmatic setProgress calls also store their
                // value once the flag is cleared.
                if (!shouldHideSatisfactionThumb) {
                    treatment.setSatisfaction(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The first touch on a bar with no satisfaction shows the thumb and clears the
                // flag, so the progress the user then sets is stored.
                if (shouldHideSatisfactionThumb) {
                    shouldHideSatisfactionThumb = false;
                    seekBar.getThumb().mutate().setAlpha(255);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        private TextWatcher frequencyOtherListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs when setTreatment fills the field, writing the shown text back into
                // the treatment just bound.
                treatment.setFrequencySpecification(s.toString());
            }
        };
        private TextWatcher treatmentNameListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit and on the setText in setTreatment, so the treatment holds
                // the field's current text.
                treatment.setName(s.toString());
            }
        };
        private DialogInterface.OnClickListener amountListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Amount starts at 1, and list is 0-based
                treatment.setAmount(which + 1);
                // For example, the "4" row has which = 3, stores 4 and shows 4.
                tvAmount.setText(String.valueOf(treatment.getAmount()));
            }
        };
        private DialogInterface.OnClickListener frequencyListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Context context = tvTitle.getContext();
                // which serves both as the index into TREATMENT_FREQUENCY_STRINGS and as the
                // stored frequency, matching the order of the dialog built in onClick.
                tvFrequency.setText(context.getString(Enums.TREATMENT_FREQUENCY_STRINGS.get(which)));
                treatment.setFrequency(which);

                if (which == Enums.FREQUENCY_OTHER) {
                    // Other and As needed hide the amount row and set the amount to 1.
                    treatment.setAmount(1);
                    llAmount.setVisibility(View.GONE);
                    llFrequencyOther.setVisibility(View.VISIBLE);
                } else if (which == Enums.FREQUENCY_AS_NEEDED){
                    treatment.setAmount(1);
                    llAmount.setVisibility(View.GONE);
                    llFrequencyOther.setVisibility(View.GONE);
                } else {
                    llFrequencyOther.setVisibility(View.GONE);
                    // The row shows the stored amount, which Other or As needed may have reset.
                    setAmount(treatment);
                    llAmount.setVisibility(View.VISIBLE);
                }
            }
        };
    }
}
