/*
 * Builds the settings menu, whose rows depend on whether the current user is a physician, and maps
 * taps on list positions to settings screens. A Realm instance is opened in onAttach and the
 * current user is read from it; the instance is held until onDestroy closes it. onCreateView opens
 * the settings tutorial on top when it has not been shown, then fills the list. initViews and
 * onItemClick must agree on row order: physicians get four rows (details, password, language,
 * social) and others get three (personal info, language, social).
 */
package com.allelor.mobilize.target.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.tutorial.SettingsTutorialActivity;
import com.allelor.mobilize.target.utils.BasicMenuAdapter;
import com.allelor.mobilize.target.utils.BasicMenuItem;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment implements AdapterView.OnItemClickListener
{
    private ListView listView;

    private Realm realm;
    private User currentUser;
    private BasicMenuAdapter adapter;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Opened in onAttach so currentUser is ready before onCreateView and onItemClick use it.
        realm = RealmHandler.getInstance(context);
        currentUser = RealmHandler.getCurrentUser(realm);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate( R.layout.fragment_settings, container, false );

        // The tutorial is launched each time the view is created while the shown flag is still
        // false.
        if( ! SharedPreferencesHandler.isTutorialSettingsShown() ) {
            Intent intent = new Intent(getContext(), SettingsTutorialActivity.class);
            startActivity(intent);
        }

        findViews(view);
        initViews();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onAttach; currentUser comes from it, so it must not be used
        // after this point.
        realm.close();
    }

    private void findViews( View view )
    {
        listView = (ListView) view.findViewById( R.id.listView );
    }

    private void initViews()
    {
        List<BasicMenuItem> items = new ArrayList<BasicMenuItem>();

        // The order of these add calls fixes the positions that onItemClick switches on; adding or
        // reordering a row means changing both.
        if ( currentUser.isPhysician() ) {
            items.add(new BasicMenuItem(R.drawable.settings_personal_info, R.string.physician_settings_edit_practice_details));
            items.add(new BasicMenuItem(R.drawable.lock_icon_gray, R.string.change_password));
            items.add(new BasicMenuItem(R.drawable.settings_language, R.string.settings_language));
            items.add(new BasicMenuItem(R.drawable.settings_social_settings, R.string.settings_social_settings));
        } else {
            items.add(new BasicMenuItem(R.drawable.settings_personal_info, R.string.settings_personal_info));
            items.add(new BasicMenuItem(R.drawable.settings_language, R.string.settings_language));
            items.add(new BasicMenuItem(R.drawable.settings_social_settings, R.string.settings_social_settings));
        }

        adapter = new BasicMenuAdapter( items );
        listView.setAdapter( adapter );
        listView.setOnItemClickListener( this );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Stays null for any position with no target, so nothing is started for it.
        Intent intent = null;

        switch( position ) {
            case 0:
                // Position 0 is the details row for both user types, only the target screen
                // differs.
                intent = new Intent( getContext(), currentUser.isPhysician() ? PhysicianEditDetailsActivity.class : PersonalInformationActivity.class);
                break;
            // Position 1 is change password for physicians but language for others, since the
            // non-physician list has no password row and is shifted by one.
            case 1:
            	if ( currentUser.isPhysician() ) {
            		intent = new Intent( getContext(), ChangePasswordActivity.class );
            		intent.putExtra( ChangePasswordActivity.KEY_TYPE, ChangePasswordActivity.TYPE_PHYSICIAN );
            	} else {
            		intent = new Intent( getContext(), CommunityLanguageSelectionActivity.class );
            	}
                break;
            case 2:
            	if ( currentUser.isPhysician() ) {
            		intent = new Intent( getContext(), CommunityLanguageSelectionActivity.class );
            	} else {
            		intent = new Intent( getContext(), EditSocialSettingsActivity.class );
            	}
                break;
            // Only physicians have a fourth row; for others the check leaves intent null.
            case 3:
            	if ( currentUser.isPhysician() ) {
            		intent = new Intent( getContext(), EditSocialSettingsActivity.class );
            	}
                break;
        }

        if( intent != null ) {
            startActivity(intent);
        }
    }
}
