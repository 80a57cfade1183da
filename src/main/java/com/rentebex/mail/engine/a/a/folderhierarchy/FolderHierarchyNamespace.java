/*
 * Supplies the shared folder hierarchy namespace constant that each implementing element class
 * returns from getNamespace.
 */
package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.Namespace;

interface FolderHierarchyNamespace {

   public static final Namespace namespace = Namespace.FOLDER_HIERARCHY;
}
