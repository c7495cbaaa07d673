/*
 * Reuses the connections rows to show a fixed list of users who liked something, with the given
 * user also standing in as the viewer whose follows set each toggle.
 */
package com.allelor.mobilize.target.profile;

import com.allelor.mobilize.target.realm.User;

import java.util.List;

public class LikesAdapter extends ConnectionsAdapter {

    public LikesAdapter(ConnectionsListener listener, User user, List<User> likes) {
        super(listener, user, user);
        items = likes;
    }

    @Override
    public void generateItemsList() {
        //Do nothing
    }
}
