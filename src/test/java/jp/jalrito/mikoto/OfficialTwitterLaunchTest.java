/*
 * Checks OfficialTwitterLaunch against Robolectric's package manager. The app is reported only
 * once a launchable com.twitter.android is added. Request opens a chooser around a send intent
 * aimed at that package, carrying the text and, when a file is given, the file's content URI.
 */
package jp.jalrito.mikoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OfficialTwitterLaunchTest
{
	@Test
	public void requestIsRefusedWithoutTheAppOrAnything()
	{
		MikotoGLActivity activity = Game.Start();
		assertFalse(OfficialTwitterLaunch.IsApplication());
		// Without the app, even a text is refused.
		assertFalse(OfficialTwitterLaunch.Request("hello", null));

		Game.Install(activity, "com.twitter.android");
		assertTrue(OfficialTwitterLaunch.IsApplication());
		// With the app, empty text and no image is refused.
		assertFalse(OfficialTwitterLaunch.Request("", null));
	}

	@Test
	public void requestSharesTextOrAnImageThroughTheApp()
	{
		MikotoGLActivity activity = Game.Start();
		Game.Install(activity, "com.twitter.android");

		assertTrue(OfficialTwitterLaunch.Request("hello", null));
		Intent send = Shared(activity);
		assertEquals("text/plain", send.getType());
		assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));

		// The file is never created; only its path under the external files directory matters.
		File image = new File(activity.getExternalFilesDir(null), "shots/1.png");
		assertTrue(OfficialTwitterLaunch.Request("hello", image.getPath()));
		send = Shared(activity);
		assertEquals("image/png", send.getType());
		assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
		// The authority is the package plus .fileprovider, external_files is the root's name, and
		// the path within that root follows.
		assertEquals(Uri.parse("content://jp.jalrito.mikoto.fileprovider/external_files/shots/1.png"),
				send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
	}

	private static Intent Shared(MikotoGLActivity activity)
	{
		// Removes the started chooser from the queue, so each Request is read exactly once.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.twitter.android", send.getPackage());
		return send;
	}
}
