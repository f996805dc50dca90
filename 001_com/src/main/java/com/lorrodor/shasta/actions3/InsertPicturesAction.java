/*
 * Turns a batch of pictures chosen in an ItemListDialog into new pages, one per picture, inserted
 * after the current page or at the end of the session. Each picture is rotated as its
 * RotatableImage asks and registered with the host document. It is then wrapped in a SlideViewlet
 * inside a SlideGroup, whose display mode depends on mirroring and size, and attached to a fresh
 * Page. All inserted pages are recorded in one ListUndoableEdit begun on the session, and the
 * first is selected at the end. AbstractZoneAction.mode changes several branches.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui5.ItemListDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.RotatableImage;
import com.lorrodor.shasta.util.Rotation;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public final class InsertPicturesAction extends BaseAction {

	/**
	 * Not final; assigned in the static block below.
	 */
	private static Logger log;

	public static InsertPicturesAction INSTANCE;

	private static final String[] strings = {
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor(""))
    };

    static {
        log = LoggerFactory.getLogger(xorToString(toCharArrayXor("")));
        INSTANCE = new InsertPicturesAction();
    }

	private InsertPicturesAction() {

		super(strings[3], null);

		QResourceManager p = QResourceManager.getInstance();
		setShortDescription(p.getString(strings[1]));

		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[2]);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Read once so the whole batch follows one setting.
		int gna = AbstractZoneAction.mode;

		logExecution();

		ItemGroup session = getActiveSession();
		if (session == null) {
			return;
		}

		// The dialog is sized to the session's dimensions.
		Dimension size = new Dimension(session.getWidth(),
				session.getHeight());
		ItemListDialog dialog = new ItemListDialog(Application.getInstance().getFrame(), true);
		dialog.applySize(size);

		boolean confirmed = dialog.showModal();
		if (confirmed) {
			// determine where to insert the children.
			int insertPosition = -1;

			// Pages start just after the current page, for example at index 3 when the page is at
			// 2; with no current page and mode 0, they go after the last child.
			Page ref = getCurrentSettings();
			if (ref == null) {
				insertPosition = session.getChildCount();

				if (gna != 0) {
					insertPosition = session.indexOfChild((Node) ref) + 1;
				}
			} else {
				insertPosition = session.indexOfChild((Node) ref) + 1;
			}

			Document2 document = session.getHostPanel();

			ArrayList children = dialog.getItems();
			// An empty selection returns before the undoable edit begins.
			if (children.size() == 0) {
				return;
			}
			ListUndoableEdit undoable = new ListUndoableEdit(this);
			undoable.begin(session);

			// insert the image items.
			Page firstAction = null;
			File tempDirectory = null;
			Iterator iterator = children.iterator();
			// Each pass handles one picture and continues while mode is 0; once the iterator is
			// empty, the finishing steps run and the loop breaks. With a nonzero mode the loop
			// breaks right after the first CachedImage is made, skipping the finishing steps.
			while (true) {
				if (iterator.hasNext()) {
					RotatableImage child = (RotatableImage) iterator.next();

					CachedImage picture = new CachedImage();
					picture.setFile(child.getFile());  // De RotatableImage
					
					if (gna != 0)
						break;
					
					// ROTATE_90 is one right turn, ROTATE_180 two right turns and ROTATE_240 one
					// left turn; with mode 0 the labelled block stops after the matching case.
					if (child.getRotation() != Rotation.ROTATE_0) {
						BufferedImage pic = picture.getImage();
						rotate: {
							if (child.getRotation() == Rotation.ROTATE_90){
								pic = ImageUtils.rotateRight(pic);
								if (gna == 0)
									break rotate;
							}
							if (child.getRotation() == Rotation.ROTATE_180){
								pic = ImageUtils.rotateRight(pic);
								pic = ImageUtils.rotateRight(pic);
								if (gna == 0)
									break rotate;
							}
							
							if (child.getRotation() == Rotation.ROTATE_240){
								pic = ImageUtils.rotateLeft(pic);
							}
						}
						// The rotated image replaces the picture's image and is then opened
						// against a file of the same name in a fresh temporary directory.
						picture.setImage(pic);

						File temp = FileUtils.getTempDirectory();
						tempDirectory = FileUtils.createUniqueDirectory(temp, this.strings[5]);
						File f = new File(tempDirectory, picture.getFile().getName());

						try {
							picture.open(f);
						} catch (Exception ex) {
							// The failure is logged and rethrown unchecked after the undoable edit
							// has begun.
							log.error(strings[4], ex);
							throw new WrappedException(ex);
						}
					}

					// create the item instance.
					String name = child.getFile().getName();
					// Mirrored pictures use STRETCH and others CENTER; a picture larger than the
					// document is switched to STRETCH below.
					DisplayMode alignment = child.isMirrored() ? DisplayMode.STRETCH : DisplayMode.CENTER;

					// The returned instance replaces the local picture, so the widget uses the one
					// the document holds.
					Object chason = document.addItem(picture);
					picture = (CachedImage) chason;

					// delete temporary files
					if (tempDirectory != null) {
						// The temporary directory is removed once the document has taken the
						// picture.
						FileUtils.deleteRecursively(tempDirectory);
					}

					Dimension pictureSize = picture.getSize();
					if (pictureSize.getWidth() > document.getWidth()
							|| pictureSize.getHeight() > document.getHeight()) {
						// use aligned left if image exceeds page area.
						alignment = DisplayMode.STRETCH;
					}

					SlideViewlet element = new SlideViewlet();
					element.setHost((DocumentItem) document);
					element.setVisible(true);
					element.setName(name);
					element.setImage(picture);

					SlideGroup item = new SlideGroup();
					item.setHost((DocumentItem) document);
					item.setLayout2(alignment);
					item.addItem(element);

					// Each picture gets its own page, with the session's host and style and the
					// group attached as its box.
					Page pageNode = new Page();
					pageNode.setHost(session.getHost());
					pageNode.loadStyle();
					pageNode.attachBox(item);

					// The post-increment keeps the chosen order: starting at 3, three pictures
					// land at 3, 4 and 5.
					session.insertChild(pageNode, insertPosition++);

					// The first page is remembered so that it can be selected at the end.
					if (firstAction == null) {
						firstAction = pageNode;
					}

					undoable.addChange(pageNode);
					if (gna == 0)
						continue;
				}

				// After the last picture, the document is marked loaded, the session is notified
				// and the first new page is selected.
				document.setLoaded(true);
				DocumentManager.getInstance().notifyUpdated(session);
				SelectionManager.getInstance().select(this, firstAction);
				break;
			}
			// Commits the pages collected by addChange as one undoable step.
			undoable.commit();
		}
		dialog.dispose();
	}

	@Override
	public boolean isApplicable() {
		// Needs only editing to be enabled, not a current page.
		return isEditingEnabled();
	}
	
	/**
	 * Same scheme as in AbstractZoneAction, with its own constants.
	 */
	private static char[] toCharArrayXor(String o) {
        char[] ca = o.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x71;
        }
        return ca;
    }

    private static String xorToString(char[] ca) {
        for (int i = 0, xorMask, l = ca.length; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    xorMask = 80;
                    break;
                case 1:
                    xorMask = 45;
                    break;
                case 2:
                    xorMask = 80;
                    break;
                case 3:
                    xorMask = 77;
                    break;
                default:
                    xorMask = 113;
                    break;
            }
            ca[i] ^= xorMask;
        }
        return new String(ca).intern();
    }

}
