// Stand-in for Google sign-in (a sign-in service, not rebuilt here): the signed-in account, the
// account that the fitness extension uses, its grants and the consent screen that asks for them.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.fitness.FitnessOptions;

public class GoogleSignIn
{
	static volatile GoogleSignInAccount lastSignedInAccount;
	private static GoogleSignInAccount extensionAccount;

	public static GoogleSignInAccount getLastSignedInAccount(Context context)
	{
		// Ignores the context and returns only this static field, where Google's reads the stored
		// sign-in.
		return lastSignedInAccount;
	}

	/**
	 * The signed-in account, or while nobody is signed in the extension's own, kept from call to
	 * call so that a grant lasts.
	 */
	public static synchronized GoogleSignInAccount getAccountForExtension(Context context, FitnessOptions options)
	{
		if (lastSignedInAccount != null)
		{
			return lastSignedInAccount;
		}
		if (extensionAccount == null)
		{
			extensionAccount = new GoogleSignInAccount("<<default account>>", null, null, null);
		}
		return extensionAccount;
	}

	public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options)
	{
		return account != null && account.grantedDataTypes.containsAll(options.dataTypes);
	}

	/**
	 * Opens the consent screen; its answer comes back to the activity under requestCode.
	 */
	public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, FitnessOptions options)
	{
		// Opens one fixed intent whatever the account and options are, where Google's asks for the
		// options' scopes.
		activity.startActivityForResult(new Intent("com.google.android.gms.auth.CONSENT"), requestCode);
	}

	/**
	 * The consent screen's "allow", the stand-in's own: a run that plays the screen calls it; the
	 * project never does.
	 */
	public static void grantPermissions(GoogleSignInAccount account, FitnessOptions options)
	{
		account.grantedDataTypes.addAll(options.dataTypes);
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
	{
		return new GoogleSignInClient(options);
	}
}
