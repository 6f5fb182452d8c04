/*
 * Describes a service through module ID bits, an access level and required persistence unit names.
 */
package com.id.idlogik.app;

import java.util.BitSet;
import java.util.Set;

/**
 * A service of the server. The implementations are found among the compiled classes of the
 * caller.
 */
public interface Service {
	BitSet getModuleIDs();

	int getAccessLevel();

	Set<String> getRequiredPersistenceUnits();
}
