/*
 * Tree node for a cascading menu: each node holds a name and an optional list of child nodes of
 * the same type, so menus of any depth nest through childData.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

public class CascadeMenuDate {
	private String name;
	private List<CascadeMenuDate> childData;

	public CascadeMenuDate() {
	}

	public CascadeMenuDate(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<CascadeMenuDate> getChildData() {
		return childData;
	}

	public void setChildData(List<CascadeMenuDate> childData) {
		this.childData = childData;
	}

	public void setName(String name) {
		this.name = name;
	}

}
