// Stand-in for Google sign-in (a sign-in service, not rebuilt here): reads the sign-in screen's
// answer. A successful answer carries the account as the extras "id", "email", "displayName" and
// "idToken", and it becomes the last signed-in account; a failed one carries "statusCode" and, where
// there is one, "statusMessage". No answer at all (the user backed out) is a failure too.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * Play services declares GoogleSignInApi as an interface reached through Auth, where this is a
 * class with a working body.
 */
public class GoogleSignInApi
{
	private static final int SIGN_IN_CANCELLED = 12501;

	public GoogleSignInResult getSignInResultFromIntent(Intent data)
	{
		if (data == null)
		{
			return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, null));
		}
		if (data.hasExtra("statusCode"))
		{
			return new GoogleSignInResult(null, new Status(data.getIntExtra("statusCode", 0), data.getStringExtra("statusMessage")));
		}
		GoogleSignIn.lastSignedInAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
				data.getStringExtra("displayName"), data.getStringExtra("idToken"));
		return new GoogleSignInResult(GoogleSignIn.lastSignedInAccount, new Status(0, null));
	}
}
