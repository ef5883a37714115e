// Stand-in for Google Fit's history (a server that can't be had here): keeps the points that a run
// records, as the phone's sensors would, and reads them back in buckets for an account granted
// their data type.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HistoryClient
{
	private record Point(DataType dataType, long timeMillis, double value) {}

	/**
	 * One static list is shared by every client and account here, where Google Fit keeps each
	 * account's data apart.
	 */
	private static final List<Point> history = new CopyOnWriteArrayList<>();

	private final GoogleSignInAccount account;

	HistoryClient(GoogleSignInAccount account)
	{
		this.account = account;
	}

	/**
	 * The stand-in's own, for a run to play the sensors; the project never calls it.
	 */
	public static void record(DataType dataType, long timeMillis, double value)
	{
		history.add(new Point(dataType, timeMillis, value));
	}

	/**
	 * Cuts the time range into buckets of the request's length, in order, each with one data set
	 * that holds one point summing the bucket's values, or none where the bucket has no value.
	 */
	public Task<DataReadResponse> readData(DataReadRequest request)
	{
		// The check and the read run at once, and the returned task is already complete, where
		// Play services reads the history asynchronously.
		if (!GoogleSignIn.hasPermissions(account, FitnessOptions.builder().addDataType(request.dataType, FitnessOptions.ACCESS_READ).build()))
		{
			return new Task<>(null, new SecurityException("No grant to read " + request.dataType));
		}

		List<Bucket> buckets = new ArrayList<>();
		for (long start = request.startMillis; start < request.endMillis; start += request.bucketMillis)
		{
			long end = Math.min(start + request.bucketMillis, request.endMillis);
			double sum = 0;
			boolean found = false;
			for (Point point : history)
			{
				if (point.dataType == request.dataType && point.timeMillis >= start && point.timeMillis < end)
				{
					sum += point.value;
					found = true;
				}
			}
			buckets.add(new Bucket(new DataSet(found ? List.of(new DataPoint(sum)) : List.of())));
		}
		return new Task<>(new DataReadResponse(buckets), null);
	}
}
