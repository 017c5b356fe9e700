// Stand-in for Firebase Authentication's Play Games provider, a sign-in service that is not rebuilt here.
package com.google.firebase.auth;

public class PlayGamesAuthProvider
{
    public static AuthCredential getCredential(String serverAuthCode)
    {
        return new AuthCredential(serverAuthCode);
    }
}
