package com.zalmenix.illuminaty;

/**
 * The phone's services that GameScreen asks for: interstitial ads, the store's rate page and the
 * share sheet.
 */
public interface ActionResolver {

    void showOrLoadInterstitial();

    void rate();

    void share();
}
