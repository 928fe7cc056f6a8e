/*
 * Stand-in for Google Play services' GoogleSignInAccount (not the real library): the signed-in
 * person's id, display name and ID token, parsed by GoogleSignIn.getSignedInAccountFromIntent from
 * the sign-in result Intent.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String displayName, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
