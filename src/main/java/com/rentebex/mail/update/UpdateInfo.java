/*
 * Holds one parsed update-check response and answers whether it succeeded and whether its version
 * is newer than a given integer version code. isOk requires resCode "OK", HTTP status 200 and no
 * error code, while isVersionBelow compares after removing dots from the version string.
 */
package com.rentebex.mail.update;

import java.math.BigDecimal;

/**
 * Result of an update check.
 */
public class UpdateInfo {

    final UpdateChecker checker;

    /**
     * New version's digits
     */
    public String version;

    public String imageUrl;

    /**
     * Latest updated time
     */
    public String updatedAt;

    /**
     * Response code ("OK")
     */
    public String resCode;

    /**
     * Response message
     */
    public String resMesg;

    /**
     * Error code, 0:no error
     */
    public int errorCode;

    /**
     * Last HTTP status
     */
    public int httpStatus;


    public UpdateInfo(UpdateChecker checker) {
        this.checker = checker;
        // reset leaves httpStatus at its initial 0, so isOk stays false until the status is set to
        // 200.
        reset();
    }

    /**
     * Clear all fields except the HTTP status to default values
     */
    public void reset() {
        version = null;
        imageUrl = null;
        updatedAt = null;
        resCode = null;
        resMesg = null;
        errorCode = 0;
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    public boolean isOk() {
        if (resCode == null) {
            return false;
        }
        if (!"OK".equals(resCode)) {
            return false;
        }
        if (httpStatus != 200) {
            return false;
        }
        return (errorCode == 0);
    }

    /**
     * Return a String representation of the update information.
     */
    @Override
    public String toString() {
        return String.format("version[%s], image_url[%s], code[%s]",
                version, imageUrl, resCode);
    }

    /**
     * True when versionCode is lower than the server version read as a number, e.g. "1.2.3"
     * becomes 123, so code 120 gives true and 123 gives false; a null or non-numeric version gives
     * false.
     */
    public boolean isVersionBelow(long versionCode){
        if (version == null) {
            return false;
        }
        try {
            BigDecimal version0 = new BigDecimal(versionCode);
            BigDecimal version1 = new BigDecimal(stripDots(version));
            if(version0.longValue() < version1.longValue()){
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    public String stripDots(String version) {
        String ret = version;
        if (ret != null) {
            // Removes every dot, so "1.10" and "11.0" both become 110 and compare equal.
            ret = ret.replace(".", "");
        }
        return ret;
    }
}
