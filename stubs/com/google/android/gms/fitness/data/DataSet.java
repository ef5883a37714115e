// Stand-in for Google Fit (a server that can't be had here): the data points of a bucket.
package com.google.android.gms.fitness.data;

import java.util.List;

public class DataSet
{
	private final List<DataPoint> dataPoints;

	public DataSet(List<DataPoint> dataPoints)
	{
		this.dataPoints = dataPoints;
	}

	public boolean isEmpty()
	{
		return dataPoints.isEmpty();
	}

	public List<DataPoint> getDataPoints()
	{
		return dataPoints;
	}
}
