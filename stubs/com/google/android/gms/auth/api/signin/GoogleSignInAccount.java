// Stand-in for Google Sign-In's account, a sign-in service that is not rebuilt here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount
{
    private final String email;
    private final String serverAuthCode;

    GoogleSignInAccount(String email, String serverAuthCode)
    {
        this.email = email;
        this.serverAuthCode = serverAuthCode;
    }

    public String getEmail()
    {
        return email;
    }

    public String getServerAuthCode()
    {
        return serverAuthCode;
    }
}
