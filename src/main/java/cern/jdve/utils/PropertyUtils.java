package cern.jdve.utils;

/**
 * Contains static utilities methods to help dealing with ui properties.
 */
public abstract class PropertyUtils {

	/**
	 * Returns the default value if the flag is null, or the value of the boolean flag otherwise.
	 * @param	boxedFlag
	 * 						The value wrapped in Boolean
	 * @param	defaultValue
	 *						The default value
	 * @return The unboxed flag, or the default if (null)
	 */
	public static boolean getBoolean(Object boxedFlag, boolean defaultValue) {
		// A non-null value that is not a Boolean throws a ClassCastException.
		return (boxedFlag != null) ? (Boolean) boxedFlag : defaultValue;
	}

}
