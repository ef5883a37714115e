// Stand-in for Google Fit (a server that can't be had here): one time bucket of a read, holding
// one data set of the type read.
package com.google.android.gms.fitness.data;

import java.util.List;

/**
 * Carries no start or end time, unlike Play services' Bucket.
 */
public class Bucket
{
	private final List<DataSet> dataSets;

	public Bucket(DataSet dataSet)
	{
		this.dataSets = List.of(dataSet);
	}

	public List<DataSet> getDataSets()
	{
		return dataSets;
	}
}
