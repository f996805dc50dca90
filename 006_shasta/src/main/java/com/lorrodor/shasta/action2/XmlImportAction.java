/*
 * Imports texts into the active document from an XML file. actionPerformed requires an active
 * document and, if the view is loaded, asks whether to save first; only NO leads on to the file
 * chooser through beforeAction. importFile parses the chosen file without validation and checks
 * the root element's name. It asks for confirmation when the file's id attribute differs from the
 * document id. It then maps each child's id attribute to its normalized text, and applyTexts walks
 * the node tree depth-first, setting the text on each TextViewlet whose numeric id has an entry.
 * Afterwards it notifies the manager of the update and reports success.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XmlImportAction extends BaseAction {
    public static XmlImportAction instance;
    private static final String dialogTitle;
    private static final String filterExtension;
    private static final String filterDescription;
    private static final String missingFileMessage;
    private static final String invalidFileMessage;
    private static final String overwriteMessage;
    private static final String successMessage;
    /**
     * Index 0 is the child element name, 1 the required root name, 2 the root id attribute, 3 the
     * child id attribute, 4 the action name, and 5 and 6 the resource keys for the save prompt's
     * title and message.
     */
    private static final String[] keys;

    static {
        String[] encodedKeys = {"", "", "", "", "", "", ""};
        String[] decodedKeys = new String[encodedKeys.length];
        for (int index = 0; index < encodedKeys.length; index++) {
            decodedKeys[index] = decode(toMaskedChars(encodedKeys[index]));
        }
        keys = decodedKeys;
        // Built after keys because the constructor reads keys[4]; the message fields below are
        // filled afterwards, still during class loading.
        instance = new XmlImportAction();
        // Every message is looked up once, by an unmasked resource key, so later changes to the
        // resources are not seen by this class.
        dialogTitle = QResourceManager.getInstance().getString(decode(toMaskedChars("")));
        filterExtension = QResourceManager.getInstance().getString(decode(toMaskedChars("")));
        filterDescription = QResourceManager.getInstance().getString(decode(toMaskedChars("")));
        missingFileMessage = QResourceManager.getInstance().getString(decode(toMaskedChars("")));
        invalidFileMessage = QResourceManager.getInstance().getString(decode(toMaskedChars("")));
        overwriteMessage = QResourceManager.getInstance().getString(decode(toMaskedChars("")));
        successMessage = QResourceManager.getInstance().getString(decode(toMaskedChars("")));
    }

    private XmlImportAction() {
        super(keys[4], null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        if(!isApplicable()) {
            return;
        }
        //saving the current project if necessary
        if(getActiveView().isLoaded()) {
            int confirm = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
                    QResourceManager.getInstance().getString(keys[6]),
                    QResourceManager.getInstance().getString(keys[5]),
                    JOptionPane.YES_NO_CANCEL_OPTION);
            switch(confirm) {
                case JOptionPane.YES_OPTION:
                    // Choosing YES saves through the listener and returns without opening the
                    // chooser here.
                    DocumentManager.getInstance().saveDocument(new ActionStateListener(this) , false);
                    return;
                case JOptionPane.NO_OPTION:
                    if (NewDocumentAction.flag != 0) {
                        return;
                    }
                    break;
                case JOptionPane.CANCEL_OPTION:
                // CANCEL and a closed dialog, which returns CLOSED_OPTION, both fall through to
                // this case and abort the import.
                default:
                    return;
            }
        }
        beforeAction();
    }

    @Override
    public void beforeAction(){
        ShastaFileChooser chooser = createFileChooser();
        // Dismissing the chooser ends the action with the document unchanged.
        if(chooser.showOpenDialog(Application.getInstance().getFrame()) != ShastaFileChooser.APPROVE_OPTION) {
            return;
        }
        importFile(chooser.getSelectedFile());
    }

    @Override
    public boolean isApplicable() {
        return getActiveDocument() != null;
    }

    private void importFile(File file) {
        int flag = NewDocumentAction.flag;
        //validating the file
        Document2 document = getActiveView();
        ItemGroup root = document.getItems3();
        // The chooser allows directories, and a directory passes this check; the FileInputStream
        // then throws, and the generic catch reports that exception.
        if(!file.exists()) {
            Dialogs.showError(missingFileMessage);
            return;
        }
        //reading the file
        org.jdom.Document jdomDocument = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            // The argument false makes the builder non-validating, so no DTD check is done on the
            // file.
            SAXBuilder builder = new SAXBuilder(false);
            // external entities and DTDs are not loaded
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            jdomDocument = builder.build(fis);
            fis.close();
        } catch (JDOMException e) {
            //invalid file
            Dialogs.showError(invalidFileMessage);
            return;
        } catch (Exception e) {
            ExceptionReporter.getInstance().report(e);
            return;
        }

        Element root1 = jdomDocument.getRootElement();
        //the root element must have the expected name
        if(!keys[1].equals(root1.getName())) {
            //invalid file
            Dialogs.showError(invalidFileMessage);
            return;
        }
        //ask if the user wants to overwrite the existing texts in the document
        String oldUid = document.getId();
        // A missing attribute yields null, which never equals the document id, so such a file
        // always triggers the overwrite prompt.
        String newUid = root1.getAttributeValue(keys[2]);
        if(!oldUid.equals(newUid)) {
            //are you sure you want to overwrite the document?
            int confirm = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
                    overwriteMessage, dialogTitle, JOptionPane.OK_CANCEL_OPTION);
            if(confirm != JOptionPane.OK_OPTION) {
                return;
            }
        }
        //creating the map
        List elements = root1.getChildren(keys[0]);
        // If two children share an id, the later text replaces the earlier one in the map.
        Map map = new HashMap(elements.size());
        for (Object obj : elements) {
            Element element = (Element) obj;
            String id = element.getAttributeValue(keys[3]);
            // Normalizing trims the text and collapses inner whitespace, so "  a   b " is stored
            // as "a b".
            String text = element.getTextNormalize();
            map.put(id, text);
            if (flag != 0) {
                return;
            }
            if (flag != 0) {
                break;
            }
        }
        //applying the map
        applyTexts(root, map);
        //refresh the necessary views
        DocumentManager.getInstance().notifyUpdated(this);
        //completed successfully
        Dialogs.showInfo(successMessage);
    }

    /**
     * Pre-order recursion: a node's own text is set before its children are visited, down to every
     * descendant.
     */
    private void applyTexts(Node node, Map map) {
        int flag = NewDocumentAction.flag;
        if(node instanceof TextViewlet) {
            TextViewlet textViewlet = (TextViewlet) node;
            int id = textViewlet.getNodeId();
            // Node ids are turned into decimal strings, so an XML id of "7" matches node 7 but
            // "07" matches none.
            String text = (String)map.get(Integer.toString(id));
            if(text != null) {
                textViewlet.setPlainText(text);
            }
        }
        for(int ii = 0; ii<node.getChildCount(); ii++) {
            applyTexts(node.getChildAt(ii), map);
            if (flag != 0) {
                break;
            }
        }
    }

    private ShastaFileChooser createFileChooser() {
        ShastaFileChooser chooser = new ShastaFileChooser(dialogTitle);
        AppFileView view = new AppFileView();
        ExtensionFileFilter filter = new ExtensionFileFilter(view);
        filter.addExtension(filterExtension);
        filter.setDescription(filterDescription);
        chooser.addChoosableFileFilter(filter);
        chooser.setFileSelectionMode(ShastaFileChooser.FILES_AND_DIRECTORIES);
        // The accept-all filter is still offered, but the XML filter set below is the one selected
        // when the chooser opens.
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setFileView(view);
        chooser.setFileFilter(filter);
        return chooser;
    }

    // strings are stored XOR-masked
    private static char[] toMaskedChars(String value) {
        // Only a one-character string gets an extra XOR with 0x67 before decode; longer strings
        // pass through unchanged.
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Same five-position cycle as the other actions; for example, position 6 falls in case
            // 1 and is XORed with 50.
            switch (i % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 58;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
