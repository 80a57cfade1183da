/*
 * Lazily creates one shared ContactAccessor by reflection, choosing the class by the platform SDK
 * level: below 5 it loads GoogleOldContactAccessor, otherwise GoogleNewContactAccessor. Subclasses
 * answer isAvailable for a context, an account name and contact details.
 */
package com.rentebex.mail.ui.contacts;

import android.content.Context;

public abstract class ContactAccessor {

    private static ContactAccessor instance;

    public static ContactAccessor getInstance() {
        if (instance == null) {
            int apiVersion = 0;
            try {
                 // If the SDK string fails to parse, apiVersion stays 0 and the below-5 class is
                 // chosen.
                 apiVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
            } catch (Exception e) {}
            String className = apiVersion < 5 ?
                    "com.rentebex.mail.ui.contacts.GoogleOldContactAccessor" :
                    "com.rentebex.mail.ui.contacts.GoogleNewContactAccessor";
            try {
                instance = Class.forName(className).asSubclass(ContactAccessor.class).newInstance();
            } catch (Exception e) {
                // A class that cannot be loaded or created leaves instance null, so the next call
                // tries again.
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public abstract boolean isAvailable(Context ctx, String targetAccountName, ContactDetails detailsForUpdate);

}
