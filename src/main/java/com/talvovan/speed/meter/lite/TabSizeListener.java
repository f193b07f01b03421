/*
 * On every tab switch, sets the second child of the tab content frame to the first child's
 * measured width and height, so both tab pages take the same space.
 */
package com.talvovan.speed.meter.lite;

import android.widget.TabHost;

final class TabSizeListener implements TabHost.OnTabChangeListener {
    final Preferences preferences;
    final TabHost tabHost;

    TabSizeListener(Preferences preferences, TabHost tabHost) {
        this.preferences = preferences;
        this.tabHost = tabHost;
    }

    public final void onTabChanged(String tabId) {
        // The frame needs at least two children, or getChildAt(1) returns null. Changing the
        // params fields does not request a layout, and the sizes come from the last measure pass.
        this.tabHost.getTabContentView().getChildAt(1).getLayoutParams().width = this.tabHost.getTabContentView().getChildAt(0).getMeasuredWidth();
        this.tabHost.getTabContentView().getChildAt(1).getLayoutParams().height = this.tabHost.getTabContentView().getChildAt(0).getMeasuredHeight();
    }
}
