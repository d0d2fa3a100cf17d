// Stand-in for the iciba dictionary engine (com.kingsoft.iciba.sdk.KCibaEngine): looks words up in the dictionary
// files the app downloads into its dictionary folder. Format: UTF-8 text, one "word<TAB>meaning" line each; several
// lines of one word give several meanings; unfinished downloads (*.tm) are skipped. There is no online service.
// Where to download the dictionary from is set by setDictionarySource (tests and the start command); setup then
// writes the dictionary list dmdata-iciba.xml (format in e.c) naming it, and with none set writes no list.
package com.kingsoft.iciba.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.kingsoft.iciba.sdk.d.a_2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KCibaEngine {

	/** file name of the downloaded word dictionary */
	public static final String DICT_FILE = "words.txt";
	private static String sourceUrl;
	private static String sourceMd5;

	private final Context context;
	private String xmlDir;
	private String dictDir;
	private boolean offline;

	public KCibaEngine(Context context) {
		this.context = context;
	}

	/** Where the word dictionary is downloaded from, and the MD5 of that file; null url: no download. */
	public static synchronized void setDictionarySource(String url, String md5) {
		sourceUrl = url;
		sourceMd5 = md5;
	}

	/** Sets the list and dictionary folders up, and writes the list when a source is set. */
	public void a(String xmlDir, String dictDir, long key, boolean debug) {
		this.xmlDir = xmlDir;
		this.dictDir = dictDir;
		new File(dictDir).mkdirs();
		String url;
		String md5;
		synchronized (KCibaEngine.class) {
			url = sourceUrl;
			md5 = sourceMd5;
		}
		if (url == null) {
			return;
		}
		File list = new File(xmlDir, "dmdata-iciba.xml");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(list);
			out.write(("<dicts><category name=\"words\"><dict type=\"16\" file=\"" + DICT_FILE + "\" url=\""
					+ TextUtils.htmlEncode(url) + "\" md5=\"" + (md5 == null ? "" : md5) + "\"/></category></dicts>")
					.getBytes("UTF-8"));
		} catch (Exception e) {
			list.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** offline mode (both modes read the local dictionaries) */
	public void a(boolean offline) {
		this.offline = offline;
	}

	/**
	 * Looks the word up and answers through the callback on this thread: type 0 with
	 * {"status":1,"type":0,"message":{"word":w,"result":{"words":[{"means":[...]}]}}}, or type 2 when no
	 * dictionary holds the word.
	 */
	public void a(String word, int from, int count, String extra, int flags, a_2 callback) {
		List<String> means = new ArrayList<String>();
		File[] files = dictDir == null ? null : new File(dictDir).listFiles();
		if (files != null && word != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isFile() && !file.getName().endsWith(".tm")) {
					collect(file, word, means);
				}
			}
		}
		if (means.isEmpty()) {
			callback.a(null, 2);
			return;
		}
		try {
			JSONObject detail = new JSONObject().put("means", new JSONArray(means));
			JSONObject result = new JSONObject().put("words", new JSONArray().put(detail));
			JSONObject message = new JSONObject().put("word", word).put("result", result);
			callback.a(new JSONObject().put("status", 1).put("type", 0).put("message", message).toString(), 0);
		} catch (Exception e) {
			callback.a(null, 2);
		}
	}

	private static void collect(File file, String word, List<String> means) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int tab = line.indexOf('\t');
				if (tab > 0 && line.substring(0, tab).trim().equalsIgnoreCase(word)) {
					means.add(line.substring(tab + 1).trim());
				}
			}
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
