package com.lorrodor.shasta.account;

import com.lorrodor.shasta.view.NamedItem;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.ftp.ConnectionSettings;
import com.lorrodor.shasta.ftp.FtpUploadTask;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.settings.SettingsEvent;
import com.lorrodor.shasta.settings.SettingsListener;
import com.lorrodor.shasta.util.CipherStreams;
import com.lorrodor.shasta.util.EncryptedOutputStream;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.Platform;
import com.lorrodor.shasta.util.StreamUtils;

/**
 * Keeps the list of configured items and stores it in an
 * encrypted XML file.
 */

public class ItemRegistry implements SettingsListener, DocumentEventListener {
	private static Logger logger;
	private static ItemRegistry instance;
	private Vector items;
	private Vector listeners = new Vector();
	final private static File storageFile;
	final private static String cipherKey;
	final private static String rootElementName;
	final private static String defaultName;
	final private static String folderKey;
	final private static String sessionKey;
	final private static String userKey;
	final private static String fileKey;
	final private static String cipherKeyName;
	final private static String lastKey;
	private static String [] strings;
	static {

		String[] decoded = new String[15];
		cipherKey = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		rootElementName = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		cipherKeyName = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[0] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[1] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[2] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[3] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[4] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[5] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[6] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[7] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[8] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[9] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[10] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[11] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[12] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[13] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		decoded[14] = ItemRegistry.decodeString(ItemRegistry.toChars(""));
		strings = decoded;

		logger = LogManager.getLogger(ItemRegistry.decodeString(ItemRegistry.toChars("")));
		storageFile = new File(Platform.getCacheDir(), strings[14]);

		defaultName = ResourceManager.getInstance().getString(ItemRegistry.decodeString(ItemRegistry.toChars("")));

		folderKey = ResourceManager.getInstance().getString(ItemRegistry.decodeString(ItemRegistry.toChars("")));

		sessionKey = ResourceManager.getInstance().getString(ItemRegistry.decodeString(ItemRegistry.toChars("")));

		userKey = ResourceManager.getInstance().getString(ItemRegistry.decodeString(ItemRegistry.toChars("")));

		fileKey = ResourceManager.getInstance().getString(ItemRegistry.decodeString(ItemRegistry.toChars("")));

		lastKey = ResourceManager.getInstance().getString(ItemRegistry.decodeString(ItemRegistry.toChars("")));
	};


	static public ItemRegistry getInstance() {
		if (instance == null) {
			instance = new ItemRegistry();
		}
		return instance;
	}


	private ItemRegistry() {
		this.load();
		Settings.getInstance().addListener(this);
		DocumentManager.getInstance().addListener(this);
	}


	public void addListener(StateListener stateListener) {
		this.listeners.add(stateListener);
	}


	public void removeListener(StateListener stateListener) {
		this.listeners.remove(stateListener);
	}


	public void fireChange(ChangeEvent2 itemEvent) {
		boolean flag = (LoggerFactory.stopFlag != 0);
		int n = 0;
		while (n < this.listeners.size()) {
			StateListener stateListener = (StateListener)this.listeners.get(n);
			stateListener.onStateChanged(itemEvent);
			++n;
			if (flag) break;
		}
	}


	public void addItem(NamedItem configItem) {
		this.items.add(configItem);
		Collections.sort(this.items);
		this.fireChange(new ChangeEvent2(this, 0, configItem));
	}


	public void updateItem(NamedItem configItem) {
		Collections.sort(this.items);
		this.fireChange(new ChangeEvent2(this, 1, configItem));
	}


