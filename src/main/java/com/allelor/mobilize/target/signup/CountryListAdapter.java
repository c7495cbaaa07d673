/*
 * Lists country codes by their display names and filters them with a case-insensitive substring
 * match on those names. It keeps the full list and a filtered copy, and every adapter method reads
 * the filtered one.
 */
package com.allelor.mobilize.target.signup;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CountryListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's own list, so later changes to that list
     * affect filtering.
     */
    private List<String> countries = new ArrayList<>();
    private List<String> filteredCountries = new ArrayList<>();

    private final Context context;

    public CountryListAdapter(Context context, List<String> countries) {
        this.countries = countries;
        // Starts unfiltered, holding every country.
        this.filteredCountries.addAll(countries);
        this.context = context;
    }

    @Override
    public int getCount() {
        return filteredCountries.size();
    }

    @Override
    public String getItem(int position) {
        return filteredCountries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_line_item, parent, false);

        TextView textView = ViewHolder.get(view, R.id.textView);
        textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.country_green));

        String countryCode = getItem(position);
        // Items are codes; COUNTRY_STRINGS maps each code to a string resource id that setText
        // resolves.
        textView.setText(Enums.COUNTRY_STRINGS.get(countryCode));

        return view;
    }

    /**
     * Rebuilds the filtered list from scratch; an empty filter matches every name, and "an"
     * matches any name containing "an" in any case.
     */
    public void filter(String filter){
        filteredCountries.clear();

        for( String country : countries ){

            if( context.getString(Enums.COUNTRY_STRINGS.get(country)).toLowerCase().contains(filter.toLowerCase()))
                filteredCountries.add(country);

        }

        // Without this the list would keep showing the old rows.
        notifyDataSetChanged();
    }
}
