package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ClipboardTransferable;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PanelView;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.Window2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class CopyAction extends ClipboardAction {

	@Override
	public void actionPerformed(ActionEvent e) {

		// Get a list of nodes that are currently selected.
		logExecution();
		LinkedList selected = EventDispatcher.getInstance().getValues();
		
		// Make sure some objects are selected to copy.
		if (selected == null || selected.isEmpty())
			return;
			
		// Work on a copy of the selection list.
		LinkedList items = (LinkedList) selected.clone();
		
		// Process the currently selected items.
		
		// If a selected item belongs to a window, replace the window's selected children
		// with the window itself, asking for confirmation unless all of its children
		// were selected.
		Window2 window = (Window2) findParentInList(items, Window2.class);
		if (window != null) {
			boolean allChildrenFound = true;
			for (Iterator i = window.getChildren().iterator(); i.hasNext();) {
				Node child = (Node) i.next();
				if (!items.contains(child)) {
					allChildrenFound = false;
				} else
					items.remove(child);
			}
			if (allChildrenFound == false) {
				if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), 
						confirmMessage, confirmTitle, 
						JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
					return;
				}
			}
			items.addFirst(window);
		}
		
		// If a block is selected, copy its parent instead of the parent's children.
		PanelView panel = null;
		CurvePoint block = (CurvePoint) findInList(items, CurvePoint.class);
		if (block != null) {
			Node parentPanel = block.getParent();
			for (Iterator i = parentPanel.getChildren().iterator(); i.hasNext();) {
				items.remove(i.next());
			}
			items.add(parentPanel);
		} else {
			panel = (PanelView) findInList(items, PanelView.class);
		}
		if (panel != null) {
			// Remove all the children of the panel's parent from the list,
			// and replace them with the parent component.
			Node parent = panel.getParent();
			for (Iterator i = parent.getChildren().iterator(); i.hasNext();) {
				items.remove(i.next());
			}
			items.add(parent);
		}
		copyToClipboard(items);
	}

	protected void copyToClipboard(LinkedList items) {
		// Put a list of selected nodes onto the clipboard.
		LinkedList selection2 = new LinkedList();
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			Node node = (Node)iter.next();
			log.info(labels[4] + node.getNodeId() + labels[5] + node);
			if (node instanceof SlideViewlet) {
				// When copying a slide viewlet, draw its image over the image of the
				// viewlet found before it.
				SlideViewlet slide = (SlideViewlet)node;
				SlideViewlet targetViewlet = slide.findPreviousHidden();
				SlideViewlet slide2 = (SlideViewlet)slide.clone();
				
				if (!slide2.isHidden() && targetViewlet != null) {
					if (targetViewlet.getImage() != null && targetViewlet.getImage().getImage() != null) {
						BufferedImage compositeImage = null;
						BufferedImage targetImage = targetViewlet.getImage().getImage();
						compositeImage = new BufferedImage(targetViewlet.getWidth(), targetViewlet.getHeight(), BufferedImage.TYPE_INT_ARGB);
						Graphics2D g = compositeImage.createGraphics();
						g.drawImage(targetImage, 0, 0, targetViewlet.getWidth(), targetViewlet.getHeight(), null);
						if (slide2.getImage() != null && slide2.getImage().getImage() != null) {
							g.drawImage(slide2.getImage().getImage(), slide2.getPosX(), slide2.getPosY(), slide2.getWidth(), slide2.getHeight(), null);
						}
						slide2.setImage(slide2.getHostPanel().addImage(compositeImage, (slide2.getImage() != null ? slide2.getImage() : targetViewlet.getImage()).getName()));
						slide2.setBounds(targetViewlet.getBounds());
						slide2.setHidden(true);
						g.dispose();
					}
				}
				// Offset the viewlet's position by the position of its slide list.
				slide2.setPosX( slide2.getPosX() + slide2.getSlideList().getPosX());
				slide2.setPosY( slide2.getPosY() + slide2.getSlideList().getPosY());
				selection2.add(slide2);
			} else {
				selection2.add(node);
			}
		}
		selection2 = copyItems(selection2);
		ClipboardTransferable t = new ClipboardTransferable(selection2);
		getClipboard().setContents(t, t);
		
		// Update the state of the paste action.
		PasteAction.instance.updateState();
	}
	
	protected Object findInList(List items, Class clazz) {
		for (Iterator i = items.iterator(); i.hasNext();) {
			Object item = i.next();
			if (clazz.isInstance(item))
				return item;
		}
		return null;
	}
	
	protected Object findParentInList(List items, Class clazz) {
		for (Iterator i = items.iterator(); i.hasNext();) {
			Object item = i.next();
			if (item instanceof Node && ((Node)item).getParent() != null) {
				Node parent = ((Node)item).getParent();
				if (clazz.isInstance(parent))
					return parent;
			}
		}
		return null;
	}
	
	@Override
	public boolean isApplicable() {
		if (EventDispatcher.getInstance().isEmpty())
			return false;
		else
			return true;
	}
	
	protected CopyAction() {
		this(labels[2], labels[3]);
		setSmallIconFromPath(labels[1]);
		setDisabledIconFromPath(labels[0]);
	}
	
	protected CopyAction(String name, String description) {
		super(name, description);
	}
	
	private static final String[] labels = { 
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};
	
	private static final Logger log = LoggerFactory.getLogger(decode(""));
	
	public static CopyAction instance = new CopyAction();
	
	private static final String confirmTitle = QResourceManager.getInstance().getString(decode(""));
	
	private static final String confirmMessage = QResourceManager.getInstance().getString(decode(""));
	
	// Decodes an encoded label; a string shorter than two characters gets an extra mask on its first character.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x1c;
		}
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 33;
					break;
				case 2:
					mask = 10;
					break;
				case 3:
					mask = 41;
					break;
				default:
					mask = 28;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
