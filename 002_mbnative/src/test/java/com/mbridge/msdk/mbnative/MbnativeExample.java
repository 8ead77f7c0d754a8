/*
 * Runs the package's example end to end under Robolectric and prints each result to standard out,
 * asserting nothing. It first puts two campaigns into a memory cache and a database cache and
 * prints what each one loads back. It then stores two report rows, points the reporter at a
 * throwaway local HTTP server and prints the message the reporter logs. Last, it tracks one view
 * for an impression. All three parts share the activity built first, and the SDK is initialised
 * with that activity before any cache or report call.
 */
package com.mbridge.msdk.mbnative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.db.DatabaseHelper;
import com.mbridge.msdk.foundation.db.ReportDao;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.net.url.UrlConfig;
import com.mbridge.msdk.mbnative.cache.CacheFactory;
import com.mbridge.msdk.mbnative.impression.CampaignReporter;
import com.mbridge.msdk.mbnative.impression.ImpressionTracker;
import com.mbridge.msdk.out.Campaign;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The library's example (README, "002_mbnative example"): caches, a report to a local server, one impression. */
@RunWith(RobolectricTestRunner.class)
public class MbnativeExample {

    @Test
    public void run() throws Exception {
        // Robolectric takes the activity through its lifecycle. It then serves as the context for
        // SDK init and the database, and as the host of the tracked view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkController.getInstance().init(activity, "example-app");
        List<Campaign> campaigns = new ArrayList<>();
        campaigns.add(new CampaignEx("c1", 0, 1));
        campaigns.add(new CampaignEx("c2", 0, 1));
        // The memory cache gets a copy of the list, so it holds its own list, separate from the
        // one handed to the database cache below.
        CacheFactory.getCache(6).put("unit", new ArrayList<>(campaigns));
        // A count of 0 loads every stored campaign in stored order, so this prints [c1, c2].
        System.out.println("memory cache 6, load all: " + ids(CacheFactory.getCache(6).load("unit", 0)));
        CacheFactory.getCache(1).put("unit", campaigns);
        // A count of 1 returns only the first stored campaign, so this prints [c1].
        System.out.println("database cache 1, load 1: " + ids(CacheFactory.getCache(1).load("unit", 1)));

        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The handler prints the posted body and answers 200 with the two bytes of "ok". The
        // length given to sendResponseHeaders must match the bytes written.
        server.createContext("/report", exchange -> {
            System.out.println("server got: " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The report URL must point at this server before report is called, so the rows inserted
        // below go to it.
        UrlConfig.getInstance().reportUrl = "http://localhost:" + server.getAddress().getPort() + "/report";
        ReportDao reports = ReportDao.getInstance(DatabaseHelper.getInstance(activity));
        reports.insert("2000021", "key=2000021&cid=c1&unit_id=unit");
        reports.insert("2000022", "key=2000022&cid=c1&unit_id=unit");
        // The report is sent in the background. The loop below polls the log under the reporter's
        // class name every 100 ms, for at most 50 × 100 ms = 5 s.
        CampaignReporter.report(activity, "unit");
        String tag = CampaignReporter.class.getName();
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag(tag).isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The first message the reporter logged is taken as its answer to the server's reply.
        System.out.println("report answer: " + ShadowLog.getLogsForTag(tag).get(0).msg);
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);

        View ad = new View(activity);
        activity.setContentView(ad);
        // The callback prints how many tracked views counted as visible and invisible. The handler
        // on the main looper is where the tracker schedules its checks.
        new ImpressionTracker(null, (visible, invisible) -> System.out.println(
                "impression: " + visible.size() + " visible, " + invisible.size() + " invisible"),
                new Handler(Looper.getMainLooper())).track(ad);
        // Advancing the main looper by 200 ms of fake time lets the tracker's scheduled checks run
        // before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Maps campaigns to their ids in list order. Every entry must be a CampaignEx, or the cast
     * throws.
     */
    private static String ids(List<Campaign> list) {
        List<String> ids = new ArrayList<>();
        for (Campaign c : list) {
            ids.add(((CampaignEx) c).getId());
        }
        return ids.toString();
    }
}
