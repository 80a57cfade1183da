/*
 * Declares a checked exception type with no fields or methods.
 */
package com.rentebex.mail.engine;

public class EngineException2 extends Exception {
}
