// Stand-in for Google Play services, which is not served: sign-in is not rebuilt here.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * Reads what the sign-in screen handed back: a string extra "account" signs an account in;
 * without one the sign-in failed, with the string extra "statusMessage", if any.
 */
public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("account")) {
            return new GoogleSignInResult(null,
                    new Status(intent == null ? null : intent.getStringExtra("statusMessage")));
        }
        GoogleSignInAccount account = new GoogleSignInAccount();
        GoogleSignIn.account = account;
        return new GoogleSignInResult(account, new Status(null));
    }
}
