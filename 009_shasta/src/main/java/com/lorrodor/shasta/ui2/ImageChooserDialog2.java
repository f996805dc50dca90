/*
 * Edits the source of a Flash movie item, taken either from a local file read through the browse
 * button or from a URL. Both paths read the whole content and get its dimensions with
 * FlashUtils.readDimension. The read results are held in fileData and imageSize: chooseFile sets
 * them, validateInput sets or shrinks imageSize, and saveItem writes them into the MovieItem. For
 * editing, loadItem presets the controls and should be called before the dialog is confirmed.
 * confirm only closes the dialog once validateInput passes, and saveItem is meant to run after
 * that. The name field, scale spinner and resize radios are built only when createMode is false.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.document.SwfAsset;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.bb.dialog.FileChooser;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.DocumentLookup;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.widgets.ImageButton;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ImageChooserDialog2 extends TwoButtonDialog {

    private static final Logger logger = LogManager.getLogger(decode(""));

    /**
     * Every label, title and icon is looked up from ResourceManager once, when the class loads,
     * and shared by all instances.
     */
    private static final String newTitle = ResourceManager.getInstance().getString(decode(""));
    private static final String editTitle = ResourceManager.getInstance().getString(decode(""));
    private static final String urlBorderTitle = ResourceManager.getInstance().getString(decode(""));
    private static final String urlLabel = ResourceManager.getInstance().getString(decode(""));
    private static final String sourceBorderTitle = ResourceManager.getInstance().getString(decode(""));
    private static final String urlRadioText = ResourceManager.getInstance().getString(decode(""));
    private static final String fileRadioText = ResourceManager.getInstance().getString(decode(""));
    private static final String browseTooltip = ResourceManager.getInstance().getString(decode(""));
    private static final String sizeBorderTitle = ResourceManager.getInstance().getString(decode(""));
    private static final String resizeRadioText = ResourceManager.getInstance().getString(decode(""));
    private static final String noResizeRadioText = ResourceManager.getInstance().getString(decode(""));
    private static final String scaleLabel = ResourceManager.getInstance().getString(decode(""));
    private static final String fileDialogTitle = ResourceManager.getInstance().getString(decode(""));
    private static final Icon browseIcon = ResourceManager.getInstance().loadIcon(decode(""));

    /**
     * When true, createContentComponent builds only the source panel, so nameField, scaleSpinner
     * and both resize radios stay null.
     */
    private boolean createMode;

    private JTextField nameField;
    private JRadioButton urlRadio;
    private JTextField urlField;
    private JRadioButton fileRadio;
    private JTextField fileNameField;
    private JButton browseButton;
    private JRadioButton resizeRadio;
    private JRadioButton noResizeRadio;
    private JSpinner scaleSpinner;

    /**
     * Set by loadItem. When createMode is false and the URL radio is selected, validateInput reads
     * its mode and source, so loadItem must come first in that case.
     */
    private MovieItem item;
    /**
     * Bytes of the chosen local file. It is null until chooseFile succeeds, and loadItem and each
     * approved file choice clear it again.
     */
    private byte[] fileData;
    /**
     * Dimensions of the last file or URL read. validateInput may replace them with half the first
     * page's size. Null means nothing has been read since loadItem.
     */
    private Dimension imageSize;

    /**
     * Index 3 is used directly as the spinner's number-format pattern and index 1 as the log
     * message. Indices 0, 2, 4, 5 and 6 are passed to ResourceManager.getString as keys for error
     * and confirm texts.
     */
    private static String[] messages = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    public ImageChooserDialog2(Frame owner, boolean createMode) {
        super(owner, createMode ? editTitle : newTitle, true, false);
        // createMode is stored before buildLayout is called explicitly here, because
        // createContentComponent reads it while the layout is built.
        this.createMode = createMode;

        buildLayout();
        pack();
        positionDialog();
    }

    /**
     * Return the size of the image that was chosen.
     */
    public Dimension getImageSize() {
        // May be null, or it may be the shrunken page-based size if the user accepted the
        // reduction in validateInput.
        return imageSize;
    }

    /**
     * Return the type of source that was chosen by the user.
     */
    public int getSourceType() {
        // 1: URL source, 0: file source
        return (urlRadio.isSelected() ? 1 : 0);
    }

    /**
     * Return the URL of the image that was chosen.
     */
    public String getUrl() {
        // Trimmed, so surrounding spaces typed by the user never reach the URL or the saved
        // source.
        return urlField.getText().trim();
    }

    /**
     * Return the file name of the image that was chosen.
     */
    public String getFileName() {
        return fileNameField.getText().trim();
    }

    /**
     * Return the data of the image that was chosen.
     */
    public byte[] getFileData() {
        return fileData;
    }

    /**
     * With createMode false the sections stack as three rows: name panel, source panel, size
     * panel. With createMode true only the source panel is added.
     */
    @Override
    protected JComponent createContentComponent() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();

        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1.0;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.anchor = GridBagConstraints.NORTHWEST;

        //Url panel
        if (!createMode) {
            panel.add(createUrlPanel(), g);

            g.gridy += 1;
            // insets.top is set only after the first row is added, so the section spacing
            // separates the later rows and not the top one. The constraints object carries it on
            // to the size row.
            g.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        }

        panel.add(createSourcePanel(), g);

        if (!createMode) {
            g.gridy += 1;
            panel.add(createSizePanel(), g);
        }

        return panel;
    }

    /**
     * Load an item into the dialog. This method presets all available options from the
     * passed in item.
     *
     * @param item The item that is to be edited
     */
    public void loadItem(MovieItem item) {
        this.item = item;

        // Clearing these means saveItem changes the source only when the user reads a new file or
        // URL after this load. Data from an earlier item is not saved into this one.
        this.fileData = null;
        this.imageSize = null;

        nameField.setText(item.getName());

        // Mode 1 is a URL source and mode 0 a file source, the same coding getSourceType uses.
        // Only URL items carry a source string to show.
        urlRadio.setSelected(item.getMode() == 1);
        fileRadio.setSelected(item.getMode() == 0);
        if (item.getMode() == 1) {
            urlField.setText(item.getSource());
        }

        //Scale is stored as an integer: 1000X the normal value (e.g. 1.0 is stored as 1000)
        scaleSpinner.setValue(new Double((double) item.getLength() / 1000.0));

        // The item's loop flag stores the resize choice, and saveItem writes it back the same way.
        resizeRadio.setSelected(item.isLoop());
        noResizeRadio.setSelected(!item.isLoop());
    }

    /**
     * Save the item in the dialog. This method saves all dialog settings into the
     * passed in item.
     *
     * @param item The item that is to be edited
     */
    public void saveItem(MovieItem item) {
        item.setName(nameField.getText());

        //Scale is stored as an integer: 1000X the normal value (e.g. 1.0 is stored as 1000)
        item.setLength((int) (((Double) scaleSpinner.getValue()).doubleValue() * 1000.0));

        item.setLoop(resizeRadio.isSelected());

        // For a URL, imageSize is non-null here only if validateInput read the URL in this
        // session. An unchanged URL on an edited item leaves the mode, source and size as they
        // were.
        if (urlRadio.isSelected() && (imageSize != null)) {
            item.setMode(1);
            item.setSource(urlField.getText().trim());
            item.setSize(imageSize);
        } else if (fileRadio.isSelected() && (fileData != null)) {
            item.setMode(0);

            String name = fileNameField.getText().trim();
            SwfAsset result = new SwfAsset(fileData, imageSize);
            result.setName(name);
            // The object returned by the document's addItem, not result itself, is linked as the
            // item's movie.
            SwfAsset scribble = (SwfAsset) item.getDocument().addItem(result);
            item.setSize(imageSize);
            item.setMovie(scribble);
        }
    }

    private JPanel createUrlPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(urlBorderTitle));

        GridBagConstraints g = new GridBagConstraints();

        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1.0;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.anchor = GridBagConstraints.LINE_START;

        panel.add(new JLabel(urlLabel), g);

        g.gridy += 1;
        g.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        // nameField is created here, so it exists only when this panel is built, that is when
        // createMode is false.
        nameField = new JTextField(30);

        panel.add(nameField, g);

        return panel;
    }

    /**
     * Builds two rows: the file radio with a read-only name field and the browse button, then the
     * URL radio with the URL field. File is the default selection.
     */
    private JPanel createSourcePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(sourceBorderTitle));

        GridBagConstraints g = new GridBagConstraints();

        g.gridx = 0;
        g.gridy = 0;
        g.anchor = GridBagConstraints.WEST;

        fileRadio = new JRadioButton(fileRadioText);
        fileRadio.setSelected(true);
        panel.add(fileRadio, g);

        g.gridx += 1;
        g.weightx = 1.0;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        fileNameField = new JTextField(22);
        // Read-only because only chooseFile fills it. That keeps the shown name in step with
        // fileData.
        fileNameField.setEditable(false);
        panel.add(fileNameField, g);

        g.gridx += 1;
        g.weightx = 0;
        g.fill = GridBagConstraints.NONE;

        browseButton = new ImageButton(browseIcon);
        // The dialog itself is the listener, and actionPerformed sends clicks from this button to
        // chooseFile.
        browseButton.addActionListener(this);
        browseButton.setToolTipText(browseTooltip);
        panel.add(browseButton, g);

        g.gridx = 0;
        g.gridy += 1;
        g.insets.left = 0;
        g.weightx = 0;
        g.fill = GridBagConstraints.NONE;
        g.gridwidth = 2;

        urlRadio = new JRadioButton(urlRadioText);
        panel.add(urlRadio, g);

        g.gridx += 1;
        g.weightx = 1;
        g.gridwidth = 2;
        g.weightx = 1.0;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        urlField = new JTextField(22);
        urlField.addFocusListener(new SelectOnFocusListener(this));
        panel.add(urlField, g);

        // The button group makes the two source radios mutually exclusive, so getSourceType's
        // check of urlRadio alone is enough.
        ButtonGroup group = new ButtonGroup();
        group.add(urlRadio);
        group.add(fileRadio);

        return panel;
    }

    private JPanel createSizePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(sizeBorderTitle));

        GridBagConstraints g = new GridBagConstraints();

        g.gridx = 0;
        g.gridy = 0;
        g.anchor = GridBagConstraints.WEST;

        resizeRadio = new JRadioButton(resizeRadioText);
        resizeRadio.setSelected(true);
        panel.add(resizeRadio, g);

        scaleSpinner = ComponentFactory.createSpinner();
        // The model holds Double values from 0 to 9999 in steps of 1, starting at 0. saveItem
        // casts the value to Double, so the model type must stay Double.
        scaleSpinner.setModel(new SpinnerNumberModel(new Double(0.0), new Double(0.0), new Double(9999.0), new Double(1.0)));
        JSpinner.NumberEditor spinnerEditor = new JSpinner.NumberEditor(scaleSpinner, messages[3]);
        ((JSpinner.DefaultEditor)spinnerEditor).getTextField().setColumns(5);
        scaleSpinner.setEditor(spinnerEditor);

        g.gridx += 1;
        g.weightx = 0;
        g.fill = GridBagConstraints.NONE;
        g.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        panel.add(scaleSpinner, g);

        g.gridx += 1;
        g.weightx = 1.0;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;

        panel.add(new JLabel(scaleLabel), g);

        g.gridx = 0;
        g.gridy += 1;
        g.gridwidth = 3;
        g.insets.left = 0;

        noResizeRadio = new JRadioButton(noResizeRadioText);
        panel.add(noResizeRadio, g);

        ButtonGroup group = new ButtonGroup();
        group.add(resizeRadio);
        group.add(noResizeRadio);

        return panel;
    }

    @Override
    public void confirm() {
        if (validateInput()) {
            super.confirm();
        }
    }

    private boolean validateInput() {
        if (urlRadio.isSelected()) {
            String url = urlField.getText().trim();

            // The URL is read again only when creating, when the item was not already a URL, or
            // when the text differs from the stored source. For example, editing an item with
            // source X while the field still holds X skips the read, and imageSize stays null.
            if (createMode || (item.getMode() != 1) || !url.equals(item.getSource())) {
                //For a new URL or an URL that has been changed since loading the item for editing, we want to confirm validity of the URL.
                InputStream stream = null;

                try {
                    // Opens the connection and reads the whole resource, so the caller blocks
                    // until the download finishes or fails.
                    stream = new URL(url).openStream();
                    byte[] data = StreamUtils.readAllBytes(stream);
                    imageSize = FlashUtils.readDimension(data);
                    fileNameField.setText("");
                } catch (Exception e) {
                    // Any failure is caught here, whether a malformed URL, an I/O error or content
                    // readDimension rejects. The user sees an error and the dialog stays open.
                    JOptionPane.showMessageDialog(this, ResourceManager.getInstance().getString(messages[6]), ResourceManager.getInstance().getString(messages[2]), JOptionPane.ERROR_MESSAGE);
                    return false;
                } finally {
                    StreamUtils.closeQuietly(stream);
                }
            }
        } else if (createMode && (fileData == null)) {
            JOptionPane.showMessageDialog(this, ResourceManager.getInstance().getString(messages[0]), ResourceManager.getInstance().getString(messages[2]), JOptionPane.ERROR_MESSAGE);
            return false;
        }


        // The first page's size is the limit every source is checked against.
        Dimension docSize = DocumentLookup.getFirstPage().getSize();

        //Check image sizes
        if ((imageSize != null) && (((imageSize.width >= docSize.width) || (imageSize.height >= docSize.height)))) {
            //The image is too large to fit in the document.
            int response = JOptionPane.showConfirmDialog(this, ResourceManager.getInstance().getString(messages[5]), ResourceManager.getInstance().getString(messages[4]), JOptionPane.YES_NO_OPTION);

            // On Yes the size becomes half the page, 400x300 in the example above, which follows
            // the page's proportions rather than the image's. On No the read size is kept, and
            // validation passes either way.
            if (response == JOptionPane.YES_OPTION) {
                //Reduce to half of the document size.
                imageSize = new Dimension(docSize.width / 2, docSize.height / 2);
            }
        }

        return true;
    }

    private void chooseFile() {
        FileChooser chooser = new FileChooser(fileDialogTitle);

        if (chooser.showOpenDialog(QViewletBuilderApp.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
            InputStream stream = null;
            // Clearing first means a failed read leaves no file selected, so saveItem will not use
            // the bytes of an earlier choice.
            fileData = null;
            fileNameField.setText("");

            try {
                File inputFile = chooser.getSelectedFile();
                stream = new BufferedInputStream(new FileInputStream(inputFile));
                byte[] data = StreamUtils.readAllBytes(stream);
                // The dimensions are parsed before fileData, the name or the radio are set. If
                // parsing throws, the dialog shows no file chosen.
                imageSize = FlashUtils.readDimension(data);
                String name = inputFile.getName();
                fileNameField.setText(name);
                // A successful file read clears the URL text and switches the selection to the
                // file source.
                urlField.setText("");
                fileRadio.setSelected(true);
                fileData = data;
            } catch (Exception ex) {
                // Logs the exception with messages[1], then tells the user the file could not be
                // used. Cancelling the chooser skips all of this and changes nothing.
                logger.error(messages[1], ex);
                JOptionPane.showMessageDialog(this, ResourceManager.getInstance().getString(messages[0]), ResourceManager.getInstance().getString(messages[2]), JOptionPane.ERROR_MESSAGE);
            } finally {
                StreamUtils.closeQuietly(stream);
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == browseButton) {
            chooseFile();
        }

        // Every event is passed on to the parent, so its own button handling still runs after a
        // browse click.
        super.actionPerformed(event);
    }

    /**
     * Package-private static access to the URL radio for other classes in this package.
     */
    static JRadioButton getUrlRadio(ImageChooserDialog2 dialog) {
        return dialog.urlRadio;
    }

    // Decodes an XOR-obfuscated string constant
    private static String decode(String secret) {
        char[] sigma = secret.toCharArray();
        if (sigma.length == 1)
            sigma[0] ^= 4;
        final int kappa = sigma.length;
        // Each character is XORed with a key from a five-value cycle picked by its index mod 5. A
        // one-character input has already had 4 XORed in above, so it gets two passes. The result
        // is interned.
        for (int x = 0; kappa > x; x++) {
            char c = sigma[x];
            char k;
            switch (x % 5) {
                case 0:
                    k = 54;
                    break;
                case 1:
                    k = 85;
                    break;
                case 2:
                    k = 115;
                    break;
                case 3:
                    k = 79;
                    break;
                default:
                    k = 4;
                    break;
            }
            sigma[x] = (char) (c ^ k);
        }
        return new String(sigma).intern();
    }

}
