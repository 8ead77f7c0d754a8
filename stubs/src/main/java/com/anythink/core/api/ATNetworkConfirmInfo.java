// Stand-in for the ad SDK's ATNetworkConfirmInfo: the details of a download the user is asked to confirm.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
