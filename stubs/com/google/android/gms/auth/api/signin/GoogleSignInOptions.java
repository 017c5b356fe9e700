// Stand-in for Google Sign-In's options, a sign-in service that is not rebuilt here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions
{
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null);

    public static class Builder
    {
        private String serverClientId;

        public Builder(GoogleSignInOptions options)
        {
            serverClientId = options.serverClientId;
        }

        public Builder requestServerAuthCode(String serverClientId)
        {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build()
        {
            return new GoogleSignInOptions(serverClientId);
        }
    }

    final String serverClientId;

    private GoogleSignInOptions(String serverClientId)
    {
        this.serverClientId = serverClientId;
    }

    public String[] getScopeArray()
    {
        // Always this one scope, whatever was built, unlike the real class, which reports the
        // requested scopes.
        return new String[] {"https://www.googleapis.com/auth/games_lite"};
    }
}
