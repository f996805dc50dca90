/*
 * Flips the fixed flag of the selected CurvePoint inside one edit group. It then notifies
 * DocumentManager about the point's owning MotionPath and signals SelectionManager that the
 * selection state changed. Only interior points qualify: isApplicable rejects the first and last
 * points of the path. isSelectedByDefault mirrors isFixed for the menu and tool check boxes.
 */
package com.lorrodor.shasta.action4;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.ui2.ToolbarButton;

public class TogglePageAction extends BaseAction {

	// Singleton
	private TogglePageAction() {
		super(strings[0]);
		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[1]);
	}
	public static TogglePageAction instance;

	/**
	 * @see javax.swing.AbstractAction#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Applicability is checked again here, so an end point is never changed even if the call
		// arrives while the action is disabled.
		CurvePoint page = currentPage();
		if (page == null) {
			return;
		}
		if (!isApplicable()) {
			return;
		}
         
		beginEdit();
		// The owning path, not the point, is reported as updated.
		page.setFixed(!page.isFixed());
		MotionPath line = page.getOwner();
		DocumentManager.getInstance().notifyUpdated(line);
		SelectionManager.getInstance().notifyChange(this);

		endEdit();
	}

	/**
	 * @see com.lorrodor.shasta.action.BaseAction#createCheckBox()
	 */
    @Override
    public ToolbarButton createToolItem() {
		return createSelectableItem();
	}

	/**
	 * @see com.lorrodor.shasta.action.BaseAction#createMenuItem()
	 */
	@Override
	public JMenuItem createMenuItem() {
		return createCheckBoxMenuItem();
	}

	/**
	 * @see com.lorrodor.shasta.action.BaseAction#isApplicable()
	 */
	@Override
	public boolean isApplicable() {
		// Example: on a path A, B, C only B is applicable, since A and C are end points; a
		// one-point path rejects its only point. The point's owner must be non-null.
		CurvePoint page = currentPage();
		if (page != null) {
			MotionPath path = page.getOwner();
			if (page != path.getFirst()) {
				return page != path.getLast();
			}
		}
		return false;
	}

	/**
	 * Mirrors the fixed flag so the check boxes show the point's state; returns false when no
	 * point is selected.
	 */
	@Override
	public boolean isSelectedByDefault() {
		CurvePoint page = currentPage();
		if (page != null) {
			return page.isFixed();
		}
		return false;
	}

	/**
	 * Returns the selection only when it is a CurvePoint; instanceof also makes a null selection
	 * return null.
	 */
	private CurvePoint currentPage() {
		Object value = SelectionManager.getInstance().getSelection();
		if (value instanceof CurvePoint) {
			return (CurvePoint)value;
		} else {
			return null;
		}
	}

  /**
   * Fills slots 0, 1, 2 in order, then creates the instance, whose private constructor reads all
   * three.
   */
  private final static String[] strings = new String[3];static {int keyIndex = 0;String prefix = "";int index = -1;
          while (true) {char[] chars = prefix.toCharArray();for (int i = 0; i < chars.length; i++) {int key;
          switch (i % 5) {case 0: key = 0x76; break;case 1: key = 0x14; break;case 2: key = 0x71; break;case 3: key = 0x5E; break;default: key = 0x50; break;}
          chars[i] = (char)(chars[i] ^ key);}String val = new String(chars).intern();switch (index) {default:
          strings[keyIndex] = val;keyIndex = 1;prefix="";index = 0;continue;case 0:strings[keyIndex] = val;keyIndex = 2;
          prefix = "";index = 1;continue;case 1:strings[keyIndex] = val;break;}
          break;}
          instance = new TogglePageAction();}

}
