package com.quavivex.android.greader.permanent;

/**
 * Folder of the pictures the app saves for itself (activity pictures).
 */
public class PathConstants {
	public static final String IMAGE_DIR = StoragePaths.GREADER_PATH_SLASH + "picture";
}
