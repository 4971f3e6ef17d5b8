// Stand-in for the WebLogic server: the injection enricher type in the contributor's signature.
package com.oracle.pitchfork.interfaces.inject;

/** Enriches components with injections. */
public interface EnricherI {
}
