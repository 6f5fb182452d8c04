/*
 * Travels by serialization to the server and back; IDLOGIKUtils then copies only status and result
 * items from the returned copy into the caller's Task.
 */
package com.id.idlogik.app;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

/**
 * One call of a service: its name and parameters go to the server, the status and result items
 * come back. The status stays -1 until an answer has come.
 */
public class Task implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String service;
	/**
	 * Created once and never replaced, so callers fill parameters by putting into the object
	 * getParameter returns.
	 */
	private final Properties parameter = new Properties();
	private int status = -1;
	/**
	 * Stays null, not empty, until an answer sets it, so readers must check for null.
	 */
	private List<ResultItem> resultItems = null;

	public Task(final String service) {
		this.service = service;
	}

	public String getService() {
		return service;
	}

	public Properties getParameter() {
		return parameter;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public List<ResultItem> getResultItems() {
		return resultItems;
	}

	public void setResultItems(final List<ResultItem> resultItems) {
		this.resultItems = resultItems;
	}
}
