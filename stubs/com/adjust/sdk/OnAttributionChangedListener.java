// Stand-in for the Adjust attribution SDK (com.adjust.sdk:adjust-android 4.x, not served here).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
