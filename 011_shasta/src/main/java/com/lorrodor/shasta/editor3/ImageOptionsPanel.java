/*
 * Builds a settings page with three bordered sections (preview size spinners with four option
 * checkboxes, a frame-limit section whose checkbox enables three grouped radio choices and two
 * spinners, and two image-reference rows with browse and clear buttons) and moves their values to
 * and from the ViewSettings returned by PageDocument.getDimensions. onEnter reads the current
 * document from DocumentManager to bound the offset spinner and record width over height, and it
 * must run before loadSettings, which clamps the offset against that bound. Button clicks reach
 * actionPerformed, which changes only the in-memory MovieAsset fields and their changed flags.
 * saveSettings writes those back, passing new assets through addItem. Labels, icons and theme
 * metrics are static and are loaded once when the class initializes.
 */
package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggingSetup;
import com.lorrodor.shasta.document2.ViewSettings;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.document.MovieAsset;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.filechooser.FilteredFileChooser;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.SwfSize;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.StateButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class ImageOptionsPanel
    extends JPanel
    implements SettingsPage, ActionListener
{

    /**
     * The logger name comes from decodeString like every resource key here; this initializer runs
     * before the static block below, and decodeString is a method, so it is usable at this point.
     */
    private final static Logger 
        log = LoggingSetup.getLogger(decodeString(toKeyChars("")));

    // localized strings
    private static String sizeTitle;
    private static String widthLabel;
    private static String heightLabel;
    private static String fitWidthLabel;
    private static String fitHeightLabel;
    private static String keepAspectLabel;
    private static String autoRotateLabel;
    private static String modeTitle;
    private static String limitCheckLabel;
    private static String fixedRadioLabel;
    private static String rangeRadioLabel;
    private static String scaleRadioLabel;
    private static String previewTitle;
    private static String headerText;
    private static String frontImageLabel;
    private static String backImageLabel;
    private static String browseTooltip;
    private static String clearTooltip;
    private static String chooserTitle;
    private static String errorTitle;
    private static String sizeErrorMessage;
    private static String readErrorMessage;

    // toolbar icons
    private static final Icon browseIcon;
    private static final Icon clearIcon;
    
    // dialog metrics
    private static final ThemeMetrics metrics;
    
    // preview size controls
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;
    /**
     * Document width divided by height, set in onEnter; for an 800 by 600 document this is
     * 800/600, about 1.333.
     */
    private double aspectRatio;
    /**
     * Flag reachable only through the static isUpdating and setUpdating accessors; nothing else in
     * this class reads or writes it.
     */
    private boolean updating = false;
    private JCheckBox fitCheck;
    private JCheckBox cropCheck;
    private JCheckBox rotateCheck;
    private JCheckBox flipCheck;
    
    // frame limit controls
    private JCheckBox limitCheck;
    private JRadioButton fixedRadio;
    private JRadioButton rangeRadio;
    private JRadioButton scaleRadio;
    private JSpinner rangeSpinner;
    private JLabel rangeLabel;
    private JSpinner offsetSpinner;
    
    // image reference controls
    private MovieAsset frontImage;
    /**
     * Set whenever the front reference is picked or cleared, so saveSettings touches the stored
     * reference only after a user action; saveSettings resets it after writing.
     */
    private boolean frontImageChanged;
    private JTextField frontImageField;
    private JButton frontBrowseButton;
    private JButton frontClearButton;
    private MovieAsset backImage;
    /**
     * Same role as frontImageChanged, for the back reference.
     */
    private boolean backImageChanged;
    private JTextField backImageField;
    private JButton backBrowseButton;
    private JButton backClearButton;


    /**
     * The index is passed only to the header text area factory call in the image section.
     */
    public ImageOptionsPanel(int index)
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        // preview size controls
        c.gridy++;
        // gridy was incremented from 0 before this add, so the sections occupy rows 1, 2 and 3.
        add(buildSizePanel(), c);
        
        // frame limit controls
        c.gridy++;
        // These insets stay on the shared constraints, so both the mode panel and the image panel
        // below get the section spacing above them.
        c.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        add(buildModePanel(), c);
        
        // image reference controls
        c.gridy++;
        add(buildImagePanel(index), c);
        
        // glue to absorb remaining vertical space
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        // The glue has weighty 1.0 and fills both ways, so extra height is given to it rather than
        // spreading the sections apart.
        add(Box.createGlue(), c);
    }

    
    private JPanel buildSizePanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        
        // width and height spinners
        panel.add(buildDimensionPanel(), c);

        // option checkboxes
        c.gridy++;
        // Only the top inset changes; it carries over to the glue added below because the
        // constraints object is reused.
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(buildCheckPanel(), c);

        // spanning glue
        c.gridy = 0;
        // The glue sits in column 1 of row 0, next to the dimension spinners.
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        panel.add(Box.createGlue(), c);
      
        // The titled border is outside and the empty border inside, so the theme's panel insets
        // pad the content within the title frame.
        panel.setBorder(new CompoundBorder(
            new TitledBorder(sizeTitle), new EmptyBorder(metrics.getPanelInsets())));
        return panel;
    }
    

    private JPanel buildDimensionPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        
        // width spinner (with label)
        panel.add(new JLabel(widthLabel), c);
        c.gridx++;
        // The vertical-gap metric is reused here as the horizontal space between the label and its
        // spinner.
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        widthSpinner = ComponentFactory.createSpinner();
        // Both spinners accept 1 to 99999 and start at 1; loadSettings later overwrites these
        // values from the stored settings.
        widthSpinner.setModel(new SpinnerNumberModel(1, 1, 99999, 1));
        // The width and height spinners get different listener classes, each given this panel;
        // they are in this package, so they can use the static accessors at the end of the class.
        widthSpinner.addChangeListener(new DivideSyncListener(this));
        panel.add(widthSpinner, c);
        
        // height spinner (with label)
        c.gridx++;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(new JLabel(heightLabel), c);
        c.gridx++;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        heightSpinner = ComponentFactory.createSpinner();
        heightSpinner.setModel(new SpinnerNumberModel(1, 1, 99999, 1));
        heightSpinner.addChangeListener(new MultiplySyncListener(this));
        panel.add(heightSpinner, c);
        
        return panel;
    }
    
    
    /**
     * Lays the four checkboxes out as a 2 by 2 grid: fitCheck and rotateCheck on row 0, cropCheck
     * and flipCheck on row 1.
     */
    private JPanel buildCheckPanel()
    {
        fitCheck = new JCheckBox(fitWidthLabel);
        cropCheck = new JCheckBox(fitHeightLabel);
        rotateCheck = new JCheckBox(keepAspectLabel);
        flipCheck = new JCheckBox(autoRotateLabel);
        
        // arrange checkboxes in two columns
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(fitCheck, c);
        c.gridx++;
        // A fixed 10-pixel gap separates the columns; it is set back to 0 before the first cell of
        // the next row.
        c.insets.left = 10;
        panel.add(rotateCheck, c);
        c.gridx = 0;
        c.gridy = 1;
        c.insets.left = 0;
        // The row-gap metric is applied only from the second row on, because the top inset is
        // still 0 for the first row.
        c.insets.top = metrics.getRowGap();
        panel.add(cropCheck, c);
        c.gridx++;
        c.insets.left = 10;
        panel.add(flipCheck, c);
        
        return panel;
    }
    
    
    private JPanel buildModePanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        // Layout starts at row 1 so row 0 is free for the glue added at column 1 below.
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        
        // limit frames checkbox
        limitCheck = new JCheckBox(limitCheckLabel);
        // Toggling the checkbox is handled in actionPerformed, which refreshes the enabled state
        // of every limit control.
        limitCheck.addActionListener(this);
        panel.add(limitCheck, c);
        
        // limit options radio buttons
        c.gridy++;
        // The left inset indents the fixed radio and the two sub-panels under the checkbox; it
        // persists for every row added after it.
        c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        fixedRadio = new JRadioButton(fixedRadioLabel);
        panel.add(fixedRadio, c);
        c.gridy++;
        panel.add(buildRadioPanel(), c);
        c.gridy++;
        panel.add(buildOffsetPanel(), c);
        
        // group radio buttons
        ButtonGroup group = new ButtonGroup();
        group.add(fixedRadio);
        group.add(rangeRadio);
        group.add(scaleRadio);
        
        // spanning glue
        c.gridy = 0;
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        panel.add(Box.createGlue(), c);
        
        panel.setBorder(
            new CompoundBorder(
                new TitledBorder(modeTitle),
                new EmptyBorder(metrics.getPanelInsets())));
        return panel;
    }
    
    
    private JPanel buildRadioPanel()
    {
        // range radio button and spinner
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        rangeRadio = new JRadioButton(rangeRadioLabel);
        panel.add(rangeRadio, c);
        c.gridx++;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        rangeSpinner = ComponentFactory.createSpinner();
        // The range spinner runs from 0 to 100 and starts at 50; loadSettings clamps the stored
        // size into the same range.
        rangeSpinner.setModel(new SpinnerNumberModel(50, 0, 100, 1));
        panel.add(rangeSpinner, c);
        c.gridx++;
        rangeLabel = new JLabel("");
        panel.add(rangeLabel, c);
        return panel;
    }
    
    
    private JPanel buildOffsetPanel()
    {
        // offset radio button and spinner
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        scaleRadio = new JRadioButton(scaleRadioLabel);
        panel.add(scaleRadio, c);
        c.gridx++;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        // ipadx widens the offset spinner by 4 pixels beyond its preferred width.
        c.ipadx = 4;
        offsetSpinner = ComponentFactory.createSpinner();
        // Placeholder model only; onEnter replaces it with a 1 to page-count model before
        // loadSettings reads its maximum.
        offsetSpinner.setModel(new SpinnerNumberModel(0, 0, 99999, 1));
        panel.add(offsetSpinner, c);
        return panel;
    }


    private JPanel buildImagePanel(int index)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        // The header spans all four columns: label, text field, browse button and clear button.
        c.gridwidth = 4;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        // header
        panel.add(ComponentFactory.createTextArea(headerText, index), c);

        // front image field and buttons
        c.gridy++;
        c.gridwidth = 1;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        panel.add(new JLabel(frontImageLabel), c);
        c.gridx++;
        // Only the text-field column has horizontal weight, so it takes every extra pixel of width
        // while the label and buttons keep their preferred size.
        c.weightx = 1.0;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        frontImageField = new JTextField();
        // The path fields are disabled and not editable, so their text changes only through the
        // browse and clear buttons and loadSettings.
        frontImageField.setEnabled(false);
        frontImageField.setEditable(false);
        frontImageField.setOpaque(false);
        panel.add(frontImageField, c);
        c.gridx++;
        c.weightx = 0.0;
        // Both rows share the same browse and clear icons and tooltips; all four buttons report to
        // actionPerformed, which tells them apart by event source.
        frontBrowseButton = new StateButton(browseIcon);
        frontBrowseButton.setToolTipText(browseTooltip);
        frontBrowseButton.addActionListener(this);
        panel.add(frontBrowseButton, c);
        c.gridx++;
        frontClearButton = new StateButton(clearIcon);
        frontClearButton.setToolTipText(clearTooltip);
        frontClearButton.addActionListener(this);
        panel.add(frontClearButton, c);

        // back image field and buttons
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        // Fresh insets for the back row: a vertical-gap top spacing in place of the section
        // spacing above the front row.
        c.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
        panel.add(new JLabel(backImageLabel), c);
        c.gridx++;
        c.weightx = 1.0;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        backImageField = new JTextField();
        backImageField.setEnabled(false);
        backImageField.setEditable(false);
        backImageField.setOpaque(false);
        panel.add(backImageField, c);
        c.gridx++;
        c.weightx = 0.0;
        backBrowseButton = new StateButton(browseIcon);
        backBrowseButton.setToolTipText(browseTooltip);
        backBrowseButton.addActionListener(this);
        panel.add(backBrowseButton, c);
        c.gridx++;
        backClearButton = new StateButton(clearIcon);
        backClearButton.setToolTipText(clearTooltip);
        backClearButton.addActionListener(this);
        panel.add(backClearButton, c);
        
        // wrap all with a border
        panel.setBorder(new CompoundBorder(
            new TitledBorder(previewTitle), new EmptyBorder(metrics.getPanelInsets())));
        return panel;
    }


    /**
     * The pageDoc argument is not used; the document comes from DocumentManager and is cast to
     * PageDocument.
     */
    public void onEnter(PageDocument pageDoc)
    {
        PageDocument document = (PageDocument)DocumentManager.getInstance().getDocument();

        // fix offset upper limit to total frames
        int limit = document.getPages().getChildCount();
        offsetSpinner.setModel(new SpinnerNumberModel(1, 1, limit, 1));
            
        // remember aspect ratio
        aspectRatio = (double)document.getWidth() / (double)document.getHeight();
    }
    
    
    /**
     * Depends on onEnter having set the offset model first, because the row clamp below reads its
     * maximum.
     */
    public void loadSettings(PageDocument pageDoc)
    {
        // advanced display options
        ViewSettings settings = pageDoc.getDimensions();
        // getLevel fills the width spinner and getCount the height spinner; saveSettings writes
        // them back through setLevel and setCount.
        widthSpinner.setValue(new Integer(settings.getLevel()));
        heightSpinner.setValue(new Integer(settings.getCount()));
        fitCheck.setSelected(settings.isEnabled());
        cropCheck.setSelected(settings.isActive());
        rotateCheck.setSelected(settings.isHidden());
        flipCheck.setSelected(settings.isSelected());
       
        // limiter options
        modes:
        {
            if (settings.getMode() == 0)
            {
                limitCheck.setSelected(false);
                fixedRadio.setSelected(true);
                if (!SnippetPanel.suppressEvents)
                {
                    break modes;
                }
            }
            limitCheck.setSelected(true);
            fixedRadio.setSelected(settings.getMode() == 1);
            rangeRadio.setSelected(settings.getMode() == 3);
            scaleRadio.setSelected(settings.getMode() == 2);
        }
        // Runs after the checkbox is set so the radios and spinners are enabled or disabled to
        // match the loaded mode.
        updateModeControls();
        // Keeps the size in the spinner's 0 to 100 range: 150 becomes 100 and -5 becomes 0.
        int size = Math.max(Math.min(settings.getSize(), 100), 0);
        rangeSpinner.setValue(new Integer(size));
        int limit = ((Integer)((SpinnerNumberModel)offsetSpinner.getModel())
            .getMaximum()).intValue();
        // The stored row is shifted up by one and clamped to 1..limit; with limit 5, a stored row
        // of 0 shows as 1 and a stored row of 9 shows as 5.
        int row = Math.max(1, Math.min(settings.getRow() + 1, limit));
        offsetSpinner.setValue(new Integer(row));

        // get image references
        frontImageChanged = false;
        frontImage = settings.getFirstRef();
        if (frontImage != null)
        {
            frontImageField.setText(frontImage.getName());
        }
        backImageChanged = false;
        backImage = settings.getSecondRef();
        if (backImage != null)
        {
            backImageField.setText(backImage.getName());
        }
    }
    
    
    /**
     * Writes the controls back into the same ViewSettings object that loadSettings read from.
     */
    public void saveSettings(PageDocument pageDoc)
    {
        // local references
        boolean batch = SnippetPanel.suppressEvents;
        ViewSettings settings = pageDoc.getDimensions();
        
        // advanced display options
        settings.setLevel(((Integer)widthSpinner.getValue()).intValue());
        settings.setCount(((Integer)heightSpinner.getValue()).intValue());
        settings.setEnabled(fitCheck.isSelected());
        settings.setActive(cropCheck.isSelected());
        settings.setHidden(rotateCheck.isSelected());
        settings.setSelected(flipCheck.isSelected());
        
        // frame limit options
        limits:
        {
            if (limitCheck.isSelected())
            {
                if (fixedRadio.isSelected())
                {
                    settings.setMode(1);
                    if (!batch)
                    {
                        break limits;
                    }
                }
                if (rangeRadio.isSelected())
                {
                    settings.setMode(3);
                    if (!batch)
                    {
                        break limits;
                    }
                }
                if (scaleRadio.isSelected())
                {
                    settings.setMode(2);
                    if (batch)
                    {
                        settings.setMode(0);
                    }
                }
            }
            else
            {
                settings.setMode(0);
            }
        }
        // Size and row are stored whether or not limiting is on, so the spinner values survive
        // turning the limit off and on again.
        settings.setSize(((Integer)rangeSpinner.getValue()).intValue());
        settings.setRow(((Integer)offsetSpinner.getValue()).intValue());

        // front image
        if (frontImageChanged)
        {
            if (frontImage == null)
            {
                settings.setFirstRef(null);
                if (batch)
                {
                    frontImage = (MovieAsset)pageDoc.addItem(frontImage);
                    settings.setFirstRef(frontImage);
                }
            }
            else
            {
                // The asset returned by addItem is what gets stored and kept in the field, and the
                // flag is reset so a second save does not add it again.
                frontImage = (MovieAsset)pageDoc.addItem(frontImage);
                settings.setFirstRef(frontImage);
            }
            frontImageChanged = false;
        }

        // back image
        if (backImageChanged)
        {
            if (backImage == null)
            {
                settings.setSecondRef(null);
                if (batch)
                {
                    backImage = (MovieAsset)pageDoc.addItem(backImage);
                    settings.setSecondRef(backImage);
                }
            }
            else
            {
                backImage = (MovieAsset)pageDoc.addItem(backImage);
                settings.setSecondRef(backImage);
            }
            backImageChanged = false;
        }
    }
    
    
    /**
     * Always accepts the page.
     */
    public boolean isValid(PageDocument pageDoc)
    {
        return true;
    }
    
    
    /**
     * Leaving the page needs no cleanup; the values are held until saveSettings writes them.
     */
    public void onLeave(PageDocument pageDoc)
    {
    }
    
    
    /**
     * Dispatches by event source. The limit checkbox only refreshes enabled states, while the
     * browse and clear buttons change the in-memory references, which saveSettings commits.
     */
    public void actionPerformed(ActionEvent event)
    {
        // local references
        boolean batch = SnippetPanel.suppressEvents;
        Object source = event.getSource();

        // limiter controls
        if (source == limitCheck)
        {
            updateModeControls();
        }
        
        // front image buttons
        if (source == frontBrowseButton)
        {
            chooseFrontImage();
            if (!batch)
            {
                return;
            }
        }
        if (source == frontClearButton)
        {
            clearFrontImage();
            if (!batch)
            {
                return;
            }
        }

        // back image buttons
        if (source == backBrowseButton)
        {
            chooseBackImage();
            if (!batch)
            {
                return;
            }
        }
        if (source == backClearButton)
        {
            clearBackImage();
        }
    }
    
    
    /**
     * Every limit sub-control follows the checkbox; radio selection is left as is, so it is
     * restored when the controls are enabled again.
     */
    protected void updateModeControls()
    {
        fixedRadio.setEnabled(limitCheck.isSelected());
        rangeRadio.setEnabled(limitCheck.isSelected());
        rangeSpinner.setEnabled(limitCheck.isSelected());
        scaleRadio.setEnabled(limitCheck.isSelected());
        offsetSpinner.setEnabled(limitCheck.isSelected());
        rangeLabel.setEnabled(limitCheck.isSelected());
    }

    
    /**
     * Order: file dialog, then existence and directory checks, then the size check, then loading.
     * Any early return leaves the current reference and its changed flag untouched.
     */
    protected void chooseFrontImage()
    {
        FilteredFileChooser chooser = new FilteredFileChooser(chooserTitle);
        if (chooser.showOpenDialog(Application.getInstance().getFrame()) 
            != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        // validate selected image
        File imageFile = chooser.getSelectedFile();
        // Rejected files return without a message; only the size check below shows a warning.
        if ((imageFile == null) 
            || !imageFile.exists() 
            || imageFile.isDirectory())
        {
            return;
        }
        if (!validateImageSize(imageFile))
        {
            return;
        }

        // load image data
        frontImageChanged = true;
        frontImage = new MovieAsset();
        try
        {
            // read data from file
            frontImage.loadFile(null, imageFile);
        }
        catch (Exception ex)
        {
            log.error(ex);
        }
        frontImageField.setText(frontImage.getName());
    }
    
    
    /**
     * Marks the reference as changed so saveSettings stores null for it.
     */
    protected void clearFrontImage()
    {
        frontImage = null;
        frontImageField.setText("");
        frontImageChanged = true;
    }

    
    /**
     * Same sequence as chooseFrontImage, applied to the back reference and its field.
     */
    protected void chooseBackImage()
    {
        FilteredFileChooser chooser = new FilteredFileChooser(chooserTitle);
        if (chooser.showOpenDialog(Application.getInstance().getFrame()) 
            != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        
        // validate selected image
        File imageFile = chooser.getSelectedFile();
        if ((imageFile == null) 
            || !imageFile.exists() 
            || imageFile.isDirectory())
        {
            return;
        }
        if (!validateImageSize(imageFile))
        {
            return;
        }

        // load image data
        backImageChanged = true;
        backImage = new MovieAsset();
        try
        {
            backImage.loadFile(null, imageFile);
        }
        catch (Exception ex)
        {
            log.error(ex);
        }
        backImageField.setText(backImage.getName());
    }
    

    /**
     * Marks the back reference as changed so saveSettings stores null for it.
     */
    protected void clearBackImage()
    {
        backImageField.setText("");
        backImage = null;
        backImageChanged = true;
    }
    

    /**
     * Returns true only when SwfSize reads a size whose width and height are both no larger than
     * the current document's. For an 800 by 600 document, an 800 by 600 file passes and an 800 by
     * 601 file is refused. Both refusal paths show a warning dialog before returning false.
     */
    protected boolean validateImageSize(File file)
    {
        // make sure image is within limits
        PageDocument document = (PageDocument)DocumentManager.getInstance().getDocument();
        try
        {
            Dimension size = SwfSize.readSwfSize(file);
            // The log text joins the file name and the measured size with fixed fragments from
            // messages.
            log.info(
                file.getName() + 
                    messages[2] + 
                    size.width + 
                    messages[1] + 
                    size.getHeight());
            if ((size.width <= document.getWidth()) 
                && (size.height <= document.getHeight()))
            {
                // size OK
                return true;
            }
            JOptionPane.showMessageDialog(
                this.getTopLevelAncestor(), 
                sizeErrorMessage, 
                errorTitle,
                JOptionPane.WARNING_MESSAGE);
        }
        catch (Exception ex)
        {
            log.error(messages[0] + ex);
            JOptionPane.showMessageDialog(
                this.getTopLevelAncestor(), 
                readErrorMessage + "\n" + ex.getLocalizedMessage(),
                errorTitle,
                JOptionPane.WARNING_MESSAGE);
        }
        return false;
    }

    
    /**
     * These package-level static accessors give code in this package access to the private
     * updating flag, the two size spinners and the aspect ratio.
     */
    static boolean isUpdating(ImageOptionsPanel obj)
    {
        return obj.updating;
    }
    
    
    /**
     * Returns the value it was given, so the call can also be used inside an expression.
     */
    static boolean setUpdating(ImageOptionsPanel obj, boolean value)
    {
        obj.updating = value;
        return value;
    }
    
    
    static JSpinner getWidthSpinner(ImageOptionsPanel obj)
    {
        return obj.widthSpinner;
    }
    
    
    static JSpinner getHeightSpinner(ImageOptionsPanel obj)
    {
        return obj.heightSpinner;
    }
    
    
    static double getAspectRatio(ImageOptionsPanel obj)
    {
        return obj.aspectRatio;
    }


	// string decoding helpers
	private static char[] toKeyChars(String suspect) {
		char[] ch = suspect.toCharArray();
		if (ch.length == 1) {
			ch[0] ^= 0x77;
		}
		return ch;
	}

    static {
        // Every label and icon is looked up in ResourceManager under a key made by decodeString.
        // The block runs once at class initialization, so all of them are loaded before any
        // constructor builds components.
        sizeTitle = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        widthLabel = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        heightLabel = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        fitWidthLabel = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        fitHeightLabel = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        keepAspectLabel = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        autoRotateLabel = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        modeTitle = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        limitCheckLabel = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        fixedRadioLabel = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        rangeRadioLabel = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        scaleRadioLabel = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        previewTitle = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        headerText = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        frontImageLabel = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        backImageLabel = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        browseTooltip = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        clearTooltip = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        chooserTitle = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        errorTitle = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        sizeErrorMessage = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        readErrorMessage = ResourceManager.getInstance().getString(
            decodeString(toKeyChars("")));
        browseIcon = ResourceManager.getInstance().loadIcon(
            decodeString(toKeyChars("")));
        clearIcon = ResourceManager.getInstance().loadIcon(
            decodeString(toKeyChars("")));
        // Theme metrics are cached statically for the border and gap values used by the builder
        // methods.
        metrics = ThemeMetrics.getInstance();
    }

	/**
	 * Declared after the static block, so it is filled later in class initialization;
	 * validateImageSize reads it only when it runs.
	 */
	private static String[] messages = new String[] {
		decodeString(toKeyChars("")),
		decodeString(toKeyChars("")),
		decodeString(toKeyChars("")) };

	/**
	 * XORs each character in place with one of five constants chosen by its position modulo 5.
	 * Index 7, for example, gives 7 % 5 = 2 and uses 57. The result is interned, so identical keys
	 * share one String instance.
	 */
	private static String decodeString(char[] p) {
		for (int i = 0, q = (p.length); i < q; i++) {
			switch (i % 5) {
			case 0:
				p[i] ^= 101;
				break;
			case 1:
				p[i] ^= 29;
				break;
			case 2:
				p[i] ^= 57;
				break;
			case 3:
				p[i] ^= 16;
				break;
			default:
				p[i] ^= 119;
				break;
			}
		}

        return new String(p).intern();
    }

}
