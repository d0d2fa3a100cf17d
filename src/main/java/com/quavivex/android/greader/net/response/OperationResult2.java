/*
 * Holds an "id" and a "result" from a server reply, both starting at 0, and answers whether each
 * is greater than 0. The flag fields are separate from those checks.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

public class OperationResult2 extends BaseResponse {
	@FieldBinding(resName = "id")
	public Integer id=0;
	
	@FieldBinding(resName = "result")
	public Integer result=0;
	
	/**
	 * Unboxes id, so it requires a non-null id. With id 5 this gives true, and with the default 0
	 * it gives false.
	 */
	public boolean isIdPositive(){
		return getId()>0;
	}
	
	/**
	 * Changed only through setIdFlag. isIdPositive never reads it.
	 */
	public boolean idFlag;

	public void setIdFlag(boolean flag){
		this.idFlag=flag;
	}
	
	/**
	 * Also unboxes, so result must not be null. A result of 1 gives true, and 0 or a negative
	 * value gives false.
	 */
	public boolean isResultPositive(){
		return getResult()>0;
	}
	
	public boolean resultFlag;
	
	public void setResultFlag(boolean flag){
		this.resultFlag=flag;
	}
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}
	
}
