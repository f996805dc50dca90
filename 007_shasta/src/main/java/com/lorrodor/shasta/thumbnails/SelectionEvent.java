package com.lorrodor.shasta.thumbnails;

import com.lorrodor.shasta.view.PageView;

import java.awt.Point;
import java.util.EventObject;
import java.util.LinkedList;

/**
 * What changed in a {@link BackupLocator}: the selected pages, the name of a
 * page, or the flags of a page.
 */
public final class SelectionEvent extends EventObject {

	public static final int NONE = 0;
	public static final int SELECTION = 1;
	public static final int RENAME = 2;
	public static final int FLAGS = 3;

	private int kind = NONE;
	private PageView page;
	private LinkedList selection;
	private Point location;
	private boolean activate;
	private boolean shiftDown;
	private String oldName;
	private String newName;
	private boolean oldFlag;
	private boolean newFlag;

	public SelectionEvent(BackupLocator source) {
		super(source);
	}

	public void setListSelection(LinkedList selection, Point location, boolean activate, boolean shiftDown) {
		this.kind = SELECTION;
		this.selection = selection;
		if (selection.size() == 1) {
			this.page = (PageView) selection.getFirst();
		}
		this.location = location;
		this.activate = activate;
		this.shiftDown = shiftDown;
	}

	public void setRenameInfo(PageView page, String oldName, String newName) {
		this.kind = RENAME;
		this.page = page;
		this.oldName = oldName;
		this.newName = newName;
	}

	public void setFlags(PageView page, boolean oldFlag, boolean newFlag) {
		this.kind = FLAGS;
		this.page = page;
		this.oldFlag = oldFlag;
		this.newFlag = newFlag;
	}

	public BackupLocator getLocator() {
		return (BackupLocator) getSource();
	}

	public int getKind() {
		return kind;
	}

	public PageView getPage() {
		return page;
	}

	public LinkedList getSelection() {
		return selection;
	}

	public Point getLocation() {
		return location;
	}

	public boolean isActivate() {
		return activate;
	}

	public boolean isShiftDown() {
		return shiftDown;
	}

	public String getOldName() {
		return oldName;
	}

	public String getNewName() {
		return newName;
	}

	public boolean getOldFlag() {
		return oldFlag;
	}

	public boolean getNewFlag() {
		return newFlag;
	}
}
