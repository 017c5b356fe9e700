// Stand-in for Google Play Games, a sign-in service that is not rebuilt here.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games
{
    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account)
    {
        // Ignores both arguments, unlike Play Games, which binds the client to them.
        return new GamesClient();
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account)
    {
        return new PlayersClient(account);
    }
}
