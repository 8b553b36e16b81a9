// Stand-in for Google Play services, which is not served: sign-in is not rebuilt here.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the signed-in account for the application that asked for a client last. Another
 * application, as after a new start of the app's process, begins with nobody signed in.
 */
public final class GoogleSignIn {
    private static Context application;
    static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return context.getApplicationContext() == application ? account : null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        if (activity.getApplicationContext() != application) {
            application = activity.getApplicationContext();
            account = null;
        }
        return new GoogleSignInClient(activity);
    }
}
