/*
 * Builds the tooltip and subtitle text for a project resource. When loading into a directory, it
 * unpacks bundled files there and writes an XML descriptor assembled with JDOM. Nearly every text,
 * element name, attribute name and namespace comes from the static table strings20, or from fields
 * the static initializer fills by passing literals through toChars and decode. loadFile drives the
 * export: it defers to the superclass, extracts files, then attaches the subtrees of three builder
 * methods under the root from createManifest before serializing. The builders share the namespace
 * fields through addNamespaces and applyElementNamespace, and they read project data through
 * getProject.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache2.PageSet;

import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LineBuffer;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;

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
 * Overrides ResourceItem's icon, type name, description, tooltip, subtitle and loadFile; each
 * constant it returns is fixed once per class load and shared by all instances.
 */
public class ExportPlugin extends ResourceItem {
   
   /**
    * Type name reported by getTypeName; like every constant here it is assigned in the static
    * initializer below, not at its declaration.
    */
   public static final String name;
   private static final String description;
   private static final Icon icon;
   private static final String version;
   private static final String copyrightFile;
   private static final String readmeFile;
   private static final String configFileName;
   private static final String styleFile;
   private static final String scriptFile;
   private static final String imageFile;
   private static final String pluginElementName;
   
   /**
    * Literal empty string used for blank separator lines in the tooltip and for empty element text
    * and attribute values in the XML.
    */
   private static final String empty = "";
   /**
    * addNamespaces puts an element in defaultNamespace and declares the tool and schema
    * namespaces, applyElementNamespace uses elementNamespace, and langNamespace only qualifies the
    * language attribute on text elements.
    */
   private static final Namespace toolNamespace;
   private static final Namespace schemaNamespace;
   private static final Namespace defaultNamespace;
   private static final Namespace langNamespace;
   private static final String schemaName;
   private static final String dataName;
   private static final String configTitle;
   private static final String defaultName;
   private static final String packageName;
   private static final String docType;
   private static final Namespace elementNamespace;
   private static final String docName;
   private static final String category;
   
   
   /**
    * Hands the project to ResourceItem; the builder methods later read it back through getProject.
    */
   public ExportPlugin(Document2 project) {
      super(project);
   }
   
   /**
    * Returns the image fetched once from QResourceManager in the static initializer.
    */
   @Override
   public Icon getIcon() {
      return icon;
   }
   
   
   @Override
   public String getTypeName() {
      return name;
   }

   
   /**
    * The description is a resource string looked up once at class load, not on each call.
    */
   @Override
   public String getDescription() {
      return description;
   }
   
   
   /**
    * Writes a fixed header, then a line with the locale resolved by LocaleManager placed between
    * strings20[123] and strings20[115], then the intro, details, notes and links sections, then
    * the superclass tooltip. For example, a locale whose toString is en_US gives strings20[123] +
    * "en_US" + strings20[115] on one line.
    */
   @Override
   public String getTooltip() {
      LineBuffer sb = new LineBuffer(new StringBuffer());
      sb.appendLine(strings20[ 117]);
      
      sb.appendLine(strings20[ 121]);
      sb.appendLine(strings20[ 114]);
      sb.appendLine(strings20[ 119]);
      
      sb.appendLine(strings20[ 118]);
      sb.appendLine(strings20[ 113]);
      sb.appendLine(strings20[ 116]);
      sb.appendLine(strings20[ 120]);
      
      LocaleManager m = LocaleManager.getInstance();
      Locale l = m.getResolvedLocale();
      sb.appendLine(strings20[ 123] + l.toString() + strings20[ 115]);
      appendIntro(sb);
      appendDetails(sb);
      appendNotes(sb);
      appendLinks(sb);
      // Uses append without a line end, so strings20[122] shares a line with the start of the
      // superclass tooltip that follows.
      sb.append(strings20[ 122]);
      
      sb.appendLine(super.getTooltip());
      return sb.toString();
   }


