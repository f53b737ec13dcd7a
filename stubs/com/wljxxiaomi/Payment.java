// Stand-in for the channel SDK's billing: nothing can be paid here, so every order fails unpaid.
package com.wljxxiaomi;

import android.app.Activity;

import com.wljxxiaomi.entity.GameRoleInfo;
import com.wljxxiaomi.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Platform.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "not paid: billing is not available", "");
    }
}
