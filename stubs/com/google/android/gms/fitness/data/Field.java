// Stand-in for Google Fit (a server that can't be had here): the fields of a data point, steps as
// an int, distance in metres and calories in kcal as floats.
package com.google.android.gms.fitness.data;

/**
 * An enum here, where Play services' Field is a class.
 */
public enum Field
{
	FIELD_STEPS,
	FIELD_DISTANCE,
	FIELD_CALORIES
}
