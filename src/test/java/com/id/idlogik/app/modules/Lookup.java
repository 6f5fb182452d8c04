/*
 * Fixture service with module bits 1 and 3 and access level 2; unlike Export and List it is
 * Serializable.
 */
package com.id.idlogik.app.modules;

import com.id.idlogik.app.Service;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.Set;

public class Lookup implements Service, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public BitSet getModuleIDs() {
		final BitSet moduleIDs = new BitSet();
		moduleIDs.set(1);
		moduleIDs.set(3);
		return moduleIDs;
	}

	@Override
	public int getAccessLevel() {
		return 2;
	}

	@Override
	public Set<String> getRequiredPersistenceUnits() {
		// An immutable one-element set; LookupTest expects this name to satisfy a check for
		// "scorer".
		return Collections.singleton("scorer_readonly");
	}
}
