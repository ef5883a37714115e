/*
 * Runs one vibration through the vibrator service of Unity's current activity, with duration and
 * strength from two static fields.
 */
package jp.jalrito.vibration;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

public class Vibration
{
    /**
     * Must stay within 1 to 255 for createOneShot.
     */
    private static int TARGET_AMPLITUDE = 255;
    private static int TARGET_MILLISECONDS = 500;

    private static void Vibrate() {
        Object systemService = UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // Amplitude needs API 26's VibrationEffect; older devices take a duration only, ignoring
        // TARGET_AMPLITUDE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((Vibrator) systemService).vibrate(VibrationEffect.createOneShot(TARGET_MILLISECONDS, TARGET_AMPLITUDE));
        } else {
            ((Vibrator) systemService).vibrate(TARGET_MILLISECONDS);
        }
    }
}
