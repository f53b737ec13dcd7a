// Stand-in for the channel SDK's exit callback.
package com.wljxxiaomi.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String extraMsg);
}
