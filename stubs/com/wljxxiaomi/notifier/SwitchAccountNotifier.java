// Stand-in for the channel SDK's switch-account callback.
package com.wljxxiaomi.notifier;

import com.wljxxiaomi.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo result);

    void onFailed(String message, String extraMsg);

    void onCancel();
}
