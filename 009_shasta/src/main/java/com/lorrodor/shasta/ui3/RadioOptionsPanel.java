/*
 * A tab of four radio buttons, one per AudioQuality value, each followed by its wrapped
 * description, under a wrapped title. As an EntityEditor it copies the document's layout value
 * into the buttons in loadFrom and writes the chosen value back in saveTo. prepare and release do
 * nothing, and isValid accepts every document. All buttons share one ButtonGroup, so at most one
 * is selected, and MONO_11025 starts selected.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A tab for choosing the audio quality mode.
 */
public class RadioOptionsPanel extends JPanel
    implements EntityEditor {

    /**
     * Read once from ResourceManager when the class loads and shared by every instance.
     */
    private static String groupTitle;
    private static final DialogMetrics metrics;
    static {
        // The resource key is built with this class's own fromXorChars, whose key cycle differs
        // from BrowserLauncher's.
        groupTitle = ResourceManager.getInstance().getString(
                fromXorChars("".toCharArray()));
        metrics = DialogMetrics.getInstance();
    }
    
    /**
     * multilineLabelWidth sets the wrap width of the title and of every description. Rows go down
     * one gridy step at a time in pairs: a button with no horizontal fill, then its description
     * indented by the radio button width so it lines up under the button's label.
     */
    public RadioOptionsPanel(int multilineLabelWidth) {

        super();

        // Initialize the various mode choices
        
        ButtonGroup group = new ButtonGroup(); 
        setLayout(new GridBagLayout());      
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;

        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createWrappedTextArea(groupTitle, multilineLabelWidth), c);
   
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        // Only the first button uses the small strut as its top gap; the later buttons use the
        // indent height plus 5 pixels.
        c.insets = new Insets(metrics.getSmallStrutSize().height,
                        0, 0, 0);
        radioOptionD = new JRadioButton(AudioQuality.MONO_44100.getDisplayName());
        group.add(radioOptionD);
        add(radioOptionD, c);

        c.gridy++;
        c.weightx = 1;
        // add copies the constraints, insets included, so changing c.insets in place afterwards
        // doesn't move components already added.
        c.insets.top  = 0;
        c.insets.left = metrics.getRadioWidth();
        c.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createWrappedTextArea(AudioQuality.MONO_44100.getDescription(), 
                        multilineLabelWidth), c);

        c.gridy++; 
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top  = metrics.getIndentSize().height + 5;
        c.insets.left = 0;
        radioOptionC = new JRadioButton(AudioQuality.MONO_22050.getDisplayName());
        group.add(radioOptionC);
        add(radioOptionC, c);

        c.gridy++;
        c.weightx = 1;
        c.insets.top  = 0;
        c.insets.left = metrics.getRadioWidth();
        c.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createWrappedTextArea(AudioQuality.MONO_22050.getDescription(), 
                                                   multilineLabelWidth), c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top  = metrics.getIndentSize().height + 5;
        c.insets.left = 0;
        radioOptionB = new JRadioButton(AudioQuality.MONO_11025.getDisplayName());
        group.add(radioOptionB);
        add(radioOptionB, c);
        // Stays selected until loadFrom chooses another value.
        radioOptionB.setSelected(true);  // default selection

        c.gridy++;
        c.weightx = 1;
        c.insets.top  = 0;
        c.insets.left = metrics.getRadioWidth();
        c.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createWrappedTextArea(AudioQuality.MONO_11025.getDescription(), 
                        multilineLabelWidth), c);

        c.gridy++; 
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top  = metrics.getIndentSize().height + 5;
        c.insets.left = 0;
        radioOptionA = new JRadioButton(AudioQuality.NONE.getDisplayName());
        group.add(radioOptionA);
        add(radioOptionA, c);

        c.gridy++;
        c.weightx = 1;
        c.insets.top  = 0;
        c.insets.left = metrics.getRadioWidth();
        c.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createWrappedTextArea(AudioQuality.NONE.getDescription(), 
                        multilineLabelWidth), c);

        // Expand vertically to allow mode settings to bunch-up at top
        
        c.gridy++;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), c);
}
    
    private JRadioButton radioOptionD;
    private JRadioButton radioOptionC;
    private JRadioButton radioOptionB;
    private JRadioButton radioOptionA;
    
    /**
     * Checks D, C and B in that order; when none of them is selected, including when A is, the
     * result is NONE.
     */
    private AudioQuality getSelectedOption() {
        
        if (radioOptionD.isSelected()) {
            
            return AudioQuality.MONO_44100;
        } else if (radioOptionC.isSelected()) {
            
            return AudioQuality.MONO_22050;
        } else if (radioOptionB.isSelected()) {
            
            return AudioQuality.MONO_11025;
        }
        
        return AudioQuality.NONE;
    }
    
    /**
     * A value matching none of the four, null included, leaves the current selection as it was.
     */
    private void setSelectedOption(AudioQuality item) {
        
        if (item == AudioQuality.MONO_44100) {
            
            radioOptionD.setSelected(true);
            return;
        }
        if (item == AudioQuality.MONO_22050) {
            
            radioOptionC.setSelected(true);
            return;
        }
        if (item == AudioQuality.MONO_11025) {
            
            radioOptionB.setSelected(true);
            return;
        }
        if (item == AudioQuality.NONE) {
            
            radioOptionA.setSelected(true);
            return;
        }
    }
    
    public void prepare(PageDocument document) {
        
    }
    
    public void loadFrom(PageDocument document) {

        // getLayout supplies the AudioQuality value that these buttons edit, and saveTo writes it
        // back through setLayout.
        setSelectedOption(document.getLayout());
    }
    
    public void saveTo(PageDocument document) {

        document.setLayout(getSelectedOption());
    }
    
    public boolean isValid(PageDocument document) {
        
        return true;
    }
    
    public void release(PageDocument document) {
        
    }
    
    /**
     * XORs each char in place with a five-value key cycle chosen by position, then returns the
     * interned String. For example, position 0 uses 124 and position 6 uses 20. The array passed
     * in is overwritten.
     */
    private static String fromXorChars(char[] chars) {
        
        int i = 0;
        for (char ch : chars) {
            
            switch (i++ % 5) {
            case 0:
                chars[i-1] = (char)(ch ^ 124);
                break;
            case 1:
                chars[i-1] = (char)(ch ^ 20);
                break;
            case 2:
                chars[i-1] = (char)(ch ^ 2);
                break;
            case 3:
                chars[i-1] = (char)(ch ^ 30);
                break;
            default:
                chars[i-1] = (char)(ch ^ 37);
                break;
            }
        }
        
        return new String(chars).intern();
    }
}
