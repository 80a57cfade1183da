/*
 * Message-less checked exception SmimeCertManager throws when a certificate cannot be read.
 */
package com.rentebex.mail.smime;

public class CertificateNotFoundException extends Exception {
}
