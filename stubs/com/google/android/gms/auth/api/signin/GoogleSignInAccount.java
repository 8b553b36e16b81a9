// Stand-in for Google Play services, which is not served: sign-in is not rebuilt here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
