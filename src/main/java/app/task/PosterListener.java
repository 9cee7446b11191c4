/*
 * Callbacks that a poster's main-thread handler calls for start, finish and each posted result.
 */
package app.task;

import app.speech.SpeechResponse;

public interface PosterListener {
    void onFinished();

    void onStarted();

    void onResult(SpeechResponse.ErrorResponse response, int flag, String msg);

    void onResult(SpeechResponse.AudioResponse response, int flag, String msg);
}
