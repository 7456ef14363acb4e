package com.NortaNix.greeklife.util;

/**
 * One Greek life event: its name, the date text shown under it and the web page a tap opens.
 */
public class GreekEventObject {
	private String name;
	private String date;
	private String url;

	public String getDate() {
		return date;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
