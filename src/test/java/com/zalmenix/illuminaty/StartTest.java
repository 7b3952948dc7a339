/*
 * Checks that a fresh start lays two tiles of 2 at score 0.
 */
package com.zalmenix.illuminaty;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.verify;

class StartTest {

    @Test
    void startShowsTwoTilesOfTwoAndAsksForOneInterstitial() {
        Harness.boot();
        Harness.start();

        assertEquals(2, Harness.tiles());
        assertEquals(2, Harness.twos());
        assertEquals(0, Vars.score);
        // The start itself asks for exactly one interstitial.
        verify(Harness.resolver).showOrLoadInterstitial();
    }
}
