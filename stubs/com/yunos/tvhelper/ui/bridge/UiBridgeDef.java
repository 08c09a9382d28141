// Stand-in for the TV helper's UI bridge interfaces (com.yunos.tvhelper.ui.bridge.UiBridgeDef), as
// the player's DLNA plugins implement them.
package com.yunos.tvhelper.ui.bridge;

import com.youku.multiscreen.Client;

public class UiBridgeDef {
    /** Told what the device picker ends with: a chosen device, or nothing. */
    public interface IDevpickerListener {
        void onDevSelected(Client dev);

        void onDevpickerDismissed();
    }

    /** The player side of the projection control panel: asked to end the projection. */
    public interface IPlayerProjPlugin2 {
        void onExitProj();
    }

    /** Told about the projection's definitions popup. */
    public interface IProjDefinitionsPickerListener {
    }
}
