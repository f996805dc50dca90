package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.util.ActiveViews;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.database.ImagePickerDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.ImageAsset;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document2.AlignedImage;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.StateButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

//
// Inserts an image into the current page
//
public class ImageInsertAction extends BaseAction {
	
	//
	//  Static
	//
	
	public static ImageInsertAction instance;
	
	// Strings
	private static String[] strings;
	
	static {
		String[] a = new String[3];
		a[0] = "".intern(); 
		a[1] = "".intern(); 	
		a[2] = "".intern(); 	
		strings = a;
		
		// create singleton
		instance = new ImageInsertAction();
	}
		
	//
	//  Member variables
	//
	
	protected Point dialogLocation;
	
	//
	//  Constructor 
	//

	protected ImageInsertAction() {
		super(strings[2], null);
		
		// set label and help text
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[0]);
	}
	
	//
	//  Execute action 
	//
	
	public void actionPerformed(ActionEvent event) {
		int flag = LoggerFactory.stopFlag;
		
		// create image dialog with the current image
		ImagePickerDialog imageDialog = new ImagePickerDialog(Application.getInstance().getFrame());
		populate(imageDialog);
		imageDialog.setMaxSize(currentSize());
		
		// try and position below drop down button first
		if (dialogLocation == null) {
			
			// location based on the event source
			if (event.getSource() instanceof StateButton) {
				StateButton source = (StateButton)event.getSource();
				
				// location of button
				Point location = source.getLocation();
				Dimension size = source.getSize();
				
				// convert to screen location
				SwingUtilities.convertPointToScreen(location, source.getParent());
	
				// set dialog location just below the drop down button
				imageDialog.setLocation(location.x, location.y + size.height);
				if (flag != 0) imageDialog.setLocation(dialogLocation);
			}
		}
		
		// otherwise place it at the set location
		else imageDialog.setLocation(dialogLocation);
		
		// show dialog window
		if (imageDialog.showModal()) {
			
			// create new node if image chosen
			if (imageDialog.isImageChosen()) {
				
				// insert image node 
				insertImage(imageDialog.getImage(), imageDialog.getFileName(), imageDialog.getSelectedType());
				if (flag != 0) applySize(imageDialog.getSelectedType());
			}
			
			// otherwise modify image node
			else {
								
				// apply new size itself
				applySize(imageDialog.getSelectedType());
			}
		}
		
		// dispose of dialog and store location
		imageDialog.dispose();
		dialogLocation = imageDialog.getLocation();
	}
	
	//
	//  Current Image/Size 
	//
	
	protected AlignedImage currentItem() {
		Page scene = ActiveViews.getActiveView();
		if (scene != null) return scene.getAlignedImage();
		return null;
	}
	
	protected void populate(ImagePickerDialog imageDialog) {
		imageDialog.populate(currentItem());
	}
	
	protected Dimension currentSize() {
		Page scene = ActiveViews.getActiveView();
		if (scene != null) return new Dimension(scene.getWidth(), scene.getHeight());
		return null;
	}
	
	//
	//  Insert Image 
	//
	
	protected void insertImage(BufferedImage image, String fileName, int size) {
		int flag = LoggerFactory.stopFlag;
		
		// get scene node (valid image must be selected)
		Page scene = ActiveViews.getActiveView();
		if (scene == null) return;
		beginEdit();
		
		// if image is null then we remove it
		if (image == null) {
			
			// removing takes place with clear image
			scene.clearAlignedImage();
			if (flag == 0) {
				DocumentManager.getInstance().notifyUpdated(scene);
				endEdit();
				return;
			}
		}

		// get document that stores the image
		PageDocument document = scene.getDocument();
		ImageAsset imageAsset = document.addImage(image, fileName);		
		
		// create aligned image
		AlignedImage aConstImage = new AlignedImage();
		aConstImage.setDocument((DocumentItem)document);
	    aConstImage.setName(fileName);
		aConstImage.setAlignment(size);
		aConstImage.setImageSource(imageAsset);
	    
		// replace existing image
		scene.setAlignedImage(aConstImage);
		DocumentManager.getInstance().notifyUpdated(scene);
		endEdit();
	}
	
	//
	//  Apply Size
	//
	
	protected void applySize(int size) {
		Page scene = ActiveViews.getActiveView();
		if (scene == null) return;
		
		// get image item
		AlignedImage aConstImage = currentItem();
		if (aConstImage != null) aConstImage.setAlignment(size);
		
		// update document
		DocumentManager.getInstance().notifyUpdated(scene);
	}
	
	//
	//  Query 
	//

	@Override
	public boolean isVisible() {
		return ActiveViews.getActiveView() != null && !ValueStore.getInstance().hasMultiple();
	}					
}
