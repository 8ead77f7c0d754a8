/*
 * Hands out one campaign cache per integer type, creating it on the first request and reusing it
 * afterwards from the static caches map.
 */
package com.mbridge.msdk.mbnative.cache;

import com.mbridge.msdk.out.Campaign;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多级缓存工厂类
 */
public final class CacheFactory {

	public static Map<Integer, AbstractCampaignCache<String, List<Campaign>>> caches = new HashMap<Integer, AbstractCampaignCache<String, List<Campaign>>>();
	/**
	 * 根据 tag表示的缓存策略，返回相应的缓存实例
	 */
	public static AbstractCampaignCache<String, List<Campaign>> getCache(int cacheType) {
		AbstractCampaignCache abstractCache = null;
		if (caches.containsKey(cacheType)) {
			return caches.get(cacheType);
		}
		// Types 3, 6 and 7 map to the three memory caches; 1, 2 and every other value get a
		// database cache that passes the type to its database calls.
		switch (cacheType) {
		case 1:
			abstractCache = new DbCampaignCache(cacheType);
			break;
		case 2:
			abstractCache = new DbCampaignCache(cacheType);
			break;
		case 3:
			abstractCache = new PreloadMemoryCache();
			break;
		case 6:
			abstractCache = new MemoryCache();
			break;
		case 7:
			abstractCache = new InMemoryCache();
			break;

		default:
			abstractCache = new DbCampaignCache(cacheType);
			break;
		}
		caches.put(cacheType, abstractCache);
		return caches.get(cacheType);
	}

}
