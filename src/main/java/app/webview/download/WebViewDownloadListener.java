/*
 * Forwards the WebView's download-start callback to the AdvancedWebView's listener, adding a file
 * name guessed from the URL, Content-Disposition and MIME type.
 */
package app.webview.download;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import im.delight.android.webview.AdvancedWebView;

public class WebViewDownloadListener implements DownloadListener {

  private final AdvancedWebView webView;

  public WebViewDownloadListener(final AdvancedWebView webView) {
    this.webView = webView;
  }

  @Override
  public void onDownloadStart(
      final String url,
      final String userAgent,
      final String contentDisposition,
      final String mimeType,
      final long contentLength) {
    final String fileName =
        URLUtil.guessFileName(url, contentDisposition, mimeType);
    // With no listener set, the download request is dropped without error.
    if (webView.mListener != null) {
      // The argument order differs from onDownloadStart: contentDisposition and userAgent move to
      // the end, after contentLength.
      webView.mListener.onDownloadRequested(
          url, fileName, mimeType, contentLength, contentDisposition, userAgent);
    }
  }
}
