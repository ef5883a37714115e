// Stand-in for Google sign-in (a sign-in service, not rebuilt here): who signed in, the ID token
// issued for them, and the fitness data types they were granted.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.fitness.data.DataType;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GoogleSignInAccount
{
	private final String id;
	private final String email;
	private final String displayName;
	private final String idToken;
	/**
	 * Grants are kept as data types here, where the real account keeps granted scopes.
	 */
	final Set<DataType> grantedDataTypes = new CopyOnWriteArraySet<>();

	GoogleSignInAccount(String id, String email, String displayName, String idToken)
	{
		this.id = id;
		this.email = email;
		this.displayName = displayName;
		this.idToken = idToken;
	}

	public String getId()
	{
		return id;
	}

	public String getEmail()
	{
		return email;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getIdToken()
	{
		return idToken;
	}
}
