/*
 * Maintains a tab-separated description file of services. The writing path asks
 * IDLOGIKServiceClassFinder for service instances and emits a comment header followed by one line
 * per service: its name relative to the root package, its module IDs as a string, and its access
 * level. The reading path parses those lines back into ExternalServiceDescription objects. The
 * parsed list is cached, but if loading fails the cache stays null, so each later call tries to
 * read the file again. Both paths use ISO-8859-1, matching the umlaut in the header.
 */
package com.id.idlogik.serviceids;

import com.id.idlogik.app.Service;
import com.id.shared.StrToken;
import com.id.shared.Utils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;

public class IDLOGIKServiceExternalClassHelper {
	public final static String SERVICE_DESCRIPTION_FILE_ENCODING = "ISO-8859-1";

	/**
	 * A relative path, so it resolves against the process working directory.
	 */
	private String externalClassDescription = "serviceclasses.external";
	private Vector<ExternalServiceDescription> allExternalIDLOGIKServiceDescription = null;
	
	protected IDLOGIKServiceExternalClassHelper() {
	}
	
	protected IDLOGIKServiceExternalClassHelper(final String externalDescriptionFile) {
		this.externalClassDescription = externalDescriptionFile;
	}
	
	public String getExternalClassDescription() {
		return externalClassDescription;
	}
	
	public Vector<ExternalServiceDescription> findAllExternalIDLOGIKServices() {
		if (allExternalIDLOGIKServiceDescription == null) {
			loadServiceDescription();
		}
		return allExternalIDLOGIKServiceDescription;
	}
	
	public void writeAllExternalIDLOGIKServices() {
		try {
			final File out = new File(externalClassDescription);
			System.out.println(out.getAbsolutePath());
			// Overwrites the whole file, header included, each time it runs; any exception is only
			// printed.
			FileUtils.writeLines( out, SERVICE_DESCRIPTION_FILE_ENCODING, getExternalServices() );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void printHeader(final Collection<String> strings) {
		strings.add( "################################################################################" );
		strings.add( "#" );
		strings.add( "# Projekt:      ID LOGIK Server" );
		strings.add( "# Modul:        ID LOGIK / API" );
		strings.add( "# Datei:        " + externalClassDescription );
		strings.add( "# Beschreibung: Auflistung von externen ID LOGIK Services, welche nicht im" );
		strings.add( "#               Hauptprojekt 'diacos_server_java' deklariert sind." );
		strings.add( "#               Wird verwendet bei der Generierung der Service ID's" );
		strings.add( "#               durch 'ServiceIDMappingGenerator.java'." );
		strings.add( "# Format:       TAB getrennt, pro Zeile ein Service" );
		strings.add( "#               Name des ID LOGIK Services" );
		strings.add( "#               Module ID Zuordnung des Services" );
		strings.add( "#               Access Level des Services" );
		// The date is formatted in the default locale's style, and the author is taken from the
		// user.name property.
		strings.add( "# geändert:     " + DateFormat.getDateInstance().format(new Date()) );
		strings.add( "# Autor:        " + System.getProperty("user.name", "") );
		strings.add( "################################################################################" );
	}
	
	private Collection<String> getExternalServices() {
		final Collection<String> services = new ArrayList<String>();
		
		printHeader( services );
		
		final IDLOGIKServiceClassFinder sClassFinder = new IDLOGIKServiceClassFinder();
		final Collection<Service> serviceInstances = sClassFinder.getAllIDLOGIKServiceInstances();
		String name = null;
		for ( Service s : serviceInstances ) {
			// Strips the root package and its dot, so com.id.idlogik.app.modules.Foo becomes
			// modules.Foo. This assumes every instance's class lies under that package, which the
			// finder's scan ensures.
			name = s.getClass().getName().substring( IDLOGIKServiceClassFinder.SERVICE_ROOT_PKG.length() + 1 );
			System.out.println(name);
			services.add( name.concat( "\t" ).concat( Utils.convertBitSet2String( s.getModuleIDs() ) ).concat( "\t" ).concat( Integer.toString( s.getAccessLevel() ) ) );
		}
		
		return services;
	}
	
	private void loadServiceDescription() {
		try {
			// Any failure, including one bad line, discards everything read so far and leaves the
			// cache null.
			allExternalIDLOGIKServiceDescription = loadServiceDescription( new File( externalClassDescription ) );
		} catch (Exception e) {
			allExternalIDLOGIKServiceDescription = null;
		}
	}
	
	private Vector<ExternalServiceDescription> loadServiceDescription(final File serviceDescriptionFile) throws IOException {
		final Vector<ExternalServiceDescription> descriptions = new Vector<>();
		LineIterator iter = null;
		StrToken tok;
		String serviceName;
		BitSet moduleIDs;
		int accessLevel;
		try {
			iter = FileUtils.lineIterator(serviceDescriptionFile, SERVICE_DESCRIPTION_FILE_ENCODING);
			while (iter.hasNext()) {
				// Trimming happens before the comment checks, so indented ";" or "#" lines are
				// also skipped.
				String line = iter.nextLine().trim();
				if ((line.length() > 0) &&
					!line.startsWith(";") &&
					!line.startsWith("#")) {
					tok = new StrToken( line, "\t" );
					serviceName = tok.getToken(0);
					moduleIDs = Utils.convertString2BitSet(tok.getToken( 1 ));
					// Fields are taken by position: name, module IDs, access level; a non-numeric
					// third field ends the load through the caller's catch.
					accessLevel = tok.getTokenAsInt( 2 );
					descriptions.add( new ExternalServiceDescription(serviceName, moduleIDs, accessLevel) );
				}
			}
		} finally {
			try {
				// iter is still null if opening the file failed; the surrounding catch keeps the
				// close step from masking the original exception.
				LineIterator.closeQuietly(iter);
			} catch (Exception e) {}
		}
		
		return descriptions;
	}
	
	/**
	 * A non-static inner class, so each description holds a reference to the helper that created
	 * it.
	 */
	public class ExternalServiceDescription {
		private String serviceName;
		private BitSet moduleIDs;
		private int accessLevel;
		
		protected ExternalServiceDescription(final String serviceName, final BitSet moduleIDs, final int accessLevel) {
			this.serviceName = serviceName;
			this.moduleIDs = moduleIDs;
			this.accessLevel = accessLevel;
		}
		
		public int getAccessLevel() {
			return accessLevel;
		}
		
		public BitSet getModuleIDs() {
			return moduleIDs;
		}
		
		public String getServiceName() {
			return serviceName;
		}
		
		@Override
		public String toString() {
			return serviceName;
		}
	}
	
	private static void usage() {
		System.out.println("Es werden folgende Kommandozeilenparameter erwartet:");
		System.out.println();
	}
	
	/**
	 * Regenerates the description file from the services found on disk. Exceptions inside
	 * writeAllExternalIDLOGIKServices are printed there. Anything else thrown is printed and ends
	 * the program with 1.
	 */
	public static void main(final String[] args) {
		try {
			final IDLOGIKServiceExternalClassHelper externalSCHelper = new IDLOGIKServiceExternalClassHelper();
			externalSCHelper.writeAllExternalIDLOGIKServices();
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
	}
}
