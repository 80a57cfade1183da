/*
 * Empty public class with no fields, methods or behavior.
 */
package com.rentebex.mail.engine;

public class Placeholder {
}