   /**
    * Intro, notes and each links block share one shape: heading, strings20[2], body lines,
    * strings20[5], blank line.
    */
   private void appendIntro(LineBuffer sb) {
      sb.appendLine(strings20[ 125]);
      sb.appendLine(strings20[  2]);
      sb.appendLine(strings20[ 127]);
      sb.appendLine(strings20[ 126]);
      sb.appendLine(strings20[ 124]);
      sb.appendLine(strings20[  5]);
      sb.appendLine(empty);
   }
   
   /**
    * Two groups separated by a blank line; both end with strings20[75], so that entry is written
    * twice.
    */
   private void appendDetails(LineBuffer sb) {
      sb.appendLine(strings20[ 79]);
      sb.appendLine(strings20[ 77]);
      sb.appendLine(strings20[ 76]);
      sb.appendLine(strings20[ 71]);
      sb.appendLine(strings20[ 73]);
      sb.appendLine(strings20[ 80]);
      sb.appendLine(strings20[ 72]);
      sb.appendLine(strings20[ 70]);
      sb.appendLine(strings20[ 88]);
      sb.appendLine(strings20[ 78]);
      sb.appendLine(strings20[ 82]);
      sb.appendLine(strings20[ 87]);
      sb.appendLine(strings20[ 81]);
      sb.appendLine(strings20[ 84]);
      sb.appendLine(strings20[ 75]);
      
      sb.appendLine(empty);
      sb.appendLine(strings20[ 83]);
      sb.appendLine(strings20[ 74]);
      sb.appendLine(strings20[ 86]);
      sb.appendLine(strings20[ 85]);
      sb.appendLine(strings20[ 75]);
      sb.appendLine(empty);
   }

   /**
    * Entries strings20[27] and strings20[24] are each written twice, so table indices are not
    * unique to one line of output.
    */
   private void appendNotes(LineBuffer sb) {
      sb.appendLine(strings20[ 17]);
      sb.appendLine(strings20[  2]);
      sb.appendLine(strings20[ 20]);
      sb.appendLine(strings20[ 23]);
      sb.appendLine(strings20[ 27]);
      sb.appendLine(strings20[ 18]);
      sb.appendLine(strings20[ 24]);
      
      sb.appendLine(strings20[ 19]);
      sb.appendLine(strings20[ 27]);
      sb.appendLine(strings20[ 25]);
      sb.appendLine(strings20[ 24]);
      
      sb.appendLine(strings20[ 22]);
      sb.appendLine(strings20[ 16]);
      
      sb.appendLine(strings20[ 26]);
      sb.appendLine(strings20[ 21]);
      sb.appendLine(strings20[  5]);
      sb.appendLine(empty);
   }


   /**
    * Four blocks of the same shape, each with exactly one body line between strings20[2] and
    * strings20[5].
    */
   private void appendLinks(LineBuffer sb) {
      sb.appendLine(strings20[  6]);
      sb.appendLine(strings20[  2]);
      sb.appendLine(strings20[ 11]);
      sb.appendLine(strings20[  5]);
      sb.appendLine(empty);
      
      sb.appendLine(strings20[  7]);
      sb.appendLine(strings20[  2]);
      sb.appendLine(strings20[  4]);
      sb.appendLine(strings20[  5]);
      sb.appendLine(empty);
      
      sb.appendLine(strings20[  3]);
      sb.appendLine(strings20[  2]);
      sb.appendLine(strings20[ 10]);
      sb.appendLine(strings20[  5]);
      sb.appendLine(empty);
      
      sb.appendLine(strings20[  9]);
      sb.appendLine(strings20[  2]);
      sb.appendLine(strings20[  8]);
      sb.appendLine(strings20[  5]);
      sb.appendLine(empty);
   }


