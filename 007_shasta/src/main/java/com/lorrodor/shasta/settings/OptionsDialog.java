/*
 * Builds a dialog that lets the user pick one of sixteen setting kinds from a combo and edit it on
 * a matching card page. createMainComponent creates the combo and a CardSwitcher panel with one
 * page per card name. selectItem then creates a fresh setting of every kind under a shared Branch
 * owner, binds each to the page whose card name equals its element name, and selects the entry
 * matching the given setting's class. getSelectedCopy unbinds the current page into the selected
 * setting and returns a clone, while accept keeps the dialog open as long as that page reports a
 * message.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.view.Branch;
import com.lorrodor.shasta.view.ViewNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.ui2.CardSwitcher;
import com.lorrodor.shasta.ui.dialog.TwoButtonDialog;
import com.lorrodor.shasta.util.DialogUtil;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OptionsDialog extends TwoButtonDialog
{

    private static final long serialVersionUID = -3730951323914597962L;
    /**
     * Card names for the pages; each of the sixteen indices is used once in createMainComponent,
     * and a setting's getElementName must equal the name its page was added under for getCard to
     * find it.
     */
    private static final String labels[];
    private static final String title;
    private static final String labelText;
    /**
     * Initial size only; both constructors also make the dialog resizable.
     */
    private static final Dimension size = new Dimension(410, 460);
    private JComboBox itemCombo;
    private JPanel panel;
    private CardSwitcher cardLayout;
    public static final int PREFERRED_HEIGHT = 370;

    public OptionsDialog(Dialog dialog)
    {
        super(dialog, title, true);
        setSize(size);
        setResizable(true);
    }

    public OptionsDialog(Frame frame)
    {
        super(frame, title, true);
        setSize(size);
        setResizable(true);
    }

    public void selectItem(Setting item)
    {
        boolean cont = Setting.stopFlag;
        Branch owner = new Branch();
        Object selected = SelectionManager.getInstance().getSelected();
        if(selected instanceof ViewNode)
            owner.setParent((ViewNode)selected);
        // Fresh instances are built on every call, all sharing one owner, so the combo holds new
        // objects each time the dialog is opened.
        Vector items = createItems(owner);
        itemCombo.setModel(new DefaultComboBoxModel(items));
        int selectedIndex = 0;
        // bind every item to its card page
        while(true)
        {
            if(selectedIndex < itemCombo.getItemCount())
            {
                Setting setting = (Setting)itemCombo.getItemAt(selectedIndex);
                AbstractPagePanel page = (AbstractPagePanel)cardLayout.getCard(setting.getElementName());
                page.bindItem(setting);
                selectedIndex++;
                if(cont)
                    break;
                continue;
            }
            // After binding, index 0 becomes the default selection unless the given setting
            // matches a later entry.
            selectedIndex = 0;
            break;
        }
        // The given setting is rebound to its page after the loop, so that page shows its values
        // instead of those of the fresh instance of the same kind.
        if(item != null)
        {
            AbstractPagePanel page = (AbstractPagePanel)cardLayout.getCard(item.getElementName());
            page.bindItem(item);
            int index = 0;
            do
            {
                if(index >= itemCombo.getItemCount())
                    break;
                if(cont)
                {
                    itemCombo.setSelectedIndex(index);
                    return;
                }
                // Matching is by exact class, since the combo holds fresh instances rather than
                // the given object; for example a SoundSetting selects index 10, its position in
                // createItems, while a subclass matches nothing and leaves 0.
                if(itemCombo.getItemAt(index).getClass() == item.getClass())
                {
                    selectedIndex = index;
                    if(!cont)
                        break;
                }
                index++;
            } while(!cont);
        }
        itemCombo.setSelectedIndex(selectedIndex);
    }

    /**
     * Pulls the page's field values into the selected setting before cloning; with no selection,
     * getElementName would throw a NullPointerException.
     */
    public Setting getSelectedCopy()
    {
        Setting item = (Setting)itemCombo.getSelectedItem();
        AbstractPagePanel page = (AbstractPagePanel)cardLayout.getCard(item.getElementName());
        page.unbindItem(item);
        return (Setting)item.clone();
    }

    /**
     * A non-null title from the current page is shown as an information message and the dialog
     * stays open; only a null title, or a combo not yet created, reaches super.accept.
     */
    public void accept()
    {
        if(itemCombo != null)
        {
            Setting selected = (Setting)itemCombo.getSelectedItem();
            AbstractPagePanel current = (AbstractPagePanel)cardLayout.getCard(selected.getElementName());
            String title = current.getTitle();
            if(title != null)
            {
                DialogUtil.showInfo(title);
                return;
            }
        }
        super.accept();
    }

    protected JComponent createMainComponent()
    {
        boolean cont = Setting.stopFlag;
        itemCombo = new JComboBox();
        itemCombo.setRenderer(new ItemCellRenderer(null));
        itemCombo.addActionListener(new CardSwitchListener(this));
        cardLayout = new CardSwitcher();
        panel = new JPanel(cardLayout);
        // Pages are keyed by labels entries rather than added in labels order; ChoicePanel,
        // ItemComboPanel and ItemListPanel receive this dialog as owner.
        panel.add(new ShortcutSelectionPanel(), labels[4]);
        panel.add(new SignedValuePanel(), labels[14]);
        panel.add(new EmptyPanel(), labels[7]);
        panel.add(new ToggleDialog(), labels[10]);
        panel.add(new NoOpHandler(), labels[5]);
        panel.add(new NoOpEditor(), labels[9]);
        panel.add(new ShortcutFieldsPanel(), labels[15]);
        panel.add(new TextInsertPanel(), labels[12]);
        panel.add(new ChoicePanel(this), labels[3]);
        panel.add(new ItemComboPanel(this), labels[6]);
        panel.add(new SoundSettingsPanel(), labels[13]);
        panel.add(new ItemListPanel(this), labels[0]);
        panel.add(new NoopTaskA(), labels[11]);
        panel.add(new NoopTaskB(), labels[2]);
        panel.add(new NoopTaskC(), labels[8]);
        panel.add(new EmptyPagePanel(), labels[1]);
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints ct = new GridBagConstraints();
        ct.gridx = 0;
        ct.gridy = 0;
        // Anchor 18 is NORTHWEST; fill 2 and then 1 make the combo stretch horizontally and the
        // card panel in both directions, with weighty giving the panel all extra height.
        ct.anchor = 18;
        result.add(new JLabel(labelText), ct);
        ct.gridy++;
        ct.weightx = 1.0D;
        ct.insets.top = RowSizes.getLabelGap().height;
        ct.fill = 2;
        result.add(itemCombo, ct);
        ct.gridy++;
        ct.weighty = 1.0D;
        ct.insets.top = RowSizes.getPanelGap().height;
        ct.fill = 1;
        result.add(panel, ct);
        if(cont)
            BaseAction.invocationCount++;
        return result;
    }

    /**
     * Returns the sixteen settings in a fixed order that becomes the combo order, each given the
     * same owner through setHolder; FirstItemType sits at index 12.
     */
    protected Vector<Setting> createItems(Branch owner)
    {
        boolean cont = Setting.stopFlag;
        Vector items = new Vector();
        ViewItem viewItem = new ViewItem();
        viewItem.setHolder(owner);
        items.add(viewItem);
        NumericValue numericValue = new NumericValue();
        numericValue.setHolder(owner);
        items.add(numericValue);
        XmlNode xmlNode = new XmlNode();
        xmlNode.setHolder(owner);
        items.add(xmlNode);
        WindowOptions windowOptions = new WindowOptions();
        windowOptions.setHolder(owner);
        items.add(windowOptions);
        PlaceholderSetting placeholderSetting = new PlaceholderSetting();
        placeholderSetting.setHolder(owner);
        items.add(placeholderSetting);
        EmptyTag emptyTag = new EmptyTag();
        emptyTag.setHolder(owner);
        items.add(emptyTag);
        ContentBlock contentBlock = new ContentBlock();
        contentBlock.setHolder(owner);
        items.add(contentBlock);
        TextBlock textBlock = new TextBlock();
        textBlock.setHolder(owner);
        items.add(textBlock);
        ToolNode toolNode = new ToolNode();
        toolNode.setHolder(owner);
        items.add(toolNode);
        PageItem pageItem = new PageItem();
        pageItem.setHolder(owner);
        items.add(pageItem);
        SoundSetting soundSetting = new SoundSetting();
        soundSetting.setHolder(owner);
        items.add(soundSetting);
        LevelNode levelNode = new LevelNode();
        levelNode.setHolder(owner);
        items.add(levelNode);
        FirstItemType firstItemType = new FirstItemType();
        firstItemType.setHolder(owner);
        items.add(firstItemType);
        SecondItemType secondItemType = new SecondItemType();
        secondItemType.setHolder(owner);
        items.add(secondItemType);
        ThirdItemType thirdItemType = new ThirdItemType();
        thirdItemType.setHolder(owner);
        items.add(thirdItemType);
        NoneSetting noneSetting = new NoneSetting();
        noneSetting.setHolder(owner);
        items.add(noneSetting);
        if(BaseAction.invocationCount != 0)
            Setting.stopFlag = !cont;
        return items;
    }

    /**
     * Package-level static accessors for the dialog's private widgets; they return null before
     * createMainComponent has run.
     */
    static JComboBox getItemCombo(OptionsDialog optionsDialog)
    {
        return optionsDialog.itemCombo;
    }

    static JPanel getPanel(OptionsDialog optionsDialog)
    {
        return optionsDialog.panel;
    }

    static CardSwitcher getCardLayout(OptionsDialog optionsDialog)
    {
        return optionsDialog.cardLayout;
    }

    /**
     * Only a one-character input is first XORed with 0x5a; other inputs pass unchanged to
     * decodeString.
     */
    private static char[] decodeChars(String str)
    {
        char[] chars = str.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x5a;
        return chars;
    }

    /**
     * XORs each character with a key that cycles with position mod 5, for example position 8 gives
     * 8 % 5 = 3 and key 87, then interns the result.
     */
    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 121;
                break;

            case 1:
                key = 112;
                break;

            case 2:
                key = 86;
                break;

            case 3:
                key = 87;
                break;

            default:
                key = 90;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * The sixteen card names are used as decoded, while title and labelText are resource lookups
     * keyed by decoded strings; all are set at class load, before either constructor passes title
     * to super.
     */
    static 
    {
        labels = new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
        };
        title = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        labelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }
}
