package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Tasks property namespace marker interface.
 * Default namespace: Tasks
 *
 */
interface TaskProperty {
    /**
     * Namespace returned by getNamespace() in every task property class.
     */
    public static final Namespace TASKS_CATEGORY = Namespace.TASKS;
}
