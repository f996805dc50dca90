/*
 * Exports the current page document into a target directory: a styles resource is copied there,
 * and an XML data file is written beside it. The XML root comes from createInfoElement and
 * receives the settings, pages and files sections built by the other builders. All element names,
 * attribute names, texts and help lines are read at fixed positions from a static string table.
 * That table is filled once during class initialization by passing each constant through prepare
 * and then decode. The namespaces are shared statics, and the two apply helpers attach them to
 * each section so that prefixed attributes serialize where they are used.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.data.TemplateFiller;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.TextBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

/**
 * Tool item bound to one PageDocument. It keeps no instance fields, so clone only delegates to the
 * superclass, and every export rebuilds the whole tree from the document.
 */
public class ProjectExporter2 extends ToolItem {
  /**
   * Initialized at class load in declaration order, before the static block below; export uses it
   * as the element name of the pages section.
   */
  private static final String pagesElementName = decode(prepare(""));
  /**
   * Value of the instance-namespace attribute that createInfoElement puts on the root element.
   */
  private static final String xsiTypeName = decode(prepare(""));
  /**
   * export copies the styles resource under this name, and createFilesElement lists the same name,
   * so the written file and its listed entry always match.
   */
  public static final String stylesFileName = decode(prepare(""));
  /**
   * Name of the XML file that export creates inside the target directory.
   */
  private static final String dataFileName = decode(prepare(""));
  public static final String title = decode(prepare(""));
  /**
   * Value of the instance-namespace attribute on the data element that createSettingsElement
   * builds.
   */
  private static final String settingsAttrName = decode(prepare(""));
  /**
   * Used for the blank separator lines in getHeader, for element texts that are meant to be empty,
   * and as the fallback when no locale is set.
   */
  private static final String emptyText = "";
  /**
   * Every method reads this table at fixed positions. It is assigned only after the static block
   * has filled all 127 slots.
   */
  private static String[] strings;

