/*
 * Defines the contract the campaign caches implement, keyed by unit id, and supplies shared
 * helpers for the memory-backed ones. Those subclasses keep a map from unit id to a one-entry map
 * of store time to campaign list. cacheInMap writes that map, takeFromMap reads it against the
 * timeout from getTimeout, and removeFromMap drops a unit. loadSecondary returns null unless a
 * subclass overrides it.
 */
package com.mbridge.msdk.mbnative.cache;

import android.text.TextUtils;

import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.tools.StringUtils;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.setting.CampaignSetting;
import com.mbridge.msdk.setting.SettingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cache<K,V>
 */
public abstract class AbstractCampaignCache<K, V> {

	
	public abstract void put(K key, V value);
	
	public abstract void put(K key, V value, String requestId);

	public abstract V load(K key, int num);
	
	public V loadSecondary(K key, int num) {
		return null;
	};

	public abstract void clear(String key);
	
	
	public abstract void save(String key, Campaign campaign, String requestId);
	
	/**
	 * Cache timeout in milliseconds
	 */
	public final long getTimeout() {
		// Uses the settings for the current app id, falling back to the default settings when
		// there are none; the setting is multiplied by 1000, so 1800 gives 1,800,000 ms.
		CampaignSetting setting = SettingManager.getInstance().getSetting(SdkController.getInstance().getAppId());
		if(setting == null) {
			setting = SettingManager.getInstance().getDefaultSetting();
		}
		return setting.getCacheTimeout() * 1000L;
	}

	public final void cacheInMap(String unitId, List<Campaign> campaigns,
			Map<String, Map<Long, Object>> cache) {
		if (TextUtils.isEmpty(unitId) || campaigns == null
				|| campaigns.size() <= 0) {
			return;
		}
		// A fresh one-entry map replaces whatever the unit held, so each put discards the previous
		// list and its timestamp.
		Map<Long, Object> newMap = new HashMap<Long, Object>();
		newMap.put(System.currentTimeMillis(), campaigns);
		cache.put(unitId, newMap);
	}

	/**
	 * Takes cached campaigns; requestNum == 0 takes and removes all of them
	 */
	public final List<Campaign> takeFromMap(String unitId,
			Map<String, Map<Long, Object>> cache, int requestNum) {
		if (TextUtils.isEmpty(unitId) || cache == null
				|| !cache.containsKey(unitId)) {
			return null;
		}

		Map<Long, Object> unitMap = cache.get(unitId);
		if (unitMap != null && unitMap.size() > 0) {
			Iterator<Map.Entry<Long, Object>> iterator = unitMap.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<Long, Object> entry = iterator.next();
				long timeStamp = entry.getKey();
				// An expired entry is removed and null is returned at once; with a 1,800,000 ms
				// timeout, a list stored 1,800,001 ms ago is dropped.
				if ((System.currentTimeMillis() - timeStamp) > getTimeout()) {
					iterator.remove();
					return null;
				}
				List<Campaign> campaigns = (List<Campaign>) entry.getValue();
				if (campaigns != null && campaigns.size() > 0) {
					if (requestNum == 0) {
						List<Campaign> copy = new ArrayList<>();
						copy.addAll(campaigns);
						iterator.remove();
						return copy;
					}else{
						// A positive count returns a subList view over the stored list without
						// removing it, so repeated loads return the same campaigns.
						return campaigns.subList(0, Math.min(campaigns.size(), requestNum));
					}
				}
			}
		}
		return null;
	}
	
	public final void removeFromMap(String unitId,
			Map<String, Map<Long, Object>> cache) {
      try {
    	 // Only a non-empty unit id that is already in the map is removed; any exception is
    	 // printed and ignored.
    	 if(!StringUtils.isEmpty(unitId) && cache != null && cache.containsKey(unitId)){
    		Iterator<String> iterator = cache.keySet().iterator();
  			while (iterator.hasNext()) {
  				String key = iterator.next();
  				if (StringUtils.isNotEmpty(key) && key.equals(unitId)) {
  					iterator.remove();
  				}
  			}
    	 }
	  } catch (Exception e) {
		e.printStackTrace();
	  }

	}

}
