// Stand-in for Firebase Authentication's id token result, a sign-in service that is not rebuilt here.
package com.google.firebase.auth;

public class GetTokenResult
{
    private final String token;

    GetTokenResult(String token)
    {
        this.token = token;
    }

    public String getToken()
    {
        return token;
    }
}
