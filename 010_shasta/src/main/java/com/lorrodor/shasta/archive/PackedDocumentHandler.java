package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.document.VersionNumber;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.ToolItem;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.view.RecentFileList;
import com.lorrodor.shasta.view.SettingItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class PackedDocumentHandler implements FileHandler {

	private static Logger log = LogConfig.getLogger(xorString(stringToChars("")));

	protected static final boolean DEBUG_ENABLED = false;

	private ZipFile zipFile = null;
	private CryptoHelper cipher = null;
	private File sourceFile = null;
	private File targetFile = null;
	private File workDir = null;
	private Task progressMonitor = null;

	public PackedDocumentHandler() {
		cipher = new CryptoHelper(strings[46].getBytes());
	}

	@Override
	public String getFormatName() {
		return (strings[42]);
	}

	@Override
	public DocumentInfo describe(File file) {
		DocumentInfo info = new DocumentInfo(file, this);
		try {
			VersionNumber version = readHeader(file);
			boolean hasActivation = (version.getMajor() == 2) && (version.getMinor() == 0);
			if (hasActivation) {
				readActivation(file, info);
			}
		} catch (Exception e) {
			log.error(strings[67], e);
		}
		return (info);
	}

	static private final String title = QResourceManager.getInstance().getString(xorString(stringToChars("")));

	private void readActivation(File file, DocumentInfo info) {
		info.setChecked(true);
		info.setLabel(title);
		info.setHint(strings[5]);
		try {
			zipFile = new ZipFile(file);
			Document document = readDocumentEntry();
			Element archiveElement = document.getRootElement();
			Element activationElement = archiveElement.getChild((strings[4]));
			boolean activationLimited = XmlUtils.getAttributeBoolean(activationElement, (strings[7]), false);
			String product = activationElement.getAttributeValue((strings[6]));
			String activationMessage = ActivationManager.getInstance().getActivationMessage(activationLimited, product);
			info.setHidden(activationMessage == null);
			if (activationMessage != null) {
				info.setLabel(activationMessage);
			}
		} catch (Exception ignored) {
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

	private VersionNumber readHeader(File file) throws Exception {
		VersionNumber result = null;
		ZipFile zip = null;
		InputStream is = null;
		try {
			zip = new ZipFile(file);
			ZipEntry zipEntry = new ZipEntry(strings[30]);
			is = zip.getInputStream(zipEntry);
			Document document = XmlUtils.readDocument(is);
			Element rootElement = document.getRootElement();
			String tagName = rootElement.getName();
			if (!tagName.equals(strings[69])) {
				return null;
			}
			Element archiveElement = rootElement.getChild(strings[34]);
			if (archiveElement == null) {
				return null;
			}
			result = VersionNumber.parse(archiveElement.getAttributeValue((strings[35])));
		} finally {
			if (zip != null) {
				zip.close();
			}
			StreamUtils.closeQuietly(is);
		}
		return result;
	}

    protected Document openDocument(File file) throws IOException {
		ZipFile zip = null;
		Document result = null;
		try {
			zip = new ZipFile(file);
			result = readDocument(zip);
			zip.close();
		} finally {
			if (zip != null) {
				zip.close();
			}
		}
		return result;
	}

    protected Document readDocument(ZipFile zip) throws IOException {
		Document result = null;
		InputStream is = null;
		try {
            ZipEntry zipEntry = new  ZipEntry(strings[30]);
            is = zip.getInputStream(zipEntry);
			if (is != null) {
				result = XmlUtils.readDocument(is);
			}
		} finally {
			StreamUtils.closeQuietly(is);
		}
		return result;
	}

	@Override
	public void convert(File sourceFile, File targetFile, Task progressMonitor) throws Exception {
		boolean abort = ArchiveXmlUtil.debugEnabled;
		try {
			log.info(strings[31] + getFormatName() + strings[38] + sourceFile.getName() + strings[33]
					+ targetFile.getName());
			this.sourceFile = sourceFile;
			this.targetFile = targetFile;
			workDir = new File(FileUtils.getTempDirectory(), getFormatName() + strings[37]
					+ FileUtils.getBaseName(this.targetFile));
			if (workDir.exists()) {
				FileUtils.deleteContents(workDir);
				if (abort) {
					workDir.mkdirs();
				}
			} else {
				workDir.mkdirs();
			}
			log.debug(strings[32] + workDir);
			zipFile = new ZipFile(this.sourceFile);
			this.progressMonitor = progressMonitor;
			if (this.progressMonitor != null) {
				this.progressMonitor.setRange(0, zipFile.size());
			}

			Document sourceDocument = readDocument(zipFile);
			Element archiveElement = sourceDocument.getRootElement();
			if (archiveElement != null) {
				Element versionElement = archiveElement.getChild((strings[34]));
				if (versionElement != null) {
					versionElement.setAttribute((strings[35]), ToolItem.INSTANCE.getSettings().toString());
				}
			}
			writeDocument(new File(workDir, strings[30]), sourceDocument);
			if (this.progressMonitor != null) {
				this.progressMonitor.incrementProgress();
			}

			Document registryDocument = readDocumentEntry();
			mergeDocuments(registryDocument, sourceDocument);
			writeDocument(new File(workDir, strings[2]), registryDocument);
			if (this.progressMonitor != null) {
				this.progressMonitor.incrementProgress();
			}

			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) entries.nextElement();
				String entryName = zipEntry.getName();
				if (abort) {
					break;
				}
				if (entryName.equals(strings[30]) && !abort) {
					continue;
				}
				if (entryName.equals(strings[2]) && !abort) {
					continue;
				}
				if (entryName.equals(strings[36])) {
                    ZipFile zipFile = this.zipFile;
                    File file = entryFile(zipEntry.getName());
                    ArchiveXmlUtil.extractEntry(zipFile, zipEntry, file, null);
					if (abort) {
                        entryFile(zipEntry.getName()).getParentFile().mkdirs();
                        zipFile = this.zipFile;
                        file = entryFile(zipEntry.getName());
						ArchiveXmlUtil.extractEntry(zipFile, zipEntry, file, null);
					}
				} else {
					entryFile(zipEntry.getName()).getParentFile().mkdirs();
                    ArchiveXmlUtil.extractEntry(this.zipFile, zipEntry, entryFile(zipEntry.getName()), null);
				}

				if (this.progressMonitor != null) {
					this.progressMonitor.incrementProgress();
				}
			}

			if (this.progressMonitor != null) {
				this.progressMonitor.setProgress(100);
			}

			Task compressMonitor = null;
			if (this.progressMonitor != null) {
				compressMonitor = new Task(strings[29]);
				compressMonitor.setMessage(this.progressMonitor.getMessage());
			}
			ZipCompressor compressor = new ZipCompressor();
			compressor.compress(this.targetFile, workDir, compressMonitor);

		} finally {
			zipFile.close();
			workDir.deleteOnExit();
		}
	}

	private File entryFile(String entryName) throws IOException {
		File file = new File(workDir, entryName);
		String basePath = workDir.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Entry outside of working directory: " + entryName);
		}
		return file;
	}

	protected Document readDocumentEntry() throws Exception {
		InputStream input = null;
		Document document = null;
		try {
			ZipEntry zipEntry = new  ZipEntry(strings[2]);
			input = zipFile.getInputStream(zipEntry);
			input = cipher.createDecryptStream(input);
			SAXBuilder builder = new SAXBuilder(false);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = builder.build(input);

			Element rootElement = document.getRootElement();
			if (!rootElement.getName().equalsIgnoreCase(strings[3])) {
				throw new Exception(strings[1] + rootElement.getName());
			}
		} catch (Exception e) {
			document = null;
			log.error(strings[0], e);
		} finally {
			if (input != null) {
				input.close();
			}
		}
		return document;
	}

	protected void mergeDocuments(Document registryDocument, Document sourceDocument) throws Exception {
		boolean abort = ArchiveXmlUtil.debugEnabled;
		Element registryElement = registryDocument.getRootElement();

		Element externalServersElement = registryElement.getChild(strings[57]);
		java.util.List externalServerList = null;
		if (externalServersElement != null) {
			externalServerList = externalServersElement.getChildren(strings[52]);
			if (externalServerList != null) {
				for (Iterator i = externalServerList.iterator(); i.hasNext();) {
					Element externalServerElement = (Element) i.next();

					Element hostElement = externalServerElement.getChild(strings[58]);
					String type = null;
					if (abort) {
						break;
					}
					if (hostElement != null) {
						type = hostElement.getAttributeValue(strings[51]);
					}

					String host = null;
					Element tangoServerElement = externalServerElement.getChild(strings[61]);
					if (tangoServerElement != null) {
						host = tangoServerElement.getAttributeValue(strings[60]);
					}

					markServerAttribute(externalServerElement, type, host);
					if (abort) {
						break;
					}
				}
			}
		}

		Element generalElement = new Element(strings[66]);
		registryElement.addContent(generalElement);
		if ((externalServerList != null) && (externalServerList.size() > 0)) {
			Element hostElement = ((Element) externalServerList.get(0)).getChild(strings[58]);
			if (hostElement != null) {
				String hostName = hostElement.getAttributeValue((strings[62]), (strings[9]));
				String hostPort = hostElement.getAttributeValue((strings[63]), (strings[9]));
				String daysMax = hostElement.getAttributeValue((strings[56]), (strings[55]));
				String cacheText = hostElement.getAttributeValue((strings[54]), (""));
				String cacheMax = hostElement.getAttributeValue((strings[59]), (strings[65]));
				String unitsMax = hostElement.getAttributeValue((strings[50]), (""));
				hostElement.removeAttribute((strings[62]));
				hostElement.removeAttribute((strings[63]));
				hostElement.removeAttribute((strings[56]));
				hostElement.removeAttribute((strings[54]));
				hostElement.removeAttribute((strings[59]));
				hostElement.removeAttribute((strings[50]));
				generalElement.setAttribute((strings[62]), hostName);
				generalElement.setAttribute((strings[63]), hostPort);
				generalElement.setAttribute((strings[56]), daysMax);
				generalElement.setAttribute((strings[54]), cacheText);
				generalElement.setAttribute((strings[59]), cacheMax);
				generalElement.setAttribute((strings[50]), unitsMax);
			}
		}
		Element userElement = registryElement.getChild(strings[53]);
		Attribute windowColor = userElement.getAttribute((strings[64]));
		if (windowColor != null) {
			userElement.removeAttribute(windowColor);
			generalElement.setAttribute(windowColor);
		}

		Attribute refreshDelay = userElement.getAttribute((strings[49]));
		if (refreshDelay != null) {
			userElement.removeAttribute(refreshDelay);
			generalElement.setAttribute(refreshDelay);
		}
		processElement(registryElement);
	}

	private void markServerAttribute(Element serverElement, String type, String url) throws MalformedURLException {
		boolean abort = ArchiveXmlUtil.debugEnabled;
		if ((strings[41]).equals(type)) {
			String host = null;
			int port = -1;
			if (url != null) {
				host = new URL(url).getHost();
				port = new URL(url).getPort();
			}
			if (host == null) {
				return;
			}
			for (Iterator it = RecentFileList.getInstance().getEntries().iterator(); it.hasNext();) {
				ProfileItem item = (ProfileItem) it.next();
				if (item instanceof SettingItem) {
					String key = ((SettingItem) item).getKey();
					if ((host.equals(key)) || ((host + "" + String.valueOf(port)).equals(key))) {
						serverElement.setAttribute((strings[40]), item.getId());
						if (!abort) {
							break;
						}
					}
				}
				if (abort) {
					break;
				}
			}
		}
	}

	protected void processElement(Element element) {
		boolean abort = ArchiveXmlUtil.debugEnabled;
		String tagName = element.getName();
		log.info(strings[27] + tagName);
		if (tagName.equals(strings[68])) {
			processRoot(element);
		} else {
			List subElements = element.getChildren();
			if (subElements != null) {
				List<Element> subElementList = new LinkedList<Element>(subElements);
				for (Iterator i = subElementList.iterator(); i.hasNext();) {
					processElement((Element) i.next());
					if (abort) {
						break;
					}
				}
			}
		}
	}

	protected void processRoot(Element root) {
		boolean abort = ArchiveXmlUtil.debugEnabled;
		Map<Integer, Element> ids = new HashMap<Integer, Element>();
		collectIds(root, root, ids);
		List subElements = root.getChildren();
		if (subElements != null) {
			List<Element> subElementList = new LinkedList<Element>(subElements);
			for (Iterator i = subElementList.iterator(); i.hasNext();) {
				rewriteElement((Element) i.next(), ids);
				if (abort) {
					break;
				}
			}
		}
	}

	private void collectIds(Element root, Element element, Map<Integer, Element> ids) {
		boolean abort = ArchiveXmlUtil.debugEnabled;
		String tagName = element.getName();
		links: {
			if (tagName.equals(strings[24])) {
				final int link = getIntAttribute(element, (strings[23]), -1);
				Element linkElement = findById(root, link);
				ids.put(link, linkElement);
				if (!abort) {
					break links;
				}
			}
			if (tagName.equals(strings[20])) {
				final int link = getIntAttribute(element, (strings[14]), -1);
				Element linkElement = findById(root, link);
				ids.put(link, linkElement);
			}
		}
		List subElements = element.getChildren();
		if (subElements != null) {
			for (Iterator i = subElements.iterator(); i.hasNext();) {
				collectIds(root, (Element) i.next(), ids);
				if (abort) {
					break;
				}
			}
		}
	}

	private Element findById(Element element, int id) {
		boolean abort = ArchiveXmlUtil.debugEnabled;
		if (id == getIntAttribute(element, (strings[22]), -1)) {
			return (element);
		}
		List subElements = element.getChildren();
		if (subElements != null) {
			for (Iterator i = subElements.iterator(); i.hasNext();) {
				Element result = findById((Element) i.next(), id);
				if (result != null) {
					return (result);
				}
				if (abort) {
					break;
				}
			}
		}
		return (null);
	}

	protected void rewriteElement(Element element, Map<Integer, Element> ids) {
		boolean abort = ArchiveXmlUtil.debugEnabled;
		String tagName = element.getName();
		log.info(strings[27] + tagName);
		int id = getIntAttribute(element, (strings[22]), -1);
		state: {
			if (id != -1) {
				Attribute implicitAttribute = element.getAttribute((strings[13]));
				if (implicitAttribute != null) {
					implicitAttribute.setValue((strings[9]));
				}
				if (ids.keySet().contains(id)) {
					element.setAttribute((strings[19]), (strings[10]));
					if (!abort) {
						break state;
					}
				}
				int code = getIntAttribute(element, (strings[25]), 0);
				if (element.getName().equals(strings[8])) {
					if ((strings[9]).equals(element.getAttributeValue((strings[15])))) {
						element.setAttribute((strings[19]), (strings[11]));
						if (!abort) {
							break state;
						}
					}
					if (code != 0) {
						element.setAttribute((strings[19]), (strings[21]));
						if (!abort) {
							break state;
						}
					}
					element.setAttribute((strings[19]), (strings[16]));
					if (!abort) {
						break state;
					}
				}
				if (code != 0) {
					element.setAttribute((strings[19]), (strings[21]));
				}
			}
		}
		tags: {
			if (tagName.equals(strings[12])) {
				skipElement(element);
				if (!abort) {
					break tags;
				}
			}
			if (tagName.equals(strings[17])) {
				skipElement(element);
				if (!abort) {
					break tags;
				}
			}
			if (tagName.equals(strings[26])) {
				skipElement(element);
				if (!abort) {
					break tags;
				}
			}
			if (tagName.equals(strings[18])) {
				skipElement(element);
				if (!abort) {
					break tags;
				}
			}
			if (tagName.equals(strings[24])) {
				final int link = getIntAttribute(element, (strings[23]), -1);
				if (link != -1) {
					copyIdentity(element, ids.get(Integer.valueOf(link)));
				}
				if (!abort) {
					break tags;
				}
			}
			if (tagName.equals(strings[28])) {
				markElement(element);
				if (!abort) {
					break tags;
				}
			}
			if (tagName.equals(strings[20])) {
				final int link = getIntAttribute(element, (strings[14]), -1);
				if (link != -1) {
					linkElement(element, ids.get(Integer.valueOf(link)));
				}
			}
		}
		List subElements = element.getChildren();
		if (subElements != null) {
			List<Element> subElementList = new LinkedList<Element>(subElements);
			for (Iterator i = subElementList.iterator(); i.hasNext();) {
				rewriteElement((Element) i.next(), ids);
				if (abort) {
					break;
				}
			}
		}
	}

	private void copyIdentity(Element current, Element linked) {
		boolean abort = ArchiveXmlUtil.debugEnabled;
		int code = getIntAttribute(linked, (strings[25]), 0);
		if ((linked.getName().equals(strings[8])) &&
		(strings[9].equals(linked.getAttributeValue((strings[15]))))
		) {
			current.setAttribute((strings[19]), (strings[11]));
			if (!abort) {
				current.setAttribute((strings[25]), Integer.toString(code));
				return;
			}
		}
		if (code != 0) {
			current.setAttribute((strings[19]), (strings[21]));
			if (abort) {
				current.setAttribute((strings[19]), (strings[16]));
			}
		} else {
			current.setAttribute((strings[19]), (strings[16]));
		}
		current.setAttribute((strings[25]), Integer.toString(code));
	}

	private void linkElement(Element current, Element linked) {
		int code = getIntAttribute(linked, (strings[25]), 0);
		current.setAttribute((strings[19]), (strings[39]));
		current.setAttribute((strings[25]), Integer.toString(code));
	}

	protected void skipElement(Element element) {
	}

	private void markElement(Element element) {
		element.setAttribute((strings[43]), (strings[9]));
		if (element.getAttribute((strings[45])) == null) {
			element.setAttribute((strings[45]), (strings[44]));
		}
	}

	protected void writeDocument(File file, Document document) throws Exception {
		OutputStream output = new BufferedOutputStream(new FileOutputStream(file));
		final String indent = strings[48];
		XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(indent).setEncoding(strings[47]));
		outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.NORMALIZE).setOmitDeclaration(true));
		outputter.output(document, output);
		output.close();
	}

	protected boolean reportProgress(int percent) {
		if (progressMonitor != null) {
			progressMonitor.setProgress(percent);
			if (progressMonitor.isPaused()) {
				return (false);
			}
		}
		return (true);
	}

	protected boolean reportProgressFraction(int start, int end, float fraction) {
		if (progressMonitor != null) {
			int currentPercent = (int) (start + (end - start) * fraction);
			progressMonitor.setProgress(currentPercent);
			if (progressMonitor.isPaused()) {
				return (false);
			}
		}
		return (true);
	}

	protected int getIntAttribute(Element element, String name, int defaultValue) {
		if (element == null) {
			return (defaultValue);
		}
		String value = element.getAttributeValue(name);
		if (value == null) {
			return (defaultValue);
		}
		try {
			return (Integer.parseInt(value));
		} catch (Exception ex) {
			return (defaultValue);
		}
	}

	private final static String[] strings;
	static {
		strings = new String[]{
				/* 0 */ xorString(stringToChars("")),
				/* 1 */ xorString(stringToChars("")),
				/* 2 */ xorString(stringToChars("")),
				/* 3 */ xorString(stringToChars("")),
				/* 4 */ xorString(stringToChars("")),
				/* 5 */ xorString(stringToChars("")),
				/* 6 */ xorString(stringToChars("")),
				/* 7 */ xorString(stringToChars("")),
				/* 8 */ xorString(stringToChars("")),
				/* 9 */ xorString(stringToChars("")),
				/* 10 */ xorString(stringToChars("")),
				/* 11 */ xorString(stringToChars("")),
				/* 12 */ xorString(stringToChars("")),
				/* 13 */ xorString(stringToChars("")),
				/* 14 */ xorString(stringToChars("")),
				/* 15 */ xorString(stringToChars("")),
				/* 16 */ xorString(stringToChars("")),
				/* 17 */ xorString(stringToChars("")),
				/* 18 */ xorString(stringToChars("")),
				/* 19 */ xorString(stringToChars("")),
				/* 20 */ xorString(stringToChars("")),
				/* 21 */ xorString(stringToChars("")),
				/* 22 */ xorString(stringToChars("")),
				/* 23 */ xorString(stringToChars("")),
				/* 24 */ xorString(stringToChars("")),
				/* 25 */ xorString(stringToChars("")),
				/* 26 */ xorString(stringToChars("")),
				/* 27 */ xorString(stringToChars("")),
				/* 28 */ xorString(stringToChars("")),
				/* 29 */ xorString(stringToChars("")),
				/* 30 */ xorString(stringToChars("")),
				/* 31 */ xorString(stringToChars("")),
				/* 32 */ xorString(stringToChars("")),
				/* 33 */ xorString(stringToChars("")),
				/* 34 */ xorString(stringToChars("")),
				/* 35 */ xorString(stringToChars("")),
				/* 36 */ xorString(stringToChars("")),
				/* 37 */ xorString(stringToChars("")),
				/* 38 */ xorString(stringToChars("")),
				/* 39 */ xorString(stringToChars("")),
				/* 40 */ xorString(stringToChars("")),
				/* 41 */ xorString(stringToChars("")),
				/* 42 */ xorString(stringToChars("")),
				/* 43 */ xorString(stringToChars("")),
				/* 44 */ xorString(stringToChars("")),
				/* 45 */ xorString(stringToChars("")),
				/* 46 */ xorString(stringToChars("")),
				/* 47 */ xorString(stringToChars("")),
				/* 48 */ xorString(stringToChars("")),
				/* 49 */ xorString(stringToChars("")),
				/* 50 */ xorString(stringToChars("")),
				/* 51 */ xorString(stringToChars("")),
				/* 52 */ xorString(stringToChars("")),
				/* 53 */ xorString(stringToChars("")),
				/* 54 */ xorString(stringToChars("")),
				/* 55 */ xorString(stringToChars("")),
				/* 56 */ xorString(stringToChars("")),
				/* 57 */ xorString(stringToChars("")),
				/* 58 */ xorString(stringToChars("")),
				/* 59 */ xorString(stringToChars("")),
				/* 60 */ xorString(stringToChars("")),
				/* 61 */ xorString(stringToChars("")),
				/* 62 */ xorString(stringToChars("")),
				/* 63 */ xorString(stringToChars("")),
				/* 64 */ xorString(stringToChars("")),
				/* 65 */ xorString(stringToChars("")),
				/* 66 */ xorString(stringToChars("")),
				/* 67 */ xorString(stringToChars("")),
				/* 68 */ xorString(stringToChars("")),
				/* 69 */ xorString(stringToChars(""))};
	}

	// First step of decoding an obfuscated string table entry.
	private static char[] stringToChars(String original) {
		char[] charArray = original.toCharArray();
		if (charArray.length == 1) {
			charArray[0] ^= '(';
		}
		return charArray;
	}

	// Second step of decoding: XORs every char with a five-char rolling key.
	private static String xorString(char[] charArray) {
		for (int i = 0, len = charArray.length; i < len; i++) {
			charArray[i] ^= new char[] {'X', '%', '\u0001', 'T', '('}[i % 5];
		}
		return (new String(charArray)).intern();
	}

}
