// Stand-in for Google Fit (a server that can't be had here): a read of one data type over a time
// range, in buckets of one length.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class DataReadRequest
{
	public final DataType dataType;
	public final long bucketMillis;
	public final long startMillis;
	public final long endMillis;

	private DataReadRequest(Builder builder)
	{
		dataType = builder.dataType;
		bucketMillis = builder.bucketMillis;
		startMillis = builder.startMillis;
		endMillis = builder.endMillis;
	}

	public static class Builder
	{
		private DataType dataType;
		private long bucketMillis;
		private long startMillis;
		private long endMillis;

		public Builder read(DataType dataType)
		{
			this.dataType = dataType;
			return this;
		}

		public Builder bucketByTime(int duration, TimeUnit timeUnit)
		{
			bucketMillis = timeUnit.toMillis(duration);
			return this;
		}

		public Builder setTimeRange(long startTime, long endTime, TimeUnit timeUnit)
		{
			startMillis = timeUnit.toMillis(startTime);
			endMillis = timeUnit.toMillis(endTime);
			return this;
		}

		public DataReadRequest build()
		{
			// Builds without checks here, where Play services' build throws when no valid time
			// range is set.
			return new DataReadRequest(this);
		}
	}
}
