/*
 * Checks the campaign caches that CacheFactory hands out by type number: which class each type
 * gives, that the same type returns the same instance, and how loads and saves behave. It also
 * checks how the two timeouts in the "app" setting expire the normal and the secondary load. setUp
 * initialises the SDK as "app", sets timeouts of 60 and 120 and clears the factory's map, so each
 * test gets fresh cache instances. timeouts rewrites that setting mid-test to force expiry.
 */
package com.mbridge.msdk.mbnative.cache;

import static org.junit.Assert.*;

import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.setting.CampaignSetting;
import com.mbridge.msdk.setting.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CampaignCacheTest {

    @Before
    public void setUp() {
        SdkController.getInstance().init(RuntimeEnvironment.getApplication(), "app");
        timeouts(60, 120);
        // Clearing the factory's map drops any cache built by an earlier test, so stored campaigns
        // don't leak between tests.
        CacheFactory.caches.clear();
    }

    @Test
    public void eachTypePutsAndLoads() {
        // The factory keeps one instance per type number until caches is cleared.
        assertSame(CacheFactory.getCache(6), CacheFactory.getCache(6));
        assertTrue(CacheFactory.getCache(3) instanceof PreloadMemoryCache);
        assertTrue(CacheFactory.getCache(7) instanceof InMemoryCache);
        assertTrue((Object) CacheFactory.getCache(9) instanceof DbCampaignCache);
        AbstractCampaignCache<String, List<Campaign>> memory = CacheFactory.getCache(6);
        memory.put("m", batch("a", "b", "c"));
        // Loading 2 takes the first two in stored order and leaves all three stored: the next load
        // with 0 still returns a,b,c, and only after that load is the key empty.
        assertEquals("a,b", ids(memory.load("m", 2)));
        assertEquals("a,b,c", ids(memory.load("m", 0)));
        assertNull(memory.load("m", 0));
        AbstractCampaignCache<String, List<Campaign>> db = CacheFactory.getCache(1);
        db.put("d", batch("a", "b", "c"));
        // The database cache returns the same rows on repeated loads; loading all after loading
        // two still gives a,b,c.
        assertEquals("a,b", ids(db.load("d", 2)));
        assertEquals("a,b,c", ids(db.load("d", 0)));
    }

    @Test
    public void levelsExpiryAndSave() throws Exception {
        AbstractCampaignCache<String, List<Campaign>> one = CacheFactory.getCache(1);
        AbstractCampaignCache<String, List<Campaign>> two = CacheFactory.getCache(2);
        one.put("u", batch("a"));
        // A second put under the same key replaces the first batch, so a load gives b,c and never
        // a.
        one.put("u", batch("b", "c"));
        // Type 2 keeps its own store, so the same key "u" holds x there and b,c in type 1.
        two.put("u", batch("x"));
        assertEquals("b,c", ids(one.load("u", 0)));
        assertEquals("x", ids(two.load("u", 0)));

        CampaignEx stored = (CampaignEx) one.load("u", 1).get(0);
        CampaignEx unknown = new CampaignEx("z", 0, 0);
        unknown.setCacheLevel(1);
        long before = stored.getTimestamp();
        // The 5 ms sleep makes sure the clock has moved, so a refreshed timestamp is strictly
        // greater than before.
        Thread.sleep(5);
        one.save("u", stored, null);
        // Saving a campaign that was never put, here id z with cache level 1, adds nothing; the
        // check below still finds only b,c.
        one.save("u", unknown, "request");
        // Saving the stored campaign with a null second argument refreshes its timestamp.
        assertTrue(((CampaignEx) one.load("u", 1).get(0)).getTimestamp() > before);
        assertEquals("b,c", ids(one.load("u", 0)));

        // A normal timeout of 0 expires b,c after the 5 ms sleep, while the secondary timeout of
        // 60 still covers it.
        timeouts(0, 60);
        Thread.sleep(5);
        assertNull(one.load("u", 0));
        assertEquals("b,c", ids(one.loadSecondary("u", 0)));
        // A secondary load does not revive the entry for normal loads; load stays null.
        assertNull(one.load("u", 0));
        // With both timeouts at 0, the secondary load also expires after 5 ms.
        timeouts(0, 0);
        Thread.sleep(5);
        assertNull(one.loadSecondary("u", 0));

        // Type 7 is read while both timeouts are still 0, so its entry is gone 5 ms after the put.
        AbstractCampaignCache<String, List<Campaign>> memory = CacheFactory.getCache(7);
        memory.put("u", batch("m"));
        Thread.sleep(5);
        assertNull(memory.load("u", 1));
    }

    /**
     * Stores the setting under "app", the id used in init. The first argument is the normal
     * timeout and the second the secondary one, as the parameters are named.
     */
    private static void timeouts(int seconds, int secondarySeconds) {
        SettingManager.getInstance().setSetting("app", new CampaignSetting(seconds, secondarySeconds));
    }

    private static List<Campaign> batch(String... ids) {
        List<Campaign> list = new ArrayList<>();
        for (String id : ids) {
            list.add(new CampaignEx(id, 0, 0));
        }
        return list;
    }

    /**
     * A null list maps to null, so assertNull and assertEquals can both compare the result. Ids
     * are joined with commas, for example "a,b".
     */
    private static String ids(List<? extends Campaign> list) {
        if (list == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (Campaign c : list) {
            ids.add(((CampaignEx) c).getId());
        }
        return String.join(",", ids);
    }
}
