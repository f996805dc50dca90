/*
 * Exports the selected items of the active view into a directory through an ImageExportTask.
 * beforeAction reads the selection, a name pattern, scope and format indexes and two checkboxes
 * from a PageRangePanel. exportToFile builds a directory chooser and lets configureFilters install
 * a single extension filter. It then creates a missing directory once the user confirms, queues
 * the task behind a modal progress dialog and reports its error. A 13-entry strings table holds
 * the action label at index 12, plus the extensions and resource keys used by configureFilters and
 * the directory prompt.
 */
package com.lorrodor.shasta.action2;
import com.lorrodor.shasta.actions.ImageExportTask;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.ui3.PageRangePanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ItemGroup;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportListAction extends BaseAction {
	public static ExportListAction instance;
	
	/**
	 * These values are the case labels in configureFilters.
	 */
	public static final int FORMAT_PLAIN = 0;
	public static final int FORMAT_CSV = 1;
	public static final int FORMAT_XML = 2;
	public static final int FORMAT_JSON = 3;

	/**
	 * Scope values 0 to 3 are numerically equal to the FORMAT_ values, so a scope passed to
	 * configureFilters selects the format case with the same number.
	 */
	public static final int SCOPE_ALL = 0;
	public static final int SCOPE_SELECTED = 1;
	public static final int SCOPE_VISIBLE = 2;
	public static final int SCOPE_CUSTOM = 3;

	private static final String progressTitle;
	private static final String chooserTitle;

	private ExportListAction() {
		// The label comes from the last table entry, which exists only once the first static
		// initializer has filled all 13 entries.
		super(strings[12]);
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
		// A snapshot taken before the export. If the flag is nonzero afterwards, it is replaced by
		// the snapshot plus one; a snapshot of 0 with the flag set to 5 during the export leaves
		// 1.
		int flag = LoggerFactory.stopFlag;
		ItemGroup source = getActiveView().getItems3();
		PageRangePanel panel = new PageRangePanel(
				Application.getInstance().getFrame());
		panel.setSource(source);
		
		Page current = getCurrentSettings();
		panel.setSelectedIndex(current != null ? source.indexOfChild(current) : -1);
		
	    // Cancelling disposes the panel without saving preferences.
	    if (!panel.showModal()) {
	        panel.dispose(); 
	        return;
	    }
		panel.savePreferences();
		
	    // Every panel value is read before dispose, because exportToFile gets only plain values.
	    List selection = panel.getSelectedItems();
		String namePattern = panel.getNameInput();
	    int scope = panel.getScopeIndex();
	    int	format = panel.getFormatIndex();
	    boolean includeName = panel.isFirstChecked();
	    boolean includeNumber = panel.isSecondChecked();
	    panel.dispose();

	    panel = null;
	    exportToFile(selection, namePattern, scope, format, includeName, includeNumber);
	    if (LoggerFactory.stopFlag != 0) {
	    	flag++;
	    	LoggerFactory.stopFlag = flag;
	    }
	}

	@Override
	public boolean isApplicable() {
		if (getActiveDocument() == null)
			return false;
		return getActiveView().getItems3().getChildCount() > 0;
	}

	private void exportToFile(List pageList, String namePattern, int scope, int format, boolean includeName, boolean includeNumber) {
		DirectoryChooser chooser = createFileChooser();	
		// The filter is installed before the chooser is shown, and the scope value is what picks
		// the switch case.
		configureFilters(chooser, scope);
		
		if (chooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
	        return;
	    File file = chooser.getSelectedFile();
        if (file == null)
            return;

        // As in the other export actions, a missing directory is created only after a Yes answer.
        // With the stop flag set, the method returns before queueing the task.
        if (!file.exists()) {
            String s = QResourceManager.getInstance().getFormattedString(strings[10], file.getAbsolutePath());
            int confirm = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), s, 
            		QResourceManager.getInstance().getString(strings[11]), JOptionPane.YES_NO_OPTION);
            if (confirm != JOptionPane.YES_OPTION)
            	return;
            file.mkdirs();
            if (LoggerFactory.stopFlag != 0)
            	return;
        }
                
		String directoryPath = file.getAbsolutePath();
		// Every choice from the panel is passed to the task unchanged.
		ImageExportTask exportTask = new ImageExportTask(directoryPath, namePattern, 
				scope, format, pageList, includeName, includeNumber);
	    // The task is queued before the blocking showModal, so it runs while the progress dialog
	    // is open, and its error is checked only afterwards.
	    SwingUtilities.invokeLater(new ReloadTask(this, exportTask));
         
        ProgressDialog progressDialog = new ProgressDialog(
        		Application.getInstance().getFrame(), progressTitle);
        progressDialog.showModal();
        if (exportTask.getError() != null) {
        	ExceptionReporter.getInstance().report(exportTask.getError());
        }

	}

	private DirectoryChooser createFileChooser() {
		// Returns a bare chooser; configureFilters adds the filters separately.
		DirectoryChooser chooser = new DirectoryChooser(chooserTitle);
	    return chooser;
	}


	/**
	 * Builds one filter for the given index. 0 adds strings[2] and strings[7], described by
	 * strings[6]. 1 adds strings[0] and strings[8] (described by strings[9]), 2 adds strings[1]
	 * (described by strings[4]), and 3 adds strings[5] (described by strings[3]). An index outside
	 * 0 to 3 installs a filter with no extensions and no description. With fall-through, index 1
	 * adds strings[0], [8], [1] and [5], and the last setDescription wins, leaving strings[3].
	 */
	private void configureFilters(DirectoryChooser fileChooser, int format) {
		int flag = LoggerFactory.stopFlag;
		ExtensionFileFilter filter = new ExtensionFileFilter(fileChooser.getFileView());
		fileChooser.setAcceptAllFileFilterUsed(false);
		// with the state flag set, each case falls through to the next one
	    switch (format) {
	    case FORMAT_PLAIN:
			filter.addExtension(strings[2]);
			filter.addExtension(strings[7]);				
			filter.setDescription(QResourceManager.getInstance().getString(strings[6]));
			if (flag == 0)
				break;
	    case FORMAT_CSV:
			filter.addExtension(strings[0]);
			filter.addExtension(strings[8]);				
			filter.setDescription(QResourceManager.getInstance().getString(strings[9]));
			if (flag == 0)
				break;
		case FORMAT_XML:
			filter.addExtension(strings[1]);				
			filter.setDescription(QResourceManager.getInstance().getString(strings[4]));				
			if (flag == 0)
				break;
		case FORMAT_JSON:
			filter.addExtension(strings[5]);				
			filter.setDescription(QResourceManager.getInstance().getString(strings[3]));				
			break;
		default:
	    }
		// Earlier filters are cleared, so the one built here is the only choice.
		fileChooser.resetChoosableFileFilters();
		fileChooser.addChoosableFileFilter(filter);
	}

	private static final String[] strings;
	static {
		// Thirteen passes fill the array in order. State -1 fills index 0, states 0 to 10 fill
		// indexes 1 to 11, and state 11 fills index 12, then publishes the array and creates the
		// instance. The masks are 25, 12, 49, 71 and 94.
		String[] decoded = new String[13];
		int fieldIndex = 0;
		String inputString = "";
		int state = -1;
		while(true)
		{
			char[] chars = inputString.toCharArray();
			if (chars.length == 1)
			{
				chars[0] = (char) (chars[0] ^ 94);
			}
			int max = chars.length;
			char c;
			for (int i = 0; max > i; i++)
			{

				switch(i % 5)
				{
				case 0:
					c = 25;
					break;
				case 1:
					c = 12;
					break;
				case 2:
					c = 49;
					break;
				case 3:
					c = 71;
					break;
				default:
					c = 94;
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
					decoded[fieldIndex] = s;
					fieldIndex = 3;
					inputString = "";
					state = 2;
					continue;
				case 2:
					decoded[fieldIndex] = s;
					fieldIndex = 4;
					inputString = "";
					state = 3;
					continue;
				case 3:
					decoded[fieldIndex] = s;
					fieldIndex = 5;
					inputString = "";
					state = 4;
					continue;
				case 4:
					decoded[fieldIndex] = s;
					fieldIndex = 6;
					inputString = "";
					state = 5;
					continue;
				case 5:
					decoded[fieldIndex] = s;
					fieldIndex = 7;
					inputString = "";
					state = 6;
					continue;
				case 6:
					decoded[fieldIndex] = s;
					fieldIndex = 8;
					inputString = "";
					state = 7;
					continue;
				case 7:
					decoded[fieldIndex] = s;
					fieldIndex = 9;
					inputString = "";
					state = 8;
					continue;
				case 8:
					decoded[fieldIndex] = s;
					fieldIndex = 10;
					inputString = "";
					state = 9;
					continue;
				case 9:
					decoded[fieldIndex] = s;
					fieldIndex = 11;
					inputString = "";
					state = 10;
					continue;
				case 10:
					decoded[fieldIndex] = s;
					fieldIndex = 12;
					inputString = "";
					state = 11;
					continue;
				case 11:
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
			instance = new ExportListAction();
			break;
		}
	}
	static {
		QResourceManager resourceManager = QResourceManager.getInstance();		

		// Two passes fill progressTitle and then chooserTitle through QResourceManager lookups.
		String[] titles = new String[2];
		String inputString = "";
		int state = -1;
		while(true)
		{
			char[] chars = inputString.toCharArray();
			if (chars.length == 1)
			{
				chars[0] = (char) (chars[0] ^ 94);
			}
			int max = chars.length;
			char c;
			for (int i = 0; max > i; i++)
			{

				switch(i % 5)
				{
				case 0:
					c = 25;
					break;
				case 1:
					c = 12;
					break;
				case 2:
					c = 49;
					break;
				case 3:
					c = 71;
					break;
				default:
					c = 94;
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
