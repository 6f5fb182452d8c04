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

	/**
	 * Always fails with error 7; the real HASP API logs in when a matching key is attached.
	 */
	public boolean login(final String vendorCode) {
		return refuse();
	}

	public boolean logout() {
		return refuse();
	}

	public int getLastError() {
		return lastError;
	}

	public boolean encrypt(final byte[] buffer, final int length) {
		return refuse();
	}

	public boolean decrypt(final byte[] buffer, final int length) {
		return refuse();
	}

	public int getSize(final int fileId) {
		refuse();
		return 0;
	}

	public boolean read(final int fileId, final int offset, final int length, final byte[] buffer) {
		return refuse();
	}

	public String getSessionInfo(final String format) {
		refuse();
		return null;
	}

	private boolean refuse() {
		lastError = HASP_CONTAINER_NOT_FOUND;
		return false;
	}
}
