/*
 * Checks that the coverage checker reports services without a test, skipping blacklisted ones, and
 * that its blacklist file is written and removed.
 */
package com.id.idlogik.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;

public class IDLogikServiceTestCoverageCheckerTest {

	private final IDLogikServiceTestCoverageChecker checker = new IDLogikServiceTestCoverageChecker();

	@Test
	public void reportsServicesWithoutTestExceptBlacklisted() {
		// Lookup has LookupTest and the default blacklist holds List, so only Export remains.
		assertEquals(Collections.singleton("com.id.idlogik.app.modules.Export"),
				checker.check(IDLogikServiceTestCoverageChecker.getDefaultBlacklist()));
	}

	@Test
	public void deletesTheBlacklistFileItWrote() throws Exception {
		final Path file = Paths.get("coverage-blacklist.txt");
		checker.writeBlacklistFile(IDLogikServiceTestCoverageChecker.getDefaultBlacklist());
		// Each entry becomes one Java statement line ending in CRLF.
		assertEquals("BLACKLIST.add(\"com.id.idlogik.app.modules.List\");\r\n", new String(Files.readAllBytes(file), "UTF-8"));

		checker.deleteBlacklistFile();
		assertFalse(Files.exists(file));
	}
}
