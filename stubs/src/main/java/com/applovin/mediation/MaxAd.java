/*
 * Stand-in for the AppLovin MAX SDK (not the real SDK): the ad a listener hears about.
 */
package com.applovin.mediation;

public final class MaxAd {

    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
