/*
 * Checked exception NumberCoder throws when asked to write a negative number.
 */
package com.id.shared.encryption.numeric;

public class NumberCoderException extends Exception {
	private static final long serialVersionUID = 1L;

	public NumberCoderException(final String message) {
		super(message);
	}
}
