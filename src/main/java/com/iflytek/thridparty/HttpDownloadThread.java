/*
 * Runs one HTTP transfer on a background thread and reports it to an OnHttpTransListener: a GET
 * download that can resume from a byte offset, or a POST of a byte array or a file, depending on
 * requestType. A caller sets the public fields and calls download, which stores its parameters and
 * starts the worker thread. run then builds a client, prepares the request, follows redirects,
 * checks the status, calls onStart, and passes each buffer to onData. Its finally block reports
 * onCancel, onFinish or onError. cancel may be called from another thread; run checks the volatile
 * canceled flag after each blocking step.
 */
package com.iflytek.thridparty;

import android.os.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * The instance is both the Runnable and, at first, the thread that runs it; worker is replaced by
 * a new Thread wrapping this object once the first thread has been started.
 */
public final class HttpDownloadThread extends Thread {
   public String url;
   /**
    * When positive, the GET sends a Range header from this offset, a 206 status is required, and
    * the offset is added to Content-Length to get the total length.
    */
   public long rangeOffset;
   /**
    * Sent as If-Match only together with a positive rangeOffset, so a resumed download asks for
    * the same entity.
    */
   public String etag;
   /**
    * Size of the read buffer allocated at the start of run, so each onData call receives at most
    * this many bytes.
    */
   public int bufferSize;
   public OnHttpTransListener listener;
   public volatile boolean canceled;
   /**
    * Volatile because cancel reads and aborts it from another thread while run replaces it on
    * redirects and retries.
    */
   public volatile org.apache.http.client.methods.HttpUriRequest request;
   /**
    * Counts failures since download; shouldRetry allows another attempt only while the incremented
    * count stays below maxRetries, so the default 0 never retries and 3 allows at most two
    * retries.
    */
   public int retryCount;
   public int maxRetries = 0;
   /**
    * Milliseconds slept before each retry.
    */
   public int retryDelay = 1000;
   public int redirectCount;
   public org.apache.http.client.HttpClient httpClient;
   public org.apache.http.HttpHost proxy;
   public org.apache.http.auth.Credentials credentials;
   public byte[] data;
   public File file;
   /**
    * 1 selects a GET; 2 posts data as a byte array; any other value posts file as a gzip-typed
    * stream.
    */
   public int requestType;
   public Thread worker = this;

   public HttpDownloadThread(OnHttpTransListener listener) {
      this.listener = listener;
      if(this.listener == null) {
         throw new NullPointerException("the OnHttpTransListener object can not be null");
      }
   }

   /**
    * For example " Text/HTML; charset=UTF-8" becomes "text/html"; a null argument gives null
    * through the caught NullPointerException.
    */
   private String parseContentType(String type) {
      try {
         type = type.trim().toLowerCase(Locale.ENGLISH);
         // Drop any parameters following ';'
         int index = type.indexOf(59);
         return -1 != index?type.substring(0, index):type;
      } catch (NullPointerException e) {
         return null;
      }
   }

   private void startRequest() {
      // An already running transfer is not started again; the call only logs. A thread starts only
      // once, so a transfer after a finished one runs on a new thread.
      if(!this.worker.isAlive()) {
         if(this.worker.getState() != State.NEW) {
            this.worker = new Thread(this);
         }
         this.worker.start();
      } else {
         TransLog.log("startRequest isAlive");
      }

   }

