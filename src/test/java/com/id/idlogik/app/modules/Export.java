/*
 * Fixture service extending AbstractService: no module bits, access level 5, and null rather than
 * empty persistence units.
 */
package com.id.idlogik.app.modules;

import com.id.idlogik.app.AbstractService;

import java.util.BitSet;
import java.util.Set;

public class Export extends AbstractService {
	@Override
	public BitSet getModuleIDs() {
		return new BitSet();
	}

	@Override
	public int getAccessLevel() {
		return 5;
	}

	@Override
	public Set<String> getRequiredPersistenceUnits() {
		return null;
	}
}
