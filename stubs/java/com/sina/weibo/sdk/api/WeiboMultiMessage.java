// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.WeiboMultiMessage): a Weibo post (text and/or
// picture).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
