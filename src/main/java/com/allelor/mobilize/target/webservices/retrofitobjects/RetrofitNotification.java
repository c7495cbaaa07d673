/*
 * Converts a notification record into a Realm Notification through toRealmObject. It reuses the
 * stored Notification with the same id or starts a new one. It attaches the embedded post after
 * copying that post into the Realm. It links a user found by UserId, or builds one from the
 * display name and profile image. The date, read flag and type are overwritten from this object on
 * every call.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.realm.Notification;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.User;

import io.realm.Realm;

import java.util.Date;

public class RetrofitNotification {

    private String NotificationId;
    private int NotificationType;
    private String UserId;
    private String DisplayName;
    private String ProfileImage;
    private Date CreatedAt;
    private int ControlScore;
    private boolean IsRead;
    private RetrofitPost Post;

    public RetrofitNotification() {

    }

    public String getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(String notificationId) {
        NotificationId = notificationId;
    }

    public int getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(int notificationType) {
        NotificationType = notificationType;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getProfileImage() {
        return ProfileImage;
    }

    public void setProfileImage(String profileImage) {
        ProfileImage = profileImage;
    }

    public Date getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        CreatedAt = createdAt;
    }

    public int getControlScore() {
        return ControlScore;
    }

    public void setControlScore(int controlScore) {
        ControlScore = controlScore;
    }

    public boolean isRead() {
        return IsRead;
    }

    public void setRead(boolean read) {
        IsRead = read;
    }

    public RetrofitPost getPost() {
        return Post;
    }

    public void setPost(RetrofitPost post) {
        Post = post;
    }

    /**
     * Calls copyToRealmOrUpdate, so it has to run inside an open write transaction on the given
     * Realm. It returns the stored Notification when one matches, otherwise a new object that the
     * caller still has to save.
     */
    public Notification toRealmObject(Realm realm) {

        // Reusing the stored record keeps the notification from being duplicated; a new one is
        // created with this id only when no record matches.
        Notification notification = realm.where(Notification.class).equalTo("id", NotificationId).findFirst();
        if (notification == null) {
            notification = new Notification();
            notification.setId(NotificationId);
        }

        // The post is copied into the Realm first, so the notification points to the stored Post.
        // When Post is null, a reused notification keeps whatever post it already had.
        if (Post != null) {
            Post realmPost = realm.copyToRealmOrUpdate(Post.toRealmObject(realm));
            notification.setPost(realmPost);
        }

        // A stored user is linked unchanged, so DisplayName and ProfileImage only fill a user that
        // is created here.
        User user = realm.where(User.class).equalTo("id", UserId).findFirst();
        if (user == null) {
            user = new User();
            user.setId(UserId);
            user.setUsername(DisplayName);
            user.setProfileImageUrl(ProfileImage);
        }
        notification.setUser(user);
        // Set on every call, so a reused notification takes this object's date, read state and
        // type.
        notification.setDate(CreatedAt);
        notification.setRead(IsRead);
        notification.setType(NotificationType);

        return notification;
    }

}
