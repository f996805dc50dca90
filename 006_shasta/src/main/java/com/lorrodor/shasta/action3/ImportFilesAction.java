/*
 * Imports image files picked in a ListDialog into the current movie container. Each file becomes
 * an AlignedImage wrapped in a new ControlFlags item. The items are inserted one after another
 * following the current selection, or appended when nothing is selected. All insertions are
 * recorded in one ZOrderCommand between begin and end. The first inserted item is selected
 * afterwards. The singleton is built in the static block, after strings25, because the constructor
 * reads that array.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.actions.CommandAction;
import com.lorrodor.shasta.actions.ZOrderCommand;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.model.AlignedImage;
import com.lorrodor.shasta.model.Alignment;
import com.lorrodor.shasta.model.ControlFlags;
import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.model.MovieContainer;
import com.lorrodor.shasta.panel.ListDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageEntry;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

public class ImportFilesAction extends CommandAction {
	/**
	 * Set once in the static initializer; the constructor is private.
	 */
	public static ImportFilesAction instance;
	
	private ImportFilesAction() {
		super(strings25[2], null);
		setTooltip(QResourceManager.getInstance().getString(strings25[0]));
		setIconResource(strings25[1]);
		setRolloverIconResource(strings25[3]);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		final boolean f = AbstractItemAction.flagged;
		logDebug();
		MovieContainer container = getResourceInfo();
		if (container == null) {
			return;
		}
		
		ListDialog dialog = new ListDialog(Application.getInstance().getMainFrame(), true);
		// The dialog is sized to the container's width and height.
		dialog.setSize2(new Dimension(container.getWidth(), container.getHeight()));
		if (!dialog.showDialog()) {
			dialog.dispose();
			dialog = null;
			return;
		}

		int insertPosition = -1;
		
		ControlFlags selection = getWorkspace();
		// No selection appends after the last viewlet; otherwise insertion starts just after the
		// selection, so a selection at index 2 with three images fills indexes 3, 4 and 5.
		insertPosition = selection == null ?
			container.getViewletCount() : container.indexOf(selection) + 1;
		if (f) {
			insertPosition = container.indexOf(selection) + 1;
		}
		
		final Document2 document = container.getDocument();

		Vector images = dialog.getItems();
		// An empty pick returns before command.begin, so no empty command is opened.
		if (images.size() == 0) {
			dialog.dispose();
			dialog = null;
			return;
		}

		ControlFlags mainViewlet = null;
		ZOrderCommand command = new ZOrderCommand(this);
		command.begin(container);
		insertion: {
			for (int index = 0; index < images.size(); index++) {
				ImageEntry entry = (ImageEntry) images.elementAt(index);
				String name = entry.getFile().getName();
			
				if (f) {
					break insertion;
				}
				
				Alignment align = null;
				// The entry's selected state picks SELECTED or UNSELECTED alignment for the image.
				if (entry.isSelected()) {
					align = Alignment.SELECTED;
				}
				else {
					align = Alignment.UNSELECTED;
				}
					
				AlignedImage image = new AlignedImage();
				image.attachTo(document);
				image.setName(name);
				image.setAlignment(align);
				// document.addImage registers the picture under the file name, and its return
				// value is what the AlignedImage holds.
				image.setImage(document.addImage(entry.getImage(), name));
			
				ControlFlags item = new ControlFlags();
				item.attachTo(container.getDocument());
				item.initDefaults();
				item.add(image);
				container.insert(item, insertPosition);
				
				// Remembers the first inserted item so the selection lands on the start of the
				// batch.
				if (mainViewlet == null) {
					mainViewlet = item;
				}
				
				command.add(item);

				// Advancing the index keeps the files in dialog order.
				insertPosition++;
			}
			
			document.setModified(true);
			DocumentManager.getInstance().updateContainer(container);
			SelectionManager.getInstance().select(this, mainViewlet);
		}
		// Sits outside the labelled block, so the command is closed even when the loop is left
		// early.
		command.end();

		dialog.dispose();
		dialog = null;
	}
	
	@Override
	public boolean isAvailable() {
		// Available whenever hasContext reports a context.
		return hasContext();
	}

	private static final String[] strings25 = {
		decodeStrings("".toCharArray()), decodeStrings("".toCharArray()),
		decodeStrings("".toCharArray()), decodeStrings("".toCharArray())
	};

	static {
		// Must follow strings25, since static initialization runs in textual order and the
		// constructor indexes that array.
		instance = new ImportFilesAction();
	}

	// Reverses the XOR obfuscation applied to the string constants.
	private static String decodeStrings(char source[]) {
		// The key cycles over five positions by index % 5 and the chars are changed in place.
		for (int index = 0; index < source.length; index++) {
			switch (index % 5) {
			case 0:
				source[index] = (char) (source[index] ^ 0x1a);
				break;
			case 1:
				source[index] = (char) (source[index] ^ 0x16);
				break;
			case 2:
				source[index] = (char) (source[index] ^ 0x45);
				break;
			case 3:
				source[index] = (char) (source[index] ^ 0x3f);
				break;
			default:
				source[index] = (char) (source[index] ^ 0x66);
				break;
			}
		}
		return new String(source).intern();
	}
}
