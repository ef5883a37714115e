// Stand-in for Google sign-in (a sign-in service, not rebuilt here): the outcome of the sign-in
// screen.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult
{
	private final GoogleSignInAccount signInAccount;
	private final Status status;

	GoogleSignInResult(GoogleSignInAccount signInAccount, Status status)
	{
		this.signInAccount = signInAccount;
		this.status = status;
	}

	public boolean isSuccess()
	{
		// Only 0 passes here, where Play services counts any code of 0 or less as a success.
		return status.getStatusCode() == 0;
	}

	public Status getStatus()
	{
		return status;
	}

	public GoogleSignInAccount getSignInAccount()
	{
		return signInAccount;
	}
}
