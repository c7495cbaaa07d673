/*
 * Stand-in for Twitter Kit's TwitterApiClient (Twitter's REST API can't be reached here). A
 * service it makes answers GET /1.1/users/show.json for the Twitter login stand-in's account
 * (matched by user_id or screen_name) with its name, e-mail and picture URL, on the main looper;
 * any other user or call fails with a TwitterException.
 */
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import retrofit.RetrofitError;
import retrofit.http.GET;
import retrofit.http.Query;

public class TwitterApiClient {

    private static final String API_URL = "https://api.twitter.com";

    public static final String ACCOUNT_NAME = "Alex Sample";
    public static final String ACCOUNT_EMAIL = "alex.sample@example.com";
    public static final String ACCOUNT_IMAGE_URL =
            "https://pictures.invalid/twitter/" + TwitterAuthClient.ACCOUNT_ID + "/alexsample_normal.png";

    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    protected <T> T getService(Class<T> service) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        answer(method, args);
                        return null;
                    }
                }));
    }

    @SuppressWarnings("unchecked")
    private void answer(Method method, Object[] args) {
        final retrofit.Callback<Object> callback = (retrofit.Callback<Object>) args[args.length - 1];
        GET get = method.getAnnotation(GET.class);
        Long userId = null;
        String screenName = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Query && "user_id".equals(((Query) annotation).value())) {
                    userId = (Long) args[i];
                } else if (annotation instanceof Query && "screen_name".equals(((Query) annotation).value())) {
                    screenName = (String) args[i];
                }
            }
        }
        final User user;
        final String error;
        if (get == null || !"/1.1/users/show.json".equals(get.value())) {
            user = null;
            error = "Not available: " + method.getName();
        } else if (session == null || session.getUserId() != TwitterAuthClient.ACCOUNT_ID
                || !(Long.valueOf(TwitterAuthClient.ACCOUNT_ID).equals(userId)
                || TwitterAuthClient.ACCOUNT_SCREEN_NAME.equalsIgnoreCase(screenName))) {
            user = null;
            error = "User not found.";
        } else {
            user = new User(TwitterAuthClient.ACCOUNT_ID, ACCOUNT_NAME, TwitterAuthClient.ACCOUNT_SCREEN_NAME,
                    ACCOUNT_EMAIL, ACCOUNT_IMAGE_URL);
            error = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    // The callback gets no Retrofit Response here, so Result.response is null,
                    // whereas a real users/show call hands on its HTTP response.
                    callback.success(user, null);
                } else {
                    // Every failure here is an UNEXPECTED RetrofitError with no response, whereas
                    // a status Twitter returns, such as 404 for an unknown user, reaches Retrofit
                    // as an HTTP error carrying that response.
                    callback.failure(RetrofitError.unexpectedError(API_URL, new TwitterException(error)));
                }
            }
        });
    }
}
