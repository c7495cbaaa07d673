/*
 * Stand-in for the app's REST back end, which can't be had here: a small in-memory HTTP server
 * (the JDK's com.sun.net.httpserver and Gson). It does the work of every endpoint in
 * webservices/WebApi.WebApiInterface and answers as the app reads answers: HTTP 200 with
 * {"Success":true,...} or {"Success":false,"ErrorCode":N}, or a bare array where the app reads a
 * list; keys in UpperCamelCase, dates as UTC yyyy-MM-dd'T'HH:mm:ss. Images arrive as Base64 and
 * are served back at /images/<id>.png. Nothing is stored on disk.
 */
package com.allelor.mobilize.target.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each HTTP exchange runs on a pooled daemon thread. handle checks the api-key header, reads the
 * query and the JSON body, and then calls route while holding this object's monitor, so requests
 * change the maps and lists one at a time. route sends each raw path to one handler. All state
 * lives in this instance, keyed by ids made from the single seq counter plus a letter (u, p, c, n,
 * i, o, r, f, l), so no id repeats within one server. A handler reports an error by returning
 * failure(code) or by throwing Failure or Unauthorized. handle turns these into an error body or
 * an HTTP 401.
 */
public class BackEnd {

    /**
     * Sent as "Role" in user, follow, post, person, notification-actor and doctor JSON through
     * role().
     */
    public static final int PATIENT_ROLE = 0;
    public static final int PHYSICIAN_ROLE = 1;
    /** Wrong passwords in a row after which an account is locked (log-in answers 3). */
    static final int LOCK_AFTER = 5;
    /**
     * Exact miles-to-metres factor. doctorFinder uses it to compare the request's Distance, given
     * in miles, with metres from metresBetween.
     */
    static final double METRES_PER_MILE = 1609.344;
    /** Languages a new account reads; the app keeps those it knows. */
    static final String[] DEFAULT_LANGUAGES = {"ar", "de", "el", "en", "es", "fr", "it", "pt", "tr",
            "ar-SA", "de-DE", "en-GB", "es-ES", "fr-FR", "it-IT", "pt-BR", "pt-PT", "tr-TR"};
    /**
     * Each user keeps these as booleans in social. social() answers every key, and a key never set
     * is answered as false.
     */
    static final String[] SOCIAL_KEYS = {"AllowPeopleToFollowMe", "ShareToSocialMedia", "ShareMyStory",
            "ShareControlTests", "ShareMyGoals", "ShareMyAchievements", "SuggestPeopleToFollow"};

    // error codes the app checks, and the stand-in's own for the rest
    static final int NOT_REGISTERED = 0, NOT_FOUND = 1, WRONG_LOGIN = 2, LOCKED = 3, NOT_VERIFIED = 4,
            OLD_PASSWORD_WRONG = 8, BAD_RESET_CODE = 9, EMAIL_EXISTS = 10, CLINIC_EMAIL_EXISTS = 11,
            NAME_EXISTS = 12, ADDRESS_NOT_FOUND = 13, NOT_ALLOWED = 15;

    /**
     * Set once this class loader has started a server. ensureRunning then returns at once, and
     * nothing here clears it.
     */
    private static HttpServer running;
    /**
     * Where the running server's verifyPhysician is kept: in the system properties, with a JDK type,
     * so that code loaded by another class loader (another Robolectric sandbox) reaches it too.
     */
    private static final String VERIFIER = "backend.verifyPhysician";

    // ---- the data ----

    static class User {
        /**
         * "u" followed by a seq value, given by newUser; it is the key in users.
         */
        String id;
        boolean physician;
        boolean verified = true;
        /**
         * salt is random hex made by newUser. passwordHash is hash(salt, password). socialKey is
         * "provider:account" for a provider other than 4, and null for e-mail sign-up.
         */
        String email, salt, passwordHash, socialKey;
        /**
         * 4 means e-mail and password; login and registerPatient treat any other value as a social
         * provider matched through socialKey.
         */
        int provider;
        /**
         * imageId is a key into images, or null when the user has no picture.
         */
        String displayName, firstName, lastName, dateOfBirth, countryCode, postCode, languageCode, imageId;
        int gender;
        /**
         * Set from the geocoder. A post code it can't find leaves 0,0, and countryUsers leaves out
         * users at exactly 0,0.
         */
        double lat, lon;
        /**
         * Sent as LastUpdated. touched and the follow, block, test and social-settings changes
         * reset it.
         */
        Date createdAt = new Date(), lastUpdated = new Date();
        /**
         * Wrong passwords since the last right one; login resets it on success.
         */
        int failedLogins;
        /**
         * Once locked, login refuses even the right password; only resetPassword clears it.
         */
        boolean locked;
        Set<String> languages = new LinkedHashSet<>();
        Map<String, Boolean> social = new LinkedHashMap<>();
        /**
         * Stored as the app sent them, as deep copies. likeness and platformStats read each
         * entry's numeric "Trigger".
         */
        JsonArray triggers = new JsonArray(), treatments = new JsonArray();
        /**
         * -1 means not answered yet. The updates keep the old value when the key is absent or
         * null.
         */
        int lastSeeADoctor = -1, hives = -1, angio = -1;
        /**
         * Each In-Control submission as stored by submitTest. latestTest picks the current one by
         * its Posted time, not by list order.
         */
        List<JsonObject> tests = new ArrayList<>();
        /**
         * Only registerDoctor creates a clinic, and updateClinic and updateHours answer
         * NOT_ALLOWED without one.
         */
        Clinic clinic;
    }

    static class Clinic {
        String name, address1, address2, city, countryCode, postCode, phone, email, leadDoctor, specialities;
        double lat, lon;
        /**
         * Built by openingTimes(), which gives each entry a new "o" id on every update.
         */
        JsonArray openingTimes = new JsonArray();
    }

    static class Post {
        String id, authorId, content, languageCode;
        Date posted;
        /**
         * A seq value that breaks ties in feed, because posted keeps whole seconds only, so posts
         * in the same second still sort newest first.
         */
        long seq;
        List<String> images = new ArrayList<>();
        /**
         * Ids of the users who liked the post. As a set, a second like from the same user changes
         * nothing and sends no notification.
         */
        Set<String> likes = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        String id, postId, authorId, content;
        Date posted;
    }

    static class Note {
        String id, recipientId, actorId, postId;
        /**
         * From the calls made here: 0 means a comment on your post, 1 a like, 2 a comment on a
         * post you commented on, 3 a new follower.
         */
        int type;
        Date createdAt;
        long seq;
        boolean read;
    }

    /**
     * Thrown by me() when the token is missing or unknown. Unlike Failure, it escapes route and
     * the lock, and handle answers it with HTTP 401.
     */
    static class Unauthorized extends RuntimeException {
    }

    final String apiKey;
    final Geocoder geocoder;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    /**
     * Kept in registration order, which sets the order of countryUsers and searchUsers and which
     * user a lookup such as byEmail meets first.
     */
    final Map<String, User> users = new LinkedHashMap<>();
    /**
     * Bearer token to user id. Each sign-in adds one, none expire, and deleteAccount removes the
     * user's tokens.
     */
    final Map<String, String> tokens = new HashMap<>();
    /**
     * Push hardware id to user id. A device signed in again moves to the new user.
     */
    final Map<String, String> devices = new HashMap<>();
    /**
     * Six-digit reset code to user id; resetPassword removes a code once it is used.
     */
    final Map<String, String> resetCodes = new HashMap<>();
    /**
     * Each entry is edge(follower, followed), e.g. "u3>u7" when u3 follows u7.
     */
    final Set<String> follows = new LinkedHashSet<>();
    /**
     * Each entry is edge(blocker, blocked); blockedEitherWay tests both directions.
     */
    final Set<String> blocks = new LinkedHashSet<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    /**
     * Decoded image bytes by id, served at /images/<id>.png; imageDates gives GetImage its Posted
     * time.
     */
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, Date> imageDates = new HashMap<>();
    final List<Note> notes = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, Boolean> appLikes = new HashMap<>();
    /**
     * One counter for every id and every ordering number. It is only changed inside route, under
     * the monitor.
     */
    long seq;

