// Stand-in for androidx core's FileProvider (not served here): the provider that the manifest
// declares, and content:// URIs for files under the roots its paths file names.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;

public class FileProvider extends ContentProvider
{
	public static Uri getUriForFile(Context context, String authority, File file)
	{
		PackageManager packageManager = context.getPackageManager();
		try (XmlResourceParser paths = packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA)
				.loadXmlMetaData(packageManager, "android.support.FILE_PROVIDER_PATHS"))
		{
			String path = file.getCanonicalPath();
			while (paths.next() != XmlPullParser.END_DOCUMENT)
			{
				File root = paths.getEventType() == XmlPullParser.START_TAG ? GetRoot(context, paths.getName()) : null;
				if (root == null)
				{
					continue;
				}
				String rootPath = new File(root, paths.getAttributeValue(null, "path")).getCanonicalPath() + "/";
				// Takes the first root in the paths file that holds the file, where androidx picks
				// the most specific one.
				if (path.startsWith(rootPath))
				{
					return new Uri.Builder().scheme("content").authority(authority)
							.appendPath(paths.getAttributeValue(null, "name"))
							.appendEncodedPath(Uri.encode(path.substring(rootPath.length()), "/")).build();
				}
			}
		}
		catch (IOException | XmlPullParserException e)
		{
			throw new IllegalArgumentException(e);
		}
		throw new IllegalArgumentException("No configured root holds " + file);
	}

	private static File GetRoot(Context context, String tag)
	{
		switch (tag)
		{
			case "files-path":
				return context.getFilesDir();
			case "cache-path":
				return context.getCacheDir();
			case "external-files-path":
				return context.getExternalFilesDir(null);
			default:
				// external-path and external-cache-path are skipped here, but androidx maps them.
				return null;
		}
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public String getType(Uri uri)
	{
		// Null here; androidx derives the MIME type from the file's extension.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
