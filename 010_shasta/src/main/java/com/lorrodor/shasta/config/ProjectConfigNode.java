/*
 * Models a project configuration node that holds one boolean switch, saves it as an XML attribute,
 * adds generated header and footer text, and on export writes an XML descriptor file next to
 * resources copied through the superclass. Element names, attribute names and text lines come from
 * the string table or the named constants, all filled in the static initializer by the two z
 * helpers. getHeader and getFooter wrap the superclass text with table lines. export builds three
 * element trees with JDOM and writes them under one root. The enabled flag is the only instance
 * state, and it feeds both the header text and the saved attribute.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.data.TemplateFiller;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Overrides the icon, title, description, persistence, header, footer and export hooks of
 * ResourceItem; every override except the simple getters calls the superclass version or folds its
 * result into the output.
 */
public class ProjectConfigNode extends ResourceItem {

  public static final String typeName;
  private static final Icon icon;
  public static final String enabledAttr;
  private static final String fileName;
  private static final String infoTag;
  public static final String classAttr;
  /**
   * Body for elements that must exist but stay blank: the first detail row's text and the resource
   * type.
   */
  private static final String emptyText = "";

  /**
   * Starts false and changes only through setEnabled or readItem.
   */
  private boolean enabled = false;
  /**
   * Holds 133 entries read by index in the header, footer and XML builders; several indexes are
   * reused, such as strings[0] closing header blocks and strings[87] naming every text leaf, so
   * editing one entry changes every place that reads it.
   */
  private static final String[] strings;
  private static final String title;
  private static final Namespace baseNs;
  private static final Namespace extraNs;
  /**
   * rootNs and configNs are built from one argument, which in JDOM yields a namespace with no
   * prefix, so each acts as the default namespace of the elements placed in it.
   */
  private static final Namespace rootNs;
  private static final Namespace attrNs;
  private static final Namespace configNs;
  private static final String nameAttr;
  private static final String profileAttr;
  private static final String versionAttr;
  private static final String detailAttr;
  private static final String typeAttr;
  private static final String keyAttr;
  private static final String valueAttr;
  private static final String labelAttr;
  private static final String metaTag;

