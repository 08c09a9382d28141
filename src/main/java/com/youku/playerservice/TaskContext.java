/*
 * Handle a task receives; finish is its only operation.
 */
package com.youku.playerservice;

public interface TaskContext<T> {
  void finish();
}
