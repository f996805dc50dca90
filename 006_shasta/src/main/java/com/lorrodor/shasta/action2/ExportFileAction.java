/*
 * Exports a chosen range of the active view's pages to one file. actionPerformed returns early
 * unless the view has child items. beforeAction collects the page selection and two option flags
 * from a PageRangeDialog. exportToFile then asks for a target, completes the extension, confirms
 * any overwrite and hands the work to a PdfExportTask. That task is queued on the Swing event
 * queue just before a modal progress dialog opens, and any error it records is reported once the
 * dialog returns. Two static initializers build the label strings and the resource-backed texts,
 * and the first also creates the shared instance.
 */
package com.lorrodor.shasta.action2;
import com.lorrodor.shasta.actions.PdfExportTask;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.ui3.PageRangeDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportFileAction extends BaseAction {
	/**
	 * The only instance, since the constructor is private; it is assigned at the end of the first
	 * static initializer.
	 */
	public static ExportFileAction instance;
	/**
	 * These texts are filled by the second static initializer, which runs after the instance
	 * already exists, so the constructor must not read them.
	 */
	private static final String progressTitle;
	private static final String chooserTitle;
	private static final String overwriteMessage;
	private static final String overwriteTitle;
	private static final String defaultExtension;
	private static final String filterDescription;
	
	private ExportFileAction() {
		// Reads strings[0], which works because the initializer assigns strings immediately before
		// calling this constructor.
		super(strings[0]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		// With no active document, or a view with no child items, nothing is shown.
		if (!isApplicable())
			return;
		beforeAction();
	}

	@Override
	public void beforeAction() {
		// getActiveView is used without a null check; besides actionPerformed, exportToFile calls
		// this method again when the user declines to overwrite.
		Document2 document = getActiveView();
		ItemGroup pageList = document.getItems3();
		PageRangeDialog dialog = new PageRangeDialog(
				Application.getInstance().getFrame());
		dialog.setDocument(pageList);
		Page current = getCurrentSettings();
		// Preselects the current page by its index in the view, or passes -1 when there is no
		// current page.
		dialog.setCurrentPage(current != null ? pageList.indexOfChild(current) : -1);
	    // Cancelling disposes the dialog and stops before preferences are saved or anything is
	    // exported.
	    if (!dialog.showModal()) {
	        dialog.dispose(); 
	        return;
	    }
		dialog.savePreferences();
		
	    // All choices are read before dispose, so exportToFile works only with plain values and
	    // never touches the dialog.
	    List exportPageList = dialog.getSelectedPages();
	    boolean doNumbering = dialog.isFirstOptionSelected();
	    boolean includeFooters = dialog.isSecondOptionSelected();
		dialog.dispose();
	    dialog = null;
	    exportToFile(exportPageList, doNumbering, includeFooters);
	}

	@Override
	public boolean isApplicable() {
		if (getActiveDocument() == null)
			return false;
		return getActiveView().getItems3().getChildCount() > 0;
	}

	private void exportToFile(List exportPageList, boolean doNumbering, boolean includeFooters) {
		ShastaFileChooser chooser = createFileChooser();	
		if (chooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
	        return;
	    File file = chooser.getSelectedFile();
        // A name without an extension gets defaultExtension appended, so "report" becomes "report"
        // plus that extension, while "report.txt" is kept unchanged.
        if (StringUtils2.isEmpty(FileUtils.getFileExtension(file)))
             file = new File(file.getAbsolutePath() + "" + defaultExtension);
		
        // Cancel aborts. No restarts the whole flow, from the page dialog through to a new target.
        // Yes falls through and writes over the file.
        if (file.exists()) {
        	int confirm = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), 
        			overwriteMessage, overwriteTitle, JOptionPane.YES_NO_CANCEL_OPTION);
        	if (confirm == JOptionPane.CANCEL_OPTION)
        		return;
        	else if (confirm == JOptionPane.NO_OPTION) {
        		// not overwriting: start over and ask for another target
        		this.beforeAction();
        		return;
        	}
        }
                
		PdfExportTask exportTask = new PdfExportTask(file, exportPageList, doNumbering, includeFooters);
		
	    // invokeLater only queues the task, and the blocking showModal below pumps events, so the
	    // task runs while the progress dialog is open. Queueing must happen before showModal,
	    // because that call does not return until the dialog closes.
	    SwingUtilities.invokeLater(new ExportTask(this, exportTask));
         
        ProgressDialog progressDialog = new ProgressDialog(
        		Application.getInstance().getFrame(), progressTitle);
        progressDialog.showModal();
        // The task's error is read only after the progress dialog has returned.
        if (exportTask.getError() != null) {
        	ExceptionReporter.getInstance().report(exportTask.getError());
        }
	}

	/**
	 * Builds a chooser with one filter for defaultExtension, sharing an AppFileView with that
	 * filter, and makes it the preselected filter. The accept-all filter stays available, and
	 * directories can be selected as well as files.
	 */
	private ShastaFileChooser createFileChooser() {
		ShastaFileChooser fileChooser = new ShastaFileChooser(chooserTitle);
		AppFileView fileView = new AppFileView();
		ExtensionFileFilter fileFilter = new ExtensionFileFilter(fileView);
		fileFilter.addExtension(defaultExtension);
		fileFilter.setDescription(filterDescription);
		fileChooser.addChoosableFileFilter(fileFilter);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setAcceptAllFileFilterUsed(true);
		fileChooser.setFileView(fileView);
		fileChooser.setFileFilter(fileFilter);	
		fileChooser.setCategory(strings[1]);
	    return fileChooser;
	}

	private static final String[] strings;
	static {
		// Runs the loop twice. State -1 stores the first result in decoded[0] and moves to index 1
		// and state 0. State 0 stores decoded[1], publishes the array and builds the instance.
		String[] decoded = new String[2];
		int fieldIndex = 0;
		String inputString = "";
		int state = -1;
		while(true)
		{
			char[] chars = inputString.toCharArray();
			if (chars.length == 1)
			{
				// A one-character input is masked once here and again by the position loop, giving
				// a net mask of 18 XOR 51 = 33 at position 0.
				chars[0] = (char) (chars[0] ^ 18);
			}
			int max = chars.length;
			char c;
			for (int i = 0; max > i; i++)
			{

				// The per-position mask repeats every five characters: positions 0 to 3 use 51,
				// 118, 80 and 55, position 4 uses 18, and position 5 starts again at 51.
				switch(i % 5)
				{
				case 0:
					c = 51;
					break;
				case 1:
					c = 118;
					break;
				case 2:
					c = 80;
					break;
				case 3:
					c = 55;
					break;
				default:
					c = 18;
				}
                chars[i] = (char) (chars[i] ^ c);
				// The array never changes length, so the loop always covers every character
				// exactly once.
				max = chars.length;
			}
			String s = new String(chars).intern();
			switch(state)
			{
				case 0:
					break;
				default:
					decoded[fieldIndex] = s;
					fieldIndex = 1;
					inputString = "";
					state = 0;
					continue;
			}
			decoded[fieldIndex] = s;
			// strings is published before the instance is built, because the constructor reads
			// strings[0].
			strings = decoded;
			instance = new ExportFileAction();
			break;
		}
	}
	static {
		QResourceManager resourceManager = QResourceManager.getInstance();
		// Six passes, one per state from -1 to 4, each turning a decoded key into text through
		// QResourceManager.getString. State -1 fills values[0], states 0 to 3 fill values[1] to
		// values[4], and state 4 fills values[5] and leaves the loop.
		String[] values = new String[6];
		String inputString = "";
		int state = -1;
		while(true) {
			char[] chars = inputString.toCharArray();
			if (chars.length == 1)
			{
				chars[0] = (char) (chars[0] ^ 18);
			}
			int max = chars.length;
			char c;
			for (int i = 0; max > i; i++)
			{

				switch(i % 5)
				{
				case 0:
					c = 51;
					break;
				case 1:
					c = 118;
					break;
				case 2:
					c = 80;
					break;
				case 3:
					c = 55;
					break;
				default:
					c = 18;
				}
                chars[i] = (char) (chars[i] ^ c);
				max = chars.length;
			}
			String s = new String(chars).intern();
			switch(state)
			{
				case 0:
					values[1] = resourceManager.getString(s);
					resourceManager = QResourceManager.getInstance();
					inputString = "";
					state = 1;
					continue;
				case 1:
					values[2] = resourceManager.getString(s);
					resourceManager = QResourceManager.getInstance();
					inputString = "";
					state = 2;
					continue;
				case 2:
					values[3] = resourceManager.getString(s);
					resourceManager = QResourceManager.getInstance();
					inputString = "";
					state = 3;
					continue;
				case 3:
					values[4] = resourceManager.getString(s);
					resourceManager = QResourceManager.getInstance();
					inputString = "";
					state = 4;
					continue;
				case 4:
					break;
				default:
					values[0] = resourceManager.getString(s);
					resourceManager = QResourceManager.getInstance();
					inputString = "";
					state = 0;
					continue;
			}
			values[5] = resourceManager.getString(s);
			break;
		}
		// The array positions map in order to the six static final fields, each assigned exactly
		// once as Java requires.
		progressTitle = values[0];
		chooserTitle = values[1];
		overwriteMessage = values[2];
		overwriteTitle = values[3];
		defaultExtension = values[4];
		filterDescription = values[5];
	}
}
