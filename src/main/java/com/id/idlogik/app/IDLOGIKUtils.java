/*
 * Gives a socket client that sends a Task by Java serialization and copies the answer's status and
 * result items back into the caller's Task, and logs a task's fields through log4j.
 */
package com.id.idlogik.app;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

public final class IDLOGIKUtils {

	private static final Logger LOGGER = Logger.getLogger(IDLOGIKUtils.class);

	private IDLOGIKUtils() {
	}

	/**
	 * Each call opens a connection, sends the serialized task and copies status and result items
	 * from the task sent back. A null timeout waits for the answer without limit.
	 */
	public static IDLOGIKClientInterface getClient(final String host, final int port, final Integer timeoutMillis) {
		return task -> {
			try (Socket socket = new Socket(host, port)) {
				if (timeoutMillis != null) {
					socket.setSoTimeout(timeoutMillis);
				}
				final ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				out.writeObject(task);
				out.flush();
				final Task answer = (Task) new ObjectInputStream(socket.getInputStream()).readObject();
				// Only these two fields come back; the caller keeps its own service name and
				// parameter object.
				task.setStatus(answer.getStatus());
				task.setResultItems(answer.getResultItems());
			}
		};
	}

	public static void logTask(final Task task) {
		LOGGER.info("Service: " + task.getService());
		LOGGER.info("Parameter: " + task.getParameter());
		LOGGER.info("Status: " + task.getStatus());
		// Result items stay null until an answer sets them, so this check avoids a
		// NullPointerException.
		if (task.getResultItems() != null) {
			for (ResultItem item : task.getResultItems()) {
				LOGGER.info(item.getValueString());
			}
		}
	}
}
