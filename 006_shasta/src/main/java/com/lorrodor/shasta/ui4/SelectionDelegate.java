/*
 * Forwards every list selection change, including those still adjusting, to the owning Flags
 * object's showSelectedDetail.
 */
package com.lorrodor.shasta.ui4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionDelegate implements ListSelectionListener
{
    SelectionDelegate(Flags owner) { this.owner = owner; }
	public void valueChanged(ListSelectionEvent _event) {
	    owner.showSelectedDetail();
	}
	final Flags owner;
}
