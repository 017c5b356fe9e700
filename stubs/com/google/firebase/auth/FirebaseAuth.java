// Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: a server auth code that
// the Google Sign-In stand-in issued signs in that account's user, whose uid is derived from the account.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth
{
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance()
    {
        return instance;
    }

    public FirebaseUser getCurrentUser()
    {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential)
    {
        String account = GoogleSignIn.redeemServerAuthCode(credential.serverAuthCode);
        if (account == null)
            return Task.forException(new Exception("The supplied auth credential is invalid"));
        currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString());
        return Task.forResult(new AuthResult(currentUser));
    }
}
