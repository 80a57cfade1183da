/*
 * Stand-in name for commons-logging's LogFactory (commons-logging:commons-logging), under the
 * short name that the project's transport classes call; it hands on to commons-logging.
 */
package org.apache.a.b;

import org.apache.commons.logging.LogFactory;

public final class a {

    private a() {
    }

    /** The log for a class. */
    public static b a(Class<?> owner) {
        return new b(LogFactory.getLog(owner));
    }
}
