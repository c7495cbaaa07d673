/*
 * Shows clinics as list rows, each with its clinic name and a distance label. getView reads the
 * clinic from the list passed to the constructor, converts its distance to kilometres or, on
 * English locales, miles, and chooses the plural form. A single flag, changed through
 * setShowDistance, decides whether every row shows or hides the distance.
 */
package com.allelor.mobilize.target.docfinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.ViewHolder;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitDoctor;

import java.util.List;

public class DocFinderAdapter extends BaseAdapter {

    private List<RetrofitDoctor> doctors;
    private boolean showDistance = true;

    public DocFinderAdapter(List<RetrofitDoctor> doctors) {
        this.doctors = doctors;
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public RetrofitDoctor getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses convertView when the list hands one back and inflates a new row only when it is null,
     * so the ViewHolder lookups below run on a recycled or a fresh row alike.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.doc_finder_item, parent, false);
        }

        TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
        TextView tvDistance = ViewHolder.get(convertView, R.id.tvDistance);

        RetrofitDoctor retrofitDoctor = getItem(position);

        // The raw distance is divided by 1000, so 2500 becomes 2.5, and an English locale then
        // scales it by 0.621 to 1.5525.
        float distance = retrofitDoctor.getDistance() / 1000f;

        // English locale shows miles instead of kilometres
        if (parent.getContext().getResources().getConfiguration().locale.getLanguage().equals("en")) {
            distance = distance * 0.621f;
        }
        tvTitle.setText(retrofitDoctor.getClinicName());

        // The plural quantity is 1 only when the converted value is exactly 1.0, so 1.5525 and
        // 0.997 both take the quantity-2 form.
        tvDistance.setText(parent.getContext().getResources().getQuantityString(R.plurals.m_away,
                distance == 1.0f ? 1 : 2, distance));
        // The visibility is set on every bind, so recycled rows follow the current flag.
        tvDistance.setVisibility(showDistance ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }
}
