package com.id.shared.licence;

/**
 * Stand-in for the maker's licence decoder, which is not part of this project. Decoding needs
 * the maker's key, so every certificate is refused.
 */
public class IDLicenceUnitDecoder {
	public IDLicenceUnit decode(final String licence) {
		throw new IllegalArgumentException("licence cannot be verified");
	}
}
