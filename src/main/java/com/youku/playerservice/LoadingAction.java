/*
 * Task run when loading begins: it sets the controller to state 8 unless the state is 4, then
 * tells each play-event listener that loading started.
 */
package com.youku.playerservice;

class LoadingAction implements Task<Void> {
    final NativePlayerController controller;

    LoadingAction(NativePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void execute(TaskContext<Void> context) {
        // State 4 is left as it is, so loading does not overwrite it.
        if (controller.currentState != 4) {
            controller.currentState = 8;
        }
        for (PlayerListener2 playerEvent : controller.playEventListeners) {
            playerEvent.onStartLoading();
        }
    }
}
