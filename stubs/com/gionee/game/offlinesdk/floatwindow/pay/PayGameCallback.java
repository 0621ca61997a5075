// Stand-in for the offline game SDK's pay callback, which no registry serves.
package com.gionee.game.offlinesdk.floatwindow.pay;

public interface PayGameCallback {
    void onFail(String code, String des);

    void onSuccess();
}