  static {
    // The table is filled in a local array and published to strings only at the end, so the field
    // is never seen partly filled. The indices 0 to 126 must match the positions the methods read.
    String[] table = new String[127];
    table[0] = decode(prepare(""));
    table[1] = decode(prepare(""));
    table[2] = decode(prepare(""));
    table[3] = decode(prepare(""));
    table[4] = decode(prepare(""));
    table[5] = decode(prepare(""));
    table[6] = decode(prepare(""));
    table[7] = decode(prepare(""));
    table[8] = decode(prepare(""));
    table[9] = decode(prepare(""));
    table[10] = decode(prepare(""));
    table[11] = decode(prepare(""));
    table[12] = decode(prepare(""));
    table[13] = decode(prepare(""));
    table[14] = decode(prepare(""));
    table[15] = decode(prepare(""));
    table[16] = decode(prepare(""));
    table[17] = decode(prepare(""));
    table[18] = decode(prepare(""));
    table[19] = decode(prepare(""));
    table[20] = decode(prepare(""));
    table[21] = decode(prepare(""));
    table[22] = decode(prepare(""));
    table[23] = decode(prepare(""));
    table[24] = decode(prepare(""));
    table[25] = decode(prepare(""));
    table[26] = decode(prepare(""));
    table[27] = decode(prepare(""));
    table[28] = decode(prepare(""));
    table[29] = decode(prepare(""));
    table[30] = decode(prepare(""));
    table[31] = decode(prepare(""));
    table[32] = decode(prepare(""));
    table[33] = decode(prepare(""));
    table[34] = decode(prepare(""));
    table[35] = decode(prepare(""));
    table[36] = decode(prepare(""));
    table[37] = decode(prepare(""));
    table[38] = decode(prepare(""));
    table[39] = decode(prepare(""));
    table[40] = decode(prepare(""));
    table[41] = decode(prepare(""));
    table[42] = decode(prepare(""));
    table[43] = decode(prepare(""));
    table[44] = decode(prepare(""));
    table[45] = decode(prepare(""));
    table[46] = decode(prepare(""));
    table[47] = decode(prepare(""));
    table[48] = decode(prepare(""));
    table[49] = decode(prepare(""));
    table[50] = decode(prepare(""));
    table[51] = decode(prepare(""));
    table[52] = decode(prepare(""));
    table[53] = decode(prepare(""));
    table[54] = decode(prepare(""));
    table[55] = decode(prepare(""));
    table[56] = decode(prepare(""));
    table[57] = decode(prepare(""));
    table[58] = decode(prepare(""));
    table[59] = decode(prepare(""));
    table[60] = decode(prepare(""));
    table[61] = decode(prepare(""));
    table[62] = decode(prepare(""));
    table[63] = decode(prepare(""));
    table[64] = decode(prepare(""));
    table[65] = decode(prepare(""));
    table[66] = decode(prepare(""));
    table[67] = decode(prepare(""));
    table[68] = decode(prepare(""));
    table[69] = decode(prepare(""));
    table[70] = decode(prepare(""));
    table[71] = decode(prepare(""));
    table[72] = decode(prepare(""));
    table[73] = decode(prepare(""));
    table[74] = decode(prepare(""));
    table[75] = decode(prepare(""));
    table[76] = decode(prepare(""));
    table[77] = decode(prepare(""));
    table[78] = decode(prepare(""));
    table[79] = decode(prepare(""));
    table[80] = decode(prepare(""));
    table[81] = decode(prepare(""));
    table[82] = decode(prepare(""));
    table[83] = decode(prepare(""));
    table[84] = decode(prepare(""));
    table[85] = decode(prepare(""));
    table[86] = decode(prepare(""));
    table[87] = decode(prepare(""));
    table[88] = decode(prepare(""));
    table[89] = decode(prepare(""));
    table[90] = decode(prepare(""));
    table[91] = decode(prepare(""));
    table[92] = decode(prepare(""));
    table[93] = decode(prepare(""));
    table[94] = decode(prepare(""));
    table[95] = decode(prepare(""));
    table[96] = decode(prepare(""));
    table[97] = decode(prepare(""));
    table[98] = decode(prepare(""));
    table[99] = decode(prepare(""));
    table[100] = decode(prepare(""));
    table[101] = decode(prepare(""));
    table[102] = decode(prepare(""));
    table[103] = decode(prepare(""));
    table[104] = decode(prepare(""));
    table[105] = decode(prepare(""));
    table[106] = decode(prepare(""));
    table[107] = decode(prepare(""));
    table[108] = decode(prepare(""));
    table[109] = decode(prepare(""));
    table[110] = decode(prepare(""));
    table[111] = decode(prepare(""));
    table[112] = decode(prepare(""));
    table[113] = decode(prepare(""));
    table[114] = decode(prepare(""));
    table[115] = decode(prepare(""));
    table[116] = decode(prepare(""));
    table[117] = decode(prepare(""));
    table[118] = decode(prepare(""));
    table[119] = decode(prepare(""));
    table[120] = decode(prepare(""));
    table[121] = decode(prepare(""));
    table[122] = decode(prepare(""));
    table[123] = decode(prepare(""));
    table[124] = decode(prepare(""));
    table[125] = decode(prepare(""));
    table[126] = decode(prepare(""));
    strings = table;
  }

  /**
   * Java runs static initializers in textual order, so these lines run after the table is built.
   * They call decode directly and do not use the table.
   */
  private static final String description = ResourceManager.getInstance().getString(decode(prepare("")));
  private static final Icon icon = ResourceManager.getInstance().loadIcon(decode(prepare("")));
  /**
   * Namespace with a prefix, where both prefix and URI are decoded. The two apply helpers declare
   * it on project and data elements.
   */
  private static final Namespace instanceNamespace = Namespace.getNamespace(decode(prepare("")), decode(prepare("")));
  /**
   * Prefixed namespace that applyProjectNamespace declares; createFilesElement uses it for one
   * attribute on the file element.
   */
  private static final Namespace schemaNamespace = Namespace.getNamespace(decode(prepare("")), decode(prepare("")));
  /**
   * Namespace created without a prefix; project-level elements are placed in it, so they serialize
   * without a prefix.
   */
  private static final Namespace projectNamespace = Namespace.getNamespace(decode(prepare("")));
  /**
   * Holds the attribute that marks each leaf link element in the settings data tree.
   */
  private static final Namespace linkNamespace = Namespace.getNamespace(decode(prepare("")), decode(prepare("")));
  /**
   * Namespace without a prefix for the settings data tree; applyDataNamespace assigns it to each
   * data section.
   */
  private static final Namespace dataNamespace = Namespace.getNamespace(decode(prepare("")));

