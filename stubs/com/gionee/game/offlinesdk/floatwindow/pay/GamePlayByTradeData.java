// Stand-in for the offline game SDK's billing, which is not rebuilt here: it keeps the last order
// and answers unpaid, unless a test's own call to setPaidForTest lets it pay.
package com.gionee.game.offlinesdk.floatwindow.pay;

import android.app.Activity;
import android.util.Log;

public class GamePlayByTradeData {
    private static final GamePlayByTradeData INSTANCE = new GamePlayByTradeData();
    private boolean paid = false;
    private OrderInfo lastOrder;

    public static GamePlayByTradeData getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, PayGameCallback callback) {
        lastOrder = orderInfo;
        Log.d("GamePlayByTradeData", "pay " + orderInfo);
        if (paid) {
            callback.onSuccess();
        } else {
            callback.onFail("-1", "unpaid");
        }
    }

    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public OrderInfo getLastOrder() {
        return lastOrder;
    }
}
