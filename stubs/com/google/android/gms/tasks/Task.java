// Stand-in for Play services' tasks (not served here): a task that is complete when returned and
// calls each listener as it is added, on the given executor where there is one.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public class Task<TResult>
{
	private final TResult result;
	private final Exception exception;

	public Task(TResult result, Exception exception)
	{
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful()
	{
		return exception == null;
	}

	public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener)
	{
		if (isSuccessful())
		{
			// Called at once on the caller's thread here, where Play services runs such listeners
			// later on the main thread.
			listener.onSuccess(result);
		}
		return this;
	}

	public Task<TResult> addOnFailureListener(OnFailureListener listener)
	{
		if (!isSuccessful())
		{
			listener.onFailure(exception);
		}
		return this;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener)
	{
		listener.onComplete(this);
		return this;
	}

	public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener)
	{
		executor.execute(() -> listener.onComplete(this));
		return this;
	}
}
