/*
 * Edits two port lists in a tabbed dialog, one ItemListPanel per tab, for either a shape or a
 * two-ended link. createContentComponent creates both panels, so it must run before load or save.
 * load fills the first panel from the start ports and the second from the end ports, and save
 * writes them back in the same pairing. The title, tab titles and panel keys are fetched from
 * ResourceManager once, at class initialization.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.bb.dialog.ThreeButtonDialog;
import com.lorrodor.shasta.diagram.DualPortItem;
import com.lorrodor.shasta.diagram.ShapeViewlet;
import com.lorrodor.shasta.resource.ResourceManager;

public class SettingsDialog extends ThreeButtonDialog {
    private static final String titleKey;
    private static final String firstTabTitle;
    private static final String firstPanelKey;
    private static final String secondTabTitle;
    private static final String secondPanelKey;
    private JTabbedPane tabs; 
    private ItemListPanel firstPanel;
    private ItemListPanel secondPanel;
    
    
    public SettingsDialog(Dialog forDlg) {
        // titleKey already holds the string that ResourceManager.getString returned and is passed
        // on as the title argument.
        super(forDlg, titleKey);
    }
    
        
    public SettingsDialog(Frame forFrame) {
        super(forFrame, titleKey);
    }
    
    
    public void load(ShapeViewlet forShape) {
        firstPanel.load(forShape.getStartPorts());
        secondPanel.load(forShape.getEndPorts());
    }
    
    
    public void save(ShapeViewlet toShape) {
        // Mirrors load: the first panel writes the start ports and the second the end ports.
        firstPanel.save(toShape.getStartPorts());
        secondPanel.save(toShape.getEndPorts());
    }

    /** Loads the two port lists of a text link (InsertAction). */
    public void load(DualPortItem forLink) {
        firstPanel.load(forLink.getStartPort());
        secondPanel.load(forLink.getEndPort());
    }

    /**
     * Uses the same pairing as the shape version, but through the link's single start and end port
     * accessors.
     */
    public void save(DualPortItem toLink) {
        firstPanel.save(toLink.getStartPort());
        secondPanel.save(toLink.getEndPort());
    }

    
    @Override
    protected Insets getContentInsets() {
        return ThemeMetrics.getInstance().getDialogInsets();
    }
    
    
    protected int getContentGap() {
        return ThemeMetrics.getInstance().getSectionSpacing().height;
    }
    
    
    @Override
    protected JComponent createContentComponent() {
        firstPanel = new ItemListPanel(firstPanelKey);    
        secondPanel = new ItemListPanel(secondPanelKey);
        
        // One EmptyBorder instance serves both panels and gives each tab the theme's tab insets.
        EmptyBorder border = new EmptyBorder(ThemeMetrics.getInstance().getTabInsets());
        
        firstPanel.setBorder(border);
        secondPanel.setBorder(border);
        
        tabs = new JTabbedPane();
        
        tabs.add(firstTabTitle, firstPanel);
        tabs.add(secondTabTitle, secondPanel);
        
        return tabs;
    }
    
    
    // Reverses the XOR masking applied to the string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        
        for (int i = 0; i < chars.length; ++i) {
            int key;
            
            // Each character is XORed with one of five keys chosen by its position modulo 5.
            switch (i % 5) {
                case 0: key = 89; break;
                case 1: key = 12; break;
                case 2: key = 10; break;
                case 3: key = 96; break;
                default: key = 124; break;
            }
            
            chars[i] = (char)(chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
    
    
    static {
        // Each string is resolved once here from its decoded key, so every dialog shares the same
        // texts.
        titleKey = ResourceManager.getInstance().getString(
                decode(""));
        firstTabTitle = ResourceManager.getInstance().getString(
                decode(""));
        firstPanelKey = ResourceManager.getInstance().getString(
                decode(""));
        secondTabTitle = ResourceManager.getInstance().getString(
                decode(""));
        secondPanelKey = ResourceManager.getInstance().getString(
                decode(""));
    }
    
}
