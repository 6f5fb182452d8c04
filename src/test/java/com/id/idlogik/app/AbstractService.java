/*
 * Shares the "scorer" unit name with subclasses and implements no Service method itself.
 */
package com.id.idlogik.app;

/**
 * Base of the fixture services, as the server's own services have one.
 */
public abstract class AbstractService implements Service {
	protected static final String ENTITY_MANAGER_SCORER = "scorer";
}
