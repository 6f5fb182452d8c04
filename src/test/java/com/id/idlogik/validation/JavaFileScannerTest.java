/*
 * Scans the Java files under src and checks which count as services, that interfaces are seen
 * through superclasses, and that implements after extends is read.
 */
package com.id.idlogik.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.id.idlogik.validation.javaparsing.JavaSourceFile;
import com.id.idlogik.validation.javaparsing.JavaSourceFileImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;

public class JavaFileScannerTest {

	/**
	 * Built again for each test, as JUnit 4 creates one instance per test method; duplicate class
	 * names would make toMap throw.
	 */
	private final Map<String, JavaSourceFile> files = new JavaFileScanner("src").getSourceFiles()
			.collect(Collectors.toMap(JavaSourceFile::getClazzName, Function.identity()));

	@Test
	public void findsConcreteServicesOnly() {
		// AbstractService is abstract and Service is an interface, so neither belongs in this set.
		assertEquals(new HashSet<>(Arrays.asList("com.id.idlogik.app.modules.Lookup", "com.id.idlogik.app.modules.Export",
				"com.id.idlogik.app.modules.List")),
				files.values().stream().filter(IdLogikCheckUtils::isIdLogikService).map(JavaSourceFile::getClazzName)
						.collect(Collectors.toSet()));
	}

	@Test
	public void followsTheSuperclassChain() {
		final JavaSourceFile export = files.get("com.id.idlogik.app.modules.Export");

		// Export implements Service only through AbstractService, so this needs the superclass
		// chain.
		assertTrue(export.implementsInterface("com.id.idlogik.app.Service"));
		assertTrue(IdLogikCheckUtils.usesScorerPersistenceLayer(export));
		assertFalse(IdLogikCheckUtils.usesScorerPersistenceLayer(files.get("com.id.idlogik.app.modules.Lookup")));
	}

	@Test
	public void readsTheImplementsClauseAfterTheSuperclass() {
		// Base is not among the scanned classes, so the match must come from the implements
		// clause.
		final JavaSourceFile mixed = new JavaSourceFileImpl("Mixed.java", Arrays.asList("package com.id.idlogik.app.modules;",
				"import com.id.idlogik.app.Service;", "public class Mixed extends Base implements Service {", "}"), files::get);

		assertTrue(IdLogikCheckUtils.isIdLogikService(mixed));
	}
}
