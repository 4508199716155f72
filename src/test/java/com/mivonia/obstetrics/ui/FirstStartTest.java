package com.mivonia.obstetrics.ui;

import android.app.Activity;

import com.mivonia.obstetrics.AppFlow;
import com.mivonia.obstetrics.ui.helpGuide.FeatureGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void installLeadsToFeatureGuide() {
        Activity next = AppFlow.install();
        assertEquals(FeatureGuideActivity.class, next.getClass());
    }

    @Test
    public void homeAfterGuide() {
        assertEquals(com.mivonia.obstetrics.ui.home.HomeActivity.class, AppFlow.home().getClass());
    }
}
