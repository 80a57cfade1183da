/*
 * Holds four strings describing an item, with alias falling back to title when null; of these,
 * only tag can be read back.
 */
package com.rentebex.mail.providers.helper;

public class Descriptor
{
    private String alias;
    private String title;
    private String value;
    private String tag;

    public Descriptor(String title, String alias, String value, String tag)
    {
        this.title = title;
        this.alias = (alias != null ? alias : title);
        this.value = value;
        this.tag = tag;
    }

    public String getTag()
    {
        return this.tag;
    }
}
