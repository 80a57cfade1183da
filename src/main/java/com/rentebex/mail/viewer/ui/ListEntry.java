/*
 * One DetailViewAdapter row: the header row uses only signed, while attachment rows fill name,
 * path, size and downloaded.
 */
package com.rentebex.mail.viewer.ui;

public class ListEntry {
    ListEntry(final DetailViewAdapter adapter) {
        this.adapter = adapter;
        signed = false;
    }

    public long size;
    public boolean signed;
    public String name;
    public String path;
    public boolean downloaded;
    final DetailViewAdapter adapter;
}
