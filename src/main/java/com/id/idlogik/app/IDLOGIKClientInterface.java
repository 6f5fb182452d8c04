package com.id.idlogik.app;

/**
 * An IDLOGIK that hands its tasks to a remote server.
 */
public interface IDLOGIKClientInterface extends IDLOGIK {
}
