package com.quavivex.android.greader.http.task;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.BaseResponse;
import com.quavivex.android.greader.net.response.ResponseParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * API网络请求异步任务<br>
 * 
 * @param  <Result>
 */
public abstract class HttpRequestTask<Result extends BaseResponse> extends CallbackDispatcher<String, HttpRequestTask.LoadListener> {
	/**
	 * 请求成功标示
	 */
	public static final String RESULT_SUCCEED = "START_RESULT_SUCCEED";
	/**
	 * 请求正在进行标示
	 */
	public static final String RESULT_STARTING = "START_RESULT_STARTING";
	/**
	 * 请求被废弃标示
	 */
	public static final String RESULT_DEPRECATED = "START_RESULT_DEPRECATED";

	/**
	 * 异步任务处理类 
	 */
	private HttpHandler<String> httpHandler;

	/**
	 * 异步线程标示
	 */
	private boolean running = false;
	
	/**
	 * 任务启动失败回调
	 * @param taskId 任务ID
	 * @param result 失败原因
	 * @param userTag
	 */
	protected void notifyStartFail(final String taskId,final String result,final Object... userTag) {
		// Listeners are called in registration order, and the first one that returns true stops
		// delivery to the rest.
		notifyCallbacks(new CallbackAction<LoadListener>() {
			@Override
			public boolean apply(LoadListener listener) {
				return listener.onStartFail(taskId, result, userTag);
			}
		});
	}
	
	/**
	 * 任务预加载回调
	 * @param taskId 任务ID
	 * @param userTag
	 */
	protected void notifyPreLoad(final String taskId,final Object... userTag) {
		notifyCallbacks(new CallbackAction<LoadListener>() {
			@Override
			public boolean apply(LoadListener listener) {
				return listener.onPreLoad(taskId, userTag);
			}
		});
	}
	
	/**
	 * 响应失败回调
	 * @param errorException
	 * @param taskId 任务ID
	 * @param userTag
	 */
	protected void notifyFail(final Exception errorException,final String taskId,final Object... userTag) {
		notifyCallbacks(new CallbackAction<LoadListener>() {
			@Override
			public boolean apply(LoadListener listener) {
				return listener.onFail(errorException, taskId, userTag);
			}
		});
	}

	/**
	 * 任务执行后回调
	 * @param result 响应内容
	 * @param taskId 任务ID
	 * @param isSuccess 是否成功
	 * @param isCanceled 是否被取消
	 * @param userTag
	 */
	protected void notifyPostLoad(final Object result,final String taskId,final boolean isSuccess,final boolean isCanceled,final Object... userTag) {
		notifyCallbacks(new CallbackAction<LoadListener>() {
			@Override
			public boolean apply(LoadListener listener) {
				return listener.onPostLoad(result, taskId, isSuccess, isCanceled, userTag);
			}
		});
	}
	
	/**
	 * 进度更新事件
	 * @param taskId 任务ID
	 * @param total 总大小
	 * @param current 当前大小
	 * @param isUploading 是否正在上传
	 * @param userTag
	 */
	protected void notifyProgress(final String taskId,final long total,final long current,final boolean isUploading,final Object... userTag) {
		notifyCallbacks(new CallbackAction<LoadListener>() {
			@Override
			public boolean apply(LoadListener listener) {
				return listener.onProgress(taskId, total, current, isUploading, userTag);
			}
		});
	}
	
