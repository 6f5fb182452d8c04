/*
 * Contract for one session with a hardware dongle. A caller opens it for a feature number, then
 * encrypts or decrypts buffers, reads user memory and the MD5 field held in it, and fetches the
 * dongle id.
 */
package com.id.shared.licence.dongle;

public interface DongleSession
{

	/**
	 * Feature numbers passed to open; DongleSessionImpl combines them with fixed HASP flags.
	 */
	static final int DONGLE_FEATURE_DEFAULT = 0;
	static final int DONGLE_FEATURE_NR_ID_LOGIK = 1;
	static final int DONGLE_FEATURE_NR_ID_EFIX = 2;

	void open (int dongleFeatureNr) throws DongleException;

	void encrypt (byte[] buffer) throws DongleException;

	void decrypt (byte[] buffer) throws DongleException;
	
	byte[] getUserMemory () throws DongleException;
	
	byte[] getMD5Field () throws DongleException;
	
	String getMD5FieldAsHexString () throws DongleException;
	
	String getDongleId () throws DongleException;
	
	boolean checkMD5HashField (String hashSourceString) throws DongleException;

}