    public BackEnd(String apiKey, Geocoder geocoder) {
        this.apiKey = apiKey;
        this.geocoder = geocoder;
    }

    // ---- start ----

    /** Usage: BackEnd <api url> <api key>, e.g. http://127.0.0.1:47811/ local-api-key */
    public static void main(String[] args) throws IOException {
        // args[0] is the API URL and args[1] the key the app must send in the api-key header.
        ensureRunning(args[0], args[1]);
        System.out.println("back end listening at " + args[0]);
    }

    /**
     * Starts the server on the host and port of apiUrl unless something already answers there, so
     * every caller in one JVM (or in another process) shares one server and its data.
     */
    public static synchronized void ensureRunning(String apiUrl, String apiKey) throws IOException {
        URI uri = URI.create(apiUrl);
        int port = uri.getPort() < 0 ? 80 : uri.getPort();
        // Something already listening, in another class loader or process, counts as the server,
        // so no second one is started.
        if (running != null || answers(uri.getHost(), port)) {
            return;
        }
        BackEnd backEnd = new BackEnd(apiKey, Geocoder.load());
        // Backlog 0 lets the system choose the queue length.
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), port), 0);
        // Every path comes to handle, including /images/.
        server.createContext("/", backEnd::handle);
        // Daemon threads, so that handler threads do not by themselves keep the JVM alive.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "back-end");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        running = server;
        // Published only after the server has started, so verifyPhysician reaches this instance,
        // and this class loader's copy of the class, from any class loader.
        System.getProperties().put(VERIFIER, (Predicate<String>) backEnd::verify);
    }

    /**
     * Any listener that accepts a TCP connection within 500 ms counts, whether or not it is this
     * back end.
     */
    static boolean answers(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- transport ----

    void handle(HttpExchange ex) throws IOException {
        // Errors come out as 403 for a wrong api key, 404 for an unknown path, 401 for a bad
        // token, 500 for any other runtime exception, and 200 for everything route answers,
        // failures included.
        try {
            // The raw path, not URL-decoded, is what route matches and the image id is cut from.
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/images/")) {
                // For example, "/images/i7.png" gives the id "i7": substring(8) drops "/images/"
                // and replace drops ".png". Images need no api key.
                serveImage(ex, path.substring(8).replace(".png", ""));
                return;
            }
            // Checked before the body is read. A missing header gives null, which never equals the
            // key.
            if (!apiKey.equals(ex.getRequestHeaders().getFirst("api-key"))) {
                send(ex, 403, "{\"Success\":false}");
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            // An empty body becomes an empty object. Text that is not JSON throws a Gson runtime
            // exception, which ends as HTTP 500.
            JsonElement body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Seven is the length of "Bearer "; any other Authorization form leaves the token
            // null, and me() then refuses it.
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            String host = ex.getRequestHeaders().getFirst("Host");
            JsonElement answer;
            // Every handler reads and writes the shared maps, so one request runs at a time.
            // Failure is answered inside, while Unauthorized passes out to the catch below.
            synchronized (this) {
                try {
                    answer = route(ex.getRequestMethod(), path, q, body, token, "http://" + host + "/images/");
                } catch (Failure f) {
                    answer = failure(f.code);
                }
            }
            if (answer == null) {
                send(ex, 404, "{\"Success\":false}");
            } else {
                send(ex, 200, gson.toJson(answer));
            }
        } catch (Unauthorized e) {
            send(ex, 401, "{\"Success\":false}");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "{\"Success\":false}");
        }
    }

    void serveImage(HttpExchange ex, String id) throws IOException {
        byte[] bytes;
        // Only the lookup holds the monitor, and bytes are written outside it, so a slow download
        // does not stall other requests.
        synchronized (this) {
            bytes = images.get(id);
        }
        if (bytes == null) {
            send(ex, 404, "");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // For sendResponseHeaders, -1 means no body at all, whereas 0 would start a chunked body;
        // an empty 404 therefore sends -1.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Stops when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A pair without '=' gets the value "", and a repeated name keeps its last value. URLDecoder
     * turns '+' into a space and %xx into UTF-8 characters; for example,
     * "$filter=substringof('a'%2CDisplayName)" gives the key "$filter".
     */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---- routing ----

    JsonElement route(String method, String path, Map<String, String> q, JsonElement body, String token, String imageBase) {
        // A body that is not an object, such as the bare array of UpdateTriggers, gives an empty
        // b. Those cases read the raw body instead.
        JsonObject b = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        // Endpoints that need no sign-in. Any other path falls through to the token check.
        switch (path) {
            // before log-in: no bearer token
            case "/User/Login": return login(b);
            case "/User/RegisterPatient": return registerPatient(b, imageBase);
            case "/User/RegisterDoctor": return registerDoctor(b);
            case "/User/CheckUserExists": return ok("DoesExists", byEmail(q.get("emailAddress")) != null);
            case "/User/CheckIfDisplayNameInUse": return ok("DoesExists", byName(q.get("displayName")) != null);
            case "/User/ResetPasswordRequest": return resetPasswordRequest(q.get("email"));
            case "/User/ResetPassword": return resetPassword(b);
            default:
        }
        // The token is checked before the second switch, so without a valid token even an unknown
        // path answers 401 rather than 404.
        User me = me(token);
        switch (path) {
            case "/User/ChangePassword": return changePassword(me, b);
            case "/User/DeleteMyAccount": return deleteAccount(me);
            case "/Notification/Register": devices.put(str(b, "HardwareId"), me.id); return ok();
            // The two-argument remove unlinks the device only if it is linked to this user.
            case "/Notification/Logout": devices.remove(q.get("hardwareId"), me.id); return ok();
            case "/User/UserInfo": return userInfo(me, user(q.get("userId")), imageBase);
            case "/User/DoctorInfo": return doctorInfo(user(q.get("doctorId")), imageBase);
            case "/User/GetSocialSettingsForUser": return social(user(q.get("userId")));
            // One path serves two jobs: GET reads the caller's settings, and any other method
            // changes them.
            case "/User/GetSocialSettings":
                if (method.equals("GET")) {
                    return social(me);
                }
                setSocial(me, b);
                return ok();
            case "/User/UpdateSocialSettings": setSocial(me, b); return ok();
            case "/User/GetTriggersForUser": return story(me, user(q.get("userId")), "Triggers");
            case "/User/GetTriggers": return story(me, me, "Triggers");
            case "/User/GetTreatmentsForUser": return story(me, user(q.get("userId")), "Treatments");
            // Reads the raw body, a bare array; anything else stores an empty list.
            case "/User/UpdateTriggers": me.triggers = array(body); return touched(me);
            case "/User/UpdateTreatments": me.treatments = array(body); return touched(me);
            case "/User/UpdateLastVisit": me.lastSeeADoctor = num(b,
                    "LastSeeADoctor", me.lastSeeADoctor); return touched(me);
            case "/User/UpdateSymptoms":
                me.hives = num(b, "HowLongHaveYouHadHives", me.hives);
                me.angio = num(b, "HowLongHaveYouHadAngiodema", me.angio);
                return touched(me);
            case "/User/UpdateProfileInfo": return updateProfile(me, b);
            // storeImage drops the previous image, and an absent or empty ImageData leaves the
            // user with no picture.
            case "/User/UpdateProfileImage": me.imageId = storeImage(str(b,
                    "ImageData"), me.imageId); return touched(me);
            case "/User/UpdateClinicDetails": return updateClinic(me, b);
            case "/User/UpdateClinicHours": return updateHours(me, b);
            case "/User/GetUserLanguages": return ok("Languages", strings(me.languages));
            case "/User/UpdateUserLanguages":
                // The list is replaced, not merged; each entry must be a JSON string.
                me.languages = new LinkedHashSet<>();
                for (JsonElement e : array(b.get("Languages"))) {
                    me.languages.add(e.getAsString());
                }
                return ok();
            case "/User/GetCountryUsers": return countryUsers(me, q.get("countryCode"), imageBase);
            case "/User/SearchUsers": return searchUsers(me, q.get("$filter"), imageBase);
            case "/User/AddFollow": return addFollow(me, user(q.get("userId")));
            // user() throws NOT_FOUND for an unknown id. Removing an edge that isn't there still
            // answers ok, as RemovePostLike and UnblockUser also do.
            case "/User/RemoveFollow": follows.remove(edge(me.id, user(q.get("userId")).id)); return ok();
            case "/User/BlockUser": return block(me, user(q.get("userId")));
            case "/User/UnblockUser": blocks.remove(edge(me.id, user(q.get("userId")).id)); return ok();
            case "/User/GetSuggestedUsers": return suggestedUsers(me, imageBase);
            case "/Community/GetGlobalPostFeed": return feed(me, null, q, imageBase);
            case "/Community/GetUsersPosts": return feed(me, user(q.get("userId")), q, imageBase);
            case "/Community/AddPost": return addPost(me, b, imageBase);
            case "/Community/UpdatePost": return updatePost(me, post(q.get("postId")), b, imageBase);
            case "/Community/RemovePost": return removePost(me, post(q.get("postId")));
            case "/Community/AddPostLike": return like(me, post(q.get("postId")));
            case "/Community/RemovePostLike": post(q.get("postId")).likes.remove(me.id); return ok();
            case "/Community/AddComment": return addComment(me, post(str(b, "PostId")), str(b,
                    "Content"), imageBase);
            // A null content tells changeComment to delete, and a non-null content to edit.
            case "/Community/RemovePostComment": return changeComment(me, q.get("commentId"), null, imageBase);
            case "/Community/UpdateComment": return changeComment(me, q.get("commentId"), q.get("content"), imageBase);
            case "/Community/GetImage": return getImage(q.get("id"), imageBase);
            case "/Stats/PlatformStats": return platformStats();
            // The lookup throws NOT_FOUND for an unknown target; only the target's id is kept in
            // the report.
            case "/Community/Report/ReportPost": return report(me, "post", post(str(b, "ContentId")).id, b);
            case "/Community/Report/ReportPostComment": return report(me, "comment", comment(str(b,
                    "ContentId")).id, b);
            case "/Community/Report/ReportUser": return report(me, "user", user(str(b, "UserId")).id, b);
            case "/Notification/GetNotifications": return notifications(me, q, imageBase);
            case "/Notification/GetNotification": return notification(me, q.get("notificationId"), imageBase);
            case "/Notification/ReadNotifications":
                Set<String> ids = new LinkedHashSet<>();
                for (JsonElement e : array(b.get("NotificationIds"))) {
                    ids.add(e.getAsString());
                }
                for (Note n : notes) {
                    // Only the caller's own notifications among the ids are marked; unknown or
                    // foreign ids are ignored.
                    if (n.recipientId.equals(me.id) && ids.contains(n.id)) {
                        n.read = true;
                    }
                }
                return ok();
            case "/Notification/ReadAllNotifications":
                for (Note n : notes) {
                    if (n.recipientId.equals(me.id)) {
                        n.read = true;
                    }
                }
                return ok();
            case "/Questionnaire/Submit": return submitTest(me, b);
            case "/DoctorFinder": return doctorFinder(b, imageBase);
            case "/Feedback/AppFeedback":
                // Kept with the caller's id and the time, under a new "f" id.
                JsonObject answers = b.deepCopy();
                answers.addProperty("UserId", me.id);
                answers.addProperty("CreatedAt", format(new Date()));
                feedback.add(answers);
                return ok("Id", "f" + (++seq));
            case "/Feedback/AppLike":
                // parseBoolean gives true only for "true" in any case, so a missing value counts
                // as false.
                appLikes.put(me.id, Boolean.parseBoolean(q.get("userLikesApp")));
                return ok("Id", "l" + (++seq));
            default:
                return null;
        }
    }

    /** An answer's {"Success":false,"ErrorCode":code}, thrown from anywhere in a request. */
    static class Failure extends RuntimeException {
        /**
         * Code for the failure body; the catch in handle answers it with HTTP 200, as the app
         * expects errors.
         */
        final int code;

        Failure(int code) {
            this.code = code;
        }
    }

    /** Adds each name and value pair to o and returns it; null values are left out. */
    static JsonObject with(JsonObject o, Object... pairs) {
        // pairs alternate a String name and a value. JsonElements are added as they are, Booleans
        // and Numbers as JSON primitives, other objects as toString(), and nulls are skipped; for
        // example, obj("A", 1, "B", null) gives {"A":1}.
        for (int i = 0; i < pairs.length; i += 2) {
            String name = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                o.add(name, (JsonElement) value);
            } else if (value instanceof Boolean) {
                o.addProperty(name, (Boolean) value);
            } else if (value instanceof Number) {
                o.addProperty(name, (Number) value);
            } else if (value != null) {
                o.addProperty(name, value.toString());
            }
        }
        return o;
    }

    static JsonObject obj(Object... pairs) {
        return with(new JsonObject(), pairs);
    }

    /**
     * Success is added first, so it leads the JSON text.
     */
    static JsonObject ok(Object... pairs) {
        return with(obj("Success", true), pairs);
    }

    static JsonObject failure(int code) {
        return obj("Success", false, "ErrorCode", code);
    }

    // ---- accounts ----

    JsonElement login(JsonObject b) {
        // For provider 4, Token holds the e-mail and Token2 the password. For any other provider,
        // Token is the provider's sign-in token, matched through account().
        int provider = num(b, "LoginProvider", -1);
        User u = provider == 4 ? byEmail(str(b, "Token")) : bySocial(provider, str(b, "Token"));
        if (u == null) {
            return failure(NOT_REGISTERED);
        }
        // The lock is checked before the password, so a locked account fails even with the right
        // one.
        if (u.locked) {
            return failure(LOCKED);
        }
        if (provider == 4) {
            if (!hash(u.salt, str(b, "Token2")).equals(u.passwordHash)) {
                // With LOCK_AFTER 5, the fifth wrong password in a row sets locked but still
                // answers WRONG_LOGIN, and the next try answers LOCKED.
                u.locked = ++u.failedLogins >= LOCK_AFTER;
                return failure(WRONG_LOGIN);
            }
            u.failedLogins = 0;
        }
        // An unverified physician's password is accepted, but no token is issued until
        // verifyPhysician.
        if (u.physician && !u.verified) {
            return failure(NOT_VERIFIED);
        }
        return with(signedIn(u, str(b, "HardwareId")), "IsRegistered", true);
    }

    /**
     * A new random token on each sign-in, while earlier tokens stay valid. A given hardware id is
     * linked to this user in place of any earlier one.
     */
    JsonObject signedIn(User u, String hardwareId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        if (hardwareId != null) {
            devices.put(hardwareId, u.id);
        }
        return ok("UserId", u.id, "Token", token);
    }

    /**
     * Provider defaults to 4. E-mail sign-up needs a non-empty address that is not in use, and
     * social sign-up an unused provider account; both clashes answer EMAIL_EXISTS.
     */
    JsonElement registerPatient(JsonObject b, String imageBase) {
        int provider = num(b, "Provider", 4);
        String email = str(b, "Email");
        if (provider == 4 ? email == null || email.isEmpty() || byEmail(email) != null
                : bySocial(provider, str(b, "Token")) != null) {
            return failure(EMAIL_EXISTS);
        }
        // byName only looks at patients, so a patient may take a name a physician already shows.
        if (byName(str(b, "DisplayName")) != null) {
            return failure(NAME_EXISTS);
        }
        // newUser puts the user in users at once. The rest of this method runs under the same
        // lock, so no other request sees the user half filled.
        User u = newUser(provider, email, str(b, "Password"), str(b, "Token"));
        u.displayName = str(b, "DisplayName");
        u.firstName = str(b, "FirstName");
        u.lastName = str(b, "LastName");
        u.gender = num(b, "Gender", 0);
        u.dateOfBirth = str(b, "DateOfBirth");
        u.countryCode = str(b, "CountryCode");
        u.postCode = str(b, "PostCode");
        u.languageCode = str(b, "LanguageCode");
        // Unlike registerDoctor, a post code the geocoder can't find does not stop registration;
        // the user is just left at 0,0.
        locate(u);
        u.imageId = storeImage(str(b, "ProfileImageData"), null);
        for (String key : SOCIAL_KEYS) {
            u.social.put(key, b.has(key) && b.get(key).getAsBoolean());
        }
        u.triggers = array(b.get("Triggers"));
        u.treatments = array(b.get("Treatments"));
        u.lastSeeADoctor = num(b, "LastSeeADoctor", -1);
        u.hives = num(b, "HowLongHaveYouHadHives", -1);
        u.angio = num(b, "HowLongHaveYouHadAngiodema", -1);
        return signedIn(u, str(b, "HardwareId"));
    }

    /**
     * Physicians sign up with e-mail only. All three checks come before newUser, so a refused
     * registration leaves no user behind.
     */
    JsonElement registerDoctor(JsonObject b) {
        String email = str(b, "UserEmail");
        if (email == null || email.isEmpty() || byEmail(email) != null) {
            return failure(EMAIL_EXISTS);
        }
        if (byClinicEmail(str(b, "ClinicEmail"), null) != null) {
            return failure(CLINIC_EMAIL_EXISTS);
        }
        double[] at = geocoder.find(str(b, "ClinicCountryCode"), str(b, "PostCode"));
        if (at == null) {
            return failure(ADDRESS_NOT_FOUND);
        }
        User u = newUser(4, email, str(b, "Password"), null);
        u.physician = true;
        // Until verifyPhysician runs, login answers NOT_VERIFIED and doctorFinder skips this user.
        u.verified = false;
        u.firstName = str(b, "FirstName");
        u.lastName = str(b, "LastName");
        // For example, first name "Ana" with no last name gives "Ana", as trim drops the space.
        u.displayName = (nz(u.firstName) + " " + nz(u.lastName)).trim();
        u.languageCode = str(b, "LanguageCode");
        u.countryCode = str(b, "ClinicCountryCode");
        u.postCode = str(b, "PostCode");
        u.imageId = storeImage(str(b, "ProfileImageData"), null);
        for (String key : SOCIAL_KEYS) {
            u.social.put(key, false);
        }
        // Physicians start with every social setting off except AllowPeopleToFollowMe, which the
        // body may turn on.
        u.social.put("AllowPeopleToFollowMe", b.has("AllowPeopleToFollowMe") && b.get("AllowPeopleToFollowMe").getAsBoolean());
        u.clinic = new Clinic();
        setClinic(u.clinic, b);
        u.clinic.lat = u.lat = at[0];
        u.clinic.lon = u.lon = at[1];
        u.clinic.openingTimes = openingTimes(b.get("OpeningTimes"));
        return signedIn(u, str(b, "HardwareId"));
    }

    /**
     * The id is "u" plus the next seq. The salt is a random 64-bit value in hex, and a null
     * password is hashed as an empty one. The socialKey for provider 1 and token "x.42" is "1:42".
     */
    User newUser(int provider, String email, String password, String socialToken) {
        User u = new User();
        u.id = "u" + (++seq);
        u.provider = provider;
        u.email = email;
        u.salt = Long.toHexString(random.nextLong());
        u.passwordHash = hash(u.salt, password);
        u.socialKey = provider == 4 ? null : provider + ":" + account(socialToken);
        Collections.addAll(u.languages, DEFAULT_LANGUAGES);
        users.put(u.id, u);
        return u;
    }

    void locate(User u) {
        double[] at = geocoder.find(u.countryCode, u.postCode);
        u.lat = at == null ? 0 : at[0];
        u.lon = at == null ? 0 : at[1];
    }

    /**
     * Marks the physician with this e-mail verified, as the service's staff do once they have
     * checked the practice. No endpoint leads here, so the app can't verify itself; a test calls it
     * in the JVM that runs the server. False when no such physician is known.
     */
    @SuppressWarnings("unchecked")
    public static boolean verifyPhysician(String email) {
        // Without a server started in this JVM the property is absent, and the answer is false.
        Predicate<String> verifier = (Predicate<String>) System.getProperties().get(VERIFIER);
        return verifier != null && verifier.test(email);
    }

    /**
     * Synchronized on the same instance that handle locks, so it doesn't run in the middle of a
     * request. The e-mail match ignores case.
     */
    synchronized boolean verify(String email) {
        User u = byEmail(email);
        if (u == null || !u.physician) {
            return false;
        }
        u.verified = true;
        return true;
    }

    /**
     * Answers ok whether or not the address is known, so the reply doesn't show whether it is
     * registered.
     */
    JsonElement resetPasswordRequest(String email) {
        User u = byEmail(email);
        if (u != null) {
            // %06d keeps leading zeros, so 4821 gives "004821".
            String code = String.format("%06d", random.nextInt(1000000));
            resetCodes.put(code, u.id);
            // the real service mails the code; here it goes to the log
            System.out.println("[back end] password reset code for " + email + ": " + code);
        }
        return ok();
    }

    /**
     * The code must belong to the user with this e-mail, and it works once. A reset also unlocks
     * the account and clears the failure count, while the salt stays.
     */
    JsonElement resetPassword(JsonObject b) {
        String id = resetCodes.get(str(b, "Code"));
        User u = byEmail(str(b, "Email"));
        if (id == null || u == null || !u.id.equals(id)) {
            return failure(BAD_RESET_CODE);
        }
        resetCodes.remove(str(b, "Code"));
        u.passwordHash = hash(u.salt, str(b, "NewPassword"));
        u.locked = false;
        u.failedLogins = 0;
        return ok();
    }

    JsonElement changePassword(User me, JsonObject b) {
        if (!hash(me.salt, str(b, "OldPassword")).equals(me.passwordHash)) {
            return failure(OLD_PASSWORD_WRONG);
        }
        me.passwordHash = hash(me.salt, str(b, "NewPassword"));
        return ok();
    }

    /**
     * Removes what belongs to the user: tokens, devices, reset codes, follow and block edges, the
     * user's own posts with their images and notifications, their likes and comments on other
     * posts, notifications sent to or caused by them, and reports they made.
     */
    JsonElement deleteAccount(User me) {
        users.remove(me.id);
        tokens.values().removeIf(me.id::equals);
        devices.values().removeIf(me.id::equals);
        resetCodes.values().removeIf(me.id::equals);
        follows.removeIf(e -> involves(e, me.id));
        blocks.removeIf(e -> involves(e, me.id));
        // Uses the iterator's remove, because removing from posts while looping over it with
        // for-each would throw ConcurrentModificationException.
        for (Iterator<Post> it = posts.values().iterator(); it.hasNext(); ) {
            Post p = it.next();
            if (p.authorId.equals(me.id)) {
                dropPost(p);
                it.remove();
            } else {
                p.likes.remove(me.id);
                p.comments.removeIf(c -> c.authorId.equals(me.id));
            }
        }
        notes.removeIf(n -> n.recipientId.equals(me.id) || n.actorId.equals(me.id));
        reports.removeIf(r -> r.get("ReporterId").getAsString().equals(me.id));
        return ok();
    }

    // ---- profiles and story ----

    JsonElement userInfo(User me, User u, String imageBase) {
        // The same object as userJson, with Success added.
        JsonObject a = userJson(u, me, imageBase);
        a.addProperty("Success", true);
        return a;
    }

    /**
     * Name, e-mail, birth date and post code are added only when the caller views their own
     * profile. IsBlocked shows whether the caller blocked u, one direction only.
     */
    JsonObject userJson(User u, User me, String imageBase) {
        JsonObject a = obj("Id", u.id, "DisplayName", nz(u.displayName),
                "ProfileImageUrl", imageUrl(u.imageId, imageBase), "Gender", u.gender, "Role", role(u),
                "IsPhysician", u.physician, "CountryCode", u.countryCode, "LanguageCode", u.languageCode,
                "Latitude", u.lat, "Longitude", u.lon, "LastUpdated", format(u.lastUpdated),
                "LastSeeADoctor", u.lastSeeADoctor, "HowLongHaveYouHadHives", u.hives,
                "HowLongHaveYouHadAngiodema", u.angio,
                "IsBlocked", me != null && blocks.contains(edge(me.id, u.id)));
        if (me != null && me.id.equals(u.id)) {
            with(a, "FirstName", u.firstName, "LastName", u.lastName, "Email", u.email,
                    "DateOfBirth", u.dateOfBirth, "PostCode", u.postCode);
        }
        JsonObject test = latestTest(u);
        if (test != null) {
            // A copy of the latest test, with Posted renamed to CompletedAt.
            JsonObject data = test.deepCopy();
            data.remove("Posted");
            data.add("CompletedAt", test.get("Posted"));
            a.add("InControlQuestionnaireData", data);
        }
        JsonArray followers = new JsonArray(), following = new JsonArray();
        for (String e : follows) {
            // For example, the edge "u3>u7" puts u3 among u7's Followers and u7 in u3's Following;
            // edges to deleted users are skipped.
            String[] ab = e.split(">");
            if (ab[1].equals(u.id) && users.containsKey(ab[0])) {
                followers.add(followData(users.get(ab[0]), imageBase));
            } else if (ab[0].equals(u.id) && users.containsKey(ab[1])) {
                following.add(followData(users.get(ab[1]), imageBase));
            }
        }
        return with(a, "Followers", followers, "Following", following);
    }

    JsonObject followData(User u, String imageBase) {
        return obj("UserId", u.id, "DisplayName", nz(u.displayName), "InControlScore", score(u),
                "ProfileImageUrl", imageUrl(u.imageId, imageBase), "Gender", u.gender, "Role", role(u));
    }

    /**
     * Answers NOT_FOUND for a patient, and Distance 0 because there is no search point.
     */
    JsonElement doctorInfo(User u, String imageBase) {
        if (!u.physician) {
            return failure(NOT_FOUND);
        }
        JsonObject a = doctorJson(u, imageBase, 0);
        a.addProperty("Success", true);
        return a;
    }

    /**
     * Reads u.clinic without a check; physicians get one in registerDoctor. distance is in metres,
     * as doctorFinder passes it.
     */
    JsonObject doctorJson(User u, String imageBase, double distance) {
        Clinic c = u.clinic;
        return obj("DoctorId", u.id, "FirstName", u.firstName, "LastName", u.lastName,
                "DisplayName", u.displayName, "Role", role(u), "ClinicName", c.name,
                "ClinicSpecialities", c.specialities, "LeadDoctor", c.leadDoctor, "CountryCode", c.countryCode,
                "ClinicEmail", c.email, "PhoneNumber", c.phone, "ProfileImage", imageUrl(u.imageId, imageBase),
                "Address1", c.address1, "Address2", c.address2, "City", c.city, "PostCode", c.postCode,
                "Latitude", c.lat, "Longitude", c.lon, "Distance", distance,
                "OpeningTimes", c.openingTimes.deepCopy());
    }

    /**
     * A key the user never set is answered as false.
     */
    JsonElement social(User u) {
        JsonObject a = ok();
        for (String key : SOCIAL_KEYS) {
            a.addProperty(key, Boolean.TRUE.equals(u.social.get(key)));
        }
        return a;
    }

    /**
     * Only keys present in the body change, and each must hold a JSON boolean.
     */
    void setSocial(User me, JsonObject b) {
        for (String key : SOCIAL_KEYS) {
            if (b.has(key)) {
                me.social.put(key, b.get(key).getAsBoolean());
            }
        }
        me.lastUpdated = new Date();
    }

    JsonElement story(User me, User u, String key) {
        // Identity comparison is enough, because every User comes from the one users map. Hidden
        // lists come back empty rather than as a failure.
        boolean shown = u == me || Boolean.TRUE.equals(u.social.get("ShareMyStory"));
        JsonArray list = key.equals("Triggers") ? u.triggers : u.treatments;
        return ok(key, shown ? list.deepCopy() : new JsonArray());
    }

    JsonElement touched(User me) {
        me.lastUpdated = new Date();
        return ok();
    }

    /**
     * Both uniqueness checks run before any field changes, so a refusal leaves the profile as it
     * was. Only keys present in the body change, and an empty Email is ignored.
     */
    JsonElement updateProfile(User me, JsonObject b) {
        String name = str(b, "DisplayName"), email = str(b, "Email");
        User other = byName(name);
        if (other != null && other != me) {
            return failure(NAME_EXISTS);
        }
        other = byEmail(email);
        if (other != null && other != me) {
            return failure(EMAIL_EXISTS);
        }
        if (b.has("DisplayName")) me.displayName = name;
        if (b.has("Email") && email != null && !email.isEmpty()) me.email = email;
        if (b.has("FirstName")) me.firstName = str(b, "FirstName");
        if (b.has("LastName")) me.lastName = str(b, "LastName");
        if (b.has("Gender")) me.gender = num(b, "Gender", me.gender);
        if (b.has("DateOfBirth")) me.dateOfBirth = str(b, "DateOfBirth");
        if (b.has("CountryCode")) me.countryCode = str(b, "CountryCode");
        if (b.has("PostCode")) me.postCode = str(b, "PostCode");
        // Physicians are not moved, because their position comes from the clinic address.
        if (!me.physician && (b.has("CountryCode") || b.has("PostCode"))) {
            locate(me);
        }
        return touched(me);
    }

    void setClinic(Clinic c, JsonObject b) {
        if (b.has("NameOfPractice")) c.name = str(b, "NameOfPractice");
        if (b.has("Address1")) c.address1 = str(b, "Address1");
        if (b.has("Address2")) c.address2 = str(b, "Address2");
        if (b.has("City")) c.city = str(b, "City");
        if (b.has("ClinicCountryCode")) c.countryCode = str(b, "ClinicCountryCode");
        if (b.has("PostCode")) c.postCode = str(b, "PostCode");
        if (b.has("PhoneNumber")) c.phone = str(b, "PhoneNumber");
        if (b.has("ClinicEmail")) c.email = str(b, "ClinicEmail");
        if (b.has("LeadDoctor")) c.leadDoctor = str(b, "LeadDoctor");
        if (b.has("PracticeSpecialities")) c.specialities = str(b, "PracticeSpecialities");
    }

    /**
     * Geocodes first, using a scratch Clinic, so a failed address changes nothing. Fields absent
     * from the body fall back to the clinic's current values: a body with only PostCode is looked
     * up with the current country and the new post code.
     */
    JsonElement updateClinic(User me, JsonObject b) {
        if (me.clinic == null) {
            return failure(NOT_ALLOWED);
        }
        if (byClinicEmail(str(b, "ClinicEmail"), me) != null) {
            return failure(CLINIC_EMAIL_EXISTS);
        }
        Clinic c = new Clinic();
        setClinic(c, b);
        String country = c.countryCode != null ? c.countryCode : me.clinic.countryCode;
        String postCode = c.postCode != null ? c.postCode : me.clinic.postCode;
        double[] at = geocoder.find(country, postCode);
        if (at == null) {
            return failure(ADDRESS_NOT_FOUND);
        }
        setClinic(me.clinic, b);
        me.clinic.lat = me.lat = at[0];
        me.clinic.lon = me.lon = at[1];
        if (b.has("FirstName")) me.firstName = str(b, "FirstName");
        if (b.has("LastName")) me.lastName = str(b, "LastName");
        // The display name is rebuilt from the names even when neither changed.
        me.displayName = (nz(me.firstName) + " " + nz(me.lastName)).trim();
        if (b.has("ProfileImageData")) me.imageId = storeImage(str(b, "ProfileImageData"), me.imageId);
        return touched(me);
    }

    JsonElement updateHours(User me, JsonObject b) {
        if (me.clinic == null) {
            return failure(NOT_ALLOWED);
        }
        me.clinic.openingTimes = openingTimes(b.get("OpeningTimes"));
        return touched(me);
    }

    /**
     * Each entry gets a new "o" id. Day defaults to 0, and an entry that is not an object throws,
     * which ends as HTTP 500.
     */
    JsonArray openingTimes(JsonElement sent) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array(sent)) {
            JsonObject o = e.getAsJsonObject();
            list.add(obj("Id", "o" + (++seq), "Day", num(o, "Day", 0), "From", str(o, "From"), "To", str(o,
                    "To")));
        }
        return list;
    }

    // ---- people ----

    JsonElement countryUsers(User me, String countryCode, String imageBase) {
        // Leaves out the caller, users at exactly 0,0, and anyone blocked either way. A null
        // countryCode takes every country, and the match ignores case.
        JsonArray list = new JsonArray();
        for (User u : users.values()) {
            if (u != me && (u.lat != 0 || u.lon != 0) && !blockedEitherWay(me, u)
                    && (countryCode == null || countryCode.equalsIgnoreCase(u.countryCode))) {
                list.add(userJson(u, me, imageBase));
            }
        }
        return ok("ShouldUserMap", list.size() > 0, "Users", list);
    }

    /**
     * Matches an OData-style filter substringof('text', DisplayName). Inside the quotes, '' stands
     * for one quote, so 'o''b' gives the needle o'b.
     */
    static final Pattern SUBSTRINGOF = Pattern.compile("substringof\\('((?:[^']|'')*)',\\s*DisplayName\\)");

    JsonElement searchUsers(User me, String filter, String imageBase) {
        Matcher m = SUBSTRINGOF.matcher(filter == null ? "" : filter);
        JsonArray list = new JsonArray();
        // No readable filter gives a bare empty array, not a Success object, as the app reads this
        // answer as a list.
        if (!m.find()) {
            return list;
        }
        String needle = m.group(1).replace("''", "'").toLowerCase(Locale.ROOT);
        for (User u : users.values()) {
            // A case-insensitive substring match that also takes the caller and physicians.
            if (nz(u.displayName).toLowerCase(Locale.ROOT).contains(needle) && !blockedEitherWay(me, u)) {
                list.add(userJson(u, me, imageBase));
            }
        }
        return list;
    }

    /**
     * Refused when the target is the caller, blocked either way, or doesn't allow followers.
     * Following again adds no edge and sends no second notification.
     */
    JsonElement addFollow(User me, User u) {
        if (u == me || blockedEitherWay(me, u) || !Boolean.TRUE.equals(u.social.get("AllowPeopleToFollowMe"))) {
            return failure(NOT_ALLOWED);
        }
        if (follows.add(edge(me.id, u.id))) {
            notify(u, me, 3, null);
            u.lastUpdated = me.lastUpdated = new Date();
        }
        return ok();
    }

    /**
     * Any follow in either direction ends, so a blocked user stops appearing in Followers or
     * Following. Blocking twice changes nothing more.
     */
    JsonElement block(User me, User u) {
        if (u == me) {
            return failure(NOT_ALLOWED);
        }
        blocks.add(edge(me.id, u.id));
        follows.remove(edge(me.id, u.id));
        follows.remove(edge(u.id, me.id));
        u.lastUpdated = me.lastUpdated = new Date();
        return ok();
    }

    /**
     * Empty unless the caller turned on SuggestPeopleToFollow. Candidates are users not yet
     * followed, not blocked and open to followers; at most ten are returned, the most alike first.
     */
    JsonElement suggestedUsers(User me, String imageBase) {
        JsonArray list = new JsonArray();
        if (!Boolean.TRUE.equals(me.social.get("SuggestPeopleToFollow"))) {
            return ok("Users", list);
        }
        List<User> candidates = new ArrayList<>();
        for (User u : users.values()) {
            if (u != me && !follows.contains(edge(me.id, u.id)) && !blockedEitherWay(me, u)
                    && Boolean.TRUE.equals(u.social.get("AllowPeopleToFollowMe"))) {
                candidates.add(u);
            }
        }
        // List.sort is stable, so users with equal likeness keep registration order.
        candidates.sort(Comparator.comparingInt((User u) -> -likeness(me, u)));
        for (User u : candidates.subList(0, Math.min(10, candidates.size()))) {
            list.add(followData(u, imageBase));
        }
        return ok("Users", list);
    }

    /** Shared triggers, plus one for the same country and one for the same side of the score line. */
    int likeness(User me, User u) {
        // Counts every matching pair, so triggers [1, 2] against [2, 2] count 2. The defaults -1
        // and -2 differ, so entries without Trigger never match. The score point needs a test on
        // both sides, with more than 11 on the same side.
        int n = 0;
        for (JsonElement t : me.triggers) {
            for (JsonElement o : u.triggers) {
                if (num(t.getAsJsonObject(), "Trigger", -1) == num(o.getAsJsonObject(), "Trigger", -2)) {
                    n++;
                }
            }
        }
        if (me.countryCode != null && me.countryCode.equals(u.countryCode)) {
            n++;
        }
        if (score(me) >= 0 && score(u) >= 0 && (score(me) > 11) == (score(u) > 11)) {
            n++;
        }
        return n;
    }

    // ---- community ----

    JsonElement feed(User me, User author, Map<String, String> q, String imageBase) {
        // limit defaults to 20, and a non-numeric one throws, which ends as HTTP 500. The result
        // is newest first, with seq breaking ties within the same second.
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 20;
        Date before = cursor(q.get("offsetDate"));
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            User a = users.get(p.authorId);
            if ((author == null || author == a) && !blockedEitherWay(me, a)
                    && (before == null || p.posted.before(before))) {
                list.add(p);
            }
        }
        // reversed() turns both keys around, so the later date comes first and, within one second,
        // the higher seq comes first.
        list.sort(Comparator.comparing((Post p) -> p.posted).thenComparingLong(p -> p.seq).reversed());
        JsonArray out = new JsonArray();
        for (Post p : list.subList(0, Math.min(limit, list.size()))) {
            out.add(postJson(p, imageBase));
        }
        return ok("Posts", out);
    }

    /**
     * The post's seq equals the number in its id and orders posts made in the same second.
     */
    JsonElement addPost(User me, JsonObject b, String imageBase) {
        Post p = new Post();
        p.id = "p" + (++seq);
        p.seq = seq;
        p.authorId = me.id;
        p.content = str(b, "Content");
        p.languageCode = str(b, "LanguageCode");
        p.posted = now();
        addImages(p, b);
        posts.put(p.id, p);
        return ok("Post", postJson(p, imageBase));
    }

    /**
     * Each attachment is a Base64 string. Empty ones store nothing and add no id.
     */
    void addImages(Post p, JsonObject b) {
        for (JsonElement e : array(b.get("Attachments"))) {
            String id = storeImage(e.getAsString(), null);
            if (id != null) {
                p.images.add(id);
            }
        }
    }

    /**
     * The content is replaced even when absent, becoming null, which postJson shows as "". All old
     * images are dropped and replaced by those sent, while LanguageCode changes only when present.
     */
    JsonElement updatePost(User me, Post p, JsonObject b, String imageBase) {
        if (!p.authorId.equals(me.id)) {
            return failure(NOT_ALLOWED);
        }
        p.content = str(b, "Content");
        if (b.has("LanguageCode")) {
            p.languageCode = str(b, "LanguageCode");
        }
        for (String id : p.images) {
            images.remove(id);
        }
        p.images = new ArrayList<>();
        addImages(p, b);
        return ok("Post", postJson(p, imageBase));
    }

    JsonElement removePost(User me, Post p) {
        if (!p.authorId.equals(me.id)) {
            return failure(NOT_ALLOWED);
        }
        dropPost(p);
        posts.remove(p.id);
        return ok();
    }

    /**
     * Removes the post's images and the notifications that point at it; callers remove the post
     * itself from posts.
     */
    void dropPost(Post p) {
        for (String id : p.images) {
            images.remove(id);
        }
        notes.removeIf(n -> p.id.equals(n.postId));
    }

    JsonElement like(User me, Post p) {
        // Notifies only on a first like and never for a like of one's own post.
        if (p.likes.add(me.id) && !p.authorId.equals(me.id)) {
            notify(users.get(p.authorId), me, 1, p.id);
        }
        return ok();
    }

    /**
     * Earlier commenters are collected before the new comment is added. The post's author gets
     * type 0 and each other earlier commenter type 2, once each, leaving out the new commenter.
     * For example, comments by u2, u3 and u2 on u1's post, then one by u4, notify u1 once and u2
     * and u3 once each.
     */
    JsonElement addComment(User me, Post p, String content, String imageBase) {
        Comment c = new Comment();
        c.id = "c" + (++seq);
        c.postId = p.id;
        c.authorId = me.id;
        c.content = content;
        c.posted = now();
        Set<String> earlier = new LinkedHashSet<>();
        for (Comment o : p.comments) {
            earlier.add(o.authorId);
        }
        p.comments.add(c);
        if (!p.authorId.equals(me.id)) {
            notify(users.get(p.authorId), me, 0, p.id);
        }
        earlier.remove(p.authorId);
        earlier.remove(me.id);
        for (String id : earlier) {
            if (users.containsKey(id)) {
                notify(users.get(id), me, 2, p.id);
            }
        }
        return ok("Post", postJson(p, imageBase));
    }

    /** Deletes the comment (content null) or changes its content; answers with its post. */
    JsonElement changeComment(User me, String commentId, String content, String imageBase) {
        Comment c = comment(commentId);
        Post p = posts.get(c.postId);
        // A comment's author may edit or delete it; the post's author may only delete it.
        if (!c.authorId.equals(me.id) && !(content == null && p.authorId.equals(me.id))) {
            return failure(NOT_ALLOWED);
        }
        if (content == null) {
            p.comments.remove(c);
        } else {
            c.content = content;
        }
        return ok("Post", postJson(p, imageBase));
    }

    JsonElement getImage(String id, String imageBase) {
        if (id == null || !images.containsKey(id)) {
            return failure(NOT_FOUND);
        }
        return ok("Attachment", obj("Id", id, "Image", imageBase + id + ".png",
                "Posted", format(imageDates.get(id))));
    }

    /**
     * LikeCount and CommentCount are the sizes of the rendered arrays, which skip deleted users.
     * Attachments holds image ids, not URLs, and PostType is fixed at 1.
     */
    JsonObject postJson(Post p, String imageBase) {
        User a = users.get(p.authorId);
        JsonArray likes = new JsonArray(), comments = new JsonArray();
        for (String id : p.likes) {
            if (users.containsKey(id)) {
                likes.add(personJson(users.get(id), imageBase));
            }
        }
        for (Comment c : p.comments) {
            if (users.containsKey(c.authorId)) {
                comments.add(with(personJson(users.get(c.authorId), imageBase), "CommentId", c.id,
                        "Content", c.content, "Posted", format(c.posted)));
            }
        }
        return obj("PostId", p.id, "AuthorId", a.id, "DisplayName", nz(a.displayName), "Role", role(a),
                "ProfileImage", imageUrl(a.imageId, imageBase), "ControlScore", score(a),
                "Content", nz(p.content), "Posted", format(p.posted), "LikeCount", likes.size(),
                "CommentCount", comments.size(), "LanguageCode", p.languageCode,
                "Attachments", strings(p.images), "PostType", 1, "Likes", likes, "Comments", comments);
    }

    /** A liker or a comment's author. */
    JsonObject personJson(User u, String imageBase) {
        // The same fields as followData, with the picture under ProfileImageUrl.
        return obj("UserId", u.id, "DisplayName", nz(u.displayName), "ProfileImageUrl", imageUrl(u.imageId, imageBase),
                "InControlScore", score(u), "Role", role(u));
    }

    /**
     * Counts patients only. The average covers those with a test, and MostCommonTrigger is the
     * trigger number held by the most patients' entries, or -1 with none.
     */
    JsonElement platformStats() {
        int patients = 0, tested = 0;
        double sum = 0;
        Map<Integer, Integer> triggerCounts = new HashMap<>();
        for (User u : users.values()) {
            if (u.physician) {
                continue;
            }
            patients++;
            if (score(u) >= 0) {
                tested++;
                sum += score(u);
            }
            for (JsonElement t : u.triggers) {
                triggerCounts.merge(num(t.getAsJsonObject(), "Trigger", -1), 1, Integer::sum);
            }
        }
        int common = -1;
        for (Map.Entry<Integer, Integer> e : triggerCounts.entrySet()) {
            // Strict > keeps the first of equally common triggers in the HashMap's iteration
            // order.
            if (common == -1 || e.getValue() > triggerCounts.get(common)) {
                common = e.getKey();
            }
        }
        return ok("AverageControl", tested == 0 ? 0 : sum / tested, "MostCommonTrigger", common,
                "TotalUsers", patients);
    }

    /**
     * Stored only; no endpoint reads reports back.
     */
    JsonElement report(User me, String kind, String targetId, JsonObject b) {
        reports.add(obj("Id", "r" + (++seq), "ReporterId", me.id, "Kind", kind, "TargetId", targetId,
                "Reason", num(b, "Reason", 0), "CreatedAt", format(new Date())));
        return ok();
    }

    // ---- notifications ----

    void notify(User to, User actor, int type, String postId) {
        // Each notification takes the next seq, which orders those made in the same second.
        Note n = new Note();
        n.id = "n" + (++seq);
        n.seq = seq;
        n.recipientId = to.id;
        n.actorId = actor.id;
        n.type = type;
        n.postId = postId;
        n.createdAt = now();
        notes.add(n);
    }

    /**
     * Paged like feed; notifications whose actor was deleted are skipped.
     */
    JsonElement notifications(User me, Map<String, String> q, String imageBase) {
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 20;
        Date before = cursor(q.get("offsetDate"));
        List<Note> list = new ArrayList<>();
        for (Note n : notes) {
            if (n.recipientId.equals(me.id) && users.containsKey(n.actorId)
                    && (before == null || n.createdAt.before(before))) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparing((Note n) -> n.createdAt).thenComparingLong(n -> n.seq).reversed());
        JsonArray out = new JsonArray();
        for (Note n : list.subList(0, Math.min(limit, list.size()))) {
            out.add(noteJson(n, imageBase));
        }
        return ok("Notifications", out);
    }

    JsonElement notification(User me, String id, String imageBase) {
        for (Note n : notes) {
            // A notification of another user, or one whose actor was deleted, answers NOT_FOUND
            // just like an unknown id.
            if (n.id.equals(id) && n.recipientId.equals(me.id) && users.containsKey(n.actorId)) {
                return ok("Notification", noteJson(n, imageBase));
            }
        }
        return failure(NOT_FOUND);
    }

    JsonObject noteJson(Note n, String imageBase) {
        User actor = users.get(n.actorId);
        JsonObject a = obj("NotificationId", n.id, "NotificationType", n.type, "UserId", actor.id,
                "DisplayName", nz(actor.displayName), "ProfileImage", imageUrl(actor.imageId, imageBase),
                "CreatedAt", format(n.createdAt), "ControlScore", score(actor), "IsRead", n.read);
        // The Post is attached while it still exists; follow notifications carry none.
        Post p = n.postId == null ? null : posts.get(n.postId);
        return p == null ? a : with(a, "Post", postJson(p, imageBase));
    }

    // ---- the In-Control test and the doctor finder ----

    JsonElement submitTest(User me, JsonObject b) {
        // The five numbers default to -1, and an unreadable or missing Posted means now.
        // PeopleInCategory is the share of tested patients, the caller included if a patient,
        // whose latest score is on the caller's side of 11; for example, 3 of 4 gives 0.75.
        JsonObject test = new JsonObject();
        for (String key : new String[]{"PhysicalSymptom", "QualityOfLife", "TreatmentNotEnough",
                "HowInControlAreYou", "Result"}) {
            test.addProperty(key, num(b, key, -1));
        }
        Date posted = parse(str(b, "Posted"));
        test.addProperty("Posted", format(posted == null ? new Date() : posted));
        me.tests.add(test);
        me.lastUpdated = new Date();
        // score() takes the test with the latest Posted, which may be an earlier submission if
        // this one is back-dated.
        boolean inControl = score(me) > 11;
        int tested = 0, same = 0;
        for (User u : users.values()) {
            if (!u.physician && score(u) >= 0) {
                tested++;
                if ((score(u) > 11) == inControl) {
                    same++;
                }
            }
        }
        return ok("PeopleInCategory", tested == 0 ? 0 : (double) same / tested);
    }

    /**
     * Only verified physicians with a clinic are listed, nearest first. A Distance of 0 or less
     * means no limit, and 10 miles allows up to 16093.44 metres. Distance in each answer is in
     * metres.
     */
    JsonElement doctorFinder(JsonObject b, String imageBase) {
        double lat = dbl(b, "Latitude"), lon = dbl(b, "Longitude"), miles = dbl(b, "Distance");
        List<Object[]> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u.physician && u.verified && u.clinic != null) {
                double metres = metresBetween(lat, lon, u.clinic.lat, u.clinic.lon);
                if (miles <= 0 || metres <= miles * METRES_PER_MILE) {
                    found.add(new Object[]{u, metres});
                }
            }
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        JsonArray list = new JsonArray();
        for (Object[] o : found) {
            list.add(doctorJson((User) o[0], imageBase, (Double) o[1]));
        }
        return ok("Doctors", list);
    }

    /**
     * The haversine formula with a mean earth radius of 6371008.8 m. min(1, ...) keeps rounding
     * from pushing asin past its range.
     */
    static double metresBetween(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---- look-ups ----

    User me(String token) {
        // A token whose user has been deleted fails too, as users no longer has its id.
        User u = token == null ? null : users.get(tokens.get(token));
        if (u == null) {
            throw new Unauthorized();
        }
        return u;
    }

    /**
     * Throws Failure(NOT_FOUND), which becomes an HTTP 200 failure body, not a 404.
     */
    User user(String id) {
        User u = id == null ? null : users.get(id);
        if (u == null) {
            throw new Failure(NOT_FOUND);
        }
        return u;
    }

    Post post(String id) {
        Post p = id == null ? null : posts.get(id);
        if (p == null) {
            throw new Failure(NOT_FOUND);
        }
        return p;
    }

    /**
     * A linear search over every post's comments; an unknown or null id ends in NOT_FOUND.
     */
    Comment comment(String id) {
        for (Post p : posts.values()) {
            for (Comment c : p.comments) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
        }
        throw new Failure(NOT_FOUND);
    }

    User byEmail(String email) {
        for (User u : users.values()) {
            // The query is trimmed and compared ignoring case; a null or empty query finds nobody.
            if (email != null && !email.isEmpty() && email.trim().equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    User byName(String name) {
        for (User u : users.values()) {
            // Physicians are skipped, so they never block a display name.
            if (name != null && !name.isEmpty() && !u.physician && name.trim().equalsIgnoreCase(u.displayName)) {
                return u;
            }
        }
        return null;
    }

    User byClinicEmail(String email, User except) {
        for (User u : users.values()) {
            // except lets updateClinic keep the caller's own clinic e-mail.
            if (u != except && u.clinic != null && email != null && !email.isEmpty() && email.equalsIgnoreCase(u.clinic.email)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The provider's account that a sign-in token stands for. The real service asks the provider;
     * the sign-in stand-ins end each token with the account's id, after the last '.'.
     */
    static String account(String token) {
        // For example, "x.y.42" gives "42", and a token without '.' is returned whole, because
        // lastIndexOf gives -1.
        return token == null ? null : token.substring(token.lastIndexOf('.') + 1);
    }

    User bySocial(int provider, String token) {
        for (User u : users.values()) {
            if ((provider + ":" + account(token)).equals(u.socialKey)) {
                return u;
            }
        }
        return null;
    }

    boolean blockedEitherWay(User a, User b) {
        return blocks.contains(edge(a.id, b.id)) || blocks.contains(edge(b.id, a.id));
    }

    static String edge(String from, String to) {
        return from + ">" + to;
    }

    /**
     * Splits "from>to". Ids are a letter and digits, so they never contain '>'.
     */
    static boolean involves(String edge, String id) {
        String[] ab = edge.split(">");
        return ab[0].equals(id) || ab[1].equals(id);
    }

    static JsonObject latestTest(User u) {
        JsonObject latest = null;
        for (JsonObject t : u.tests) {
            // !before means a test with the same or a later time replaces the current one, so of
            // equal times the later-submitted test wins.
            if (latest == null || !parse(t.get("Posted").getAsString()).before(parse(latest.get("Posted").getAsString()))) {
                latest = t;
            }
        }
        return latest;
    }

    /** The latest In-Control result, or -1 with none. */
    static int score(User u) {
        JsonObject t = latestTest(u);
        return t == null ? -1 : t.get("Result").getAsInt();
    }

    static int role(User u) {
        return u.physician ? PHYSICIAN_ROLE : PATIENT_ROLE;
    }

    // ---- images ----

    /** Stores a Base64 image and returns its id; "" or null clears (returns null), old is dropped. */
    String storeImage(String base64, String old) {
        // The old image goes first, so an empty value both clears and deletes it. The MIME decoder
        // skips characters outside the Base64 alphabet, such as line breaks.
        if (old != null) {
            images.remove(old);
        }
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        String id = "i" + (++seq);
        images.put(id, Base64.getMimeDecoder().decode(base64));
        imageDates.put(id, now());
        return id;
    }

    /**
     * Gives "" rather than null when there is no image, so the JSON key is still sent.
     */
    static String imageUrl(String id, String imageBase) {
        return id == null ? "" : imageBase + id + ".png";
    }

    // ---- values ----

    static String str(JsonObject o, String key) {
        // A number is returned as its text. An object or array throws, which ends as HTTP 500.
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * A numeric string such as "12" reads as 12; other text throws NumberFormatException.
     */
    static int num(JsonObject o, String key, int otherwise) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
    }

    static double dbl(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /**
     * A deep copy, so stored lists share nothing with the request's JSON tree. Absent or non-array
     * values give an empty list.
     */
    static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    static JsonArray strings(Iterable<String> values) {
        JsonArray a = new JsonArray();
        for (String s : values) {
            a.add(s);
        }
        return a;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * Base64 of SHA-256 over "salt:password", 44 characters. Every Java platform must provide
     * SHA-256, so the catch is not reached on one.
     */
    static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + nz(password)).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- dates: UTC, whole seconds ----

    static Date now() {
        // Cut to whole seconds, so a stored time equals its formatted text read back, and cursor
        // comparisons are exact.
        return new Date(System.currentTimeMillis() / 1000 * 1000);
    }

    /**
     * UTC without a zone suffix; any milliseconds are dropped from the text.
     */
    static String format(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    /** Reads "yyyy-MM-ddTHH:mm:ss" with any fraction or zone after it, "yyyy-MM-dd HH:mm:ss" or a bare date. */
    static Date parse(String s) {
        // SimpleDateFormat.parse stops after the pattern and ignores any text after it, which is
        // how a fraction or zone is accepted; such a zone is not applied, and the time is read as
        // UTC. A bare date gives midnight UTC.
        if (s == null) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return f.parse(s.trim());
            } catch (ParseException e) {
                // next form
            }
        }
        return null;
    }

    /**
     * A paging cursor: items strictly older than it. A cursor within two seconds of now, later, or
     * unreadable means "from the newest", so a device clock ahead or a post in the same second is
     * not lost.
     */
    static Date cursor(String s) {
        // For example, a cursor one second before now gives null and paging restarts from the
        // newest; one a minute back is used as it is.
        Date d = parse(s);
        return d == null || d.getTime() >= now().getTime() - 2000 ? null : d;
    }
}
