/*
 * Describes one edit on a document view: a selection, a rename, or a visibility and lock flag
 * change on a page. Each setter sets the kind and fills only its own fields, while the other
 * fields keep earlier or default values, so readers should check getKind before trusting any
 * getter.
 */
package com.lorrodor.shasta.statusbar;

import com.lorrodor.shasta.view.Page;

import java.awt.Point;
import java.util.EventObject;
import java.util.LinkedList;

/**
 * A selection, rename or flag change on elements of a document view
 *
 */
public class EditEvent
    extends EventObject {
  public static final int NONE = 0;
  public static final int SELECTION = 1;
  public static final int RENAME = 2;
  public static final int FLAG_CHANGE = 3;

  /**
   * Stays NONE until a setter runs; a later setter replaces the kind but leaves the fields of the
   * earlier kind in place.
   */
  private int kind = NONE;
  private Page element;
  private Point point;
  private boolean extend;
	private boolean additive;
  private LinkedList elements;
  private String oldName;
  private String newName;
	private boolean visible;
	private boolean locked;


	public EditEvent(DocumentView source) {
    super(source);
  }

  public void setSelection(LinkedList list, Point p, boolean extend, boolean addition) {
    kind = SELECTION;
    this.elements = list;
		// element is set only for a one-item list; with an empty or longer list it keeps any
		// earlier value, which is null on a fresh event.
		if (this.elements.size() == 1) {
			this.element = (Page)this.elements.getFirst();
		}
    this.point = p;
    this.extend = extend;
		this.additive = addition;
  }

  public void setRename(Page element, String old, String _new) {
    kind = RENAME;
    this.element = element;
    this.oldName = old;
    this.newName = _new;
  }

	public void setFlags(Page element, boolean visible, boolean locked) {
		kind = FLAG_CHANGE;
		this.element = element;
		this.visible = visible;
		this.locked = locked;
	}

  /**
   * The cast holds because the only constructor takes a DocumentView as the source.
   */
  public DocumentView getView() {
    return (DocumentView)getSource();
  }

  public int getKind() {
    return kind;
  }

  public Page getElement() {
    return element;
  }
  public Point getPoint() {
    return point;
  }
  public boolean isExtend() {
    return extend;
  }
  public boolean isAdditive() {
		return additive;
	}
  public LinkedList getElements() {
    return elements;
  }
  public String getOldName() {
    return oldName;
  }
  public String getNewName() {
    return newName;
  }

	public boolean isVisible() {
		return visible;
	}
	public boolean isLocked() {
		return locked;
	}

}// end class EditEvent
