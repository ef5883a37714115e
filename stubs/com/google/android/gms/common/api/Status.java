// Stand-in for Play services' Status (a sign-in service's, not rebuilt here): a code, 0 for
// success, and a message that may be missing.
package com.google.android.gms.common.api;

/**
 * Has no isSuccess here, unlike Play services' Status.
 */
public class Status
{
	private final int statusCode;
	private final String statusMessage;

	public Status(int statusCode, String statusMessage)
	{
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public String getStatusMessage()
	{
		return statusMessage;
	}

	@Override
	public String toString()
	{
		return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
	}
}
