/*
 * Implementations report back by changing the passed Task in place, since call returns nothing.
 */
package com.id.idlogik.app;

/**
 * Runs a task and fills in its status and result items.
 */
public interface IDLOGIK {
	void call(Task task) throws Exception;
}
