// Stand-in for Google Mobile Ads' banner view, an ad service that is not rebuilt here: once loaded it shows
// a placeholder of its size, one solid colour and the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A TextView here, while the library's banner is a ViewGroup.
 */
public class AdView extends TextView
{
    private String adUnitId;

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdSize(AdSize adSize)
    {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId()
    {
        return adUnitId;
    }

    /**
     * No request is made.
     */
    public void loadAd(AdRequest adRequest)
    {
        setBackgroundColor(Color.rgb(255, 193, 7));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }
}
