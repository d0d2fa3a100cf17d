/*
 * Keeps book digests in the local database and mirrors each change to the server on background
 * threads. Each digest carries an action that decides its server call: 1 for updateNote, 0 for
 * deleteNote, and -1 or any other value for addNote. It also carries a status of 1 or -1 for
 * whether the last server call succeeded. Public save, delete and sync methods write the database
 * first, then start a thread for the server call. Each thread writes its outcome back with
 * saveDigest(digest, false), which updates the row without starting another sync.
 */
package com.quavivex.android.greader.manager;

import android.text.TextUtils;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.collection.SoftReferenceCache;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.storage.dbase.digest.DigestDBHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class BookDigestManager {
	
	/**
	 * Listeners are held as soft references, and cleared ones are skipped when notifying.
	 */
	private SoftReferenceCache<DigestListener> listeners = new SoftReferenceCache<DigestListener>();
	
	public static interface DigestListener{
		void onSyncFinished(boolean isSuccess);
	}
	
	private static BookDigestManager instance;
	private BookDigestManager(){};
	public static synchronized BookDigestManager getInstance(){
		if(instance == null){
			instance = new BookDigestManager();
		}
		return instance;
	}
	
	public void addListener(DigestListener listener){
		listeners.put(listener);
	}
	
	public void removeListener(DigestListener listener){
		listeners.remove(listener);
	}
	
	/**
	 * Posting to the main handler makes listeners run on that thread, whatever thread the fetch
	 * ended on. The snapshot is walked from last to first.
	 */
	private void notifyListeners(final boolean isSuccess){
		Runnable run = new Runnable() {
			@Override
			public void run() {
				ArrayList<SoftReference<DigestListener>> snapShot = listeners.snapshot();
				for(int i=snapShot.size()-1;i>=0;i--){
					SoftReference<DigestListener> data = snapShot.get(i);
					if(data == null || data.get() == null){
						continue;
					}
					data.get().onSyncFinished(isSuccess);
				}
			}
		};
		MyAndroidApplication.getMainHandler().post(run);
	}

	/**
	 * save the book digest into db, and sync it to the server
	 * @param digest
	 * @return
	 */
	public int saveDigest(BookDigests digest){
		return saveDigest(digest, true);
	}

	/**
	 * save the book digest into db, and sync it to the server
	 * @param digest
	 * @param isNeedSync
	 * @return
	 */
	public int saveDigest(BookDigests digest, boolean isNeedSync){
		// Returns the row count from updateDigest. The server is contacted only when a row was
		// updated and sync is wanted.
		int ret = 0;
		if (digest != null) {
			ret = DigestDBHelper.getInstance().updateDigest(digest);
			if(ret > 0 && isNeedSync){
				digest.setAction(1);
				// A digest without a server id borrows the one stored locally. If it still has
				// none, it was never uploaded, so it is switched to action -1 and added rather
				// than updated.
				if(TextUtils.isEmpty(digest.getServerId())){
					BookDigests localDigest = getLocalDigest(digest);
					if(localDigest != null) digest.setServerId(localDigest.getServerId());
				}
				if(TextUtils.isEmpty(digest.getServerId())){
					digest.setAction(-1);
					uploadDigest(digest);
				} else {
					addDigestOnServer(digest);
				}
			}
		}
		return ret;
	}

	/**
	 * 获取本地书摘
	 * 
	 * @param digest
	 * @return
	 */
	public BookDigests getLocalDigest(BookDigests digest) {
		DigestDBHelper digestHelper = DigestDBHelper.getInstance();
		BookDigests localDigest = digestHelper.getBookDigests(digest);
		if (localDigest != null) {
			// Passes the raw mBGColor field back through setBGColor on the loaded copy; getDigests
			// and getContentDigests do the same for each row.
			localDigest.setBGColor(localDigest.mBGColor);
		}
		return localDigest;
	}

	/**
	 * delete Digest,and sync it in server
	 * 
	 * @param digest
	 * @return
	 */
	public int deleteDigest(BookDigests digest){
		return deleteDigest(digest, true);
	}
	
	/**
	 * delete Digest and sync it in server
	 * @param digest
	 * @param isNeedSync if true,sync the operation to the server
	 * @return
	 */
	public int deleteDigest(BookDigests digest,boolean isNeedSync){
		// Digests with no user id or belonging to the default user are never deleted and give 0.
		if (digest == null || TextUtils.isEmpty(digest.getUserID()) || AccountManager.isDefaultUser(digest.getUserID())) {
			return 0;
		}
		int ret = 0;
		if(!isNeedSync){//local operation
			ret = DigestDBHelper.getInstance().deleteBookDigests(digest);
		}else{//sync to server operation
			if(TextUtils.isEmpty(digest.getServerId())){
				BookDigests localDigest = getLocalDigest(digest);
				if(localDigest != null) digest.setServerId(localDigest.getServerId());
			}
			// With sync, the row is not removed yet. It is marked action 0 and saved, which hides
			// it from getDigests. deleteDigestOnServer removes it once the server accepts, or at
			// once when it has no server id.
			digest.setAction(0);
			ret = saveDigest(digest, false);
			if (ret > 0 && isNeedSync) {
				deleteDigestOnServer(digest);
			}
		}
		return ret;
	}

	/**
	 * sync digest
	 * @param digest
	 */
	public void syncDigest(BookDigests digest) {
		syncDigest(digest, true);
	}

	/**
	 * sync digest
	 * @param digest
	 * @param isUploadToServer whether upload to server or not
	 */
	public void syncDigest(BookDigests digest,boolean isUploadToServer) {
		if (null == digest) {
			return;
		}
		// An existing row takes the update path; a new one is inserted and, when uploading, sent
		// with addNote.
		if (existsDigest(digest)) {
			saveDigest(digest,isUploadToServer);
		} else {
			saveDigestLocal(digest,isUploadToServer);
		}
	}

	/**
	 * get all book digest of the specific book
	 * @param userId
	 * @param bookId
	 * @param bookType
	 * @return
	 */
	public ArrayList<BookDigests> getDigests(String userId,String bookId,int bookType) {
		return getDigests(userId, bookId, -1, bookType);
	}
	
	/**
	 * get specific book digest
	 * @param userId
	 * @param bookId
	 * @param chapterIndex
	 * @param bookType
	 * @return
	 */
	public ArrayList<BookDigests> getDigests(String userId, String bookId,int chapterIndex, int bookType) {
		ArrayList<BookDigests> digestsList = new ArrayList<BookDigests>();
		if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(userId)) {
			return digestsList;
		}
		List<BookDigests> digestArray = null;
		// A negative chapterIndex, as the three-argument overload passes, selects the whole book.
		if (chapterIndex >= 0) {
			digestArray = DigestDBHelper.getInstance().getListBookDigests(userId, bookId,chapterIndex, bookType);
		} else {
			digestArray = DigestDBHelper.getInstance().getListBookDigests(userId, bookId, bookType);
		}
		if (digestArray != null && digestArray.size() > 0) {
			for (BookDigests digest : digestArray) {
				digest.setBGColor(digest.mBGColor);
				// Rows with action 0 are marked deleted and left out.
				if (digest.getAction() != 0) {
					digestsList.add(digest);
				}
			}
		}
		return digestsList;
	}
	
	/**
	 * 获取内容全的book digest
	 * 
	 * @param bookId
	 * @return
	 */
	public ArrayList<BookDigests> getContentDigests(String bookId){
		ArrayList<BookDigests> digestsList = new ArrayList<BookDigests>();
		List<BookDigests> digestArray = DigestDBHelper.getInstance().getListBookDigests(bookId);
		if (digestArray != null && digestArray.size() > 0) {
			for (BookDigests digest : digestArray) {
				digest.setBGColor(digest.mBGColor);
				// Same filter as getDigests, plus a non-empty content id.
				if (digest.getAction() != 0 && !TextUtils.isEmpty(digest.getContentId())) {
					digestsList.add(digest);
				}
			}
		}
		return digestsList;
	}
	
	/**
	 * check if the digest already exist
	 * @param digest
	 * @return
	 */
	public boolean existsDigest(BookDigests digest) {
		return DigestDBHelper.getInstance().getBookDigests(digest) != null;
	}
	
	public boolean addDigest(BookDigests digest) {
		return saveDigestLocal(digest, true);
	}
	
	public boolean saveDigestLocal(BookDigests digest,boolean isUploadToServer) {
		if (digest == null) {
			return false;
		}
		// The row is written before the action is set to -1 and the upload thread starts.
		DigestDBHelper.getInstance().saveBookDigest(digest);
		if (isUploadToServer) {
			digest.setAction(-1);
			uploadDigest(digest);
		}
		return true;
	}

	public ArrayList<BookDigests> getSyncDigests(String userId,String bookId,int bookType) {
		return (ArrayList<BookDigests>) DigestDBHelper.getInstance().getSyncBookDigests(userId, bookId, -1, bookType);
	}
	
	public ArrayList<BookDigests> getSyncDigests(String userId) {
		return (ArrayList<BookDigests>) DigestDBHelper.getInstance().getSyncBookDigests(userId, -1);
	}
	
	/**
	 * Deletes each row locally with no server call; it returns 0 however many rows were deleted.
	 */
	public int deleteDigests(ArrayList<BookDigests> digests){
		if (digests == null || digests.size() == 0) {
			return 0;
		}
		for (BookDigests digest : digests) {
			DigestDBHelper.getInstance().deleteBookDigests(digest);
		}
		return 0;
	}

	public int clearDigests() {
		return DigestDBHelper.getInstance().clearBookDigests();
	}

	private void uploadDigest(final BookDigests digest) {
		// Empty and default users are skipped, as in the other server calls.
		if (null == digest || TextUtils.isEmpty(digest.getUserID()) || AccountManager.isDefaultUser(digest.getUserID())) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					OperationResult uploadRet = GreaderApiClient.getInstance().addNote(digest);
					boolean uploadHasSuccess = false;
					boolean uploadOver = true;
					digest.setAction(-1);
					// A non-zero result counts as success and becomes the server id; for example,
					// result 42 stores "42". A zero or null result sets status -1.
					if (uploadRet != null && uploadRet.getResult() != 0) {
						uploadHasSuccess = true;
					}
					
					if (uploadHasSuccess) {
						digest.setServerId(uploadRet.getResult()+"");
					}
					
					if (uploadOver) {
						digest.setStatus(uploadHasSuccess ? 1 : -1);
						// Saving without sync records the outcome without starting another upload.
						saveDigest(digest, false);
					}
				} catch (ApiException e) {
					e.printStackTrace();
					// After an API error the digest keeps action -1 with status -1.
					digest.setAction(-1);
					digest.setStatus(-1);
					saveDigest(digest, false);
				}
			}
		};
		ThreadFactory.createTerminableThread(runnable).start();
	}
	
	private void deleteDigestOnServer(final BookDigests digest){
		if (null == digest || TextUtils.isEmpty(digest.getUserID()) || AccountManager.isDefaultUser(digest.getUserID())) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String serverId = digest.getServerId();
				// No server id means the note never reached the server, so only the local row is
				// deleted.
				if(TextUtils.isEmpty(serverId)){
					deleteDigest(digest, false);
				}else{
					try {
						boolean success = GreaderApiClient.getInstance().deleteNote(serverId);
						digest.setStatus(success ? 1 : -1);
						digest.setAction(0);
						if (success) {
							deleteDigest(digest, false);
						}
					} catch (ApiException e) {
						e.printStackTrace();
						// After an API error the row keeps action 0 with status -1, so a later
						// syncPendingDigests that returns it routes it here again.
						digest.setAction(0);
						digest.setStatus(-1);
						saveDigest(digest, false);
					}
				}
				
			}
		};
		ThreadFactory.createTerminableThread(runnable).start();
	}
	
	private void addDigestOnServer(final BookDigests digest){
		if (null == digest || TextUtils.isEmpty(digest.getUserID()) || AccountManager.isDefaultUser(digest.getUserID())) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Sends the whole digest through updateNote; any non-zero result counts as
					// success and the action stays 1.
					OperationResult uploadRet = GreaderApiClient.getInstance().updateNote(digest);
					boolean uploadHasSuccess = false;
					boolean uploadOver = true;
					digest.setAction(1);
					if (uploadRet != null && uploadRet.getResult() != 0) {
						uploadHasSuccess = true;
					}
					
					if (uploadOver) {
						digest.setStatus(uploadHasSuccess ? 1 : -1);
						saveDigest(digest, false);
					}
				} catch (ApiException e) {
					e.printStackTrace();
					digest.setAction(1);
					digest.setStatus(-1);
					saveDigest(digest, false);
				}
			}
		};
		ThreadFactory.createTerminableThread(runnable).start();
	}
	
	public void fetchDigests(final String userId,final String bookId,final int bookType){
		if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId)
				|| AccountManager.isDefaultUser(userId)){
			return;
		}
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				try {
					List<BookDigests> notes = GreaderApiClient.getInstance().getBookNotes(userId, bookId, bookType);
					// Only server notes with a content id are stored. They use isUploadToServer
					// false, so they are not sent back to the server.
					for(BookDigests note : notes){
						if(!TextUtils.isEmpty(note.getContentId())){
							syncDigest(note, false);
						}
					}
					// Listeners get true after every note is stored, or false on an API error.
					notifyListeners(true);
				} catch (ApiException e) {
					e.printStackTrace();
					notifyListeners(false);
				}
			}
		};
		ThreadFactory.createTerminableThread(run).start();
	}
	
	/**
	 * 同步该用户保存在本地且未被上传到服务器的书摘
	 * @param userId
	 */
	public void syncPendingDigests(final String userId,final String bookId,final int bookType){
		if((TextUtils.isEmpty(userId)) || AccountManager.isDefaultUser(userId)){
			return;
		}
		Runnable run = new Runnable() {
			@Override
			public void run() {
				List<BookDigests> notes = null;
				// An empty bookId widens the query to all of the user's digests from
				// getSyncDigests.
				if(!TextUtils.isEmpty(bookId)){
					notes = getSyncDigests(userId, bookId, bookType);
				}else{
					notes = getSyncDigests(userId);
				}
				if (notes != null && notes.size() > 0) {
					for (BookDigests note : notes) {
						// Each note starts its own server thread, chosen by its action: 1 updates,
						// 0 deletes, and anything else adds.
						if (note.getAction() == 1) {
							addDigestOnServer(note);
						} else if (note.getAction() == 0) {
							deleteDigestOnServer(note);
						} else {
							uploadDigest(note);
						}
					}
				}
			}
		};
		ThreadFactory.createTerminableThread(run).start();
	}
}
