/*
 * Launches the activity directly with Robolectric rather than through Game.Start, and checks that
 * the manifest's application class was created and that this activity became current.
 */
package jp.jalrito.mikoto;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void launchingStartsTheApplicationAndMakesTheActivityCurrent()
	{
		MikotoGLActivity activity = Robolectric.buildActivity(MikotoGLActivity.class).setup().get();

		assertTrue(RuntimeEnvironment.getApplication() instanceof MikotoGLApplication);
		assertSame(activity, UnityPlayer.currentActivity);
	}
}
