// Stand-in for the offline game SDK's quit callback, which no registry serves.
package com.gionee.game.offlinesdk.floatwindow;

public interface QuitGameCallback {
    void onQuit();

    void onCancel();
}
