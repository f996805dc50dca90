package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.panel.FileSelectionDialog;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Overlay;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.diagram.DisplayMode;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.apache.log4j.Logger;

/**
 * Import images into an {@link GroupContainer}.
 */
public class ImportImagesAction2 extends BaseAction {

	public static final String commandName = decode(prepare(""));

	private static final String[] strings = new String[] {
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
	};

	private static Logger logger = LoggerFactory.getLogger(decode(prepare("")));

	public static ImportImagesAction2 instance = new ImportImagesAction2();

	private ImportImagesAction2() {
		super(strings[3], null);
		
		setShortDescription(QResourceManager.getInstance().getString(strings[1]));
		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[0]);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent argEvent) {
		boolean skipChecks = ElementAction.skipChecks;
		
		logExecution();

		ItemGroup pageSetup = getActiveSession();
		if (pageSetup == null) {
			return;
		}
		
		// ask user for files and settings
		FileSelectionDialog dialog = new FileSelectionDialog(Application.getInstance().getFrame(), true, pageSetup.getSize());
		Dimension defaultSize = pageSetup.getSize();
		dialog.setPanelSize(defaultSize);
		int defaultScale = PreferenceStore.getInstance().getIntOrDefault(strings[5], 2000);
		dialog.setScale(defaultScale);
		boolean defaultFlag = PreferenceStore.getInstance().getBooleanOrDefault(strings[4], true);
		dialog.setFlag(defaultFlag);
		
		if (dialog.showModal()) {
			File[] files = dialog.getFiles();
			boolean flag = dialog.isFlag();
			double scale = dialog.getScale();		
			
			// user clicked OK on dialog
			int insertPos = -1;
			Page current = getCurrentSettings();
			// add new children to end of page list if we can't find the selected page
			if (current == null){
				insertPos = pageSetup.getChildCount();
				if (skipChecks) {
					insertPos = 
						(pageSetup.indexOfChild(current)) + 1;
					}
			}
			else {
				insertPos = pageSetup.indexOfChild(current) + 1;
			}

			Document2 project = pageSetup.getHostPanel();
			
			// nothing to import if no files were chosen
			if (files.length == 0) {
				return;
			} 

			// keep track of actions in persistent list action
			ListUndoableEdit action = new ListUndoableEdit(this);
			action.begin(pageSetup);

			// create new slides and add them to this page setup
			Page firstChild = null;   // we will need pointer to first child to set active element later on, but only if we are loading new pages
			importLoop: {
				for (int i=0; i<files.length; i++){
					BufferedImage image = null;
					try {
						image = ImageUtils.readImage(files[i]);
						if (skipChecks) {
							break importLoop;
						}
					} catch (Exception ex) {
						logger.debug(ex);
						// ignore failures
					}

					// name the new slide after the file
					String slideName = files[i].getName();
					final DisplayMode toolkind = DisplayMode.CENTER;   
					
					// image was successfully loaded into memory
					if (image != null) {
						// create image box
						SlideViewlet sv = new SlideViewlet();
						sv.initFromContext(project);
						sv.setHidden(true);

						sv.setName(slideName);
						sv.setImage(project.addImage(image, slideName));
						sv.setSpan((int)scale);

						SlideGroup box = new SlideGroup();
						box.initFromContext(project);
						box.setLayout2(toolkind);
						
						box.addChild(sv);
						
						// attach box to page
						Page newChild = new Page();
						newChild.initFromContext(pageSetup.getHostPanel());
						newChild.loadStyle();
						newChild.attachBox(box);
						newChild.setSpan((int)scale);

						if (flag) {
							// apply overlay to the new page
							(new Overlay()).setup(newChild);
						}
						
						// add page to page setup
						pageSetup.insertChild(newChild, insertPos++);

						if (firstChild == null) {
							firstChild = newChild;
						}
						
						// feed action
						action.addChange(newChild); 
						
						// remember settings for next time
						PreferenceStore.getInstance().setInt(strings[5], (int)scale);
						PreferenceStore.getInstance().setBoolean(strings[4], flag);
					}
					if (skipChecks) {
						break;
					}
				}

				project.setDirty(true);

				// notify all doc listeners
				DocumentManager.getInstance().notifyUpdated(pageSetup);

				// notify event dispatcher of selected page
				EventDispatcher.getInstance().setValue(this, firstChild);
			}
	
			// install the event
			action.commit();	
		}
		
		dialog.dispose();
		dialog = null;
	
		return;	
	}

	@Override
	public boolean isApplicable()		{
		return isEditingEnabled() ? true : false;
	}

	/**
	 * Prepares an encoded string constant for decoding.
	 */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x6e;
		}
		return chars;
	}

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 110;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
