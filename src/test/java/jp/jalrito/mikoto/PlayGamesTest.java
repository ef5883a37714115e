/*
 * Drives Play Games sign-in through MikotoGLActivity's private methods, and checks the token, the
 * state flags and the alert a failed sign-in shows.
 */
package jp.jalrito.mikoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest
{
	@Test
	public void signInGivesTheTokenUntilSignOut() throws Exception
	{
		MikotoGLActivity activity = Game.Start();

		Game.Call(activity, "SignInForPlayGames");
		// The screen is open but unanswered, so sign-in is not yet complete.
		assertEquals(false, Game.Call(activity, "IsSignInForPlayGamesCompleted"));
		Intent screen = Game.Answer(activity, Activity.RESULT_OK, Game.Account("player"));

		// The sign-in screen is asked for with the server client id from the app's resources.
		assertEquals(activity.getString(R.string.server_client_id), screen.getStringExtra("serverClientId"));
		assertEquals(true, Game.Call(activity, "IsSignInForPlayGamesCompleted"));
		assertEquals(true, Game.Call(activity, "IsSignedInForPlayGames"));
		assertEquals("token-player", Game.Call(activity, "GetPlayGamesIdToken"));

		Game.Call(activity, "SignOutFromPlayGames");
		assertEquals(false, Game.Call(activity, "IsSignedInForPlayGames"));
		// After sign-out the token is an empty string, not null.
		assertEquals("", Game.Call(activity, "GetPlayGamesIdToken"));
	}

	@Test
	public void aFailedSignInShowsItsMessageOrAFallback() throws Exception
	{
		MikotoGLActivity activity = Game.Start();

		Game.Call(activity, "SignInForPlayGames");
		// An OK result whose extras carry a status code and message counts as a failure: the alert
		// shows the message, and sign-in still counts as completed.
		Game.Answer(activity, Activity.RESULT_OK, new Intent().putExtra("statusCode", 7).putExtra("statusMessage", "network error"));
		assertEquals("network error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(true, Game.Call(activity, "IsSignInForPlayGamesCompleted"));

		Game.Call(activity, "SignInForPlayGames");
		Game.Answer(activity, Activity.RESULT_CANCELED, null);
		// A cancelled result with no data falls back to the fixed text in the code.
		assertEquals("不明なエラー", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
