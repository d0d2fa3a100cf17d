package com.quavivex.android.greader.request;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.BaseResponse;

/** Test helper: starts a request task as the screens do and runs the main looper until the task answers. */
public final class ServerCall {

	private ServerCall() {
	}

	/** The result given to onPostLoad, or the exception given to onFail (the result text of onStartFail). */
	public static Object run(HttpRequestTask<?> task, Object... args) throws InterruptedException {
		final Object[] answer = new Object[1];
		final boolean[] done = new boolean[1];
		// Tasks hold their listeners weakly: this reference keeps it until the answer is in.
		HttpRequestTask.LoadListener listener = new HttpRequestTask.LoadListener() {
			@Override
			public boolean onStartFail(String taskId, String result, Object... userTag) {
				answer[0] = result;
				done[0] = true;
				return false;
			}

			@Override
			public boolean onPreLoad(String taskId, Object... userTag) {
				return false;
			}

			@Override
			public boolean onPostLoad(Object result, String taskId, boolean isSuccess, boolean isCanceled, Object... userTag) {
				if (isSuccess) {
					answer[0] = result;
					done[0] = true;
				}
				return false;
			}

			@Override
			public boolean onProgress(String taskId, long total, long current, boolean isUploading, Object... userTag) {
				return false;
			}

			@Override
			public boolean onFail(Exception errorException, String msg, Object... userTag) {
				answer[0] = errorException;
				done[0] = true;
				return false;
			}
		};
		task.addCallback(listener);
		task.start(args);
		for (long end = System.currentTimeMillis() + 30000; !done[0] && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no answer from the stub server " + listener, done[0]);
		return answer[0];
	}

	/** The list a task answered. */
	@SuppressWarnings("unchecked")
	public static <T extends BaseResponse> JsonObjectList<T> list(HttpRequestTask<?> task, Object... args) throws InterruptedException {
		return (JsonObjectList<T>) run(task, args);
	}

	/**
	 * What reached the task's onFail for an error answer: the server's error code, or for a list
	 * task (whose parser reads only an array) the error type.
	 */
	public static String error(HttpRequestTask<?> task, Object... args) throws InterruptedException {
		Object answer = run(task, args);
		assertTrue(String.valueOf(answer), answer instanceof ApiException);
		ApiException e = (ApiException) answer;
		return e.getErrorResponse() == null ? e.getErrorType().name() : e.getErrorResponse().getErrorCode();
	}
}
