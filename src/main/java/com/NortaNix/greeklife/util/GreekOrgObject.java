package com.NortaNix.greeklife.util;

/**
 * One Greek organization from the GreekOrganizations table: name, council, description, web site
 * and whether it is a fraternity (otherwise a sorority).
 */
public class GreekOrgObject {
	private int id;
	private String name;
	private String council;
	private String description;
	private String url;
	private boolean fraternity;

	public String getCouncil() {
		return council;
	}

	public String getDescription() {
		return description;
	}

	public boolean getFraternity() {
		return fraternity;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public void setCouncil(String council) {
		this.council = council;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFraternity(boolean fraternity) {
		this.fraternity = fraternity;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
