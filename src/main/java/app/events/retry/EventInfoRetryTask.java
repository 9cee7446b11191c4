/*
 * Runnable that asks ServerApi again for the event's bind status, passing a fresh
 * PhotoRequestCallback on the same service whose retry count is one above the old one.
 */
package app.events.retry;

import com.prilalio.cartools.service.EventInfoGetService;

import app.net.ServerApi;

public class EventInfoRetryTask implements Runnable {

    private final EventInfoGetService.PhotoRequestCallback photoCallback;

    public EventInfoRetryTask(EventInfoGetService.PhotoRequestCallback photoCallback) {
        this.photoCallback = photoCallback;
    }

    @Override
    public void run() {
        // The incremented retryCount is the only value that differs from the callback this task
        // was built with.
        EventInfoGetService.PhotoRequestCallback retryCallback = photoCallback.service.new PhotoRequestCallback(photoCallback.eventid, photoCallback.retryCount + 1, photoCallback.startId, photoCallback.mTitle, photoCallback.message, photoCallback.msgtype);
        ServerApi.loadWxBindStatus(photoCallback.eventid, retryCallback);
    }
}
