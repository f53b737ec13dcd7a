/*
 * Drives MainActivity under Robolectric and checks its effects by reading the log.
 * UnityPlayer.UnitySendMessage logs each message to Unity as "object/method payload" under tag
 * "Unity", and Sdk and User log lifecycle and role calls under tag "Sdk". Each test builds the
 * activity with build or launch and clears ShadowLog where earlier output would get in the way. It
 * then acts through the activity, or fires the notifiers held by the Platform singleton, and
 * compares the logged lines. Firing a notifier directly stands in for the SDK answering on its
 * own, such as a failed login or a paid order.
 */
package com.alrazo.wljx.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.alrazo.wljx.R;
import com.wljxxiaomi.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The test expects the activity to request exactly these two, in this order, with request code
     * 1. Granting them before setup lets initialisation run at once.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Only creates the controller and runs no lifecycle step, so each name is registered before
     * onCreate and can receive messages sent during setup, such as onInitSuccess. With no names,
     * messages have no receiver until one is set.
     */
    private static ActivityController<MainActivity> build(Intent intent, String... names) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        for (String name : names) {
            controller.get().setUnityGameObjectName(name);
        }
        return controller;
    }

    /**
     * "GO" is registered only after setup, so the init message from setup reaches nobody. Clearing
     * the log afterwards means a test sees only the lines its own steps cause.
     */
    private static MainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity activity = build(null).setup().get();
        activity.setUnityGameObjectName("GO");
        ShadowLog.clear();
        return activity;
    }

    /**
     * Returns a new list of message texts in logging order, so a test can sort it without touching
     * ShadowLog.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    // Unity calls in from its own thread, so the work reaches the main thread only when it idles.
    private static void fromUnityThread(Runnable calls) throws InterruptedException {
        // Joining before idling makes sure every call has finished and posted its work before the
        // main looper runs it.
        Thread unity = new Thread(calls);
        unity.start();
        unity.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the last "Unity" line, checks that it starts with the given "object/method" and a
     * space, and parses the rest as JSON. For "GO/onLoginSuccess {...}" the substring starts at
     * the prefix length plus 1, just past the space. On an empty log, get(-1) throws.
     */
    private static JSONObject lastJson(String expectedPrefix) throws Exception {
        List<String> unity = logs("Unity");
        String last = unity.get(unity.size() - 1);
        assertTrue(last, last.startsWith(expectedPrefix + " "));
        return new JSONObject(last.substring(expectedPrefix.length() + 1));
    }

    @Test
    public void startWithPermissionsInitialisesAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        build(null, "GO").setup();
        // The trailing space shows that a message without data carries an empty payload.
        assertEquals(Arrays.asList("GO/onInitSuccess "), logs("Unity"));
    }

    @Test
    public void startWithoutPermissionsAsksForThemAndInitialisesOnceGranted() {
        MainActivity activity = build(null, "GO").setup().get();
        // Setup made this request because the permissions were not granted beforehand.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // The SDK sees onCreate while permissions are pending, but nothing reaches Unity until
        // they are granted.
        assertTrue(logs("Sdk").get(0).startsWith("onCreate "));
        assertTrue(logs("Unity").isEmpty());

        // An interrupted request answers with empty arrays: nothing is decided yet.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(logs("Unity").isEmpty());
        // A result of 0 is PackageManager.PERMISSION_GRANTED. With both granted, initialisation
        // runs and onInitSuccess reaches GO.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0});
        assertEquals(Arrays.asList("GO/onInitSuccess "), logs("Unity"));
    }

    @Test
    public void secondLaunchFinishesWithoutTouchingTheSdk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // With this flag the test expects the activity to finish in onCreate before any SDK call
        // or Unity message. Only create() is run.
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        MainActivity activity = build(intent, "GO").create().get();
        assertTrue(activity.isFinishing());
        assertTrue(logs("Sdk").isEmpty());
        assertTrue(logs("Unity").isEmpty());
    }

    @Test
    public void lifecycleEventsReachTheSdk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<MainActivity> controller = build(null).setup();
        MainActivity activity = controller.get();
        // Clearing after setup leaves only the pause, resume and result calls. Each reaches Sdk
        // with the activity's toString, and onActivityResult keeps 7, -1 (Activity.RESULT_OK) and
        // the same Intent.
        ShadowLog.clear();
        controller.pause().resume();
        Intent data = new Intent("result");
        activity.onActivityResult(7, -1, data);
        assertEquals(Arrays.asList("onPause " + activity, "onResume " + activity,
                "onActivityResult " + activity + " 7 -1 " + data), logs("Sdk"));
    }

    @Test
    public void messagesGoOnceToEachRegisteredNameAndNowhereWithoutOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity activity = build(null).setup().get();
        // With no name registered, a sign-in sends no Unity line at all.
        activity.requestLogin();
        assertTrue(logs("Unity").isEmpty());

        activity.setUnityGameObjectName("A");
        activity.setUnityGameObjectName("B");
        // Registering "A" twice still gives A one message, so names act as a set. Sorting removes
        // any dependence on send order.
        activity.setUnityGameObjectName("A");
        activity.requestLogout();
        List<String> sent = logs("Unity");
        Collections.sort(sent);
        assertEquals(Arrays.asList("A/onLogoutSuccess ", "B/onLogoutSuccess "), sent);
    }

    @Test
    public void signInKeepsTheUserAndASecondSignInSwitchesAccount() throws Exception {
        MainActivity activity = launch();
        // Before any sign-in the id is the empty string.
        assertEquals("", activity.getUserId_2());
        activity.requestLogin();
        // userId matches getUserId_2, which comes from the guest that User.login creates with
        // random UUIDs. msg is empty.
        JSONObject login = lastJson("GO/onLoginSuccess");
        assertEquals(activity.getUserId_2(), login.getString("userId"));
        assertEquals("YOUR_PRODUCT_CODE", login.getString("productCode"));
        assertEquals("", login.getString("msg"));

        // A second login while signed in goes through SwitchAccountNotifier in User.login. Unity
        // gets onSwitchAccountSuccess with a new id that getUserId_2 follows, and no extra login
        // line: two lines in all.
        activity.requestLogin();
        JSONObject switched = lastJson("GO/onSwitchAccountSuccess");
        assertNotEquals(login.getString("userId"), switched.getString("userId"));
        assertEquals(activity.getUserId_2(), switched.getString("userId"));
        assertEquals(2, logs("Unity").size());
    }

    @Test
    public void signInFailureIsReportedAndCancelIsNot() {
        launch();
        // Only the first argument of onFailed reaches Unity, under "msg", and the extra text is
        // dropped. onCancel sends nothing.
        Platform.getInstance().getLoginNotifier().onFailed("denied", "extra");
        Platform.getInstance().getLoginNotifier().onCancel();
        assertEquals(Arrays.asList("GO/onLoginFailed {\"msg\":\"denied\"}"), logs("Unity"));
    }

    @Test
    public void signOutIsReportedOnlyWhenSomebodyWasSignedIn() {
        MainActivity activity = launch();
        // With nobody signed in, User.logout calls the logout notifier's onFailed, and the test
        // expects no Unity line for it. After the login, index 1 is the logout, because index 0 is
        // the login success.
        activity.requestLogout();
        assertTrue(logs("Unity").isEmpty());
        activity.requestLogin();
        activity.requestLogout();
        assertEquals("GO/onLogoutSuccess ", logs("Unity").get(1));
    }

    @Test
    public void payIsRefusedUnpaidAndAMalformedCountSendsNothing() throws InterruptedException {
        MainActivity activity = launch();
        // Payment.pay fails every order with "not paid: billing is not available". Unity gets that
        // text as extraParam, with the order's cpOrderId and an empty orderId. The tenth argument
        // is the count.
        activity.requestPay("g1", "Gems", "60 gems", "gem", "cp-9", null, "x", "6.00", "6.00", "1",
                "S1", "1", "Hero", "r1", "100", "2", "10", "Guild", "0");
        assertEquals(Arrays.asList("GO/onPayFailed {\"cpOrderId\":\"cp-9\",\"orderId\":\"\",\"extraParam\":\"not paid: billing is not available\"}"),
                logs("Unity"));

        ShadowLog.clear();
        // Only the count differs ("one" instead of "1"). The NumberFormatException escapes
        // requestPay on the calling thread, and the test expects nothing to reach Unity.
        assertThrows(NumberFormatException.class, () -> activity.requestPay("g1", "Gems", "60 gems", "gem", "cp-10", null,
                "x", "6.00", "6.00", "one", "S1", "1", "Hero", "r1", "100", "2", "10", "Guild", "0"));
        assertTrue(logs("Unity").isEmpty());

        // Calls from another thread still arrive in call order once the main looper idles.
        fromUnityThread(() -> {
            activity.requestPay("g1", "Gems", "60 gems", "gem", "cp-1", null, "x", "6.00", "6.00", "1",
                    "S1", "1", "Hero", "r1", "100", "2", "10", "Guild", "0");
            activity.requestPay("g2", "Coins", "10 coins", "coin", "cp-2", null, "y", "1.00", "1.00", "2",
                    "S1", "1", "Hero", "r1", "100", "2", "10", "Guild", "0");
        });
        assertEquals(Arrays.asList("GO/onPayFailed {\"cpOrderId\":\"cp-1\",\"orderId\":\"\",\"extraParam\":\"not paid: billing is not available\"}",
                "GO/onPayFailed {\"cpOrderId\":\"cp-2\",\"orderId\":\"\",\"extraParam\":\"not paid: billing is not available\"}"),
                logs("Unity"));
    }

    @Test
    public void paySuccessAndCancelCarryTheOrder() {
        launch();
        // Success maps the SDK order id to orderId and payInfo to extraParam. Cancel carries only
        // cpOrderId, with both other fields empty.
        Platform.getInstance().getPayNotifier().onSuccess("sdk-1", "cp-1", "info");
        Platform.getInstance().getPayNotifier().onCancel("cp-2");
        assertEquals(Arrays.asList("GO/onPaySuccess {\"cpOrderId\":\"cp-1\",\"orderId\":\"sdk-1\",\"extraParam\":\"info\"}",
                "GO/onPayCancel {\"cpOrderId\":\"cp-2\",\"orderId\":\"\",\"extraParam\":\"\"}"), logs("Unity"));
    }

    @Test
    public void roleReachesTheSdkWithIsCreateParsed() throws InterruptedException {
        MainActivity activity = launch();
        // The last argument is isCreate: "TRUE" gives true and null gives false, as
        // Boolean.parseBoolean would. User.setGameRoleInfo logs fields filled from the first
        // (server), fourth (role id), third (role name) and seventh (level) arguments.
        activity.requestUpdateRole("s7", "Server 7", "Hero", "r7", "100", "2", "12", "Guild", "0",
                "0", "500", "p1", "pf1", "Mage", "pr1", "Leader", "", "TRUE");
        activity.requestUpdateRole("s7", "Server 7", "Hero", "r7", "100", "2", "12", "Guild", "0",
                "0", "500", "p1", "pf1", "Mage", "pr1", "Leader", "", null);
        assertEquals(Arrays.asList("setGameRoleInfo server=s7 roleId=r7 roleName=Hero level=12 isCreate=true",
                "setGameRoleInfo server=s7 roleId=r7 roleName=Hero level=12 isCreate=false"), logs("Sdk"));

        ShadowLog.clear();
        // From another thread, both role updates reach the SDK in call order after the looper
        // idles.
        fromUnityThread(() -> {
            activity.requestUpdateRole("s1", "Server 1", "Hero", "r1", "100", "2", "12", "Guild", "0",
                    "0", "500", "p1", "pf1", "Mage", "pr1", "Leader", "", "true");
            activity.requestUpdateRole("s2", "Server 2", "Sage", "r2", "50", "1", "3", "Guild", "0",
                    "0", "90", "p1", "pf1", "Mage", "pr1", "Leader", "", "false");
        });
        assertEquals(Arrays.asList("setGameRoleInfo server=s1 roleId=r1 roleName=Hero level=12 isCreate=true",
                "setGameRoleInfo server=s2 roleId=r2 roleName=Sage level=3 isCreate=false"), logs("Sdk"));
    }

    @Test
    public void exitAsksFirstAndOnlyConfirmExits() {
        MainActivity activity = launch();
        activity.requestExit();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        // Idling runs anything the click posted, so the empty log shows that declining sends
        // nothing to Unity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("Unity").isEmpty());

        activity.requestExit();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Only the positive button leads to onExitSuccess.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("GO/onExitSuccess "), logs("Unity"));
    }

    @Test
    public void initFailureIsReported() {
        launch();
        // The failure text goes under "msg", and the extra argument is dropped.
        Platform.getInstance().getInitNotifier().onFailed("bad key", "extra");
        assertEquals(Arrays.asList("GO/onInitFailed {\"msg\":\"bad key\"}"), logs("Unity"));
    }

    @Test
    public void resIdAnswersTheAppsIdOrZero() {
        MainActivity activity = launch();
        // Looks up a name and type among the app's resources. A known name gives the same id as R,
        // and an unknown name gives 0.
        assertEquals(R.string.app_name, activity.getResId("app_name", "string"));
        assertEquals(0, activity.getResId("no_such_name", "string"));
    }
}
