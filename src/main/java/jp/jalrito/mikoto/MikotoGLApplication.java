/*
 * Installs MultiDex as the base context attaches, so classes in secondary dex files can load.
 */
package jp.jalrito.mikoto;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class MikotoGLApplication extends Application
{
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
