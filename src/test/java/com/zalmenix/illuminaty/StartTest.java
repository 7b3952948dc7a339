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
        for (SmallField cell : Vars.field.getSmallFields())
            if (!cell.isEmpty()) assertEquals(2, cell.getAttachedTriangle().getPowerOfTwo());
        assertEquals(0, Vars.score);
        verify(Harness.resolver).showOrLoadInterstitial();
    }
}
