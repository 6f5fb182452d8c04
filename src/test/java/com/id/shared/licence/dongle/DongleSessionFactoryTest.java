/*
 * Checks dongle handling without a licence container: requests give null without using up slots, a
 * session refuses use before open, open fails, and error codes map to messages.
 */
package com.id.shared.licence.dongle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DongleSessionFactoryTest {

	@Test(timeout = 10000)
	public void failedRequestsGiveTheirSlotBack() {
		// More than twice MAX_DONGLE_SESSIONS requests must all return null; the timeout ends the
		// test if any of them waits.
		for (int i = 0; i <= DongleSessionFactory.MAX_DONGLE_SESSIONS * 2; i++) {
			assertNull(DongleSessionFactory.requestForDongleSession());
		}
	}

	@Test
	public void sessionNeedsOpenAndOpenNeedsLicenceContainer() {
		final DongleSessionImpl session = new DongleSessionImpl("vendor");
		try {
			session.getMD5Field();
			fail();
		} catch (DongleException e) {
			assertEquals("Dongle session not opened", e.getMessage());
		}
		try {
			session.open(DongleSession.DONGLE_FEATURE_NR_ID_LOGIK);
			fail();
		} catch (DongleException e) {
			assertEquals("license container not found", e.getMessage());
		}
	}

	@Test
	public void errorCodesGiveTheirMessages() {
		assertEquals("invalid vendor code", new DongleException(22).getMessage());
		assertEquals("<unknown error code: 42>", new DongleException(42).getMessage());
	}
}
