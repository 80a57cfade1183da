/*
 * Declares an empty public class with no fields or methods.
 */
package com.rentebex.mail.mdm;

public class EmptyMdmMarker {
}
