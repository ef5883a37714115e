// Stand-in for Google Fit (a server that can't be had here): the buckets a read gives, in order.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;

import java.util.List;

public class DataReadResponse
{
	private final List<Bucket> buckets;

	public DataReadResponse(List<Bucket> buckets)
	{
		this.buckets = buckets;
	}

	public List<Bucket> getBuckets()
	{
		return buckets;
	}
}
