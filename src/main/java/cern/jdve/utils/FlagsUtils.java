package cern.jdve.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Utils for storing boolean flags by their string IDs.
 */
public class FlagsUtils {

	/**
	 * Stored flags (entries are created on first access).
	 */
	private final Map<String, Boolean> flags = new HashMap<String, Boolean>();

	/**
	 * @return True if changed.
	 */
	public boolean setFlag(String flagName, boolean flag) {
		// Reading the flag first stores false for an unknown name, so setting false on a new name
		// returns false but still adds an entry.
		boolean f = getFlagInternal(flagName);
		if (f == flag) {
			return false;
		}
		// not equal
		else {
			flags.put(flagName, flag);
			return true;
		}
	}

	public boolean getFlag(String flagName) {
		return getFlagInternal(flagName);
	}

	private boolean getFlagInternal(String flagName) {
		Boolean f = flags.get(flagName);
		// An unknown name is stored as false so later reads find an entry.
		if (f == null) {
			f = Boolean.FALSE;
			flags.put(flagName, f);
		}
		return f;
	}
}
