// Stand-in for androidx multidex (not served here): on API 21 and up the runtime loads every dex
// itself, so there is nothing to install.
package androidx.multidex;

import android.content.Context;

public class MultiDex
{
	public static void install(Context context)
	{
	}
}
