/*
 * Dialog for picking a picture style from a wrapping icon list and for loading or clearing an
 * image file, which is shown by name in a disabled path field. setValue fills the controls from a
 * PictureItem. The browse and clear buttons route through actionPerformed to chooseImage and
 * clearImage. The caller reads the result back through isImageChosen, getChosenImage, getPath and
 * getSelectedType. chooseImage shrinks any image that exceeds the limit given to setMaxSize, and
 * every label, tooltip, icon and logger name comes from a constant that decode turns into a string
 * when the class loads.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.bb.dialog.FileChooser;
import com.lorrodor.shasta.diagram.PictureItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ImageButton;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.ImageUtils;

public class ImageChooserDialog extends TwoButtonDialog 
{
    /**
     * Each key passes through toChars and then decode during class initialisation, so both helpers
     * run before any dialog is built.
     */
    private static final String title = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String pathLabelText = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String listLabelText = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String browseTooltip = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String clearTooltip = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String emptyPathText = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String loadErrorMessage = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String loadErrorTitle = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String styleNineLabel = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String styleTenLabel = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String styleElevenLabel = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String styleOneLabel = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String styleTwoLabel = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String styleThreeLabel = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String styleFourLabel = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String styleFiveLabel = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String styleSixLabel = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String styleSevenLabel = ResourceManager.getInstance().getString( decode( toChars( "")));
    private static final String styleEightLabel = ResourceManager.getInstance().getString( decode( toChars( "")));

    /**
     * The icons come from the same resource manager, and createContentComponent pairs each one
     * with its label and style in a ListEntry.
     */
    private static final Icon styleNineIcon = ResourceManager.getInstance().loadIcon( decode( toChars( "")));
    private static final Icon styleTenIcon = ResourceManager.getInstance().loadIcon( decode( toChars( "")));
    private static final Icon  styleElevenIcon = ResourceManager.getInstance().loadIcon( decode( toChars( "")));
    private static final Icon styleOneIcon = ResourceManager.getInstance().loadIcon( decode( toChars( "")));
    private static final Icon styleTwoIcon = ResourceManager.getInstance().loadIcon( decode( toChars( "")));
    private static final Icon styleThreeIcon = ResourceManager.getInstance().loadIcon( decode( toChars( "")));
    private static final Icon styleFourIcon = ResourceManager.getInstance().loadIcon( decode( toChars( "")));
    private static final Icon styleFiveIcon = ResourceManager.getInstance().loadIcon( decode( toChars( "")));
    private static final Icon  styleSixIcon = ResourceManager.getInstance().loadIcon( decode( toChars( "")));
    private static final Icon styleSevenIcon = ResourceManager.getInstance().loadIcon( decode( toChars( "")));
    private static final Icon styleEightIcon = ResourceManager.getInstance().loadIcon( decode( toChars( "")));
    private static final Icon browseIcon = ResourceManager.getInstance().loadIcon( decode( toChars( "")));
    private static final Icon clearIcon = ResourceManager.getInstance().loadIcon( decode( toChars( "")));

    /**
     * The logger and the tag are used only when chooseImage fails to read a file.
     */
    private static final Logger log = LogManager.getLogger( 
            decode( toChars( "")));
    private static String logTag = decode( toChars( "")); 
    
    /**
     * The field is disabled, so its text changes only through setValue, chooseImage and
     * clearImage.
     */
    private JTextField pathField;
    private JList itemList;
    private JButton browseButton;
    private JButton clearButton;
    private FileChooser fileChooser;
    /**
     * A null value means no limit, and then chooseImage never scales.
     */
    private Dimension maxSize;    /* max allowed image size */
    /**
     * chooseImage and clearImage both set this to true, so true together with a null chosenImage
     * means the user cleared the image; setValue resets it to false.
     */
    private boolean imageChosen;
    private BufferedImage chosenImage;
    
    public ImageChooserDialog( Dialog parent)
    {
        super( parent, title);
        setResizable( true);
    }
    
    public ImageChooserDialog( Frame parent)
    {
        super( parent, title);
        setResizable( true);
    }
    
    /**
     * This needs createContentComponent to have run, because it uses pathField and itemList. It
     * resets the chosen-image state, shows the item's image name, and selects the first list entry
     * whose style equals the item's style.
     */
    public void setValue( PictureItem pi)
    {
        imageChosen = false;
        chosenImage = null;
        
        if ( pi == null) {
            pathField.setText( emptyPathText);
        } else {
            pathField.setText( pi.getImageName());
            ListModel lm = itemList.getModel();
            int i=0;
            for ( ; i < lm.getSize(); i++) {
                ListEntry le = ( ListEntry)lm.getElementAt( i);
                if ( le.getStyle() == pi.getStyle()) {
                    itemList.setSelectedIndex( i);
                    break;
                }
            } 
        }
        // The fallback to the first entry applies only when nothing is selected, so if no entry
        // matches and an earlier selection remains, that selection stays.
        if ( itemList.getSelectedIndex() == -1) {
            itemList.setSelectedIndex( 0);
        }
    }
    
    public void setMaxSize( Dimension maxSize)
    {
        this.maxSize = maxSize;
    }
    
    public boolean isImageChosen()
    {
        return imageChosen;
    }
    
    /**
     * 
     * @return the chosen image; null in the absence of an image
     */
    public BufferedImage getChosenImage()
    {
        return chosenImage;
    }
    
    /**
     * Returns the field text: after chooseImage this is the file name without its directory, and
     * after clearImage or a null item it is emptyPathText.
     */
    public String getPath()
    {
        return pathField.getText();
    }
    
    /**
     * If nothing is selected, getSelectedValue gives null and this throws; setValue always leaves
     * a selection.
     */
    public int getSelectedType()
    {
        ListEntry le = ( ListEntry)itemList.getSelectedValue();
        return le.getStyle();
    }
    
    /**
     * Builds the style list and stacks the path panel, a caption and the list in one column. Only
     * the list gets vertical weight, so it takes the extra room when the resizable dialog grows.
     */
    @Override
    protected JComponent createContentComponent()
    {   
        // Entries are added in display order, not in the numeric order of the style names.
        // setValue and getSelectedType work by style value, and index 0, the default in setValue,
        // is the first entry added here.
        Vector v = new Vector<ListEntry>( 11);
        v.add( new ListEntry( this, styleOneLabel, styleOneIcon, PictureItem.STYLE_ONE));
        v.add( new ListEntry( this, styleTwoLabel, styleTwoIcon, PictureItem.STYLE_TWO));
        v.add( new ListEntry( this, styleThreeLabel, styleThreeIcon, PictureItem.STYLE_THREE));
        v.add( new ListEntry( this, styleEightLabel, styleEightIcon, PictureItem.STYLE_EIGHT));
        v.add( new ListEntry( this, styleNineLabel, styleNineIcon, PictureItem.STYLE_NINE));
        v.add( new ListEntry( this, styleFourLabel, styleFourIcon, PictureItem.STYLE_FOUR));
        v.add( new ListEntry( this, styleSevenLabel, styleSevenIcon, PictureItem.STYLE_SEVEN));
        v.add( new ListEntry( this, styleSixLabel, styleSixIcon, PictureItem.STYLE_SIX));
        v.add( new ListEntry( this, styleFiveLabel, styleFiveIcon, PictureItem.STYLE_FIVE));
        v.add( new ListEntry( this, styleTenLabel, styleTenIcon, PictureItem.STYLE_TEN));
        v.add( new ListEntry( this, styleElevenLabel, styleElevenIcon, PictureItem.STYLE_ELEVEN));
        
        itemList = new JList( v);
        // With HORIZONTAL_WRAP and four visible rows, the 11 entries fill rows from left to right
        // at three per row, giving rows of 3, 3, 3 and 2.
        itemList.setLayoutOrientation( JList.HORIZONTAL_WRAP);
        itemList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
        itemList.setCellRenderer( new ListCellPanel());
        itemList.setVisibleRowCount( 4);
        
        itemList.setBorder( new LineBorder( SystemColor.controlShadow, 1));
         
        JPanel panel = new JPanel( new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        
        panel.add( createPathPanel(), c);
        
        c.gridy++;
        // The gap between the path section and the list caption is larger than the gap between the
        // caption and the list.
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add( new JLabel( listLabelText), c);
        
        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        
        panel.add( itemList, c);
        
        return panel;
    }
    
    /**
     * Puts the caption on row 0 and the disabled field on row 1, with the browse and clear buttons
     * to the right of the field. Only the field stretches horizontally.
     */
    private JPanel createPathPanel()
    {
        JPanel panel = new JPanel( new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        pathField = new JTextField();
        pathField.setEnabled( false);
        
        panel.add( new JLabel( pathLabelText), c);
        
        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        c.weightx = 1;
        panel.add( pathField, c);
        
        // The buttons keep the top inset set for the field row, so they line up with the field,
        // and add a 3-pixel gap on the left.
        c.gridx++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 3;
        
        browseButton = new ImageButton( browseIcon);
        // Both buttons report to this dialog, and actionPerformed tells them apart by event
        // source.
        browseButton.addActionListener( this);
        browseButton.setToolTipText( browseTooltip);
        panel.add( browseButton, c);
        
        c.gridx++;
        clearButton = new ImageButton( clearIcon);
        clearButton.setToolTipText( clearTooltip);
        clearButton.addActionListener( this);
        panel.add( clearButton, c);
        
        return panel;
    }
    
    /**
     * Shows an open dialog, reads the picked file as an image, shrinks it if needed and stores it.
     * If the user cancels or the read fails, the previous image, path text and flag stay
     * unchanged.
     */
    protected void chooseImage()
    {
        // The chooser is created on the first browse and reused on later ones.
        if (fileChooser == null) {
            fileChooser = new FileChooser( browseTooltip);
            fileChooser.setMultiSelectionEnabled( false);
            fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY);
        }

        int r = fileChooser.showOpenDialog( this);
        if ( r != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File f = fileChooser.getSelectedFile();
        if ( f == null) {
            return;
        }
        // The file extension is passed to ImageUtils.readImage as the file type.
        String fileType = FileUtil.getFileExtension( f);
        
        BufferedImage im = null;
        try {
            InputStream is = new FileInputStream( f.getAbsolutePath());
            im = ImageUtils.readImage( is, fileType);
        } catch ( Exception e) {
            JOptionPane.showMessageDialog( this, 
                    loadErrorMessage + "\n" + e.getLocalizedMessage( ), loadErrorTitle, 
                    JOptionPane.WARNING_MESSAGE);
            log.error( logTag, e);
            return;
        }
        
        // Scaling happens only if one side exceeds the limit. With maxSize 200x100, a 400x80 image
        // goes to scaleToFitSize, while a 150x90 image is kept as it is and is never enlarged.
        if (    maxSize != null && 
                (    im.getWidth() > maxSize.getWidth() ||
                    im.getHeight() > maxSize.getHeight())) {
            im = ImageUtils.scaleToFitSize( im, maxSize.width, maxSize.height);
        }
        
        chosenImage = im;
        pathField.setText( f.getName());
        imageChosen = true;
    }
    
    /**
     * Marks the image as chosen while the image itself is null, so the caller can tell an explicit
     * clear from no action at all.
     */
    protected void clearImage()
    {
        chosenImage = null;
        pathField.setText( emptyPathText);
        imageChosen = true;
    }
    
    @Override
    public void actionPerformed( ActionEvent e)
    {
        if ( e.getSource() == browseButton) {
            chooseImage();
            return;
        }
        if ( e.getSource() == clearButton) {
            clearImage();
            return;
        }
        super.actionPerformed( e);
    }
    
    /**
     * Static accessor that lets other classes in this package use the shared icon without a dialog
     * instance.
     */
    static Icon getStyleNineIcon()
    {
        return styleNineIcon;
    }
    
    // Prepares an encoded string constant for decoding.
    private static char[] toChars( String s)
    {
        // toCharArray returns a new array. A one-character constant gets an extra XOR with 0x1b
        // before decode applies its position key.
        char[] cs = s.toCharArray();
        if ( cs.length == 1) {
            cs[0] ^= 0x1b;
        }
        return cs;
    }
    
    // Decodes a string constant stored in encoded form.
    private static String decode( char[] cs)
    {
        // Each character is XORed in place with a key chosen by its position mod 5, cycling 60,
        // 56, 88, 65 and 27; for example, index 7 gives 7 % 5 = 2 and therefore key 88.
        for ( int i=0; i < cs.length; i++) {
            int key;
            switch ( i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 27;
                    break;
            }
            cs[i] = (char)( cs[i] ^ key);
        }
        // Interning makes equal decoded constants share one String instance.
        return new String( cs).intern();
    }
}