   /**
    * A new client is built on each run and shut down in run's finally block. Connect and read
    * timeouts are both 20000 ms. Automatic redirects are off so run can count them and resolve
    * Location itself. It always returns 0.
    */
   private int initHttpClient() {
      org.apache.http.params.BasicHttpParams params = new org.apache.http.params.BasicHttpParams();
      org.apache.http.params.HttpConnectionParams.setStaleCheckingEnabled(params, false);
      org.apache.http.params.HttpConnectionParams.setConnectionTimeout(params, 20000);
      org.apache.http.params.HttpConnectionParams.setSoTimeout(params, 20000);
      org.apache.http.params.HttpConnectionParams.setSocketBufferSize(params, 8192);
      org.apache.http.client.params.HttpClientParams.setRedirecting(params, false);
      org.apache.http.params.HttpProtocolParams.setUserAgent(params, "Android/SpeechService");
      org.apache.http.conn.scheme.SchemeRegistry registry = new org.apache.http.conn.scheme.SchemeRegistry();
      registry.register(new org.apache.http.conn.scheme.Scheme("http", org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), 80));
      registry.register(new org.apache.http.conn.scheme.Scheme("https", org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), 443));
      org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager manager = new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(params, registry);
      org.apache.http.impl.client.AbstractHttpClient client = new org.apache.http.impl.client.DefaultHttpClient(manager, params);
      if(this.proxy != null) {
         client.getParams().setParameter("http.route.default-proxy", this.proxy);
      }

      if(this.credentials != null) {
         client.getCredentialsProvider().setCredentials(org.apache.http.auth.AuthScope.ANY, this.credentials);
      }

      this.httpClient = client;
      return 0;
   }

   /**
    * Builds a new request from the current url and fields; run calls it again after a redirect or
    * a failed attempt, each time after aborting the previous request. It returns 0, or 20010 when
    * the file cannot be opened.
    */
   private int prepareRequest() {
      if(this.requestType == 1) {
         org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(this.url);
         if(this.rangeOffset > 0L) {
            if(this.etag != null) {
               get.addHeader("If-Match", this.etag);
            }

            get.addHeader("Range", "bytes=" + this.rangeOffset + "-");
            TransLog.log("HttpClient RANGE" + "bytes=" + this.rangeOffset);
         }

         this.request = get;
      } else {
         org.apache.http.client.methods.HttpEntityEnclosingRequestBase postByte = new org.apache.http.client.methods.HttpPost(this.url);

         try {
            org.apache.http.entity.AbstractHttpEntity entity;
            if(this.requestType == 2) {
               entity = new org.apache.http.entity.ByteArrayEntity(this.data);
            } else {
               // The length comes from file.length() and chunking is off, so the body goes out
               // with a fixed Content-Length.
               entity = new org.apache.http.entity.InputStreamEntity(new FileInputStream(this.file), this.file.length());
               entity.setContentType("application/x-gzip");
               entity.setChunked(false);
            }

            postByte.setEntity(entity);
         } catch (FileNotFoundException e) {
            return 20010;
         }

         this.request = postByte;
      }

      return 0;
   }

   /**
    * Counts this failure before comparing. An interrupted sleep is only printed, and it still
    * returns true.
    */
   private boolean shouldRetry() {
      ++this.retryCount;
      if(this.retryCount < this.maxRetries) {
         try {
            Thread.sleep(this.retryDelay);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * The flag is set before aborting so the run loop sees it once the blocked call returns. Abort
    * is called only when isAborted() reports false.
    */
   public void cancel() {
      this.canceled = true;
      org.apache.http.client.methods.HttpUriRequest current = this.request;
      if(current != null && !current.isAborted()) {
         this.request.abort();
      }

   }

   /**
    * Resets the retry and redirect counters so each download starts fresh; run reads the stored
    * fields on the worker thread.
    */
   public void download(String url, long rangeOffset, String etag, int perferdBufferSize) {
      this.requestType = 1;
      this.url = url;
      this.bufferSize = perferdBufferSize;
      this.rangeOffset = rangeOffset;
      this.retryCount = 0;
      this.redirectCount = 0;
      this.etag = etag;
      this.startRequest();
   }

   @Override
   public void run() {
      Process.setThreadPriority(10);
      int code = -1;

      // Whatever the outcome, the client is shut down and the listener is told how the transfer ended.
      try {
         // received starts at the offset because totalLength below also includes it, so the two
         // can be compared directly at end of stream.
         byte[] buffer = new byte[this.bufferSize];
         long received = this.rangeOffset;
         int result = this.initHttpClient();
         if(result == 0) {
            result = this.prepareRequest();
         }

         // A setup failure returns before any request is sent; the finally block reports it
         // through onError.
         if(result != 0) {
            code = result;
            return;
         }

         // Each pass sends one request; continue starts the next pass after a redirect or a retry.
         while(!this.canceled) {
            org.apache.http.HttpResponse response;
            try {
               response = this.httpClient.execute(this.request);
            } catch (Exception e) {
               code = 20003;
               this.request.abort();
               if(this.shouldRetry()) {
                  result = this.prepareRequest();
                  if(result != 0) {
                     code = result;
                     return;
                  }
                  continue;
               }
               return;
            }

            // cancel may have been called while execute was blocked.
            if(this.canceled) {
               this.request.abort();
               break;
            }

            boolean rangeableRequest = 0L < this.rangeOffset;
            int statusCode = response.getStatusLine().getStatusCode();
            if(statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
               ++this.redirectCount;
               if(this.redirectCount > 20) {
                  this.request.abort();
                  code = 20003;
                  TransLog.log("request redirection overflow");
                  return;
               }

               org.apache.http.Header location = response.getFirstHeader("Location");
               if(location == null) {
                  this.request.abort();
                  code = 20004;
                  return;
               }

               try {
                  this.url = (new URI(this.url)).resolve(new URI(location.getValue())).toString();
               } catch (URISyntaxException e) {
                  this.request.abort();
                  code = 20004;
                  return;
               }

               this.request.abort();
               result = this.prepareRequest();
               if(result != 0) {
                  code = result;
                  return;
               }
               continue;
            }

            // A plain GET needs 200 and a ranged GET needs 206; any other status, such as 404, is
            // reported as 12404 and may be retried with a rebuilt request.
            if(!rangeableRequest && 200 != statusCode || rangeableRequest && 206 != statusCode) {
               // Unexpected HTTP status codes are reported offset by 12000
               code = 12000 + statusCode;
               this.request.abort();
               if(this.shouldRetry()) {
                  result = this.prepareRequest();
                  if(result != 0) {
                     code = result;
                     return;
                  }
                  continue;
               }
               return;
            }

            org.apache.http.Header header = response.getFirstHeader("Content-Disposition");
            String contentDisposition = header != null?header.getValue():null;
            header = response.getFirstHeader("Content-Location");
            String contentLocation = header != null?header.getValue():null;
            header = response.getFirstHeader("Content-Type");
            String contentType = null;
            if(header != null) {
               contentType = this.parseContentType(header.getValue());
               TransLog.log("Http Response Content-Type:" + contentType);
            }

            header = response.getFirstHeader("Content-Length");
            String contentLength = null;
            if(header != null) {
               contentLength = header.getValue();
            }

            header = response.getFirstHeader("ETag");
            String etag = header != null?header.getValue():null;
            long totalLength = 0L;
            // A missing Content-Length leaves 0, which fails the check below unless there is an
            // offset. With offset 1000 and Content-Length 4000 the total is 5000.
            if(contentLength != null) {
               totalLength = Long.parseLong(contentLength);
            }

            if(received > 0L) {
               totalLength += received;
            }

            if(totalLength <= 0L) {
               code = 20004;
               this.request.abort();
               return;
            }

            if(this.canceled) {
               this.request.abort();
               break;
            }

            // Cancel is checked before and after onStart because the listener may call cancel
            // itself; a non-zero return ends the transfer with that code.
            result = this.listener.onStart(totalLength, contentType, this.url, etag, contentDisposition, contentLocation);
            if(this.canceled) {
               this.request.abort();
               break;
            }

            if(result != 0) {
               code = result;
               this.request.abort();
               return;
            }

            InputStream input = null;
            try {
               input = response.getEntity().getContent();
               if(this.canceled) {
                  this.request.abort();
                  return;
               }

               while(true) {
                  int read = input.read(buffer);
                  if(this.canceled) {
                     this.request.abort();
                     return;
                  }

                  // End of stream must land exactly on the total: with total 5000 and offset 1000
                  // the body must supply exactly 4000 bytes, or the result is 20004.
                  if(read == -1) {
                     if(received != totalLength) {
                        code = 20004;
                        this.request.abort();
                        return;
                     }

                     code = 0;
                     return;
                  }

                  // The same buffer is refilled by the next read, so the listener must use the
                  // bytes before returning. A non-zero return sets code only when not canceled.
                  result = this.listener.onData(buffer, read);
                  if(result != 0) {
                     if(!this.canceled) {
                        code = result;
                     }

                     this.request.abort();
                     return;
                  }

                  // Counted only after the listener accepted the chunk.
                  received += read;
                  if(this.canceled) {
                     this.request.abort();
                     return;
                  }
               }
            } catch (IOException e) {
               // A read failure after onStart may retry through continue.
               code = 20003;
               this.request.abort();
               if(this.shouldRetry()) {
                  continue;
               }
               return;
            } finally {
               if(input != null) {
                  try {
                     input.close();
                  } catch (IOException e) {
                     ;
                  }
               }
            }
         }
      } finally {
         TransLog.log("HttpClients", "finally | mCancel = " + this.canceled + " code=" + code);
         // The connection manager is shut down and the field cleared, so the next run builds its
         // own client.
         if(this.httpClient != null) {
            this.httpClient.getConnectionManager().shutdown();
            this.httpClient = null;
         }

         try {
            // Cancellation takes precedence over any code. Listener exceptions are caught and
            // printed so the thread still ends normally.
            if(this.canceled) {
               this.listener.onCancel();
            } else if(code == 0) {
               this.listener.onFinish();
            } else {
               this.listener.onError(code);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }
}
