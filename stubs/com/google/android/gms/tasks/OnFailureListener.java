// Stand-in for Play services' tasks (not served here): the listener a Task calls.
package com.google.android.gms.tasks;

public interface OnFailureListener
{
	void onFailure(Exception e);
}
