/*
 * Changes a document's canvas size through a modal CanvasSizeDialog and moves page content to
 * match. actionPerformed takes the current page's document and fills the dialog with its canvas
 * size, a size range and an alignment preset. On confirmation it passes the new size and preset to
 * applyResize. applyResize turns the preset into an x/y offset, moves and clamps the nodes of
 * every page and updates the canvas and viewport. It can wrap all of this in one undoable edit
 * built from paired undo and redo command lists.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.GroupComponent;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.diagram.AlignedImagePanel;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.CanvasSizeDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class ResizeAction extends BaseAction {
	
	public static ResizeAction instance;
	

// decodes the masked strings, then creates the shared instance
static {
	String[] d = new String[3];
	for(int n = 0; n < d.length; n++) {
		char[] c = "".toCharArray();
		for(int i = 0; i < c.length; i++) {
			c[i] = (char)(c[i]^keyChar(i % 5));
		}
		d[n] = new String(c).intern();
	}
	strings = d;
	instance = new ResizeAction();
}

private static final String[] strings;


	public ResizeAction() {
		super(strings[2]);
	}

	public void actionPerformed(ActionEvent e) {
		Page p = EnvironmentUtils.getCurrentPage();
		if (p == null) {
			return;
		}
		PageDocument d = (PageDocument) p.getDocument();
		if (d == null) {
			return;
		}
		final CanvasSizeDialog resizeDialog = new CanvasSizeDialog(Application.getInstance().getFrame());
		Dimension oldSize = new Dimension(d.getCanvasWidth(), d.getCanvasHeight());
		resizeDialog.showSizeLabels(oldSize);
		resizeDialog.setSizeRange(computeMaxSize(d), oldSize);
		// TOP_LEFT is the default; the title block's alignment is used instead unless it is
		// STRETCH or TILE.
		DisplayMode selectedAlignment = DisplayMode.TOP_LEFT;
		AlignedImagePanel cvd = p.getTitleBlock();
		if (cvd != null) {
			if (cvd.getAlignment() != DisplayMode.STRETCH && cvd.getAlignment() != DisplayMode.TILE) {
				selectedAlignment = cvd.getAlignment();
			}
		}
		resizeDialog.selectPreset(selectedAlignment);
		if (resizeDialog.showModal() == true) {
			Dimension newSize = resizeDialog.getChosenSize();
			DisplayMode alignment = resizeDialog.getSelectedPreset();
			// An unchanged size applies nothing; the dialog is disposed on every exit path.
			if (newSize.equals(oldSize) == true) {
				resizeDialog.dispose();
				return;
			}
			// Shrinking either dimension, e.g. 800x600 to 1000x500, asks for confirmation, and a
			// Cancel answer aborts.
			if (newSize.width < oldSize.width || newSize.height < oldSize.height) {
				String message = QResourceManager.getInstance().getFormattedString(strings[1], new Object [] {oldSize.width, oldSize.height, newSize.width, newSize.height});
				if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, QResourceManager.getInstance().getString(strings[0]), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
					resizeDialog.dispose();
					return;
				}
			}
			applyResize(d, newSize, alignment, true);
		}
		resizeDialog.dispose();
	}

	/**
	 * Resizes the document and moves the objects of its page setup
	 * tree by the given alignment. Does not let any object be moved
	 * outside the canvas.
	 * @param aDocument
	 * @param aSize
	 * @param anAlignment
	 * @param commit true if commit is needed
	 */
	public void applyResize(PageDocument aDocument, Dimension aSize, DisplayMode anAlignment, boolean commit) {
		boolean halted = SlideShowAction.halted;
		Dimension origSize = new Dimension(aDocument.getCanvasWidth(), aDocument.getCanvasHeight());
		int offsetX = 0;
		int offsetY = 0;
		// For example, going from 800x600 to 1000x500 with CENTER gives dx=200 and dy=-100, so the
		// offsets are 100 and -50; odd differences are halved with truncation toward zero.
		int dx = aSize.width - origSize.width;
		int dy = aSize.height - origSize.height;
		if(anAlignment == DisplayMode.TOP_LEFT) {
			offsetX = 0;
			offsetY = 0;
			if(halted == true) {
				Node.flag = !Node.flag;
			}
		}
		if(anAlignment == DisplayMode.TOP) {
			offsetX = dx / 2;
			offsetY = 0;
		}
		if(anAlignment == DisplayMode.TOP_RIGHT) {
			offsetX = dx;
			offsetY = 0;
		}
		if(anAlignment == DisplayMode.RIGHT) {
			offsetX = dx;
			offsetY = dy / 2;
		}
		if(anAlignment == DisplayMode.BOTTOM_RIGHT) {
			offsetX = dx;
			offsetY = dy;
		}
		if(anAlignment == DisplayMode.BOTTOM) {
			offsetX = dx / 2;
			offsetY = dy;
		}
		if(anAlignment == DisplayMode.BOTTOM_LEFT) {
			offsetX = 0;
			offsetY = dy;
		}
		if(anAlignment == DisplayMode.LEFT) {
			offsetX = 0;
			offsetY = dy / 2;
		}
		if(anAlignment == DisplayMode.CENTER) {
			offsetX = dx / 2;
			offsetY = dy / 2;
		}

		ArrayList undoCmd = new ArrayList();
		ArrayList redoCmd = new ArrayList();

		// Only the top-level children of each page are visited here; collectResizeItems decides
		// how far to recurse.
		ItemContainer pageSetup = aDocument.getPages();
		for (int p = 0; p < pageSetup.getChildCount(); p++) {
			Page page = pageSetup.getItemAt(p);
			Iterator i = page.getChildren().iterator();
			while(i.hasNext()) {
				Node n = (Node)i.next();
				collectResizeItems(n, aSize, anAlignment, offsetX, offsetY, undoCmd, redoCmd);
				if(halted == true) {
					break;
				}
			}
			if(halted == true) {
				break;
			}
		}

		Dimension origViewPort = new Dimension(aDocument.getSizing().getWidth(), aDocument.getSizing().getHeight());
		Dimension newViewPort = origSize;

		// The viewport follows the new canvas size only when it matched the old canvas size
		// exactly.
		if (origViewPort.equals(origSize) == true) {
			newViewPort = aSize;
		}

		// Undo state is captured before the setters run and redo state after them, so the two
		// commands bracket the change.
		undoCmd.add(new ResizeSlideCommand(aDocument, origSize, origViewPort));

		aDocument.setCanvasWidth(aSize.width);
		aDocument.setCanvasHeight(aSize.height);

		aDocument.getSizing().setWidth(newViewPort.width);
		aDocument.getSizing().setHeight(newViewPort.height);

		redoCmd.add(new ResizeSlideCommand(aDocument, aSize, newViewPort));

		// With commit false the document is still changed, but no change event, update notice or
		// undo edit is produced.
		if (commit == true) {
			StateBroadcaster.getInstance().fireChange(this);
			DocumentManager.getInstance().notifyUpdated(pageSetup);
			UndoableCommandEdit edit = new UndoableCommandEdit(this, aDocument, undoCmd, redoCmd);
			edit.commit();
		}
	}
	
	/**
	 * Moves one node by the offset and clamps it into the canvas, recording a MovePointCommand
	 * before and after the move. It then recurses into the children of ordinary nodes; ItemGroup
	 * and GroupComponent nodes recurse only when a GroupComponent still does not fit.
	 */
	private void collectResizeItems(Node aNode, Dimension aSize, DisplayMode anAlignment, int dX, int dY, ArrayList<UndoCommand> undoCmd, ArrayList<UndoCommand> redoCmd) {
		boolean halted = SlideShowAction.halted;
		boolean move = true;
		boolean resize = !(aNode instanceof ItemGroup) && !(aNode instanceof GroupComponent);
		if(aNode instanceof AlignedImagePanel) {
			final AlignedImagePanel cvd = (AlignedImagePanel)aNode;
			// Image panels in TILE or STRETCH mode are not moved; any other panel has its
			// alignment cleared to NONE, with the old value recorded for undo.
			if(cvd.getAlignment() == DisplayMode.TILE || cvd.getAlignment() == DisplayMode.STRETCH) {
				move = false;
			}

			if(move == true || halted == true) {
				undoCmd.add(new SetTargetCommand(cvd, cvd.getAlignment()));

				cvd.setAlignment(DisplayMode.NONE);

				redoCmd.add(new SetTargetCommand(cvd, cvd.getAlignment()));
			}
		}

		if(move == true) {
			int x1 = aNode.getX() + dX;
			int y1 = aNode.getY() + dY;
			// Clamping runs right/bottom first, then left/top: a 200-wide node at x=900 on a
			// 1000-wide canvas lands at x=800, and a non-group node wider than the canvas ends at
			// x=0.
			if(x1+aNode.getWidth() > aSize.width) {
				x1 = aSize.width - aNode.getWidth();
			}
			if(y1 + aNode.getHeight() > aSize.height) {
				y1 = aSize.height - aNode.getHeight();
			}
			if(x1 < 0) {
				x1 = 0;
			}
			if(y1 < 0) {
				y1 = 0;
			}
			// a group still too large for the canvas has its children moved instead
			boolean outside = (x1+aNode.getWidth() > aSize.width || y1 + aNode.getHeight() > aSize.height) && aNode instanceof GroupComponent;
			if(outside) {
				resize = true;
			}
			if(!outside || halted == true) {
				undoCmd.add(new MovePointCommand(aNode, aNode.getLocation()));
				aNode.setX(x1);
				aNode.setY(y1);
				redoCmd.add(new MovePointCommand(aNode, aNode.getLocation()));
			}
		}
		if(resize == true) {
			Iterator i2 = aNode.getChildren().iterator();
			while(i2.hasNext()) {
				Node n2 = (Node)i2.next();
				collectResizeItems(n2, aSize, anAlignment, dX, dY, undoCmd, redoCmd);
				if(halted == true) {
					break;
				}
			}
		}
	}
	
	public boolean isApplicable() {
		// Applicable whenever a current page exists, even one without a document; actionPerformed
		// then returns early.
		return EnvironmentUtils.getCurrentPage() != null;
	}
	
	protected Dimension computeMaxSize(PageDocument d) {
		boolean halted = SlideShowAction.halted;
		// Takes the largest width and the largest height separately over all title-block bitmaps:
		// 640x480 and 800x300 give 800x480, and with none the result stays 0x0.
		Dimension maxSize = new Dimension(0,0);
		ItemContainer h = d.getPages();
		for(int i = 0;i < h.getChildCount();i++) {
			Page p = h.getItemAt(i);
			AlignedImagePanel cv = p.getTitleBlock();
			if(cv != null) {
				BitmapSource bs = cv.getContent();
				if(bs != null) {
					Dimension imgSize = bs.getSize();
					maxSize.width = Math.max(maxSize.width, imgSize.width);
					maxSize.height = Math.max(maxSize.height, imgSize.height);
				}
			}
			if(halted == true) {
				break;
			}
		}
		return maxSize;
	}

	private static char keyChar(final int switchDig) {
		return (char)(switch (switchDig) {
	    case 0   -> 13;
	    case 1   -> 22;
	    case 2   -> 52;
	    case 3   -> 40;
	    default  -> 25;
	});
	}
}
