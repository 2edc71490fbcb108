/*
 * Tracks folder navigation as a stack of FileEntry items with a parallel stack of their absolute
 * paths; push and pop always move both together, and isEmpty checks only the item stack.
 */
package com.alvotra.photowidgetad.picker;

import java.util.Stack;

class FolderHistory {
	final ThumbnailCache root;
	private Stack itemStack;
	private Stack pathStack;
	
	FolderHistory(ThumbnailCache root) {
		this.root = root;
		this.itemStack = new Stack();
		this.pathStack = new Stack();
	}
	
	public void push(FileEntry item) {
		this.pathStack.push(item.file.getAbsolutePath());
		this.itemStack.push(item);
	}
	
	public FileEntry pop() {
		this.pathStack.pop();
		FileEntry item = (FileEntry)this.itemStack.pop();
		return item;
	}
	
	
	public boolean isEmpty() {
		return this.itemStack.empty();
	}
}
