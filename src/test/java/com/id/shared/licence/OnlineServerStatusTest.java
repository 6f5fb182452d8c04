/*
 * Checks that OnlineServerStatus calls its certificate reader only once across repeated queries,
 * and answers false both for the returned certificate and when reading throws.
 */
package com.id.shared.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class OnlineServerStatusTest {

	@Test
	public void certificateIsReadOnceAndNotAccepted() {
		final AtomicInteger reads = new AtomicInteger();
		final OnlineServerStatus status = new OnlineServerStatus(() -> {
			reads.incrementAndGet();
			return "ONLINE-CERTIFICATE:0123456789abcdef";
		});

		assertFalse(status.isOnlineServer());
		assertFalse(status.isOnlineServer());
		// The second query must reuse the first answer rather than read again.
		assertEquals(1, reads.get());
	}

	@Test
	public void failingReaderGivesFalse() {
		assertFalse(new OnlineServerStatus(() -> {
			throw new IllegalStateException("no certificate");
		}).isOnlineServer());
	}
}
