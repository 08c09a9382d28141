/*
 * A Task type that ResumeController implements to register as a player pre-callback; it adds no
 * methods.
 */
package com.youku.openplayerbase.plugin.resume;

import com.youku.playerservice.Task;

public interface ResumeListener extends Task {
}
