/*
 * Works out once whether the raw online certificate decodes to a valid IDOnlineCertificate and
 * caches the answer. Any exception, or any other kind of decoded unit, counts as false.
 */
package com.id.shared.licence;

public class OnlineServerStatus {

	private OnlineCertificateReader ocr;
	/**
	 * Null until the first isOnlineServer call. After that it holds the answer, so later calls
	 * reuse it without reading the certificate again.
	 */
	private Boolean resultCache = null;

	public OnlineServerStatus(OnlineCertificateReader ocr) {
		this.ocr = ocr;
	}

	public boolean isOnlineServer() {

		if (resultCache == null) {

			try {

				String cert = ocr.getRawOnlineCertificate();

				IDLicenceUnitDecoder decoder = new IDLicenceUnitDecoder();
				IDLicenceUnit possibleCert = decoder.decode(cert);

				if (possibleCert instanceof IDOnlineCertificate) {
					resultCache = possibleCert.isValid();
				}

			} catch (Throwable e) {

			}

			// Still null here when decoding threw or the unit was not an IDOnlineCertificate, so
			// those cases are cached as false.
			if (resultCache == null) {
				resultCache = Boolean.FALSE;
			}
		}

		return resultCache.booleanValue();
	}
}
