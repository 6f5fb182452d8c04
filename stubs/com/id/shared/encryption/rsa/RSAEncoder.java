package com.id.shared.encryption.rsa;

/**
 * Stand-in for the maker's RSA decoder, which is not part of this project. It decodes nothing:
 * decrypt always refuses.
 */
public class RSAEncoder {
	public RSAEncoder(final RSAKey key) {
	}

	public String decrypt(final String crypted) {
		throw new UnsupportedOperationException("RSA decoding is not available");
	}
}