   /**
    * Four fixed lines, then the superclass subtitle on its own line.
    */
   @Override
   public String getSubtitle() {
      LineBuffer sb = new LineBuffer(new StringBuffer());
      sb.appendLine(strings20[ 13]);
      sb.appendLine(strings20[ 15]);
      sb.appendLine(strings20[ 12]);
      sb.appendLine(strings20[ 14]);
      sb.appendLine(super.getSubtitle());
      
      return sb.toString();
   }


   /**
    * Writes a heading padded by blank lines, then a body in which strings20[105] appears both
    * before and after strings20[104].
    */
   private void appendExtras(LineBuffer sb) {
      sb.appendLine(empty);
      sb.appendLine(strings20[108]);
      sb.appendLine(empty);
      sb.appendLine(strings20[110]);
      sb.appendLine(strings20[106]);
      sb.appendLine(strings20[109]);
      sb.appendLine(strings20[107]);
      sb.appendLine(strings20[105]);
      sb.appendLine(strings20[104]);
      sb.appendLine(strings20[105]);
   }
   
   
   @Override
   public void loadFile(File file) throws Exception {
      super.loadFile(file);
      
      extractResource(file, copyrightFile);
      extractResource(file, readmeFile);

      copyResources(file);
      
      // The children are appended in the order details, plugin element, module list, not the order
      // in which they are built, and that order is the one written to the file.
      Element plugin = createManifest();
      Element root = createPluginElement();
      Element details = createPluginDetails();
      Element modules = createModuleList();
      
      plugin.addContent(details);
      plugin.addContent(root);
      plugin.addContent(modules);
      
      File moduleFile = new File(file, configFileName);
      
      // fos stays null if the FileOutputStream constructor throws, which the null check in finally
      // covers; otherwise the stream is closed even when output fails.
      FileOutputStream fos = null;
      try {
         fos = new FileOutputStream(moduleFile);
         
         Document doc = new Document(plugin);
         // Indent and encoding come from strings20[111] and strings20[112]; XMLOutputter uses the
         // encoding both for the bytes sent to the stream and in the XML declaration.
         XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings20[111]).setEncoding(strings20[112]));
         
