// Stand-in for Firebase Authentication's user, a sign-in service that is not rebuilt here: its id token is made
// from its uid and the time of issue.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser
{
    private final String uid;

    FirebaseUser(String uid)
    {
        this.uid = uid;
    }

    public String getUid()
    {
        return uid;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh)
    {
        // forceRefresh is ignored, and every call makes a new token.
        return Task.forResult(new GetTokenResult(uid + "." + System.currentTimeMillis()));
    }
}
