/*
 * Sets the overlay box contents and layout mode of the current page, or of all active pages,
 * through a picker dialog. actionPerformed builds a preview group with buildSelection and shows it
 * in the dialog. With several active pages, buildSelection combines findTargetViewlet and
 * findTargetPosition, and the user must confirm the change. The action then calls arrange or
 * applyPosition. Both take a PageState of each page before and after the change and post the pairs
 * as one ReplaceListEdit. The static block must fill strings before it builds instance, because
 * the constructor reads that array.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.ImagePickerDialog;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.diagram.DisplayMode;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

public class ArrangeAction extends BaseAction {

	public static ArrangeAction instance;

	private static final String title;
	private static final String promptText;
	private static final String noImageMessage;
	private static final String imageMessageFormat;
	private static final String positionMessageFormat;

	/**
	 * Created on first use in actionPerformed and reused on later runs.
	 */
	private ImagePickerDialog arranger;

	private static final String[] strings;
	
	static {
		// Action name and icon resources, followed by the localized dialog texts
		String[] values = new String[3];
		for (int i = 0; i < values.length; i++) {
			values[i] = xorDecode(toXorChars(""));
		}
		strings = values;
		instance = new ArrangeAction();

		title                 = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		promptText            = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		noImageMessage        = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		imageMessageFormat    = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		positionMessageFormat = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	}

 	protected ArrangeAction() {
		super(strings[0]);
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[2]);
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		logExecution();

		if (arranger == null) {
			arranger = new ImagePickerDialog(QViewletBuilderApp.getInstance().getFrame());
		}

		SlideGroup selection = buildSelection();
		// Captured before the dialog opens so the prompt can tell whether the chosen mode differs;
		// null when the active pages do not share one mode.
		DisplayMode currentPosition = findTargetPosition();

		arranger.showImage(selection, canArrangeViewlets(), canArrangePosition());
		// Nothing changes unless showModal returns true.
		if (arranger.showModal()) {
			// Checked again after the modal dialog closes; with no current page the method stops
			// before any edit.
			if (getCurrentSettings() == null) {
				return;
			}

			// With several pages selected, ask for confirmation before changing all of them
			if (EventDispatcher.getInstance().hasMultipleActive()) {
				BufferedImage srcImage = arranger.getImage();
				String path = arranger.getPath();
				DisplayMode position = arranger.getSelection();

				// When the dialog is ready, the prompt names the image path, plus the mode if it
				// is not NONE and differs from the current one; with no image it shows the
				// no-image text instead. When the dialog is not ready, the prompt lists only a
				// mode that is not NONE.
				String promptMessage = promptText + "\n";
				if (arranger.isReady()) {
					if (srcImage != null) {
						promptMessage += "\n" + MessageFormat.format(imageMessageFormat, path);
						if (position != DisplayMode.NONE && position != currentPosition) {
							promptMessage += "\n" + MessageFormat.format(positionMessageFormat, position.getName());
						}
					}
					else {
						promptMessage += "\n" + noImageMessage;
					}
				}
				else {
					if (position != DisplayMode.NONE) {
						promptMessage += "\n" + MessageFormat.format(positionMessageFormat, position.getName());
					}
				}

 				int result = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
					promptMessage, title, JOptionPane.YES_NO_OPTION);
				// Only NO_OPTION stops here; YES_OPTION and JOptionPane.CLOSED_OPTION both go on
				// to the change.
				if (result == JOptionPane.NO_OPTION) {
					return;
				}
			}

			// With a single page, or with a ready dialog, the box contents and mode are replaced;
			// otherwise only the layout mode of each selected page changes.
			if (!EventDispatcher.getInstance().hasMultipleActive() || arranger.isReady()) {
				arrange(arranger.getItems(), arranger.getSelection());
				return;
			}

			applyPosition(arranger.getSelection());
		}
	}

	/**
	 * Takes the first child of the current page's overlay box, or returns null if there is no box
	 * or it is empty. With several active pages, the result is kept only if each selected page
	 * whose box has children has an equal image in its first child. Pages without a box, or with
	 * an empty box, are skipped and do not clear the result.
	 */
	protected SlideViewlet findTargetViewlet() {
		SlideViewlet target = null;
		Page slide =getCurrentSettings();
		if (slide != null) {
			SlideGroup group = slide.getOverlayBox();
			if (group != null) {
				if (group.getChildren().size() > 0) {
					// Assumes the first child is a SlideViewlet; a child of any other type throws
					// ClassCastException.
					target = (SlideViewlet) group.getChildren().get(0);
				}
			}

			// The viewlet is shared only if every selected page shows the same image
			if (EventDispatcher.getInstance().hasMultipleActive() && target != null) {
				CachedImage targetImage = target.getImage();
				if (targetImage != null) {
					for (Object obj : EventDispatcher.getInstance().getValues()) {
						if (obj instanceof Page) {
							SlideGroup og = ((Page) obj).getOverlayBox();
							if (og != null && og.getChildren().size() > 0) {
								SlideViewlet vl = (SlideViewlet) og.getChildren().get(0);
								if (!targetImage.equals(vl.getImage())) {
									target = null;
									break;
								}
							}
						}
					}
				}
			}
		}

		return target;
	}

	/**
	 * Returns the layout mode of the current page's box, or null if there is no box. With several
	 * active pages it also returns null when any selected page's box has a different mode, so
	 * modes A, A, B give null. Pages without a box are skipped.
	 */
	protected DisplayMode findTargetPosition() {
		DisplayMode result = null;
		Page slide = getCurrentSettings();
		if (slide != null) {
			SlideGroup group = slide.getOverlayBox();
			if (group != null) {
				result = group.getLayout2();
			}

			if (EventDispatcher.getInstance().hasMultipleActive() && result != null) {
				for (Object obj : EventDispatcher.getInstance().getValues()) {
					if (obj instanceof Page) {
						SlideGroup og = ((Page) obj).getOverlayBox();
						if (og != null) {
							if (!result.equals(og.getLayout2())) {
								result = null;
								break;
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * With one active page, the page's own overlay box is returned as it is. With several, a new
	 * group gets a clone of the shared viewlet and the shared mode, each only if one was found.
	 * Returns null when there is no current page.
	 */
	protected SlideGroup buildSelection() {
		SlideGroup group = null;
		Page slide = getCurrentSettings();
		if (slide != null) {
			group = slide.getOverlayBox();

			if (EventDispatcher.getInstance().hasMultipleActive()) {
				group = new SlideGroup();

				SlideViewlet selectedVl = findTargetViewlet();
				if (selectedVl != null) {
					// The clone gives the preview group its own copy instead of the page's
					// viewlet.
					group.addItem((SlideViewlet) selectedVl.clone());
				}

				DisplayMode position = findTargetPosition();
				if (position != null) {
					group.setLayout2(position);
				}
			}
		}

		return group;
	}

	/**
	 * True only with several active pages that do not share one viewlet, and only if at least one
	 * selected page has an overlay box.
	 */
	protected boolean canArrangeViewlets() {
		if (!EventDispatcher.getInstance().hasMultipleActive()) {
			return false;
		}

		if (findTargetViewlet() != null) {
			return false;
		}

		for (Object obj : EventDispatcher.getInstance().getValues()) {
			if (obj instanceof Page && ((Page) obj).getOverlayBox() != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same rule as canArrangeViewlets, applied to the shared layout mode.
	 */
	protected boolean canArrangePosition() {
		if (!EventDispatcher.getInstance().hasMultipleActive()) {
			return false;
		}

		if (findTargetPosition() != null) {
			return false;
		}

		for (Object obj : EventDispatcher.getInstance().getValues()) {
			if (obj instanceof Page && ((Page) obj).getOverlayBox() != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * An empty group removes each page's overlay box. Otherwise each page gets a copy of its box,
	 * or a new box set up from its host panel, with the group's items appended. The mode is set on
	 * that box only when position is not NONE.
	 */
	protected void arrange(List group, DisplayMode position) {
		LinkedList<PageState> s0 = new LinkedList<PageState>();
		LinkedList<PageState> s1 = new LinkedList<PageState>();

		boolean emptyItemBox = group.size() == 0;
		boolean arrangePos = emptyItemBox || position != DisplayMode.NONE;

		boolean cloneItems = EventDispatcher.getInstance().hasMultipleActive();
		List selections = EventDispatcher.getInstance().getValues();
		// If the selection holds anything but pages, it is reset to the current page and read
		// again before the loop.
		if (!allAreViewlets(selections)) {
			EventDispatcher.getInstance().setValue(this, getCurrentSettings());
			selections = EventDispatcher.getInstance().getValues();
		}

		SlideGroup newItemGroup;
		for (Object obj : selections) {
			if (obj instanceof Page) {
				Page slide = (Page) obj;

				// Snapshot taken before the change; it pairs with the one added after the change
				// in the ReplaceListEdit.
				s0.add(new PageState(slide));
				SlideGroup group1 = slide.getOverlayBox();
				if (group1 == null) {
					newItemGroup = new SlideGroup();
					newItemGroup.initFromContext((DocumentItem) slide.getHostPanel());
				}
				else {
					// A clone is changed and attached, so the old box object is left unmodified.
					newItemGroup = (SlideGroup) group1.clone();
				}

				if (emptyItemBox) {
					slide.removeChild(slide.getOverlayBox());
				}
				else {
					if (cloneItems) {
						// Each page gets clones set up for its own host panel. Because group is
						// reassigned, the next page clones the clones made for the previous page.
						group = cloneForOwner(group, slide.getHostPanel());
					}
					newItemGroup.addAll(group);

					if (arrangePos) {
						newItemGroup.setLayout2(position);
					}

					slide.attachBox(newItemGroup);
				}
				s1.add(new PageState(slide));
				DocumentManager.getInstance().notifyUpdated(slide);
			}
		}

		ReplaceListEdit edit = new ReplaceListEdit(this, s0, s1);
		edit.postEdit();
	}

	/**
	 * Clones each node and runs initFromContext with the target panel; the input list is not
	 * changed and order is kept.
	 */
	protected List<Node> cloneForOwner(List<Node> items, Document2 newSlide) {
		List<Node> result = new LinkedList<Node>();
		for (Node item : items) {
			Node it = (Node) item.clone();
			it.initFromContext((DocumentItem) newSlide);

			result.add(it);
		}
		return result;
	}

	/**
	 * Changes only the layout mode: each selected page with a box gets a clone of it carrying the
	 * new mode. Pages without a box are still snapshotted and notified, but stay unchanged.
	 */
	protected void applyPosition(DisplayMode position) {
		LinkedList<PageState> s0 = new LinkedList<PageState>();
		LinkedList<PageState> s1 = new LinkedList<PageState>();

		List selections = EventDispatcher.getInstance().getValues();
		for (Object obj : selections) {
			if (obj instanceof Page) {
				Page slide = (Page) obj;

				s0.add(new PageState(slide));
				if (slide.getOverlayBox() != null) {
					SlideGroup newItemGroup = (SlideGroup) slide.getOverlayBox().clone();
					newItemGroup.setLayout2(position);

					slide.attachBox(newItemGroup);
				}
				s1.add(new PageState(slide));
				DocumentManager.getInstance().notifyUpdated(slide);
			}
		}

		ReplaceListEdit edit = new ReplaceListEdit(this, s0, s1);
		edit.postEdit();
	}

	/**
	 * True when each element is a Page, and also true for an empty collection.
	 */
	protected boolean allAreViewlets(Collection group) {
		for (Object obj : group) {
			if (!(obj instanceof Page)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean isApplicable() {
		// Needs editing enabled and a current page.
		return isEditingEnabled() && getCurrentSettings() != null;
	}



	// Restores an encoded string by XOR with a repeating five-value key
	private static String xorDecode(char[] chars) {
		// The key cycles by index mod 5, so index 6 uses the same constant as index 1; the result
		// is interned.
		char [] str = chars;
		char [] decodedstr = new char[str.length];
		for ( int i = 0; i < str.length; i++) {
			switch (i%5) {
			case 0:decodedstr[i] = (char) (str[i]^'0');
				break;
			case 1:decodedstr[i] = (char) (str[i]^22);
				break;
			case 2:decodedstr[i] = (char) (str[i]^'d');
				break;
			case 3:decodedstr[i] = (char) (str[i]^3);
			break;
			case 4:decodedstr[i] = (char) (str[i]^45);
			break;
		}

	}  return new String(decodedstr).intern();
}
/**
 * A one-character input is XORed with 45 before decoding; longer inputs pass through unchanged.
 */
private static char [] toXorChars ( String original) {
	char [] tmp = original.toCharArray();
	if (tmp.length == 1) {
		tmp[0] = (char) (tmp[0]^45);
	}
	return tmp;
}


}
