/*
 * Builds one lazily created Retrofit client for the app's REST backend and declares its endpoints
 * as asynchronous callback methods. getWebApiInterface reads the API key and base URL from app
 * resources and configures Gson with custom Date and LocalDate adapters and upper camel case field
 * names. It also sets 60-second OkHttp timeouts and installs an interceptor that adds headers to
 * each request. The built proxy is cached in a static field shared by all callers until
 * resetWebApi clears it. Each interface method sends an HTTP request and reports its parsed result
 * or failure to the Callback it is given.
 */
package com.allelor.mobilize.target.webservices;

import android.content.Context;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.TargetApplication;
import com.allelor.mobilize.target.docfinder.DoctorsHolder;
import com.allelor.mobilize.target.feedback.FeedbackHolder;
import com.allelor.mobilize.target.signup.SocialSettingsHolder;
import com.allelor.mobilize.target.utils.DateSerializer;
import com.allelor.mobilize.target.utils.LocalDateSerializer;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddCommentRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddCommentResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddPostRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddPostResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.CheckEmailExistsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.CheckIfDisplayNameExistsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.CountryUsersResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.DoctorsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.FeedbackResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.GetImageResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.GetSuggestedUsersResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.GetUserPostsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.NotificationResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.NotificationsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.ReadNotificationsRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterDoctorResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterForNotificationsRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterPatientResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.ReportResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitChangePassword;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitControlTest;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitDoctor;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitDoctorSignUp;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitDoctorUpdate;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitPlatformStats;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitReportPost;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitReportPostComment;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitReportUser;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitResetPassword;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitSignUp;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTrigger;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUpdateProfileInfo;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUser;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUserLogin;
import com.allelor.mobilize.target.webservices.retrofitobjects.SocialResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.SubmitTestResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.TriggerRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.UpdateClinicHoursRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.UpdateClinicHoursResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.UpdatePostRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.UpdateProfileRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.UpdateSymptomRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.UpdateUserLanguages;
import com.allelor.mobilize.target.webservices.retrofitobjects.UserLoginResponse;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public class WebApi {

    /**
     * Holds the proxy built by getWebApiInterface; null means the next call to getWebApiInterface
     * builds a fresh one.
     */
    private static WebApiInterface webApiInterface;

    /**
     * Clearing the cache makes the next getWebApiInterface call reread api_key and api_url and
     * build a new OkHttp client and adapter; a proxy that a caller already holds keeps the
     * settings it was built with.
     */
    public static void resetWebApi() {
        webApiInterface = null;
    }

    /**
     * The first call builds and stores the proxy, and later calls return that same instance until
     * resetWebApi sets it back to null.
     */
    public static WebApiInterface getWebApiInterface() {

        if (webApiInterface == null) {
            // The resources for the key and URL come from the application-wide instance, so that
            // instance must be available by the first call.
            Context context = TargetApplication.getSharedInstance();
            // The key is final so the anonymous interceptor can capture it, which fixes the key
            // for the life of this proxy; a new key only takes effect after resetWebApi.
            final String apiKey = context.getResources().getString(R.string.api_key);
            String apiUrl = context.getResources().getString(R.string.api_url);

            // Gson here only handles request and response bodies. UPPER_CAMEL_CASE maps a field
            // such as displayName to the JSON key DisplayName in both directions, and Date and
            // LocalDate values go through the registered serializers rather than Gson's defaults.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateSerializer())
                    .registerTypeAdapter(LocalDate.class, new LocalDateSerializer())
                    .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                    .create();

            // The connect and read timeouts are 60 seconds each; a request that exceeds either
            // ends in the callback's failure method instead of success.
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);

            // Adds the API key and, when logged in, the bearer token to every request.
            RequestInterceptor interceptor = new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade request) {
                    // The token is read on every request rather than once at build time, so a
                    // login or logout changes the headers without rebuilding the client.
                    String token = SharedPreferencesHandler.getToken();

                    request.addHeader("api-key", apiKey);
                    // An empty token means no stored session, and then only the api-key header
                    // goes out.
                    if (!token.equals("")) {
                        // For example, a stored token abc produces the header value Bearer abc.
                        request.addHeader("Authorization", "Bearer " + token);
                    }
                }
            };

            // Each path annotation, such as /User/Login, is appended to apiUrl to form the request
            // URL, and log output goes to the Android log under the tag WebApi.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setClient(new OkClient(okHttpClient))
                    .setEndpoint(apiUrl)
                    // FULL makes Retrofit buffer each body as the TypedByteArray that
                    // TargetWebListener reads.
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setRequestInterceptor(interceptor)
                    .setLog(new AndroidLog("WebApi"))
                    .setConverter(new GsonConverter(gson))
                    .build();

            // create returns a proxy that turns each interface call into an HTTP request, using
            // the method's annotations and the adapter settings above.
            webApiInterface = restAdapter.create(WebApi.WebApiInterface.class);
        }

        return webApiInterface;
    }

    public interface WebApiInterface {

        @POST("/Community/AddComment")
        void addComment(@Body AddCommentRequest request, Callback<AddCommentResponse> callback);

        @POST("/User/AddFollow")
        void addFollow(@Query("userId") String userId, @Body String padding, Callback<Object> callback);

        @POST("/Community/AddPost")
        void addPost(@Body AddPostRequest request, Callback<AddPostResponse> callback);

        @POST("/Community/AddPostLike")
        void addPostLike(@Query("postId") String postId, @Body String padding, Callback<Object> callback);

        /**
         * The body comes before the query here, unlike in addFollow. Both parameters are Strings,
         * so swapping them still compiles but sends the user ID as the body.
         */
        @POST("/User/BlockUser")
        void blockUser(@Body String padding, @Query("userId") String userId, Callback<ReportResponse> callback);

        @POST("/User/ChangePassword")
        void changePassword(@Body RetrofitChangePassword request, Callback<Object> callback);

        /**
         * The display name goes in the query and the padding goes first, so argument order matters
         * in the same way as in blockUser.
         */
        @POST("/User/CheckIfDisplayNameInUse")
        void checkDisplayNameExists(@Body String padding, @Query("displayName") String displayName, Callback<CheckIfDisplayNameExistsResponse> callback);

        /**
         * The order is again body first, then the emailAddress query value.
         */
        @POST("/User/CheckUserExists")
        void checkEmailExists(@Body String padding, @Query("emailAddress") String emailAddress, Callback<CheckEmailExistsResponse> callback);

        /**
         * The request has no parameters or body, so it carries only the headers the interceptor
         * adds.
         */
        @DELETE("/User/DeleteMyAccount")
        void deleteMyAccount(Callback<Object> callback);

        /**
         * The country code is passed as given in the countryCode query parameter.
         */
        @GET("/User/GetCountryUsers")
        void getCountryUsers(@Query("countryCode") String countryCode, Callback<CountryUsersResponse> callback);

        @GET("/User/DoctorInfo")
        void getDoctorInfo(@Query("doctorId") String doctorId, Callback<RetrofitDoctor> callback);

        /**
         * The whole DoctorsHolder is sent as the JSON body, with its field names in upper camel
         * case.
         */
        @POST("/DoctorFinder")
        void getDoctors(@Body DoctorsHolder holder, Callback<DoctorsResponse> callback);

        /**
         * limit and offsetDate page through the feed. offsetDate is a String, so it goes into the
         * URL as the caller formats it and does not pass through DateSerializer, which only
         * applies to bodies.
         */
        @GET("/Community/GetGlobalPostFeed")
        void getGlobalPostFeed(@Query("limit") int limit, @Query("offsetDate") String offsetDate, Callback<GetUserPostsResponse> callback);

        @GET("/Community/GetImage")
        void getImage(@Query("id") String imageId, Callback<GetImageResponse> callback);

        @GET("/Notification/GetNotification")
        void getNotification(@Query("notificationId") String notificationId, Callback<NotificationResponse> callback);

        /**
         * Notifications page the same way, by limit and a caller-formatted offsetDate string.
         */
        @GET("/Notification/GetNotifications")
        void getNotifications(@Query("limit") int limit, @Query("offsetDate") String offsetDate, Callback<NotificationsResponse> callback);

        /**
         * Platform statistics are fetched with a POST that carries only a padding body.
         */
        @POST("/Stats/PlatformStats")
        void getPlatformStats(@Body String padding, Callback<RetrofitPlatformStats> callback);

        /**
         * With no userId, the server decides whose settings to return from the request's headers;
         * the overload with a userId below asks for another user's settings.
         */
        @GET("/User/GetSocialSettings")
        void getSocialSettings(Callback<SocialResponse> callback);

        @GET("/User/GetSocialSettingsForUser")
        void getSocialSettingsForUser(@Query("userId") String userId, Callback<SocialResponse> callback);

        @GET("/User/GetSuggestedUsers")
        void getSuggestedUsers(Callback<GetSuggestedUsersResponse> callback);

        @GET("/User/GetTreatmentsForUser")
        void getTreatmentsForUser(@Query("userId") String userId, Callback<TreatmentListResponse> callback);

        /**
         * The response is parsed into TriggerRequest, the same type used by getTriggersForUser.
         */
        @GET("/User/GetTriggers")
        void getTriggers(Callback<TriggerRequest> callback);

        @GET("/User/GetTriggersForUser")
        void getTriggersForUser(@Query("userId") String userId, Callback<TriggerRequest> callback);

        @GET("/User/UserInfo")
        void getUserInfo(@Query("userId") String userId, Callback<RetrofitUser> callback);

        @GET("/User/GetUserLanguages")
        void getUserLanguages(Callback<GetUserLanguagesResponse> callback);

        /**
         * Paging works as in the global feed, but the feed is limited to the posts of the given
         * userId.
         */
        @GET("/Community/GetUsersPosts")
        void getUsersPosts(@Query("userId") String userId, @Query("limit") int limit, @Query("offsetDate") String offsetDate, Callback<GetUserPostsResponse> callback);

        /**
         * If no token is stored yet, this request carries only the api-key header.
         */
        @POST("/User/Login")
        void login(@Body RetrofitUserLogin user, Callback<UserLoginResponse> callback);

        /**
         * The hardware ID goes in the query with a padding body.
         */
        @POST("/Notification/Logout")
        void logout(@Query("hardwareId") String hardwareId, @Body String padding, Callback<Object> callback);

        @POST("/Feedback/AppFeedback")
        void postFeedback(@Body FeedbackHolder holder, Callback<FeedbackResponse> callback);

        /**
         * No IDs are sent, in contrast to readNotifications below, which names specific
         * notifications in its request body.
         */
        @POST("/Notification/ReadAllNotifications")
        void readAllNotifications(@Body String padding, Callback<Object> callback);

        @POST("/Notification/ReadNotifications")
        void readNotifications(@Body ReadNotificationsRequest request, Callback<Object> callback);

        @POST("/User/RegisterDoctor")
        void registerDoctor(@Body RetrofitDoctorSignUp doctorSignUp, Callback<RegisterDoctorResponse> callback);

        @POST("/Notification/Register")
        void registerForNotifications(@Body RegisterForNotificationsRequest registration, Callback<Object> callback);

        @POST("/User/RegisterPatient")
        void registerPatient(@Body RetrofitSignUp signUp, Callback<RegisterPatientResponse> callback);

        /**
         * The comment ID goes in the query, and the response is parsed into the same
         * AddPostResponse type used for adding a post.
         */
        @POST("/Community/RemovePostComment")
        void removeComment(@Query("commentId") String commentId, @Body String padding, Callback<AddPostResponse> callback);

        @POST("/User/RemoveFollow")
        void removeFollow(@Query("userId") String userId, @Body String padding, Callback<Object> callback);

        @POST("/Community/RemovePost")
        void removePost(@Query("postId") String postId, @Body String padding, Callback<Object> callback);

        @POST("/Community/RemovePostLike")
        void removePostLike(@Query("postId") String postId, @Body String padding, Callback<Object> callback);

        @POST("/Community/Report/ReportPost")
        void reportPost(@Body RetrofitReportPost request, Callback<ReportResponse> callback);

        @POST("/Community/Report/ReportPostComment")
        void reportPostComment(@Body RetrofitReportPostComment request, Callback<ReportResponse> callback);

        @POST("/Community/Report/ReportUser")
        void reportUser(@Body RetrofitReportUser request, Callback<ReportResponse> callback);

        @POST("/User/ResetPassword")
        void resetPassword(@Body RetrofitResetPassword request, Callback<Object> callback);

        @POST("/User/ResetPasswordRequest")
        void resetPasswordRequest(@Body String padding, @Query("email") String email, Callback<Object> callback);

        /**
         * The filter text is sent under the query key $filter. The response is a bare JSON array
         * parsed into a list of RetrofitUser.
         */
        @POST("/User/SearchUsers")
        void searchUsers(@Query("$filter") String filter, @Body String padding, Callback<List<RetrofitUser>> callback);

        @POST("/Questionnaire/Submit")
        void submitTest(@Body RetrofitControlTest controlTest, Callback<SubmitTestResponse> callback);

        @POST("/User/UnblockUser")
        void unblockUser(@Body String padding, @Query("userId") String userId, Callback<ReportResponse> callback);

        @POST("/User/UpdateClinicDetails")
        void updateClinicDetails(@Body RetrofitDoctorUpdate details, Callback<Object> callback);

        @POST("/User/UpdateClinicHours")
        void updateClinicHours(@Body UpdateClinicHoursRequest request, Callback<UpdateClinicHoursResponse> callback);

        /**
         * Both the comment ID and the new text go in the query string, so the content travels in
         * the URL while the body holds only padding.
         */
        @POST("/Community/UpdateComment")
        void updateComment(@Query("commentId") String commentId, @Query("content") String content, @Body String padding, Callback<AddPostResponse> callback);

        /**
         * The request body is an UpdateLastVisitRequest.
         */
        @POST("/User/UpdateLastVisit")
        void updateDoctorVisit(@Body UpdateLastVisitRequest doctorVisit, Callback<Object> callback);

        /**
         * Unlike updateComment, only the post ID is in the query, and the new content travels in
         * the UpdatePostRequest body.
         */
        @POST("/Community/UpdatePost")
        void updatePost(@Query("postId") String postId, @Body UpdatePostRequest request, Callback<AddPostResponse> callback);

        @POST("/User/UpdateProfileImage")
        void updateProfileImage(@Body UpdateProfileRequest image, Callback<Object> callback);

        @POST("/User/UpdateProfileInfo")
        void updateProfileInfo(@Body RetrofitUpdateProfileInfo info, Callback<Object> callback);

        @POST("/User/UpdateSocialSettings")
        void updateSocialSettings(@Body SocialSettingsHolder request, Callback<Object> callback);

        /**
         * This overload shares its name with the one above and is told apart only by its body
         * type. Overload resolution on the argument picks the body; both go to the same endpoint.
         */
        @POST("/User/UpdateSocialSettings")
        void updateSocialSettings(@Body SocialSettingsYouShouldFollowHolder request, Callback<Object> callback);

        @POST("/User/UpdateSymptoms")
        void updateSymptoms(@Body UpdateSymptomRequest request, Callback<Object> callback);

        /**
         * The list is serialized as a JSON array, and the upper camel case naming applies to each
         * element's fields.
         */
        @POST("/User/UpdateTreatments")
        void updateTreatments(@Body List<RetrofitTreatment> treatment, Callback<Object> callback);

        /**
         * The triggers list is sent as a JSON array in the same way as the treatments list.
         */
        @POST("/User/UpdateTriggers")
        void updateTriggers(@Body List<RetrofitTrigger> triggers, Callback<Object> callback);

        @POST("/User/UpdateUserLanguages")
        void updateUserLanguages(@Body UpdateUserLanguages request, Callback<Object> callback);

        /**
         * The boolean becomes the query text true or false, for example userLikesApp=true.
         */
        @GET("/Feedback/AppLike")
        void userLikesApp(@Query("userLikesApp") boolean userLikesApp, Callback<FeedbackResponse> callback);

    }
}
