/*
 * Keeps campaigns per unit id in a database at two levels, separated by cacheType. put replaces
 * both levels with the new list at level 1. load returns level 1 while it is fresh; once it has
 * expired, load writes those rows again as level 2 and returns null. loadSecondary then serves
 * level 2 until its own timeout passes, after which it deletes those rows. save only updates a
 * campaign row that already exists, and clear does nothing.
 */
package com.mbridge.msdk.mbnative.cache;

import android.text.TextUtils;

import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.db.CampaignDao;
import com.mbridge.msdk.foundation.db.DatabaseHelper;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.setting.CampaignSetting;
import com.mbridge.msdk.setting.SettingManager;

import java.util.ArrayList;
import java.util.List;

public final class DbCampaignCache extends AbstractCampaignCache<String, List<CampaignEx>> {

	
	private CampaignDao database;
	private int cacheType;
	
	public DbCampaignCache(int cacheType) {
		this.cacheType = cacheType;
		database = CampaignDao.getInstance(DatabaseHelper.getInstance(SdkController.getInstance().getContext()));
	}
	
	/**
	 * Age is judged by the first campaign only, and an empty or null list never counts as expired.
	 * Level 1 uses getTimeout, level 2 uses the secondary setting times 1000, and any other level
	 * keeps a timeout of 0, so any positive age expires it.
	 */
	private boolean isExpired(List<CampaignEx> value, int level){
		if (value != null && value.size() > 0) {
			// Compare the first campaign's timestamp with the timeout of the given cache level
			long cuurent = System.currentTimeMillis();
			long timeStamp = value.get(0).getTimestamp();
			long timeout = 0;
			switch (level) {
			case 1:
				timeout = getTimeout();
				break;
			case 2:
				CampaignSetting setting = SettingManager.getInstance().getSetting(SdkController.getInstance().getAppId());
				if(setting == null) {
					setting = SettingManager.getInstance().getDefaultSetting();
				}
				timeout = setting.getSecondaryCacheTimeout() * 1000L;
				break;
			default:
				break;
			}
			if ((cuurent - timeStamp) > timeout) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void put(String key, List<CampaignEx> value, String requestId) {
		boolean isSetExtrasRequestId = false;
		if (!TextUtils.isEmpty(requestId)) {
			isSetExtrasRequestId = true;
		}
		if (!TextUtils.isEmpty(key) && value != null && value.size() > 0) {
			// Both levels are cleared before inserting so the unit holds only the new list; a
			// non-empty requestId is passed on only as a flag.
			database.clearCampaigns(key, 1, cacheType, isSetExtrasRequestId);
			database.clearCampaigns(key, 2, cacheType, isSetExtrasRequestId);
			for (int j = 0; j < value.size(); j++) {
				CampaignEx campaignEx = value.get(j);
				campaignEx.setCacheLevel(1);
				database.insertCampaign(campaignEx, key, cacheType);
			}
		}
	}
	
	@Override
	public void put(String key, List<CampaignEx> value) {
		if (!TextUtils.isEmpty(key) && value != null && value.size() > 0) {
			database.clearCampaigns(key, 1, cacheType, false);
			database.clearCampaigns(key, 2, cacheType, false);
			for (int j = 0; j < value.size(); j++) {
				CampaignEx campaignEx = value.get(j);
				campaignEx.setCacheLevel(1);
				database.insertCampaign(campaignEx, key, cacheType);
			}
		}
	}

	@Override
	public void save(String key, Campaign campaign, String requestId) {
		boolean isSetExtrasRequestId = false;
		if (!TextUtils.isEmpty(requestId)) {
			isSetExtrasRequestId = true;
		}
		if(campaign != null && !TextUtils.isEmpty(key)) {
		  try {
			  // A campaign that is not a CampaignEx makes this cast throw, which is caught and
			  // printed.
			  CampaignEx campaignEx = (CampaignEx) campaign;
			  boolean isStored = database.exists(campaignEx.getId(), campaignEx.getTab(), key, campaignEx.getCacheLevel(), campaignEx.getType(), isSetExtrasRequestId);
			  if (isStored) {
				  database.updateCampaign(campaignEx.getId(), key, campaignEx.getCacheLevel(), cacheType, isSetExtrasRequestId);
			  }
		  } catch (Exception e) {
			e.printStackTrace();
		  }
		} 
	}
	
	@Override
	public void clear(String key) {
	}

	@Override
	public List<CampaignEx> load(String key, int  num) {
      List<CampaignEx> list = database.queryCampaigns(key, num, 1, cacheType);
      if (list == null) {
			return null;
	  }
      if(!isExpired(list, 1)){
    	  List<CampaignEx> copy = new ArrayList<>();
    	  copy.addAll(list);
    	  return copy;
      }
      // Expired first-level campaigns are moved to the second level
      for (int i = 0; i < list.size(); i++) {
			CampaignEx campaignEx = list.get(i);
			campaignEx.setCacheLevel(2);
			database.insertCampaign(campaignEx, key, cacheType);
		}
	  return null;
	}
	
	@Override
	public List<CampaignEx> loadSecondary(String key, int num) {
		List<CampaignEx> list = database.queryCampaigns(key, num, 2, cacheType);
		if (list == null) {
			return null;
		}
		if(isExpired(list, 2)){
			  // Expired level-2 rows are deleted, so nothing for this unit is served until put
			  // stores fresh campaigns.
			  database.deleteCampaigns(key, 2, cacheType);
			  return null;
		}
		List<CampaignEx> copy = new ArrayList<CampaignEx>();
	    copy.addAll(list);
	    return copy;
	}

}