	public boolean removeItem(NamedItem configItem) {
		boolean flag = (LoggerFactory.stopFlag != 0);
		Iterator iterator = this.items.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (configItem == obj) {
				iterator.remove();
				this.fireChange(new ChangeEvent2(this, 2, configItem));
				return true;
			}
			if (!flag) continue;
		}
		return false;
	}


	public int itemCount() {
		return this.items.size();
	}


	public NamedItem itemAt(int n) {
		return (NamedItem)this.items.elementAt(n);
	}


	public Vector getItems() {
		return this.items;
	}


	public NamedItem findItemByName(String string) {
		boolean flag = (LoggerFactory.stopFlag != 0);
		if (string == null) {
			return null;
		}
		int n = 0;
		while (n < this.items.size()) {
			NamedItem configItem = this.itemAt(n);
			if (configItem.getLabel().equals(string)) {
				return configItem;
			}
			++n;
			if (flag) break;
		}
		return null;
	}


	public void load() {
		this.items = new Vector();
		DialogItem dialogItem = null;
		Application application = Application.getInstance();
		boolean enabled = application.getBooleanPropertyOr(strings[13], true);
		if (enabled) {
			dialogItem = new DialogItem();
			this.items.add(dialogItem);
		}
		InputStream inputStream = null;
		Document document = null;
		try {
			Element element;
			List<Element> list;
			CipherStreams cipherStreams = new CipherStreams(cipherKey.getBytes());
			if (!storageFile.exists()) {
				FileEntry fileEntry = new FileEntry();
				fileEntry.setName(defaultName);
				fileEntry.setPath(DocumentManager.getInstance().getTempDir().getAbsolutePath());
				this.items.add(fileEntry);
				String string = ResourceCache.getInstance().getVersion();
				String cachePath = ResourceCache.getInstance().getDataDir().getAbsolutePath();
				FileEntry cacheEntry = new FileEntry(string, cachePath);
				this.items.add(cacheEntry);
				return;
			}
			inputStream = cipherStreams.openDecryptingStream(new FileInputStream(storageFile));
			SAXBuilder sAXBuilder = new SAXBuilder(false);
			document = sAXBuilder.build(inputStream);
			element = document.getRootElement();
			Element child;
			if (!element.getName().equals(rootElementName)) {
				logger.warn(strings[12] + storageFile);
				return;
			}
			if (element != null) {
				if (dialogItem != null && (list = element.getChildren(strings[7])) != null && list.size() > 0) {
					child = list.get(0);
					dialogItem.readXml(child);
				}
				list = element.getChildren(strings[9]);
				if (list != null) {
					Iterator<Element> iterator = list.iterator();
					while (iterator.hasNext()) {
						child = iterator.next();
						ItemEditor itemEditor = new ItemEditor();
						itemEditor.readXml(child);
						this.items.add(itemEditor);
					}
				}
				list = element.getChildren(strings[8]);
				if (list != null) {
					Iterator<Element> iterator = list.iterator();
					while (iterator.hasNext()) {
						child = iterator.next();
						ConnectionEntry connectionEntry = new ConnectionEntry();
						connectionEntry.readXml(child);
						this.items.add(connectionEntry);
					}
				}
				list = element.getChildren(strings[4]);
				if (list != null) {
					Iterator<Element> iterator = list.iterator();
					while (iterator.hasNext()) {
						child = iterator.next();
						FileEntry fileEntry = new FileEntry();
						fileEntry.readXml(child);
						this.items.add(fileEntry);
					}
				}
			}
			logger.debug(strings[10]);
			for (NamedItem configItem : (Vector<NamedItem>)this.items) {
				logger.debug(configItem.toString());
			}
		}
		catch (Exception exception) {
			logger.debug(strings[11] + storageFile, exception);
		}
		finally {
			StreamUtils.closeQuietly(inputStream);
		}
	}


	public void save() {
		boolean flag = (LoggerFactory.stopFlag != 0);
		if (this.items == null) {
			return;
		}
		Element element = new Element(rootElementName);
		element.getChildren().clear();
		for (NamedItem configItem : (Vector<NamedItem>)this.items) {
			Element child = null;
			if (configItem instanceof DialogItem) {
				child = new Element(strings[7]);
			} else if (configItem instanceof ItemEditor) {
				child = new Element(strings[9]);
			} else if (configItem instanceof ConnectionEntry) {
				child = new Element(strings[8]);
			} else if (configItem instanceof FileEntry) {
				child = new Element(strings[4]);
			}
			if (child != null) {
				configItem.writeXml(child);
				element.addContent(child);
			}
			if (flag) break;
		}
		CipherStreams cipherStreams = new CipherStreams(cipherKey.getBytes());
		EncryptedOutputStream encryptedOutputStream = null;
		try {
			encryptedOutputStream = cipherStreams.openEncryptingStream(new FileOutputStream(storageFile));
			Document document = new Document(element);
			XMLOutputter xMLOutputter = new XMLOutputter(Format.getRawFormat().setEncoding(strings[6]));
			xMLOutputter.output(document, encryptedOutputStream);
		}
		catch (Exception exception) {
			logger.warn(strings[5] + storageFile, exception);
		}
		finally {
			StreamUtils.flushAndCloseQuietly(encryptedOutputStream);
		}
	}


	public DialogItem getRootItem() {
		boolean flag = (LoggerFactory.stopFlag != 0);
		int n = 0;
		while (n < this.items.size()) {
			NamedItem configItem = (NamedItem)this.items.get(n);
			if (configItem instanceof DialogItem) {
				return (DialogItem)configItem;
			}
			++n;
			if (flag) break;
		}
		return null;
	}


	public boolean hasFileItems() {
		boolean flag = (LoggerFactory.stopFlag != 0);
		int n = 0;
		while (n < this.items.size()) {
			boolean isEditor = this.items.get(n) instanceof ItemEditor;
			if (flag) {
				return isEditor;
			}
			if (isEditor) {
				return true;
			}
			++n;
			if (flag) break;
		}
		return false;
	}


	public boolean hasActiveLinks() {
		boolean flag = (LoggerFactory.stopFlag != 0);
		int n = 0;
		while (n < this.items.size()) {
			NamedItem item = (NamedItem)this.items.get(n);
			boolean isItemBase = item instanceof ItemBase;
			if (flag) {
				return isItemBase;
			}
			if (isItemBase && ((ItemBase)item).isComplete()) {
				return true;
			}
			++n;
			if (flag) break;
		}
		return false;
	}


	/**
	 * Shows the settings dialog for the root item. Returns true, after
	 * saving, when the dialog was confirmed and an active item exists.
	 */

	public boolean confirmSettings(Window window) {
		HyperlinkHandler.getInstance().openLink(strings[0]);
		DialogItem dialogItem = this.getRootItem();
		DialogItemDialog settingsDialog = null;
		if (window instanceof Dialog) {
			Dialog dialog = (Dialog)window;
			settingsDialog = new DialogItemDialog(dialog, true);
		} else if (window instanceof Frame) {
			Frame frame = (Frame)window;
			settingsDialog = new DialogItemDialog(frame, true);
		}
		if (settingsDialog != null) {
			settingsDialog.loadData(dialogItem);
			if (settingsDialog.showModal()) {
				settingsDialog.saveData(dialogItem);
				if (this.hasActiveLinks()) {
					this.save();
					return true;
				}
			}
		}
		return false;
	}


	public void startSync(NamedItem configItem) {
		boolean flag = (LoggerFactory.stopFlag != 0);
		if (configItem instanceof ItemBase) {
			ItemBase itemBase = (ItemBase)configItem;
			this.startUploadThread(itemBase);
			if (!flag) return;
		}
		if (configItem instanceof FileEntry) {
			FileEntry fileEntry = (FileEntry)configItem;
			this.startFolderSync(fileEntry);
			if (!flag) return;
		}
		if (configItem instanceof ConnectionEntry) {
			ConnectionEntry connectionEntry = (ConnectionEntry)configItem;
			this.startPublish(connectionEntry);
		}
	}


	private void startUploadThread(ItemBase itemBase) {
		ViewletUploader viewletUploader = new ViewletUploader(itemBase);
		viewletUploader.start();
	}


	private void startFolderSync(FileEntry fileEntry) {
		CacheCopier cacheCopier = new CacheCopier(fileEntry);
		cacheCopier.start();
	}


	private void startPublish(ConnectionEntry connectionEntry) {
		ConnectionEntry entry = connectionEntry;
                ConnectionSettings ftpConfig = new ConnectionSettings(entry.getName(), entry.getHost(), entry.getUrl(), entry.getPort(), entry.isSecure());
		DocumentManager documentManager = DocumentManager.getInstance();
		DocumentItem document = documentManager.getDocument();
		if (!(document instanceof PageDocument)) {
			return;
		}
		PageDocument pageDocument = (PageDocument)document;
		String string = pageDocument.getOutputDirectory().getAbsolutePath();
		String user = entry.getUser();
		ProgressEventHandler progressEventHandler = new ProgressEventHandler();
		FtpUploadTask ftpUploader = new FtpUploadTask(ftpConfig, string, user + "" + pageDocument.getBaseName());
		ftpUploader.addListener(progressEventHandler);
		ftpUploader.start();
	}


	/**
	 * Returns true if the file is a regular file with one of the
	 * supported extensions.
	 */

	public static boolean isSupportedFile(File file) {
		String string = FileUtil.getFileExtension(file);
		return file.isFile() && (string.equalsIgnoreCase(strings[1]) || string.equalsIgnoreCase(strings[2]) || string.equalsIgnoreCase(strings[3]));
	}


	/**
	 * Saves the items on settings events of kind 0.
	 */

	public void onChanged(SettingsEvent settingsEvent) {
		if (settingsEvent.getKind() == 0) {
			this.save();
		}
	}


	/**
	 * On change events of kind 4 for a page document, adds the
	 * document's folder as a file entry when it isn't listed yet.
	 */

	public void onEvent(DocumentEvent2 itemChangeEvent) {
		boolean flag = (LoggerFactory.stopFlag != 0);
		if (itemChangeEvent.getAction() == EventType.SAVED) {
			DocumentItem node = itemChangeEvent.getDocument();
			if (node instanceof PageDocument) {
				File file = node.getFile().getParentFile();
				boolean found = false;
				int n = 0;
				while (n < this.items.size()) {
					NamedItem item = (NamedItem)this.items.get(n);
					boolean isFileEntry = item instanceof FileEntry;
					if (flag) {
						found = isFileEntry;
						break;
					}
					if (isFileEntry) {
						FileEntry fileEntry = (FileEntry)item;
						if (new File(fileEntry.getPath()).equals(file)) {
							found = true;
							if (!flag) break;
						}
					}
					++n;
					if (flag) break;
				}
				if (!found) {
					this.addItem(new FileEntry(file));
					this.save();
				}
			}
		}
	}


	static String getDefaultNameValue() {
		return lastKey;
	}


	static Logger getLogger() {
		return logger;
	}


	static String getSessionKeyValue() {
		return sessionKey;
	}


	static String getFileKeyValue() {
		return fileKey;
	}


	static String getFolderKeyValue() {
		return folderKey;
	}


	static String getUserKeyValue() {
		return userKey;
	}

	// First decoding step: flips the only character of one-character strings.
	private static char[] toChars(String s) {

		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 'z';
		}
		return c;

	}

	// Second decoding step: XORs the characters with a five-value key.
	private static String decodeString(char[] chars) {
		int length = chars.length;
		char[] buffer = chars;
		for (int i = 0; length > i; ++i) {
			char[] target = buffer;
			int pos = i;
			char c = target[pos];
			int mod = i % 5;
			char key = mod == 0 ? '(' : (mod == 1 ? '\u007f' : (mod == 2 ? '\u000e' : (mod == 3 ? '\u000b' : 'z')));
			target[pos] = (char)(c ^ key);
		}
		String string = new String(buffer).intern();
		return string;
	}
}
