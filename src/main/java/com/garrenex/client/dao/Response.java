package com.garrenex.client.dao;

/**
 * A plain server reply: its status code, message and the data parsed out of it.
 */
public class Response {

	private int status;
	private String message;
	private Object dataObj;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getDataObj() {
		return dataObj;
	}

	public void setDataObj(Object dataObj) {
		this.dataObj = dataObj;
	}
}
