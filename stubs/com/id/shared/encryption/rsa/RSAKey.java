package com.id.shared.encryption.rsa;

/**
 * Stand-in for the maker's RSA key class, which is not part of this project.
 */
public class RSAKey {
	public RSAKey(final String keyString) {
	}
}
