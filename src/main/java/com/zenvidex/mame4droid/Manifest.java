package com.zenvidex.mame4droid;

/**
 * Wrapper class that exposes the Manifest information of the APK.
 */
public final class Manifest {
	public static final class permission {
		/**
		 * Permission name kept as a string constant for code that expects one.
		 */
		public static final String C2D_MESSAGE = "com.arcadegames.terma3.permission.C2D_MESSAGE";
	}
}
