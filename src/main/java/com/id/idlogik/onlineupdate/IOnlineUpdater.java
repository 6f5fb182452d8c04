/*
 * Contract for an updater that runs from command-line arguments and names its log file.
 */
package com.id.idlogik.onlineupdate;

public interface IOnlineUpdater {
	public int execute(String[] args);
	public String getLogFileName();
}
