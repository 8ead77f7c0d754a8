// Stand-in for the ad SDK's public campaign type (an ad to show); CampaignEx carries its stored fields.
package com.mbridge.msdk.out;

public class Campaign {
}
