// Stand-in for the channel SDK's account service: it signs in fresh guests and keeps the reported role.
package com.wljxxiaomi;

import android.app.Activity;
import android.util.Log;

import com.wljxxiaomi.entity.GameRoleInfo;
import com.wljxxiaomi.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();
    private UserInfo user;
    private GameRoleInfo role;

    public static User getInstance() {
        return instance;
    }

    void signOut() {
        user = null;
        role = null;
    }

    // A login while someone is signed in switches to a fresh guest.
    public void login(Activity activity) {
        boolean switching = user != null;
        user = new UserInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString(), "guest");
        if (switching) {
            Platform.getInstance().getSwitchAccountNotifier().onSuccess(user);
        } else {
            Platform.getInstance().getLoginNotifier().onSuccess(user);
        }
    }

    public void logout(Activity activity) {
        if (user == null) {
            Platform.getInstance().getLogoutNotifier().onFailed("nobody is signed in", "");
            return;
        }
        signOut();
        Platform.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        this.role = role;
        Log.d("Sdk", "setGameRoleInfo server=" + role.getServerID() + " roleId=" + role.getGameRoleID()
                + " roleName=" + role.getGameRoleName() + " level=" + role.getGameUserLevel() + " isCreate=" + isCreate);
    }
}