  public ProjectExporter2(final PageDocument document) { super(document); }

  @Override public Object clone() {
    final Object o = super.clone(); return o; }

  @Override public Icon getIcon() { return ProjectExporter2.icon; }

  @Override public String getTitle() { return ProjectExporter2.title; }

  @Override public String getDescription() { return ProjectExporter2.description; }

  /**
   * Builds the help text by appending table entries in a fixed order, with emptyText lines between
   * groups. Some entries appear more than once, for example 122, 76, 70 and 113.
   */
  @Override public String getHeader() {
    // The flag is read once on entry. When it is true, the shared LoggerFactory.stopFlag counter
    // is raised by one after the text is built; the returned text is the same either way.
    boolean flag = ToolItem.enabled;
    final TextBuffer textBuffer = new TextBuffer(new StringBuffer());
    textBuffer.appendLine(strings[90]); textBuffer.appendLine(strings[84]); textBuffer.appendLine(strings[101]); textBuffer.appendLine(strings[72]); textBuffer.appendLine(strings[120]); textBuffer.appendLine(strings[88]); textBuffer.appendLine(strings[124]); textBuffer.appendLine(strings[119]); textBuffer.appendLine(strings[112]); textBuffer.appendLine(strings[74]); textBuffer.appendLine(strings[104]); textBuffer.appendLine(strings[111]); textBuffer.appendLine(strings[70]); textBuffer.appendLine(strings[106]); textBuffer.appendLine(strings[114]); textBuffer.appendLine(strings[113]); textBuffer.appendLine(ProjectExporter2.emptyText);
    textBuffer.appendLine(strings[89]); textBuffer.appendLine(strings[73]); textBuffer.appendLine(strings[103]); textBuffer.appendLine(strings[115]); textBuffer.appendLine(strings[85]); textBuffer.appendLine(ProjectExporter2.emptyText);
    textBuffer.appendLine(strings[105]); textBuffer.appendLine(strings[94]); textBuffer.appendLine(strings[122]); textBuffer.appendLine(strings[83]); textBuffer.appendLine(strings[91]); textBuffer.appendLine(strings[75]); textBuffer.appendLine(strings[122]); textBuffer.appendLine(strings[98]); textBuffer.appendLine(strings[125]); textBuffer.appendLine(strings[79]); textBuffer.appendLine(strings[122]); textBuffer.appendLine(strings[71]); textBuffer.appendLine(strings[87]); textBuffer.appendLine(strings[102]); textBuffer.appendLine(strings[123]); textBuffer.appendLine(strings[70]); textBuffer.appendLine(strings[69]); textBuffer.appendLine(ProjectExporter2.emptyText);
    textBuffer.appendLine(strings[92]); textBuffer.appendLine(strings[121]); textBuffer.appendLine(strings[93]); textBuffer.appendLine(strings[82]);
    textBuffer.appendLine(strings[126]); textBuffer.appendLine(strings[100]); textBuffer.appendLine(strings[99]); textBuffer.appendLine(strings[117]); textBuffer.appendLine(strings[96]); textBuffer.appendLine(strings[107]); textBuffer.appendLine(strings[118]); textBuffer.appendLine(strings[76]); textBuffer.appendLine(strings[78]);
    textBuffer.appendLine(strings[86]); textBuffer.appendLine(strings[95]); textBuffer.appendLine(strings[76]); textBuffer.appendLine(strings[110]); textBuffer.appendLine(strings[77]); textBuffer.appendLine(strings[81]); textBuffer.appendLine(strings[76]); textBuffer.appendLine(strings[80]); textBuffer.appendLine(strings[109]); textBuffer.appendLine(strings[97]); textBuffer.appendLine(strings[108]);
    textBuffer.appendLine(strings[113]);
    textBuffer.appendLine(ProjectExporter2.emptyText);
    // This last entry is added with append, unlike every earlier entry, which uses appendLine.
    textBuffer.append(strings[116]);
    final String helpText = textBuffer.toString();
    if (flag) { int i = LoggerFactory.stopFlag; i++; LoggerFactory.stopFlag = i; }
    return helpText; }

