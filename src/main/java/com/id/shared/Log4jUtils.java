/*
 * Sets up log4j; a second call adds another console appender, doubling every line.
 */
package com.id.shared;

import org.apache.log4j.BasicConfigurator;

public final class Log4jUtils {

	private Log4jUtils() {
	}

	/**
	 * Sends all log output to the console.
	 */
	public static void configure() {
		BasicConfigurator.configure();
	}
}
