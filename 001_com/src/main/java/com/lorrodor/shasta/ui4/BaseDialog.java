package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.fileinfo.ArchiveFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.view.ContentPane;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.NodeGroup;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ImageViewlet;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <strong>BaseDialog</strong> is a base dialog with controls for editing a content item, which
 * shows either a message or an image, together with its caption.
 */
public abstract class BaseDialog extends DoubleButtonDialog implements ActionTarget,
        DocumentListener {

    /**
     * Label for caption name field.
     */
    private static final String  textLabel      = QResourceManager
                                                        .getInstance()
                                                        .getString(
                                                                decodeString(decodeChars("")));
    /**
     * Label for message/image type combo box.
     */
    private static final String  typeLabel      = QResourceManager
                                                        .getInstance()
                                                        .getString(
                                                                decodeString(decodeChars("")));
    /**
     * Label for the message field.
     */
    private static final String  imagePathLabel = QResourceManager
                                                        .getInstance()
                                                        .getString(
                                                                decodeString(decodeChars("")));
    /**
     * Label for the image field.
     */
    private static final String  imageLabel     = QResourceManager
                                                        .getInstance()
                                                        .getString(
                                                                decodeString(decodeChars("")));
    /**
     * Tooltip for the button next to the message field.
     */
    private static final String  browseTooltip  = QResourceManager
                                                        .getInstance()
                                                        .getString(
                                                                decodeString(decodeChars("")));
    /**
     * Tooltip for the button next to the image field.
     */
    private static final String  clearTooltip   = QResourceManager
                                                        .getInstance()
                                                        .getString(
                                                                decodeString(decodeChars("")));
    /**
     * Help key for file chooser.
     */
    private static final String  helpKey        = QResourceManager
                                                        .getInstance()
                                                        .getString(
                                                                decodeString(decodeChars("")));
    /**
     * Title of the error box.
     */
    private static final String  errorTitle     = QResourceManager
                                                        .getInstance()
                                                        .getString(
                                                                decodeString(decodeChars("")));
    /**
     * Error when image is missing.
     */
    private static final String  imageMissingMessage          = QResourceManager
                                                                      .getInstance()
                                                                      .getString(
                                                                              decodeString(decodeChars("")));
    /**
     * Error when message content is missing.
     */
    private static final String  messageMissingMessage        = QResourceManager
                                                                      .getInstance()
                                                                      .getString(
                                                                              decodeString(decodeChars("")));
    /**
     * Style id given to newly created message content.
     */
    private static final String  defaultSource            = decodeString(decodeChars(""));

    /**
     * This icon serves the purpose of browse.
     */
    private static final Icon    browseIcon   = QResourceManager.getInstance().getImage(
                                                      decodeString(decodeChars("")));
    /**
     * Icon of the button next to the image field.
     */
    private static final Icon    clearIcon   = QResourceManager.getInstance().getImage(
                                                     decodeString(decodeChars("")));

    /**
     * Layout constraint for text panel.
     */
    private static final String  textRowConstraint            = decodeString(decodeChars(""));
    /**
     * Layout constraint for image panel.
     */
    private static final String  imageRowConstraint           = decodeString(decodeChars(""));
    /**
     * Size limit for message content.
     */
    private static final int     sizeLimit                    = 180;

    /**
     * Field for editing caption name.
     */
    private JTextField           bodyField;
    /**
     * Box for choosing whether to view this message in text or image.
     */
    private JComboBox            typeCombo;
    /**
     * Simple card layout handler.
     */
    private QCardLayout         cardLayout;
    /**
     * We need direct access to the card panel.
     */
    private JPanel               cardPanel;
    /**
     * Field for editing the message text.
     */
    private JTextField           messageField;
    /**
     * Button next to the message field.
     */
    private ToolbarButton        browseButton;
    /**
     * Display path to a selected disk file which has the image.
     */
    private JTextField           imageField;
    /**
     * Button next to the image field.
     */
    private ToolbarButton        imageClearButton;
    /**
     * Message content edited through the message field.
     */
    private TextViewlet          messageContent;
    /**
     * Image content.
     */
    private ImageViewlet             imageContent;

    /**
     * Handler file selection event.
     */
    private CachedImage         selectionHandler;

    /**
     * Context of the group being edited.
     */
    private Document2            model;

    /**
     * File chooser for adding disk files.
     */
    private JFileChooser         fileChooser;

    /**
     * Picker dialog whose result is handled by {@link #onDialogResult(Object)}.
     */
    private RichTextDialog       imagePicker;

    /**
     * The edited content item.
     */
    private ContentPane          contentItem;

    /**
     * The caption editing is using this item.
     */
    private CaptionNode          textItem;


    /**
     * Constructs a new common base dialog.
     * @param owner dialog container
     * @param title dialog caption
     */
    public BaseDialog(Dialog owner, String title) {
        super(owner, title);
    }

    /**
     * Constructs a new common base dialog.
     * @param owner dialog container
     * @param title dialog caption
     */
    public BaseDialog(Frame owner, String title) {
        super(owner, title);
    }

    /**
     * This panel stacks the type selector and the content card panel.
     * @return composite panel
     */
    protected JPanel createTypePanel() {
        typeCombo = new JComboBox();
        typeCombo.setRenderer(new ContentTypeRenderer());
        typeCombo.addItemListener(new CardSwitchListener(this));
        typeCombo.addItem(ItemType.MESSAGE);
        typeCombo.addItem(ItemType.IMAGE);
        typeCombo.setSelectedIndex(0);
        JPanel contentPanel = new JPanel(new GridBagLayout());
        JLabel label;
        GridBagConstraints gbc = new GridBagConstraints();
        // type selector label
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        label = new JLabel(typeLabel);
        contentPanel.add(label, gbc);
        // type selector component
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        contentPanel.add(typeCombo, gbc);
        // content panel with card layout
        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        contentPanel.add(createContentPanel(), gbc);
        return contentPanel;
    }

    protected JPanel createTextPanel() {
        JPanel fieldPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel label;
        bodyField = new JTextField(35);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        label = new JLabel(textLabel);
        fieldPanel.add(label, gbc);
        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        fieldPanel.add(bodyField, gbc);
        return fieldPanel;
    }

    protected Component createContentPanel() {
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(createFilePathRow(), textRowConstraint);
        cardPanel.add(createImageRow(), imageRowConstraint);
        return cardPanel;
    }

    /**
     * This panel holds the message field with a button next to it.
     * @return a configured panel
     */
    protected Component createFilePathRow() {
        JPanel messagePanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        messageField = new JTextField(30);
        browseButton = new ToolbarButton(browseIcon);
        browseButton.setToolTipText(browseTooltip);
        browseButton.addActionListener(new ButtonActionListener2(this));
        // path row label
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 2;
        messagePanel.add(new JLabel(imagePathLabel), gbc);
        // path field
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        messagePanel.add(messageField, gbc);
        // file browse button
        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        messagePanel.add(browseButton, gbc);
        return messagePanel;
    }

    /**
     * This panel holds the read-only image field with a button next to it.
     * @return a configured panel
     */
    protected Component createImageRow() {
        JPanel messagePanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        imageField = new JTextField(30);
        imageField.setEditable(false);
        imageClearButton = new ToolbarButton(clearIcon);
        imageClearButton.setToolTipText(clearTooltip);
        imageClearButton.addActionListener(new ChooseImageAction(this));
        // image row label
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 2;
        messagePanel.add(new JLabel(imageLabel), gbc);
        // path field
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        messagePanel.add(imageField, gbc);
        // image row button
        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        messagePanel.add(imageClearButton, gbc);
        return messagePanel;
    }

    /**
     * Creates the picker dialog and registers this dialog with it.
     */
    protected RichTextDialog createPicker() {
        RichTextDialog picker = new RichTextDialog(this);
        RichTextDialog.focusEditorFor(picker);
        return picker;
    }

    /**
     * Creates the file chooser for the help key.
     */
    protected PersistentFileChooser getHelpTopic() {
        return ArchiveFileChooser.create(helpKey);
    }

    /**
     * Applies the picker's result to the message content and updates the message field.
     */
    public void onDialogResult(Object obj) {
        if( obj == imagePicker ) {
            RichTextDialog picker = (RichTextDialog) obj;
            int oldState = messageContent.getEditorState();
            picker.writeTo(messageContent);
            boolean hasChanged = messageContent.getTextMargin() > sizeLimit;
            int wrapMargin = hasChanged && oldState < 2 ? sizeLimit : -1;
            messageContent.layoutText(hasChanged, wrapMargin);
            messageField.setText(messageContent.getText());
        }
    }

    protected void loadContent(NodeGroup group) {
        loadMessageItem(group, null);
        loadTextItem(group, null);
        if( group.getCaptions().isEmpty() ) {
            textItem.setSize(contentItem.getSize());
        }
    }

    /**
     * Loads the given item pair into the controls.
     * @param group easy to use container
     * @param messageItem content item
     * @param captionItem caption item
     */
    protected void loadContent(NodeGroup group, ContentPane messageItem, CaptionNode captionItem) {
        loadMessageItem(group, messageItem);
        loadTextItem(group, captionItem);
    }

    /**
     * Places the edited item pair into the group.
     * @param group easy to use container
     */
    protected void saveContent(NodeGroup group) {
        ContentPane messageItem = getMessageItem();
        CaptionNode captionItem = getTextItem();
        group.placePair(messageItem, captionItem);
        NodeGroup.connect(messageItem, captionItem);
        messageItem.initFromContext(group.getHost());
        captionItem.initFromContext(group.getHost());
        group.addNode(messageItem);
        group.addLink(captionItem);
    }

    /**
     * Copies the edited items into the given pair.
     * @param node easy to use container
     * @param messageItem receives the edited content
     * @param captionItem receives the edited caption name
     */
    protected void saveContent(NodeGroup node, ContentPane messageItem, CaptionNode captionItem) {
        saveMessageItem(node, messageItem);
        saveTextItemTo(node, captionItem);
    }

    /**
     * Creates a new caption and loads a new message item.
     */
    protected void initContent(NodeGroup group) {
        textItem = group.createLink();
        loadMessageItem(group, null);
    }

    /**
     * Loads the message item, or a new one when <code>null</code>, into the controls.
     * @param group easy to use container
     * @param messageItem item to copy, or <code>null</code>
     */
    protected void loadMessageItem(NodeGroup group, ContentPane messageItem) {
        boolean reflectivity = RichTextDialog.flags != 0;
        if( typeCombo != null ) {
            model = group.getHostPanel();
            if( messageItem == null ) {
                contentItem = group.createNode();
                if( reflectivity ) contentItem = (ContentPane) messageItem.clone();
            } else contentItem = (ContentPane) messageItem.clone();
            Node component = contentItem.getContent();
            if( component instanceof TextViewlet ) {
                messageContent = (TextViewlet) component;
                imageContent = new ImageViewlet();
                imageContent.applyStyle(messageContent.captureStyle());
                typeCombo.setSelectedItem(ItemType.MESSAGE);
                messageField.setText(messageContent.getText());
                if( !reflectivity ) {
                    messageContent.initFromContext((DocumentItem) model);
                    messageField.getDocument().addDocumentListener(this);
                    return;
                }
            }
            if( component instanceof ImageViewlet ) {
                imageContent = (ImageViewlet) component;
                messageContent = createImageContent(group);
                messageContent.applyStyle(imageContent.getStyle());
                typeCombo.setSelectedItem(ItemType.IMAGE);
                if( imageContent.getImage() != null ) {
                    imageField.setText(imageContent.getImage().getDefaultExtension());
                } else {
                    messageContent.initFromContext((DocumentItem) model);
                    messageField.getDocument().addDocumentListener(this);
                    return;
                }
                if( !reflectivity ) {
                    messageContent.initFromContext((DocumentItem) model);
                    messageField.getDocument().addDocumentListener(this);
                    return;
                }
            }
            // building content viewlets
            messageContent = createImageContent(group);
            imageContent = new ImageViewlet();
            imageContent.applyStyle(messageContent.captureStyle());
            // set the default type
            typeCombo.setSelectedItem(ItemType.MESSAGE);
            messageField.setText(messageContent.getText());
            messageContent.initFromContext((DocumentItem) model);
            messageField.getDocument().addDocumentListener(this);
        }
    }

    /**
     * Stops tracking the message field and places the edited message item into the group.
     * @param node easy to use container
     */
    public void detachMessage(NodeGroup node) {
        messageField.getDocument().removeDocumentListener(this);
        ContentPane messageItem = getMessageItem();
        node.placeNode(messageItem);
        if( messageItem != null ) {
            messageItem.initFromContext(node.getHost());
            node.addNode(messageItem);
        }
    }

    /**
     * Stops tracking the message field and copies the edited content into the given item.
     * @param node easy to use container
     * @param messageItem receives the edited content
     */
    public void saveMessageItem(NodeGroup node, ContentPane messageItem) {
        messageField.getDocument().removeDocumentListener(this);
        // saving the edited viewlet
        ContentPane editedItem = getMessageItem();
        if( editedItem != null ) {
            editedItem.initFromContext(node.getHost());
            messageItem.setContent(editedItem.getContent());
        }
    }

    /**
     * Creates a new content item and loads a new caption.
     * @param node easy to use container
     */
    public void initTextItem(NodeGroup node) {
        contentItem = node.createNode();
        loadTextItem(node, null);
    }

    /**
     * Loads the caption, or a new one when <code>null</code>, into the body field.
     * @param node easy to use container
     * @param captionItem caption to copy, or <code>null</code>
     */
    public void loadTextItem(NodeGroup node, CaptionNode captionItem) {
        if( bodyField != null ) {
            model = node.getHostPanel();
            if( captionItem == null ) {
                textItem = node.createLink();
                if( RichTextDialog.flags != 0 )
                textItem = (CaptionNode) captionItem.clone();
            } else textItem = (CaptionNode) captionItem.clone();
            bodyField.setText(textItem.getName());
        }
    }

    /**
     * Places the edited caption into the group, together with the content item when the group
     * is empty.
     * @param node easy to use container
     */
    public void saveTextItem(NodeGroup node) {
        CaptionNode captionItem = getTextItem();
        if( node.getCaptions().isEmpty() ) {
            captionItem.setSize(contentItem.getSize());
        }
        if( node.getNodes().isEmpty() && node.getCaptions().isEmpty() ) {
            node.placePair(contentItem, captionItem);
            if( RichTextDialog.flags != 0 )
            node.placeLink(captionItem);
        } else node.placeLink(captionItem);
        if( captionItem != null )  {
            captionItem.initFromContext(node.getHost());
            node.addLink(captionItem);
        }
    }

    /**
     * Copies the edited caption name into the given caption.
     */
    public void saveTextItemTo(NodeGroup node, CaptionNode captionItem) {
        CaptionNode editedItem = getTextItem();
        if( editedItem != null ) {
            editedItem.initFromContext(node.getHost());
            captionItem.setName(editedItem.getName());
        }
    }

    /**
     * Builds the message content, reusing the group's default content when it is a text viewlet.
     * @return configured content viewlet
     */
    private TextViewlet createImageContent(NodeGroup node) {
        ContentPane first = node.copyFirstNode();
        Node viewlet = first != null ? first.getContent() : null;
        boolean checkImpl = viewlet != null && viewlet instanceof TextViewlet;
        if( !checkImpl ) viewlet = new TextViewlet();
        TextViewlet anImageContent = (TextViewlet) viewlet;
        anImageContent.initFromContext((DocumentItem) model);
        anImageContent.setStyleId(defaultSource);
        if( !checkImpl ) viewlet.loadStyle();
        anImageContent.setDocumentText(viewlet.getDefaultName() + " " + node.nextNodeIndex());
        anImageContent.layoutText(true, 100);
        return anImageContent;
    }

    /**
     * Safely fetches text item after updating text field.
     * @return this item with new caption
     */
    public CaptionNode getTextItem() {
        // this should guard against a null pointer
        if( bodyField != null && textItem != null ) {
            textItem.setName(bodyField.getText());
        }
        return textItem;
    }

    /**
     * Sets the underlying item, that will be manipulated.
     * @param captionItem the new text item
     */
    public void setTextItem(CaptionNode captionItem) {
        this.textItem = captionItem;
    }

    /**
     * Returns the message item holding the content of the selected type.
     * @return stored item
     */
    public ContentPane getMessageItem() {

        if( typeCombo == null || contentItem == null ) return contentItem;
    
        boolean reflectivity = RichTextDialog.flags != 0;
        // from the combobox return the appropriate item
        if( typeCombo.getSelectedItem() == ItemType.MESSAGE ) {
            contentItem.setContent(messageContent);
            if( !reflectivity ) return contentItem;
        }
        if( typeCombo.getSelectedItem() == ItemType.IMAGE ) {
            contentItem.setContent(imageContent);
        }
    
        return contentItem;
    }

    /**
     * Sets the underlying message item.
     * @param messageItem item and label
     */
    public void setMessageItem(ContentPane messageItem) {
        this.contentItem = messageItem;
    }

    /**
     * Conditionally confirms this dialog.
     * <p>
     * Checks that content of the selected type is present.
     */
    @Override
    public void approve() {
        if( validateInput() )
        super.approve();
    }

    /**
     * Checks that content of the selected type is present and shows an error otherwise.
     * @return <code>true</code> when requisite input is provided
     */
    protected boolean validateInput() {
        if( typeCombo != null ) {
            if( typeCombo.getSelectedItem() == ItemType.IMAGE ) {
                if( imageContent.getImage() == null ) {
                    Dialogs.showError(imageMissingMessage, this);
                    return false;
                }
            }
            if( typeCombo.getSelectedItem() == ItemType.MESSAGE ) {
                if( messageContent == null ) {
                    Dialogs.showError(messageMissingMessage, this);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the caption name field.
     * @return body field
     */
    protected JTextField getBodyField() {
        return bodyField;
    }

    public void insertUpdate(DocumentEvent e) {
        messageContent.setDocumentText(messageField.getText());
    }

    public void removeUpdate(DocumentEvent e) {
        messageContent.setDocumentText(messageField.getText());
    }

    public void changedUpdate(DocumentEvent e) {
        messageContent.setDocumentText(messageField.getText());
    }

    static QCardLayout getCardLayout(BaseDialog dialog) {
        return dialog.cardLayout;
    }

    static JPanel getCardPanel(BaseDialog dialog) {
        return dialog.cardPanel;
    }

    static RichTextDialog getImagePicker(BaseDialog dialog) {
        return dialog.imagePicker;
    }

    static RichTextDialog setImagePicker(BaseDialog dialog, RichTextDialog picker) {
        return dialog.imagePicker = picker;
    }

    static TextViewlet getMessageContent(BaseDialog dialog) {
        return dialog.messageContent;
    }

    static JFileChooser getFileChooser(BaseDialog dialog) {
        return dialog.fileChooser;
    }

    static JFileChooser setFileChooser(BaseDialog dialog, JFileChooser chooser) {
        return dialog.fileChooser = chooser;
    }

    static CachedImage setSelectionHandler(BaseDialog dialog, CachedImage handler) {
        return dialog.selectionHandler = handler;
    }

    static CachedImage getSelectionHandler(BaseDialog dialog) {
        return dialog.selectionHandler;
    }

    static Document2 getModel(BaseDialog dialog) {
        return dialog.model;
    }

    static JTextField getImageField(BaseDialog dialog) {
        return dialog.imageField;
    }

    static String getErrorTitle() {
        return errorTitle;
    }

    static ImageViewlet getImageContent(BaseDialog dialog) {
        return dialog.imageContent;
    }

    static ImageViewlet setImageContent(BaseDialog dialog, ImageViewlet content) {
        return dialog.imageContent = content;
    }
    
	private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if( chars.length == 1 ) chars[0] ^= 13;
            return chars;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5 != 0 ) ? ((i % 5 != 1 ) ? ((i % 5 != 2 ) ? ((i % 5 != 3 ) ? 13 : 67 ) : 71 ) : 82 ) : 84 ));
        }
        return new String(chars).intern();
    }
}
