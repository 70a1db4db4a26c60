// Stand-in for the Facebook SDK: CallbackManager. The stand-in login answers without starting an activity, so no activity result is ever its own. Not the real library.
package com.facebook;

import android.content.Intent;

public final class CallbackManager {

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** True when the result belongs to a Facebook activity; the stand-in starts none. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
