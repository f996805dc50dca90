/*
 * Inserts one picture file onto the current page. actionPerformed shows a file chooser that is
 * made on first use and then reused, and passes the chosen file and the page centre to
 * insertImage. insertImage can first shrink an oversized image into a temporary directory, then
 * registers it with the host document. It then sizes an ImageViewlet, centres it on the given
 * point, adds it to the page, can move it in front of the first drawing area and selects it, all
 * inside an undoable edit. Two boolean system properties, read with true as the fallback, switch
 * the shrink step and the reorder step.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.fileinfo.ArchiveFileChooser;
import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.PreviewMode;
import com.lorrodor.shasta.view.PageGroup;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.apache.log4j.Logger;

public final class InsertPictureAction extends BaseAction {

	private static final Logger log;
	public static InsertPictureAction INSTANCE;
	/**
	 * Created on the first invocation and kept for later ones.
	 */
	private PersistentFileChooser fileChooser;
	
	/**
	 * Resource keys, paths and property names, looked up by index below, so their order matters.
	 */
	private static final String[] strings = {
		    xorToString(toCharArrayXor("")),
		    xorToString(toCharArrayXor("")),
		    xorToString(toCharArrayXor("")),
		    xorToString(toCharArrayXor("")),
		    xorToString(toCharArrayXor("")),
		    xorToString(toCharArrayXor("")),
		    xorToString(toCharArrayXor("")),
		    xorToString(toCharArrayXor("")),
		    xorToString(toCharArrayXor("")),
		    xorToString(toCharArrayXor("")),
		    xorToString(toCharArrayXor(""))
		};

	static {
		// Static initializers run in textual order, so strings is filled before this constructor
		// reads it.
		log = LoggerFactory.getLogger(xorToString(toCharArrayXor("")));
		INSTANCE = new InsertPictureAction();
	}

	protected InsertPictureAction() {
		super(strings[6], strings[4]);

		QResourceManager p = QResourceManager.getInstance();
		String s = p.getString(strings[5]);
		// Tooltip: the resource text, then strings[2], then the accelerator description.
		setShortDescription(s + strings[2] + StringUtils2.describeKeyStroke(getAccelerator()));

		setSmallIconFromPath(strings[3]);
		setDisabledIconFromPath(strings[1]);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		logExecution();

		if (!isEnabled()) {
			return;
		}

		Page translation = getCurrentSettings();
		if (translation == null) {
			return;
		}

		if (fileChooser == null) {
			fileChooser = createFileChooser();
		}

		// Rescans the folder so that files added since the last use appear in the chooser.
		fileChooser.getUI().rescanCurrentDirectory(fileChooser);

		int r = fileChooser.showOpenDialog(Application.getInstance().getFrame());
		if (r != PersistentFileChooser.APPROVE_OPTION) {
			return;
		}

		// The page centre is the drop point; an 800x600 page gives (400, 300).
		Point location = new Point(translation.getWidth() / 2,
				translation.getHeight() / 2);
		insertImage(fileChooser.getSelectedFile(), location);
	}

	/**
	 * Can also be called directly with a pen position; it does nothing when there is no current
	 * page.
	 */
	public void insertImage(File pictureFile, Point penPosition) {
		Page pageNode = getCurrentSettings();
		if (pageNode == null) {
			return;
		}

		ItemGroup session = pageNode.getParentDocument();
		Document2 document = session.getHostPanel();

		// create the image node.
		CachedImage dummyChild;
		dummyChild = new CachedImage();
		dummyChild.setFile(pictureFile);

		// Si está habilitado, reducir la imagen al tamaño del grupo cuando
		// lo excede y guardarla en un directorio temporal.
		File tempDirectory = null;
		// When enabled and the image is wider or taller than the session, the image is scaled to
		// fit and saved under its own name in a fresh temporary directory, and the node is pointed
		// at that copy.
		boolean off = QSystemUtilities.getPropertyAsBoolean(strings[7], true);
		if (off) {
			BufferedImage img = dummyChild.getImage();
			if (img.getWidth() > session.getWidth()
					|| img.getHeight() > session.getHeight()) {
				BufferedImage photo = ImageUtils.scaleToFit(img, 
						session.getWidth(), session.getHeight());
				dummyChild.setImage(photo);
				File temp = FileUtils.getTempDirectory();
				tempDirectory = FileUtils.createUniqueDirectory(temp, strings[10]);
				File theFile = new File(tempDirectory, dummyChild.getName());

				try {
					dummyChild.setFile(theFile);
					// A save failure is logged and rethrown as an unchecked WrappedException
					// before beginEdit runs.
					dummyChild.save(null);
				} catch (Exception ex) {
					log.error(strings[8], ex);
					throw new WrappedException(ex);
				}
			}
		}
		
		// begin undoable edit.
		beginEdit();

		// The object returned by addItem replaces the local reference, so the widget uses the
		// instance the document holds.
		Object child = document.addItem(dummyChild);
		dummyChild = (CachedImage) child;

		// create the picture widget.
		Dimension pictureSize = dummyChild.getSize();
		// The widget size is fitted to the document when either dimension exceeds it.
		if (pictureSize.getWidth() > document.getWidth()
				|| pictureSize.getHeight() > document.getHeight()) {
			pictureSize = GeometryUtils.scaleToFit(pictureSize, new Dimension(
					document.getWidth(), document.getHeight()));
		}

		ImageViewlet pane = new ImageViewlet();
		pane.setHost((DocumentItem) document);
		pane.setImage(dummyChild);

		pane.setWidth(pictureSize.width);
		pane.setHeight(pictureSize.height);
		// The top-left corner is offset by half the size so the centre falls on the pen; pen (400,
		// 300) with a 200x100 widget gives (300, 250).
		pane.setPosX(penPosition.x - pane.getWidth() / 2);
		pane.setPosY(penPosition.y - pane.getHeight() / 2);

		// add it to the page node.
		pageNode.addChild(pane);
		
		// Si está habilitado, colocar la imagen delante de la primera
		// zona de dibujo (PageGroup o PreviewMode).
		boolean backg = QSystemUtilities.getPropertyAsBoolean(strings[9], true);
		if (backg) {
			// A PageGroup is preferred and PreviewMode is the fallback; if neither exists, the
			// widget keeps the place addChild gave it.
			Node gna = pageNode.findChild(PageGroup.class);
			if (gna == null) {
				gna = pageNode.findChild(PreviewMode.class);
			}
			if (gna != null) {
				pageNode.moveBefore(pane, gna);
			}
		}
		
		DocumentManager.getInstance().notifyUpdated(pageNode);

		// select the picture.
		SelectionManager.getInstance().select(this, pane);

		endEdit();

		// delete temporary files
		if (tempDirectory != null) {
			// The temporary copy is deleted only after the edit has closed, and only when the
			// shrink step made one.
			FileUtils.deleteRecursively(tempDirectory);
		}
	}

	/**
	 * Create a file chooser dialog for this action.
	 * 
	 * @return returns a file chooser dialog.
	 */
	public PersistentFileChooser createFileChooser() {
		String title = QResourceManager.getInstance().getString(strings[0]);
		PersistentFileChooser fileChooser = ArchiveFileChooser.create(title);
		return fileChooser;
	}

	@Override
	public boolean isApplicable() {
		return isEditingEnabled() && getCurrentSettings() != null;
	}
	
	/**
	 * Same scheme as in AbstractZoneAction, with its own constants.
	 */
	private static char[] toCharArrayXor(String o) {
        char[] ca = o.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x5c;
        }
        return ca;
    }

    private static String xorToString(char[] ca) {
        for (int i = 0, xorMask, l = ca.length; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    xorMask = 74;
                    break;
                case 1:
                    xorMask = 87;
                    break;
                case 2:
                    xorMask = 2;
                    break;
                case 3:
                    xorMask = 30;
                    break;
                default:
                    xorMask = 92;
                    break;
            }
            ca[i] ^= xorMask;
        }
        return new String(ca).intern();
    }

}
