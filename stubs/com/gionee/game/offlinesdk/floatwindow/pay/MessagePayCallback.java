// Stand-in for the offline game SDK's SMS pay callback, which no registry serves.
package com.gionee.game.offlinesdk.floatwindow.pay;

public interface MessagePayCallback {
    void onCallback();
}
