/*
 * Serializable data holder with getters and setters only, so a news item can travel whole as a
 * Serializable extra in an Intent or Bundle.
 */
package com.rallerex.module.entity;

import java.io.Serializable;

/**
 * One news item: id, title, picture path (relative to the news server) and summary.
 */
public class InformationItemInfo implements Serializable {
	/**
	 * A fixed version id keeps stored or passed copies readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String itemid;
	private String title;
	private String imgurl;
	private String describe;

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
