package com.privomex.lsh.model;

import java.io.Serializable;

/**
 * Serializable, so instances can be passed through Intent extras or Bundles. Gson fills it from the
 * product JSON, so field names such as cntext and tittle are the JSON keys.
 */
public class list implements Serializable {

	private String cntext;
	private String tittle;
	/**
	 * pdfs and iconimgs are held as single strings, not as lists.
	 */
	private String iconimg,id,pdfs,iconimgs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getPdfs() {
		return pdfs;
	}

	public void setPdfs(String pdfs) {
		this.pdfs = pdfs;
	}
	
	public String getIconimgs() {
		return iconimgs;
	}

	public void setIconimgs(String iconimgs) {
		this.iconimgs = iconimgs;
	}

	public String getCntext() {
		return cntext;
	}

	public void setCntext(String cntext) {
		this.cntext = cntext;
	}

	public String getTittle() {
		return tittle;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public String getIconimg() {
		return iconimg;
	}

	public void setIconimg(String iconimg) {
		this.iconimg = iconimg;
	}
	
	
}
