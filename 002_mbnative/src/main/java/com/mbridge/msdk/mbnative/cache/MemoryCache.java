/*
 * Stores campaign lists per unit id in its own static map, shared across all instances of this
 * class, and delegates put, load and clear to the base-class map helpers; save and the requestId
 * put are empty.
 */
package com.mbridge.msdk.mbnative.cache;

import com.mbridge.msdk.out.Campaign;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MemoryCache extends AbstractCampaignCache<String, List<Campaign>> {

	private static Map<String, Map<Long, Object>> cache = new HashMap<String, Map<Long, Object>>();

	@Override
	public void put(String key, List<Campaign> value, String requestId) {}
	
	@Override
	public void put(String key, List<Campaign> value) {
		cacheInMap(key, value, cache);
	}

	@Override
	public void save(String key, Campaign campaign, String requestId) {	}
	
	@Override
	public List<Campaign> load(String key, int num) {
		return takeFromMap(key, cache, num);
	}

	@Override
	public void clear(String key) {
      try {
        removeFromMap(key, cache);
	  } catch (Exception e) {
		e.printStackTrace();
	  }

	}

}
