/*
 * Signs the driver in with Facebook or with the device's first Google account, reporting every
 * outcome through the private broadcast method. For Facebook, setUpFacebook registers the result
 * callback on the caller's CallbackManager and startFacebookLogin opens the login screen. For
 * Google, setUpGoogle builds a client with this object as its listeners; once the caller connects
 * it, onConnected starts syncGoogleAccount, which fetches an OAuth token on a worker thread.
 */
package com.nornefen.driver.social;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nornefen.driver.reusables.Utilities;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;

/**
 * Signs the driver in with Facebook or with the device's Google account. Either way the outcome
 * is broadcast as ..._SOCIAL_LOGIN with "status", "token", "message" and "login_type".
 */
public class AuthenticateLogin implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    Context context;
    GoogleApiClient googleApiClient;

    public AuthenticateLogin(Context context) {
        this.context = context;
    }

    /**
     * Call this before startFacebookLogin so that the login's success, cancel or error reaches one
     * of the three broadcasts below.
     */
    public void setUpFacebook(CallbackManager callbackManager) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                broadcast(true, loginResult.getAccessToken().getToken(), "", "facebook");
            }

            @Override
            public void onCancel() {
                broadcast(false, "", "Facebook login was cancelled", "facebook");
            }

            @Override
            public void onError(FacebookException error) {
                broadcast(false, "", error.getMessage(), "facebook");
            }
        });
    }

    /**
     * The context must be an Activity here, or the cast throws ClassCastException.
     */
    public void startFacebookLogin() {
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
    }

    /**
     * The client is built but not connected; the caller connects it, and the connection callbacks
     * below then drive the Google sign-in.
     */
    public GoogleApiClient setUpGoogle() {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        return googleApiClient;
    }

    /**
     * Gets a token for the device's first Google account, off the main thread.
     */
    public void syncGoogleAccount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only accounts of type com.google count; with none there is nothing to ask a
                // token for, so a failure is broadcast at once.
                Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
                if (accounts.length == 0) {
                    broadcast(false, "", "Add a Google account to this device first", "google");
                    return;
                }
                try {
                    // The scope string is "oauth2:" followed by space-separated scopes, here the
                    // profile and email scopes. getToken blocks, which is why this runs on its own
                    // thread.
                    String token = GoogleAuthUtil.getToken(context, accounts[0], "oauth2:" + Scopes.PLUS_LOGIN + " " + Scopes.EMAIL);
                    broadcast(true, token, "", "google");
                } catch (Exception e) {
                    Utilities.log("syncGoogleAccount", e.toString());
                    broadcast(false, "", e.getMessage(), "google");
                }
            }
        }).start();
    }

    private void broadcast(boolean status, String token, String message, String login_type) {
        Intent intent = new Intent("com.getafrocab.nornefen.driver_SOCIAL_LOGIN");
        intent.putExtra("status", status);
        intent.putExtra("token", token);
        intent.putExtra("message", message);
        intent.putExtra("login_type", login_type);
        // setPackage keeps delivery inside this app, and the permission argument means only
        // receivers holding BROADCAST_PERMISSION get the intent.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent, Utilities.BROADCAST_PERMISSION);
    }

    @Override
    public void onConnected(Bundle bundle) {
        syncGoogleAccount();
    }

    /**
     * A suspended connection broadcasts nothing, so listeners hear no outcome in that case.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Any connection failure is reported as one fixed message, and the ConnectionResult is not
        // used.
        broadcast(false, "", "Google sign-in is not available", "google");
    }
}