	/**
	 * 执行任务前事件
	 */
	@Override
	public void onStart() {
		if(isPostToUi()){
			// Listener events are dispatched on the main thread, which is the only thread where
			// the callback list is used.
			notifyPreLoad(getTaskId(), getHandlerUserTag());
		}else{
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					notifyPreLoad(getTaskId(), getHandlerUserTag());
				}
			});
		}
	}

	/**
	 * 任务加载事件
	 * @param total 总大小
	 * @param current 当前大小
	 * @param isUploading 是否正在上传
	 */
	@Override
	public void onLoading(final long total, final long current, final boolean isUploading) {
		if(isPostToUi()){
			notifyProgress(getTaskId(), total, current, isUploading, getHandlerUserTag());
		}else{
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					notifyProgress(getTaskId(), total, current, isUploading, getHandlerUserTag());
				}
			});
		}
	}
	
	/**
	 * 请求成功事件
	 * @param responseInfo 
	 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// running is cleared first so that isRunning reports false while listeners handle the
		// outcome.
		running = false;
		// A null response or an empty body reaches listeners as onPostLoad with a null result and
		// isSuccess false, not as onFail.
		if (responseInfo != null && !StringUtil.isEmpty(responseInfo.result)) {
			try {
				// Wrapped responses are parsed as a JSON array into a JsonObjectList, and others
				// as a single object of getResultClass.
				if (isWrappedResponse()) {
					final JsonObjectList<Result> result = parseResultWithInfo(responseInfo.result);
					notifyResult(result, true, false);
				}
				else {
					final Result result = parseResult(responseInfo.result);
					notifyResult(result, true, false);
				}
			}
			catch (ApiException e) {
				// Parse errors go to onFail, so onPostLoad is not called for this response.
				notifyFailure(e);
			}
		}
		else {
			notifyResult(null, false, false);
		}
		// The handler is cleared after every terminal event, so isCancelled then reports true and
		// the next start creates a new handler.
		clearHandler();
	}

	/**
	 * 请求失败事件
	 * @param error
	 * @param msg
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
		running = false;
		notifyFailure(error);
		clearHandler();
	}
	
	/**
	 * 请求取消事件
	 */
	@Override
	public void onCancelled() {
		running = false;
		// A cancellation reaches listeners as onPostLoad with a null result and isCanceled true.
		notifyResult(null, false, true);
		clearHandler();
	}
	
	/**
	 * 任务执行后回调
	 * @param result 响应内容
	 * @param isSuccess 是否执行成功
	 * @param isCancel 是否被取消
	 */
	private void notifyResult(final Object result,final boolean isSuccess,final boolean isCancel) {
		if(isPostToUi()){
			notifyPostLoad(result, getTaskId(), isSuccess, isCancel, getHandlerUserTag());
		}else{
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					notifyPostLoad(result, getTaskId(), isSuccess, isCancel, getHandlerUserTag());
				}
			});
		}
	}
	
	/**
	 * 响应失败
	 * @param errorException
	 */
	private void notifyFailure(final Exception errorException) {
		if(isPostToUi()){
			notifyFail(errorException, getTaskId(), getHandlerUserTag());
		}else{
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					notifyFail(errorException, getTaskId(), getHandlerUserTag());
				}
			});
		}
	}
	
	/**
	 * 启动事件
	 * @param userTag
	 * @return String 获取请求执行标示
	 */
	public String start(Object... userTag) {
		//防止开启任务非主线程异常bug
		checkMainThread();
		//重复任务判断
		String resultCode = null;
		// A second start while running returns RESULT_STARTING without calling checkStart or
		// notifying any listener.
		if (running) {
			resultCode = HttpRequestTask.RESULT_STARTING;
		}
		
		//与业务相关判断
		final String result = (resultCode == null ? checkStart(userTag) : resultCode);
		
		// Only RESULT_SUCCEED creates a handler. Any other code from checkStart, such as
		// RESULT_NOT_NET, goes to onStartFail.
		if(HttpRequestTask.RESULT_SUCCEED.equals(result)) {
			// Set before the request goes out: a handler that calls back on its worker thread can
			// answer before createHandler returns. The tag is stored on this task, the request's
			// callback, only when the subclass enables it; otherwise every event except
			// onStartFail passes a null userTag.
			running = true;
			if(isUserTagEnabled()) {
				setUserTag(userTag);
			}
			//发起通讯
			httpHandler = createHandler(userTag);
		} else {
			if(!HttpRequestTask.RESULT_STARTING.equals(result)) {
				notifyStartFail(getTaskId(), result, userTag);
			}
		}
		return result;
	}
	
	
	/**
	 * 与业务相关判断
	 * @param userTag
	 * @return
	 */
	protected String checkStart(Object... userTag) {
		return HttpRequestTask.RESULT_SUCCEED; 
	}
	
	
	/**
	 * 获得任务ID
	 * @return
	 */
	final public String getTaskId() {
		// The ID is the class name plus hashCode, so a class a.B with hashCode 42 gives "a.B_42".
		// It is unique per instance only as far as hashCode is.
		StringBuffer sb = new StringBuffer(getClass().getName());
		sb.append("_").append(hashCode());
		return sb.toString();
	}

	/**
	 * 获得正在运行标示
	 * @return
	 */
	public boolean isRunning() {
		return running;
	}
	
	/**
	 * 用于设定userTag是否起作用
	 */
  protected boolean isUserTagEnabled(){
  	return false;
  }
  
  /**
   * 获得请求的UserTag状态
   * @return
   */
  private Object[] getHandlerUserTag(){
  	Object[] tag = null;
  	if(isUserTagEnabled()){
  		tag = (Object[])getUserTag();
  	}
  	return tag;
  }

	/**
	 * 取消任务
	 */
	final public void cancel() {
		// This does nothing if the task is not running or is already cancelled.
		if (running && !isCancelled()) {
			cancelHandler();
		}
	}
	
	/**
	 * 取消异步处理类
	 */
	private void cancelHandler() {
		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}
	
	/**
	 * 获得取消状态
	 * @return
	 */
	public boolean isCancelled() {
		if (httpHandler != null) {
			return httpHandler.isCancelled();
		}
		// With no handler, either before start or after a terminal event, the task counts as
		// cancelled.
		return true;
	}
	
	/**
	 * 始终返回false，回调统一经由主线程派发
	 * @return
	 */
	private boolean isPostToUi() {
		if(httpHandler!=null){
			httpHandler.isPostUIThread();
		}
		return false;
	}
	
	/**
	 * 清除异步处理类
	 */
	private void clearHandler() {
		httpHandler = null;
	}
	
	/**
	 * 创建异步处理工具类
	 * @return
	 */
	protected abstract HttpHandler<String> createHandler(Object... userTag);

	
	/**
	 * 请求解析
	 * @param responseInfo
	 * @return
	 * @throws ApiException
	 */
	private Result parseResult(String responseInfo) throws ApiException {
		if(responseInfo == null){
			throw new ApiException(ApiException.ErrorType.CONNET_FAIL_EXCEPTION, null);
		}
		final ResponseParser<Result> responseParser = new ResponseParser<Result>();
		final Result result = responseParser.parseJsonObject(responseInfo, getResultClass());
		return result;
	}
	
	/**
	 * 请求解析
	 * @param responseInfo
	 * @return
	 * @throws ApiException
	 */
	private JsonObjectList<Result> parseResultWithInfo(String responseInfo) throws ApiException {
		if(responseInfo == null){
			throw new ApiException(ApiException.ErrorType.CONNET_FAIL_EXCEPTION, null);
		}
		final ResponseParser<Result> responseParser = new ResponseParser<Result>();
		final JsonObjectList<Result> result = responseParser.parseJsonArray(responseInfo, getResultClass());
		return result;
	}

	/**
	 * 用于设定是否解析结果class实例
	 * @return
	 */
	protected boolean isWrappedResponse() {
		return false;
	}
	/**
	 * 获得结果class实例
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected Class<Result> getResultClass() {
		// Result is read from the direct superclass's first type argument. The concrete task must
		// extend with a concrete class, such as Foo extends ConfigurableHttpTask<Bar>. A raw
		// superclass throws ClassCastException here.
		Type superClass = getClass().getGenericSuperclass();
		ParameterizedType parameterizedType = (ParameterizedType) superClass;
		Type[] types = parameterizedType.getActualTypeArguments();
		if (types.length > 0) {
			return (Class<Result>) types[0];
		} else {
			throw new RuntimeException();
		}
	}
	

	
	/**
	 * 可供网络任务回调方法
	 */
	public interface LoadListener {
		/**
		 * Each method returns true to stop the event from reaching listeners registered after this
		 * one.
		 */
		boolean onStartFail(String taskId, String result, Object... userTag);
		boolean onPreLoad(String taskId, Object... userTag);
		boolean onPostLoad(Object result, String taskId, boolean isSuccess, boolean isCanceled, Object... userTag);
		boolean onProgress(String taskId, long total, long current, boolean isUploading, Object... userTag);
		boolean onFail(Exception errorException, String taskId, Object... userTag);
	}
	

}
