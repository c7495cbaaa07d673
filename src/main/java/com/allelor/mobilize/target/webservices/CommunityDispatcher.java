/*
 * Sends the app's community requests (post feeds, likes, comments, posts, images, platform stats,
 * suggested users and user languages) and mirrors successful results into the local Realm
 * database. Each static method makes one call through WebApi.getWebApiInterface() with an
 * anonymous TargetWebListener. On success, the listener opens a Realm instance, writes inside a
 * transaction, commits, closes the instance and only then passes the response to the optional
 * TargetWebCallback. On failure, most listeners only forward the code and error. removePost,
 * updatePost, removeComment and updateComment change Realm before the request is sent, and on
 * failure write the state they captured beforehand back.
 */
package com.allelor.mobilize.target.webservices;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.realm.Attachment;
import com.allelor.mobilize.target.realm.Comment;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.Language;
import com.allelor.mobilize.target.realm.Notification;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.SuggestedUser;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.ApiUtils;
import com.allelor.mobilize.target.utils.FileUtils;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddCommentRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddCommentResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddPostRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddPostResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.GetImageResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.GetSuggestedUsersResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.GetUserPostsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitPlatformStats;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitPost;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitSuggestedUser;
import com.allelor.mobilize.target.webservices.retrofitobjects.UpdatePostRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.UpdateUserLanguages;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;

/**
 * Holds no instance state; every method is static and finishes its work in listener callbacks, so
 * results reach callers only through the TargetWebCallback they pass, which may be null.
 */
public class CommunityDispatcher {
	private static final String TAG = "CommunityDispatcher";
	/**
	 * Page size used by getNewUserPosts and getNewGlobalPostFeed when they fetch the first page,
	 * with the current time as the date.
	 */
	public static final int DEFAULT_POSTS_LIMIT = 20;

