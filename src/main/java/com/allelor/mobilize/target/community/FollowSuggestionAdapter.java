/*
 * Pages through suggested users, building one FollowSuggestionFragment from each suggestion's id,
 * capped at ten. The list is held by reference, so getCount reads its current size each time.
 */
package com.allelor.mobilize.target.community;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.allelor.mobilize.target.realm.SuggestedUser;

import io.realm.RealmList;

public class FollowSuggestionAdapter extends FragmentStatePagerAdapter {

    private RealmList<SuggestedUser> suggestions;

    public FollowSuggestionAdapter(FragmentManager fm, RealmList<SuggestedUser> suggestions) {
        super(fm);
        this.suggestions = suggestions;
    }

    @Override
    public FollowSuggestionFragment getItem(int position) {
        return FollowSuggestionFragment.newInstance(suggestions.get(position).getId());
    }

    @Override
    public int getCount() {
        return Math.min(suggestions.size(), 10);
    }
}