         outputter.output(doc, fos);
      } finally {
         if (fos != null) {
            fos.close();
         }
      }
   }

   /**
    * Extracts the three remaining bundled files into the same directory; a failure here ends
    * loadFile before the descriptor is built.
    */
   private void copyResources(File file) throws Exception {
      extractResource(file, styleFile);
      extractResource(file, scriptFile);
      extractResource(file, imageFile);
   }
   
   
   /**
    * The root carries the project's unique file name under strings20[29], an empty strings20[31],
    * and schemaName under strings20[28] in the tool namespace.
    */
   private Element createManifest() {
      Element plugin = new Element(strings20[ 30]);
      plugin.setAttribute(strings20[ 29], getProject().getUniqueFileName());
      plugin.setAttribute(strings20[ 31], empty);
      addNamespaces(plugin);
      plugin.setAttribute(strings20[ 28], 
            schemaName, toolNamespace);
      return plugin;
   }
   
   /**
    * Alias is the unique file name and the title is the author, falling back to the alias when the
    * author is empty. For example, an empty author with alias "chart1" makes both description
    * elements read "chart1".
    */
   private Element createPluginElement() {
      String alias = getProject().getUniqueFileName();
      String title = getProject().getAuthor2();
      
      if (StringUtils2.isEmpty(title))
         title = alias;
      
      Element pluginElement = new Element(pluginElementName);
      addNamespaces(pluginElement);
      
      // The plugin attribute strings20[90] and the extension point's strings20[29] both get alias
      // + strings20[89], so they always hold the same value.
      pluginElement.setAttribute(strings20[ 90], alias + strings20[ 89]);
      
      Element extensionPoint = new Element(strings20[ 96], defaultNamespace);
      extensionPoint.setAttribute(strings20[ 29], alias + strings20[ 89]);
      
      Element description = new Element(strings20[ 53], defaultNamespace);
      description.setText(title);
      
      Element elementExtension = new Element(strings20[ 94], defaultNamespace);
      elementExtension.setAttribute(strings20[ 29], alias + strings20[ 93]);
      elementExtension.setAttribute(strings20[ 97], strings20[ 92]);
      elementExtension.setAttribute(strings20[ 95], alias + strings20[ 91]);
      
      // A second description element is needed because a JDOM element can have only one parent;
      // adding the first one to a second parent would throw.
      Element d2 = new Element(strings20[ 53], defaultNamespace);
      d2.setText(title);
      
      extensionPoint.addContent(description);
      elementExtension.addContent(d2);
      extensionPoint.addContent(elementExtension);
      pluginElement.addContent(extensionPoint);
      
      return pluginElement;
   }
   
   
   /**
    * Many text children here share the name strings20[36] and carry strings20[46] as the
    * langNamespace attribute strings20[50]. Version and date come first, then the UI subtree,
    * which is attached last.
    */
   private Element createPluginDetails() {
      Element details = new Element(strings20[ 39]);
      addNamespaces(details);
      
      Element version = new Element(strings20[ 61], defaultNamespace);
      version.setText(strings20[ 66]);
      
      Element date = new Element(strings20[ 65], defaultNamespace);
      // Qualified with the class name because the local Element named version shadows the static
      // String field; without the qualifier this call would not compile.
      date.setText(ExportPlugin.version);
      
      details.addContent(version);
      details.addContent(date);
      
      Element uiElement = new Element(strings20[ 32]);
      applyElementNamespace(uiElement);
      uiElement.setAttribute(strings20[ 28], dataName, toolNamespace);
      
      Element providerUI = new Element(strings20[ 44], elementNamespace);
      applyElementNamespace(providerUI);
      
      Element displayName = new Element(strings20[ 53], elementNamespace);
      Element title = new Element(strings20[ 36], elementNamespace);
      Element description = new Element(strings20[ 35], elementNamespace);
      Element label = new Element(strings20[ 51], elementNamespace);
      Element tooltip = new Element(strings20[ 63], elementNamespace);
      Element help = new Element(strings20[ 40], elementNamespace);
      Element content = new Element(strings20[ 43], elementNamespace);
      
      Document2 project = getProject();
      String alias = project.getUniqueFileName();
      title.setText(alias);
      title.setAttribute(strings20[ 50], strings20[ 46], langNamespace);
      
      displayName.addContent(title);
      providerUI.addContent(displayName);
      
      
      Application application = Application.getInstance();
      // The same appName feeds the label and also prefixes the content text; a null property would
      // be written as the text "null" by string concatenation.
      String appName = application.getAppName() + " "
            + application.getProperty(strings20[ 38]);
      
      label.setText(appName);
      
      Element labelText = new Element(strings20[ 36], elementNamespace);
      labelText.setAttribute(strings20[ 50], strings20[ 46], langNamespace);
      labelText.setText(alias);
      tooltip.addContent(labelText);
      
      description.addContent(label);
      description.addContent(tooltip);
      providerUI.addContent(description);
      
      Element overviewText = new Element(strings20[ 36], elementNamespace);
      // The project description appears twice: alone under help, and after appName + strings20[57]
      // under content. For example, appName "App 3" and description "Sales" give "App 3" +
      // strings20[57] + "Sales".
      overviewText.setText(project.getDescription());
      overviewText.setAttribute(strings20[ 50], strings20[ 46], langNamespace);
      help.addContent(overviewText);
      providerUI.addContent(help);
      
      Element overviewTooltip = new Element(strings20[ 36], elementNamespace);
      overviewTooltip.setAttribute(strings20[ 50], strings20[ 46], langNamespace);
      overviewTooltip.setText(appName + strings20[ 57] + project.getDescription());
      content.addContent(overviewTooltip);
      providerUI.addContent(content);
      
      Element iconElement = new Element(strings20[ 52], elementNamespace);
      applyElementNamespace(iconElement);
      
      Element sFile = new Element(strings20[ 31], elementNamespace);
      Element lineText = new Element(strings20[36], elementNamespace);
      Element lineTooltip = new Element(strings20[ 60], elementNamespace);
      Element small = new Element(strings20[ 58], elementNamespace);
      Element big = new Element(strings20[ 33], elementNamespace);
      
      // The icon subtree holds an empty-text entry under strings20[31] and a tooltip pair: small
      // with strings20[42] and big with strings20[59].
      lineText.setText(empty);
      lineText.setAttribute(strings20[ 50], strings20[ 46], langNamespace);
      
      sFile.addContent(lineText);
      iconElement.addContent(sFile);
      
      Element smallDesc = new Element(strings20[36], elementNamespace);
      smallDesc.setText(strings20[ 42]);
      smallDesc.setAttribute(strings20[ 50], strings20[ 46], langNamespace);
      small.addContent(smallDesc);
      lineTooltip.addContent(small);
      
      Element bigDesc = new Element(strings20[36], elementNamespace);
      bigDesc.setText(strings20[ 59]);
      bigDesc.setAttribute(strings20[ 50], strings20[ 46], langNamespace);
      big.addContent(bigDesc);
      lineTooltip.addContent(big);
      
      iconElement.addContent(lineTooltip);
      
      Element factory = new Element(strings20[47], elementNamespace);
      applyElementNamespace(factory);
      
      Element fClass = new Element(strings20[ 69], elementNamespace);
      fClass.setText(strings20[ 42]);
      factory.addContent(fClass);
      
      Element fArgs = new Element(strings20[ 69], elementNamespace);
      fArgs.setText(strings20[ 37]);
      factory.addContent(fArgs);
      
      // The drawings' locale is written via toString, or as an empty string when none is set, so
      // this element is always present.
      Element fLocale = new Element(strings20[34], elementNamespace);
      Locale locale = getProject().getDrawings().getLocale();
      fLocale.setText(locale == null ? "" : locale.toString());
      factory.addContent(fLocale);
      
      
      Element builder = new Element(strings20[64], elementNamespace);
      applyElementNamespace(builder);
      
      
      // builder holds the fixed class text strings20[67] and an args element with empty text.
      Element builderHelpClass = new Element(strings20[62], elementNamespace);
      Element builderArgs = new Element(strings20[48], elementNamespace);
      
      builderHelpClass.setText(strings20[ 67]);
      builderArgs.setText(empty);
      
      builder.addContent(builderHelpClass);
      builder.addContent(builderArgs);
      
      Element plugIn = new Element(strings20[49], elementNamespace);
      applyElementNamespace(plugIn);
      
      // ppName and ppArgs reuse the element names strings20[58] and strings20[33], which are also
      // used for small and big above.
      Element ppClass = new Element(strings20[45], elementNamespace);
      Element ppName = new Element(strings20[58], elementNamespace);
      Element ppArgs = new Element(strings20[33], elementNamespace);
      
      Element ppNameText = new Element(strings20[36], elementNamespace);
      Element ppArgsText = new Element(strings20[36], elementNamespace);
      
      ppNameText.setAttribute(strings20[50], strings20[46], langNamespace);
      ppArgsText.setAttribute(strings20[50], strings20[46], langNamespace);
      
      ppNameText.setText(strings20[42]);
      ppArgsText.setText(strings20[41]);
      
      ppName.addContent(ppNameText);
      ppArgs.addContent(ppArgsText);
      
      ppClass.addContent(ppName);
      ppClass.addContent(ppArgs);
      
      plugIn.addContent(ppClass);
      
      Element vppClass = new Element(strings20[55], elementNamespace);
      // Clones are needed because ppName and ppArgs already belong to ppClass. JDOM clones are
      // deep, so each copy carries its own text child.
      Element vppName = (Element)ppName.clone();
      Element vppArgs = (Element)ppArgs.clone();
      vppClass.addContent(vppName);
      vppClass.addContent(vppArgs);
      
      plugIn.addContent(vppClass);
      
      Element pluginExt = new Element(strings20[54], elementNamespace);
      applyElementNamespace(pluginExt);
      
      Element exeExt = new Element(strings20[56], elementNamespace);
      // A third copy of ppName, made for the exeExt element.
      Element exeExtClass = (Element)ppName.clone();
      Element extArgs = new Element(strings20[33], elementNamespace);
      
      Element extArgsBool = new Element(strings20[36], elementNamespace);
      extArgsBool.setAttribute(strings20[50], strings20[46], langNamespace);
      extArgsBool.setText(strings20[68]);
      extArgs.addContent(extArgsBool);
      
      exeExt.addContent(exeExtClass);
      exeExt.addContent(extArgs);
      
      // content and help are already children of providerUI, so copies go into pluginExt; later
      // edits to the originals would not reach these copies.
      Element docExtension = (Element)content.clone();
      Element preferences = (Element)help.clone();
      
      pluginExt.addContent(exeExt);
      pluginExt.addContent(docExtension);
      pluginExt.addContent(preferences);
      
      // The order of these calls fixes the child order of uiElement in the written XML.
      uiElement.addContent(providerUI);
      uiElement.addContent(iconElement);
      uiElement.addContent(factory);
      uiElement.addContent(builder);
      uiElement.addContent(plugIn);
      uiElement.addContent(pluginExt);
      details.addContent(uiElement);
      
      return details;
   }
   
   
   /**
    * When Setting.debugFlag is true, the loop below stops after the first project item; otherwise
    * every item adds one entry.
    */
   private Element createModuleList() {
      boolean shortList = Setting.debugFlag;
      
      Element modules = new Element(strings20[100]);
      addNamespaces(modules);
      
      Element module = new Element(strings20[98], defaultNamespace);
      // Holds the same alias + strings20[91] value that createPluginElement stores under
      // strings20[95] on the extension element.
      module.setAttribute(strings20[29], getProject().getUniqueFileName() + strings20[91]);
      module.setAttribute(strings20[101], strings20[102]);
      modules.addContent(module);
      
      // strings20[1] is also the attribute addNameElement writes, so the module and each entry
      // carry a file name under the same attribute.
      String thumbnail = getProject().getMediaFile().getName();
      module.setAttribute(strings20[1], thumbnail);
      module.setAttribute(strings20[103], strings20[99], schemaNamespace);
      
      addNameElement(getProject().getDataFileName(), module);
      addNameElement(copyrightFile, module);
      addNameElement(readmeFile, module);

      com.lorrodor.shasta.project.Project fontSet = getProject().getProject();
      TemplateFiller loader = TemplateFiller.getInstance();
      
      // Each item's name is passed through TemplateFiller with the project to get a file name;
      // with no items, only the three fixed entries remain. The cast requires getItems to return
      // an ArrayList at runtime.
      for (com.lorrodor.shasta.document.DocumentItem d : (ArrayList<com.lorrodor.shasta.document.DocumentItem>) fontSet.getItems()) {
         String urlText = d.getName();
         String fileName = loader.fillTemplate(getProject(), urlText);
         addNameElement(fileName, module);
         
         if (shortList) {
            break;
         }
      }

      return modules;
   }


   /**
    * The element itself goes into defaultNamespace; the tool and schema namespaces are only
    * declared, so their prefixes are in scope for it and its descendants.
    */
   private void addNamespaces(Element element) {
      element.setNamespace(defaultNamespace);
      element.addNamespaceDeclaration(toolNamespace);
      element.addNamespaceDeclaration(schemaNamespace);
   }
   
   
   /**
    * Unlike addNamespaces, this declares only the tool namespace, not the schema namespace.
    */
   private void applyElementNamespace(Element element) {
      element.setNamespace(elementNamespace);
      element.addNamespaceDeclaration(toolNamespace);
   }
   
   
   /**
    * Appends one child in defaultNamespace with the name under strings20[1]; repeated names are
    * not checked, so the same file can be listed twice.
    */
   private void addNameElement(String name, Element parent) {
      Element entry = new Element(strings20[0], defaultNamespace);
      entry.setAttribute(strings20[ 1], name);
      parent.addContent(entry);
   }
   
   
   // T O   S T R I N G S 
   private static final char[] toChars(String s) {
      // Only one-character strings get this extra XOR with 26. Combined with decode's mask of 61
      // at index 0, a single character ends up XORed with 39 in total (26 ^ 61 = 39). toCharArray
      // returns a new array, which decode then changes in place.
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 26;
      return chars;
   }
   
   // Undoes the rotating XOR mask applied to the string constants.
   private static final String decode(char[] chars) {
      // The mask cycles by ix % 5: index 0 uses 61, 1 uses 6, 2 uses 66, 3 uses 43, 4 uses 26, and
      // index 5 uses 61 again. Because XOR undoes itself, applying the same mask twice restores
      // the input. intern makes equal results share one String instance.
      for (int ix = 0, length = chars.length; ix < length; ++ix)
         chars[ix] = (char)((int)chars[ix] ^ (ix%5==0 ? 61 : ix%5==1 ? 6 : ix%5==2 ? 66 : ix%5==3 ? 43 : 26));
      
      return new String(chars).intern();
   }
   
   static {
      // Static initializers run in textual order, so this block runs before strings20 below is
      // assigned and must not read that table.
      QResourceManager manager = QResourceManager.getInstance();
      
      name = decode(toChars(""));
      // description and icon are looked up through QResourceManager with a decoded key; the other
      // fields hold the decoded text directly.
      description = manager.getString(decode(toChars("")));
      
      version = decode(toChars(""));
      icon = manager.getImage(decode(toChars("")));
      styleFile = decode(toChars(""));
      scriptFile = decode(toChars(""));
      copyrightFile = decode(toChars(""));
      
      configFileName = decode(toChars(""));
      readmeFile = decode(toChars(""));
      imageFile = decode(toChars(""));
      
      dataName = decode(toChars(""));
      docName = decode(toChars(""));
      docType = decode(toChars(""));
      schemaName = decode(toChars(""));
      pluginElementName = decode(toChars(""));

      packageName = decode(toChars(""));
      defaultName = decode(toChars(""));
      configTitle = decode(toChars(""));
      category = decode(toChars(""));
      
      String langprefix = decode(toChars(""));
      String languri = decode(toChars(""));
      
      // langNamespace, schemaNamespace and toolNamespace get both a prefix and a URI, while
      // defaultNamespace and elementNamespace below get a URI only, so elements in those two are
      // written without a prefix.
      langNamespace = Namespace.getNamespace(langprefix, languri);
      
      String cdseuri = decode(toChars(""));
      String cdseprefix = decode(toChars(""));
      
      schemaNamespace = Namespace.getNamespace(cdseprefix, cdseuri);
      
      String suri = decode(toChars(""));
      String sprefix = decode(toChars(""));
      
      toolNamespace = Namespace.getNamespace(sprefix, suri);
      
      String puri = decode(toChars(""));
      defaultNamespace = Namespace.getNamespace(puri);
      
      String euri = decode(toChars(""));
      elementNamespace = Namespace.getNamespace(euri);
   }
   
   /**
    * The table holds 128 entries, indices 0 to 127, each decoded once at class load. The methods
    * above index up to 127, so a shorter table would throw ArrayIndexOutOfBoundsException when
    * those lines run.
    */
   private static final String [] strings20 =
{ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
  decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
}
