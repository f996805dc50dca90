package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.dialog.TitledPanel;
import com.lorrodor.shasta.export2.BaseItem;
import com.lorrodor.shasta.export2.CdataItem;
import com.lorrodor.shasta.export2.Installer;
import com.lorrodor.shasta.export2.ProjectExporter;
import com.lorrodor.shasta.export2.SimpleItem;
import com.lorrodor.shasta.export2.TextItem;
import com.lorrodor.shasta.export2.XmlExporter;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.PreviewBox;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A wizard panel for choosing the copy mode of the current item; every mode
 * has its own card below the mode combo box.
 * 
 */
public class ModePanel extends TitledPanel
{
    private static String label;
    
    private static final String firstLabel;
    
    private static final String secondLabel;

    private WizardDialog owner;

    private JComboBox modeCombo;
    
    private JPanel cardPanel;
    
    private QCardLayout cards;
    
    private BaseItem copyMode;
    
    private BaseItem moveMode;
    
    private TextItem linkMode;
    
    private XmlExporter hardLinkMode;
    
    private ProjectExporter mirrorMode;
    
    private Installer deleteMode;
    
    
    /**
     * Constructs this panel for the specified owner.
     * 
     * @param argParent the owning wizard
     * @param type not used
     */
    public ModePanel(WizardDialog argParent, int type) {
        super(firstLabel, secondLabel, false);
        owner = argParent;
        
        // add the concrete content to the base panel
        Component top = buildTop();
        getContentPanel().add(top, strings[0]);
        
        // create the modes for the current document
        Document2 current = (Document2) AppController.getInstance().getDocument();
        refresh(current);
    }
    
    
    private Component buildTop() {
        int layout = GridBagConstraints.HORIZONTAL;
        
        // create the mode combo selection box
        this.modeCombo = new JComboBox();
        this.modeCombo.setRenderer(new ItemCellRenderer());
        this.modeCombo.addItemListener(new CardSwitchListener(this));

        // this is the panel we're building
        JPanel borderPanel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = layout;
        
        // create the label
        Component label = new JLabel(this.label);
        borderPanel.add(label, cons);
        cons.gridy++;
        
        // add the mode combo box
        cons.insets.top = metrics.getSmallGap().height;
        borderPanel.add(this.modeCombo, cons);
        cons.gridy++;
        
        // build the card panel for the modes
        JComponent contentPanel = buildCards();
        
        // place the card panel below the combo box
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.insets.top = metrics.getIconSize().height;
        cons.fill = GridBagConstraints.BOTH;
        borderPanel.add(contentPanel, cons);

        // return the built component
        return borderPanel;
    }
    
    
    /**
     * Constructs the card layout panel switching between combo selections.
     * 
     * @return the parent component for select controls
     */
    protected JComponent buildCards() {
        // create a new card container
        this.cards = new QCardLayout();
        this.cardPanel = new JPanel(this.cards);
        
        // add one card per copy mode
        PlaceholderPanel2 placeholder2 = new PlaceholderPanel2();
        this.cardPanel.add(placeholder2, strings[5]);
        
        PlaceholderPanel placeholder = new PlaceholderPanel(null);
        this.cardPanel.add(placeholder, strings[3]);

        TextContentPanel textContentPanel = new TextContentPanel();
        this.cardPanel.add(textContentPanel, strings[4]);
        
        OptionsPanel optionsPanel = new OptionsPanel();
        this.cardPanel.add(optionsPanel, strings[6]);
        
        HintPanel hintPanel = new HintPanel();
        this.cardPanel.add(hintPanel, strings[2]);
        
        DefaultPanel defaultPanel = new DefaultPanel(null);
        this.cardPanel.add(defaultPanel, strings[1]);

        // return the segment containing the panels
        return this.cardPanel;
    }
    
    
    /**
     * Creates the copy mode implementations and fills the combo box with them.
     * 
     * @param page the page the modes are created for
     */
    protected void populateModes(Document2 page) {
        // create the list of modes
        Vector list = new Vector();

        this.copyMode = new SimpleItem(page);
        this.moveMode = new CdataItem(page);
        this.linkMode = new TextItem(page);
        this.hardLinkMode = new XmlExporter(page);
        this.mirrorMode = new ProjectExporter(page);
        this.deleteMode = new Installer(page);

        list.add(this.copyMode);
        list.add(this.moveMode);
        list.add(this.linkMode);
        list.add(this.hardLinkMode);
        list.add(this.mirrorMode);
        list.add(this.deleteMode);
        
        // show all modes in the combo box
        this.modeCombo.setModel(new DefaultComboBoxModel(list));
        this.modeCombo.setMaximumRowCount(list.size());
    }

    
    /**
     * Recreates the modes for the specified page.
     * 
     * @param page the session document
     */
    public void refresh(Document2 page) {
        populateModes(page);
    }
    
    
    /**
     * Selects the last handler used for the current item or create a default one.
     * 
     * @param page the session document
     */
    public void selectMode(Document2 page) {
        boolean debug = BaseEntry.debugMode;

        BaseEntry entry = this.owner.getCurrentItem();

        // attempt to locate a viewlet descriptor in the link list
        PreviewBox record = page.getHistory().findEntry(entry);
        
        // synchronize the panel to the viewlet descriptor
        BaseItem lastHandler = null;
        if(record != null) {
            lastHandler = record.getTarget();
        } else {
            page.getHistory().initialize();
            record = page.getHistory().findEntry(entry);
            if(record == null) {
                lastHandler = new SimpleItem(page);
            } else {
                lastHandler = record.getTarget();
            }
        }
        
        // configure the combo box
        this.modeCombo.removeAllItems();
        if(entry instanceof SingleModeEntry) {
            this.modeCombo.addItem(this.moveMode);
            this.modeCombo.setSelectedIndex(0);
            if(!debug) {
                Component card = this.cards.getComponentByName(lastHandler.getKind());
                SiteListener listener = (SiteListener) card;
                listener.onSiteAdded(lastHandler);
                return;
            }
        }
        this.modeCombo.addItem(this.copyMode);
        this.modeCombo.addItem(this.linkMode);
        this.modeCombo.addItem(this.hardLinkMode);
        this.modeCombo.addItem(this.mirrorMode);
        this.modeCombo.addItem(this.deleteMode);
        
        // select the first item of the registered type, if any
        for(int ix = 0; ix < this.modeCombo.getItemCount(); ix++) {
            BaseItem item = (BaseItem) this.modeCombo.getItemAt(ix);
            if(item.getKind().equals(lastHandler.getKind())) {
                this.modeCombo.setSelectedIndex(ix);
                break;
            }
        }
        
        // preselect the correct descriptor on the selected card
        Component card = this.cards.getComponentByName(lastHandler.getKind());
        SiteListener listener = (SiteListener) card;
        listener.onSiteAdded(lastHandler);
    }
    
    
    /**
     * Attaches the selected mode to the specified page and passes it to its card.
     * 
     * @param page the session document
     */
    public void applyMode(Document2 page) {
        // we're getting the configured target
        BaseItem last = (BaseItem) this.modeCombo.getSelectedItem();
        last.attachTo(page);
        
        // pass the item to the corresponding card
        SiteListener listener = (SiteListener) this.cards.getComponentByName(last.getKind());
        listener.onSiteRemoved(last);
    }
    
    
    /**
     * Asks the card of the selected mode to validate it.
     * 
     * @param page the current document
     * @return <code>true</code> if the card accepts the selected item
     */
    public boolean validateMode(Document2 page) {
        BaseItem target = (BaseItem) this.modeCombo.getSelectedItem();
        SiteListener listener = (SiteListener) this.cards.getComponentByName(target.getKind());
        return listener.acceptSite(target);
    }

    
    /**
     * Returns the currently set copy method.
     * 
     * @return a clone of this selected item
     */
    public BaseItem copySelected() {
        // copy the selected item
        BaseItem item = (BaseItem) modeCombo.getSelectedItem();
        
        // return a copy, not the selected instance
        return (BaseItem) item.clone();
    }
    
    
    private static final String[] strings;
    
    
    static {
        String[] temp = new String[7];
        
        temp[0] = decodeString(decodeChars(""));
        temp[1] = decodeString(decodeChars(""));
        temp[2] = decodeString(decodeChars(""));
        temp[3] = decodeString(decodeChars(""));
        temp[4] = decodeString(decodeChars(""));
        temp[5] = decodeString(decodeChars(""));
        temp[6] = decodeString(decodeChars(""));
        strings = temp;
    }
    
        
    private static char[] decodeChars(String code) {
        char[] chars = code.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 36;
        }
        return chars;
    }
    
    
    private static String decodeString(char[] chars) {
        for(int ix = 0, length = 0, max = length = chars.length; ix < max; ix++) {
            int key = 0;
            switch(ix % 5) {
                case 0: key = 77; break;
                case 1: key = 12; break;
                case 2: key = 115; break;
                case 3: key = 0x03; break;
                default: key = 36; break;
            }
            chars[ix] ^= key;
        }
        return new String(chars).intern();
    }
    
    
    static {
        label = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        firstLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        secondLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }


    static JPanel getPanel(ModePanel panel) {
        return panel.cardPanel;
    }
    
    
    static QCardLayout getCards(ModePanel panel) {
        return panel.cards;
    }
    
    
    static UiMetrics getHeaderStyle() {
        return metrics;
    }
    
    
    static UiMetrics getLabelStyle() {
        return metrics;
    }
    
    
    static UiMetrics getValueStyle() {
        return metrics;
    }
    
    
    static UiMetrics getTitleStyle() {
        return metrics;
    }
    
    
    static UiMetrics getNoteStyle() {
        return metrics;
    }
    
    
    static UiMetrics getHintStyle() {
        return metrics;
    }
    
    
    static UiMetrics getErrorStyle() {
        return metrics;
    }
    
    
    static UiMetrics getButtonStyle() {
        return metrics;
    }
}
