package Aladdin;

/**
 * Stand-in for the HASP dongle API, a licence device that is not part of this project. There is
 * no licence container here: login fails with error 7, and every other call fails the same way.
 */
public class Hasp {
	public static final String HASP_KEYINFO = "keyinfo";

	private static final int HASP_CONTAINER_NOT_FOUND = 7;

	private int lastError = 0;

	public Hasp(final long feature) {
	}

	public boolean login(final String vendorCode) {
		lastError = HASP_CONTAINER_NOT_FOUND;
		return false;
	}

	public boolean logout() {
		lastError = HASP_CONTAINER_NOT_FOUND;
		return false;
	}

	public int getLastError() {
		return lastError;
	}

	public boolean encrypt(final byte[] buffer, final int length) {
		lastError = HASP_CONTAINER_NOT_FOUND;
		return false;
	}

	public boolean decrypt(final byte[] buffer, final int length) {
		lastError = HASP_CONTAINER_NOT_FOUND;
		return false;
	}

	public int getSize(final int fileId) {
		lastError = HASP_CONTAINER_NOT_FOUND;
		return 0;
	}

	public boolean read(final int fileId, final int offset, final int length, final byte[] buffer) {
		lastError = HASP_CONTAINER_NOT_FOUND;
		return false;
	}

	public String getSessionInfo(final String format) {
		lastError = HASP_CONTAINER_NOT_FOUND;
		return null;
	}
}
