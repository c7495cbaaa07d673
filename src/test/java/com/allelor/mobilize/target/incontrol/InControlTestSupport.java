/*
 * Gives In-Control tests three things against the real back end: a registered patient, a way to
 * cut the app off from the back end and bring it back, and a direct read of the user record the
 * back end holds. It also walks through the four question screens. Going offline changes two
 * pieces of global state: the connectivity info the app reads and the JVM's default ProxySelector.
 * The saved fields keep the originals, so every goOffline must be paired with goOnline, and a
 * second goOffline before goOnline keeps the originals saved by the first. answer chains next
 * between screens, and next waits up to 30 s for each start before handing over to
 * AppTestSupport.next.
 */
package com.allelor.mobilize.target.incontrol;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allelor.mobilize.target.AppTestSupport;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.signup.SignUpHolder;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterPatientResponse;

import com.squareup.okhttp.ConnectionPool;

import org.joda.time.LocalDate;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;

/** Shared steps of the In-Control tests: a registered patient, and the four question screens. */
abstract class InControlTestSupport extends AppTestSupport {

    static final String PASSWORD = "Passw0rdX";

    /** Registers a new e-mail patient at the back end; returns its e-mail. Leaves it logged in. */
    String registerPatient() {
        SignUpHolder h = new SignUpHolder();
        String name = unique("p");
        h.username = name;
        h.firstName = "Ann";
        h.lastName = "Lee";
        h.email = name + "@example.org";
        h.password = PASSWORD;
        h.accountType = 4;
        h.countryCode = "GBR";
        h.postcode = "N1 9GU";
        h.dateOfBirth = new LocalDate(1980, 1, 1);
        h.gender = 1;
        h.shareControlTests = true;
        // A one-slot array is used because the anonymous callback can only write to an effectively
        // final local. It holds null until an answer arrives, then "ok" or "failed <code>" once
        // either callback runs.
        final String[] outcome = new String[1];
        SignUpDispatcher.registerPatient(context, h, new TargetWebCallback<RegisterPatientResponse>() {
            public void targetSuccess(RegisterPatientResponse r) {
                outcome[0] = "ok";
            }

            public void targetFailure(int code, RetrofitError e) {
                outcome[0] = "failed " + code;
            }
        });
        // Waits for either answer, success or failure. The outcome text itself is never checked;
        // success is judged by the stored current user on the next line.
        waitFor("registration", () -> outcome[0] != null);
        assertNotNull(SharedPreferencesHandler.getCurrentUser());
        return h.email;
    }

    /**
     * These hold the originals while offline, and null means online. Each field guards its own
     * toggle, so nothing is saved twice and nothing is restored when nothing was replaced.
     */
    private ProxySelector savedSelector;
    private NetworkInfo savedNetwork;

    /** Takes the device off the network as the app sees it: state and sockets both. */
    void goOffline() throws IOException {
        networkState(false);
        sockets(false);
    }

    /**
     * Restores in the reverse order of goOffline, so by the time the connectivity state reads as
     * connected again, new sockets already reach the server.
     */
    void goOnline() throws IOException {
        sockets(true);
        networkState(true);
    }

    /** The connectivity state that the app reads: disconnected, or back as it was. */
    void networkState(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the first offline call records the active network; a second call would otherwise
        // save the fake disconnected info over the original.
        if (!connected && savedNetwork == null) {
            savedNetwork = cm.getActiveNetworkInfo();
            // The replacement is a disconnected Wi-Fi network, so code that checks the active
            // network finds an object but no connection.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        } else if (connected && savedNetwork != null) {
            shadowOf(cm).setActiveNetworkInfo(savedNetwork);
            savedNetwork = null;
        }
    }

    /**
     * While unreachable, every socket that is opened goes through a SOCKS proxy at a closed port,
     * so it fails to connect, and pooled connections are dropped; the server itself keeps running.
     */
    void sockets(boolean reachable) throws IOException {
        if (!reachable && savedSelector == null) {
            int deadPort;
            // Binding port 0 lets the system pick a free port. Closing it at once leaves a port
            // with nothing listening, so a SOCKS connect to it is refused.
            try (ServerSocket free = new ServerSocket(0)) {
                deadPort = free.getLocalPort();
            }
            final Proxy dead = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", deadPort));
            savedSelector = ProxySelector.getDefault();
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // A plain socket that leaves the proxy choice to the default selector asks it
                    // with a "socket" URI, so only those connects go to the dead proxy; every
                    // other scheme gets NO_PROXY.
                    return Collections.singletonList(uri.getScheme().equals("socket") ? dead : Proxy.NO_PROXY);
                }

                // Nothing is done on failure, because the refused connection is the intended
                // effect.
                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            // Idle pooled connections to the server would still work, so they are dropped and
            // every later request has to open a new socket through the dead proxy.
            ConnectionPool.getDefault().evictAll();
        } else if (reachable && savedSelector != null) {
            // The default selector is JVM-wide, so it would stay dead for every later test unless
            // it is put back here.
            ProxySelector.setDefault(savedSelector);
            savedSelector = null;
        }
    }

    /** The current user as the back end holds it (GET /User/UserInfo with the user's token). */
    JSONObject backEndUser() throws Exception {
        String id = SharedPreferencesHandler.getCurrentUser();
        // The path is appended to the api_url resource with no separator, and the current user id
        // from preferences goes in the query.
        URL url = new URL(context.getString(R.string.api_url) + "User/UserInfo?userId=" + id);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestProperty("api-key", context.getString(R.string.api_key));
        c.setRequestProperty("Authorization", "Bearer " + SharedPreferencesHandler.getToken());
        // getInputStream throws an IOException on an error status, so a rejected request fails the
        // test instead of returning a body.
        try (InputStream in = c.getInputStream()) {
            // The whole body is read, decoded as UTF-8, and must be a JSON object, not an array.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** As AppTestSupport.next, after up to 30 s for the start (a cold JVM answers slowly). */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // The deadline is in wall-clock time. The loop ends as soon as any start is recorded or
        // after 30 s, and AppTestSupport.next then does the real check, so a timeout fails there
        // rather than here.
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            // Each round calls waitFor with a condition that is already true, then sleeps 20 ms of
            // real time before looking again.
            waitFor("a started activity", () -> true);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return AppTestSupport.next(from, expected);
    }

    /** Answers the four questions with the given buttons (R.id.btnOne..btnFive); returns question four. */
    static QuestionFourActivity answer(QuestionOneActivity one, int a1, int a2, int a3, int a4) {
        // Each click starts the next screen. next then waits for that start and builds the new
        // activity, which the following click acts on.
        one.findViewById(a1).performClick();
        QuestionTwoActivity two = next(one, QuestionTwoActivity.class);
        two.findViewById(a2).performClick();
        QuestionThreeActivity three = next(two, QuestionThreeActivity.class);
        three.findViewById(a3).performClick();
        QuestionFourActivity four = next(three, QuestionFourActivity.class);
        // The last click is not followed by next, so the caller chooses the screen that question
        // four should lead to, such as ResultActivity.
        four.findViewById(a4).performClick();
        return four;
    }
}
