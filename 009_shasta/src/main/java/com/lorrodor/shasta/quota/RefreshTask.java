/*
 * Defers a model refresh: running this task calls installModel on the ItemListPanel given at
 * construction.
 */
package com.lorrodor.shasta.quota;

class RefreshTask 
implements Runnable {
	// Fields
	final ItemListPanel owner;	
	
	// Constructors
	RefreshTask(ItemListPanel owner) {
		this.owner = owner;
	}
	// Methods
	public void run() {
		this.owner.installModel();
	}
}
