/*
 * Fixture service implementing Service directly with access level 0; valueOf of the long 1 sets
 * only bit 0.
 */
package com.id.idlogik.app.modules;

import com.id.idlogik.app.Service;

import java.util.BitSet;
import java.util.Set;

public class List implements Service {
	@Override
	public BitSet getModuleIDs() {
		return BitSet.valueOf(new long[] {1L});
	}

	@Override
	public int getAccessLevel() {
		return 0;
	}

	@Override
	public Set<String> getRequiredPersistenceUnits() {
		return null;
	}
}