  /**
   * The footer is four table entries, one per line, in the order 8, 10, 11, 9.
   */
  @Override public String getFooter() {
    final TextBuffer textBuffer = new TextBuffer(new StringBuffer());
    textBuffer.appendLine(strings[8]);
    textBuffer.appendLine(strings[10]);
    textBuffer.appendLine(strings[11]);
    textBuffer.appendLine(strings[9]);
    final String category = textBuffer.toString();
    return category; }

  @Override public String getLocation() { return ProjectExporter2.strings[0]; }

  /**
   * Treats file as a directory, because both outputs are created inside it. The styles resource is
   * copied first; if opening or copying it throws, the exception propagates before any XML is
   * built or written.
   */
  @Override public void export(File file) throws Exception {
    File stylesFile = new File(file, ProjectExporter2.stylesFileName);
    FileUtil.copyStreamToFile(ResourceManager.getInstance().openStream(strings[7]), stylesFile);
    // The four builders do not depend on one another. Only the addContent order below decides the
    // order of sections in the output: settings, pages, files.
    Element element = createInfoElement();
    Element pagesElement = createPagesElement();
    Element settingsElement = createSettingsElement();
    Element filesElement = createFilesElement();
    element.addContent(settingsElement);
    element.addContent(pagesElement);
    element.addContent(filesElement);
    File dataFile = new File(file, ProjectExporter2.dataFileName);
    // Declared outside the try so that the finally block can close it. It stays null if the
    // FileOutputStream constructor throws, and the null check covers that case.
    FileOutputStream outputStream = null;
    try {
      outputStream = new FileOutputStream(dataFile);
      Document document = new Document(element);
      // Pretty format with entry 5 as the indent string and entry 6 as the encoding. JDOM writes
      // the declaration and the bytes in that encoding.
      XMLOutputter outputter = new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent(strings[5]).setEncoding(strings[6]));
      outputter.output(document, outputStream);
    } finally {
      if (outputStream != null)
        outputStream.close();
    } }

  /**
   * Builds the root element. Attribute entry 3 holds the document file name; the same attribute
   * name serves as the id on the page, link and file elements.
   */
  private Element createInfoElement() {
    Element element = new Element(strings[2]);
    element.setAttribute(strings[3], this.getDocument().getFileName());
    // Set to an empty literal. Entry 4 also names the empty group element in
    // createSettingsElement.
    element.setAttribute(strings[4], "");
    applyProjectNamespace(element);
    // Attribute in the instance namespace with xsiTypeName as its value. The call above already
    // declared that namespace on this element.
    element.setAttribute(strings[1], xsiTypeName, instanceNamespace);
    return element; }

  /**
   * Builds the pages section with one page, which holds a name element and one link. For a file
   * name "plan", the pages attribute and the page id are both "plan" followed by entry 60, and the
   * link id is "plan" followed by entry 66.
   */
  private Element createPagesElement() {
    String baseName = this.getDocument().getFileName();
    Element element = new Element(pagesElementName);
    applyProjectNamespace(element);
    element.setAttribute(strings[59], baseName + strings[60]);
    // Children are created directly in projectNamespace. They need no declarations of their own
    // because the section element already carries them.
    Element pageElement = new Element(strings[62], projectNamespace);
    pageElement.setAttribute(strings[3], baseName + strings[60]);
    Element pageName = new Element(strings[39], projectNamespace);
    pageName.setText(baseName);
    Element linkElement = new Element(strings[61], projectNamespace);
    linkElement.setAttribute(strings[3], baseName + strings[66]);
    linkElement.setAttribute(strings[63], strings[65]);
    // The link target is the file name plus entry 19. createFilesElement puts the same value into
    // the file element's id attribute, so the link refers to that file entry.
    linkElement.setAttribute(strings[64], baseName + strings[19]);
    Element linkName = new Element(strings[39], projectNamespace);
    linkName.setText(baseName + strings[67]);
    pageElement.addContent(pageName);
    linkElement.addContent(linkName);
    pageElement.addContent(linkElement);
    element.addContent(pageElement);
    return element; }

  /**
   * Builds the settings section. It holds two simple project-namespace settings followed by one
   * data element, which contains six sections in fixed order: identitySection, contentSection,
   * localeSection, extraSection, mappingSection and trailerSection.
   */
  private Element createSettingsElement() {
    Element element = new Element(strings[26]);
    applyProjectNamespace(element);
    Element firstSetting = new Element(strings[22], projectNamespace);
    firstSetting.setText(strings[20]);
    Element secondSetting = new Element(strings[36], projectNamespace);
    secondSetting.setText(strings[34]);
    element.addContent(firstSetting);
    element.addContent(secondSetting);
    Element dataElement = new Element(strings[55]);
    applyDataNamespace(dataElement);
    // Instance-namespace attribute whose value is settingsAttrName; applyDataNamespace just
    // declared the namespace on this element.
    dataElement.setAttribute(strings[1], settingsAttrName, instanceNamespace);
    Element identitySection = new Element(strings[33], dataNamespace);
    applyDataNamespace(identitySection);
    Element nameGroup = new Element(strings[39], dataNamespace);
    // Each leaf text in this data tree sits in an element named by entry 21. That element carries
    // the entry 28 attribute, set to entry 54 in the link namespace, and the pattern repeats for
    // every value below.
    Element nameLink = new Element(strings[21], dataNamespace);
    Element creatorGroup = new Element(strings[44], dataNamespace);
    Element toolElement = new Element(strings[42], dataNamespace);
    Element creatorLinks = new Element(strings[57], dataNamespace);
    Element labelGroup = new Element(strings[43], dataNamespace);
    Element summaryGroup = new Element(strings[41], dataNamespace);
    // Read again here, so it matches the value the other builders use only as long as the document
    // keeps the same file name during export.
    String baseName = this.getDocument().getFileName();
    nameLink.setText(baseName);
    nameLink.setAttribute(strings[28], strings[54], linkNamespace);
    nameGroup.addContent(nameLink);
    identitySection.addContent(nameGroup);
    Application app = Application.getInstance();
    // The app name, a space, then the property whose key is entry 40. With name A and property B
    // this gives "A B"; a null property gives "A null" by Java string concatenation.
    String visibleName = app.getAppName() + " " + app.getProperty(strings[40]);
    toolElement.setText(visibleName);
    Element creatorLink = new Element(strings[21], dataNamespace);
    creatorLink.setAttribute(strings[28], strings[54], linkNamespace);
    creatorLink.setText(baseName);
    creatorLinks.addContent(creatorLink);
    creatorGroup.addContent(toolElement);
    creatorGroup.addContent(creatorLinks);
    identitySection.addContent(creatorGroup);
    Element labelLink = new Element(strings[21], dataNamespace);
    labelLink.setText(this.getDocument().getDescription());
    labelLink.setAttribute(strings[28], strings[54], linkNamespace);
    labelGroup.addContent(labelLink);
    identitySection.addContent(labelGroup);
    Element summaryLink = new Element(strings[21], dataNamespace);
    summaryLink.setAttribute(strings[28], strings[54], linkNamespace);
    // The summary is visibleName, then entry 47, then the document description. The same
    // description is also the text of the label link above.
    summaryLink.setText(visibleName + strings[47] + this.getDocument().getDescription());
    summaryGroup.addContent(summaryLink);
    identitySection.addContent(summaryGroup);
    Element contentSection = new Element(strings[52], dataNamespace);
    applyDataNamespace(contentSection);
    Element emptyGroup = new Element(strings[4], dataNamespace);
    Element emptyLink = new Element(strings[21], dataNamespace);
    Element pairGroup = new Element(strings[37], dataNamespace);
    Element pairStart = new Element(strings[53], dataNamespace);
    Element pairEnd = new Element(strings[29], dataNamespace);
    // Empty on purpose: the group still appears in the output, with a link element that carries no
    // text.
    emptyLink.setText(ProjectExporter2.emptyText);
    emptyLink.setAttribute(strings[28], strings[54], linkNamespace);
    emptyGroup.addContent(emptyLink);
    contentSection.addContent(emptyGroup);
    Element pairStartLink = new Element(strings[21], dataNamespace);
    // Entry 51 is also the start text of every mapping below, so the pair and the mappings begin
    // with the same value.
    pairStartLink.setText(strings[51]);
    pairStartLink.setAttribute(strings[28], strings[54], linkNamespace);
    pairStart.addContent(pairStartLink);
    pairGroup.addContent(pairStart);
    Element pairEndLink = new Element(strings[21], dataNamespace);
    pairEndLink.setText(strings[23]);
    pairEndLink.setAttribute(strings[28], strings[54], linkNamespace);
    pairEnd.addContent(pairEndLink);
    pairGroup.addContent(pairEnd);
    contentSection.addContent(pairGroup);
    Element localeSection = new Element(strings[38], dataNamespace);
    applyDataNamespace(localeSection);
    Element localeKey = new Element(strings[56], dataNamespace);
    Element localeValue = new Element(strings[24], dataNamespace);
    localeKey.setText(strings[30]);
    // getLocale may return null, and the text then stays empty. Otherwise Locale.toString is used;
    // for example, Locale.US gives "en_US".
    Locale locale = this.getDocument().getTextSettings().getLocale();
    String localeText = ProjectExporter2.emptyText;
    if (locale != null)
      localeText = locale.toString();
    localeValue.setText(localeText);
    localeSection.addContent(localeKey);
    localeSection.addContent(localeValue);
    Element extraSection = new Element(strings[31], dataNamespace);
    applyDataNamespace(extraSection);
    Element extraKey = new Element(strings[35], dataNamespace);
    Element extraValue = new Element(strings[45], dataNamespace);
    extraKey.setText(strings[48]);
    // The extra section always carries its key with an empty value.
    extraValue.setText(ProjectExporter2.emptyText);
    extraSection.addContent(extraKey);
    extraSection.addContent(extraValue);
    Element mappingSection = new Element(strings[46], dataNamespace);
    applyDataNamespace(mappingSection);
    Element primaryMapping = new Element(strings[49], dataNamespace);
    Element mappingStart = new Element(strings[53], dataNamespace);
    Element mappingEnd = new Element(strings[29], dataNamespace);
    Element mappingStartLink = new Element(strings[21], dataNamespace);
    Element mappingEndLink = new Element(strings[21], dataNamespace);
    mappingStartLink.setAttribute(strings[28], strings[54], linkNamespace);
    mappingEndLink.setAttribute(strings[28], strings[54], linkNamespace);
    mappingStartLink.setText(strings[51]);
    // The primary mapping runs from entry 51 to entry 58.
    mappingEndLink.setText(strings[58]);
    mappingStart.addContent(mappingStartLink);
    mappingEnd.addContent(mappingEndLink);
    primaryMapping.addContent(mappingStart);
    primaryMapping.addContent(mappingEnd);
    mappingSection.addContent(primaryMapping);
    Element secondaryMapping = new Element(strings[32], dataNamespace);
    // JDOM refuses to add an element that already has a parent, and mappingStart and mappingEnd
    // are already inside primaryMapping. Cloning gives deep copies with no parent that can be
    // attached here.
    Element secondaryStart = (Element) mappingStart.clone();
    Element secondaryEnd = (Element) mappingEnd.clone();
    secondaryMapping.addContent(secondaryStart);
    secondaryMapping.addContent(secondaryEnd);
    mappingSection.addContent(secondaryMapping);
    Element trailerSection = new Element(strings[25], dataNamespace);
    applyDataNamespace(trailerSection);
    Element trailerMapping = new Element(strings[50], dataNamespace);
    // The trailer reuses a copy of the mapping start but gets its own end link, with entry 27 as
    // its text.
    Element trailerStart = (Element) mappingStart.clone();
    Element trailerEnd = new Element(strings[29], dataNamespace);
    Element trailerEndLink = new Element(strings[21], dataNamespace);
    trailerEndLink.setAttribute(strings[28], strings[54], linkNamespace);
    trailerEndLink.setText(strings[27]);
    trailerEnd.addContent(trailerEndLink);
    trailerMapping.addContent(trailerStart);
    trailerMapping.addContent(trailerEnd);
    // summaryGroup and labelGroup are already attached to identitySection, so the trailer receives
    // clones. Any change made to the originals after this point would not reach the copies.
    Element summaryCopy = (Element) summaryGroup.clone();
    Element labelCopy = (Element) labelGroup.clone();
    trailerSection.addContent(trailerMapping);
    trailerSection.addContent(summaryCopy);
    trailerSection.addContent(labelCopy);
    dataElement.addContent(identitySection);
    dataElement.addContent(contentSection);
    dataElement.addContent(localeSection);
    dataElement.addContent(extraSection);
    dataElement.addContent(mappingSection);
    dataElement.addContent(trailerSection);
    element.addContent(dataElement);
    return element; }

  /**
   * Builds the files section with one file element. Its id is the file name plus entry 19, and it
   * also carries the cache file's bare name and a schema-namespace attribute. Child entries follow
   * for the file name with extension, the styles file, and the theme items.
   */
  private Element createFilesElement() {
    // The flag is read once. When it is true, the loop stops after the first theme item, so at
    // most one item name is listed; when it is false, every item is listed. An empty item list
    // adds no entries.
    boolean flag = ToolItem.enabled;
    Element element = new Element(strings[18]);
    applyProjectNamespace(element);
    Element fileElement = new Element(strings[14], projectNamespace);
    fileElement.setAttribute(strings[3], this.getDocument().getFileName() + strings[19]);
    fileElement.setAttribute(strings[16], strings[12]);
    element.addContent(fileElement);
    // File.getName gives only the last path part, so no directory reaches the output.
    String outputName = this.getDocument().getCacheFile().getName();
    fileElement.setAttribute(strings[17], outputName);
    fileElement.setAttribute(strings[13], strings[15], schemaNamespace);
    appendFileElement(this.getDocument().getFileNameWithExtension(), fileElement);
    appendFileElement(stylesFileName, fileElement);
    Project pageStyle = this.getDocument().getTheme();
    TemplateFiller naming = TemplateFiller.getInstance();
    // Unchecked cast: if the items list holds anything other than DocumentItem, the loop throws
    // ClassCastException.
    for (DocumentItem node : (ArrayList<DocumentItem>) pageStyle.getItems()) {
      String nodeName = node.getName();
      // Each item name is expanded through TemplateFiller together with the document before it is
      // listed.
      appendFileElement(naming.fill(this.getDocument(), nodeName), fileElement);
      if (flag) break;
    }
    return element; }

  /**
   * Places the element in the project namespace and declares the instance and schema namespaces on
   * it. Prefixed attributes on this element or below it then serialize against these declarations.
   * The method is called on the root and on each project section.
   */
  private void applyProjectNamespace(Element diagElement) {
    diagElement.setNamespace(projectNamespace);
    diagElement.addNamespaceDeclaration(instanceNamespace);
    diagElement.addNamespaceDeclaration(schemaNamespace); }

  /**
   * Data sections only declare the instance namespace, because nothing in the data tree uses the
   * schema namespace.
   */
  private void applyDataNamespace(Element element) {
    element.setNamespace(dataNamespace);
    element.addNamespaceDeclaration(instanceNamespace); }

  /**
   * Appends one child entry whose name sits in attribute entry 17, the same attribute name as the
   * cache name on the parent. Names are not checked, so passing the same name twice produces two
   * entries.
   */
  private void appendFileElement(String resourceName, Element folderElement) {
    Element element = new Element(strings[68], projectNamespace);
    element.setAttribute(strings[17], resourceName);
    folderElement.addContent(element); }

  // First step of decoding an obfuscated string constant.
  private static char[] prepare(String string) {
    // toCharArray returns a fresh array, so decode can change it in place without touching the
    // source literal.
    char[] chars = string.toCharArray();
    // Only input with exactly one character gets this extra XOR; input of any other length passes
    // through unchanged.
    if (chars.length == 1) { chars[0] ^= 49; }
    return chars; }

  // Reverses the repeating five-key XOR applied to string constants.
  private static String decode(char[] chars) {
    int length = chars.length;
    // The loop works in place. For each position, index % 5 picks one of five XOR values:
    // positions 0, 5 and 10 share the first value, and positions 4 and 9 take the default branch.
    for (int index = 0; length > index; index++) {
      switch (index % 5) {
        case 0: chars[index] = (char) (chars[index] ^ 86); break;
        case 1: chars[index] = (char) (chars[index] ^ 82); break;
        case 2: chars[index] = (char) (chars[index] ^ 61); break;
        case 3: chars[index] = (char) (chars[index] ^ 124); break;
        default: chars[index] = (char) (chars[index] ^ 49); break;
      }
    }
    // intern returns the pooled instance, so equal decoded constants share a single String object.
    return new String(chars).intern(); }
}
