package com.quavivex.android.greader.permanent;

import android.os.Environment;

import java.io.File;

/**
 * Folders the app keeps on external storage. Names ending in _SLASH or _PATH with a trailing
 * separator are joined with a bare file name; DOWNLOAD_PATH and AUDIO_DOWNLOAD_PATH are joined
 * with File.separator.
 */
public class StoragePaths {
	public static final String GREADER_PATH_SLASH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "greader" + File.separator;
	public static final String DOWNLOAD_PATH = GREADER_PATH_SLASH + "download";
	public static final String AUDIO_DOWNLOAD_PATH = GREADER_PATH_SLASH + "audio";
	public static final String IMAGE_CACHE_PATH = GREADER_PATH_SLASH + "image" + File.separator;
	public static final String AUDIO_CACHE_PATH = GREADER_PATH_SLASH + "audiocache" + File.separator;
	public static final String CALENDAR_IMAGE_PATH = GREADER_PATH_SLASH + "calendar" + File.separator;
	public static final String TEMP_CACHE_PATH = GREADER_PATH_SLASH + "temp" + File.separator;
	public static final String SEARCHWORD_XML_PATH = GREADER_PATH_SLASH + "dict";
	public static final String SEARCHWORD_DICT_PATH = GREADER_PATH_SLASH + "dict" + File.separator + "data";
	public static final String SEARCHWORD_JSON_PATH = GREADER_PATH_SLASH + "dict" + File.separator + "searchword.json";
}
