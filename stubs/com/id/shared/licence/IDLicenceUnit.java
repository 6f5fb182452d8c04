package com.id.shared.licence;

/**
 * Stand-in for the maker's licence unit, which is not part of this project.
 */
public interface IDLicenceUnit {
	boolean isValid();
}
