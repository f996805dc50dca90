package com.lorrodor.shasta.document;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.dialog.FilterFileChooser;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.Platform;
import com.lorrodor.shasta.util.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DocumentManager
{
	// encoded strings
	private static String[] strings = new String[]
		{
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
		};

	public static String pathSuffix = "";
	
	private static Logger log = LogManager.getLogger(xorDecode(toXorChars("")));
	private static DocumentManager instance = new DocumentManager();
	public static DocumentManager getInstance() {return instance;}

	protected LinkedList listeners = new LinkedList();
	protected Node handler;
	protected File currentFile;
	protected LinkedList documentTypes = new LinkedList();

	// Constructors
	private DocumentManager()
	{
		// register document types
		this.addDocumentType(PropertiesType.instance);
		this.addDocumentType(HtmlType.instance);
		this.addDocumentType(XmlType.instance);
		this.addDocumentType(SourceType.instance);
	}

	// Properties
	public Node getHandler() {return this.handler;}
	public void setHandler(Node handler) {this.handler = handler;}
	public boolean hasHandler() {return this.handler != null;}

	public File getDataDirectory()
	{
		if(this.currentFile == null)
		{
			String dirname;

			if(Platform.isMacOs())
			{
				dirname = Application.getInstance().getProperty(strings[12]);
				this.currentFile = new File(FileUtil.getDesktopDir(), dirname);
			}
			else if(Platform.isLinux())
			{
				dirname = Application.getInstance().getProperty(strings[10]);
				this.currentFile = new File(FileUtil.getDesktopDir(), dirname);
			}
			else if(Platform.isWindows())
			{
				dirname = Application.getInstance().getProperty(strings[11]);
				this.currentFile = new File(FileUtil.getDesktopDir(), dirname);
			}

			if(!this.currentFile.exists())
				this.currentFile.mkdirs();
		}

		return this.currentFile;
	}

	// Methods
	/**
	* Show open file dialog and open selected file.
	*/
	public void chooseOpenFile()
	{
		// first close any open file
		if(this.handler != null)
		{
			this.close(new OpeningRunnable());
			return;
		}

		// instantiate chooser
		FilterFileChooser chooser = new FilterFileChooser(ResourceManager.getInstance().getString(strings[2]));
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		// show the open dialog
		int res = chooser.showOpenDialog(Application.getInstance().getFrame());

		// process cancelled
		if(res == JFileChooser.CANCEL_OPTION)
			return;

		// load the selected file
		this.openFile(chooser.getSelectedFile());
	}

	/**
	* Open the specified file.
	*/
	public void openFile(File file)
	{
		// first close any open file
		if(this.handler != null)
		{
			this.close(new OpeningRunnable(file));
			return;
		}

		// fail?
		if((file == null) || !file.exists())
		{
			Dialogs.showAlertDialog(ResourceManager.getInstance().getFormatted(strings[7], file));
			return;
		}

		// find a matching type
		DocumentType type = this.findTypeForFile(file);

		if(type == null)
		{
			Dialogs.showAlertDialog(ResourceManager.getInstance().getString(strings[3]));
			return;
		}

		// create a handler
		Node handler = type.createHandler();

		// can this handler load the file?
		if(!handler.canLoad(file))
		{
			log.error(strings[4]);

			// can we import it?
			FileConverter importer = this.findFileImporter(file);

			if(importer != null)
			{
				// ask user to import
				String message = ResourceManager.getInstance().getFormatted(strings[9], (Object) (handler.getTypeName() + pathSuffix));
				String title = ResourceManager.getInstance().getString(strings[8]);
				int res = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, title, JOptionPane.YES_NO_OPTION);

				// do not import
				if(res != JOptionPane.YES_OPTION)
					return;

				// create and execute the worker
				new ImportTask(file, type, importer, true).execute();
				return;
			}

			// no importer found
			Dialogs.showAlertDialog(ResourceManager.getInstance().getString(strings[6]));
			log.error(strings[5]);
		}

		// create and execute the worker
		else
		{
			new LoadTask(handler, file).execute();
		}
	}

	/**
	* Close the current document, asking whether to save it first.
	*/
	public void close(Runnable runTask)
	{
		// if we have a document...
		if(this.handler != null)
		{
			// let user save data first
			if(this.handler.isValid())
			{
				// confirm save or cancel
				int res = this.confirmSave();

				// cancel action
				if(res == JOptionPane.CANCEL_OPTION)
					return;

				// save data first
				if(res == JOptionPane.YES_OPTION)
				{
					this.saveThen(new ClosingRunnable(runTask));
					return;
				}
			}

			// remove document
			this.handler.clearData();
			this.handler = null;

			// remove listener
			ValueStore.getInstance().removeListener(this);

			// notify
			DocumentManager.getInstance().notifyListeners(new ItemChangeEvent(this, null, 3));
		}

		// if task provided, run this now
		if(runTask != null)
			runTask.run();
	}

	/**
	* Saves the current document, then runs the given task.
	* 
	* @param runTask Runner to run after saving the current document
	*/
	public void saveThen(Runnable runTask)
	{
		if(this.handler == null)
			return;

		if(this.handler.getFile() == null)
			this.saveAs(runTask);
		else
			new SaveThenTask(this.handler, runTask).execute();
	}

	/**
	* Lets user choose a filename and saves data into it.
	*/
	public void saveAs(Runnable runTask)
	{
		if(this.handler == null)
			return;

		// instantiate a dialog
		FilterFileChooser chooser = new FilterFileChooser(ResourceManager.getInstance().getString(strings[13]));

		// show the save dialog and cancel?
		if(chooser.showSaveDialog(Application.getInstance().getFrame()) == JFileChooser.CANCEL_OPTION)
			return;

		// get the selected filename
		File file = chooser.getSelectedFile();

		// does the file exist?
		if(file.exists())
		{
			// ask for confirmation
			int res = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
													ResourceManager.getInstance().getString(strings[14]),
													ResourceManager.getInstance().getString(strings[15]),
													JOptionPane.OK_CANCEL_OPTION);

			// cancel action?
			if(res != JOptionPane.OK_OPTION)
				return;
		}

		// add extension
		if(StringUtils.isBlank(FileUtil.getFileExtension(file)))
		{
			String filename = file.getAbsolutePath() + "" + this.handler.getType().getPrimaryExtension();
			file = new File(filename);
		}

		// execute worker
		new SaveToFileTask(this.handler, file, runTask).execute();
	}

	public void save()
	{
		this.saveDocument(null);
	}

	/**
	* Notifies listeners that the current document is being saved.
	*/
	public void saveDocument(Object value)
	{
		if(this.handler == null)
			return;

		// make event
		ItemChangeEvent evt = new ItemChangeEvent(this, this.handler, 5, value);

		this.handler.setLoaded(true);

		// notify all
		this.notifyListeners(evt);
	}

	/**
	* Asks the end user whether to save the document first.
	* 
	* @return the option chosen in the confirmation dialog
	*/
	protected int confirmSave()
	{
		return JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
											 ResourceManager.getInstance().getString(strings[1]),
											 ResourceManager.getInstance().getString(strings[0]),
											 JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/**
	* Add a listener to be notified of document events.
	*/
	public void addListener(NodeListener listener)
	{
		this.listeners.add(listener);
	}

	/**
	* Remove a listener from the event dispatcher.
	*/
	public void removeListener(NodeListener listener)
	{
		this.listeners.remove(listener);
	}

	/**
	* Dispatch event to all listeners.
	*/
	public void notifyListeners(ItemChangeEvent event)
	{
		// get shared blocker
		int stop = BaseItem.sharedFlag;

		// if current thread isn't the EDT, schedule event dispatching on the EDT
		if(!Platform.isSafeForSwing())
		{
			SwingUtilities.invokeLater(new DispatchRunnable(event));
		}
		else
		{
			// notify effectively
			for(Iterator itor = this.listeners.iterator(); itor.hasNext();)
			{
				((NodeListener)itor.next()).changed(event);

				// stop early?
				if(stop != 0)
					break;
			}
		}
	}

	/**
	* Registers a document type.
	*/
	public void addDocumentType(DocumentType documentType)
	{
		this.documentTypes.add(documentType);
	}

	/**
	* Unregisters a document type.
	*/
	public void removeDocumentType(DocumentType documentType)
	{
		this.documentTypes.remove(documentType);
	}

	/**
	* Retrieves list of registered document types.
	*/
	public LinkedList getDocumentTypes()
	{
		return this.documentTypes;
	}

	/**
	* Search among registered document types a matching type for a file.
	*/
	public DocumentType findTypeForFile(File file)
	{
		return this.findTypeByExtension(FileUtil.getFileExtension(file));
	}

	/**
	* Search among registered document types a matching type for an extension.
	*/
	public DocumentType findTypeByExtension(String extension)
	{
		// don't bother with blank string extensions
		if(StringUtils.isBlank(extension))
			return null;

		for(Iterator itor = this.documentTypes.iterator(); itor.hasNext();)
		{
			DocumentType type = (DocumentType)itor.next();

			// return type when one of its extensions matches the string
			if(type.matchesExtension(extension))
				return type;
		}

		// no match case
		return null;
	}

	/**
	* Search among registered document types a matching file importer for this format.
	*/
	public FileConverter findFileImporter(File file)
	{
		// get shared blocker
		int stop = BaseItem.sharedFlag;

		DocumentType docType = this.findTypeForFile(file);

		if((docType != null) && (docType.getImporters() != null))
		{
			for(Iterator itor = docType.getImporters().iterator(); itor.hasNext();)
			{
				FileConverter importer = (FileConverter)itor.next();

				if(importer.accepts(file))
					return importer;

				// stop early?
				if(stop != 0)
					break;
			}
		}

		// no match case
		return null;
	}

	// Accessors
	static Logger getLog() {return log;}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1) chars[0] ^= 27;
		return chars;
	}

	private static String xorDecode(char[] chars)
	{
		for(int c0 = 0, len0 = chars.length; c0 < len0; c0++)
			chars[c0] ^= (c0 % 5) == 0 ? 75 : (c0 % 5) == 1 ? 37 : (c0 % 5) == 2 ? 110 : (c0 % 5) == 3 ? 7 : (c0 % 5) == 4 ? 27 : 0;

		return new String(chars).intern();
	}
}
