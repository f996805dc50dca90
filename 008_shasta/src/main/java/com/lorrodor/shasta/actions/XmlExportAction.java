/*
 * Exports the active view's page tree to an XML file using JDOM. actionPerformed needs an active
 * document and, for a read-only view, first asks whether to save; beforeAction then asks for a
 * target file, adds the default extension when none is given and confirms any overwrite. writeXml
 * builds a root element carrying the view name. writeSections adds one element per page with its
 * id, title and notes, and writeNode walks each page's nodes recursively, writing an element for
 * each node by its type. Element names, attribute names and message keys come from the strings
 * table filled in the static initializer.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.IconTextRow;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Setting;
import com.lorrodor.shasta.view.TextCell;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Singleton action: the constructor is private, so the object created in the static initializer
 * and stored in instance is the only one.
 */
public class XmlExportAction extends BaseAction {
    public static XmlExportAction instance;
    /**
     * Passed to the BaseAction constructor, so it must be assigned before instance is created in
     * the static initializer.
     */
    private static final String name;
    private static final String confirmOverwriteMessage;
    private static final String confirmOverwriteTitle;
    /**
     * Resource key of the text shown after writing; writeXml joins that text with strings[3] and
     * the file's absolute path.
     */
    private static final String savedMessageKey;
    private static final String dialogTitle;
    /**
     * Appended to a chosen file name that has no extension, and registered as the extension of the
     * chooser's filter.
     */
    private static final String fileExtension;
    /**
     * Element names, attribute names, output settings and resource keys, used by position; index 6
     * is the attribute name that holds the node id on every page and node element.
     */
    private static final String[] strings;

    // Decodes the scrambled string constants.
    static {
        confirmOverwriteTitle = unscrambleToString(toScrambledChars(""));
        confirmOverwriteMessage = unscrambleToString(toScrambledChars(""));
        name = unscrambleToString(toScrambledChars(""));
        savedMessageKey = unscrambleToString(toScrambledChars(""));
        fileExtension = unscrambleToString(toScrambledChars(""));
        String[] result = new String[17];
        result[0] = unscrambleToString(toScrambledChars(""));
        result[1] = unscrambleToString(toScrambledChars(""));
        result[2] = unscrambleToString(toScrambledChars(""));
        result[3] = unscrambleToString(toScrambledChars(""));
        result[4] = unscrambleToString(toScrambledChars(""));
        result[5] = unscrambleToString(toScrambledChars(""));
        result[6] = unscrambleToString(toScrambledChars(""));
        result[7] = unscrambleToString(toScrambledChars(""));
        result[8] = unscrambleToString(toScrambledChars(""));
        result[9] = unscrambleToString(toScrambledChars(""));
        result[10] = unscrambleToString(toScrambledChars(""));
        result[11] = unscrambleToString(toScrambledChars(""));
        result[12] = unscrambleToString(toScrambledChars(""));
        result[13] = unscrambleToString(toScrambledChars(""));
        result[14] = unscrambleToString(toScrambledChars(""));
        result[15] = unscrambleToString(toScrambledChars(""));
        result[16] = unscrambleToString(toScrambledChars(""));
        strings = result;
        // Created only after name and strings are assigned, because the constructor reads name;
        // dialogTitle is set afterwards and the constructor does not use it.
        instance = new XmlExportAction();
        // The chooser title is resolved through QResourceManager once, at class initialization,
        // while the other texts are looked up each time they are shown.
        dialogTitle = QResourceManager.getInstance().getString(
                unscrambleToString(toScrambledChars("")));
    }


    private XmlExportAction() {
        // Hands the decoded name and a null second argument to BaseAction.
        super(name, null);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        if(!isApplicable()) {
            return;
        }

        // A read-only view gets a three-way prompt whose message and title are resource texts
        // looked up with keys strings[15] and strings[16].
        if(getActiveView().isReadOnly()) {
            int response = JOptionPane
                    .showConfirmDialog(
                            AppConfig.getInstance().getFrame(),
                            QResourceManager
                                    .getInstance()
                                    .getString(
                                            XmlExportAction.strings[15]),
                            QResourceManager
                                    .getInstance()
                                    .getString(
                                            XmlExportAction.strings[16]),
                            JOptionPane.YES_NO_CANCEL_OPTION);

            switch(response) {
                case JOptionPane.YES_OPTION:
                    // Yes hands the work to DocumentManager with an OwnerListener wrapping this
                    // action and returns without exporting from here.
                    DocumentManager.getInstance().saveDocument(new OwnerListener(this),
                            false);
                    return;
                case JOptionPane.CANCEL_OPTION:
                    return;
                // No exports without saving, but only while SelectCaptureAction.flag is zero.
                case JOptionPane.NO_OPTION:
                    if(SelectCaptureAction.flag != 0) {
                        return;
                    }
                    break;
                // Any other response, such as closing the dialog, abandons the export.
                default:
                    return;
            }
        }

        // Writable views, and read-only views after No, go straight to file selection.
        beforeAction();
    }


