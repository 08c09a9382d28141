/*
 * Runs a list of tasks as a chain. Each context holds the index of the next task, and finish
 * executes that task with a new context one step further that carries the same result. A task
 * therefore continues the chain only by calling finish on its context, and new TaskChain(tasks,
 * 0).finish() runs the first task.
 */
package com.youku.playerservice;

import java.util.List;

public class TaskChain<T> implements TaskContext<T> {

    private final List<? extends Task<T>> tasks;
    private final int index;
    private T result;

    public TaskChain(List<? extends Task<T>> tasks, int index) {
        this.tasks = tasks;
        this.index = index;
    }

    public TaskChain(List<? extends Task<T>> tasks, int index, T result) {
        this.tasks = tasks;
        this.index = index;
        this.result = result;
    }

    @Override
    public void finish() {
        // Calling finish after the last task throws AssertionError, so the last task must not call
        // it.
        if (index >= tasks.size()) {
            throw new AssertionError();
        }
        // The result is passed along unchanged; nothing in this class sets it after construction.
        tasks.get(index).execute(new TaskChain<T>(tasks, index + 1, result));
    }

}
