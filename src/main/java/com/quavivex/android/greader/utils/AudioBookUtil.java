/*
 * Converts audiobook data between database rows, network response objects and play-history
 * records, and parses chapter durations. The two chapter readers pull rows from the chapter and
 * download database helper singletons and copy them field by field into AudioChepterInfo,
 * returning null rather than an empty list when nothing is stored. The converters build
 * AudioBookInfo from a bookmark or a download row, and buildPlayRecord packs the current playback
 * position into a VisitHistoryInfo. The duration helpers both accept "h:m:s" or "m:s" strings and
 * split them the same way.
 */
package com.quavivex.android.greader.utils;

import com.quavivex.android.greader.net.response.AudioBookInfo;
import com.quavivex.android.greader.net.response.AudioChepterInfo;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.quavivex.android.greader.storage.dbase.AudioBookChapterDBHelper;
import com.quavivex.android.greader.storage.dbase.DBAudioChapterInfo;
import com.quavivex.android.greader.storage.dbase.DownloadDBHelper;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;

import java.util.ArrayList;
import java.util.List;

public class AudioBookUtil {
	
    public static boolean hasAudioChapters(String audioId) {
        // Queries the chapter table on every call; true only for a non-null, non-empty list.
        List<DBAudioChapterInfo> audioChapters = AudioBookChapterDBHelper.getInstance().getAudioChapterList(audioId);
        return audioChapters != null && audioChapters.size() > 0;
    }
    
	//获取音频目录
	public static List<AudioChepterInfo> getAudioChapters(String audioId) {
		List<DBAudioChapterInfo> audioChapters = AudioBookChapterDBHelper.getInstance().getAudioChapterList(audioId);
		List<AudioChepterInfo> list = null;
        // Callers get null, not an empty list, when the book has no stored chapters.
        if (audioChapters != null && audioChapters.size() > 0) {
        	list = new ArrayList<AudioChepterInfo>();
            for(DBAudioChapterInfo dbInfo : audioChapters) {
                AudioChepterInfo info = new AudioChepterInfo();
                info.setChapterAllIndex(dbInfo
                        .getChapterallindex());
                info
                        .setChapterSeNo(Integer.valueOf(dbInfo
                                .getChapterseno()));
                info.setChapterTitle(dbInfo
                        .getChaptertitle());
                info.setAudioUrl64(dbInfo.getAudioUrl64());
                info.setCntIndex(dbInfo.getCntindex());
                list.add(info);
            }
        }
        return list;
	}
	//获取下载目录
	public static List<AudioChepterInfo> getDownloadedChapters(String audioId, String chapterId) {
		// Like getAudioChapters, returns null when no download rows match; cntIndex is never set
		// here.
		List<AudioChepterInfo> list = null;
		// Rows are filtered by both the audio id and the chapter id.
		List<DownloadInfo> downloadAudios = DownloadDBHelper.getInstance().getAudioDownloadListByAudioId(audioId, chapterId);
		if(downloadAudios != null && downloadAudios.size() > 0) {
			list = new ArrayList<AudioChepterInfo>();
			for(DownloadInfo downloadInfo : downloadAudios) {
				AudioChepterInfo info = new AudioChepterInfo();
				info.setChapterTitle(downloadInfo.getChapterName());
				info.setChapterAllIndex(downloadInfo.getChapterId());
				// The download URL goes into the same field getAudioChapters fills, so both lists
				// expose their source through getAudioUrl64.
				info.setAudioUrl64(downloadInfo.getDownloadUrl());
				info.setChapterSeNo(downloadInfo.getChapterseno());
				list.add(info);
			}
		}
		return list;
	}
	
	public static AudioBookInfo fromBookMark(BookMark bookMark) {
		AudioBookInfo info = new AudioBookInfo();
		// Integer.parseInt throws NumberFormatException if the author id or content id is not a
		// decimal integer; the bookmark id itself becomes the outside-source id.
		info.setAuthorId(Integer.parseInt(bookMark.getAuthorId()));
		info.setAuthorName(bookMark.getAuthor());
		info.setTitle(bookMark.getContentName());
		info.setOutSourceId(bookMark.getBookmarkID());
		info.setArticlePic(bookMark.getLogoUrl());
		info.setBookId(Integer.parseInt(bookMark.getContentID()));
		return info;
	}
	
