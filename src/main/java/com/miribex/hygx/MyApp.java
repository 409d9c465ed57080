/*
 * Entry point of the application. It keeps itself as a static instance, sets up the network layer
 * with the user's common parameters and authorisation, and then starts analytics.
 */
package com.miribex.hygx;

import android.app.Application;

import app.permissionui.AppUtil;
import app.permissionui.UserSession;
import app.remote.ApiPaths;

import com.bridanix.library.analytics.MobClickPoster;
import com.bridanix.library.analytics.YyInter;
import com.bridanix.library.base.net.api.Api;
import com.jayfeng.lesscode.core.AppLess;
import com.miribex.hygx.bean.UserModel;

import java.util.HashMap;
import java.util.Map;

public class MyApp extends Application {

    private static MyApp instance;

    /**
     * The application, for the static helpers that are called without a Context.
     */
    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code reached from the calls below can already use
        // getInstance.
        instance = this;
        initBaseExternal();
        Api.postCommonParams();
        YyInter.application = this;
        MobClickPoster.start();
    }

    /**
     * (Re)initialises the network layer for the current user: the app's server as module "fizz",
     * and the common parameters that go with each call.
     */
    public void initBaseExternal() {
        // The parameters and the authorisation are passed as functions, so the user data is read
        // when Api calls them, not here.
        Api.init("fizz", ApiPaths.baseUrl, this::commonParams, () -> UserSession.getUser(this).getAuthorization());
    }

    private Map<String, Object> commonParams() {
        // Values are read from the current session on each call, so a change of user shows up in
        // the next request.
        UserModel user = UserSession.getUser(this);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", user.uid);
        params.put("ProductId", 127);
        params.put("packagename", getPackageName());
        params.put("Version", AppLess.versionName());
        params.put("ChannalId", AppUtil.getChannel(this));
        params.put("mduniqueid", AppUtil.getUniqueId());
        return params;
    }
}
