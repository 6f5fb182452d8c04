/*
 * Parses Lookup.java's own source text and checks that its required persistence units count as
 * including "scorer" but not "accesscontrol".
 */
package com.id.idlogik.app.modules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.id.idlogik.validation.IdLogikCheckUtils;
import com.id.idlogik.validation.javaparsing.JavaSourceFile;
import com.id.idlogik.validation.javaparsing.JavaSourceFileImpl;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class LookupTest {

	@Test
	public void requiresScorerThroughItsReadonlyVariant() throws Exception {
		// A relative path, so the test must run with the project root as working directory.
		final String path = "src/test/java/com/id/idlogik/app/modules/Lookup.java";
		// The third argument maps every name to null.
		final JavaSourceFile lookup = new JavaSourceFileImpl(path, Files.readAllLines(Paths.get(path)), n -> null);

		assertTrue(IdLogikCheckUtils.hasRequiredPersistenceUnit(lookup, "scorer"));
		assertFalse(IdLogikCheckUtils.hasRequiredPersistenceUnit(lookup, "accesscontrol"));
	}
}
