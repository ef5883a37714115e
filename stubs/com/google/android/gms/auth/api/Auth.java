// Stand-in for Google sign-in (a sign-in service, not rebuilt here): the entry to its sign-in API.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public class Auth
{
	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
