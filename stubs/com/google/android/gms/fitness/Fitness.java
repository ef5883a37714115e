// Stand-in for Google Fit (a server that can't be had here): the entry to its history.
package com.google.android.gms.fitness;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Fitness
{
	public static HistoryClient getHistoryClient(Activity activity, GoogleSignInAccount account)
	{
		// The activity is ignored here.
		return new HistoryClient(account);
	}
}
