/*
 * Marker type; UploadListener reports only for callbacks that are UploadRecord instances.
 */
package com.taobao.tao.log.upload;

public interface UploadCallback {
}
