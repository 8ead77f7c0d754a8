/*
 * Checks that when the installed store's service cannot be bound, the wake is tried again whole,
 * each try starting the service. It ends in a single wake-up report with flag -1 and wake type 1.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.norvira.antiane.NorviraFuctions;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class E5WakeUpFallbackTest extends AntiHost {
    @Test
    public void aFailedBindFallsBackToTheInstrumentationAndRetriesTheWholeWake() {
        RunCalls.install(app, STORE, 8000000);
        // This is declared before INIT, so the first wake's bind already fails.
        shadowOf(app).declareComponentUnbindable(STORE_SERVICE);
        call(NorviraFuctions.INIT);
        // the first try and three retries (ysdkconf.ini), each starting the service again
        assertEquals(4, storeServiceCalls());
        List<Map<String, String>> reports = reports("YSDK_Wake_Up");
        assertEquals(1, reports.size());
        assertEquals("-1", reports.get(0).get("flag"));
        assertEquals("1", reports.get(0).get("wake_up_type"));
    }
}
