/*
 * Checks that one HttpDownloadThread can run two downloads in a row. The listener adds every
 * chunk's length to a shared counter and counts down the current latch on finish. The test
 * compares the total against the size of the file the server serves, after one download and again
 * after a second.
 */
package com.iflytek.thridparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;
import testutil.TestServer;

/** The speech SDK's HTTP transfer thread. */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloadThreadTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSecondDownloadAfterTheFirstFinishedIsDoneToo() throws Exception {
        final AtomicLong received = new AtomicLong();
        // A one-element array, so the anonymous listener reads whichever latch the test has put in
        // it most recently.
        final CountDownLatch[] finished = {new CountDownLatch(1)};
        HttpDownloadThread thread = new HttpDownloadThread(new OnHttpTransListener() {
            public int onStart(long totalLength, String contentType, String url, String etag, String contentDisposition, String contentLocation) {
                return 0;
            }

            public int onData(byte[] data, int length) {
                received.addAndGet(length);
                return 0;
            }

            public void onFinish() {
                finished[0].countDown();
            }

            public void onError(int code) {
            }

            public void onCancel() {
            }
        });
        // Read from the working directory, this is the file the server serves at files/event.jpg,
        // so its length is the expected byte count.
        long length = new File("stubs/server/files/event.jpg").length();

        thread.download(server.url() + "files/event.jpg", 0, null, 1024);
        assertTrue(finished[0].await(20, TimeUnit.SECONDS));
        // Waits up to 20 seconds for the thread to end after the first transfer, before download
        // is called on the same object again.
        thread.join(20000);
        assertEquals(length, received.get());

        // A fresh latch is needed because the first one is already at zero and await would return
        // at once.
        finished[0] = new CountDownLatch(1);
        thread.download(server.url() + "files/event.jpg", 0, null, 1024);
        assertTrue(finished[0].await(20, TimeUnit.SECONDS));
        // The counter is never reset, so twice the file length shows the second transfer delivered
        // the whole file again.
        assertEquals(2 * length, received.get());
    }
}
