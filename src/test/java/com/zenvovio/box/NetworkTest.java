/*
 * Exercises the network layer against the stub server. The asynchronous calls go through NetWork,
 * hand their bean from a ResultCallback to an AtomicReference, and are polled with Waits.until.
 * The synchronous GetDataImpl call runs on its own thread, which the test joins before reading the
 * result. The last test reads API's static OkHttpClient through reflection and checks that a call
 * to a server that never answers ends in an IOException within a bounded time.
 */
package com.zenvovio.box;

import com.zenvovio.box.domain.GameDetail;
import com.zenvovio.box.domain.RecommendResult;
import com.zenvovio.box.domain.VIPResult;
import com.zenvovio.box.network.API;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    @Before
    public void seed() {
        // Runs before every test, so each test starts from the state StubServer.start().reset()
        // gives and not from what an earlier test changed.
        StubServer.start().reset();
    }

    /**
     * Sends the request with the fixed "imei" and "android" arguments and blocks until the
     * callback stores a bean. An error callback fails the test instead of leaving the wait to run
     * out.
     */
    private static GameDetail details(String gid) {
        AtomicReference<GameDetail> got = new AtomicReference<>();
        NetWork.getInstance().getGameDetailsUrl(gid, "imei", "android", new OkHttpClientManager.ResultCallback<GameDetail>() {
            @Override
            public void onError(Request request, Exception e) {
                fail(String.valueOf(e));
            }

            @Override
            public void onResponse(GameDetail response) {
                got.set(response);
            }
        });
        Waits.until(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void gameDetailsOfASeededGameArrive() {
        GameDetail detail = details("101");
        // For gid 101 the answer carries code "1" in getA, and the game's name and perk list in
        // getC.
        assertEquals("1", detail.getA());
        assertEquals("星辰传说", detail.getC().getGamename());
        assertEquals(Arrays.asList("送VIP10", "首充返利"), detail.getC().getFuli());
    }

    @Test
    public void unknownGameGetsTheErrorAnswer() {
        // An unknown gid still reaches onResponse: the error is a normal bean with "-1" in getA
        // and its message in getB.
        GameDetail detail = details("999");
        assertEquals("-1", detail.getA());
        assertEquals("游戏不存在", detail.getB());
    }

    @Test
    public void synchronousCallReturnsItsBean() throws Exception {
        AtomicReference<VIPResult> got = new AtomicReference<>();
        // The blocking call runs off the test thread. The join both waits for it and makes the
        // thread's write to got visible before it is read.
        Thread t = new Thread(() -> got.set(GetDataImpl.getInstance(RuntimeEnvironment.getApplication()).getCheckIsVip("1", "player01")));
        t.start();
        t.join();
        assertEquals(2, got.get().getC().getSupermemberlevel());
        assertEquals("2027-12-31", got.get().getC().getmembership_expiry_time());
    }

    @Test
    public void recommendedGamesPageOnPastTheFirst() {
        AtomicReference<List<RecommendResult>> got = new AtomicReference<>();
        // With the int argument 2, the answer is expected to hold exactly one entry, id "112".
        NetWork.getInstance().requestRecommendUrl("2", "android", "", "", 2, new OkHttpClientManager.ResultCallback<List<RecommendResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                fail(String.valueOf(e));
            }

            @Override
            public void onResponse(List<RecommendResult> response) {
                got.set(response);
            }
        });
        Waits.until(() -> got.get() != null);
        assertEquals(1, got.get().size());
        assertEquals("112", got.get().get(0).getId());
    }

    @Test
    public void uploadsGiveUpOnAStalledServer() throws Exception {
        // client is a private static field, so field.get(null) reads it without an instance.
        Field field = API.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        // ServerSocket(0) binds a free port and never accepts or writes, so the request gets no
        // answer. runAsync lets call.get cap the wait at 60 seconds. A client that never times out
        // then fails with TimeoutException, and a missing IOException surfaces as an
        // ExecutionException.
        try (ServerSocket stalled = new ServerSocket(0)) {
            Request request = new Request.Builder().url("http://127.0.0.1:" + stalled.getLocalPort() + "/").build();
            CompletableFuture<Void> call = CompletableFuture.runAsync(() -> assertThrows(IOException.class, () -> client.newCall(request).execute()));
            call.get(60, TimeUnit.SECONDS);
        }
    }
}
