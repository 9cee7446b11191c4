package com.iflytek.thridparty;

/**
 * Callbacks of HttpDownloadThread, made on its thread. A non-zero return from onStart or onData
 * ends the transfer with that code.
 */
public interface OnHttpTransListener {
   int onStart(long totalLength, String contentType, String url, String etag, String contentDisposition, String contentLocation);

   int onData(byte[] data, int length);

   void onFinish();

   void onError(int code);

   void onCancel();
}
