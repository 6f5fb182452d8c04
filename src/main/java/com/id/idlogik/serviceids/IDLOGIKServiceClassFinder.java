/*
 * Discovers service implementations by walking class files under a binary directory, loading each
 * one by name and keeping public, concrete, top-level classes assignable to Service.
 * findClassNames turns directory paths into fully qualified names. findAllIDLOGIKServices loads
 * and filters those names and can instantiate each match. Results are cached in the two collection
 * fields, so the scan runs at most once per finder object. While scanning, System.out may be
 * swapped for a discarding stream, and a finally block restores it.
 */
package com.id.idlogik.serviceids;

import com.id.idlogik.app.Service;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.output.NullOutputStream;

public class IDLOGIKServiceClassFinder {
	protected final static String SERVICE_ROOT_PKG = "com.id.idlogik.app";
	private final static String[] CLASS_EXTENSION = new String[] {"class"};
	/**
	 * Read once when the class loads: the classes.dir system property, or ./bin when it is unset.
	 */
	private final static String BIN_PATH = System.getProperty( "classes.dir", "./bin" );
	
	/**
	 * Holds the real System.out only while output is suppressed, and is null otherwise; the null
	 * check makes repeated suppress calls harmless.
	 */
	private PrintStream standardOut = null;
	private Collection<Class> allIDLOGIKServiceClasses = null;
	/**
	 * Filled in the same order as allIDLOGIKServiceClasses when instances are created; it stays
	 * empty if the first scan ran with createInstances false.
	 */
	private Collection<Service> allIDLOGIKServiceInstances = null;
	
	/**
	 * Recurses into subfolders before listing the current directory's class files. For example,
	 * ./bin/com/id/idlogik/app/modules/Foo.class yields com.id.idlogik.app.modules.Foo, and
	 * Foo$Bar.class yields com.id.idlogik.app.modules.Foo$Bar, which is later dropped as a member
	 * class.
	 */
	private void findClassNames(final File root, final String packageName, final Collection<String> classNames) {
		final File packageDirectory = new File(root, packageName.replace('.', File.separatorChar));
		final File[] subfolders = packageDirectory.listFiles((java.io.FileFilter) DirectoryFileFilter.INSTANCE);
		// listFiles returns null for a missing or unreadable directory, which ends this branch of
		// the recursion.
		if (subfolders == null) {
			return;
		}
		for (int i = 0; i < subfolders.length; i++) {
			final StringBuilder sb = new StringBuilder( packageName );
			sb.append( '.' ).append( subfolders[ i ].getName() );
			findClassNames(root, sb.toString(), classNames);
		}
		// Class files lying directly in the root package are never collected; only its subpackages
		// are.
		if ( !SERVICE_ROOT_PKG.equals( packageName ) ) {
			final Collection<File> directoryFiles = FileUtils.listFiles( packageDirectory, CLASS_EXTENSION, false );
			for ( final File f : directoryFiles ) {
				final String baseName = FilenameUtils.getBaseName( f.getName() );
				final StringBuilder sb = new StringBuilder( packageName );
				sb.append( '.' ).append( baseName );
				classNames.add( sb.toString() );
			}
		}
	}
	
	private Collection<String> findClassNames(final String rootDirectory, final String packageName) {
		final Collection<String> classNames = new ArrayList<>();
		findClassNames( new File(rootDirectory), packageName, classNames );
		return classNames;
	}
	
	private void suppressStandardOut() {
		if (standardOut == null) {
			standardOut = System.out;
			System.setOut( new PrintStream( new NullOutputStream() ) );
		}
	}
	
	private void reactivateStandardOut() {
		if (standardOut != null) {
			System.setOut( standardOut );
			standardOut = null;
		}
	}

	public Collection<Service> getAllIDLOGIKServiceInstances() {
		findAllIDLOGIKServices();
		return allIDLOGIKServiceInstances;
	}
	
	public Collection<Class> findAllIDLOGIKServices() {
		return findAllIDLOGIKServices(true, true);
	}
	
	/**
	 * Only the first call scans, and later calls return the cached list whatever flags they pass.
	 * When suppressOutput is true, the error prints below are discarded too, because they go to
	 * the replaced System.out.
	 */
	public Collection<Class> findAllIDLOGIKServices(final boolean createInstances, final boolean suppressOutput) {
		if ( allIDLOGIKServiceClasses == null ) {
			allIDLOGIKServiceClasses = new ArrayList<Class>();
			allIDLOGIKServiceInstances = new ArrayList<Service>();
			if (suppressOutput) {
				suppressStandardOut();
			}
			try {
				final Collection<String> classes = findClassNames( BIN_PATH, SERVICE_ROOT_PKG );
				
				for ( String className : classes ) {
					try {
						// forName also runs the class's static initializers, which is one reason
						// their console output is suppressed.
						Class cls = Class.forName( className );
						boolean isInterface = cls.isInterface();
						boolean isAnnotation = cls.isAnnotation();
						boolean isAnonymousClass = cls.isAnonymousClass();
						boolean isArray = cls.isArray();
						boolean isEnum = cls.isEnum();
						boolean isLocalClass = cls.isLocalClass();
						boolean isMemberClass = cls.isMemberClass();
						boolean isSynthetic = cls.isSynthetic();
						// Package.toString() prefixes the text with "package ", so contains()
						// still matches, and it also excludes any subpackage of the test package.
						boolean isTestPackage = cls.getPackage().toString().contains("com.id.idlogik.app.test");
						int modifier = cls.getModifiers();
						boolean isAbstract = Modifier.isAbstract(modifier);
						boolean isPublic = Modifier.isPublic( modifier );
						
						if (isPublic && !isAbstract && !isInterface && !isAnnotation && !isAnonymousClass &&
							!isArray && !isEnum && !isLocalClass && !isMemberClass && !isSynthetic &&
							!isTestPackage) {
							try {
								if (createInstances) {
									if (Service.class.isAssignableFrom(cls)) {
										// Requires an accessible no-argument constructor. If
										// construction fails, the class is left out of both lists
										// and the error is printed.
										final Service serviceInstance = (Service) cls.newInstance();
										allIDLOGIKServiceClasses.add( cls );
										allIDLOGIKServiceInstances.add( serviceInstance );
									}
								} else {
									if (Service.class.isAssignableFrom(cls)) {
										allIDLOGIKServiceClasses.add( cls );
									}
								}
							} catch (Exception e) {
								System.out.println( "@initializeInstances" );
								System.out.println( e );
								for (StackTraceElement ste : e.getStackTrace()) {
									if (ste.getFileName() != null) {
										System.out.println( ste.getFileName() + "." + ste.getMethodName() + " - " + ste.getLineNumber() );
									}
								}
							}
						}
					} catch ( Exception e ) {
						System.out.println( "@for (String className : classes)" );
						System.out.println( e );
						for (StackTraceElement ste : e.getStackTrace()) {
							if (ste.getFileName() != null) {
								System.out.println( ste.getFileName() + "." + ste.getMethodName() + " - " + ste.getLineNumber() );
							}
						}
					}
				}
			} finally {
				if (suppressOutput) {
					reactivateStandardOut();
				}
			}
		}
		return allIDLOGIKServiceClasses;
	}
}
