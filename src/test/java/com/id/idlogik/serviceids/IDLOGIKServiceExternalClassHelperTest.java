/*
 * Checks that services written to a file by one helper instance read back with their module IDs
 * and access levels, and that one malformed line makes the whole read give null.
 */
package com.id.idlogik.serviceids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.id.idlogik.serviceids.IDLOGIKServiceExternalClassHelper.ExternalServiceDescription;

import java.io.File;
import java.util.BitSet;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class IDLOGIKServiceExternalClassHelperTest {

	@Test
	public void writtenServicesReadBack() {
		final String file = "target/serviceclasses.external";
		new IDLOGIKServiceExternalClassHelper(file).writeAllExternalIDLOGIKServices();

		final Map<String, ExternalServiceDescription> read = new IDLOGIKServiceExternalClassHelper(file)
				.findAllExternalIDLOGIKServices().stream()
				.collect(Collectors.toMap(ExternalServiceDescription::getServiceName, Function.identity()));

		// Three fixtures exist, Lookup, Export and List; toMap would throw on a duplicate service
		// name.
		assertEquals(3, read.size());
		final BitSet lookupModules = new BitSet();
		lookupModules.set(1);
		lookupModules.set(3);
		// Keys drop the com.id.idlogik.app prefix, so they read like "modules.Lookup".
		assertEquals(lookupModules, read.get("modules.Lookup").getModuleIDs());
		assertEquals(2, read.get("modules.Lookup").getAccessLevel());
		assertEquals(new BitSet(), read.get("modules.Export").getModuleIDs());
		assertEquals(5, read.get("modules.Export").getAccessLevel());
	}

	@Test
	public void badLineReadsAsNull() throws Exception {
		final File file = new File("target/bad.external");
		// Lines hold service, module IDs and access level separated by tabs; the Export line has
		// "x" where module IDs belong.
		FileUtils.writeStringToFile(file, "# header\nmodules.Lookup\t1,3\t2\nmodules.Export\tx\t5\n", "ISO-8859-1");

		assertNull(new IDLOGIKServiceExternalClassHelper(file.getPath()).findAllExternalIDLOGIKServices());
	}
}
