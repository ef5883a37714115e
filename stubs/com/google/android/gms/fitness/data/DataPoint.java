// Stand-in for Google Fit (a server that can't be had here): one value of a data set, summed over
// its bucket; every field of the stand-in's data types reads it.
package com.google.android.gms.fitness.data;

public class DataPoint
{
	private final double value;

	public DataPoint(double value)
	{
		this.value = value;
	}

	public Value getValue(Field field)
	{
		// The field is ignored, so one value serves every field.
		return new Value(value);
	}
}
