/*
 * Stand-in name for commons-logging's Log (commons-logging:commons-logging), under the short name
 * that the project's transport classes call; each method hands on to commons-logging.
 */
package org.apache.a.b;

import org.apache.commons.logging.Log;

public final class b {
    private final Log log;

    b(Log log) {
        this.log = log;
    }

    /** Debug. */
    public void a(Object message) {
        log.debug(message);
    }

    /** Information. */
    public void b(Object message) {
        log.info(message);
    }

    /** Warning. */
    public void c(Object message) {
        log.warn(message);
    }

    /** Error. */
    public void d(Object message) {
        log.error(message);
    }
}
