// Stand-in for the channel SDK's payment callback.
package com.wljxxiaomi.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String payInfo);

    void onCancel(String cpOrderId);

    void onFailed(String cpOrderId, String message, String trace);
}
