// Stand-in for Google sign-in (a sign-in service, not rebuilt here): what a sign-in asks for. The
// stand-in's accounts always carry an id and a profile; the ID token is issued for serverClientId.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions
{
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null);

	final String serverClientId;

	private GoogleSignInOptions(String serverClientId)
	{
		this.serverClientId = serverClientId;
	}

	public static class Builder
	{
		private String serverClientId;

		public Builder(GoogleSignInOptions options)
		{
			serverClientId = options.serverClientId;
		}

		/**
		 * Does nothing here, unlike the real builder, which adds the ID to what sign-in asks for;
		 * requestProfile does the same.
		 */
		public Builder requestId()
		{
			return this;
		}

		public Builder requestProfile()
		{
			return this;
		}

		public Builder requestIdToken(String serverClientId)
		{
			this.serverClientId = serverClientId;
			return this;
		}

		public GoogleSignInOptions build()
		{
			return new GoogleSignInOptions(serverClientId);
		}
	}
}
