/*
 * Declares the app's custom permission name as a string constant.
 */
package com.telvefen.qy;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.telvefen.qy.permission.JPUSH_MESSAGE";

	}
}