  // the string constants are stored encoded and decoded when the class loads
  static {
    infoTag = z(z(""));
    profileAttr = z(z(""));
    classAttr = z(z(""));
    labelAttr = z(z(""));
    nameAttr = z(z(""));
    enabledAttr = z(z(""));
    versionAttr = z(z(""));
    detailAttr = z(z(""));
    typeAttr = z(z(""));
    typeName = z(z(""));
    valueAttr = z(z(""));
    fileName = z(z(""));
    keyAttr = z(z(""));
    metaTag = z(z(""));

    // The size must cover the highest index read anywhere, which is 132 in getHeader.
    String[] values = new String[133];
    values[0] = z(z(""));
    values[1] = z(z(""));
    values[2] = z(z(""));
    values[3] = z(z(""));
    values[4] = z(z(""));
    values[5] = z(z(""));
    values[6] = z(z(""));
    values[7] = z(z(""));
    values[8] = z(z(""));
    values[9] = z(z(""));
    values[10] = z(z(""));
    values[11] = z(z(""));
    values[12] = z(z(""));
    values[13] = z(z(""));
    values[14] = z(z(""));
    values[15] = z(z(""));
    values[16] = z(z(""));
    values[17] = z(z(""));
    values[18] = z(z(""));
    values[19] = z(z(""));
    values[20] = z(z(""));
    values[21] = z(z(""));
    values[22] = z(z(""));
    values[23] = z(z(""));
    values[24] = z(z(""));
    values[25] = z(z(""));
    values[26] = z(z(""));
    values[27] = z(z(""));
    values[28] = z(z(""));
    values[29] = z(z(""));
    values[30] = z(z(""));
    values[31] = z(z(""));
    values[32] = z(z(""));
    values[33] = z(z(""));
    values[34] = z(z(""));
    values[35] = z(z(""));
    values[36] = z(z(""));
    values[37] = z(z(""));
    values[38] = z(z(""));
    values[39] = z(z(""));
    values[40] = z(z(""));
    values[41] = z(z(""));
    values[42] = z(z(""));
    values[43] = z(z(""));
    values[44] = z(z(""));
    values[45] = z(z(""));
    values[46] = z(z(""));
    values[47] = z(z(""));
    values[48] = z(z(""));
    values[49] = z(z(""));
    values[50] = z(z(""));
    values[51] = z(z(""));
    values[52] = z(z(""));
    values[53] = z(z(""));
    values[54] = z(z(""));
    values[55] = z(z(""));
    values[56] = z(z(""));
    values[57] = z(z(""));
    values[58] = z(z(""));
    values[59] = z(z(""));
    values[60] = z(z(""));
    values[61] = z(z(""));
    values[62] = z(z(""));
    values[63] = z(z(""));
    values[64] = z(z(""));
    values[65] = z(z(""));
    values[66] = z(z(""));
    values[67] = z(z(""));
    values[68] = z(z(""));
    values[69] = z(z(""));
    values[70] = z(z(""));
    values[71] = z(z(""));
    values[72] = z(z(""));
    values[73] = z(z(""));
    values[74] = z(z(""));
    values[75] = z(z(""));
    values[76] = z(z(""));
    values[77] = z(z(""));
    values[78] = z(z(""));
    values[79] = z(z(""));
    values[80] = z(z(""));
    values[81] = z(z(""));
    values[82] = z(z(""));
    values[83] = z(z(""));
    values[84] = z(z(""));
    values[85] = z(z(""));
    values[86] = z(z(""));
    values[87] = z(z(""));
    values[88] = z(z(""));
    values[89] = z(z(""));
    values[90] = z(z(""));
    values[91] = z(z(""));
    values[92] = z(z(""));
    values[93] = z(z(""));
    values[94] = z(z(""));
    values[95] = z(z(""));
    values[96] = z(z(""));
    values[97] = z(z(""));
    values[98] = z(z(""));
    values[99] = z(z(""));
    values[100] = z(z(""));
    values[101] = z(z(""));
    values[102] = z(z(""));
    values[103] = z(z(""));
    values[104] = z(z(""));
    values[105] = z(z(""));
    values[106] = z(z(""));
    values[107] = z(z(""));
    values[108] = z(z(""));
    values[109] = z(z(""));
    values[110] = z(z(""));
    values[111] = z(z(""));
    values[112] = z(z(""));
    values[113] = z(z(""));
    values[114] = z(z(""));
    values[115] = z(z(""));
    values[116] = z(z(""));
    values[117] = z(z(""));
    values[118] = z(z(""));
    values[119] = z(z(""));
    values[120] = z(z(""));
    values[121] = z(z(""));
    values[122] = z(z(""));
    values[123] = z(z(""));
    values[124] = z(z(""));
    values[125] = z(z(""));
    values[126] = z(z(""));
    values[127] = z(z(""));
    values[128] = z(z(""));
    values[129] = z(z(""));
    values[130] = z(z(""));
    values[131] = z(z(""));
    values[132] = z(z(""));
    strings = values;

    // Title and icon are looked up once, when the class loads, so every node shares the same
    // values.
    QResourceManager resourceManager = QResourceManager.getInstance();
    title = resourceManager.getString(z(z("")));
    icon = QResourceManager.getInstance().getImage(z(z("")));

    // baseNs, extraNs and attrNs each take a prefix and a URI; they are declared on elements or
    // used for attributes, never set as an element's own namespace.
    baseNs = Namespace.getNamespace(z(z("")),
                                    z(z("")));
    extraNs = Namespace.getNamespace(z(z("")),
                                     z(z("")));
    rootNs = Namespace.getNamespace(z(z("")));
    attrNs = Namespace
        .getNamespace(z(z("")),
                      z(z("")));
    configNs = Namespace.getNamespace(z(z("")));

  }

  public ProjectConfigNode(PageDocument document) {
    super(document);
  }

  @Override
  public Icon getIcon() {
    return icon;
  }

  @Override
  public String getTitle() {
    // The title is the typeName constant, while getDescription returns the string loaded from the
    // resource manager.
    return ProjectConfigNode.typeName;
  }

