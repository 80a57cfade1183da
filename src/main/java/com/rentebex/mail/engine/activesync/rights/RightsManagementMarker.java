package com.rentebex.mail.engine.activesync.rights;

import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Marker for elements of the RightsManagement namespace.
 */
interface RightsManagementMarker {
    /**
     * Shared namespace returned by getNamespace() in every rights class.
     */
    public static final Namespace RIGHTS_MANAGEMENT_CATEGORY = Namespace.RIGHTS_MANAGEMENT;
}
