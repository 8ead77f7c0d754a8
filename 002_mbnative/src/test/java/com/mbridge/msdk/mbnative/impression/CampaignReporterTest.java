/*
 * Sends CampaignReporter's stored report rows to a local HTTP server that queues each posted body
 * and answers with the status held in field status. setUp starts the server and points the report
 * URL at it, and tearDown stops it, so each test talks to its own server. One test checks that the
 * rows for a unit go out once, in one request that begins with the unit id and carries the row
 * texts. The other checks that a 500 answer is logged and every row stays in the database.
 */
package com.mbridge.msdk.mbnative.impression;

import static org.junit.Assert.*;

import android.content.Context;

import com.mbridge.msdk.foundation.db.DatabaseHelper;
import com.mbridge.msdk.foundation.db.ReportDao;
import com.mbridge.msdk.foundation.same.net.url.UrlConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CampaignReporterTest {
    /**
     * Bodies arrive on the server's thread. A blocking queue lets the test wait for them with a
     * timeout.
     */
    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * The handler reads this on each request, so a test must set it before calling report.
     */
    private int status = 200;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/report", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        UrlConfig.getInstance().reportUrl = "http://localhost:" + server.getAddress().getPort() + "/report";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void joinsPartsAndSendsOnce() throws Exception {
        // This report runs before any rows are stored; the single body found below shows it sent
        // nothing.
        CampaignReporter.report(context, "u");
        store();
        // An empty unit id sends nothing either; the poll at the end finds no second request.
        CampaignReporter.report(context, "");
        CampaignReporter.report(context, "u");
        String body = bodies.poll(5, TimeUnit.SECONDS);
        assertTrue(body, body.startsWith("unit_id=u&"));
        // The row texts follow the ascending keys 2000021, 2000022, 2000043, not the insertion
        // order of store, and each is followed by a newline.
        assertEquals("imp\nclick\nnew\n", URLDecoder.decode(body.substring(body.indexOf("data=") + 5), StandardCharsets.UTF_8));
        // No second body within 300 ms shows that the rows were sent once and that the earlier
        // calls sent nothing.
        assertNull(bodies.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void failureIsLoggedAndRowsStay() throws Exception {
        // Set before report, so the handler answers this request with 500.
        status = 500;
        store();
        CampaignReporter.report(context, "u");
        assertNotNull(bodies.poll(5, TimeUnit.SECONDS));
        // The failure is logged in the background, so the loop polls the reporter's tag for up to
        // 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag(CampaignReporter.TAG).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("HTTP 500", ShadowLog.getLogsForTag(CampaignReporter.TAG).get(0).msg);
        // All three rows stored above are still in the database after the failed send.
        assertEquals(3, ReportDao.getInstance(DatabaseHelper.getInstance(context)).count());
    }

    /**
     * Inserts three rows keyed by type code, with plain texts, in an order that differs from their
     * key order.
     */
    private void store() {
        ReportDao dao = ReportDao.getInstance(DatabaseHelper.getInstance(context));
        dao.insert("2000022", "click");
        dao.insert("2000021", "imp");
        dao.insert("2000043", "new");
    }
}
