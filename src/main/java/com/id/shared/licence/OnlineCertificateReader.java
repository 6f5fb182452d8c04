/*
 * Supplies the raw online certificate text that OnlineServerStatus decodes and validates.
 */
package com.id.shared.licence;

public interface OnlineCertificateReader {
	String getRawOnlineCertificate();
}
