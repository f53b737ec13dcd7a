/*
 * Runs a whole session the way Unity would: grants both permissions, sets up MainActivity and
 * registers "SdkCallback" as the receiver. It then signs in, reports a role, pays, signs out and
 * exits by confirming the dialog. It asserts nothing. Pointing ShadowLog.stream at System.out
 * prints every log line, so the run shows the Unity messages and Sdk calls in order. The name is
 * registered after setup, so the init message has no receiver, and with Payment as shown the order
 * ends in onPayFailed.
 */
package com.alrazo.wljx.quick;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part: launches the game and calls what its scripts call. Each message that Unity
 * would receive shows as a line tagged "Unity". Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void play() {
        ShadowLog.stream = System.out;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        game.setUnityGameObjectName("SdkCallback");
        game.requestLogin();
        game.requestUpdateRole("1", "Server 1", "Hero", "role-1", "100", "2", "10", "Guild", "1700000000",
                "0", "500", "g-1", "p-1", "Mage", "pr-1", "Leader", "", "true");
        game.requestPay("goods-1", "Gems", "60 gems", "gem", "order-1", null, "extra", "6.00", "6.00", "1",
                "Server 1", "1", "Hero", "role-1", "100", "2", "10", "Guild", "1700000000");
        game.requestLogout();
        game.requestExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted, so the exit message prints before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
