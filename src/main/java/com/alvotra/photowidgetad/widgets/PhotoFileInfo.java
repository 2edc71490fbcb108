/*
 * Holds one photo's source path, date and orientation for the owning factory, plus a flattened
 * name and width, height and recompress fields that start at -1, -1 and true.
 */
package com.alvotra.photowidgetad.widgets;

class PhotoFileInfo {
	
	final PhotoFrameStackFactory owner;
	String originName = "";
	String name = "";
	String date = null;
	int orientation = -1;
	int width = -1;
	int height = -1;
	boolean recompress = true;
	
	PhotoFileInfo(PhotoFrameStackFactory owner, String originName, String date, int orientation) {
		this.owner = owner;
		this.originName = originName;
		this.date = date;
		this.orientation = orientation;
		try {
			// Replacing each '/' with '_' flattens the path into a single file-name component; a
			// null originName throws, the exception is swallowed, and name stays empty.
			name = originName.replace('/', '_');
		} catch (Exception e) {}
	}
	
	@Override
	public String toString() {
		return "originName: " + originName
				+ " name: " + name
				+ " date: " + date
				+ " orientation: " + orientation
				+ " width: " + width
				+ " height: " + height
				+ " recompress: " + recompress;
	}
}
