/*
 * Event carrying two items beside its source, a ContentPane it starts from and a CaptionNode it
 * goes to. Both are set once in the constructor and are only read afterwards.
 */
package com.lorrodor.shasta.editor;

import java.util.EventObject;

public final class ItemChangeEvent extends EventObject {

	private com.lorrodor.shasta.view.ContentPane fromItem;
	
	private com.lorrodor.shasta.view.CaptionNode toItem;
	
	public ItemChangeEvent(Object source, com.lorrodor.shasta.view.ContentPane fromItem, com.lorrodor.shasta.view.CaptionNode toItem) {
		super(source);
		this.fromItem = fromItem;
		this.toItem = toItem;
	}
	
	public com.lorrodor.shasta.view.ContentPane getFromItem() {
		
		return this.fromItem;
	}
	
	public com.lorrodor.shasta.view.CaptionNode getToItem() {
		
		return this.toItem;
	}
}
