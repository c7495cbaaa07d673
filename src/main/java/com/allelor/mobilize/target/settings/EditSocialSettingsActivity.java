/*
 * Edits the user's social privacy switches. A SwitchAdapter is built from the current user's Realm
 * SocialSettings, with one row for a physician and four for other users. If no settings exist yet,
 * they are fetched first through UserDispatcher. On success the adapter is built from what is then
 * stored; on failure, default settings are written locally first. Toggling a row marks the screen
 * changed and shows the save item. Saving sends every value in a SocialSettingsHolder and, on
 * success, writes them to Realm in one transaction. The realm opened in onCreate is shared by all
 * the callbacks.
 */
package com.allelor.mobilize.target.settings;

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
import android.widget.RelativeLayout;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.SocialSettings;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.SocialSettingsHolder;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SwitchAdapter;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.UserDispatcher;
import com.allelor.mobilize.target.webservices.retrofitobjects.SocialResponse;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;

import java.util.Date;

import retrofit.RetrofitError;

public class EditSocialSettingsActivity extends AppCompatActivity implements ListView.OnItemClickListener, TargetWebCallback<SocialResponse> {

	private Realm realm;
	private User user;
	private ListView listView;
	private SwitchAdapter adapter;
	private Menu menu;
	private ProgressBar loading;
	private RelativeLayout rootView;
	private Toolbar toolbar;
	/**
	 * Any toggle sets this, and a successful save does not reset it. Until it is true, save does
	 * nothing.
	 */
	private boolean changed;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_social_settings);

		realm = RealmHandler.getInstance(this);
		user = RealmHandler.getCurrentUser(realm);

		findViews();
		initViews();

		/**
		 * Tag Manager
		 * Log the start of the activity
		 */
		DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
		mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Edit Social Settings"));
	}

	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		listView = (ListView) findViewById(R.id.listView);
		loading = (ProgressBar) findViewById(R.id.loading);
		rootView = (RelativeLayout) findViewById(R.id.rootView);
	}

	private void initViews() {
		// set content
		if (user.getSocialSettings() == null) {
			showLoading(true);
			// The adapter is still null on this path, so the setAdapter below leaves the list
			// empty. targetSuccess or targetFailure installs an adapter later.
			UserDispatcher.getSocialSettings(this, this);
		} else {
			initAdapter();
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// toolbar
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void initAdapter() {
		// set content
		if (user.isPhysician()) {
			adapter = new SwitchAdapter(
					new Integer[] {
							R.string.social_settings_allow_follow,
					},
					new Boolean[] {
							user.getSocialSettings().isAllowPeopleToFollowMe(),
					}
			);
		} else {
			Boolean[] checked = new Boolean[7];
			SocialSettings settings = user.getSocialSettings();
			checked[0] = settings.isShareControlTest();
			checked[1] = settings.isShareMyStory();
			checked[2] = settings.isAllowPeopleToFollowMe();
			checked[3] = settings.isSuggestPeopleToFollowMe();
			adapter = new SwitchAdapter(
					new Integer[] {
							R.string.social_settings_share_control,
							R.string.social_settings_share_story,
							R.string.social_settings_allow_follow,
							R.string.social_settings_suggest_users,
					},
					checked
			);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.toggle(position);

		// Item 0 of the stored menu is the one onCreateOptionsMenu hid. The first toggle reveals
		// it.
		menu.getItem(0).setVisible(true);
		changed = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save_menu, menu);
		// The menu is kept so that later toggles and a successful save can show or hide this item.
		menu.getItem(0).setVisible(false);

		this.menu = menu;
		return true;
	}

	private void save() {
		// If nothing was toggled since the screen opened, a save tap does nothing.
		if (changed) {
			final SocialSettingsHolder holder = new SocialSettingsHolder();

			if (user.isPhysician()) {
				// Physicians only have the allow-follow row, so the other three flags are sent as
				// false.
				holder.allowPeopleToFollowMe = adapter.checked[0];
				holder.shareControlTests = false;
				holder.shareMyStory = false;
				holder.suggestPeopleToFollow = false;
			} else {
				holder.shareControlTests = adapter.checked[0];
				holder.shareMyStory = adapter.checked[1];
				holder.allowPeopleToFollowMe = adapter.checked[2];
				holder.suggestPeopleToFollow = adapter.checked[3];
			}

			showLoading(true);
			UserDispatcher.updateSocialSettings(this, holder, new TargetWebCallback<Object>() {
				@Override
				public void targetSuccess(Object v) {

					// The user is read again inside the transaction. A SocialSettings object is
					// created if there is none, so the stored values match what was just sent.
					realm.beginTransaction();
					User user = RealmHandler.getCurrentUser(realm);

					SocialSettings settings = user.getSocialSettings();
					if (settings == null) {
						settings = realm.createObject(SocialSettings.class);
					}

					settings.setUpdatedAt(new Date());
					settings.setAllowPeopleToFollowMe(holder.allowPeopleToFollowMe);
					settings.setShareControlTest(holder.shareControlTests);
					settings.setShareMyStory(holder.shareMyStory);
					settings.setSuggestPeopleToFollowMe(holder.suggestPeopleToFollow);

					user.setSocialSettings(settings);

					realm.commitTransaction();

					showLoading(false);
					// Hides the save item again, but changed stays true.
					EditSocialSettingsActivity.this.menu.getItem(0).setVisible(false);
				}

				@Override
				public void targetFailure(int code, @Nullable RetrofitError error) {
					showLoading(false);
					// Any failure shows the offline message. The toggles stay in the adapter, so
					// save can be tapped again.
					ViewUtils.makeSnackbar(rootView, R.string.offline_error).show();
				}
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				finish();
				break;

			case R.id.btnSave:
				save();
				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void showLoading(boolean show) {
		loading.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public boolean isLoading() {
		// The spinner's visibility doubles as the loading flag.
		return loading.getVisibility() == View.VISIBLE;
	}

	@Override
	public void targetSuccess(SocialResponse socialResult) {
		// initAdapter reads user.getSocialSettings() from Realm, not socialResult. The rows
		// therefore show whatever the fetch left stored.
		initAdapter();
		listView.setAdapter(adapter);
		showLoading(false);
	}

	@Override
	public void targetFailure(int code, @Nullable RetrofitError error) {

		// When the fetch fails, defaults are created and stored locally so the screen can still
		// open. Physicians get allow-follow only; other users get every flag on.
		if (user != null) {
			realm.beginTransaction();

			SocialSettings settings = realm.createObject(SocialSettings.class);
			settings.setUpdatedAt(new Date());
			if (user.isPhysician()) {
				settings.setAllowPeopleToFollowMe(true);
				settings.setShareControlTest(false);
				settings.setSuggestPeopleToFollowMe(false);
				settings.setShareMyStory(false);
				settings.setShareMyAchievements(false);
				settings.setShareMyGoals(false);
				settings.setShareToSocialMedia(false);

			} else {
				settings.setAllowPeopleToFollowMe(true);
				settings.setShareControlTest(true);
				settings.setSuggestPeopleToFollowMe(true);
				settings.setShareMyStory(true);
				settings.setShareMyAchievements(true);
				settings.setShareMyGoals(true);
				settings.setShareToSocialMedia(true);
			}

			user.setSocialSettings(settings);

			realm.commitTransaction();
		}

		initAdapter();
		listView.setAdapter(adapter);
		showLoading(false);
	}
}
