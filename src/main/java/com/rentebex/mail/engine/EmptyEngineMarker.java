/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.rentebex.mail.engine;

class EmptyEngineMarker {

}
