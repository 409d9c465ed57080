/*
 * Keeps the signed-in user in a static field backed by SerializedPrefs under file "user_file" and
 * key "user_key". getUser loads the user once and caches it. setUser and clearUser update the
 * cached and stored copies together. isLoggedIn treats a non-empty uid as signed in.
 */
package app.permissionui;

import android.content.Context;
import android.text.TextUtils;

import com.miribex.hygx.bean.UserModel;

public class UserSession {

    private static UserModel currentUser;

    public static UserModel getUser(Context appContext){
        if (currentUser == null) {
        currentUser = (UserModel) SerializedPrefs.getObject(appContext, "user_file", "user_key");
        // Nothing stored, or the stored null written by clearUser, yields a fresh UserModel with
        // an empty uid. Callers therefore never get null, and isLoggedIn returns false.
        if (currentUser == null){
            currentUser = new UserModel();
            currentUser.uid = "";
        }
        }
        return currentUser;
    }

    public static void setUser(Context appContext, UserModel user){
        currentUser = user;
        SerializedPrefs.putObject(appContext, user, "user_file", "user_key");
    }

    public static void clearUser(Context appContext){
        currentUser = null;
        SerializedPrefs.putObject(appContext, null, "user_file", "user_key");
    }

    public static boolean isLoggedIn(Context appContext) {
        UserModel user = getUser(appContext);
        return !TextUtils.isEmpty(user.uid);
    }
}
