/*
 * Holds a single URL string with a plain getter and setter.
 */
package com.oblarex.utils;

public class EntryGame {
	
	private String urlinfo;

	public String getUrlinfo() {
		return urlinfo;
	}

	public void setUrlinfo(String urlinfo) {
		this.urlinfo = urlinfo;
	}

	

}
