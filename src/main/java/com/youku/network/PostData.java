/*
 * plain holder pairing a target url with the raw bytes to post to it
 */
package com.youku.network;

public class PostData
{
    public String url;
    public byte[] body;
}
