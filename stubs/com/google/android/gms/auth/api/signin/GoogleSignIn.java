// Stand-in for Google Sign-In, a sign-in service that is not rebuilt here: the device's Google accounts sign in
// through the platform's account chooser; the signed-in account is kept in the stand-in's own SharedPreferences
// file, and each sign-in issues a fresh server auth code that Firebase Authentication's stand-in redeems.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleSignIn
{
    private static final Map<String, String> issuedCodes = new HashMap<>();
    private static GoogleSignInClient lastClient;

    static SharedPreferences preferences(Context context)
    {
        return context.getApplicationContext().getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE);
    }

    static synchronized String issueServerAuthCode(String accountName)
    {
        String code = UUID.randomUUID().toString();
        issuedCodes.put(code, accountName);
        return code;
    }

    /** The stand-ins' own link: the account that a server auth code was issued to, once; else null. */
    public static synchronized String redeemServerAuthCode(String code)
    {
        return issuedCodes.remove(code);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
    {
        lastClient = new GoogleSignInClient(activity, options);
        return lastClient;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context)
    {
        String name = preferences(context).getString("account", null);
        return name == null ? null : new GoogleSignInAccount(name, null);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, String... scopes)
    {
        // Any kept account passes whatever the scopes, unlike the library, which checks the
        // granted scopes.
        return account != null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data)
    {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null)
            return Task.forException(new ApiException(12501, "Sign-in cancelled"));
        // Signs in through the last client made by getClient, whereas the library reads the
        // account from the intent.
        return Task.forResult(lastClient.signIn(name));
    }
}
