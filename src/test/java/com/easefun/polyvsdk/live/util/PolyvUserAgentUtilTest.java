/*
 * Checks that the user agent is a fixed prefix plus an identifier: the pid by default, then
 * whatever was last passed to getUserAgent(String). The assertions must stay in this order,
 * because the one-argument call changes what the no-argument call returns afterwards.
 */
package com.easefun.polyvsdk.live.util;

import static org.junit.Assert.assertEquals;

import com.easefun.polyvsdk.live.PolyvLiveSDKUtil;

import org.junit.Test;

public class PolyvUserAgentUtilTest {

    @Test
    public void defaultCarriesThePidUntilOneIsSet() {
        String prefix = "PolyvMediaService/android-2.3.1-20180612;";
        assertEquals(prefix + PolyvLiveSDKUtil.getPid(), PolyvUserAgentUtil.getUserAgent());
        assertEquals(prefix + "demo-app", PolyvUserAgentUtil.getUserAgent("demo-app"));
        assertEquals(prefix + "demo-app", PolyvUserAgentUtil.getUserAgent());
    }
}
