// Stand-in for Unity's player (the engine is not rebuilt here): the current activity, and the
// messages that Unity would hand to a game object's method, written as one log line each under
// the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
