/*
 * Plays the Android permission dialog, the consent screen and the package manager around
 * FitNativePermission, and checks what it reports and posts to Permission. Activity recognition
 * asks with request code 99101, and OAuth opens the consent screen with 99102. Each answer posts
 * true or false. An OAuth request with the grant already in place posts the skip message and opens
 * no screen.
 */
package jp.jalrito.mikoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FitNativePermissionTest
{
	@Test
	public void activityRecognitionAnswersAtOnceWhenGrantedElseAfterAndroidAsks()
	{
		MikotoGLActivity activity = Game.Start();
		FitNativePermission.SetCallbackCatchGameObject("Permission", "OnActivity", "OnOAuth", "OnSkip");
		assertTrue(FitNativePermission.HasActivityRecognitionPermissionSetting());
		// False until the shadow package manager is told a rationale should be shown.
		assertFalse(FitNativePermission.ShouldShowActivityRecognitionPermission());
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACTIVITY_RECOGNITION, true);
		assertTrue(FitNativePermission.ShouldShowActivityRecognitionPermission());

		FitNativePermission.RequestActivityRecognitionPermission();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(99101, request.requestCode);
		assertEquals(List.of(Manifest.permission.ACTIVITY_RECOGNITION), List.of(request.requestedPermissions));
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		// A second result for the same code, with two unnamed permissions and one denied, posts
		// false.
		activity.onRequestPermissionsResult(request.requestCode, new String[2], new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

		// Reads the app's actual grant, which the dialog results played above do not change.
		assertFalse(FitNativePermission.ApprovedActivityRecognitionPermission());
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
		assertTrue(FitNativePermission.ApprovedActivityRecognitionPermission());
		// Already granted, so this answers true at once with no new request.
		FitNativePermission.RequestActivityRecognitionPermission();

		assertEquals(List.of("Permission.OnActivity: true", "Permission.OnActivity: false", "Permission.OnActivity: true"), Game.Messages());
	}

	@Test
	public void oAuthAsksUntilGrantedThenSkipsUnlessForced() throws Exception
	{
		MikotoGLActivity activity = Game.Start();
		Game.SignIn(activity, "walker");
		FitNativePermission.SetCallbackCatchGameObject("Permission", "OnActivity", "OnOAuth", "OnSkip");
		assertFalse(FitNativePermission.HasLastSignInAccountPermission());

		FitNativePermission.RequestOAuthPermission();
		assertEquals(99102, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
		// The cancelled screen posts false.
		Game.Answer(activity, Activity.RESULT_CANCELED, null);
		FitNativePermission.RequestOAuthPermission();
		// Granting the extension account before the OK result arrives makes that result post true.
		Game.Allow(activity);
		Game.Answer(activity, Activity.RESULT_OK, null);
		assertTrue(FitNativePermission.HasLastSignInAccountPermission());

		FitNativePermission.RequestOAuthPermission();
		// Nothing was started: the request posted the skip message, whose text is empty.
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
		// The forced request opens the consent screen even though the grant exists.
		FitNativePermission.ForceRequestOAuthPermission();
		Game.Answer(activity, Activity.RESULT_OK, null);

		assertEquals(List.of("Permission.OnOAuth: false", "Permission.OnOAuth: true", "Permission.OnSkip: ",
				"Permission.OnOAuth: true", "Permission.OnOAuth: true"), Game.Messages());
	}

	@Test
	public void theFitAppIsFoundOnlyWhenLaunchableAndSettingsOpenThisAppsPage()
	{
		MikotoGLActivity activity = Game.Start();
		// The app counts as installed only when its package has a launchable activity; at start
		// there is none.
		assertFalse(FitNativePermission.InstalledFitApp());
		Game.Install(activity, "com.google.android.apps.fitness");
		assertTrue(FitNativePermission.InstalledFitApp());

		FitNativePermission.OpenAppSystemSettingPage();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		// The page is this app's details page, addressed by its package.
		assertEquals("package:jp.jalrito.mikoto", intent.getDataString());
	}
}
