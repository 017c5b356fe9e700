// Stand-in for Google Play Games' client, a sign-in service that is not rebuilt here: it shows no pop-ups.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient
{
    public void setViewForPopups(View view)
    {
    }
}
