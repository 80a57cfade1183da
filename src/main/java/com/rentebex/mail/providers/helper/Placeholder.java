/*
 * Declares an empty package-private class that has only a no-argument constructor.
 */
package com.rentebex.mail.providers.helper;

class Placeholder {
    Placeholder() {
    }
}
