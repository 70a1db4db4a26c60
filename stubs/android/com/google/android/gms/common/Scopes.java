// Stand-in for Google Play services common: Scopes, OAuth 2.0 scope names. Not the real library.
package com.google.android.gms.common;

public final class Scopes {

    public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
    public static final String EMAIL = "email";

    private Scopes() {
    }
}
