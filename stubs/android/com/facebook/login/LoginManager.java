// Stand-in for the Facebook SDK: LoginManager; with no network, a login is answered locally on the main looper. Not the real library.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.UUID;

public final class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> lastRegistered;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        lastRegistered = callback;
    }

    /**
     * Answers the callback registered last: onSuccess with this install's user id and a token
     * made from it, so the same install signs in as the same user, or onError when FacebookSdk.sdkInitialize was never called.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = lastRegistered;
        if (callback == null) {
            return;
        }
        final Context context = FacebookSdk.isInitialized() ? FacebookSdk.getApplicationContext() : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null) {
                callback.onError(new FacebookException("The SDK has not been initialized"));
                return;
            }
            String userId = userId(context);
            String token = UUID.nameUUIDFromBytes(("facebook:" + userId).getBytes()).toString().replace("-", "");
            callback.onSuccess(new LoginResult(new AccessToken(token, userId)));
        });
    }

    private static synchronized String userId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.facebook.sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            long n = (new SecureRandom().nextLong() & Long.MAX_VALUE) % 900000000000000L;
            id = String.valueOf(100000000000000L + n);
            prefs.edit().putString("user_id", id).commit();
        }
        return id;
    }
}
