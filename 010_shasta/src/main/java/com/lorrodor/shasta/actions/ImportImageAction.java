/*
 * Lets the user choose an image file and places it on the first selected page as a new
 * GroupViewlet sized to the image and centred on a point, all inside one edit. actionPerformed
 * finds the page, builds the file chooser on first use and then passes the chosen file and the
 * page's centre to insertImage, which direct callers can also use with any position. One shared
 * instance is built when the class loads.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.GroupViewlet;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.filechooser.PreviewFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

public class ImportImageAction extends BaseAction {
	public static ImportImageAction instance ;
	/**
	 * Used only to report image files that fail to load in insertImage.
	 */
	static private final Logger log = LogConfig.getLogger(decodeString(decodeChars(""))) ;
	/**
	 * Stays null until the first run of actionPerformed; later runs reuse the same chooser.
	 */
	private PreferredFileChooser fileChooser ;
	protected ImportImageAction() {
		super(strings[2],strings[1]) ;
		// The short description joins a localized string, a separator and the text of the
		// accelerator key stroke.
		setShortDescription(QResourceManager.getInstance().getString(strings[4])
			+strings[5]+StringUtils2.describeKeyStroke(getAccelerator())) ;
		setSmallIconFromPath(strings[3]) ;
		setDisabledIconFromPath(strings[0]) ;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution() ;
		// Direct calls to a disabled action do nothing.
		if (!isEnabled())
			return ;
		Page page = SelectionResolver.getFirstPage() ;
		if (page==null)
			return ;
		if (fileChooser==null)
			fileChooser=createFileChooser() ;
		int result=fileChooser.showOpenDialog(Application.getInstance().getFrame()) ;
		if (result!=JFileChooser.APPROVE_OPTION)
			return ;
		File file = fileChooser.getSelectedFile() ;
		// Example: an 800 by 600 page gives the centre point (400, 300).
		insertImage(file, new Point(page.getWidth()/2, page.getHeight()/2)) ;
	}
	
	/**
	 * Does nothing when no page is selected.
	 */
	public void insertImage(File file, Point position) {
		Page page = SelectionResolver.getFirstPage() ;
		if (page==null)
			return ;
		
		String extension = FileUtils.getFileExtension(file) ;
		PageDocument document = (PageDocument) page.getOwnerGroup().getDocument() ;
		
		BufferedImage image = null ;
		try {
			// Any exception, such as a missing file or a failed decode, is logged and ends the
			// call before beginEdit, so a failed read opens no edit and changes nothing.
			image = ImageUtils.readImage(new FileInputStream(file.getAbsolutePath()), extension) ;
		} catch (Exception e) {
			log.error(strings[7], e) ;
			return ;
		}
		
		beginEdit() ;
		
		// The document stores the image under the file's name, and the returned reference supplies
		// the size used for the viewlet.
		CachedImage imageRef = document.addImage(image, file.getName()) ;
		
		Dimension dimension = imageRef.getSize() ;
		GroupViewlet viewlet = new GroupViewlet() ;
		viewlet.attachTo((DocumentItem) document) ;
		viewlet.setTarget(imageRef) ;
		viewlet.setWidth(dimension.width) ;
		viewlet.setHeight(dimension.height) ;
		// Center the image on the requested position
		viewlet.setX(position.x-viewlet.getWidth()/2) ;
		viewlet.setY(position.y-viewlet.getHeight()/2) ;
		
		page.addChild(viewlet) ;
		
		DocumentController.getInstance().notifyChangedWith(page) ;
		
		SelectionManager.getInstance().select(this, viewlet);
		
		endEdit() ;
	}
	
	public PreferredFileChooser createFileChooser() {
		String title = QResourceManager.getInstance().getString(strings[6]) ;
		return new PreviewFileChooser(title) ;
	}
	
	@Override
	public boolean isApplicable() {
		return isEditingEnabled() && getCurrentSettings()!=null ;
	}
	
	private static final String[] strings={
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	};
	
	static {
		// This must run after the strings array is filled, because the constructor reads it and
		// static initializers run in textual order.
		instance = new ImportImageAction() ;
	}
	
		/**
		 * A one-character text gets an extra XOR with 0x3d before decodeString; longer text passes
		 * through unchanged.
		 */
		private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3d;
			}
		return chars;
		}

		// Reverses the XOR masking of the string constants
		private static String decodeString(char[] chars) {
		// Each character is XORed with one of five values chosen by its index mod 5; for example,
		// index 7 gives 7 % 5 = 2, so it uses 0x25. Interning makes equal results share one String
		// instance.
		int i, length;
		for (i = 0, length = chars.length; length > i; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				c ^= 0x37;
				break;
			case 1:
				c ^= 0x12;
				break;
			case 2:
				c ^= 0x25;
				break;
			case 3:
				c ^= 0x36;
				break;
			default:
				c ^= 0x3d;
			}
			chars[i] = c;
			}
		return new String(chars).intern();
		}
}
