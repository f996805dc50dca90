/*
 * Copies the items picked in a PageRangePanel into a chosen directory. beforeAction gathers the
 * selection. exportToFile has the user pick a directory, offers to create it when it does not
 * exist, and queues a FileCopyTask behind a modal progress dialog, reporting the task's error
 * afterwards. Whether the action applies depends on SoundFile items in the active view, and the
 * chooser filters on SoundFormat's extensions. Static initializers build the label strings, the
 * shared instance and two resource-backed titles.
 */
package com.lorrodor.shasta.action2;
import com.lorrodor.shasta.actions.FileCopyTask;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.sound.SoundFormat;
import com.lorrodor.shasta.ui3.PageRangePanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportFilteredAction extends BaseAction {
	public static ExportFilteredAction instance;
	
	private static final String progressTitle;
	private static final String chooserTitle;
	
	private ExportFilteredAction() {
		// Reads strings[0], so it is called only after the first static initializer has assigned
		// strings.
		super(strings[0]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		if (!isApplicable())
			return;
		beforeAction();
	}

	@Override
	public void beforeAction() {
		Document2 document = getActiveView();
		ItemGroup pageList = document.getItems3();
		
		PageRangePanel panel = new PageRangePanel(
				Application.getInstance().getFrame());
		panel.setSource(pageList);
		
		Page current = getCurrentSettings();
		// Preselects the current page's index, or -1 when there is none.
		panel.setSelectedIndex(current != null ? pageList.indexOfChild(current) : -1);
		
	    // Cancelling disposes the panel without saving preferences or exporting.
	    if (!panel.showModal()) {
	        panel.dispose(); 
	        return;
	    }
		panel.savePreferences();
		
	    // The selection is read before dispose, so the export step never touches the panel.
	    List selection = panel.getSelectedItems();
		panel.dispose();
	    panel = null;
	    exportToFile(selection);
	}

	@Override
	public boolean isApplicable() {
		// The flag is read once. While it is zero, any SoundFile anywhere in the items makes the
		// action applicable. Otherwise the first item alone decides: items [text, sound] give true
		// with the flag at zero and false with it set.
		int flag = LoggerFactory.stopFlag;
		if (getActiveDocument() == null)
			return false;
		Document2 document = getActiveView();
		if (document == null)
			return false;
		// A null or empty collection of items gives false.
		Collection nodes = document.getItems().values();
		if (nodes == null)
			return false;
		for (Iterator i = nodes.iterator(); i.hasNext(); ) {
			DocumentItem node = (DocumentItem) i.next();
			boolean isSound = node instanceof SoundFile;
			if (flag != 0)
				return isSound;
			if (isSound)
				return true;
		}
		return false;
	}

	private void exportToFile(List exportPageList) {
		DirectoryChooser chooser = createFileChooser();	
		if (chooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
	        return;
	    File file = chooser.getSelectedFile();
        // A null selection ends the export quietly.
        if (file == null)
            return;

        // For a missing directory, the message is formatted with its absolute path. Only a Yes
        // answer leads to mkdirs, which also creates missing parent directories.
        if (!file.exists()) {
            String s = QResourceManager.getInstance().getFormattedString(strings[1], file.getAbsolutePath());
            int confirm = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), s, 
            		QResourceManager.getInstance().getString(strings[2]), JOptionPane.YES_NO_OPTION);
            if (confirm != JOptionPane.YES_OPTION)
            	return;
            file.mkdirs();
            // With the stop flag set, the method stops after creating the directory and never
            // queues the copy.
            if (LoggerFactory.stopFlag != 0)
            	return;
        }
                
		String directoryPath = file.getAbsolutePath();
		FileCopyTask exportTask = new FileCopyTask(directoryPath, exportPageList);
	    // As in the other export actions, the task is queued before the blocking showModal, so it
	    // runs while the progress dialog is open.
	    SwingUtilities.invokeLater(new SaveTask(this, exportTask));
         
        ProgressDialog progressDialog = new ProgressDialog(
        		Application.getInstance().getFrame(), progressTitle);
        progressDialog.showModal();
        if (exportTask.getError() != null) {
        	ExceptionReporter.getInstance().report(exportTask.getError());
        }

	}

	private DirectoryChooser createFileChooser() {
		// Adds each SoundFormat extension to one filter. With the stop flag set, the chooser is
		// returned after the first extension, before the filter is installed. Otherwise the
		// accept-all filter is turned off and the previous filters are reset, leaving the sound
		// filter as the only choice.
		int flag = LoggerFactory.stopFlag;
		DirectoryChooser chooser = new DirectoryChooser(chooserTitle);		
		ExtensionFileFilter fileFilter = new ExtensionFileFilter(chooser.getFileView());
		String[] extensions = SoundFormat.instance.getExtensions();
		for (String extension : extensions) {
			fileFilter.addExtension(extension);
			if (flag != 0)
				return chooser;
		}
		fileFilter.setDescription(SoundFormat.instance.getKey());
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.resetChoosableFileFilters();
		chooser.addChoosableFileFilter(fileFilter);
	    return chooser;
	}

	private static final String[] strings;
	static {
		// Three passes. State -1 fills decoded[0], state 0 fills decoded[1], and state 1 fills
		// decoded[2], then publishes the array and creates the instance. The masks are 57, 38, 17,
		// 64 and 27, with an extra 27 for one-character input.
		String[] decoded = new String[3];
		int fieldIndex = 0;
		String inputString = "";
		int state = -1;
		while(true)
		{
			char[] chars = inputString.toCharArray();
			if (chars.length == 1)
			{
				chars[0] = (char) (chars[0] ^ 27);
			}
			int max = chars.length;
			char c;
			for (int i = 0; max > i; i++)
			{

				switch(i % 5)
				{
				case 0:
					c = 57;
					break;
				case 1:
					c = 38;
					break;
				case 2:
					c = 17;
					break;
				case 3:
					c = 64;
					break;
				default:
					c = 27;
				}
                chars[i] = (char) (chars[i] ^ c);
				max = chars.length;
			}
			String s = new String(chars).intern();
			switch(state)
			{
				case 0:
					decoded[fieldIndex] = s;
					fieldIndex = 2;
					inputString = "";
					state = 1;
					continue;
				case 1:
					break;
				default:
					decoded[fieldIndex] = s;
					fieldIndex = 1;
					inputString = "";
					state = 0;
					continue;
			}
			decoded[fieldIndex] = s;
			strings = decoded;
			instance = new ExportFilteredAction();
			break;
		}
	}
	static {
		QResourceManager resourceManager = QResourceManager.getInstance();		

		// Two passes: the first result goes to titles[0] (progressTitle) and the second to
		// titles[1] (chooserTitle), both looked up through QResourceManager.
		String[] titles = new String[2];
		String inputString = "";
		int state = -1;
		while(true)
		{
			char[] chars = inputString.toCharArray();
			if (chars.length == 1)
			{
				chars[0] = (char) (chars[0] ^ 27);
			}
			int max = chars.length;
			char c;
			for (int i = 0; max > i; i++)
			{

				switch(i % 5)
				{
				case 0:
					c = 57;
					break;
				case 1:
					c = 38;
					break;
				case 2:
					c = 17;
					break;
				case 3:
					c = 64;
					break;
				default:
					c = 27;
				}
                chars[i] = (char) (chars[i] ^ c);
				max = chars.length;
			}
			String s = new String(chars).intern();
			switch(state)
			{
				case 0:
					break;
				default:
					titles[0] = resourceManager.getString(s);
					resourceManager = QResourceManager.getInstance();
					inputString = "";
					state = 0;
					continue;
			}
			titles[1] = resourceManager.getString(s);
			break;
		}		
		progressTitle = titles[0];
		chooserTitle = titles[1];
	}
}
