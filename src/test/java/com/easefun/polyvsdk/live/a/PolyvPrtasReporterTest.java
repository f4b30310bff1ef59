/*
 * Checks that PolyvPrtasReporter sends one request per description and logs each response under
 * its TAG, with the description encoded into the logged request.
 */
package com.easefun.polyvsdk.live.a;

import static org.junit.Assert.assertTrue;

import com.zalnoza.AppTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PolyvPrtasReporterTest {

    @Test
    public void eachDescriptionIsOneRequest() throws Exception {
        StubServer.start();
        PolyvPrtasReporter.report("1700000000000X123456", Arrays.asList("播放 开始", "end"));
        // The reports complete asynchronously, so the test waits until both log lines exist. They
        // are then expected in the order of the list.
        AppTesting.waitFor(() -> ShadowLog.getLogsForTag(PolyvPrtasReporter.TAG).size() == 2);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(PolyvPrtasReporter.TAG);
        // The first description holds non-ASCII text and a space. It must appear percent-encoded,
        // with the space as +, and with response code 200. The message is passed as the assertion
        // text, so a failure prints the whole line.
        assertTrue(logs.get(0).msg, logs.get(0).msg.endsWith("desc=%E6%92%AD%E6%94%BE+%E5%BC%80%E5%A7%8B responseCode = 200"));
        assertTrue(logs.get(1).msg, logs.get(1).msg.endsWith("desc=end responseCode = 200"));
    }
}
