/*
 * Shows a list of feedback questions, each row pairing a question with the text of its chosen
 * answer. Rows are recycled through ViewHolder lookups. Tapping a row or its answer opens a dialog
 * listing the options from the string array at the same position in feedBackOption. Picking an
 * option writes its index into the shared FeedbackItem and calls notifyDataSetChanged, so getView
 * redraws the row from that index. The answers stay readable from the caller's FeedbackItem array
 * after the dialogs close, since the adapter writes into those same objects.
 */
package com.allelor.mobilize.target.feedback;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.ViewHolder;

public class FeedbackAdapter extends BaseAdapter {

    /**
     * Position i uses the i-th string array both for the dialog choices and for the answer shown,
     * so the adapter can hold at most five items and their order must match these arrays.
     */
    private int [] feedBackOption = {R.array.feedback_options_0,
                                    R.array.feedback_options_1,
                                    R.array.feedback_options_2,
                                    R.array.feedback_options_3,
                                    R.array.feedback_options_4};
    private final FeedbackItem[] items;

    public FeedbackAdapter(FeedbackItem[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public FeedbackItem getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final RelativeLayout lyMain;
        TextView tvAnswer;
        TextView tvQuestion;
        boolean newView = false;

        if(view==null) {
            view =  LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.feedback_item, viewGroup, false);
            newView = true;
        }
        lyMain = ViewHolder.get(view, R.id.lyMain);
        tvAnswer = ViewHolder.get(view , R.id.tvAnswer);
        tvQuestion = ViewHolder.get(view , R.id.tvQuestion);

        final FeedbackItem item = getItem(position);

        if(newView) {
            ArrayAdapter.createFromResource(viewGroup.getContext(), feedBackOption[position],
                    android.R.layout.simple_spinner_item)
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        // A new listener is made on each bind and captures this row's item and position, so a
        // recycled view never keeps an earlier row's target.
        MainClickListener listener = new MainClickListener(item, position );

        lyMain.setOnClickListener(listener);
        tvAnswer.setOnClickListener(listener);


        // -1 is FeedbackItem's unanswered marker. Any other value is an index into the row's
        // array, e.g. choice 2 shows the third string.
        if(item.answerChoice==-1){
            tvAnswer.setText("");
        }
        else {
            tvAnswer.setText( viewGroup.getContext().getResources()
                    .getStringArray(feedBackOption[position])[item.answerChoice]);
        }
        tvQuestion.setText(item.question);
        return view;
    }


    private class MainClickListener implements View.OnClickListener, DialogInterface.OnClickListener{
        private FeedbackItem item;
        private int position;

        public MainClickListener(FeedbackItem item , int position){
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
            alertDialogBuilder.setItems(feedBackOption[position],this);
            alertDialogBuilder.show();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the zero-based index of the tapped dialog entry, the same index getView
            // uses to look up the answer text.
            item.answerChoice = which;
            notifyDataSetChanged();
        }
    }


}
