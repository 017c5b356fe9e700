// Stand-in for Google Play Games' player, a sign-in service that is not rebuilt here.
package com.google.android.gms.games;

public class Player
{
    private final String displayName;

    Player(String displayName)
    {
        this.displayName = displayName;
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
