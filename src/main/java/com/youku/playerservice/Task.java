/*
 * A unit of work run with a context whose type T it names.
 */
package com.youku.playerservice;

public interface Task<T> {
  void execute(TaskContext<T> context);
}
