/*
 * Builds a capture panel whose body is a GalleryPanel of resolutions, wrapped in an
 * ErrorDialogTask with a title and icon from QResourceManager. The gallery exists only after the
 * superclass asks for content through buildContent, and isAutoSize and getResolutions both read
 * from it afterwards. The presenter is an ExportAction bound to this panel. Every key string is
 * produced at class initialization by the two private helpers at the end, which XOR each character
 * with a short repeating key.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.ui.menu.PageAction;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A capture panel where a set of multiple resolutions can be selected
 */public class CustomResolutionPanel extends AbstractCapturePanel {
	public static final String id = xorDecode(xorPrepare(""));
	private static final String[] resourceKeys = new String[] {
		xorDecode(xorPrepare("")),
		xorDecode(xorPrepare("")),
		xorDecode(xorPrepare("")),
		xorDecode(xorPrepare("")),
		xorDecode(xorPrepare("")),
		xorDecode(xorPrepare("")),
	};
	/**
	 * Stays null until buildContent runs, so isAutoSize and getResolutions must not be called
	 * before the content is built.
	 */
	private GalleryPanel resolutionsModel;
	/**
	 * Looked up once during class initialization, so QResourceManager has to be usable when this
	 * class is first loaded.
	 */
	private static final String title5 = QResourceManager.getInstance().getString(xorDecode(xorPrepare("")));	
	
	/**
	 * Constructor for CustomResolutionPanel
	 */
	public CustomResolutionPanel() {
		// Initialize the super class using the appropriate attributes (i.e. icon, name, ...)
		super(
				CustomResolutionPanel.id,
				QResourceManager.getInstance().getImage(CustomResolutionPanel.resourceKeys[1]),
				QResourceManager.getInstance().getString(CustomResolutionPanel.resourceKeys[4]),
				QResourceManager.getInstance().getString(CustomResolutionPanel.resourceKeys[2]),
				QResourceManager.getInstance().getString(CustomResolutionPanel.resourceKeys[3]),
				false, 
				true);
	}

	@Override
	public boolean isAutoSize() {
		// Auto size needs both the superclass setting and at least one gallery item; when the
		// superclass says no, the gallery is never consulted.
		if (!super.isAutoSize()) {
			return false;
		}
		return this.resolutionsModel.hasItems();
	}

	public Vector getResolutions() {
		return this.resolutionsModel.getItems();
	}

	@Override
	protected JPanel buildContent(TwoButtonDialog dialog, int flags) {
		this.resolutionsModel = new GalleryPanel(dialog, false);
		ImageIcon icon = QResourceManager.getInstance().getImage(CustomResolutionPanel.resourceKeys[5]);
		return new ErrorDialogTask(CustomResolutionPanel.title5, icon, this.resolutionsModel);
	}

	@Override
	public PageAction createPresenter() {
		return new ExportAction(this);
	}

	@Override
	public String toString() {
		// Returns the decoded key itself, not a string resolved through QResourceManager.
		return CustomResolutionPanel.resourceKeys[0];
	}


	private static char[] xorPrepare(String assign) {
		char[] delta = assign.toCharArray();
		int sigma = delta.length;
		// Only a one-character input is changed here; together with the first xorDecode key of 45,
		// its net XOR is 9 ^ 45 = 36.
		if(sigma != 1) {
			return delta;
		}
		delta[0] = (char)(delta[0] ^ 9);
		return delta;
	}
	
	private static String xorDecode(char[] assign) {
		char[] delta = assign;
		int sigma = delta.length;
		// Each character is XORed in place with a key picked by its index mod 5, so index 7 uses 7
		// % 5 = 2 and key 31; the result is interned.
		for(int lambda = 0; sigma > lambda; lambda++) {
			char target = delta[lambda];
			int choice = 0;
			switch(lambda % 5) {
			case 0:
				choice = 45;
				break;
			case 1:
				choice = 6;
				break;
			case 2:
				choice = 31;
				break;
			case 3:
				choice = 111;
				break;
			case 4:
				choice = 9;
				break;
			}
			char compiler = (char)choice;
			char assassin = (char)(target ^ compiler);
			delta[lambda] = assassin;
		}
		return new String(delta).intern();
	}
}
