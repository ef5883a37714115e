/*
 * Runs the plug-in end to end under Robolectric and prints a transcript instead of asserting
 * anything. Each step calls the plug-in or plays an Android screen through Game. Show then prints
 * a label and every Unity message logged since the previous Show, so each message appears under
 * the step that caused it. All steps share one activity and run in a fixed order, ending with
 * sign-out.
 */
package jp.jalrito.mikoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;

import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataType;
import com.unity3d.player.UnityPlayer;

import jp.jalrito.vibration.Vibration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

/**
 * The example, left out of the plain test run: Unity's part and no more. It launches the plug-in as
 * Android does, makes the calls that a game's scripts make, answers the screens they
 * open and prints each message that the game receives. Run: mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	/**
	 * Count of messages already printed. Show advances it, and the wait after the yearly query
	 * counts new messages from it.
	 */
	private int shown;

	@Test
	public void run() throws Exception
	{
		MikotoGLActivity activity = Game.Start();
		Show("launched; UnityPlayer.currentActivity is " + UnityPlayer.currentActivity.getClass().getSimpleName());

		Game.Call(activity, "SignInForPlayGames");
		// Plays the sign-in screen returning OK with the extras Game.Account builds, so the token
		// read next is token-player.
		Game.Answer(activity, Activity.RESULT_OK, Game.Account("player"));
		Show("SignInForPlayGames, signed in on the screen; IsSignInForPlayGamesCompleted " + Game.Call(activity, "IsSignInForPlayGamesCompleted")
				+ ", IsSignedInForPlayGames " + Game.Call(activity, "IsSignedInForPlayGames") + ", GetPlayGamesIdToken " + Game.Call(activity, "GetPlayGamesIdToken"));

		FitNativePermission.SetCallbackCatchGameObject("Permission", "OnActivity", "OnOAuth", "OnSkip");
		FitNativePermission.RequestOAuthPermission();
		// The grant must be in place before the consent screen's OK result is delivered.
		Game.Allow(activity);
		Game.Answer(activity, Activity.RESULT_OK, null);
		Show("RequestOAuthPermission, allowed on the consent screen; HasLastSignInAccountPermission " + FitNativePermission.HasLastSignInAccountPermission());
		// The grant now exists, so this call takes the skip path instead of opening the consent
		// screen again.
		FitNativePermission.RequestOAuthPermission();
		Show("RequestOAuthPermission again");

		FitNativePermission.RequestActivityRecognitionPermission();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Hands the recorded request back as Android's dialog would, with its one permission
		// granted.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		Show("RequestActivityRecognitionPermission, allowed in Android's dialog");

		Show("InstalledFitApp " + FitNativePermission.InstalledFitApp());
		Game.Install(activity, "com.google.android.apps.fitness");
		Show("the fitness app installed; InstalledFitApp " + FitNativePermission.InstalledFitApp());
		FitNativePermission.OpenAppSystemSettingPage();
		Show("OpenAppSystemSettingPage opened " + shadowOf(activity).getNextStartedActivity().getDataString());

		// Integer division truncates the current time to a whole day, which is midnight UTC today;
		// twelve hours back from that is noon UTC the day before. At 15:00 UTC, for example, this
		// gives 12:00 UTC yesterday.
		long yesterdayNoon = System.currentTimeMillis() / 86400000 * 86400000 - 12 * 3600000;
		HistoryClient.record(DataType.AGGREGATE_STEP_COUNT_DELTA, yesterdayNoon, 4321);
		Show("Initialize " + FitClient.Initialize("Fit", "OnData", "OnAuth"));
		FitClient.Query(0, 0, 0, 1);
		Show("Query(STEP, DAY, HOUR, 1)");
		FitClient.Query(0, 3, 2, 0);
		// The yearly query answers on the plug-in's own threads, so this waits for two messages
		// beyond those Show has printed: the auth result and the data.
		Game.Await(() -> Game.Messages().size() == shown + 2);
		Show("Query(STEP, YEAR, MONTH, 0)");

		Show("Open " + NativeDialog.Open("Title", "Message", "OK", "Cancel", "Dialog", "OnTap") + ", IsOpened " + NativeDialog.IsOpened());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's work is queued on the main looper; idling it runs that work before IsOpened
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Show("OK tapped; IsOpened " + NativeDialog.IsOpened());

		Game.Install(activity, "com.twitter.android");
		// A path under the external files directory, which is the root the file provider maps; the
		// file itself is never written.
		String file = new File(activity.getExternalFilesDir(null), "shot.png").getPath();
		Show("IsApplication " + OfficialTwitterLaunch.IsApplication() + ", Request " + OfficialTwitterLaunch.Request("hello", file));
		// The chooser carries the send intent in EXTRA_INTENT. getNextStartedActivity also removes
		// it from the queue.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		Show("the chooser offers " + send + " " + send.getExtras());

		Game.Call(Vibration.class, "Vibrate");
		Show("Vibrate; the vibrator runs " + shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() + " ms");

		Game.Call(activity, "SignOutFromPlayGames");
		// Quoted because after sign-out the token is an empty string.
		Show("SignOutFromPlayGames; GetPlayGamesIdToken \"" + Game.Call(activity, "GetPlayGamesIdToken") + "\"");
	}

	/**
	 * Prints the label, then every message logged since the last call, leaving shown at the list's
	 * size.
	 */
	private void Show(String call)
	{
		System.out.println("> " + call);
		List<String> messages = Game.Messages();
		for (; shown < messages.size(); shown++)
		{
			System.out.println("  the game receives " + messages.get(shown));
		}
	}
}
