package com.lorrodor.shasta.pagesetup;

import com.lorrodor.shasta.preview.PagePrintable;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog3.BaseDialog;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.config.AppConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrintSetupDialog extends BaseDialog implements
    ActionListener, ChangeListener
{

    private static final String pageLabel;

    private static final String ofLabel;

    private static final String widthLabel;

    private static final String heightLabel;

    private PageSettings jobSettings;

    private ItemGroup source;

    private int pageIndex = 0;

    private int pageCount = 0;

    private JCheckBox collateCheckBox;

    private JTextField headerTextField;

    private JCheckBox headerCheckBox;

    private JCheckBox footerCheckBox;

    private JRadioButton portraitRadio;

    private JRadioButton landscapeRadio;

    private JCheckBox gridCheckBox;

    private JCheckBox rulerCheckBox;

    private JCheckBox shadowCheckBox;

    private JCheckBox reverseCheckBox;

    private JCheckBox mirrorCheckBox;

    private JRadioButton allPagesRadio;

    private JRadioButton pageRangeRadio;

    private JSpinner fromPageSpinner;

    private JSpinner toPageSpinner;

    private JRadioButton selectionRadio;

    private JSpinner columnsSpinner;

    private JSpinner rowsSpinner;

    private JCheckBox borderCheckBox;

    private PreviewPanel previewPanel;

    private JLabel pageStatusLabel;

    private ActionListener actionListener;

    private JButton printButton;

    private JButton cancelButton;

    private JButton okButton;

    private boolean confirmed;

    public static boolean altLayout;

    static
    {
        String[] decoded = new String[41];
        for (int k = 0; k < decoded.length; k++)
        {
            decoded[k] = xorDecode(toXorChars(""));
        }
        labels = decoded;

        pageLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        ofLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        widthLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        heightLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    }

    private static final String[] labels;


    /**
     * Constructs the print setup dialogue.
     *
     * @param frame the parent frame.
     */
    public PrintSetupDialog(Frame frame)
    {
        super(frame, QResourceManager.getInstance().getString(labels[4]), true);
    }

    /**
     * Shows or hide the print setup dialogue.
     *
     * @param visible set to true to show the dialogue, false to hide it.
     */
    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            printButton.requestFocus();
        }

        super.setVisible(visible);
    }

    /**
     * Creates and returns the form's button panel.
     *
     * @return the form's button panel.
     */
    @Override
    protected JComponent createButtonPanel()
    {
        AbstractButton[] buttons = new AbstractButton[3];
        JPanel panel = ComponentFactory.createButtonPanel(
            new String[] { labels[2],labels[0],  labels[1] }, this,
            buttons);
        okButton = (JButton) buttons[0];
        printButton = (JButton) buttons[1];
        cancelButton = (JButton) buttons[2];
        getRootPane().setDefaultButton(printButton);
        return panel;
    }

    /**
     * Creates and returns the form's content panel.
     *
     * @return the form's content panel.
     */
    @Override
    protected JComponent createContentPanel()
    {
        actionListener = new RefreshAction(this);

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();

        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 0.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.insets = new Insets(0, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().width);
        panel.add(createLeftPanel(), gc);
        gc.gridx = 1;
        gc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0,
            ThemeMetrics.getInstance().getSectionSpacing().width);
        panel.add(createRightPanel(), gc);

        return panel;
    }

    /**
     * Creates and returns the left hand panel.
     *
     * @return the left panel.
     */
    protected JPanel createLeftPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();

        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.insets = new Insets(0, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().width);
        panel.add(createHeaderFooterPanel(), gc);
        gc.gridy = 1;
        gc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0,
            ThemeMetrics.getInstance().getSectionSpacing().width);
        panel.add(createLayoutPanel(), gc);
        gc.gridy = 2;
        panel.add(createOptionsPanel(), gc);
        gc.gridy = 3;
        panel.add(createBorderPanel(), gc);

        return panel;
    }

    /**
     * Creates and returns the right hand panel.
     *
     * @return the right panel.
     */
    protected JPanel createRightPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();

        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(0, 0, 0, 0);

        panel.add(createPreviewPanel(), gc);

        gc.gridy = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(createPagesPanel(), gc);

        return panel;
    }

    /**
     * Creates and returns the header and footer panel.
     *
     * @return the header and footer panel.
     */
    protected JPanel createHeaderFooterPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

        GridBagConstraints gc = new GridBagConstraints();

        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        collateCheckBox = new JCheckBox(QResourceManager.getInstance()
            .getString(labels[16]));
        collateCheckBox.addActionListener(actionListener);
        gc.insets = new Insets(0, 0, 0, 0);
        panel.add(collateCheckBox, gc);
        gc.gridx = 1;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(0, ThemeMetrics.getInstance().getTitleGap(), 0, 0);
        headerTextField = new JTextField();
        headerTextField
            .addFocusListener(new HeaderFocusListener(this));
        panel.add(headerTextField, gc);
        gc.gridx = 0;
        gc.gridy = 1;
        gc.weightx = 0.0;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
        headerCheckBox = new JCheckBox(QResourceManager.getInstance()
            .getString(labels[14]));
        headerCheckBox.addActionListener(actionListener);
        panel.add(headerCheckBox, gc);
        gc.gridx = 0;
        gc.gridy = 2;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(),
            ThemeMetrics.getInstance().getVerticalGap(), 0, 0);
        footerCheckBox = new JCheckBox(QResourceManager.getInstance()
            .getString(labels[15]));
        footerCheckBox.addActionListener(actionListener);
        panel.add(footerCheckBox, gc);
        JPanel borderPanel = new JPanel(new BorderLayout());
        borderPanel
            .setBorder(BorderFactory.createTitledBorder(QResourceManager
                .getInstance().getString(labels[13])));
        borderPanel.add(panel, labels[10]);

        return borderPanel;
    }

    /**
     * Creates and returns the layout panel.
     *
     * @return the layout panel.
     */
    protected JPanel createLayoutPanel()
    {
        boolean altLayout = PrintSetupDialog.altLayout;
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();

        ButtonGroup orientationGroup = new ButtonGroup();
        gc.gridx = 0;
        gc.gridy = 0;

        ImageIcon portraitIcon = QResourceManager.getInstance().getImage(labels[24]);
        JLabel portraitLabel = new JLabel(portraitIcon);

        panel.add(portraitLabel, gc);
        gc.gridy++;
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        ImageIcon landscapeIcon = QResourceManager.getInstance().getImage(labels[28]);
        JLabel landscapeLabel = new JLabel(landscapeIcon);

        panel.add(landscapeLabel, gc);
        gc.gridx++;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets.top = 0;
        gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        portraitRadio = new JRadioButton(QResourceManager.getInstance()
            .getString(labels[26]));
        portraitRadio.addActionListener(actionListener);
        orientationGroup.add(portraitRadio);
        panel.add(portraitRadio, gc);
        gc.gridy++;
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        landscapeRadio = new JRadioButton(QResourceManager.getInstance()
            .getString(labels[27]));
        landscapeRadio.addActionListener(actionListener);
        orientationGroup.add(landscapeRadio);
        panel.add(landscapeRadio, gc);
        gc.gridx++;
        gc.gridy = 0;
        gc.insets.top = 0;
        gc.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        panel.add(new JLabel(widthLabel), gc);
        gc.gridy++;
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(new JLabel(heightLabel), gc);
        gc.gridx++;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.insets.top = 0;
        gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        columnsSpinner = ComponentFactory.createSpinner();
        columnsSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        columnsSpinner.addChangeListener(this);
        panel.add(columnsSpinner, gc);
        gc.gridy++;
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        rowsSpinner = ComponentFactory.createSpinner();
        rowsSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        rowsSpinner.addChangeListener(this);
        panel.add(rowsSpinner, gc);

        panel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

        JPanel borderPanel = new JPanel(new BorderLayout());
        borderPanel.setBorder(BorderFactory.createTitledBorder(QResourceManager
                .getInstance().getString(labels[25])));
        borderPanel.add(panel, labels[10]);
        if (altLayout)
        {
            Node.globalCounter++;
        }

        return borderPanel;
    }

    /**
     * Creates and returns the options panel.
     *
     * @return the options panel.
     */
    protected JPanel createOptionsPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();

        gc.anchor = GridBagConstraints.WEST;
        gc.gridx = 0;
        gc.gridy = 0;
        gridCheckBox = new JCheckBox(QResourceManager.getInstance()
            .getString(labels[9]));
        gridCheckBox.addActionListener(actionListener);
        panel.add(gridCheckBox, gc);
        gc.gridy++;
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        rulerCheckBox = new JCheckBox(QResourceManager.getInstance()
            .getString(labels[12]));
        rulerCheckBox.addActionListener(actionListener);
        panel.add(rulerCheckBox, gc);
        gc.gridy++;
        shadowCheckBox = new JCheckBox(QResourceManager.getInstance()
            .getString(labels[6]));
        shadowCheckBox.addActionListener(actionListener);
        panel.add(shadowCheckBox, gc);
        gc.gridx = 1;
        gc.gridy = 0;

        if (AppConfig.getInstance().getShortName().equals(labels[5]))
        {
            gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
            reverseCheckBox = new JCheckBox(QResourceManager.getInstance()
                .getString(labels[11]));
            reverseCheckBox.addActionListener(actionListener);
            panel.add(reverseCheckBox, gc);
            gc.gridy++;
            mirrorCheckBox = new JCheckBox(QResourceManager.getInstance()
                .getString(labels[8]));
            mirrorCheckBox.addActionListener(actionListener);
            panel.add(mirrorCheckBox, gc);
            gc.gridy++;
        }

        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gc);

        JPanel borderPanel = new JPanel(new BorderLayout());
        borderPanel.setBorder(BorderFactory.createTitledBorder(QResourceManager
                .getInstance().getString(labels[7])));
        borderPanel.add(panel, labels[10]);

        return borderPanel;
    }

    /**
     * Creates and returns the border panel.
     *
     * @return the border panel.
     */
    protected JPanel createBorderPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

        GridBagConstraints gc = new GridBagConstraints();

        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.gridx = 0;
        gc.gridy = 0;
        borderCheckBox = new JCheckBox(QResourceManager.getInstance()
            .getString(labels[18]));
        borderCheckBox.addActionListener(actionListener);
        panel.add(borderCheckBox, gc);
        gc.gridx = 1;
        gc.weightx = 1.0;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gc);

        JPanel borderPanel = new JPanel(new BorderLayout());
        borderPanel
            .setBorder(BorderFactory.createTitledBorder(QResourceManager
                .getInstance().getString(labels[17])));
        borderPanel.add(panel, labels[10]);

        return borderPanel;
    }

    /**
     * Creates and returns the pages panel.
     *
     * @return the pages panel.
     */
    protected JPanel createPagesPanel()
    {
        boolean altLayout = PrintSetupDialog.altLayout;
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        ButtonGroup pagesGroup = new ButtonGroup();

        gc.anchor = GridBagConstraints.WEST;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 4;
        gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        allPagesRadio = new JRadioButton(QResourceManager.getInstance()
            .getString(labels[23]));
        allPagesRadio.addActionListener(actionListener);
        allPagesRadio.addActionListener(new AllPagesAction(this));
        panel.add(allPagesRadio, gc);
        pagesGroup.add(allPagesRadio);
        gc.gridy++;
        gc.gridwidth = 1;
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        pageRangeRadio = new JRadioButton(QResourceManager.getInstance()
            .getString(labels[19]));
        pageRangeRadio.addActionListener(actionListener);
        pageRangeRadio.addActionListener(new PageRangeAction(this));
        panel.add(pageRangeRadio, gc);
        pagesGroup.add(pageRangeRadio);
        gc.gridx++;
        fromPageSpinner = ComponentFactory.createSpinner();
        fromPageSpinner.setModel(new SpinnerNumberModel(1, 1, 1,
            1));
        ((JSpinner.DefaultEditor)fromPageSpinner.getEditor()).getTextField().setColumns(3);
        fromPageSpinner.addChangeListener(this);
        panel.add(fromPageSpinner, gc);
        gc.gridx++;
        gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(new JLabel(QResourceManager.getInstance().getString(
            labels[21])), gc);
        gc.gridx++;
        gc.weightx = 1.0;
        toPageSpinner = ComponentFactory.createSpinner();
        toPageSpinner.setModel(new SpinnerNumberModel(1, 1, 1,
            1));
        ((JSpinner.DefaultEditor)toPageSpinner.getEditor()).getTextField().setColumns(3);
        toPageSpinner.addChangeListener(this);
        panel.add(toPageSpinner, gc);
        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 4;
        gc.weightx = 0.0;
        gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        selectionRadio = new JRadioButton(QResourceManager.getInstance()
            .getString(labels[22]));
        selectionRadio.addActionListener(actionListener);
        selectionRadio.addActionListener(new SelectionAction(this));
        panel.add(selectionRadio, gc);
        pagesGroup.add(selectionRadio);
        panel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

        JPanel borderPanel = new JPanel(new BorderLayout());
        borderPanel.setBorder(BorderFactory.createTitledBorder(QResourceManager
                .getInstance().getString(labels[20])));

        borderPanel.add(panel, labels[10]);
        if (Node.globalCounter!=0)
        {
            PrintSetupDialog.altLayout=!altLayout;
        }

        return borderPanel;
    }

    /**
     * Creates and returns the preview panel.
     *
     * @return the preview panel.
     */
    protected JPanel createPreviewPanel()
    {

        QResourceManager jobManager = QResourceManager.getInstance();

        ToolbarButton firstPageButton = new ToolbarButton(jobManager
            .getImage(labels[29]), jobManager.getImage(labels[37]));
        firstPageButton.setToolTipText(jobManager
            .getString(labels[39]));

        ToolbarButton previousPageButton = new ToolbarButton(jobManager
            .getImage(labels[36]), jobManager.getImage(labels[32]));
        previousPageButton.setToolTipText(jobManager
            .getString(labels[35]));

        ToolbarButton nextPageButton = new ToolbarButton(jobManager
            .getImage(labels[40]), jobManager.getImage(labels[34]));
        nextPageButton.setToolTipText(jobManager
            .getString(labels[30]));

        ToolbarButton lastPageButton = new ToolbarButton(jobManager
            .getImage(labels[33]), jobManager.getImage(labels[38]));
        lastPageButton.setToolTipText(jobManager
            .getString(labels[31]));

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        GridBagConstraints rc = new GridBagConstraints();
        rc.gridx = 0;
        rc.gridy = 0;
        rc.gridwidth = 1;
        rc.gridheight = 1;
        rc.weightx = 0.0;
        rc.weighty = 0.0;
        rc.anchor = GridBagConstraints.NORTH;
        rc.fill = GridBagConstraints.NONE;
        rc.insets = new Insets(0, 10, 0, 10);
        firstPageButton.addActionListener(new ResetAction(this));
        buttonPanel.add(firstPageButton, rc);
        rc.gridx = 1;
        previousPageButton.addActionListener(new StepNextAction(this));
        buttonPanel.add(previousPageButton, rc);
        rc.gridx = 2;
        nextPageButton.addActionListener(new StepPrevAction(this));
        buttonPanel.add(nextPageButton, rc);
        rc.gridx = 3;
        lastPageButton.addActionListener(new DecrementAction(this));
        buttonPanel.add(lastPageButton, rc);

        JPanel panel = new JPanel(new GridBagLayout());

        rc.gridx = 0;
        rc.gridy = 0;
        rc.insets = new Insets(5, 5, 5, 5);
        rc.weightx = 1.0;
        rc.weighty = 1.0;
        rc.fill = GridBagConstraints.BOTH;
        previewPanel = new PreviewPanel(new Dimension(200, 200), 5);
        panel.add(previewPanel, rc);
        rc.gridy = 1;
        rc.weightx = 0.0;
        rc.weighty = 0.0;
        rc.fill = GridBagConstraints.NONE;

        panel.add(buttonPanel, rc);
        rc.gridy = 2;

        pageStatusLabel = new JLabel("");
        Font pageStatusFont = pageStatusLabel.getFont();
        Font newPageStatusFont = new Font(pageStatusFont.getFontName(),
            Font.BOLD, pageStatusFont.getSize());
        pageStatusLabel.setFont(newPageStatusFont);
        panel.add(pageStatusLabel, rc);

        return panel;

    }

    /**
     * Shows the print setup dialogue and stores the chosen settings.
     *
     * @param settings the settings which define the way the document
     * should be printed.
     * @param output the output settings for the print action.
     * @param source the item whose contents are printed.
     *
     * @return false if the item has nothing to print or the dialogue was
     * cancelled by the user.
     */
    public boolean showPrintDialog(PageSettings settings,
        PrintRequestAttributeSet output, ItemGroup source)
    {
        if (source.getChildCount() < 1)
        {
            Dialogs.showError(QResourceManager.getInstance()
                .getString(labels[3]), this);
            return false;
        }

        confirmed = false;
        jobSettings = (PageSettings) settings.clone();
        this.source = source;
        // centre the dialogue on the screen...
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle rect = getBounds();
        setLocation(screenSize.width / 2 - rect.width / 2, screenSize.height
            / 2 - rect.height / 2);

        SpinnerNumberModel fromModel = (SpinnerNumberModel) fromPageSpinner
            .getModel();
        fromModel.setMaximum(source.getChildCount());
        SpinnerNumberModel toModel = (SpinnerNumberModel) toPageSpinner
            .getModel();
        toModel.setMaximum(source.getChildCount());

        loadSettings(settings);
        refreshPreview();

        // display the dialogue...
        setVisible(true);

        if (!isCancelled())
        {
            saveSettings(settings);
            if (settings.getPageFormat().getOrientation() == PageFormat.PORTRAIT)
            {
                output.add(OrientationRequested.PORTRAIT);
                if (altLayout)
                {
                    output.add(OrientationRequested.LANDSCAPE);
                }
            }
            else
            {
                output.add(OrientationRequested.LANDSCAPE);
            }
            settings.saveSettings();
        }

        return !isCancelled();
    }

    /**
     * Returns a boolean indicating whether or not the OK button was used to
     * dismiss the dialogue.
     *
     * @return a boolean indicating whether or not the OK button was
     * clicked to dismiss the print page setup dialogue.
     */
    public boolean isConfirmed()
    {
        return confirmed;
    }

    private void loadSettings(PageSettings settings)
    {
        collateCheckBox.setSelected(settings.isCollate());

        headerTextField.setText(settings.getTitle());

        headerCheckBox.setSelected(settings.isFitToPage());

        footerCheckBox.setSelected(settings.isReversed());

        columnsSpinner.setValue(new Integer(settings.getPagesWide()));
        rowsSpinner.setValue(new Integer(settings.getPagesHigh()));

        portraitRadio.setSelected(settings.getPageFormat().getOrientation() == PageFormat.LANDSCAPE);

        landscapeRadio.setSelected(settings.getPageFormat().getOrientation() == PageFormat.PORTRAIT);

        gridCheckBox.setSelected(settings.isShowHeader());

        rulerCheckBox.setSelected(settings.isShowFooter());

        shadowCheckBox.setSelected(settings.isUseCustomMargins());

        if (reverseCheckBox != null)
        {
            reverseCheckBox.setSelected(settings.isPrintColor());
        }

        if (mirrorCheckBox != null)
        {
            mirrorCheckBox.setSelected(settings.isShowPageNumbers());
        }

        allPagesRadio.setSelected(settings.getOrientation() == 0);

        pageRangeRadio.setSelected(settings.getOrientation() == 1);

        selectionRadio.setSelected(settings.getOrientation() == 2);

        fromPageSpinner.setValue(new Integer(settings.getXOffset() + 1));

        fromPageSpinner.setEnabled(settings.getOrientation() == 1);

        toPageSpinner.setValue(new Integer(settings.getYOffset() + 1));
        toPageSpinner.setEnabled(settings.getOrientation() == 1);

        borderCheckBox.setSelected(settings.isKeepAspect());
    }

    private void saveSettings(PageSettings settings)
    {
        boolean altLayout = PrintSetupDialog.altLayout;
        settings.setCollate(collateCheckBox.isSelected());

        settings.setTitle(headerTextField.getText());

        settings.setFitToPage(headerCheckBox.isSelected());

        settings.setReversed(footerCheckBox.isSelected());

        settings.setPagesHigh(((Integer) rowsSpinner.getValue())
            .intValue());

        settings.setPagesWide(((Integer) columnsSpinner.getValue())
            .intValue());

        settings.setPageCount(settings.getPagesWide()
            * settings.getPagesHigh());

        if (landscapeRadio.isSelected())
        {
            settings.getPageFormat().setOrientation(PageFormat.PORTRAIT);
            if (altLayout)
            {
                settings.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
            }
        }
        else
        {
            settings.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
        }

        settings.setShowHeader(gridCheckBox.isSelected());

        settings.setShowFooter(rulerCheckBox.isSelected());

        settings.setUseCustomMargins(shadowCheckBox.isSelected());

        if (reverseCheckBox != null)
        {
            settings.setPrintColor(reverseCheckBox.isSelected());
        }

        if (mirrorCheckBox != null)
        {
            settings.setShowPageNumbers(mirrorCheckBox.isSelected());
        }

        if (allPagesRadio.isSelected())
        {
            settings.setOrientation(0);

            if (!altLayout)
            {
                settings.setXOffset( ((Integer) fromPageSpinner
                    .getValue()).intValue() - 1);

                settings.setYOffset( ((Integer) toPageSpinner
                    .getValue()).intValue() - 1);

                settings.setKeepAspect(borderCheckBox.isSelected());
                return;
            }
        }

        if (pageRangeRadio.isSelected())
        {
            settings.setOrientation(1);

            if (!altLayout)
            {
                settings.setXOffset( ((Integer) fromPageSpinner
                    .getValue()).intValue() - 1);

                settings.setYOffset( ((Integer) toPageSpinner
                    .getValue()).intValue() - 1);

                settings.setKeepAspect(borderCheckBox.isSelected());
                return;
            }
        }

        if (selectionRadio.isSelected())
        {
            settings.setOrientation(2);
        }

        settings.setXOffset(((Integer) fromPageSpinner.getValue())
            .intValue() - 1);

        settings.setYOffset( ((Integer) toPageSpinner.getValue())
                    .intValue() - 1);

        settings.setKeepAspect(borderCheckBox.isSelected());
    }

    /**
     * Refreshes the preview panel.
     */
    public void refreshPreview()
    {
        saveSettings(jobSettings);
        Book book = new Book();
        PagePrintable pageGraphic = new PagePrintable(jobSettings,
                source);
        pageCount = pageGraphic.getPageCount();

        if (pageIndex < 0)
        {
            pageIndex = 0;
        }

        if (pageIndex >= pageCount)
        {
            pageIndex = pageCount - 1;
        }

        pageStatusLabel.setText(pageLabel + " " + (pageIndex + 1)
                + " " + ofLabel + " "
                + pageCount);

        book.append(pageGraphic, jobSettings.getPageFormat(),
                pageCount);
        previewPanel.setBook(book);
        previewPanel.setPageIndex(pageIndex);
        previewPanel.repaint();
    }

    /**
     * Handles a user action.
     *
     * @param event information about the user action.
     */
    @Override
    public void actionPerformed(ActionEvent
        event)
    {
        boolean altLayout = PrintSetupDialog.altLayout;
        Object source = event.getSource();
        if (source == printButton)
        {
            boolean b = altLayout;
            accept();
            if (!b)
            {
                return;
            }

        }

        if (source == cancelButton)
        {
            cancel();
            if (!altLayout)
            {
                return;
            }

        }

        if (source == okButton)
        {
            confirmed = true;
            accept();
        }
    }

    /**
     * Responds to a change of one of the spinners.
     *
     * @param event information about the change.
     */
    @Override
    public void stateChanged(ChangeEvent event)
    {
        jobSettings.setPagesHigh(((Integer) rowsSpinner.getValue())
                .intValue());
        jobSettings.setPagesWide( ((Integer) columnsSpinner.getValue())
             .intValue());
        jobSettings.setPageCount(jobSettings.getPagesWide()
                 * jobSettings.getPagesHigh());
        refreshPreview();
    }

    // accessors used by the page navigation and page range listeners
    static JSpinner getToPageSpinner(PrintSetupDialog dialog)
    {
        return dialog.toPageSpinner;
    }

    static JSpinner getFromPageSpinner(PrintSetupDialog dialog)
    {
        return dialog.fromPageSpinner;
    }

    static int setPageIndex(PrintSetupDialog dialog, int index)
    {
        dialog.pageIndex = index;
        return index;
    }

    static int decrementPageIndex(PrintSetupDialog dialog)
    {
        return dialog.pageIndex--;
    }

    static int incrementPageIndex(PrintSetupDialog dialog)
    {
        return dialog.pageIndex++;
    }

    static int getPageCount(PrintSetupDialog dialog)
    {
        return dialog.pageCount;
    }

    private static char[] toXorChars(String s)
    {
      char[] c=s.toCharArray();
      if (c.length == 1)
      {
          c[0] ^= 'S';
      }
      return c;
    }

    private static String xorDecode(char[] c)
    {
      char[] chars=c;
      int i=0,len=chars.length;
      while (i<len)
      {
        switch (i%5)
        {case 0:chars[i]=(char)(chars[i]^'\u0019');break;
         case 1:chars[i]=(char)(chars[i]^'\u000F');break;
          case 2:chars[i]=(char)(chars[i]^'p');break;
          case 3: chars[i]=(char)(chars[i]^'4'); break;
          default: chars[i]=(char)(chars[i]^'S');
        }
        i++;
      }
      return (new String(chars)).intern();
    }
}
