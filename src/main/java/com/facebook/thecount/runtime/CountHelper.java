package com.facebook.thecount.runtime;

/**
 * Helper methods that emulate enum methods on ordinal values.
 */
public class CountHelper {

	/**
	 * Returns all constants of an enumeration.
	 *
	 * Note: This is actually a static helper method for subclasses (should be in each subclass).
	 * @param cardinality The cardinality of subclass we're trying to get values for.
	 * @return All values of the enumeration.
	 */
	public static Integer[] values(int cardinality) {
		// A zero cardinality yields an empty array and a negative one throws
		// NegativeArraySizeException; for cardinality 3 the result is {0, 1, 2}.
		Integer[] ordinalValues = new Integer[cardinality];

		for (int i = 0; i < cardinality; i++) {
			ordinalValues[i] = i;
		}

		return ordinalValues;
	}

	/**
	 * Returns the index of an enum matching the specified name.
	 *
	 * @param name The name to be matched.
	 * @param names The names of all constants.
	 * @return The index of the enum that matches the specified name.
	 */
	public static int indexOf(String name, String[] names) {
		if (name == null) {
			throw new NullPointerException("Name is null");
		}

		// The position in names is the ordinal, so names must be in ordinal order; on duplicates
		// the first match wins.
		for (int i = 0; i < names.length; i++) {
			if (name.equals(names[i])) {
				return i;
			}
		}

		// Unknown names throw here instead of returning -1, matching Enum.valueOf.
		throw new IllegalArgumentException(name + " is not a valid enum constant");
	}

	/**
	 * Compares two enums.
	 *
	 * Note: This is actually a static helper method for subclasses (should be in each subclass).
	 * @param lhs The left hand side of the comparison.
	 * @param rhs The right hand side of the comparison.
	 * @return A negative integer if this enum has a smaller index, 0 if both indices are equal, a
	 *         positive integer otherwise.
	 */
	public static int compareTo(int lhs, int rhs) {
		// A negative ordinal stands for a null enum.
		if (lhs < 0 || rhs < 0) {
			throw new NullPointerException();
		}
		// Plain subtraction is fine because both ordinals are non-negative here, so the difference
		// cannot overflow; 2 and 5 give -3.
		return lhs - rhs;
	}

	/**
	 * Determines if two ordinals refer to the same enum.
	 *
	 * Note: This is actually a static helper method for subclasses (should be in each subclass).
	 * @param lhs The left hand side of the comparison.
	 * @param rhs The right hand side of the comparison.
	 * @return True if it's the same Enum, false otherwise.
	 */
	public static boolean equals(int lhs, int rhs) {
		// Only lhs is checked, like calling equals on a null receiver; a negative rhs just
		// compares unequal.
		if (lhs < 0) {
			throw new NullPointerException();
		}
		return lhs == rhs;
	}


}