    @Override
    public void beforeAction() {
        // A new chooser is built on every run.
        PersistentFileChooser chooser = createFileChooser();

        int command = chooser.showSaveDialog(AppConfig.getInstance().getFrame());

        if(command != JFileChooser.APPROVE_OPTION) {
            return;
        }

        File file = chooser.getSelectedFile();

        String extension = FileUtils.getFileExtension(file);

        // Only a name with no extension gets fileExtension appended; a name with some other
        // extension is kept as typed, so report.txt stays report.txt.
        if(StringUtils2.isEmpty(extension)) {
            file = new File(file.getAbsolutePath() + "" + fileExtension);
        }

        // The overwrite texts are resolved from their resource keys at the moment the prompt is
        // shown.
        if(file.exists()) {
            command = JOptionPane.showConfirmDialog(
                    AppConfig.getInstance().getFrame(),
                    QResourceManager.getInstance().getString(confirmOverwriteMessage),
                    QResourceManager.getInstance().getString(confirmOverwriteTitle),
                    JOptionPane.YES_NO_CANCEL_OPTION
            );

            if(command == JOptionPane.CANCEL_OPTION) {
                return;
            }
            else if(command == JOptionPane.NO_OPTION) {
                // No reopens the chooser by calling this method again, so each refusal adds one
                // stack frame until the user picks a new name or cancels; Yes falls through to the
                // write.
                beforeAction();
                return;
            }
        }

        writeXml(file);
    }

    /**
     * The whole JDOM tree is built in memory before the file is opened, so an exception while
     * walking the view propagates before any existing file is touched.
     */
    private void writeXml(File file) {
        Document2 view = getActiveView();
        ItemGroup doc = view.getItems3();
        Document document = new Document();
        Element root = new Element(XmlExportAction.strings[1]);
        // The view name goes on the root under attribute strings[0]; page elements are appended
        // beneath it.
        root.setAttribute(XmlExportAction.strings[0], view.getName());
        document.setRootElement(root);
        writeSections(doc, root);

        try {
            FileOutputStream out = new FileOutputStream(file);
            // Raw format with an explicit indent and encoding; NORMALIZE makes JDOM trim text and
            // collapse runs of whitespace inside it.
            XMLOutputter outputter = new XMLOutputter(Format.getRawFormat()
                    .setIndent(XmlExportAction.strings[4])
                    .setEncoding(XmlExportAction.strings[2])
                    .setTextMode(Format.TextMode.NORMALIZE));
            outputter.output(document, out);
            out.close();
        }
        catch(Exception e) {
            // Failures while opening or writing the file go to ExceptionReporter instead of being
            // thrown to the caller.
            ExceptionReporter.getInstance().report(e);
        }

        Dialogs.showInfo(
            QResourceManager.getInstance().getString(savedMessageKey) +
            XmlExportAction.strings[3] +
            file.getAbsolutePath());
    }

    /**
     * Visits the group's children by index, treating each as a Page. Each page becomes an element
     * named strings[12], attached to root, carrying the page id under strings[6] and the title
     * under strings[14]. Notes are written as a CDATA child only when non-empty, so markup
     * characters in them need no escaping. Each child node of the page is then written into the
     * page element by writeNode. While SelectCaptureAction.flag is non-zero, both loops stop after
     * their first pass.
     */
    public void writeSections(ItemGroup group, Element root) {
        int flag = SelectCaptureAction.flag;

        for(int i = 0; i < group.getChildCount(); ++i) {
            Page section = group.childAt(i);
            Element xSection = new Element(XmlExportAction.strings[12]);
            root.addContent(xSection);
            xSection.setAttribute(XmlExportAction.strings[6],
                    Integer.toString(section.getNodeId()));
            xSection.setAttribute(XmlExportAction.strings[14], section.getTitle());

            if(!StringUtils2.isEmpty(section.getNotes())) {
                Element xNotes = new Element(XmlExportAction.strings[13]);
                xSection.addContent(xNotes);
                xNotes.addContent(new CDATA(section.getNotes()));
            }

            Iterator children = section.getChildren().iterator();

            while(children.hasNext()) {
                Node child = (Node) children.next();
                writeNode(child, xSection);

                if(flag != 0) {
                    break;
                }
            }

            if(flag != 0) {
                break;
            }
        }
    }

