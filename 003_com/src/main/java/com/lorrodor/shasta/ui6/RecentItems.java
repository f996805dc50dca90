package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.ftp.AbstractFtpTask;
import com.lorrodor.shasta.ftp.ConnectionSettings;
import com.lorrodor.shasta.ftp.FtpUploadTask;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.EncryptingOutputStream;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.view.Document2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The list of entries (account, server, folder and file entries) kept in the
 * user's data folder; fires its changes to the {@link TaskListener}s
 * (0 added, 1 updated, 2 removed, 4 done, 5 failed).
 */
public class RecentItems implements PreferenceListener, DocumentEventListener {

	private static final String[] strings = new String[] {
		"", "", "", "", "", "", "", "", "", "", "", "", "", ""
	};
	private static final Logger log = DebugLog.getLogger("");
	private static final File dataFile = new File(QSystemUtilities.getUserDataDir(), strings[13]);
	private static final String encryptionKey = "";
	private static final String rootElementName = "";
	private static final String copyMessage;
	private static final String uploadMessage;
	private static final String connectMessage;
	private static final String doneMessage;
	private static final String stringK;
	private static final String stringL;

	static {
		QResourceManager resource = QResourceManager.getInstance();
		copyMessage = resource.getString("");
		uploadMessage = resource.getString("");
		connectMessage = resource.getString("");
		doneMessage = resource.getString("");
		stringK = resource.getString("");
		stringL = resource.getString("");
	}

	private static RecentItems instance;

	private Vector<ProfileItem> entries;
	private Vector<TaskListener> listeners = new Vector<TaskListener>();

	public static RecentItems getInstance() {
		if (instance == null) {
			instance = new RecentItems();
		}
		return instance;
	}

	private RecentItems() {
		load();
		PreferenceStore.getInstance().addListener(this);
		DocumentManager.getInstance().addListener(this);
	}

	public void addListener(TaskListener listener) {
		listeners.add(listener);
	}

	public void removeListener(TaskListener listener) {
		listeners.remove(listener);
	}

	public void notifyListeners(ChangeEvent2 event) {
		for (TaskListener listener : new Vector<TaskListener>(listeners)) {
			listener.onTaskEvent(event);
		}
	}

	public void addEntry(ProfileItem entry) {
		entries.add(entry);
		Collections.sort(entries);
		notifyListeners(new ChangeEvent2(this, 0, entry));
	}

	public void updateEntry(ProfileItem entry) {
		Collections.sort(entries);
		notifyListeners(new ChangeEvent2(this, 1, entry));
	}

	public boolean removeEntry(ProfileItem entry) {
		if (!entries.remove(entry)) {
			return false;
		}
		notifyListeners(new ChangeEvent2(this, 2, entry));
		return true;
	}

	public Vector<ProfileItem> getEntries() {
		return entries;
	}

	public ProfileItem findEntry(String id) {
		if (id == null) {
			return null;
		}
		for (ProfileItem entry : entries) {
			if (entry.getId().equals(id)) {
				return entry;
			}
		}
		return null;
	}

