package com.id.shared.licence;

/**
 * Stand-in for the maker's online certificate, which is not part of this project. It is never
 * valid.
 */
public class IDOnlineCertificate implements IDLicenceUnit {
	@Override
	public boolean isValid() {
		return false;
	}
}
