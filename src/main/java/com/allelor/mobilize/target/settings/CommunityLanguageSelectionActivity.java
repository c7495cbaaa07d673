/*
 * Lets the user choose which community languages are enabled. The ListView's multiple-choice
 * checked state is the only record of the selection. Rows are built from Enums.LANGUAGE_CODES,
 * each code paired with its Realm Language and drawable, and are pre-checked from the current
 * user's enabled languages. Each tap redraws the rows and shows the save item only while at least
 * one row is checked. Saving collects the checked codes in list order and sends them through
 * CommunityDispatcher; success closes the screen. The Realm instance opened in onCreate is closed
 * in onDestroy.
 */
package com.allelor.mobilize.target.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.Language;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.tutorial.CommunityLanguageTutorialActivity;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.CommunityDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class CommunityLanguageSelectionActivity extends AppCompatActivity implements ListView.OnItemClickListener {

	private Toolbar toolbar;
	private ListView listView;
	private CommunityLanguageSelectionAdapter adapter;
	private Realm realm;
	private ProgressBar progress;
	private User user;
	private MenuItem saveItem;

	/**
	 * Success finishes the activity with the spinner still visible. Failure hides the spinner and
	 * shows a generic error, leaving the checked rows as they were so save can be tried again.
	 */
	private TargetWebCallback<Object> updateUserLanguagesCallback = new TargetWebCallback<Object>() {
		@Override
		public void targetSuccess(Object v) {
			// close the screen
			CommunityLanguageSelectionActivity.this.finish();
		}

		@Override
		public void targetFailure(int code, @Nullable RetrofitError error) {
			// stop loading and show a snack
			CommunityLanguageSelectionActivity.this.progress.setVisibility(View.GONE);
			ViewUtils.makeSnackbar(listView, R.string.something_went_wrong).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_language_selection);

		// show tutorial
		if (!SharedPreferencesHandler.isTutorialCommunityLanguageShown()) {
			// The tutorial starts on top of this activity, which still finishes its own setup
			// below.
			Intent intent = new Intent(this, CommunityLanguageTutorialActivity.class);
			startActivity(intent);
		}

		// The realm must stay open while the activity lives, because user and each row's Language
		// are Realm objects read through it.
		realm = RealmHandler.getInstance(this);
		user = RealmHandler.getCurrentUser(realm);

		findViews();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		realm.close();
	}

	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		listView = (ListView) findViewById(R.id.listView);
		progress = (ProgressBar) findViewById(R.id.progress);
	}

	private void initViews() {
		// toolbar
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// list
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		List<LanguageItem> items = new ArrayList<>();
		// Rows follow the order of LANGUAGE_CODES. A list position therefore means the same
		// language here, in the adapter and in save.
		for (String language : Enums.LANGUAGE_CODES) {
			items.add(new LanguageItem(realm.where(Language.class).equalTo("languageCode", language).findFirst(), Enums.LANGUAGE_DRAWABLES.get(language)));
		}

		adapter = new CommunityLanguageSelectionAdapter(this, items, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// set the selected languages from the user
		for (int i = 0; i < items.size(); i++) {
			LanguageItem item = items.get(i);
			// Checked state is set after the adapter is attached. contains compares the user's
			// enabled Language objects with each row's Language.
			listView.setItemChecked(i, user.getEnabledLanguages().contains(item.getLanguage()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ListView has already flipped the tapped row's checked state. Notifying the adapter
		// redraws the rows so each CheckBox shows the new state.
		adapter.notifyDataSetChanged();
		updateSaveItemVisible();
	}

	private void updateSaveItemVisible() {
		// This can run before onCreateOptionsMenu has set saveItem, in which case it returns
		// early. onCreateOptionsMenu calls it again once the item exists.
		if (listView == null || adapter == null || saveItem == null) {
			return;
		}

		boolean oneSelected = false;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Positions never touched read as false. For example, with no language checked the
			// loop finds nothing and the save item is hidden.
			if (listView.getCheckedItemPositions().get(i)) {
				oneSelected = true;
				break;
			}
		}

		saveItem.setVisible(oneSelected);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.community_language_selection_menu, menu);
		saveItem = menu.findItem(R.id.save);
		updateSaveItemVisible();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				onBackPressed();
				break;

			case R.id.save:
				save();
				break;

			default:
				break;
		}

		// Home and save are handled here, then still passed to the superclass, whose result is
		// returned.
		return super.onOptionsItemSelected(item);
	}

	private void save() {
		// The save item is only visible while one or more rows are checked, so the list sent is
		// normally non-empty. The spinner stays up until a callback runs.
		progress.setVisibility(View.VISIBLE);

		List<String> selectedLanguages = new ArrayList<>();

		List<LanguageItem> items = adapter.getItems();
		for (int i = 0; i < items.size(); i++) {
			LanguageItem item = items.get(i);
			if (listView.getCheckedItemPositions().get(i)) {
				selectedLanguages.add(item.getLanguage().getLanguageCode());
			}
		}

		CommunityDispatcher.updateUserLanguages(selectedLanguages, this, updateUserLanguagesCallback);
	}
}
