/*
 * Stand-in for the AppsFlyer attribution SDK's callback interface, which is not rebuilt here;
 * the stand-in AppsFlyerLib never calls it.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> map);

    void onAttributionFailure(String errorMessage);

    void onInstallConversionDataLoaded(Map<String, String> map);

    void onInstallConversionFailure(String errorMessage);
}