	public void load() {
		entries = new Vector<ProfileItem>();

		OptionsDialog defaultEntry = null;
		if (Application.getInstance().getBooleanPropertyOr(strings[0], true)) {
			defaultEntry = new OptionsDialog();
			entries.add(defaultEntry);
		}
		if (!dataFile.exists()) {
			ensureDefaultEntries();
			return;
		}
		InputStream in = null;
		try {
			CryptoHelper crypto = new CryptoHelper(encryptionKey.getBytes());
			in = crypto.createDecryptStream(new FileInputStream(dataFile));
			SAXBuilder builder = new SAXBuilder(false);
			// External entities are never resolved
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Element root = builder.build(in).getRootElement();
			if (!root.getName().equals(rootElementName)) {
				log.warn(strings[1] + dataFile);
				return;
			}
			List list;
			if (defaultEntry != null) {
				list = root.getChildren(strings[2]);
				if (list != null && list.size() > 0) {
					defaultEntry.load((Element) list.get(0));
				}
			}
			for (Iterator it = root.getChildren(strings[3]).iterator(); it.hasNext();) {
				ConfirmDialog entry = new ConfirmDialog();
				entry.load((Element) it.next());
				entries.add(entry);
			}
			for (Iterator it = root.getChildren(strings[4]).iterator(); it.hasNext();) {
				FtpServer entry = new FtpServer();
				entry.load((Element) it.next());
				entries.add(entry);
			}
			for (Iterator it = root.getChildren(strings[5]).iterator(); it.hasNext();) {
				FileResource entry = new FileResource();
				entry.load((Element) it.next());
				entries.add(entry);
			}
			Collections.sort(entries);
		} catch (Exception ex) {
			log.debug(strings[6] + dataFile, ex);
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	@Override
	public void onChange(PreferenceEvent evt) {
		if (evt.getType() == 0) {
			save();
		}
	}

	public void save() {
		if (entries == null) {
			return;
		}
		Element root = new Element(rootElementName);
		for (ProfileItem entry : entries) {
			Element child = null;
			if (entry instanceof OptionsDialog) {
				child = new Element(strings[2]);
			} else if (entry instanceof ConfirmDialog) {
				child = new Element(strings[3]);
			} else if (entry instanceof FtpServer) {
				child = new Element(strings[4]);
			} else if (entry instanceof FileResource) {
				child = new Element(strings[5]);
			}
			if (child != null) {
				entry.save(child);
				root.addContent(child);
			}
		}
		CryptoHelper crypto = new CryptoHelper(encryptionKey.getBytes());
		EncryptingOutputStream out = null;
		try {
			out = crypto.createEncryptStream(new FileOutputStream(dataFile));
			XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setEncoding(strings[7]));
			outputter.output(new Document(root), out);
		} catch (Exception ex) {
			log.warn(strings[8] + dataFile, ex);
		} finally {
			StreamUtils.flushAndCloseQuietly(out);
		}
	}

	/** The account entry, or null. */
	public OptionsDialog getDefaultEntry() {
		for (ProfileItem entry : entries) {
			if (entry instanceof OptionsDialog) {
				return (OptionsDialog) entry;
			}
		}
		return null;
	}

	/** Whether a folder (confirm dialog) entry is in the list. */
	public boolean hasFolderEntry() {
		for (ProfileItem entry : entries) {
			if (entry instanceof ConfirmDialog) {
				return true;
			}
		}
		return false;
	}

	/** Whether a server entry with its credentials is in the list. */
	public boolean hasDocumentEntry() {
		for (ProfileItem entry : entries) {
			if (entry instanceof ServerItem && ((ServerItem) entry).hasCredentials()) {
				return true;
			}
		}
		return false;
	}

	/** Sends the current document to the entry: uploads it to a server, copies it to a folder. */
	public void applyEntry(ProfileItem entry) {
		if (entry instanceof ServerItem) {
			new ViewletUploadTask((ServerItem) entry).start();
		} else if (entry instanceof FileResource) {
			new ViewletCopyTask((FileResource) entry).start();
		} else if (entry instanceof FtpServer) {
			uploadTo((FtpServer) entry);
		}
	}

	private void uploadTo(FtpServer server) {
		ConnectionSettings settings = new ConnectionSettings(server.getServer(), server.getHost(),
				server.getPassword(), server.getPort(), server.isPassive());
		DocumentItem document = DocumentManager.getInstance().getDocument();
		if (!(document instanceof Document2)) {
			return;
		}
		Document2 project = (Document2) document;
		String basePath = project.getWorkDir().getAbsolutePath();
		String remotePath = server.getPath() + "" + project.getUniqueFileName();
		AbstractFtpTask uploadTask = new FtpUploadTask(settings, basePath, remotePath);
		uploadTask.addListener(new ProgressHandler());
		uploadTask.start();
	}

	private void ensureDefaultEntries() {
		File documentRoot = DocumentManager.getInstance().getTempDir();
		boolean exists = false;
		for (ProfileItem entry : entries) {
			if (entry instanceof FileResource && documentRoot.equals(((FileResource) entry).getFile())) {
				exists = true;
				break;
			}
		}
		if (!exists) {
			FileResource documentStore = new FileResource(documentRoot);
			documentStore.setEnabled(true);
			entries.add(documentStore);
		}
		String label = ResourceCache.getInstance().getVersion();
		exists = false;
		for (ProfileItem entry : entries) {
			if (entry instanceof FileResource && entry.getName().equals(label)) {
				exists = true;
				break;
			}
		}
		if (!exists) {
			entries.add(new FileResource(label, ResourceCache.getInstance().getDataDir()));
		}
	}

	/** Adds the folder of a saved document as a folder entry. */
	@Override
	public void onEvent(DocumentEvent2 e) {
		if (e.getAction() != EventType.SAVED) {
			return;
		}
		DocumentItem document = DocumentManager.getInstance().getDocument();
		if (document == null || document.getFile() == null) {
			return;
		}
		File parentFile = document.getFile().getParentFile();
		for (ProfileItem entry : entries) {
			if (entry instanceof FileResource && parentFile.equals(((FileResource) entry).getFile())) {
				return;
			}
		}
		addEntry(new FileResource(parentFile));
		save();
	}

	/** Whether the file is part of a viewlet (not one of the excluded kinds). */
	public static boolean isViewletFile(File file) {
		String suffix = FileUtils.getExtension(file.getName());
		return !(suffix.equalsIgnoreCase(strings[9]) || suffix.equalsIgnoreCase(strings[10])
				|| suffix.equalsIgnoreCase(strings[11]) || suffix.equalsIgnoreCase(strings[12]));
	}

	static Logger getLogger() {
		return log;
	}

	static String getCopyMessage() {
		return copyMessage;
	}

	static String getUploadMessage() {
		return uploadMessage;
	}

	static String getConnectMessage() {
		return connectMessage;
	}

	static String getDoneMessage() {
		return doneMessage;
	}

	static String getStringK() {
		return stringK;
	}

	static String getStringL() {
		return stringL;
	}
}
