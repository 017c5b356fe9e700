// Stand-in for Google Play services' API error, part of the sign-in services that are not rebuilt here.
package com.google.android.gms.common.api;

public class ApiException extends Exception
{
    /**
     * Takes a code and text, where the real class takes a Status.
     */
    public ApiException(int statusCode, String message)
    {
        super(statusCode + ": " + message);
    }
}
