// Stand-in for Google Play services auth: GoogleAuthUtil; tokens are derived locally from the account and scope, with no network. Not the real library.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /** A stable token for an account that is on the device; GoogleAuthException("BadUsername") otherwise. */
    public static String getToken(Context context, Account account, String scope)
            throws IOException, GoogleAuthException {
        if (account == null || scope == null || scope.isEmpty()) {
            throw new IllegalArgumentException("account and scope are required");
        }
        Account[] onDevice = AccountManager.get(context).getAccountsByType(account.type);
        if (!Arrays.asList(onDevice).contains(account)) {
            throw new GoogleAuthException("BadUsername");
        }
        String key = account.name + "\n" + account.type + "\n" + scope;
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
