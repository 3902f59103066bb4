/*
 * Serializable record of one promoted app: numeric id, display name and package name. IOUtils
 * lists this class among the types it allows to be read back from a saved file.
 */
package com.melvevel.appdiy.system.pojo;

import java.io.Serializable;

/**
 * 推广应用
 * 
 */
public class GGApp implements Serializable {
	/**
	 * A fixed version number keeps saved files readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String packagename;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
}