	public static AudioBookInfo fromDownloadInfo(DownloadInfo downloadInfo) {
		AudioBookInfo info = new AudioBookInfo();
		info.setTitle(downloadInfo.getContentName());
		info.setSerailName(downloadInfo.getChapterName());
		info.setStarLevel(downloadInfo.getStarLevel());
		info.setManualStarLevel(downloadInfo.getManualStarLevel());
		info.setIntroduce(downloadInfo.getIntroduce());
		// The content id must parse as an integer or NumberFormatException is thrown; the chapter
		// name is stored as the serial name.
		info.setBookId(Integer.parseInt(downloadInfo.getContentId()));
		info.setAuthorName(downloadInfo.getAuthorName());
		return info;
	}
	
	public static int indexOfChapter(List<AudioChepterInfo> audioChepterInfos, String lastPlayChapterAllIndex) {
		// Defaults to 0 when nothing matches, the same value as a match at the first position;
		// with duplicate ids the first match wins.
		int index = 0;
		for(int i = 0; i < audioChepterInfos.size(); i++) {
			if(audioChepterInfos.get(i).getChapterAllIndex().equals(lastPlayChapterAllIndex)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	public static VisitHistoryInfo buildPlayRecord(String accountId, String mBookId, String logicianName,
			int currPlayPosition, int durationMillis, AudioChepterInfo audioChepterInfo, boolean isLocal){
		VisitHistoryInfo info = new VisitHistoryInfo();
		info.setUserId(accountId);
		info.setObjId(mBookId);
		info.setChapterId(audioChepterInfo.getChapterAllIndex());
		// Every record built here carries object type 2.
		info.setObjType(Integer.valueOf(2));
		info.setOffsetTime(currPlayPosition);
		// 播放进度百分比，最大为100
		int percent = Math.round(currPlayPosition*1.0f/(durationMillis*1.0f) * 100);
		info.setPercent(String.valueOf((percent > 100) ? 100 : percent));
		// Keeps only the title part before the first "$#": a chapter titled "Part 1$#x" with
		// logicianName "N" yields "N|Part 1".
		info.setResourceTitle(logicianName + "|" + audioChepterInfo.getChapterTitle().split("\\$\\#")[0]);
		info.setSequence(audioChepterInfo.getChapterSeNo());
		return info;
	}
	
	/**
	 * 获取时长毫秒数，格式为 时:分:秒 或 分:秒
	 * @param chapterTimePath
	 * @return
	 */
	public static int parseDurationMillis(String chapterTimePath) {
		int time = 0;
		// A single field (for example "45") or more than three leaves every part at 0, so the
		// result is 0; a non-numeric field throws NumberFormatException.
		String[] caps = chapterTimePath.split(":");
		if(caps != null && caps.length > 0) {
			int hour = 0;
			int minu = 0;
			int seco = 0;
			if(caps.length == 3) {
				hour = Integer.parseInt(caps[0]);
				minu = Integer.parseInt(caps[1]);
				seco = Integer.parseInt(caps[2]);
			}else if(caps.length == 2) {
				minu = Integer.parseInt(caps[0]);
				seco = Integer.parseInt(caps[1]);
			}
			// Example: "1:02:03" gives 3,600,000 + 120,000 + 3,000 = 3,723,000 ms and "02:30"
			// gives 150,000 ms; no range check is made on minutes or seconds.
			time = hour * 60 * 60 * 1000 + minu * 60 * 1000 + seco * 1000;
		}
		return time;
	}
	
	/**
	 * 将 时:分:秒 或 分:秒 格式化为 分'秒" 形式
	 * @param chapterTimePath
	 * @return
	 */
	public static String formatDuration(String chapterTimePath) {
		String string = "";
		String[] caps = chapterTimePath.split(":");
		if(caps != null && caps.length > 0) {
			int minu = 0;
			int seco = 0;
			if(caps.length == 3) {
				// Hours fold into minutes: "1:02:03" becomes 62'03".
				minu = Integer.parseInt(caps[0]) * 60 + Integer.parseInt(caps[1]);
				seco = Integer.parseInt(caps[2]);
			}else if(caps.length == 2) {
				minu = Integer.parseInt(caps[0]);
				seco = Integer.parseInt(caps[1]);
			}
			// Seconds under 10 get a leading zero, so "2:05" gives 2'05"; a single-field string
			// yields 0'00".
			if(seco < 10) {
				string = minu + "'0" + seco + "\"";
			}else{
				string = minu + "'" + seco + "\"";
			}
		}
		return string;
	}
	
	

}
