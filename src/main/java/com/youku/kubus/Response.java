package com.youku.kubus;

/**
 * The answer to EventBus.request: code 200 with the body a responder gave, else 404 (no
 * responder answered).
 */
public class Response {

    public int code = 404;

    public Object body;
}
