// Stand-in for Firebase Authentication's credential, a sign-in service that is not rebuilt here.
package com.google.firebase.auth;

public class AuthCredential
{
    final String serverAuthCode;

    AuthCredential(String serverAuthCode)
    {
        this.serverAuthCode = serverAuthCode;
    }
}
