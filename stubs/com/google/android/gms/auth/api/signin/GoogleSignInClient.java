// Stand-in for Google Sign-In's client, a sign-in service that is not rebuilt here.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient
{
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options)
    {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent()
    {
        // The options play no part in this intent, unlike the library's.
        return AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null);
    }

    public Task<GoogleSignInAccount> silentSignIn()
    {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null)
            return Task.forException(new ApiException(4, "Sign-in required"));
        return Task.forResult(signIn(account.getEmail()));
    }

    GoogleSignInAccount signIn(String name)
    {
        GoogleSignIn.preferences(context).edit().putString("account", name).apply();
        return new GoogleSignInAccount(name,
                options.serverClientId == null ? null : GoogleSignIn.issueServerAuthCode(name));
    }
}
