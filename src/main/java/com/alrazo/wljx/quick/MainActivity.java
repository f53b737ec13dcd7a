/*
 * Bridges a Unity game to a platform SDK. The Unity side calls the public request and query
 * methods, which post SDK calls to the UI thread. SDK results come back through the notifiers set
 * in initQkNotifiers, which send JSON strings to every registered Unity game object. onCreate
 * either initializes the SDK at once or first asks for two runtime permissions, and
 * onRequestPermissionsResult completes init on a grant. Each activity lifecycle callback is
 * forwarded to the matching Sdk method, and callbacks that arrive before setUnityGameObjectName
 * has registered any object reach no receiver.
 */
package com.alrazo.wljx.quick;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.wljxxiaomi.Extend;
import com.wljxxiaomi.Payment;
import com.wljxxiaomi.Platform;
import com.wljxxiaomi.Sdk;
import com.wljxxiaomi.User;
import com.wljxxiaomi.entity.GameRoleInfo;
import com.wljxxiaomi.entity.OrderInfo;
import com.wljxxiaomi.entity.UserInfo;
import com.wljxxiaomi.notifier.ExitNotifier;
import com.wljxxiaomi.notifier.InitNotifier;
import com.wljxxiaomi.notifier.LoginNotifier;
import com.wljxxiaomi.notifier.LogoutNotifier;
import com.wljxxiaomi.notifier.PayNotifier;
import com.wljxxiaomi.notifier.SwitchAccountNotifier;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends UnityPlayerActivity {
    /**
     * Tag for most log lines here; requestLogin logs under its own separate tag.
     */
    private static final String TAG = "bzws";
    // These fields hold the arguments of the latest requestPay or requestUpdateRole call; their
    // runnables read the call's own arguments. serverName, vipLevel, partyName and roleCreateTime
    // are shared by both methods.
    String amount;
    Object callbackUrl;
    private int channelID;
    String count;
    String cpOrderID;
    Intent data;
    /**
     * Passed to Platform before init in onCreate and never changed in this class, so the SDK is
     * always told landscape.
     */
    boolean isLandscape = true;
    /**
     * Set to this in onCreate; getResId dereferences it, so calling getResId before onCreate
     * throws NullPointerException.
     */
    private Context mContext;
    /**
     * intent, requestCode, resultCode and data carry the arguments of onNewIntent and
     * onActivityResult into their runnables; each callback overwrites them before posting.
     */
    Intent intent = null;
    int requestCode = 0;
    int resultCode = 0;
    /**
     * productCode and productKey go to Sdk init on both init paths, and productCode is echoed to
     * Unity in the login and switch-account payloads.
     */
    private String productCode = "YOUR_PRODUCT_CODE";
    private String productKey = "YOUR_PRODUCT_KEY";
    /**
     * Receivers of every SDK callback; as a set, registering the same name twice still delivers
     * each message to it once.
     */
    private HashSet<String> gameObjects = new HashSet<>();
    /**
     * Empty until a login or account switch succeeds with a non-null result; nothing in this class
     * clears it again, including logout.
     */
    private String uid = "";
    String goodsName;
    String goodsDesc;
    String quantifier;
    String extrasParams;
    String price;
    String serverName;
    String serverID;
    String gameRoleName;
    String gameRoleID;
    String gameRoleBalance;
    String vipLevel;
    String gameRoleLevel;
    String partyName;
    String roleCreateTime;
    private TextView infoTv = null;
    private String guid;
    String goodsId;
    String serverId;
    String roleName;
    String roleId;
    String roleBalance;
    String roleLevel;
    String gameRoleGender;
    String gameRolePower;
    String partyId;
    String partyRoleId;
    String partyRoleName;
    String professionId;
    String profession;
    String friendlist;
    String isCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT: a second launch while the game is already running
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.d(TAG, "ssssssssssssssss");
            // Finishing here skips SDK init and Sdk.onCreate for this instance.
            finish();
        } else if (!isTaskRoot()) {
            Log.d(TAG, "kkkkkkkkkkkkkkk");
            finish();
        } else {
            // onCreate runs on the UI thread, so runOnUiThread executes this runnable immediately
            // instead of queuing it, and the Sdk calls finish before onCreate returns.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The orientation is set before init so it is in place whichever path init
                    // later takes.
                    Platform.getInstance().setIsLandScape(MainActivity.this.isLandscape);
                    try {
                        // Init happens here only when both permissions
                        // are already held; otherwise it waits for onRequestPermissionsResult.
                        // Notifiers are installed before init on both paths.
                        if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            MainActivity.this.initQkNotifiers();
                            Sdk.getInstance().init(MainActivity.this, MainActivity.this.productCode, MainActivity.this.productKey);
                        } else {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                        }
                    } catch (Exception e) {
                        // Any exception from the permission checks, notifier setup or init also
                        // falls back to asking, so init gets another try if the user then grants.
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    }
                    // Reached on every path, even while init still waits on the permission answer,
                    // so Sdk.onCreate can run before Sdk init.
                    Sdk.getInstance().onCreate(MainActivity.this);
                }
            });
        }
    }

    /**
     * requestCode is not checked: any permission result is treated as the answer to the code-1
     * request made in onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers empty arrays: a cancellation, not an answer.
        if (grantResults.length == 0) {
            return;
        }
        // Only the first result, for READ_PHONE_STATE, decides. A grant, and that alone
        // starts notifier setup and init.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // This callback runs on the UI thread, so initQkNotifiers installs the notifiers
            // inline and they are in place before the init runnable below executes.
            initQkNotifiers();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Sdk.getInstance().init(MainActivity.this, MainActivity.this.productCode, MainActivity.this.productKey);
                }
            });
            return;
        }
        // A denied READ_PHONE_STATE ends the whole process, whatever the second result was.
        System.exit(0);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle forward calls super first and then the matching Sdk method with this
        // activity; on the UI thread the runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onStart(MainActivity.this);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onRestart(MainActivity.this);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onPause(MainActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onResume(MainActivity.this);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onStop(MainActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onDestroy(MainActivity.this);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The runnable reads the field, not the parameter, so it passes whatever intent was stored
        // last; run inline on the UI thread, that is this one.
        this.intent = intent;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onNewIntent(MainActivity.this.intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same pattern as onNewIntent: the three fields carry this result into the runnable, which
        // reads them when it runs.
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().onActivityResult(MainActivity.this, MainActivity.this.requestCode, MainActivity.this.resultCode, MainActivity.this.data);
            }
        });
    }

    /**
     * Registers a Unity object as a receiver for sendMessageToU3d; nothing here removes names, so
     * they stay registered for the activity's lifetime.
     */
    public void setUnityGameObjectName(String goName) {
        this.gameObjects.add(goName);
        Log.d(TAG, "setUnityGameObjectName:" + goName + " gameObjects.len:" + this.gameObjects.size());
    }

    /**
     * Broadcasts one call of meth with the message to every registered object; with none
     * registered the message is dropped. HashSet order is unspecified, so receivers are called in
     * no fixed order.
     */
    private void sendMessageToU3d(String meth, String message) {
        for (String gameObject : this.gameObjects) {
            UnityPlayer.UnitySendMessage(gameObject, meth, message);
        }
    }

    public void requestLogin() {
        // Concatenating the empty string turns a null device ID into the text "null" in the log.
        Log.d("quicksdk", Extend.getInstance().getDeviceID(this) + "");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The outcome arrives later through the login notifier, not as a return value.
                User.getInstance().login(MainActivity.this);
            }
        });
    }

    /**
     * Posts logout and returns; Unity learns the outcome only from onLogoutSuccess.
     */
    public void requestLogout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout(MainActivity.this);
            }
        });
    }

    public void requestExit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the platform reports its own exit dialog, exit is called directly;
                // otherwise this local dialog asks first.
                if (Platform.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(MainActivity.this);
                    return;
                }
                // Only the positive button calls exit; the negative button has a null listener, so
                // it just dismisses the dialog.
                new AlertDialog.Builder(MainActivity.this).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Sdk.getInstance().exit(MainActivity.this);
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
    }

    // Only goodsId, goodsName, goodsDesc, cpOrderID, extrasParams, count, amount and the role
    // fields reach the SDK. The runnable reads this call's arguments, so a later call made before
    // it runs does not change what it sends.
    public void requestPay(final String goodsId, final String goodsName, final String goodsDesc, final String quantifier, final String cpOrderID, final Object callbackUrl, final String extrasParams, final String price, final String amount, final String count, final String serverName, final String serverID, final String gameRoleName, final String gameRoleID, final String gameRoleBalance, final String vipLevel, final String gameRoleLevel, final String partyName, final String roleCreateTime) {
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.quantifier = quantifier;
        this.cpOrderID = cpOrderID;
        this.callbackUrl = callbackUrl;
        this.extrasParams = extrasParams;
        this.price = price;
        this.amount = amount;
        this.count = count;
        this.serverName = serverName;
        this.serverID = serverID;
        this.gameRoleName = gameRoleName;
        this.gameRoleID = gameRoleID;
        this.gameRoleBalance = gameRoleBalance;
        this.vipLevel = vipLevel;
        this.gameRoleLevel = gameRoleLevel;
        this.partyName = partyName;
        this.roleCreateTime = roleCreateTime;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the basic role fields are filled here; gender, power, party ids, profession
                // and friend list are sent only by requestUpdateRole.
                GameRoleInfo gameRole = new GameRoleInfo();
                gameRole.setServerID(serverID);
                gameRole.setServerName(serverName);
                gameRole.setGameRoleName(gameRoleName);
                gameRole.setGameRoleID(gameRoleID);
                gameRole.setGameUserLevel(gameRoleLevel);
                gameRole.setVipLevel(vipLevel);
                gameRole.setGameBalance(gameRoleBalance);
                gameRole.setPartyName(partyName);
                gameRole.setRoleCreateTime(roleCreateTime);
                OrderInfo order = new OrderInfo();
                order.setCpOrderID(cpOrderID);
                order.setGoodsName(goodsName);
                order.setGoodsDesc(goodsDesc);
                // count must be an integer string and amount a decimal string, e.g. "1" and "6.0"
                // give 1 and 6.0; a null or malformed value throws inside the runnable before pay
                // is called.
                order.setCount(Integer.parseInt(count));
                order.setAmount(Double.parseDouble(amount));
                order.setGoodsID(goodsId);
                order.setExtrasParams(extrasParams);
                // The outcome comes back through the pay notifier as onPaySuccess, onPayCancel or
                // onPayFailed, carrying the cpOrderId.
                Payment.getInstance().pay(MainActivity.this, order, gameRole);
            }
        });
    }

    // Same pattern as requestPay, writing the role* fields rather than the gameRole* ones.
    public void requestUpdateRole(final String serverId, final String serverName, final String roleName, final String roleId, final String roleBalance, final String vipLevel, final String roleLevel, final String partyName, final String roleCreateTime, final String gameRoleGender, final String gameRolePower, final String partyId, final String professionId, final String profession, final String partyRoleId, final String partyRoleName, final String friendlist, final String isCreate) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleName = roleName;
        this.roleId = roleId;
        this.roleBalance = roleBalance;
        this.vipLevel = vipLevel;
        this.roleLevel = roleLevel;
        this.partyName = partyName;
        this.roleCreateTime = roleCreateTime;
        this.gameRoleGender = gameRoleGender;
        this.gameRolePower = gameRolePower;
        this.partyId = partyId;
        this.professionId = professionId;
        this.profession = profession;
        this.partyRoleId = partyRoleId;
        this.partyRoleName = partyRoleName;
        this.friendlist = friendlist;
        this.isCreate = isCreate;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fills every role field this class handles, including the party, profession and
                // friend-list fields that requestPay leaves out.
                GameRoleInfo gameRole = new GameRoleInfo();
                gameRole.setServerID(serverId);
                gameRole.setServerName(serverName);
                gameRole.setGameRoleName(roleName);
                gameRole.setGameRoleID(roleId);
                gameRole.setGameUserLevel(roleLevel);
                gameRole.setVipLevel(vipLevel);
                gameRole.setGameBalance(roleBalance);
                gameRole.setPartyName(partyName);
                gameRole.setRoleCreateTime(roleCreateTime);
                gameRole.setPartyId(partyId);
                gameRole.setGameRoleGender(gameRoleGender);
                gameRole.setGameRolePower(gameRolePower);
                gameRole.setPartyRoleId(partyRoleId);
                gameRole.setPartyRoleName(partyRoleName);
                gameRole.setProfessionId(professionId);
                gameRole.setProfession(profession);
                gameRole.setFriendlist(friendlist);
                // Boolean.parseBoolean is true only for "true" in any case; "1", "yes", empty or
                // null all give false.
                User.getInstance().setGameRoleInfo(MainActivity.this, gameRole, Boolean.parseBoolean(isCreate));
            }
        });
    }

    public int getResId(String varName, String resType) {
        // Looks a resource up by name at run time, e.g. getResId("qk_game_loading", "drawable")
        // gives that drawable's id; an unknown name gives 0.
        return this.mContext.getResources().getIdentifier(varName, resType, this.mContext.getPackageName());
    }

    /**
     * Every SDK event that reaches Unity passes through these notifiers; events whose handlers are
     * empty are never forwarded.
     */
    private void initQkNotifiers() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        MainActivity.this.sendMessageToU3d("onInitSuccess", "");
                    }

                    @Override
                    public void onFailed(String error, String extraMsg) {
                        // Failure payloads carry only the error under msg; extraMsg is dropped.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("msg", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MainActivity.this.sendMessageToU3d("onInitFailed", obj.toString());
                    }
                }).setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        // A null result sends nothing to Unity and leaves uid unchanged.
                        if (result != null) {
                            // uid is set before Unity is told, so a getUserId_2 call made in
                            // response already sees the new id.
                            MainActivity.this.uid = result.getUID();
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("userId", result.getUID());
                                obj.put("userToken", result.getToken());
                                obj.put("userName", result.getUserName());
                                obj.put("productCode", MainActivity.this.productCode);
                                obj.put("msg", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            MainActivity.this.sendMessageToU3d("onLoginSuccess", obj.toString());
                        }
                    }

                    @Override
                    public void onFailed(String error, String extraMsg) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("msg", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MainActivity.this.sendMessageToU3d("onLoginFailed", obj.toString());
                    }

                    // A cancelled login sends nothing to Unity.
                    @Override
                    public void onCancel() {
                    }
                }).setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        MainActivity.this.sendMessageToU3d("onLogoutSuccess", "");
                    }

                    // Logout failures are not forwarded; only success reaches Unity.
                    @Override
                    public void onFailed(String message, String extraMsg) {
                    }
                }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    // Same payload and uid update as login success, sent under
                    // onSwitchAccountSuccess.
                    @Override
                    public void onSuccess(UserInfo result) {
                        if (result != null) {
                            JSONObject obj = new JSONObject();
                            MainActivity.this.uid = result.getUID();
                            try {
                                obj.put("userId", result.getUID());
                                obj.put("userToken", result.getToken());
                                obj.put("userName", result.getUserName());
                                obj.put("productCode", MainActivity.this.productCode);
                                obj.put("msg", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            MainActivity.this.sendMessageToU3d("onSwitchAccountSuccess", obj.toString());
                        }
                    }

                    // Failed or cancelled account switches are not forwarded.
                    @Override
                    public void onFailed(String message, String extraMsg) {
                    }

                    @Override
                    public void onCancel() {
                    }
                }).setPayNotifier(new PayNotifier() {
                    // All three pay outcomes send the keys cpOrderId, orderId and extraParam;
                    // cancel and failure leave orderId empty, and failure puts the message in
                    // extraParam.
                    @Override
                    public void onSuccess(String quickSDKOrderId, String cpOrderId, String payInfo) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("cpOrderId", cpOrderId);
                            obj.put("orderId", quickSDKOrderId);
                            obj.put("extraParam", payInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d(MainActivity.TAG, "onPaySuccess object=" + obj.toString());
                        MainActivity.this.sendMessageToU3d("onPaySuccess", obj.toString());
                    }

                    @Override
                    public void onCancel(String cpOrderId) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("cpOrderId", cpOrderId);
                            obj.put("orderId", "");
                            obj.put("extraParam", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MainActivity.this.sendMessageToU3d("onPayCancel", obj.toString());
                    }

                    @Override
                    public void onFailed(String cpOrderId, String message, String trace) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("cpOrderId", cpOrderId);
                            obj.put("orderId", "");
                            obj.put("extraParam", message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MainActivity.this.sendMessageToU3d("onPayFailed", obj.toString());
                    }
                }).setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onSuccess() {
                        // Only Unity is told here; the activity itself does not finish in this
                        // handler.
                        MainActivity.this.sendMessageToU3d("onExitSuccess", "");
                    }

                    // Exit failures are not forwarded.
                    @Override
                    public void onFailed(String message, String extraMsg) {
                    }
                });
            }
        });
    }

    /**
     * Only logs; init is driven by onCreate and the permission result, not by this call.
     */
    public void requestInit() {
        Log.d(TAG, "requestInit");
    }

    /**
     * Returns the uid from the last successful login or switch, or an empty string before any.
     */
    public String getUserId_2() {
        Log.d(TAG, "getUserId");
        return this.uid;
    }

    /**
     * Returns 0 for any funcType without calling the SDK.
     */
    public int callFunc(int funcType) {
        Log.d(TAG, "callFunc");
        return 0;
    }

    /**
     * Reports false for every funcType.
     */
    public boolean isFuncSupport(int funcType) {
        Log.d(TAG, "isFuncSupport");
        return false;
    }

    /**
     * The channel name, channel version and SDK version are fixed strings here; only
     * getChannelType asks the SDK, through Extend.
     */
    public String getChannelName() {
        Log.d(TAG, "getChannelName");
        return "QUICK";
    }

    public String getChannelVersion() {
        Log.d(TAG, "getChannelVersion");
        return "1.0";
    }

    public int getChannelType() {
        Log.d(TAG, "getChannelType");
        return Extend.getInstance().getChannelType();
    }

    public String getSDKVersion() {
        Log.d(TAG, "getSDKVersion");
        return "1.0";
    }

    /**
     * Ignores key and returns the same string for every key.
     */
    public String getConfigValue(String key) {
        Log.d(TAG, "getConfigValue");
        return "1.0";
    }

    /**
     * Uses the same check as requestExit, so the caller can tell which branch requestExit will
     * take.
     */
    public boolean isChannelHasExitDialog() {
        Log.d(TAG, "isChannelHasExitDialog");
        return Platform.getInstance().isShowExitDialog();
    }

    /**
     * Only logs; exiting goes through requestExit.
     */
    public void exitGame() {
        Log.d(TAG, "exitGame");
    }
}
