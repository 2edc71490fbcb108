/*
 * Mutable holder for one intro page. It keeps title and description text, an image resource,
 * gravity and sort values, and four optional strings (URL, hint, two labels), each reached through
 * plain accessors with no checks.
 */
package com.alvotra.photowidgetad.appintro.model;

public class IntroPage {
	private CharSequence title;
	private CharSequence description;
	private int imageRes;
	/**
	 * Defaults to -1, while the other int fields default to 0.
	 */
	private int selectedIndex = -1;
	private int pageIndex;
	private int gravity;
	private int sortOrder;
	/**
	 * The four String fields start as empty strings, so their getters return "" rather than null
	 * until a setter stores another value, null included.
	 */
	private String url = "";
	private String hint = "";
	private String primaryLabel = "";
	private String secondaryLabel = "";

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	/**
	 * Converts the stored CharSequence with toString, so styled text comes back as plain
	 * characters; returns null when no title was set.
	 */
	public String getTitle() {
		return title != null ? title.toString() : null;
	}

	public void setDescription(CharSequence description) {
		this.description = description;
	}

	public String getDescription() {
		return description != null ? description.toString() : null;

	}

	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getPrimaryLabel() {
		return primaryLabel;
	}

	public void setPrimaryLabel(String primaryLabel) {
		this.primaryLabel = primaryLabel;
	}

	public String getSecondaryLabel() {
		return secondaryLabel;
	}

	public void setSecondaryLabel(String secondaryLabel) {
		this.secondaryLabel = secondaryLabel;
	}
}
