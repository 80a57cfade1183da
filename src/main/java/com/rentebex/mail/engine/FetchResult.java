/*
 * Mutable holder for fetched items, a status, a message and a count; only the first three have
 * getters.
 */
package com.rentebex.mail.engine;

import java.util.ArrayList;

public class FetchResult {
	public ArrayList items = new ArrayList();
	public int status = 0;
	public String message = null;
	public int count = 0;
	
	public int getStatus(){
		return status;
	}
	
	public String getMessage(){
		return message;
	}
	
	public ArrayList getItems(){
		return items;
	}
}
