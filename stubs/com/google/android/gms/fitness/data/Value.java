// Stand-in for Google Fit (a server that can't be had here): a data point's value.
package com.google.android.gms.fitness.data;

public class Value
{
	private final double value;

	Value(double value)
	{
		this.value = value;
	}

	public int asInt()
	{
		// Casts any value here, where Play services' Value refuses a read in the wrong format.
		return (int) value;
	}

	public float asFloat()
	{
		return (float) value;
	}
}
