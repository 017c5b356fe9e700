/*
 * Signs the user in to Google Play Games and then to Firebase Authentication, and answers with a
 * JSON object holding the Firebase user id, an ID token and, when available, the player's display
 * name. loginGooglePlay stores the JavaScript callback in mCallbackContext and then takes one of
 * three routes. It reuses the cached account, or tries a silent sign-in, or, only once as recorded
 * in shared preferences, opens the interactive sign-in activity whose result arrives in
 * onActivityResult. Every successful route meets in onConnected, which gets a Firebase user, and
 * then onFirebaseUserReceived, which fetches the token and waits for the player lookup before
 * answering. Every failure is reported as an error through the same stored callback.
 */
package fi.ixvara.cordova.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PlayGamesAuthProvider;

import fi.ixvara.dataworm.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Auth extends CordovaPlugin
{
    private static final String TAG = "Auth";
    /**
     * Request code checked in onActivityResult to recognise the result of the sign-in intent.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Callback of the latest loginGooglePlay call. All asynchronous steps answer through this
     * field, so a newer call replaces the callback an older flow would answer.
     */
    private CallbackContext mCallbackContext;

    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException
    {
        // Only loginGooglePlay is handled; returning false lets Cordova report any other action as
        // invalid.
        if (action.equals("loginGooglePlay"))
        {
            loginGooglePlay(callbackContext);
            return true;
        }
        else
            return false;
    }

    private void loginGooglePlay(final CallbackContext callbackContext) throws JSONException
    {
        Log.i(TAG, "Init google");
        mCallbackContext = callbackContext;

        final Activity activity = cordova.getActivity();

        Log.i(TAG, "Web Server ID: "+activity.getString(R.string.web_server_id));

        // The games sign-in options also request a server auth code for the configured web server
        // id, and onConnected needs that code to build the Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestServerAuthCode(activity.getString(R.string.web_server_id))
                .build();

        final GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, gso);

        // May be null when no account has signed in on this device.
        final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);

        // The shortcut needs both an existing Firebase user and a cached account that already
        // holds the requested scopes; anything less restarts sign-in.
        if (FirebaseAuth.getInstance().getCurrentUser() != null &&
            GoogleSignIn.hasPermissions(account, gso.getScopeArray()))
        {
            onConnected(account);
        }
        else
        {
            // Check if online
            ConnectivityManager manager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();

            // Without a connected active network the call fails immediately instead of attempting
            // sign-in.
            if (networkInfo == null || !networkInfo.isConnected())
            {
                mCallbackContext.error("No internet connection available");
                return;
            }

            // Silent sign-in shows no UI, and the listener is scoped to the activity.
            signInClient.silentSignIn().addOnCompleteListener(
                    activity,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful())
                            {
                                Log.i(TAG, "signInSilently(): success");
                                onConnected(task.getResult());
                            }
                            else
                            {
                                Log.i(TAG, "signInSilently(): failure", task.getException());
                                SharedPreferences sharedPref = activity.getApplicationContext().getSharedPreferences("dataworm.gpgs", Context.MODE_PRIVATE);

                                // The flag persists in a private preferences file. After one
                                // interactive attempt, every later silent failure is reported as
                                // an error without showing the sign-in screen again.
                                if (sharedPref.getBoolean("GPGS_MANUAL_SIGN_IN_ATTEMPTED", false))
                                {
                                    Log.i(TAG, "signInSilently(): Skip manual loing, already attempted");
                                    mCallbackContext.error("Couldn't sign in");
                                }
                                else
                                {
                                    // This flag is never set back to false, so only one manual fallback sign in is done
                                    // Fallback to prompting the user to sign in
                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    // The flag is written before the intent starts, so a cancelled
                                    // or failed interactive attempt still counts as the one
                                    // allowed.
                                    editor.putBoolean("GPGS_MANUAL_SIGN_IN_ATTEMPTED", true);
                                    editor.apply();
                                    // Registering this plugin as the result callback makes Cordova
                                    // route the sign-in activity's result to onActivityResult
                                    // below.
                                    cordova.setActivityResultCallback(Auth.this);
                                    activity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
                                }
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here apart from the base class handling.
        if (requestCode == RC_SIGN_IN)
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try
            {
                // getResult(ApiException.class) rethrows a sign-in failure, such as the user
                // backing out, as ApiException, which reaches JavaScript as its string form.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            }
            catch (ApiException e)
            {
                Log.i(TAG, "getSignInIntent(): failure", e);
                mCallbackContext.error(e.toString());
            }
        }
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount)
    {
        Activity activity = cordova.getActivity();
        GamesClient gamesClient = Games.getGamesClient(activity, googleSignInAccount);
        // Games popups are anchored to the activity's root content view.
        gamesClient.setViewForPopups(activity.findViewById(android.R.id.content));

        // The player lookup starts here and runs alongside the Firebase steps;
        // onFirebaseUserReceived waits for it only at the very end.
        final Task<Player> getPlayerTask = Games.getPlayersClient(activity, googleSignInAccount).getCurrentPlayer();

        Log.i(TAG, "onConnected(): connected to Google APIs");

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

        // An existing Firebase user is reused directly, so no credential exchange happens on this
        // branch.
        if (firebaseUser != null)
        {
            Log.i(TAG, "onConnected(): firebase user already connected");
            onFirebaseUserReceived(firebaseUser, getPlayerTask);
        }
        else
        {
            // The server auth code requested through the sign-in options is exchanged for a Play
            // Games credential that signs in to Firebase.
            AuthCredential credential = PlayGamesAuthProvider.getCredential(googleSignInAccount.getServerAuthCode());
            firebaseAuth.signInWithCredential(credential)
                    .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success
                                Log.i(TAG, "signInWithCredential:success");
                                FirebaseUser user = task.getResult().getUser();

                                onFirebaseUserReceived(user, getPlayerTask);
                            } else {
                                // If sign in fails, report the error to the caller.
                                Log.w(TAG, "signInWithCredential:failure", task.getException());
                                // A failed Firebase sign-in ends the flow with the exception text,
                                // and the player lookup result is then never used.
                                mCallbackContext.error(task.getException().toString());
                            }
                        }
                    });
        }
    }

    private void onFirebaseUserReceived(final FirebaseUser user, final Task<Player> getPlayerTask)
    {
        Log.i(TAG, "onFirebaseUserReceived(): Fetch id token");
        // Passing false allows a cached, unexpired token instead of forcing a refresh.
        user.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                if (task.isSuccessful()) {
                    String idToken = task.getResult().getToken();
                    Log.i(TAG, "onFirebaseUserReceived(): Got id token");

                    try
                    {
                        // The result always carries userId and idToken; name is added later only
                        // if the player lookup succeeds.
                        final JSONObject result = new JSONObject();
                        result.put("userId", user.getUid());
                        result.put("idToken", idToken);

                        Log.i(TAG, "Waiting for getPlayerTask");
                        // A listener added to an already finished task is still called, so the
                        // answer is sent whether the player lookup ended before or after the token
                        // arrived.
                        getPlayerTask.addOnCompleteListener(new OnCompleteListener<Player>() {
                            @Override
                            public void onComplete(@NonNull Task<Player> task) {
                                Log.i(TAG, "getPlayerTask done");
                                if (task.isSuccessful()) {
                                    try {
                                        result.put("name", task.getResult().getDisplayName());
                                    }
                                    catch(JSONException e) {
                                        Log.e(TAG, e.toString());
                                    }
                                } else {
                                    // A failed player lookup is only logged, and success is still
                                    // sent, just without name.
                                    Log.w(TAG, "getPlayerTask:failure", task.getException());
                                }

                                mCallbackContext.success(result);
                            }
                        });
                    }
                    catch(JSONException e)
                    {
                        mCallbackContext.error(e.toString());
                    }
                } else {
                    Log.w(TAG, "getIdToken:failure", task.getException());
                    // Token failure ends the flow with the exception text as the error message.
                    mCallbackContext.error(task.getException().toString());
                }
            }
        });
    }
}
