/*
 * Shares text, a PNG file or both with one app, chosen by package name, through a send intent
 * wrapped in a chooser. Request returns false without doing anything when that app is not
 * installed or both inputs are empty. It returns true once the chooser has been started.
 */
package jp.jalrito.mikoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class OfficialTwitterLaunch
{
	private static final String OFFICIAL_TWITTER_PACKAGE_NAME = "com.twitter.android";
	private static final String FILE_PROVIDER = ".fileprovider";
	private static final String MIME_TYPE_PNG = "image/png";
	private static final String MIME_TYPE_TEXT = "text/plain";
	
	public static boolean IsApplication()
	{
		// The app counts as installed when the package manager has a launch intent for its
		// package.
		Intent intent = UnityPlayer.currentActivity.getPackageManager().getLaunchIntentForPackage(OFFICIAL_TWITTER_PACKAGE_NAME);

		return (intent != null);
	}

	public static boolean Request(String text, String uri)
	{
		boolean result = false;

		if (!IsApplication())
		{
			return result;
		}

		boolean isText = (text != null && !text.isEmpty());
		boolean isImage = (uri != null && !uri.isEmpty());
		
		if (!isText && !isImage)
		{
			return result;
		}
		
		Activity activity = UnityPlayer.currentActivity;
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(OFFICIAL_TWITTER_PACKAGE_NAME);
		// With an image, the type is PNG even when text is attached as well.
		intent.setType(isImage ? MIME_TYPE_PNG : MIME_TYPE_TEXT);
		
		if (isText)
		{
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}

		if (isImage)
		{
			// uri is taken as a file path and wrapped in a File, not parsed as a URI string.
			File file = new File(uri);
			Uri uriTemp = null;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				Context context = activity.getApplicationContext();
				uriTemp = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, file);
			}
			else
			{
				uriTemp = Uri.fromFile(file);
			}
			
			if (uriTemp != null)
			{
				intent.putExtra(Intent.EXTRA_STREAM, uriTemp);
			}
		}

		activity.startActivity(Intent.createChooser(intent, "ポストしよう！"));
		
		result = true;
	
		return result;
	}
	
}
