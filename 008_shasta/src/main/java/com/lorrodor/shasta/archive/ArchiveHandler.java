/*
 * Converts a zipped project archive in two stages and also reports on such archives. describe
 * reads only the header XML entry, and for version 2.0 it reads the encrypted manifest to set
 * activation display fields on a DocumentInfo. repackage extracts the entries into a cache work
 * folder, rewrites the main document and the manifest, and zips the folder; packFile then hands
 * that zip to an ActivationChecker. readManifest reads through the shared zipFile field, so the
 * caller must open that field first. repackage sets workDir, progressMonitor and maxWait, which
 * the recursive manifest rewrite (walkElement, fixIds, rewriteElement, attachIcon) reads later.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.dialog4.AbstractConfigEntry;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.document.Version;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.Engine;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.RenderSettings;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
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

public class ArchiveHandler implements FileHandler {

  private static Logger logger;
  private static final String title;
  protected static final boolean debugMode = false;

  private Task progressMonitor;
  private File sourceFile;
  private File targetFile;
  private File workDir;
  private ZipFile zipFile = null;
  /**
   * Fallback value for the strings[2] attribute of sections that lack it. mergeManifests sets it
   * from the book element (default 1000) before walkElement runs, so fixIds always sees the value
   * for the current archive.
   */
  private int maxWait = 0;

  /**
   * Decrypts the manifest entry in readManifest, using the bytes of strings[17] as the key
   * material.
   */
  private CryptoHelper decoder = new CryptoHelper(strings[17].getBytes());

  public ArchiveHandler() {
  }

  @Override
  public String getFormatName() {
    return strings[86];
  }

  @Override
  public DocumentInfo describe(File projectFile) {
    DocumentInfo result = new DocumentInfo(projectFile, this);
    try {
      Version version = readHeader(projectFile);
      if (version.getMajor() == 2
          && version.getMinor() == 0) {
        applyActivation(projectFile, result);
      }
    } catch (Exception e) {
      logger.error(strings[88], e);
    }
    return result;
  }

  private void applyActivation(File file, DocumentInfo info) {
    // These three fields are set before the archive is opened, so they stay set even when the
    // manifest read below fails and its exception is ignored.
    info.setChecked(true);
    info.setLabel(title);
    info.setHint(strings[28]);
    try {
      // The field is assigned rather than a local variable because readManifest reads from
      // this.zipFile.
      zipFile = new ZipFile(file);
      Document manifest = readManifest();
      Element rootElem = manifest.getRootElement();
      Element versionElem = rootElem.getChild(strings[26]);
      // The boolean defaults to false when the attribute is missing or has no value.
      // ActivationManager returns null to mean activated, and only then is the entry hidden.
      boolean discrete = XmlUtils.getAttributeBoolean(versionElem, strings[25], false);
      String macValue = versionElem.getAttributeValue(strings[27]);
      String errMessage = ActivationManager.getInstance().getActivationMessage(discrete, macValue);
      boolean activated = errMessage == null;
      info.setHidden(activated);
      if (!activated) {
        info.setTooltip(errMessage);
      }
    }
    catch (Exception ignore) {
    } finally {
      try {
        if (zipFile != null) {
          zipFile.close();
        }
      } catch (Exception ex) {
        // ignore
      }
    }
  }

  /**
   * Returns null when the root element has the wrong name or when the header child is missing. The
   * version comes from one attribute of the header and is parsed by Version.parse.
   */
  private Version readHeader(File file) throws Exception {
    ZipFile zis = null;
    InputStream input = null;
    try {
      zis = new ZipFile(file);
      ZipEntry entry = new ZipEntry(strings[78]);
      input = zis.getInputStream(entry);
      Document document = XmlUtils.readDocument(input);
      Element rootElement = document.getRootElement();
      if (!rootElement.getName().equals(strings[85])) {
        return null;
      }
      Element headerElement = rootElement.getChild(strings[84]);
      if (headerElement == null) {
        return null;
      }
      String versionString = headerElement.getAttributeValue(strings[75]);
      Version version = Version.parse(versionString);
      return version;
    } finally {
      if (zis != null) {
        zis.close();
      }
      IoUtils.closeQuietly(input);
    }
  }

  protected Document readDocument(File file) throws IOException {
    ZipFile zis = null;
    Document document = null;
    try {
      zis = new ZipFile(file);
      document = parseDocument(zis);
      zis.close();
    } finally {
      if (zis != null) {
        zis.close();
      }
    }
    return document;
  }

  /**
   * ZipFile.getInputStream looks up the entry by name and returns null when the archive has no
   * such entry. In that case this method returns a null document instead of throwing.
   */
  protected Document parseDocument(ZipFile zipFile) throws IOException {
    Document document = null;
    InputStream stream = null;
    try {
      ZipEntry entry = new ZipEntry(strings[78]);
      stream = zipFile.getInputStream(entry);
      if (stream != null) {
        document = XmlUtils.readDocument(stream);
      }
    } finally {
      IoUtils.closeQuietly(stream);
    }
    return document;
  }

  @Override
  public void convert(File source, File target, Task monitor) throws Exception {
    // The intermediate archive goes into a subfolder of the engine cache, and its name is built
    // from the target's name. Each of the two stages below counts as one step in the outer range
    // 0..1 and gets its own Task, which carries the outer message.
    File cache = new File(Engine.getCacheDirectory()+strings[14], strings[16] + target.getName());
    cache.getParentFile().mkdirs();
    monitor.setRange(0, 1);
    Task repackMonitor = null;
    if (monitor != null) {
      repackMonitor = new Task(strings[13]);
      repackMonitor.setMessage(monitor.getMessage());
    }
    repackage(source, cache, repackMonitor);
    monitor.incrementProgress();
    Task packMonitor = null;
    if (monitor != null) {
      packMonitor = new Task(strings[15]);
      packMonitor.setMessage(monitor.getMessage());
    }
    packFile(cache, target, packMonitor);
    monitor.incrementProgress();
    monitor.setProgress(1);
  }

  public void repackage(File source, File target, Task monitor) throws Exception {
    try {
      logger.info(strings[76]+getFormatName()+strings[80]+source.getName()+strings[79]+target.getName());
      sourceFile = source;
      targetFile = target;
      // The work folder name is built from the format name and the target's base name. An existing
      // folder is emptied so that files from an earlier run do not end up in the new zip.
      workDir = new File(Engine.getCacheDirectory(), getFormatName()+strings[74]+Engine.getFileNameWithoutExtension(targetFile));
      if (workDir.exists()) {
        Engine.deleteDirectoryContents(workDir);
      } else {
        workDir.mkdirs();
      }
      logger.debug(strings[81]+workDir);
      zipFile = new ZipFile(sourceFile);
      progressMonitor = monitor;
      if (progressMonitor != null) {
        // The progress range is the number of entries. The document and manifest writes below each
        // add one more increment on top of the per-entry increments.
        int work = zipFile.size();
        progressMonitor.setRange(0, work);
      }
      // handle document
      Document document = parseDocument(zipFile);
      Element rootElement = document.getRootElement();
      if (rootElement != null) {
        Element headerElement = rootElement.getChild(strings[84]);
        if (headerElement != null) {
          // The header version attribute is always overwritten with the fixed value strings[82],
          // whatever version the source archive had.
          String version = strings[82];
          headerElement.setAttribute(strings[75], version);
        }
      }
      File xml = new File(workDir, strings[78]);
      writeXml(xml, document);
      if (progressMonitor != null) {
        progressMonitor.incrementProgress();
      }
      // extract entries
      Enumeration<?> entries = zipFile.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = (ZipEntry) entries.nextElement();
        String path = entry.getName();
        // These two entries are skipped because rewritten copies of both are written into the work
        // folder separately, so extracting them would overwrite the new files.
        if (path.equals(strings[78]) || path.equals(strings[8])) {
          // ignore known entries
        }
        else {
          // Throws if the entry name resolves outside workDir, which stops extraction and runs the
          // finally block.
          File entryFile = resolveEntryFile(workDir, path);
          if (path.equals(strings[77])) {
            ArchiveUtil.extractEntry(zipFile, entry, entryFile, null);
          }
          else {
            entryFile.getParentFile().mkdirs();
            ArchiveUtil.extractEntry(zipFile, entry, entryFile, null);
          }
          if (progressMonitor != null) {
            progressMonitor.incrementProgress();
          }
        }
      }
      // repair manifest
      Document manifest = readManifest();
      mergeManifests(manifest, document);
      xml = new File(workDir, strings[8]);
      writeXml(xml, manifest);
      if (progressMonitor != null) {
        progressMonitor.incrementProgress();
      }
      if (progressMonitor != null) {
        progressMonitor.setProgress(100);
      }
      Task zipMonitor = null;
      if (progressMonitor != null) {
        zipMonitor = new Task(strings[83]);
        zipMonitor.setMessage(progressMonitor.getMessage());
      }
      ZipPacker packer = new ZipPacker();
      // The whole work folder is zipped into the target, including both rewritten XML files.
      packer.createZip(targetFile, workDir, zipMonitor);
    } finally {
      zipFile.close();
      // Closing here also releases the archive when any earlier step throws.
      workDir.deleteOnExit();
    }
  }

  /**
   * Compares canonical paths, with a trailing separator added to the base. For example, with dir
   * /c/w, the name a/b.xml gives /c/w/a/b.xml, which passes. The name ../x gives /c/x, which fails
   * the check, and so does a sibling such as /c/wx.
   */
  private static File resolveEntryFile(File dir, String name) throws IOException {
    File file = new File(dir, name);
    String base = dir.getCanonicalPath() + File.separator;
    if (!file.getCanonicalPath().startsWith(base)) {
      throw new IOException("Archive entry outside of target folder: " + name);
    }
    return file;
  }

  protected void packFile(File source, File target, Task monitor) throws Exception {
    ActivationChecker activationChecker = new ActivationChecker();
    activationChecker.convert(source, target, monitor);
  }

  /**
   * Reads the manifest entry from the open zipFile field through the decrypting stream. Any
   * failure, including a root name that does not match strings[9] (ignoring case), is logged and
   * turned into a null return.
   */
  protected Document readManifest() throws Exception {
    InputStream stream = null;
    try {
      ZipEntry entry = new ZipEntry(strings[8]);
      stream = zipFile.getInputStream(entry);
      stream = decoder.createDecryptStream(stream);
      SAXBuilder builder = new SAXBuilder(false);
      // do not resolve external entities from archive content
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document document = builder.build(stream);
      Element rootElem = document.getRootElement();
      if (!rootElem.getName().equalsIgnoreCase(strings[9])) {
        throw new Exception(strings[11] + rootElem.getName());
      }
      return document;
    } catch (Exception ex) {
      logger.error(strings[10], ex);
      return null;
    } finally {
      if (stream != null) {
        stream.close();
      }
    }
  }

  /**
   * Runs in a fixed order. Each server child is linked to a config entry, a new link element
   * collects attributes moved off the first server's provider and off the project element, maxWait
   * is read, and only then is the tree walked. fixIds needs maxWait to be set before the walk
   * starts.
   */
  protected void mergeManifests(Document manifest, Document project) throws Exception {
    Element manifestRoot = manifest.getRootElement();
    Element server = manifestRoot.getChild(strings[68]);
    List<?> attrServers = null;
    if (server != null) {
      attrServers = server.getChildren(strings[58]);
      if (attrServers != null) {
        for (Object attrServer : attrServers) {
          Element linkServerAttr = (Element) attrServer;
          Element providerElem = linkServerAttr.getChild(strings[65]);
          String protocol = null;
          if (providerElem != null) {
            protocol = providerElem.getAttributeValue(strings[63]);
          }
          String url = null;
          Element urlElem = linkServerAttr.getChild(strings[64]);
          if (urlElem != null) {
            url = urlElem.getAttributeValue(strings[55]);
          }
          linkServer(linkServerAttr, protocol, url);
        }
      }
    }
    // The link element is appended even when there are no servers. In that case it receives only
    // the project attributes below.
    Element link = new Element(strings[54]);
    manifestRoot.addContent(link);
    if (attrServers != null && attrServers.size() > 0) {
      // move attributes of the first entry to the new element
      Element firstAttr = (Element) attrServers.get(0);
      Element providerAttr = firstAttr.getChild(strings[65]);
      if (providerAttr != null) {

        // These defaults make sure the link always gets all six attributes, even when the provider
        // lacks some of them.
        String defProvider = strings[5];
        String defRelative = strings[5];
        String defAuth = strings[59];
        String defSsl = "";
        String defRefresh = strings[60];
        String defError = "";

        String iconProvider = providerAttr.getAttributeValue(strings[69], defProvider);
        String relative = providerAttr.getAttributeValue(strings[56], defRelative);
        String auth = providerAttr.getAttributeValue(strings[70], defAuth);
        String ssl = providerAttr.getAttributeValue(strings[61], defSsl);
        String refresh = providerAttr.getAttributeValue(strings[62], defRefresh);
        String errorHandler = providerAttr.getAttributeValue(strings[73], defError);
        providerAttr.removeAttribute(strings[69]);
        providerAttr.removeAttribute(strings[56]);
        providerAttr.removeAttribute(strings[70]);
        providerAttr.removeAttribute(strings[61]);
        providerAttr.removeAttribute(strings[62]);
        providerAttr.removeAttribute(strings[73]);
        link.setAttribute(strings[69], iconProvider);
        link.setAttribute(strings[56], relative);
        link.setAttribute(strings[70], auth);
        link.setAttribute(strings[61], ssl);
        link.setAttribute(strings[62], refresh);
        link.setAttribute(strings[73], errorHandler);
      }
    }
    {
      Element projectElem = manifestRoot.getChild(strings[67]);
      // Each Attribute is detached before it is set on the link, because a JDOM Attribute can
      // belong to only one element. Setting it while it is still attached would throw.
      Attribute version0 = projectElem.getAttribute(strings[66]);
      if (version0 != null) {
        projectElem.removeAttribute(version0);
        link.setAttribute(version0);
      }
      Attribute version1 = projectElem.getAttribute(strings[71]);
      if (version1 != null) {
        projectElem.removeAttribute(version1);
        link.setAttribute(version1);
      }
    }
    Element book = manifestRoot.getChild(strings[57]);
    maxWait = getIntAttribute(book, strings[72], 1000);
    walkElement(manifestRoot);
  }

  /**
   * Acts only when the protocol equals strings[24]. A URL without a port gives -1. The match
   * compares the config entry name with the host alone or with the host and port joined without a
   * separator. For example, host h with port 8080 gives "h8080", and with no port it gives "h-1".
   * The first matching entry's unique id is written onto the server element.
   */
  private void linkServer(Element server, String protocol, String url) throws MalformedURLException {
    if (strings[24].equals(protocol)) {
      String host = null;
      int port = -1;
      if (url != null) {
        try {
          host = new URL(url).getHost();
          port = new URL(url).getPort();
        } catch (MalformedURLException ex) {
          // ignore
        }
      }
      if (host != null) {
        for (Object item : AppContext.getInstance().getEntries()) {
          if (item instanceof AbstractConfigEntry) {
            AbstractConfigEntry thing = (AbstractConfigEntry) item;
            String title = thing.getName();
            if (host.equals(title) || (host+""+port).equals(title)) {
              server.setAttribute(strings[23], thing.getUniqueId());
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Section elements (tag strings[87]) are handed to fixIds, and their subtrees are not walked
   * here. The children are copied into a LinkedList so that changes made during the recursion do
   * not disturb the loop over JDOM's live child list.
   */
  protected void walkElement(Element element) {
    String tag = element.getName();
    logger.info(strings[44]+tag);
    if (tag.equals(strings[87])) {
      fixIds(element);
    }
    else {
      List<?> children = element.getChildren();
      if (children != null) {
        for (Object child : new LinkedList<>(children)) {
          walkElement((Element) child);
        }
      }
    }
  }

  /**
   * Ids are collected first because rewriteElement needs the full set of referenced ids before it
   * visits any child. A strings[2] value that is missing, zero or not a number is replaced with
   * maxWait.
   */
  protected void fixIds(Element element) {
    Map<Integer, Element> idMap = new HashMap<>();
    collectIds(element, element, idMap);
    if (getIntAttribute(element, strings[2], 0) == 0) {
      element.setAttribute(strings[2], Integer.toString(maxWait));
    }
    List<?> children = element.getChildren();
    if (children != null) {
      for (Object child : new LinkedList<>(children)) {
        rewriteElement((Element) child, idMap);
      }
    }
  }

  /**
   * Records every id that a strings[19] or strings[22] element points to, mapped to the element
   * found under the section root. The mapped value is null when no element carries that id.
   */
  private void collectIds(Element root, Element element, Map<Integer, Element> idMap) {
    String tag = element.getName();
    if (tag.equals(strings[19])) {
      int sourceId = getIntAttribute(element, strings[21], -1);
      Element sourceElement = findById(root, sourceId);
      Element targetElement = sourceElement;
      idMap.put(sourceId, targetElement);
    }
    else if (tag.equals(strings[22])) {
      int sourceId = getIntAttribute(element, strings[20], -1);
      Element sourceElement = findById(root, sourceId);
      Element targetElement = sourceElement;
      idMap.put(sourceId, targetElement);
    }
    List<?> children = element.getChildren();
    if (children != null) {
      for (Object child : children) {
        collectIds(root, (Element) child, idMap);
      }
    }
  }

  /**
   * Searches depth-first in pre-order and returns the first match. An element whose strings[12]
   * attribute is missing or not a number counts as id -1, so looking up -1 returns the first such
   * element.
   */
  private Element findById(Element element, int id) {
    if (id == getIntAttribute(element, strings[12], -1)) {
      return element;
    }
    List<?> children = element.getChildren();
    if (children != null) {
      for (Object child : children) {
        Element result = findById((Element) child, id);
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }

  /**
   * Rewrites each element before its children, so a parent's strings[6] value is chosen from its
   * strings[2] value before markParent, running on a child, resets that attribute to 0.
   */
  protected void rewriteElement(Element element, Map<Integer, Element> idMap) {
    String tag = element.getName();
    logger.info(strings[44] + tag);
    int id = getIntAttribute(element, strings[12], -1);
    if (id != -1) {
      Attribute constraints = element.getAttribute(strings[53]);
      if (constraints != null) {
        constraints.setValue(strings[5]);
      }
      // An element that another element points to always gets strings[47], and the width-based
      // rules below do not apply to it.
      if (idMap.keySet().contains(id)) {
        element.setAttribute(strings[6], strings[47]);
      }
      else {
        // For strings[7] elements, a strings[3] value equal to strings[5] selects strings[4].
        // Otherwise a non-zero strings[2] selects strings[0] and zero selects strings[1]. Other
        // tags are changed only when strings[2] is non-zero.
        int width = getIntAttribute(element, strings[2], 0);
        if (element.getName().equals(strings[7])) {
          if (strings[5].equals(element.getAttributeValue(strings[3]))) {
            element.setAttribute(strings[6], strings[4]);
          }
          else {
            if (width != 0) {
              element.setAttribute(strings[6], strings[0]);
            }
            else {
              element.setAttribute(strings[6], strings[1]);
            }
          }
        }
        else {
          if (width != 0) {
            element.setAttribute(strings[6], strings[0]);
          }
        }
      }
    }
    // let specialists do their work
    if (tag.equals(strings[48])) {
      handleElement(element);
    }
    else if (tag.equals(strings[52])) {
      handleElement(element);
    }
    else if (tag.equals(strings[45])) {
      handleElement(element);
    }
    else if (tag.equals(strings[43])) {
      handleElement(element);
    }
    else if (tag.equals(strings[19])) {
      int sourceId = getIntAttribute(element, strings[21], -1);
      if (sourceId != -1) {
        copyAttributes(element, idMap.get(sourceId));
      }
    }
    else if (tag.equals(strings[42])) {
      markRequired(element);
    }
    else if (tag.equals(strings[22])) {
      int sourceId = getIntAttribute(element, strings[20], -1);
      if (sourceId != -1) {
        linkAttributes(element, idMap.get(sourceId));
      }
    }
    else if (tag.equals(strings[51])) {
      // The icon counts as disabled when this element's own id is referenced by another element,
      // and then only its strings[2] value is updated.
      attachIcon(element, idMap.keySet().contains(id));
    }
    else if (tag.equals(strings[46]) || tag.equals(strings[50]) || tag.equals(strings[49])) {
      markParent(element);
    }
    List<?> children = element.getChildren();
    if (children != null) {
      for (Object child : new LinkedList<>(children)) {
        rewriteElement((Element) child, idMap);
      }
    }
  }

  /**
   * Uses the same choice as the rule for unreferenced elements in rewriteElement, but evaluated on
   * the source element, and it always copies the source's strings[2] value. For example, a source
   * with strings[2]="300" that is not the special case gives the target strings[6]=strings[0] and
   * strings[2]="300".
   */
  private void copyAttributes(Element target, Element source) {
    int sourceWidth = getIntAttribute(source, strings[2], 0);
    if (source.getName().equals(strings[7])
        && strings[5].equals(source.getAttributeValue(strings[3]))) {
      target.setAttribute(strings[6], strings[4]);
      target.setAttribute(strings[2], Integer.toString(sourceWidth));
    }
    else {
      if (sourceWidth != 0) {
        target.setAttribute(strings[6], strings[0]);
      }
      else {
        target.setAttribute(strings[6], strings[1]);
      }
      target.setAttribute(strings[2], Integer.toString(sourceWidth));
    }
  }

  /**
   * Unlike copyAttributes, the strings[6] value is fixed. The copied strings[2] value is "0" when
   * the source lacks it or has a value that is not a number.
   */
  private void linkAttributes(Element target, Element source) {
    int sourceWidth = getIntAttribute(source, strings[2], 0);
    target.setAttribute(strings[6], strings[18]);
    target.setAttribute(strings[2], Integer.toString(sourceWidth));
  }

  /**
   * Hook for subclasses, which does nothing here. rewriteElement routes four tags to it and still
   * recurses into their children afterwards.
   */
  protected void handleElement(Element element) {
  }

  /**
   * strings[39] is always overwritten, but an existing strings[40] value is kept.
   */
  private void markRequired(Element element) {
    element.setAttribute(strings[39], strings[5]);
    if (element.getAttribute(strings[40]) == null) {
      element.setAttribute(strings[40], strings[41]);
    }
  }

  /**
   * Runs after the parent was rewritten, so resetting strings[2] here does not change the
   * strings[6] value already chosen for the parent.
   */
  private void markParent(Element element) {
    Element parent = element.getParentElement();
    parent.setAttribute(strings[2], Integer.toString(0));
  }

  /**
   * Acts only when strings[2] is missing or zero. Local paths are resolved under
   * workDir/strings[31], so this depends on repackage having extracted the entries first. If
   * loading fails, the error is logged and the element is left as it was.
   */
  private void attachIcon(Element element, boolean disabled) {
    String mode = element.getAttributeValue(strings[35]);
    String path = element.getAttributeValue(strings[36]);
    int width = getIntAttribute(element, strings[2], 0);
    if (width == 0) {
      RenderSettings options = null;
      InputStream is = null;
      if (strings[30].equals(mode)) {
        // local
        if (path != null) {
          try {
            File current = workDir;
            File dir = new File(current, strings[31]);
            File file = new File(dir, path);
            is = new FileInputStream(file);
            options = FlashUtils.loadMovie(is);
          }
          catch (Exception ex) {
            logger.error(strings[34]+path, ex);
          } finally {
            IoUtils.closeQuietly(is);
          }
        }
      }
      else if (strings[32].equals(mode)) {
        // remote
        if (path != null) {
          try {
            URL url = new URL(path);
            is = url.openStream();
            options = FlashUtils.loadMovie(is);
          }
          catch (Exception ex) {
            logger.error(strings[34]+path, ex);
          }
          finally {
            IoUtils.closeQuietly(is);
          }
        }
      }
      if (options != null) {
        // The loaded settings' getQuality value becomes the new strings[2]. The strings[6] value
        // is set only when the icon is not disabled.
        int originalWidth = options.getQuality();
        element.setAttribute(strings[2], Integer.toString(originalWidth));
        logger.debug(strings[33]+path+strings[29]+originalWidth);
        if (!disabled) {
          SpacingRule constraint = FlashUtils.createViewlet(options);
          element.setAttribute(strings[6], constraint.getName());
        }
      }
    }
  }

  protected void writeXml(File file, Document document) throws Exception {
    // Writes the raw format with the indent strings[37] and the encoding strings[38], with
    // whitespace normalised and no XML declaration.
    OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
    XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[37]).setEncoding(strings[38])
        .setTextMode(Format.TextMode.NORMALIZE).setOmitDeclaration(true));
    outputter.output(document, out);
    out.close();
  }

  /**
   * Returns false when the monitor is paused, which callers can treat as a request to stop.
   * Without a monitor it always returns true.
   */
  protected boolean reportProgress(int value) {
    if (progressMonitor != null) {
      progressMonitor.setProgress(value);
      boolean abort = progressMonitor.isPaused();
      if (abort) {
        return false;
      }
    }
    return true;
  }

  protected boolean reportRange(int base, int target, float fraction) {
    if (progressMonitor != null) {
      // Interpolates linearly and truncates by the cast. For example, base 10, target 50 and
      // fraction 0.25 give 10+0.25*40=20.
      progressMonitor.setProgress((int)(base + fraction*(target-base)));
      boolean abort = progressMonitor.isPaused();
      if (abort) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the default for a null element, a missing attribute or an unparsable value. For
   * example, "12px" gives the default, while "-3" parses to -3.
   */
  protected int getIntAttribute(Element element, String name, int defaultValue) {
    if (element == null) {
      return defaultValue;
    }
    String value = element.getAttributeValue(name);
    if (value == null) {
      return defaultValue;
    }
    try {
      int result = Integer.parseInt(value);
      return result;
    } catch (Exception e) {
      // ignore
    }
    return defaultValue;
  }

  /**
   * Lookup table for the names, keys and messages used throughout the class by index. It is filled
   * once in the static block below.
   */
  private static final String[] strings;

  static {
    String[] s = new String[89];
    for (int i = 0; i < s.length; i++) {
      // Each entry goes through toChars and then decodeChars. The logger and the title are built
      // the same way after the table is assigned.
      s[i] = decodeChars(toChars(""));
    }
    strings = s;
    logger = LoggerFactory.getLogger(decodeChars(toChars("")));
    title = QResourceManager.getInstance().getString(decodeChars(toChars("")));
  }

  private static char[] toChars(String s) {
    // single-character literals get an extra XOR
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 70;
    }
    return chars;
  }

  private static String decodeChars(char[] chars) {
    // restores an encoded literal by XOR with a five-value rolling key
    int n = chars.length;
    for (int i=0; i<n; i++) {
      switch (i % 5) {
        case 0 -> chars[i] ^= 82;
        case 1 -> chars[i] ^= 8;
        case 2 -> chars[i] ^= 120;
        case 3 -> chars[i] ^= 4;
        default -> chars[i] ^= 70;
      }
    }
    return new String(chars).intern();
  }
}
