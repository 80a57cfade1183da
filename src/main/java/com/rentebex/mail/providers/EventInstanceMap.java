package com.rentebex.mail.providers;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instance rows being built by an expansion, listed by event key.
 */
class EventInstanceMap extends HashMap<String, List<ContentValues>>
{
	/**
	 * The key's list is created on first use. Equal rows are all kept, in call order.
	 */
	void add(String key, ContentValues values)
	{
		List<ContentValues> list = get(key);
		if (list == null)
		{
			list = new ArrayList<ContentValues>();
			put(key, list);
		}
		list.add(values);
	}
}
