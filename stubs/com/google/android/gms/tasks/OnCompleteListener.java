// Stand-in for Play services' tasks (not served here): the listener a Task calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult>
{
	void onComplete(Task<TResult> task);
}
