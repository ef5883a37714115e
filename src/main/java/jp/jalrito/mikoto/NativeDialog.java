/*
 * Shows an alert dialog for Unity and reports which button was pressed to a named game object as a
 * Unity message. Open checks its inputs on the calling thread, posts the build to the UI thread
 * and returns at once. IsOpened reads the shared static alertDialog under the class lock and
 * forgets it once it is no longer showing.
 */
package jp.jalrito.mikoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

public class NativeDialog
{
	/**
	 * Holds the last dialog Open showed; it is null when none has been shown or after IsOpened
	 * finds it dismissed.
	 */
	static private AlertDialog	alertDialog;

	public static synchronized boolean IsOpened()
	{
		if (alertDialog == null)
		{
			return false;
		}

		// A dialog that is no longer showing is dropped, so later calls return false at the null
		// check.
		boolean isShowing = alertDialog.isShowing();
		if (!isShowing)
		{
			alertDialog = null;
		}
		return isShowing;
	}

	public static boolean Open(final String title, final String message, final String positive, final String negative, final String gameObjectName, final String methodName)
	{
		final boolean isTitle = title != null && !title.isEmpty();
		final boolean isMessage = message != null && !message.isEmpty();
		final boolean isPositive = positive != null && !positive.isEmpty();

		// Title, message and positive label are required. If any is missing, nothing is posted and
		// false is returned, e.g. Open("T", "", "OK", ...) gives false.
		if (!isTitle || !isMessage || !isPositive)
		{
			return false;
		}

		final boolean isNegative = negative != null && !negative.isEmpty();
		final boolean isGameObjectName = gameObjectName != null && !gameObjectName.isEmpty();
		final boolean isMethodName = methodName != null && !methodName.isEmpty();

		final Activity activity = UnityPlayer.currentActivity;

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				if (isTitle)
				{
					builder.setTitle(title);
				}

				if (isMessage)
				{
					builder.setMessage(message);
				}

				// With a negative button, the back key or a tap outside cannot dismiss the dialog,
				// so the user must press a button. Without one, the dialog can be cancelled and no
				// message is sent.
				builder.setCancelable(!isNegative);

				if (isNegative)
				{
					builder.setNegativeButton(negative, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The button still closes the dialog when no target is given; only the
							// message is skipped.
							if (isGameObjectName && isMethodName)
							{
								UnityPlayer.UnitySendMessage(gameObjectName, methodName, "negative");
							}
						}
					});
				}

				if (isPositive)
				{
					builder.setPositiveButton(positive, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (isGameObjectName && isMethodName)
							{
								UnityPlayer.UnitySendMessage(gameObjectName, methodName, "positive");
							}
						}
					});
				}

				// Under the class's lock, so that IsOpened cannot drop the new dialog.
				synchronized (NativeDialog.class)
				{
					alertDialog = builder.create();
					alertDialog.show();
				}
			}
		});

		// True only means the dialog was queued. It shows later on the UI thread, so IsOpened can
		// still return false right after this returns.
		return true;
	}
}
