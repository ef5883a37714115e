// Stand-in for Google Fit (a server that can't be had here): the data types that a grant covers.
// The stand-in serves reads alone, so the access asked for is not kept.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

import java.util.EnumSet;
import java.util.Set;

public class FitnessOptions
{
	public static final int ACCESS_READ = 0;

	/**
	 * Play services' FitnessOptions has no public field like this.
	 */
	public final Set<DataType> dataTypes;

	private FitnessOptions(Set<DataType> dataTypes)
	{
		this.dataTypes = dataTypes;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private final Set<DataType> dataTypes = EnumSet.noneOf(DataType.class);

		public Builder addDataType(DataType dataType, int access)
		{
			dataTypes.add(dataType);
			return this;
		}

		public FitnessOptions build()
		{
			return new FitnessOptions(dataTypes);
		}
	}
}
