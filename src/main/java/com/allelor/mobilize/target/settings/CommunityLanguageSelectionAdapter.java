/*
 * Supplies a fixed list of LanguageItem rows to a multiple-choice ListView. Each row shows the
 * language's drawable, its display name and a CheckBox. The adapter keeps no checked state of its
 * own: each CheckBox is copied from the ListView's checked positions when the row is drawn.
 */
package com.allelor.mobilize.target.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.ViewHolder;

import java.util.List;
import java.util.Locale;

public class CommunityLanguageSelectionAdapter extends BaseAdapter {

	private final Context context;
	private final ListView listView;
	private List<LanguageItem> items;

	public CommunityLanguageSelectionAdapter(Context context, List<LanguageItem> items, ListView listView) {
		super();
		this.listView = listView;
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public LanguageItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0. Checked state is tracked by position, not by id.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A row is inflated only when no recycled view is offered. On both paths
			// ViewHolder.get then finds the child views.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_basic_menu_item, parent, false);
		}

		ImageView imgIcon = ViewHolder.get(view, R.id.imgIcon);
		TextView tvContent = ViewHolder.get(view, R.id.tvContent);
		CheckBox checkBox = ViewHolder.get(view, R.id.checkbox);

		LanguageItem item = getItem(position);

		imgIcon.setImageResource(item.getLanguageDrawable());
		// getDisplayLanguage names the language in the device's default locale. For example, code
		// "fr" shows as "French" on an English device.
		tvContent.setText(new Locale(item.getLanguage().getLanguageCode()).getDisplayLanguage());
		// Reading the state from the ListView keeps a recycled row's box in step with its new
		// position.
		checkBox.setChecked(listView.getCheckedItemPositions().get(position));

		return view;
	}

	public List<LanguageItem> getItems() {
		return items;
	}
}