  @Override
  public String getDescription() {
    return ProjectConfigNode.title;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void writeItem(DocumentItem item, Element node) {
    // The superclass writes its attributes first; the flag is then stored as the text true or
    // false under enabledAttr, which readItem reads back.
    super.writeItem(item, node);
    boolean value = this.enabled;
    node.setAttribute(ProjectConfigNode.enabledAttr,
                      Boolean.toString(value));
  }

  @Override
  public void readItem(DocumentItem item, Element node) throws Exception {
    super.readItem(item, node);
    // A node saved without this attribute comes back with the flag off, because false is passed as
    // the fallback.
    this.enabled = XmlUtils.getAttributeBoolean(node,
                                                ProjectConfigNode.enabledAttr,
                                                false);
  }

  /**
   * Builds nine preamble lines, one of which embeds the resolved application locale between
   * strings[132] and strings[130], then the header, options, fields and footer sections in that
   * fixed order.
   */
  @Override
  public String getHeader() {
    TextBuilder builder = new TextBuilder(new StringBuffer());

    builder.appendLine(strings[127]);
    builder.appendLine(strings[128]);
    builder.appendLine(strings[122]);
    builder.appendLine(strings[126]);
    builder.appendLine(strings[125]);
    builder.appendLine(strings[129]);
    builder.appendLine(strings[123]);
    builder.appendLine(strings[131]);
    builder
        .appendLine(
            strings[132] + LocaleManager.getInstance().getResolvedLocale().toString() +
                strings[130]);

    appendHeader(builder);
    appendOptions(builder);
    appendFields(builder);
    appendFooter(builder);

    // strings[124] is appended without a line break, so the superclass header continues on the
    // same line.
    builder.append(strings[124]);
    builder.appendLine(super.getHeader());
    return builder.toString();
  }

  /**
   * Six table lines, then a blank line; strings[0] closes this block, as it does in appendFields
   * and appendFooter.
   */
  private void appendHeader(TextBuilder builder) {
    builder.appendLine(strings[33]);
    builder.appendLine(strings[34]);
    builder.appendLine(strings[35]);
    builder.appendLine(strings[37]);
    builder.appendLine(strings[36]);
    builder.appendLine(strings[0]);
    builder.appendLine("");
  }

  private void appendOptions(TextBuilder builder) {
    builder.appendLine(strings[13]);
    builder.appendLine(strings[19]);
    builder.append(strings[12]);
    // The third line is built in pieces: strings[12], then strings[16] only when enabled, then
    // strings[9], with appendLine(strings[11]) ending it. With the flag off the line is just
    // strings[12] + strings[9] + strings[11]. This is the only place the flag changes the header.
    if (this.enabled)
      builder.append(strings[16]);
    builder.append(strings[9]);
    builder.appendLine(strings[11]);
    builder.appendLine(strings[17]);
    builder.appendLine(strings[18]);
    builder.appendLine(strings[14]);
    builder.appendLine(strings[10]);
    builder.appendLine(strings[21]);
    builder.appendLine(strings[20]);
    builder.appendLine(strings[15]);
    builder.appendLine("");
  }

  /**
   * Emits two blocks, each ending with a blank line; entries such as strings[68], strings[67] and
   * strings[61] appear more than once because the same line recurs.
   */
  private void appendFields(TextBuilder builder) {
    builder.appendLine(strings[60]);
    builder.appendLine(strings[34]);
    builder.appendLine(strings[48]);
    builder.appendLine(strings[70]);
    builder.appendLine(strings[68]);
    builder.appendLine(strings[42]);
    builder.appendLine(strings[67]);
    builder.appendLine(strings[59]);
    builder.appendLine(strings[68]);
    builder.appendLine(strings[44]);
    builder.appendLine(strings[67]);
    builder.appendLine(strings[40]);
    builder.appendLine(strings[66]);
    builder.appendLine(strings[43]);
    builder.appendLine(strings[65]);
    builder.appendLine(strings[0]);
    builder.appendLine("");

    builder.appendLine(strings[47]);
    builder.appendLine(strings[71]);
    builder.appendLine(strings[50]);
    builder.appendLine(strings[41]);
    builder.appendLine(strings[38]);
    builder.appendLine(strings[46]);
    builder.appendLine(strings[63]);
    builder.appendLine(strings[62]);
    builder.appendLine(strings[39]);
    builder.appendLine(strings[55]);
    builder.appendLine(strings[53]);
    builder.appendLine(strings[61]);
    builder.appendLine(strings[54]);
    builder.appendLine(strings[45]);
    builder.appendLine(strings[69]);
    builder.appendLine(strings[61]);
    builder.appendLine(strings[58]);
    builder.appendLine(strings[52]);
    builder.appendLine(strings[57]);
    builder.appendLine(strings[61]);
    builder.appendLine(strings[51]);
    builder.appendLine(strings[56]);
    builder.appendLine(strings[64]);
    builder.appendLine(strings[49]);
    builder.appendLine(strings[15]);

    builder.appendLine("");
  }

  /**
   * Four blocks, each a table line followed by strings[0] and a blank line.
   */
  private void appendFooter(TextBuilder builder) {

    builder.appendLine(strings[3]);
    builder.appendLine(strings[0]);
    builder.appendLine("");
    builder.appendLine(strings[1]);
    builder.appendLine(strings[0]);
    builder.appendLine("");
    builder.appendLine(strings[2]);
    builder.appendLine(strings[0]);
    builder.appendLine("");
    builder.appendLine(strings[4]);
    builder.appendLine(strings[0]);
    builder.appendLine("");

  }

  @Override
  public String getFooter() {
    TextBuilder builder = new TextBuilder(new StringBuffer());

    // Four table lines come before the superclass footer, so the superclass text is last, as in
    // getHeader.
    builder.appendLine(strings[8]);
    builder.appendLine(strings[6]);
    builder.appendLine(strings[5]);
    builder.appendLine(strings[7]);
    builder.appendLine(super.getFooter());

    return builder.toString();
  }

  private void appendExtra(TextBuilder builder) {
  }

  @Override
  public void export(File parent) throws Exception {
    // The superclass export runs first, then the resources named by classAttr and versionAttr are
    // copied into parent; buildMetaElement lists these same two names.
    super.export(parent);
    copyResource(parent,
                 ProjectConfigNode.classAttr);
    copyResource(parent,
                 ProjectConfigNode.versionAttr);

    prepareDirectory(parent);

    Element root;
    Element info;
    Element profile;
    Element meta;

    FileOutputStream stream = null;
    File file;

    root = buildRootElement();

    info = buildInfoElement();
    profile = buildDetailElement();
    meta = buildMetaElement();

    // Children go in this order: the tree from buildDetailElement, then info, then meta. The
    // written XML follows this order, not the order in which the trees were built.
    root.addContent(profile);
    root.addContent(info);
    root.addContent(meta);

    file = new File(parent,
                    ProjectConfigNode.fileName);
    try {
      // FileOutputStream opens the file from the start, so an existing file with this name is
      // overwritten.
      stream = new FileOutputStream(file);
      Document document = new Document(root);
      // Raw format keeps text as given; only the indent and the encoding come from the table.
      XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[119]).setEncoding(strings[120]));
      outputter.output(document,
                       stream);

    } finally {
      // The stream is closed even when building or writing the Document fails. If opening the file
      // throws, stream is still null and nothing is closed.
      if (stream != null)
        stream.close();
    }
  }

  private void prepareDirectory(File parent) throws Exception {
  }

  private Element buildRootElement() {
    // The element is created without a namespace, and applyNamespaces later moves it into rootNs.
    Element root = new Element(strings[81]);
    root.setAttribute(strings[29],
                      getDocument().getFileName());
    // This attribute is present but always empty.
    root.setAttribute(strings[80],
                      "");

    applyNamespaces(root);

    // The strings[79] attribute in baseNs holds detailAttr here; buildDetailElement puts
    // profileAttr under the same name and namespace on the profile element.
    root.setAttribute(strings[79],
                      detailAttr,
                      baseNs);

    return root;
  }

  /**
   * Links ids through the document file name: the info element's strings[28] and the name node's
   * strings[29] are both name + strings[27]. The version node's strings[26] matches the meta
   * content's strings[29], since both are name + strings[25].
   */
  private Element buildInfoElement() {

    String name;
    String label;

    name = getDocument().getFileName();

    label = getDocument().getName();
    // Uses the file name as the label when the document name is empty; for example, file name plan
    // with no name gives the label plan.
    label = StringUtils2.isEmpty(label) ? name : label;

    Element result = new Element(ProjectConfigNode.infoTag);
    applyNamespaces(result);

    result.setAttribute(strings[28],
                        name +
                        strings[27]);

    Element nameNode = new Element(strings[24],
                                   rootNs);
    nameNode.setAttribute(strings[29],
                          name +
                          strings[27]);

    // The name and version text children both carry the same label.
    Element nameText = new Element(strings[32],
                                   rootNs);
    nameText.setText(label);

    Element versionNode = new Element(strings[23],
                                      rootNs);
    versionNode.setAttribute(strings[29],
                             name +
                             strings[30]);
    versionNode.setAttribute(strings[31],
                             strings[22]);
    versionNode.setAttribute(strings[26],
                             name +
                             strings[25]);

    Element versionText = new Element(strings[32],
                                      rootNs);
    versionText.setText(label);

    nameNode.addContent(nameText);
    versionNode.addContent(versionText);

    // The version node is nested inside the name node, not added to result directly.
    nameNode.addContent(versionNode);

    result.addContent(nameNode);

    return result;
  }

  /**
   * Builds a result holding a title and a description, plus one profile element in configNs that
   * holds six sections: info, detail, meta, resource list, table and text content. Each text leaf
   * is a strings[87] element carrying strings[114] = strings[109] in attrNs.
   */
  private Element buildDetailElement() {
    Element result = new Element(strings[103]);
    applyNamespaces(result);

    Element titleElement = new Element(strings[88],
                                       rootNs);
    titleElement.setText(strings[91]);
    Element descElement = new Element(strings[83],
                                      rootNs);
    // The description text is the nameAttr constant, not a value taken from the document.
    descElement.setText(ProjectConfigNode.nameAttr);

    result.addContent(titleElement);
    result.addContent(descElement);

    Element profile = new Element(strings[104]);
    applyConfigNamespace(profile);

    profile.setAttribute(strings[79],
                         profileAttr,
                         baseNs);

    Element info = new Element(strings[116],
                               configNs);
    // info is already in configNs; applyConfigNamespace sets it again and adds the baseNs
    // declaration.
    applyConfigNamespace(info);

    Element value = new Element(strings[32],
                                configNs);
    Element text = new Element(strings[87],
                               configNs);
    Element app = new Element(strings[117],
                              configNs);
    Element appName = new Element(strings[85],
                                  configNs);
    Element appVersion = new Element(strings[93],
                                     configNs);
    Element author = new Element(strings[101],
                                 configNs);
    Element copyright = new Element(strings[113],
                                    configNs);

    String projectName = getDocument().getFileName();

    text.setText(projectName);
    // Every text leaf in this tree gets this attribute in attrNs; new text leaves should follow
    // the same pattern.
    text.setAttribute(strings[114],
                      strings[109],
                      attrNs);
    value.addContent(text);
    info.addContent(value);

    // Application
    Application program = Application.getInstance();
    // Joins the application name, one space and the strings[92] property; for example, name A with
    // property value 2 gives "A 2".
    String programName = program.getAppName() +
                         " " +
                         program.getProperty(strings[92]);
    appName.setText(programName);
    Element versionNode = new Element(strings[87],
                                      configNs);

    versionNode.setAttribute(strings[114],
                             strings[109],
                             attrNs);
    // The application version slot holds the project file name, the same text used in the info
    // value.
    versionNode.setText(projectName);
    appVersion.addContent(versionNode);

    app.addContent(appName);
    app.addContent(appVersion);
    info.addContent(app);

    text = new Element(strings[87],
                       configNs);
    text.setText(getDocument().getDescription());
    text.setAttribute(strings[114],
                      strings[109],
                      attrNs);
    author.addContent(text);
    info.addContent(author);

    text = new Element(strings[87],
                       configNs);
    text.setAttribute(strings[114],
                      strings[109],
                      attrNs);
    // Joins programName, strings[115] and the description; for example, "A 2" and description D
    // give "A 2" + strings[115] + "D".
    text.setText(programName +
                 strings[115] +
                 getDocument().getDescription());
    copyright.addContent(text);

    info.addContent(copyright);

    Element detail = new Element(strings[90],
                                  configNs);
    applyConfigNamespace(detail);

    Element detailText;
    Element detailKey;
    Element detailValue;
    Element detailRow;
    Element detailItem;

    // The detail section has one row with a blank text leaf and one key/value item. The key and
    // value elements reuse strings[106] and strings[102], the same names the table cells use.
    detailRow = new Element(strings[80],
                            configNs);
    detailText = new Element(strings[87],
                             configNs);
    detailItem = new Element(strings[110],
                             configNs);
    detailKey = new Element(strings[106],
                            configNs);
    detailValue = new Element(strings[102],
                              configNs);
    detailText.setText(emptyText);
    detailText.setAttribute(strings[114],
                            strings[109],
                            attrNs);

    detailRow.addContent(detailText);
    detail.addContent(detailRow);

    detailText = new Element(strings[87],
                             configNs);
    detailText.setText(strings[89]);
    detailText.setAttribute(strings[114],
                            strings[109],
                            attrNs);

    detailKey.addContent(detailText);
    detailItem.addContent(detailKey);

    detailText = new Element(strings[87],
                             configNs);
    detailText.setText(strings[95]);
    detailText.setAttribute(strings[114],
                            strings[109],
                            attrNs);

    detailValue.addContent(detailText);
    detailItem.addContent(detailValue);

    detail.addContent(detailItem);

    Element meta = new Element(strings[108],
                               configNs);
    applyConfigNamespace(meta);

    Element metaKey;
    metaKey = new Element(strings[84],
                          configNs);

    Element metaValue;
    metaValue = new Element(strings[107],
                            configNs);
    metaKey.setText(strings[82]);
    // When the text settings have no locale, an empty value is written instead of calling toString
    // on null.
    Locale locale = getDocument().getTextSettings().getLocale();
    metaValue.setText(locale == null ? "" : locale.toString());

    meta.addContent(metaKey);
    meta.addContent(metaValue);

    Element resourceList;
    // The resource list holds a file element with table text and a type element with empty text.
    resourceList = new Element(strings[98],
                               configNs);
    applyConfigNamespace(resourceList);

    Element resourceFile;
    resourceFile = new Element(strings[118],
                               configNs);

    Element resourceType;
    resourceType = new Element(strings[111],
                               configNs);
    resourceFile.setText(strings[100]);
    resourceType.setText(emptyText);

    resourceList.addContent(resourceFile);
    resourceList.addContent(resourceType);

    Element table;
    table = new Element(strings[96],
                        configNs);
    applyConfigNamespace(table);

    Element tableRow;
    tableRow = new Element(strings[112],
                           configNs);

    Element tableName;
    tableName = new Element(strings[106],
                            configNs);

    Element tableType;
    tableType = new Element(strings[102],
                            configNs);

    Element tableText;
    Element tableText2;
    tableText = new Element(strings[87],
                            configNs);
    tableText2 = new Element(strings[87],
                             configNs);

    tableText.setAttribute(strings[114],
                           strings[109],
                           attrNs);
    tableText2.setAttribute(strings[114],
                            strings[109],
                            attrNs);

    tableText.setText(strings[89]);
    tableText2.setText(strings[86]);

    tableName.addContent(tableText);
    tableType.addContent(tableText2);

    tableRow.addContent(tableName);
    tableRow.addContent(tableType);
    table.addContent(tableRow);

    tableRow = new Element(strings[99],
                           configNs);
    // JDOM gives an element only one parent, so the second row gets clones of the first row's
    // cells; adding tableName a second time would throw.
    tableText = (Element) tableName.clone();
    tableText2 = (Element) tableType.clone();

    tableRow.addContent(tableText);
    tableRow.addContent(tableText2);
    table.addContent(tableRow);

    Element textContent;
    textContent = new Element(strings[105],
                              configNs);
    applyConfigNamespace(textContent);

    Element textItem;
    textItem = new Element(strings[97],
                           configNs);

    Element textName;
    Element textType;
    Element textType2;
    // Cloned for the same reason, because tableName already belongs to the first table row.
    textName = (Element) tableName.clone();
    textType = new Element(strings[102],
                           configNs);
    textType2 = new Element(strings[87],
                            configNs);
    textType2.setAttribute(strings[114],
                           strings[109],
                           attrNs);
    textType2.setText(strings[94]);
    textType.addContent(textType2);

    textItem.addContent(textName);
    textItem.addContent(textType);

    Element copyright2;
    Element author2;
    copyright2 = (Element) copyright.clone();
    author2 = (Element) author.clone();

    textContent.addContent(textItem);
    textContent.addContent(copyright2);
    textContent.addContent(author2);

    // The six sections are added in this order, and profile becomes the only child of result after
    // its title and description.
    profile.addContent(info);
    profile.addContent(detail);
    profile.addContent(meta);
    profile.addContent(resourceList);
    profile.addContent(table);
    profile.addContent(textContent);

    result.addContent(profile);

    return result;
  }

  /**
   * Builds a result in rootNs with one content element; each child of content is a strings[121]
   * entry naming one file.
   */
  private Element buildMetaElement() {
    // When ToolItem.enabled is true, the loop below stops after the first project item.
    boolean empty = ToolItem.enabled;
    Element result;
    Element content;
    Project project;
    ArrayList<DocumentItem> items;
    String name;
    TemplateFiller filler;

    result = new Element(strings[76]);
    applyNamespaces(result);

    content = new Element(strings[77],
                          rootNs);
    content.setAttribute(strings[29],
                         getDocument().getFileName() +
                         strings[25]);
    content.setAttribute(strings[73],
                         strings[72]);
    result.addContent(content);

    // The cache file name goes under strings[75], the same attribute name addItemElement sets on
    // each child entry.
    name = getDocument().getCacheFile().getName();
    content.setAttribute(strings[75],
                         name);

    content.setAttribute(strings[74],
                         strings[78],
                         extraNs);

    // The first three entries are the document file with its extension and the two resources
    // copied in export; project item names follow.
    addItemElement(getDocument().getFileNameWithExtension(),
                   content);
    addItemElement(ProjectConfigNode.classAttr,
                   content);
    addItemElement(versionAttr,
                   content);

    project = getDocument().getTheme();

    filler = TemplateFiller.getInstance();

    items = (ArrayList<DocumentItem>) project.getItems();

    for (DocumentItem documentItem : items) {
      name = documentItem.getName();
      // Each item name is filled by TemplateFiller against this document before it is listed.
      // Results are not deduplicated, so two items that fill to the same text produce two entries.
      name = filler.fill(getDocument(),
                         name);
      addItemElement(name,
                     content);

      if (empty)
        break;
    }

    return result;
  }

  /**
   * Makes rootNs the element's default namespace and declares baseNs and extraNs, so descendants
   * can use their prefixes.
   */
  private void applyNamespaces(Element item) {
    item.setNamespace(rootNs);
    item.addNamespaceDeclaration(baseNs);
    item.addNamespaceDeclaration(extraNs);
  }

  /**
   * Like applyNamespaces but with configNs as the default, and only baseNs declared.
   */
  private void applyConfigNamespace(Element item) {
    item.setNamespace(configNs);
    item.addNamespaceDeclaration(baseNs);
  }

  /**
   * Appends one child in rootNs whose strings[75] attribute is the given name; the order of calls
   * sets the order in the output.
   */
  private void addItemElement(String name,
                              Element root) {
    Element item = new Element(strings[121],
                               rootNs);
    item.setAttribute(strings[75],
                      name);

    root.addContent(item);
  }

  /**
   * Turns a literal into a mutable char array for the other z; when the literal has exactly one
   * character, bit 0x10 of that character is flipped first.
   */
  private static char[] z(String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x10;
    return chars;
  }

  /**
   * XORs each char in place with a key that repeats every five positions, chosen by i % 5 from
   * 124, 52, 65, 49 and 16. For example, index 7 gives 7 % 5 = 2 and mask 65, and index 9 gives 4,
   * which falls to the default mask 16.
   */
  private static String z(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 124;
          break;
        case 1:
          mask = 52;
          break;
        case 2:
          mask = 65;
          break;
        case 3:
          mask = 49;
          break;
        default:
          mask = 16;
          break;
      }
      chars[i] ^= (char) mask;
    }
    // The result is interned, so equal constants share one String instance.
    return new String(chars).intern();
  }
}