    /**
     * Writes an element for figure into parentElement according to its type, then recurses into
     * its children. While SelectCaptureAction.flag is zero, each break content ends the type
     * checks at the first match, so the order TextViewlet, LabelButton, TextCell, IconTextRow
     * decides which element a node that has several of these types gets. A node of none of these
     * types writes nothing itself, but its children are still visited.
     */
    private void writeNode(Node figure, Element parentElement) {
        int flag = SelectCaptureAction.flag;
        Iterator i;

        // Writes the figure's own content, then recurses into its children.
        children: {
            content: {
                if(figure instanceof TextViewlet) {
                    TextViewlet docFigure = (TextViewlet) figure;
                    Element docElement = new Element(XmlExportAction.strings[7]);
                    parentElement.addContent(docElement);
                    docElement.setAttribute(XmlExportAction.strings[6],
                            Integer.toString(docFigure.getNodeId()));
                    // The plain text is trimmed before being wrapped in CDATA.
                    docElement.addContent(new CDATA(docFigure
                            .getPlainText()
                            .trim()));

                    if(flag == 0) {
                        break content;
                    }
                }

                if(figure instanceof LabelButton) {
                    LabelButton title = (LabelButton) figure;
                    Element xTitle = new Element(XmlExportAction.strings[8]);
                    parentElement.addContent(xTitle);
                    xTitle.setAttribute(XmlExportAction.strings[6],
                            Integer.toString(title.getNodeId()));
                    xTitle.addContent(new CDATA(title.getText3()));

                    if(flag == 0) {
                        break content;
                    }
                }

                // TextCell items are cast to String and each becomes its own strings[10] element;
                // a null item list leaves an empty element.
                if(figure instanceof TextCell) {
                    TextCell rawChild = (TextCell) figure;
                    Element xText = new Element(XmlExportAction.strings[5]);
                    xText.setAttribute(XmlExportAction.strings[6],
                            Integer.toString(rawChild.getNodeId()));
                    parentElement.addContent(xText);

                    if(rawChild.getItems() != null) {
                        Iterator items = rawChild.getItems().iterator();

                        while(items.hasNext()) {
                            String item = (String) items.next();
                            Element xItem = new Element(XmlExportAction.strings[10]);
                            xText.addContent(xItem);
                            xItem.addContent(new CDATA(item));

                            if(flag != 0) {
                                break content;
                            }
                        }
                    }

                    if(flag == 0) {
                        break content;
                    }
                }

                // IconTextRow items are cast to Setting and only each value is written, under the
                // same element name strings[10] that TextCell items use.
                if(figure instanceof IconTextRow) {
                    IconTextRow pairChild = (IconTextRow) figure;
                    Element pairElement = new Element(XmlExportAction.strings[9]);
                    pairElement.setAttribute(XmlExportAction.strings[6],
                            Integer.toString(pairChild.getNodeId()));
                    parentElement.addContent(pairElement);

                    if(pairChild.getItems() != null) {
                        Iterator items = pairChild.getItems().iterator();

                        while(items.hasNext()) {
                            i = items;

                            if(flag != 0) {
                                break children;
                            }

                            Setting cell = (Setting) items.next();
                            Element cellElement = new Element(XmlExportAction.strings[10]);
                            pairElement.addContent(cellElement);
                            cellElement.addContent(new CDATA(cell.getValue()));
                        }
                    }
                }
            }

            // The children are reached only after the node's own element has been written.
            i = figure.getChildren().iterator();
        }

        while(i.hasNext()) {
            Node child = (Node) i.next();
            // Children go into parentElement, not into the element just created, so descendants
            // come out as siblings of their ancestor in depth-first order: a page holding a
            // TextViewlet with a LabelButton child gets the text element and then the title
            // element side by side.
            writeNode(child, parentElement);

            if(flag != 0) {
                break;
            }
        }
    }

    @Override
    public boolean isApplicable() {
        // Only an active document is required here; the read-only check happens in
        // actionPerformed.
        return getActiveDocument() != null;
    }

    /**
     * One AppFileView supplies icons to both the filter and the chooser. Directories can also be
     * returned as the selection. The accept-all filter stays available, but the final
     * setFileFilter call preselects the extension filter.
     */
    private PersistentFileChooser createFileChooser() {
        PersistentFileChooser chooser = new PersistentFileChooser(dialogTitle);

        AppFileView iconView = new AppFileView();
        ExtensionFileFilter filter = new ExtensionFileFilter(iconView);
        filter.addExtension(fileExtension);
        filter.setDescription(QResourceManager.getInstance().getString(XmlExportAction.strings[11]));
        chooser.addChoosableFileFilter(filter);
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setFileView(iconView);
        chooser.setFileFilter(filter);
        return chooser;
    }

    /**
     * Copies s into a new array; a one-character input has that character XORed with a fixed mask
     * before unscrambleToString runs, and longer inputs pass through unchanged.
     */
    private static char[] toScrambledChars(String s) {
         final char[] result = s.toCharArray();
         if(result.length == 1)
              result[0] ^= (char) '\u0017';
         return result;
    }

    /**
     * XORs each character in place with one of five masks chosen by its index modulo 5, so
     * positions 0, 5 and 10 share a mask, then interns the result so equal constants share one
     * instance. Changing the argument in place works here because each call receives a new array
     * from toScrambledChars.
     */
    private static String unscrambleToString(final char[] s) {
         for(int i=0, n=s.length; i < n; i++)
              s[i] ^= (char) (i%5 == 0 ? 4
                   : i%5 == 1 ? 79
                   : i%5 == 2 ? 100
                   : i%5 == 3 ? 92
                   : 23);
         return new String(s).intern();
    }}
