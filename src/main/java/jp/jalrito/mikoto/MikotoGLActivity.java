/*
 * Extends the Unity player activity to run Play Games sign-in through PlayGames and to pass
 * permission and OAuth results back to Unity as messages. SignInForPlayGames clears the completion
 * flag and opens the sign-in screen. onActivityResult logs the outcome, shows a dialog on failure
 * and then sets the flag, so a caller polling IsSignInForPlayGamesCompleted sees the flow end.
 * SetFitCallbackCatchGameObject must run before any permission or OAuth result arrives, because
 * those results are sent to the game object and method names it stores.
 */
package jp.jalrito.mikoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MikotoGLActivity extends UnityPlayerActivity
{
	private static final String TAG = "MikotoGLActivity";

	/**
	 * onActivityResult matches this code to pick the sign-in result out from other activity
	 * results.
	 */
	private static final int RC_SIGN_IN = 9001;

	/**
	 * The two result handlers match these codes, so a request must be started with them for its
	 * result to reach Unity; nothing in this class starts such a request.
	 */
	private static final int	ACTIVITY_PERMISSION_CODE		= 99101;
	private static final int	OAUTH_PERMISSION_REQUEST_CODE	= 99102;

	/**
	 * These stay empty until SetFitCallbackCatchGameObject sets them.
	 */
	private static String	onActivityPermissionMethod	= "";
	private static String	onOAuthPermissionMethod		= "";

	public static String	permissionCallbackCatchGameObject = "";

	/**
	 * Starts false, and SignInForPlayGames sets it false again. onActivityResult sets it true once
	 * the sign-in result has been handled, whether it succeeded or failed.
	 */
	private boolean	isSignInForPlayGamesCompleted = false;

	private boolean IsSignedInForPlayGames()
	{
		Log.d(MikotoGLActivity.TAG, "IsSignedInForPlayGames");
		return PlayGames.IsSignedInForPlayGames(this);
	}

	private boolean IsSignInForPlayGamesCompleted()
	{
		Log.d(MikotoGLActivity.TAG, "IsSignInForPlayGamesCompleted");
		return isSignInForPlayGamesCompleted;
	}

	private void SignInForPlayGames()
	{
		Log.d(MikotoGLActivity.TAG, "SignInForPlayGames");

		// Cleared first, so a poll made between starting sign-in and getting its result reports
		// the sign-in as still running.
		isSignInForPlayGamesCompleted = false;

		PlayGames.SignInForPlayGames(this, RC_SIGN_IN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(MikotoGLActivity.TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN)
		{
			GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			Status status = googleSignInResult.getStatus();

			Log.d(MikotoGLActivity.TAG, "GoogleSignInResult");
			Log.d(MikotoGLActivity.TAG, "StatusCode:    " + status.getStatusCode());
			Log.d(MikotoGLActivity.TAG, "StatusMessage: " + status.getStatusMessage());

			if (googleSignInResult.isSuccess())
			{
				GoogleSignInAccount googleSignInAccount = googleSignInResult.getSignInAccount();

				Log.d(MikotoGLActivity.TAG, "SignInForPlayGames success");
				Log.d(MikotoGLActivity.TAG, "DisplayName: " + googleSignInAccount.getDisplayName());
				Log.d(MikotoGLActivity.TAG, "ID:          " + googleSignInAccount.getId());
				Log.d(MikotoGLActivity.TAG, "Email:       " + googleSignInAccount.getEmail());
			}
			else
			{
				Log.d(MikotoGLActivity.TAG, "SignInForPlayGames failure: " + status.toString());

				String message = status.getStatusMessage();
				// Falls back to a fixed message when the status has none, so the dialog is never
				// blank.
				if (message == null || message.isEmpty())
				{
					message = "不明なエラー";
				}

				new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
			}

			// Set after both branches, so it means the flow ended, not that it succeeded;
			// IsSignedInForPlayGames tells which.
			isSignInForPlayGamesCompleted = true;
		}

		if( MikotoGLActivity.OAUTH_PERMISSION_REQUEST_CODE == requestCode )
		{
			// Sent as the text "true" or "false" through String.valueOf.
			boolean result = resultCode == Activity.RESULT_OK;

			UnityPlayer.UnitySendMessage(permissionCallbackCatchGameObject, onOAuthPermissionMethod, String.valueOf(result) );
		}
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if( MikotoGLActivity.ACTIVITY_PERMISSION_CODE == requestCode )
		{
			// Starts true and becomes false on any entry that was not granted. With an empty
			// grantResults array the loop does nothing and "true" is sent.
			boolean	result = true;
			for(int permissionResult : grantResults )
			{
				if( permissionResult != PackageManager.PERMISSION_GRANTED ) {
					result = false;
				}
			}

			UnityPlayer.UnitySendMessage(permissionCallbackCatchGameObject, onActivityPermissionMethod, String.valueOf(result) );
		}
	}

	/**
	 * The names are stored in static fields, so they outlive this activity instance; each call
	 * replaces all three.
	 */
	public void SetFitCallbackCatchGameObject(String callbackCatchGameObject,String activityCallbackMethod,String oAuthCallbackMethod )
	{
		permissionCallbackCatchGameObject = callbackCatchGameObject;
		onActivityPermissionMethod = activityCallbackMethod;
		onOAuthPermissionMethod = oAuthCallbackMethod;
	}

	private void SignOutFromPlayGames()
	{
		Log.d(MikotoGLActivity.TAG, "SignOutFromPlayGames");
		PlayGames.SignOutFromPlayGames(this);
	}

	private String GetPlayGamesIdToken()
	{
		Log.d(MikotoGLActivity.TAG, "GetPlayGamesIdToken");
		return PlayGames.GetPlayGamesIdToken(this);
	}

	private GoogleSignInClient GetGoogleSignInClient()
	{
		Log.d(MikotoGLActivity.TAG, "GetGoogleSignInClient");
		return PlayGames.GetGoogleSignInClient(this);
	}

}
