/*
 * Static helpers over Google Sign-In with Play Games options; each one takes the activity for
 * context. GetGoogleSignInClient builds a new client on every call from the server_client_id
 * string resource, asking for the ID, the profile and an ID token for that server client. Sign-in
 * state comes from the last signed-in account the library has cached. SignInForPlayGames only
 * opens the screen, and the caller's onActivityResult must handle the result under the same
 * request code.
 */
package jp.jalrito.mikoto;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayGames
{
	private static final String TAG = "PlayGames";

	public static boolean IsSignedInForPlayGames(Activity activity)
	{
		// A cached account that is not null counts as signed in; no server check is made.
		return GoogleSignIn.getLastSignedInAccount(activity.getApplication().getApplicationContext()) != null;
	}

	public static void SignInForPlayGames(Activity activity, int requestCode)
	{
		GoogleSignInClient googleSignInClient = GetGoogleSignInClient(activity);

		Intent intent = googleSignInClient.getSignInIntent();

		// The result comes back to activity.onActivityResult under requestCode.
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void SignOutFromPlayGames(Activity activity)
	{
		GoogleSignInClient googleSignInClient = GetGoogleSignInClient(activity);

		// The listener runs on a new background thread, not the main thread, so it must not touch
		// UI. The executor is shut down once it has run, so the thread ends.
		ExecutorService executorService = Executors.newSingleThreadExecutor();

		// Sign-out is not waited on. This method returns before it ends, and the outcome is only
		// written to the log.
		googleSignInClient.signOut().addOnCompleteListener(executorService, new OnCompleteListener<Void>()
		{
			@Override
			public void onComplete(Task<Void> task)
			{
				if (task.isSuccessful())
				{
					Log.d(PlayGames.TAG, "SignOutFromPlayGames success");
				}
				else
				{
					Log.d(PlayGames.TAG, "SignOutFromPlayGames failed!");
				}
				executorService.shutdown();
			}
		});
	}

	public static String GetPlayGamesIdToken(Activity activity)
	{
		// An empty string is returned when no account is cached.
		String result = "";

		if (IsSignedInForPlayGames(activity))
		{
			GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(activity.getApplication().getApplicationContext());

			Log.d(PlayGames.TAG, "LastSignedInAccount");
			Log.d(PlayGames.TAG, "DisplayName: " + googleSignInAccount.getDisplayName());
			Log.d(PlayGames.TAG, "ID:          " + googleSignInAccount.getId());
			Log.d(PlayGames.TAG, "Email:       " + googleSignInAccount.getEmail());

			result = googleSignInAccount.getIdToken();
		}

		return result;
	}

	public static GoogleSignInClient GetGoogleSignInClient(Activity activity)
	{
		// The resource is looked up by name at runtime. If it does not exist, getIdentifier
		// returns 0 and getString throws Resources.NotFoundException.
		String clientId =  activity.getResources().getString(activity.getResources().getIdentifier("server_client_id", "string", activity.getPackageName()));

		Log.d(PlayGames.TAG, "ClientID: " + clientId);

		return GoogleSignIn.getClient( activity,
										new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestId().requestProfile().requestIdToken(clientId).build());
	}
}
