/*
 * Plain stand-in for the Umeng analytics SDK, which is not rebuilt here: it keeps the one
 * call the app makes and sends nothing.
 */
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
