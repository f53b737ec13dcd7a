// Stand-in for the channel SDK's login callback.
package com.wljxxiaomi.notifier;

import com.wljxxiaomi.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo result);

    void onFailed(String message, String extraMsg);

    void onCancel();
}
