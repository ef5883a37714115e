// Stand-in for Google Fit (a server that can't be had here): the data types this plug-in reads.
package com.google.android.gms.fitness.data;

/**
 * An enum here, where Play services' DataType is a class.
 */
public enum DataType
{
	AGGREGATE_STEP_COUNT_DELTA,
	AGGREGATE_DISTANCE_DELTA,
	AGGREGATE_CALORIES_EXPENDED
}
