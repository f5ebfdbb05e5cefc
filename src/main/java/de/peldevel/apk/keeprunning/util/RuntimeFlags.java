/*
 * Holds one static, mutable switch, xposed, which starts false.
 */
package de.peldevel.apk.keeprunning.util;

public class RuntimeFlags {
	public static Boolean xposed = false;
}
