/*
 * An immutable, serializable text value; a Task's result list holds one per item.
 */
package com.id.idlogik.app;

import java.io.Serializable;

public class ResultItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String valueString;

	public ResultItem(final String valueString) {
		this.valueString = valueString;
	}

	public String getValueString() {
		return valueString;
	}
}
