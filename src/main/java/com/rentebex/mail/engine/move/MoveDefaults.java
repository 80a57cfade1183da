package com.rentebex.mail.engine.move;

import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * A common part to AS Move.
 * 
 * @exclude
 */
interface MoveDefaults {
    //===============================================
    // Constants
    //===============================================
    /** The namespace for the Move documents */
    public static final Namespace MOVE_SOURCE = Namespace.MOVE;
}
