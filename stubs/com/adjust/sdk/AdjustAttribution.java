// Stand-in for the Adjust attribution SDK (com.adjust.sdk:adjust-android 4.x, not served here):
// the attribution the SDK hands to OnAttributionChangedListener.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String adid;
}
