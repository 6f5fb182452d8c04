/*
 * Wraps the Aladdin HASP API for one dongle session. open logs in with the vendor code for a
 * feature, and every other operation first requires open to have set the Hasp handle. Any HASP
 * error is reported as a DongleException carrying its number. User memory is read once and cached.
 * The MD5 field is its first 16 bytes, and checkMD5HashField compares that field with the MD5 of a
 * given string.
 */
package com.id.shared.licence.dongle;

import Aladdin.Hasp;

import com.id.shared.encryption.numeric.NumberCoder;
import com.id.shared.encryption.numeric.NumberCoderException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DongleSessionImpl implements DongleSession {

	private static final int MD5_FIELD_SIZE = 16;

	/**
	 * Set by open and cleared by close; isOpen treats any non-null value as open.
	 */
	private Hasp hasp = null;

	private String vendorCode;

	/**
	 * Filled on the first getUserMemory call and never refreshed, not even by close and a later
	 * open.
	 */
	private byte[] userMemory = null;

	protected DongleSessionImpl(String vendorCode) {
		this.vendorCode = vendorCode;
	}

	private boolean isOpen() {
		return this.hasp != null;
	}

	private void checkDongleOpened() throws DongleException {
		if (!this.isOpen())
			throw new DongleException("Dongle session not opened");
	}

	/**
	 * For HASP calls that return a success flag: on false, the last error number becomes the
	 * exception.
	 */
	private void checkHaspStatus(boolean status) throws DongleException {
		if (!status)
			throw new DongleException(this.hasp.getLastError());
	}

	/**
	 * For HASP calls that return data: any nonzero last error counts as failure.
	 */
	private void checkHaspStatus() throws DongleException {
		if (this.hasp.getLastError() != 0)
			throw new DongleException(this.hasp.getLastError());
	}

	/**
	 * Logs out at most once, because after close isOpen is false and further calls do nothing.
	 */
	protected void close() {
		if (this.isOpen()) {
			this.hasp.logout();
			this.hasp = null;
		}
	}
	
	@Override
	public void open(int dongleFeatureNr) throws DongleException {

		try {
			// feature number combined with the fixed HASP feature flags
			long hf = (long) dongleFeatureNr;
			// Sets the upper 48 bits and adds 0x4000 and 0x800, so only the low 16 bits come from
			// the feature number; e.g. feature 1 gives 0xffffffffffff4801.
			hf |= 0xffffffffffff0000L | 0x4000L | 0x800L;
			this.hasp = new Hasp(hf);
		} catch (Throwable t) {
			// Both errors mean the native HASP library or its Java classes could not be loaded;
			// that case gets a fixed German message.
			if (t instanceof UnsatisfiedLinkError || t instanceof NoClassDefFoundError)
				throw new DongleException("Die native Bibliothek HaspJava konnte nicht geladen werden.");
			else
				throw new DongleException(t.getClass() + ": " + t.getMessage());
		}

		// hasp stays set even if login fails, so a later close still calls logout.
		boolean status = this.hasp.login(vendorCode);

		this.checkHaspStatus(status);
	}

	@Override
	public void encrypt(byte[] buffer) throws DongleException {
		this.checkDongleOpened();
		this.checkHaspStatus(this.hasp.encrypt(buffer, buffer.length));
	}

	@Override
	public void decrypt(byte[] buffer) throws DongleException {
		this.checkDongleOpened();
		this.checkHaspStatus(this.hasp.decrypt(buffer, buffer.length));
	}

	@Override
	public byte[] getUserMemory() throws DongleException {
		this.checkDongleOpened();

		if (this.userMemory == null) {
			// The same 65520 goes to getSize and to read, so the buffer is exactly the reported
			// size.
			int size = this.hasp.getSize(65520);
			this.checkHaspStatus();

			this.userMemory = new byte[size];
			this.checkHaspStatus(this.hasp.read(65520, 0, size, this.userMemory));
		}

		return this.userMemory;
	}

	@Override
	public byte[] getMD5Field() throws DongleException {
		byte result[] = null;

		this.getUserMemory();

		// At least 16 bytes are required; memory of, say, 10 bytes throws rather than returning a
		// short array.
		if (this.userMemory.length < MD5_FIELD_SIZE)
			throw new DongleException("No MD5 hash value in dongle user memory; user memory too small");

		result = new byte[MD5_FIELD_SIZE];

		for (int i = 0; i < MD5_FIELD_SIZE; i++) {
			result[i] = this.userMemory[i];
		}
		return result;
	}

	@Override
	public String getMD5FieldAsHexString() throws DongleException {
		byte fieldValue[] = this.getMD5Field();

		String s = "";

		try {
			NumberCoder numberCoder = new NumberCoder(16);
			// Radix 16 and length 32, the same call the factory uses for its vendor-code digest.
			s = numberCoder.number2String(NumberCoder.bytesToBigInt(fieldValue), 32);
		} catch (NumberCoderException e) {
			e.printStackTrace();
			throw new DongleException(e.getClass().getName() + ": " + e.getLocalizedMessage());
		}

		return s;
	}

	@Override
	public String getDongleId() throws DongleException {
		this.checkDongleOpened();

		String keyInfoAsXML = this.hasp.getSessionInfo(Hasp.HASP_KEYINFO);
		this.checkHaspStatus();

		String dongleId = "";

		// Takes the digits of the first <haspid> element in the key info XML; with no match the id
		// stays the empty string.
		Pattern p = Pattern.compile("<haspid>(\\d+)</haspid>");
		Matcher m = p.matcher(keyInfoAsXML);

		if (m.find()) {
			dongleId = m.group(1);
		}

		return dongleId;
	}

	@Override
	public boolean checkMD5HashField(String hashSourceString) throws DongleException {
		this.checkDongleOpened();

		boolean result = false;

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(hashSourceString.getBytes());
			byte[] digest = md5.digest();

			// True only when all 16 digest bytes equal the field. A missing MD5 algorithm is
			// printed and gives false.
			result = Arrays.equals(digest, this.getMD5Field());

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}

}
