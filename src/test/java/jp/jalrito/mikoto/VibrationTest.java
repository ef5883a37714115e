/*
 * Calls the static Vibrate the way a game script does, then checks on the shadow vibrator how long
 * it runs and which effect it played.
 */
package jp.jalrito.mikoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import jp.jalrito.vibration.Vibration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VibrationTest
{
	@Test
	public void vibrateRunsFor500MsAtFullAmplitude() throws Exception
	{
		MikotoGLActivity activity = Game.Start();

		Game.Call(Vibration.class, "Vibrate");

		ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
		assertTrue(vibrator.isVibrating());
		assertEquals(500, vibrator.getMilliseconds());
		// createOneShot(500, 255) is a 500 ms one-shot at the top amplitude. Its segments are
		// compared with those the shadow keeps in a static field, read by reflection.
		assertEquals(((VibrationEffect.Composed) VibrationEffect.createOneShot(500, 255)).getSegments(),
				ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments"));
	}
}