	/**
	 * Loads up to limit posts of userId, sending date formatted by ApiUtils.dateToString. Each
	 * type-1 post in the response is appended to that user's stored userPosts list without
	 * clearing it first, so successive pages accumulate on top of what getNewUserPosts stored.
	 */
	public static void getNextUserPosts(final Context context, final String userId, int limit, Date date,
													  @Nullable final TargetWebCallback<GetUserPostsResponse> callback) {

		WebApi.getWebApiInterface().getUsersPosts(userId, limit, ApiUtils.dateToString(date), new TargetWebListener<GetUserPostsResponse>(context) {
			@Override
			public void targetSuccess(GetUserPostsResponse getUserPostsResponse) {
				Realm realm = RealmHandler.getInstance(context);

				// Precondition: a User with this id must already be stored, because its userPosts
				// list is used for every type-1 post in the loop below.
				User user = realm.where(User.class).equalTo("id", userId).findFirst();

				realm.beginTransaction();
				for (RetrofitPost post : getUserPostsResponse.getPosts()) {
					// Only posts of type 1 are written to Realm; other types are skipped here but
					// still reach the callback inside the full response.
					if(post.getPostType() == 1) {

						Post oldPost = realm.where(Post.class).equalTo("postId", post.getPostId()).findFirst();

						if (oldPost != null) {
							// The attachments are first copied into an unmanaged list so the
							// delete loop does not walk the managed list while its elements are
							// removed. Clearing the link and then deleting each copied object
							// removes the old attachments from the database, so the incoming
							// post's attachments replace them instead of sitting beside them.
							RealmList<Attachment> oldPostAttachments = new RealmList<>();

							for (Attachment attachment : oldPost.getAttachments()) {
								oldPostAttachments.add(attachment);
							}

							// Clearing only unlinks the attachments from the post; the loop below
							// deletes the objects themselves.
							oldPost.getAttachments().clear();

							for (Attachment attachmentToDelete : oldPostAttachments) {
								attachmentToDelete.deleteFromRealm();
							}
						}

						// copyToRealmOrUpdate matches on the Post primary key, so a post already
						// stored is overwritten in place and the returned managed object is the
						// one that must be linked.
						Post realmPost = realm.copyToRealmOrUpdate(post.toRealmObject(realm));
						// The contains check keeps overlapping pages from linking a post twice; a
						// post returned in two pages appears once in userPosts.
						if (!user.getUserPosts().contains(realmPost)) {
							user.getUserPosts().add(realmPost);
						}
					}
				}

				// The callback below runs only after the commit, so anything it reads from Realm
				// already includes this page.
				realm.commitTransaction();
				realm.close();

				if (callback != null) {
					callback.targetSuccess(getUserPostsResponse);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				if (callback != null) {
					callback.targetFailure(code, error);
				}
			}
		});
	}


	/**
	 * Fetches the newest DEFAULT_POSTS_LIMIT posts of userId and rebuilds that user's userPosts
	 * list from the type-1 posts of this response, in response order.
	 */
	public static void getNewUserPosts(final Context context, final String userId, @Nullable final TargetWebCallback<GetUserPostsResponse> callback){
		WebApi.getWebApiInterface().getUsersPosts(userId, DEFAULT_POSTS_LIMIT, ApiUtils.dateToString(new Date()), new TargetWebListener<GetUserPostsResponse>(context){

			@Override
			public void targetSuccess(GetUserPostsResponse getUserPostsResponse) {
				Realm realm = RealmHandler.getInstance(context);

				User user = realm.where(User.class).equalTo("id", userId).findFirst();

				realm.beginTransaction();
				// A fresh empty list drops the previous links, but the Post objects themselves
				// stay in the database; the list then holds only this response's posts.
				user.setUserPosts(new RealmList<Post>());
				for(RetrofitPost update: getUserPostsResponse.getPosts()){
					if(update.getPostType() == 1) {

						Post oldPost = realm.where(Post.class).equalTo("postId", update.getPostId()).findFirst();
						if (oldPost != null) {
							RealmList<Attachment> oldPostAttachments = new RealmList<>();

							for (Attachment attachment : oldPost.getAttachments()) {
								oldPostAttachments.add(attachment);
							}

							oldPost.getAttachments().clear();

							for (Attachment attachmentToDelete : oldPostAttachments) {
								attachmentToDelete.deleteFromRealm();
							}
						}

						Post realmPost = realm.copyToRealmOrUpdate(update.toRealmObject(realm));
						user.getUserPosts().add(realmPost);
					}
				}
				realm.commitTransaction();

				realm.close();

				if(callback != null){
					callback.targetSuccess(getUserPostsResponse);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				if(callback != null){
					callback.targetFailure(code, error);
				}
			}
		});
	}

	/**
	 * Pages the global feed with limit and date. Realm is written only when userId equals the
	 * current user id kept in SharedPreferencesHandler; in that case each type-1 post is appended
	 * to that user's globalPosts.
	 */
	public static void getGlobalPostFeed(final Context context, final String userId, int limit, Date date, @Nullable final TargetWebCallback<GetUserPostsResponse> callback) {
		WebApi.getWebApiInterface().getGlobalPostFeed(limit, ApiUtils.dateToString(date), new TargetWebListener<GetUserPostsResponse>(context) {
			@Override
			public void targetSuccess(GetUserPostsResponse getUserPostsResponse) {
				// equals is called on the stored current-user id, so that id must be set. When it
				// differs from userId, nothing is stored, yet the callback still receives the
				// response.
				if(SharedPreferencesHandler.getCurrentUser().equals(userId)) {
					Realm realm = RealmHandler.getInstance(context);
					// The list written belongs to the user returned by
					// RealmHandler.getCurrentUser, which the check above has tied to userId.
					User user = RealmHandler.getCurrentUser(realm);

					realm.beginTransaction();

					for (RetrofitPost update : getUserPostsResponse.getPosts()) {
						if(update.getPostType() == 1) {

							Post oldPost = realm.where(Post.class).equalTo("postId", update.getPostId()).findFirst();
							if (oldPost != null) {
								RealmList<Attachment> oldPostAttachments = new RealmList<>();

								for (Attachment attachment : oldPost.getAttachments()) {
									oldPostAttachments.add(attachment);
								}

								oldPost.getAttachments().clear();

								for (Attachment attachmentToDelete : oldPostAttachments) {
									attachmentToDelete.deleteFromRealm();
								}
							}
							Post realmPost = realm.copyToRealmOrUpdate(update.toRealmObject(realm));
							user.getGlobalPosts().add(realmPost);
						}
					}
					realm.commitTransaction();
					realm.close();
				}

				if(callback != null){
					callback.targetSuccess(getUserPostsResponse);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				if(callback != null){
					callback.targetFailure(code, error);
				}
			}
		});
	}

	/**
	 * Fetches the newest DEFAULT_POSTS_LIMIT global posts and replaces the current user's
	 * globalPosts with the type-1 posts of the response.
	 */
	public static void getNewGlobalPostFeed(final Context context, @Nullable final TargetWebCallback<GetUserPostsResponse> callback) {
		WebApi.getWebApiInterface().getGlobalPostFeed(DEFAULT_POSTS_LIMIT, ApiUtils.dateToString(new Date()),
				new TargetWebListener<GetUserPostsResponse>(context) {
					@Override
					public void targetSuccess(GetUserPostsResponse getUserPostsResponse) {
						Realm realm = RealmHandler.getInstance(context);
						User user = RealmHandler.getCurrentUser(realm);

						realm.beginTransaction();
						user.setGlobalPosts(new RealmList<Post>());
						for (RetrofitPost update : getUserPostsResponse.getPosts()) {
							if(update.getPostType() == 1) {

								Post oldPost = realm.where(Post.class).equalTo("postId", update.getPostId()).findFirst();
								if (oldPost != null) {
									RealmList<Attachment> oldPostAttachments = new RealmList<>();

									for (Attachment attachment : oldPost.getAttachments()) {
										oldPostAttachments.add(attachment);
									}

									oldPost.getAttachments().clear();

									for (Attachment attachmentToDelete : oldPostAttachments) {
										attachmentToDelete.deleteFromRealm();
									}
								}

								Post realmPost = realm.copyToRealmOrUpdate(update.toRealmObject(realm));
								// The list was just emptied, so this check only skips a post that
								// occurs more than once in the same response.
								if (!user.getGlobalPosts().contains(realmPost)) {
									user.getGlobalPosts().add(realmPost);
								}
							}
						}
						realm.commitTransaction();
						realm.close();

						if (callback != null) {
							callback.targetSuccess(getUserPostsResponse);
						}
					}

					@Override
					public void targetFailure(int code, @Nullable RetrofitError error) {
						if (callback != null) {
							callback.targetFailure(code, error);
						}
					}
				});
	}

	/**
	 * Sends a like for postId with an empty string as the second argument; no local data is
	 * changed, so any like state shown must be updated by the caller.
	 */
	public static void addPostLike(final Context context, String postId, @Nullable final TargetWebCallback<Object> callback) {
		WebApi.getWebApiInterface().addPostLike(postId, "", new TargetWebListener<Object>(context) {
			@Override
			public void targetSuccess(Object o) {
				if (callback != null) {
					callback.targetSuccess(o);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				if (callback != null) {
					callback.targetFailure(code, error);
				}
			}
		});
	}

	/**
	 * Mirror of addPostLike for removing the like; it also leaves local data unchanged.
	 */
	public static void removePostLike(final Context context, String postId, @Nullable final TargetWebCallback<Object> callback) {
		WebApi.getWebApiInterface().removePostLike(postId, "", new TargetWebListener<Object>(context) {
			@Override
			public void targetSuccess(Object o) {
				if (callback != null) {
					callback.targetSuccess(o);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				if (callback != null) {
					callback.targetFailure(code, error);
				}
			}
		});
	}


	/**
	 * The server answers a new comment with the whole post. That post is written over the stored
	 * copy, so its comment list matches the server's.
	 */
	public static void addComment(final Context context, String postId, String commentText, @Nullable final TargetWebCallback<AddCommentResponse> callback) {
		WebApi.getWebApiInterface().addComment(new AddCommentRequest(commentText, postId), new TargetWebListener<AddCommentResponse>(context) {
			@Override
			public void targetSuccess(AddCommentResponse o) {
				Realm realm = RealmHandler.getInstance(context);
				realm.beginTransaction();
				realm.copyToRealmOrUpdate(o.post.toRealmObject(realm));
				realm.commitTransaction();
				realm.close();

				if (callback != null) {
					callback.targetSuccess(o);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				if (callback != null) {
					callback.targetFailure(code, error);
				}
			}
		});
	}

	/**
	 * Reads and Base64-encodes every image file on a new thread, then sends the post from that
	 * thread. On success, the returned post is linked into both of the current user's post lists.
	 */
	public static void addPost(final Context context, final String messageText, final String[] tempImageUris, @Nullable final TargetWebCallback<AddPostResponse> callback){
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> images = new ArrayList<String>();

				// tempImageUris must not be null; an empty array sends a post with an empty image
				// list.
				for (String uri : tempImageUris) {
					images.add(FileUtils.fileToBase64(uri));
				}

				String language = Locale.getDefault().getLanguage();
				// The post language is the device locale's language code only when it appears in
				// Enums.ALL_LANGUAGE_CODES; any code not listed there, for example "xx", is
				// replaced by "en".
				language = Arrays.asList(Enums.ALL_LANGUAGE_CODES).contains(language) ? language : "en";

				WebApi.getWebApiInterface().addPost(new AddPostRequest(messageText, images, language), new TargetWebListener<AddPostResponse>(context) {
					@Override
					public void targetSuccess(AddPostResponse o) {
						Realm realm = RealmHandler.getInstance(context);
						User user = RealmHandler.getCurrentUser(realm);
						realm.beginTransaction();

						// The stored post is appended to both userPosts and globalPosts, so it
						// shows in both feeds without a refetch.
						Post realmPost = realm.copyToRealmOrUpdate(o.post.toRealmObject(realm));
						user.getUserPosts().add(realmPost);
						user.getGlobalPosts().add(realmPost);

						realm.commitTransaction();
						realm.close();

						if (callback != null) {
							callback.targetSuccess(o);
						}
					}

					@Override
					public void targetFailure(int code, @Nullable RetrofitError error) {
						if (callback != null) {
							callback.targetFailure(code, error);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Fetches the image for attachment id and updates the stored Attachment with the server's
	 * posted flag and image URL, marking it downloaded. Precondition: an Attachment with this id
	 * must already be stored.
	 */
	public static void getImage(final Context context, final String id, @Nullable final TargetWebCallback<GetImageResponse> callback){
		WebApi.getWebApiInterface().getImage(id, new TargetWebListener<GetImageResponse>(context) {
			@Override
			public void targetSuccess(GetImageResponse o) {

				Realm realm = RealmHandler.getInstance(context);
				realm.beginTransaction();
				// The lookup runs after beginTransaction, so the setters below are allowed on the
				// managed object.
				Attachment attachment = realm.where(Attachment.class).equalTo("id", id).findFirst();
				attachment.setPosted(o.attachment.posted);
				attachment.setDownloaded(true);
				attachment.setImageUrl(o.attachment.image);
				realm.commitTransaction();
				realm.close();

				if(callback != null){
					callback.targetSuccess(o);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				if(callback != null){
					callback.targetFailure(code, error);
				}
			}
		});
	}

	/**
	 * Fetches platform stats and inserts them with copyToRealm. Unlike copyToRealmOrUpdate, this
	 * does not merge into an existing object by primary key.
	 */
	public static void getPlatformStats(final Context context, @Nullable final TargetWebCallback<RetrofitPlatformStats> callback) {
		WebApi.getWebApiInterface().getPlatformStats("", new TargetWebListener<RetrofitPlatformStats>(context) {
			@Override
			public void targetSuccess(RetrofitPlatformStats o) {

				Realm realm = RealmHandler.getInstance(context);
				realm.beginTransaction();

				realm.copyToRealm(o.toRealmObject(realm));
				realm.commitTransaction();
				realm.close();

				if (callback != null) {
					callback.targetSuccess(o);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				if (callback != null) {
					callback.targetFailure(code, error);
				}
			}
		});
	}

	/**
	 * Stores each suggested user as a User and wraps it in a SuggestedUser. A wrapper already
	 * linked to that user is reused; otherwise a new one is created. The current user's
	 * suggestedUsers list is then replaced by these wrappers, in response order.
	 */
	public static void getSuggestedUsers(final Context context, @Nullable final TargetWebCallback<GetSuggestedUsersResponse> callback){
		WebApi.getWebApiInterface().getSuggestedUsers(new TargetWebListener<GetSuggestedUsersResponse>(context) {
			@Override
			public void targetSuccess(GetSuggestedUsersResponse getSuggestedUsersResponse) {
				Realm realm = RealmHandler.getInstance(context);

				realm.beginTransaction();

				List<SuggestedUser> suggestedUsers = new ArrayList<>();

				// The next free id is read once and then incremented locally for each new wrapper,
				// so new wrappers in one response get distinct ids. For example, if getNextId
				// returns 5 and three users have no wrapper yet, they get 5, 6 and 7.
				long nextId = RealmHandler.getNextId(context, SuggestedUser.class, "id");

				for(RetrofitSuggestedUser retrofitSuggestedUser : getSuggestedUsersResponse.getUsers()) {

					User suggestedUserUser = realm.copyToRealmOrUpdate(retrofitSuggestedUser.toRealmObject(realm));

					// The query follows the wrapper's user link by the user's id, so each user
					// maps to at most the first wrapper found.
					SuggestedUser suggestedUser = realm.where(SuggestedUser.class).equalTo("user.id", suggestedUserUser.getId()).findFirst();

					if(suggestedUser == null) {
						suggestedUser = realm.copyToRealm(new SuggestedUser(nextId, suggestedUserUser));
						nextId++;
					}

					suggestedUsers.add(suggestedUser);
				}

				User user = RealmHandler.getCurrentUser(realm);
				// Wrappers that are no longer suggested are only unlinked here and stay in the
				// database.
				user.getSuggestedUsers().clear();
				user.getSuggestedUsers().addAll(suggestedUsers);

				realm.commitTransaction();
				realm.close();

				if(callback != null){
					callback.targetSuccess(getSuggestedUsersResponse);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				if(callback != null){
					callback.targetFailure(code, error);
				}
			}
		});

	}

	/**
	 * Unlike the other methods, this one returns the listener it sends the request with. On
	 * success, it rebuilds the current user's enabledLanguages from the returned codes, in
	 * response order. Codes with no stored Language are skipped. The callback receives null
	 * instead of the response.
	 */
	public static TargetWebListener<GetUserLanguagesResponse> getUserLanguages(final Context context, @Nullable final TargetWebCallback<Object> callback) {

		TargetWebListener<GetUserLanguagesResponse> listener = new TargetWebListener<GetUserLanguagesResponse>(context) {
			@Override
			public void targetSuccess(GetUserLanguagesResponse getUserLanguagesResponse) {
				Realm realm = RealmHandler.getInstance(context);

				realm.beginTransaction();

				User user = RealmHandler.getCurrentUser(realm);
				user.getEnabledLanguages().clear();

				for (String languageCode : getUserLanguagesResponse.getLanguages()) {
					Language language = realm.where(Language.class).equalTo("languageCode", languageCode).findFirst();

					if (language != null) {
						user.getEnabledLanguages().add(language);
					}
				}

				realm.commitTransaction();
				realm.close();

				if (callback != null) {
					callback.targetSuccess(null);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				if (callback != null) {
					callback.targetFailure(code, error);
				}
			}
		};

		WebApi.getWebApiInterface().getUserLanguages(listener);

		return listener;
	}

	/**
	 * Sends the chosen codes. Only after success does it write those same codes to the current
	 * user's enabledLanguages; the server's answer is ignored and the callback gets null. Codes
	 * with no stored Language are skipped, and on failure the stored languages are left as they
	 * were.
	 */
	public static void updateUserLanguages(final List<String> languageCodes, final Context context, @Nullable final TargetWebCallback<Object> callback) {
		WebApi.getWebApiInterface().updateUserLanguages(new UpdateUserLanguages(languageCodes), new TargetWebListener<Object>(context) {
			@Override
			public void targetSuccess(Object o) {

				Realm realm = RealmHandler.getInstance(context);

				realm.beginTransaction();

				User user = RealmHandler.getCurrentUser(realm);

				user.getEnabledLanguages().clear();

				for (String languageCode : languageCodes) {
					Language language = realm.where(Language.class).equalTo("languageCode", languageCode).findFirst();

					if (language != null) {
						user.getEnabledLanguages().add(language);
					}
				}

				realm.commitTransaction();

				realm.close();

				if (callback != null) {
					callback.targetSuccess(null);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				if (callback != null) {
					callback.targetFailure(code, error);
				}
			}
		});
	}

	/**
	 * Deletes a post and in case of failure, undoes the deletion
	 *
	 * @param context
	 * @param postId
	 * @param callback
	 */
	public static void removePost(final Context context, String postId, final TargetWebCallback<Object> callback){
		// Before the request is sent, the post is unlinked from the current user's two post lists
		// and its related notifications from the user's notifications. The objects stay in the
		// database, so the failure handler can link them again. The server's answer decides
		// whether they are deleted or restored.
		final Realm realmInstance = RealmHandler.getInstance(context);

		User currentUser	= RealmHandler.getCurrentUser(realmInstance);
		final Post oldPost= realmInstance.where(Post.class).equalTo("postId", postId).findFirst();

		// Related notifications are the current user's notifications whose post has this postId.
		RealmResults<Notification> userNotifications = currentUser.getNotifications().where().findAll();
		RealmResults<Notification> relatedNotifications		= userNotifications.where().equalTo("post.postId", postId).findAll();

		// The matches are copied into an unmanaged list before anything is unlinked. This keeps
		// the set fixed, so both handlers below work on the same notifications.
		final RealmList<Notification> oldRelatedNotifications = new RealmList<>();
		for(Notification oldRelatedNotification : relatedNotifications){
			oldRelatedNotifications.add(oldRelatedNotification);
		}

		realmInstance.beginTransaction();

		// Only links are removed here; the Post object is deleted only after the server confirms.
		currentUser.getGlobalPosts().remove(oldPost);
		currentUser.getUserPosts().remove(oldPost);

		for(Notification notification : oldRelatedNotifications){
			currentUser.getNotifications().remove(notification);
		}

		realmInstance.commitTransaction();
		realmInstance.close();

		WebApi.getWebApiInterface().removePost(postId, "", new TargetWebListener<Object>(context){
			@Override
			public void targetSuccess(Object o) {
				Realm realmInstance = RealmHandler.getInstance(context);

				realmInstance.beginTransaction();

				// On success, the notifications and then the post are deleted from the database.
				for(Notification oldNotification : oldRelatedNotifications){
					oldNotification.deleteFromRealm();
				}

				oldPost.deleteFromRealm();

				realmInstance.commitTransaction();
				realmInstance.close();

				if(callback != null){
					callback.targetSuccess(null);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				Realm realmInstance = RealmHandler.getInstance(context);

				realmInstance.beginTransaction();

				// On failure, the saved notifications and the post are appended back to the lists.
				// A post that was first in userPosts therefore ends up last after the restore.
				for(Notification notification : oldRelatedNotifications){
					currentUser.getNotifications().add(notification);
				}

				currentUser.getGlobalPosts().add(oldPost);
				currentUser.getUserPosts().add(oldPost);

				realmInstance.commitTransaction();
				realmInstance.close();

				if(callback != null){
					callback.targetFailure(code, error);
				}
			}
		});
	}

	/**
	 * Updates a post and in case of failure, undoes the update
	 *
	 * @param context
	 * @param postId
	 * @param newContent
	 * @param newImageUris
	 * @param callback
	 */
	public static void updatePost(final Context context, final String postId, final String newContent, final String[] newImageUris, final TargetWebCallback<AddPostResponse> callback){
		// Applies the new text and attachments to the stored post before the request is sent. On
		// success, the server's version of the post replaces the local edit; on failure, the old
		// text and attachment objects are linked back.
		final Realm realmInstance = RealmHandler.getInstance(context);

		final Post localPost = realmInstance.where(Post.class).equalTo("postId", postId).findFirst();
		// The old text and references to the old attachment objects are saved before editing,
		// because both handlers below need them.
		final String oldPostText = localPost.getContent();
		final RealmList<Attachment> oldPostAttachments = new RealmList<>();

		for(Attachment attachment: localPost.getAttachments()){
			oldPostAttachments.add(attachment);
		}

		realmInstance.beginTransaction();
		localPost.setContent(newContent);
		localPost.getAttachments().clear();

		// Each temporary attachment gets the id postId + "-" + uri; for post "p1" and uri "img",
		// that is "p1-img". Adding it to the managed list inside the transaction stores it in
		// Realm.
		for(String tempImageUri : newImageUris){
			Attachment newAttachment = new Attachment(false, tempImageUri);
			newAttachment.setId(localPost.getPostId() + "-" + tempImageUri);
			localPost.getAttachments().add(newAttachment);
		}

		realmInstance.commitTransaction();
		realmInstance.close();

		// The request carries the new text, the post's stored language code and the raw image URIs
		// as given.
		UpdatePostRequest updatePostRequest = new UpdatePostRequest(newContent, localPost.getLanguage().getLanguageCode(), newImageUris);

		WebApi.getWebApiInterface().updatePost(postId, updatePostRequest, new TargetWebListener<AddPostResponse>(context){
			@Override
			public void targetSuccess(AddPostResponse o) {
				Realm realmInstance = RealmHandler.getInstance(context);
				realmInstance.beginTransaction();

				// On success, the old attachment objects and the temporary ones are deleted before
				// the server's post is written. This way, only the server's attachments remain.
				for(Attachment oldAttachment : oldPostAttachments){
					oldAttachment.deleteFromRealm();
				}

				localPost.getAttachments().deleteAllFromRealm();
				realmInstance.copyToRealmOrUpdate(o.post.toRealmObject(realmInstance));
				realmInstance.commitTransaction();
				realmInstance.close();

				if(callback != null){
					callback.targetSuccess(o);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				Realm realmInstance = RealmHandler.getInstance(context);
				realmInstance.beginTransaction();

				// Rollback restores the text, deletes the temporary attachments and links the
				// saved old attachment objects again.
				localPost.setContent(oldPostText);
				localPost.getAttachments().deleteAllFromRealm();
				localPost.setAttachments(oldPostAttachments);

				realmInstance.commitTransaction();
				realmInstance.close();

				if(callback != null){
					callback.targetFailure(code, error);
				}
			}
		});
	}

	/**
	 *
	 * Removes an user comment and in case of failure, undoes the removal
	 *
	 * @param context
	 * @param postId
	 * @param commentId
	 * @param callback
	 */
	public static void removeComment(final Context context, String postId, String commentId, final TargetWebCallback<AddPostResponse> callback){


		// The comment is unlinked from the post's comment list before the request is sent, and is
		// deleted only after success. On failure, it is appended back, so it moves to the end of
		// the list.
		Realm realmInstance = RealmHandler.getInstance(context);

		final Post post = realmInstance.where(Post.class).equalTo("postId", postId).findFirst();
		final Comment comment = post.getComments().where().equalTo("commentId", commentId).findFirst();

		realmInstance.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				post.getComments().remove(comment);
			}
		});
		realmInstance.close();

		WebApi.getWebApiInterface().removeComment(commentId, "", new TargetWebListener<AddPostResponse>(context) {
			@Override
			public void targetSuccess(AddPostResponse addPostResponse) {
				Realm realmInstance = RealmHandler.getInstance(context);
				realmInstance.executeTransaction(new Realm.Transaction() {
					@Override
					public void execute(Realm realm) {
						comment.deleteFromRealm();
					}
				});
				realmInstance.close();

				if(callback != null){
					callback.targetSuccess(addPostResponse);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				Realm realmInstance = RealmHandler.getInstance(context);
				realmInstance.executeTransaction(new Realm.Transaction() {
					@Override
					public void execute(Realm realm) {
						post.getComments().add(comment);
					}
				});
				realmInstance.close();

				if(callback != null){
					callback.targetFailure(code, error);
				}
			}
		});
	}

	/**
	 * Sets the new comment text locally before the request is sent. Success keeps it, and the
	 * response is not written to Realm; failure restores the text saved in oldCommentText.
	 */
	public static void updateComment(final Context context, String postId, String commentId, final String newContent, final TargetWebCallback<AddPostResponse> callback){
		Realm realmInstance = RealmHandler.getInstance(context);

		final Post post = realmInstance.where(Post.class).equalTo("postId", postId).findFirst();
		final Comment comment = post.getComments().where().equalTo("commentId", commentId).findFirst();
		final String oldCommentText = comment.getContent();

		realmInstance.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				comment.setContent(newContent);
			}
		});
		realmInstance.close();

		WebApi.getWebApiInterface().updateComment(commentId, newContent, "", new TargetWebListener<AddPostResponse>(context){
			@Override
			public void targetSuccess(AddPostResponse addPostResponse) {
				if(callback != null){
					callback.targetSuccess(addPostResponse);
				}
			}

			@Override
			public void targetFailure(int code, @Nullable RetrofitError error) {
				Realm realmInstance = RealmHandler.getInstance(context);
				realmInstance.executeTransaction(new Realm.Transaction() {
					@Override
					public void execute(Realm realm) {
						comment.setContent(oldCommentText);
					}
				});
				realmInstance.close();

				if(callback != null){
					callback.targetFailure(code, error);
				}
			}
		});
	}
}
