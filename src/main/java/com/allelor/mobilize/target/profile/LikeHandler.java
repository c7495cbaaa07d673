/*
 * Sends a like or unlike for a post and, once the server accepts it, adds or removes the given
 * user in the post's likes inside the caller's Realm. The listener hears processing before each
 * request and processed after it ends, on success or failure, so a screen can lock the post's
 * control meanwhile. The caller owns the Realm and the user, and the Realm must still be open when
 * a success arrives.
 */
package com.allelor.mobilize.target.profile;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.webservices.CommunityDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;

import io.realm.Realm;

import retrofit.RetrofitError;

public class LikeHandler {

    private LikeListener listener;
    private Realm realm;
    private User user;

    private final Context context;

    public LikeHandler(Context context , LikeListener listener, Realm realm , User user) {
        this.listener = listener;
        this.realm = realm;
        this.user = user;
        this.context = context;
    }

    public void like(final Post post){
        listener.processing(post);
        CommunityDispatcher.addPostLike(context ,post.getPostId(), new TargetWebCallback<Object>() {
            @Override
            public void targetSuccess(Object o) {
                realm.beginTransaction();
                // Written only after the server has accepted the like.
                post.getLikes().add(user);
                realm.commitTransaction();
                listener.processed(post);
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                // On failure the likes are left as they were and only the lock is released.
                listener.processed(post);
            }
        });
    }

    public void unlike(final Post post) {
        listener.processing(post);
        CommunityDispatcher.removePostLike(context, post.getPostId(), new TargetWebCallback<Object>() {
            @Override
            public void targetSuccess(Object o) {
                realm.beginTransaction();
                // Removes one occurrence of the user from the likes list.
                post.getLikes().remove(user);
                realm.commitTransaction();
                listener.processed(post);

            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                listener.processed(post);
            }
        });
    }

    public interface LikeListener{
        void processing(Post post);
        void processed(Post post);
    }
}
