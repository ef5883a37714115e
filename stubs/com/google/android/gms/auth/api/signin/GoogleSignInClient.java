// Stand-in for Google sign-in (a sign-in service, not rebuilt here): the sign-in screen, which is
// told the server client ID that its ID token is for, and the sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient
{
	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options)
	{
		this.options = options;
	}

	public Intent getSignInIntent()
	{
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("serverClientId", options.serverClientId);
	}

	public Task<Void> signOut()
	{
		GoogleSignIn.lastSignedInAccount = null;
		// Returns a task that is already complete, where the real sign-out finishes later.
		return new Task<>(null, null);
	}
}
