/*
 * Scans compiled classes under a root package with ClassGraph, picks out concrete service classes,
 * and looks for a matching test class for each one that is not blacklisted. A test class must
 * share the service's package and be named after it with "Test" or "UT" appended, and it must
 * contain JUnit 5, JUnit 4 or TestCase-style test methods. check returns the sorted names of
 * services that lack such a test. The blacklist can also be written out as Java statements to a
 * file in the working directory, or that file can be deleted.
 */
package com.id.idlogik.validation;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ClassInfoList;
import io.github.classgraph.ScanResult;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class IDLogikServiceTestCoverageChecker {

	private static final Logger LOGGER = Logger.getLogger(IDLogikServiceTestCoverageChecker.class);

	/**
	 * Returns a new mutable set on each call, so callers may add entries without affecting other
	 * callers.
	 */
	public static Set<String> getDefaultBlacklist() {
		final Set<String> blacklist = new TreeSet<>();
		blacklist.add("com.id.idlogik.app.modules.List");
		return blacklist;
	}
	private boolean isTestClass(final ClassInfo classInfo) {
		boolean isJUnit5TestClass = classInfo.getDeclaredMethodInfo()
				.filter(m -> m.hasAnnotation("org.junit.jupiter.api.Test") ||
						m.hasAnnotation("org.junit.jupiter.params.ParameterizedTest"))
				.size() > 0;

		if (!isJUnit5TestClass) {
			boolean isJUnit4TestClass = classInfo.getDeclaredMethodInfo()
					.filter(m -> m.hasAnnotation("org.junit.Test") )
					.size() > 0;

			if (!isJUnit4TestClass && classInfo.extendsSuperclass("junit.framework.TestCase")) {
				isJUnit4TestClass = classInfo.getMethodInfo()
						.filter(m -> m.getName().startsWith("test"))
						.size() > 0;
			}

			return isJUnit4TestClass;
		}

		return true;
	}

	private boolean isIDLogikService(final ClassInfo classInfo) {
		if (classInfo == null) {
			return false;
		}

		if (classInfo.isAbstract()) {
			return false;
		}

		boolean implementsIdLogikServiceInterface = false;
		// When ClassGraph reports no superclass, implementing Service decides. Otherwise only
		// extending one of the two abstract bases counts, so a class with some other superclass
		// that implements Service itself is not treated as a service.
		if (classInfo.getSuperclass() == null) {
			implementsIdLogikServiceInterface = classInfo.implementsInterface("com.id.idlogik.app.Service");
		} else {
			implementsIdLogikServiceInterface = classInfo.extendsSuperclass("com.id.idlogik.app.AbstractService") ||
					classInfo.extendsSuperclass("com.id.idlogik.app.AbstractServiceWithJpaAndErrorHandling");
		}

		// Services declared inside a test class are helpers for that test and are excluded from
		// coverage.
		if (implementsIdLogikServiceInterface && classInfo.isInnerClass() && classInfo.getOuterClasses().stream()
				.anyMatch(this::isTestClass)) {
			LOGGER.info(String.format("Ignore %s (service implemented as inner class inside a test class)", classInfo.getName()));
			return false;
		}

		return implementsIdLogikServiceInterface;
	}

	public void deleteBlacklistFile() {
		final Path p = Paths.get("coverage-blacklist.txt");
		if (Files.exists(p)) {
			try {
				Files.delete(p);
			} catch (IOException e) {
				LOGGER.error("Could not delete old blacklist file " + p.toAbsolutePath().toString());
			}
		}
	}

	public void writeBlacklistFile(final Set<String> blacklist) {
		writeBlacklistFile(blacklist, "coverage-blacklist.txt");
	}

	public void writeBlacklistFile(final Set<String> blacklist, final String outPath) {
		if (StringUtils.isBlank(outPath)) {
			throw new IllegalArgumentException("The filename may not be blank");

		}

		// A null or empty blacklist writes nothing and leaves any existing file untouched.
		if (blacklist == null || blacklist.isEmpty()) {
			return;
		}

		try (final PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(outPath)))) {
			// Each entry becomes a line such as BLACKLIST.add("com.id.idlogik.app.modules.List");
			// ending in CRLF. FileWriter truncates the file and uses the platform charset.
			blacklist.forEach(b -> writer.printf("BLACKLIST.add(\"%s\");\r\n", b));
			writer.flush();
		} catch (IOException e) {
			LOGGER.error("Could not write blacklist");
		}
	}

	public Set<String> check(final Set<String> blacklist) {
		return check("com.id.idlogik.app", blacklist);
	}

	/**
	 * blacklist must not be null, because it is read both in the loop and in the summary. Results
	 * must be used inside the try block, since closing the ScanResult releases its data.
	 */
	public Set<String> check(final String rootPackage, final Set<String> blacklist) {
		final Set<String> missingTests = new TreeSet<>();
		long testCount = 0;

		try (ScanResult scanResult = new ClassGraph()
				.enableAllInfo()
				.acceptPackages(rootPackage)
				.scan()) {

			final ClassInfoList idLogikServices = scanResult.getAllStandardClasses()
					.filter(this::isIDLogikService);

			for (ClassInfo foundService : idLogikServices) {
				if (blacklist.contains(foundService.getName())) {
					LOGGER.warn(String.format("%s is blacklisted - check skipped", foundService.getName()));
				} else {
					final String serviceClassName = foundService.getSimpleName();
					final String packageName = foundService.getPackageName();

					final String testClassNameT = serviceClassName.concat("Test");
					final String testClassNameUT = serviceClassName.concat("UT");
					// For service com.id.idlogik.app.modules.Foo, this matches FooTest or FooUT in
					// com.id.idlogik.app.modules only. Candidates come from all classes, not just
					// standard ones.
					final ClassInfoList testClasses = scanResult.getAllClasses()
							.filter(n -> ((n.getSimpleName().equals(testClassNameT)) || (n.getSimpleName().equals(testClassNameUT))) &&
								(n.getPackageName().equals(packageName)));

					if (testClasses.size() == 0 || testClasses.stream().allMatch(Objects::isNull)) {
						LOGGER.error(String.format("No test class found for %s (inner class: %s)", foundService.getName(), foundService.isInnerClass()));
						missingTests.add(foundService.getName());
						continue;
					}

					// If both a Test class and a UT class exist, only the first one in stream
					// order is checked.
					Optional<ClassInfo> testClass = testClasses.stream()
							.filter(Objects::nonNull)
							.findFirst();

					if (testClass.isPresent()) {
						if (isTestClass(testClass.get())) {
							testCount++;
						} else {
							LOGGER.error(String.format("%s seems to be a JUnit test class but has no test methods", testClass.get().getName()));
							missingTests.add(foundService.getName());
						}
					}
				}
			}
		}

		// The blacklisted figure is the size of the passed set, not the number of services
		// actually skipped.
		LOGGER.info(String.format("Services with test: %d, without test: %d, blacklisted: %d", testCount, missingTests.size(), blacklist.size()));
		return missingTests;
	}
}
