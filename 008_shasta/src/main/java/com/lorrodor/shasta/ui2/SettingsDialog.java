/*
 * Dialog with three tabs, each holding a RecordListPanel that edits one port of an ImageViewlet:
 * left, right or bottom. Its title and tab and panel titles are looked up once through
 * QResourceManager using keys restored by decode. setValues loads the panels from a viewlet, and
 * setFlags writes them back. Both need createContentPane to have run, because the panels are
 * assigned only there.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialogs2.ThreeButtonDialog;
import com.lorrodor.shasta.view.ImageViewlet;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class SettingsDialog extends ThreeButtonDialog
{   private JTabbedPane tabbedPane;
    private RecordListPanel firstPanel;
    private RecordListPanel secondPanel;
    private RecordListPanel thirdPanel;
    
    private static final String title;
    private static final String firstTabTitle;
    private static final String firstPanelTitle;
    private static final String secondTabTitle;
    private static final String secondPanelTitle;
    private static final String thirdTabTitle;
    private static final String thirdPanelTitle;

    /**
     * The resource lookups run once when the class is initialised, so every dialog instance shares
     * these strings.
     */
    static
    {   title=QResourceManager.getInstance().getString(decode(""));
        firstTabTitle=QResourceManager.getInstance().getString(decode(""));
        firstPanelTitle=QResourceManager.getInstance().getString(decode(""));
        secondTabTitle=QResourceManager.getInstance().getString(decode(""));
        secondPanelTitle=QResourceManager.getInstance().getString(decode(""));
        thirdTabTitle=QResourceManager.getInstance().getString(decode(""));
        thirdPanelTitle=QResourceManager.getInstance().getString(decode(""));
    }
    
    /**
     * Restores a string stored XOR-encoded with a five-character key.
     */
    private static String decode(String s)
    {   char[] chars = s.toCharArray();
        // Each character is XORed with the key at position i % 5 in the cycle 121, 114, 27, 114,
        // 111; for example, index 7 uses 27. Interning returns the canonical String instance.
        for (int i = 0; i < chars.length; i++)
        {   int key;
            switch (i % 5)
            {   case 0: key = 121; break;
                case 1: key = 114; break;
                case 2: key = 27; break;
                case 3: key = 114; break;
                default: key = 111; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
 
    /**
     * The title passed to the superclass is the static resource string.
     */
    public SettingsDialog(Dialog owner)
    {   super(owner,title);
    }
    
    public SettingsDialog(Frame owner)
    {   super(owner,title);
    }
    
    /**
     * Each panel loads from its own port: first from left, second from right, third from bottom.
     */
    public void setValues(ImageViewlet viewlet)
    {   firstPanel.loadFrom(viewlet.getLeftPort());
        secondPanel.loadFrom(viewlet.getRightPort());
        thirdPanel.loadFrom(viewlet.getBottomPort());
    }
    
    /**
     * This mirrors setValues, saving each panel back to the same port it was loaded from.
     */
    public void setFlags(ImageViewlet viewlet)
    {   firstPanel.saveTo(viewlet.getLeftPort());
        secondPanel.saveTo(viewlet.getRightPort());
        thirdPanel.saveTo(viewlet.getBottomPort());
    }
    
    @Override
    protected Insets getContentInsets()
    {   return LayoutMetrics.getDialogInsets();
    }
    
    protected int getTabGap()
    {   return LayoutMetrics.getTabGap();
    }
    
    @Override
    protected JComponent createContentPane()
    {   firstPanel=new RecordListPanel(firstPanelTitle);
        secondPanel=new RecordListPanel(secondPanelTitle);
        thirdPanel=new RecordListPanel(thirdPanelTitle);
        EmptyBorder eb=new EmptyBorder(LayoutMetrics.getPanelInsets());
        firstPanel.setBorder(eb);
        secondPanel.setBorder(eb);
        thirdPanel.setBorder(eb);
        tabbedPane=new JTabbedPane();
        tabbedPane.add(firstTabTitle,firstPanel);
        tabbedPane.add(secondTabTitle,secondPanel);
        tabbedPane.add(thirdTabTitle,thirdPanel);
        return tabbedPane;
    }
}
