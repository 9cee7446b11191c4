// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechError): a recognition error. The
// stand-in reports none.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
