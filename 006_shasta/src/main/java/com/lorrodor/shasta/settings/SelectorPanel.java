/*
 * A config panel that lets a ChapterNode pick one of the embedded movies on its page. The combo
 * box lists the EmbeddedMovieElement children of the Page above the node's grandparent. The card
 * panel holds one TimingPanel per movie, named by node id, and ComboListener switches cards as the
 * selection changes. applyItem rebuilds both when the node's index is -1, and otherwise selects
 * the movie with that id and loads its TimingPanel. clearItem writes the selected id back as the
 * index and saves the matching TimingPanel.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.action3.ImportImageAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.model.EmbeddedMovieElement;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class SelectorPanel extends ConfigPanel
        implements ActionListener
{
    private static final String label;
    private static final String tooltip;
    private static final Icon buttonIcon;
    private JComboBox comboBox;
    private JButton button;
    private JPanel cardPanel;
    private QCardLayout cards;
    /**
     * Set by applyItem. addNewItem passes it back to applyItem, so applyItem must have run before
     * the button is pressed.
     */
    private ChapterNode currentItem;
    /**
     * The dialog whose confirm button addNewItem enables; it is also the source passed when the
     * earlier selection is restored.
     */
    private TwoButtonDialog model;

    public SelectorPanel(TwoButtonDialog owner)
    {
        super(new GridBagLayout());
        // The flag is read once here. At the end, if LoggerFactory.stopFlag is nonzero, it is set
        // to this value plus one.
        int currentFlag = LoggerFactory.stopFlag;

        this.model = owner;

        this.comboBox = new JComboBox();
        this.comboBox.setRenderer(new IconCellRenderer(null));
        // ComboListener reaches comboBox, cards and cardPanel through the static accessors near
        // the end of the class.
        this.comboBox.addActionListener(new ComboListener(this));

        this.cards = new QCardLayout();
        QCardLayout localCardSwitchLayout = this.cards;
        this.cardPanel = new JPanel(localCardSwitchLayout);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 0;
        // The numeric constants are GridBagConstraints values: gridwidth 0 is REMAINDER, anchor 17
        // is WEST, and fill 2, 0 and 1 are HORIZONTAL, NONE and BOTH.
        constraints.anchor = 17;
        JLabel localJLabel = new JLabel(label);
        add(localJLabel, constraints);

        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0D;
        constraints.fill = 2;
        // The same constraints object is reused for every row, so insets carry over. The button
        // row keeps this top inset, and the left inset of 3 set for the button also applies to the
        // card panel and glue rows.
        constraints.insets.top = ThemeMetrics.getInstance().getLabelSpacing().height;
        JComboBox localComboBox = this.comboBox;
        add(localComboBox, constraints);

        constraints.gridx += 1;
        constraints.weightx = 0.0D;
        constraints.fill = 0;
        constraints.insets.left = 3;
        this.button = new ToolbarButton(buttonIcon);
        JButton localJButton = this.button;
        localJButton.addActionListener(this);
        JButton localJButton2 = this.button;
        String str = tooltip;
        localJButton2.setToolTipText(str);
        JButton localJButton3 = this.button;
        add(localJButton3, constraints);

        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.gridwidth = 0;
        constraints.weightx = 1.0D;
        constraints.fill = 2;
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        JPanel localJPanel1 = this.cardPanel;
        add(localJPanel1, constraints);

        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.fill = 1;
        // The glue's weighty of 1 takes up the spare vertical space, which keeps the other rows at
        // the top.
        Component localComponent = Box.createGlue();
        add(localComponent, constraints);

        ExactVisibilityListener localExactVisibilityListener = new ExactVisibilityListener(this);
        addComponentListener(localExactVisibilityListener);
        if (LoggerFactory.stopFlag != 0)
        {
            int i = currentFlag + 1;
            LoggerFactory.stopFlag = i;
        }
    }

    @Override
    public void applyItem(Property item)
    {
        int currentFlag0 = LoggerFactory.stopFlag;
        this.currentItem = ((ChapterNode) item);

        // An index of -1 rebuilds the combo and cards from the page. Any other index is matched
        // against the entries already in the combo.
        int resultIndex2 = this.currentItem.getIndex();
        // If the grandparent is null, the fill block is skipped, the emptied combo reports 0 items
        // and the method returns.
        Node parentNode = currentItem.getParent().getParent();
        if (resultIndex2 == -1)
        {
            this.comboBox.removeAllItems();
            this.cardPanel.removeAll();
            int itemCount;
            // With the flag set, the membership test of the first node decides whether to go on
            fill:
            {
                if (parentNode != null)
                {
                    Object tmp = parentNode.findAncestor(Page.class);
                    Page capControl = (Page) tmp;

                    EmbeddedMovieElement tmpEmb;
                    LinkedList videoNodeList = new LinkedList();
                    Object localObject1;
                    for (Node inNode : capControl.getChildren())
                    {
                        tmpEmb = inNode instanceof EmbeddedMovieElement ? (EmbeddedMovieElement) inNode : null;
                        itemCount = tmpEmb != null ? 1 : 0;
                        if (currentFlag0 != 0)
                        {
                            break fill;
                        }

                        if (tmpEmb != null)
                        {
                            localObject1 = tmpEmb;
                            videoNodeList.add(localObject1);
                            // Each movie gets its own TimingPanel. Its card name is the node id
                            // string that ComboListener shows and the matching loop below looks
                            // up.
                            TimingPanel timingPanel = new TimingPanel(inNode);
                            JPanel localJPanel1 = this.cardPanel;
                            String str1 = String.valueOf(inNode.getNodeId());
                            localJPanel1.add(timingPanel, str1);
                        }
                        if (currentFlag0 != 0)
                        {
                            break;
                        }
                    }

                    // The new model replaces the old one in a single step, after the loop, instead
                    // of adding items one at a time.
                    Object[] videoList = videoNodeList.toArray();
                    DefaultComboBoxModel videoComboModel = new DefaultComboBoxModel(videoList);
                    this.comboBox.setModel(videoComboModel);
                }

                itemCount = this.comboBox.getItemCount();
            }
            // With no movies, the combo and card panel stay empty; clearItem then finds no
            // selection and leaves the node unchanged.
            if (itemCount <= 0)
            {
                return;
            }
            this.comboBox.setSelectedIndex(0);
            // When the flag is 0, the rebuild path stops after selecting the first movie, and no
            // TimingPanel is loaded from the node.
            if (currentFlag0 == 0)
            {
                return;
            }
        }
        // The matching path searches for a movie whose node id equals the index. For example, with
        // index 42 and entries with ids 17 and 42, the match is at i = 1: card "42" is loaded from
        // the node, then the selection moves to 1, which makes ComboListener show that card. With
        // no match, nothing is loaded and the selection is unchanged. With the flag nonzero, the
        // loop stops after the first entry.
        for (int i = 0; i < this.comboBox.getItemCount(); i++)
        {
            Object comboItem2 = this.comboBox.getItemAt(i);
            EmbeddedMovieElement videoEmbed2 = (EmbeddedMovieElement) comboItem2;

            int fItem = videoEmbed2.getNodeId();
            if (fItem == resultIndex2)
            {
                QCardLayout localCardSwitchLayout2 = this.cards;
                String intStr2 = String.valueOf(resultIndex2);
                Object cardItem2 = localCardSwitchLayout2.getComponentByName(intStr2);
                TimingPanel cardLayout2 = (TimingPanel) cardItem2;

                ChapterNode currItem = this.currentItem;
                cardLayout2.loadFrom(currItem);

                this.comboBox.setSelectedIndex(i);
                if (currentFlag0 == 0)
                {
                    break;
                }
            }
            if (currentFlag0 != 0)
            {
                break;
            }
        }
    }

    @Override
    public void clearItem(Property item)
    {
        ChapterNode currentItem2 = (ChapterNode) item;

        // No selection means an empty combo; the node is then left as it was.
        Object selItem = this.comboBox.getSelectedItem();
        Object localObject1 = selItem;
        EmbeddedMovieElement _curEmbed = (EmbeddedMovieElement) localObject1;

        if (localObject1 == null)
        {
            return;
        }

        // Storing the selected id makes the next applyItem take the matching path instead of
        // rebuilding.
        currentItem2.setIndex(_curEmbed.getNodeId());
        QCardLayout localCardSwitchLayout = this.cards;
        String str2 = String.valueOf(_curEmbed.getNodeId());
        Object cardItember = localCardSwitchLayout.getComponentByName(str2);
        ((TimingPanel) cardItember).saveTo(currentItem2);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        // Only the toolbar button is handled; other sources are ignored.
        if (source != this.button)
        {
            return;
        }

        SelectorPanel panel = this;
        panel.addNewItem();
    }

    private void addNewItem()
    {
        // The current selection is saved so that it can be restored, with the dialog as source,
        // after the import action has run.
        Object modelSel = SelectionManager.getInstance().getSelection();
        ImportImageAction.instance.actionPerformed(null);
        // Re-applying the node rebuilds the lists from the page when its index is still -1, so a
        // movie added by the import appears. The last entry is then selected; with an empty combo
        // the index is -1, which clears the selection.
        applyItem(this.currentItem);

        int itemCount = this.comboBox.getItemCount();
        this.comboBox.setSelectedIndex(itemCount - 1);
        TwoButtonDialog btnDialog = this.model;
        btnDialog.getConfirmButton().setEnabled(true);
        SelectionManager.getInstance().select(this.model, modelSel);
    }

    /**
     * Static accessors that let package classes such as ComboListener reach the private fields.
     */
    static JComboBox getComboBox(SelectorPanel panel)
    {
        return panel.comboBox;
    }

    static JPanel getCardPanel(SelectorPanel panel)
    {
        return panel.cardPanel;
    }

    static QCardLayout getCards(SelectorPanel panel)
    {
        return panel.cards;
    }

    static TwoButtonDialog getModel(SelectorPanel panel)
    {
        return panel.model;
    }

    /**
     * Each resource key is built by decodeString before it is looked up, and the manager instance
     * is fetched again for each lookup.
     */
    static
    {
        QResourceManager qResourceManager = QResourceManager.getInstance();
        label = qResourceManager.getString(decodeString(""));
        qResourceManager = QResourceManager.getInstance();
        tooltip = qResourceManager.getString(decodeString(""));
        qResourceManager = QResourceManager.getInstance();
        buttonIcon = qResourceManager.getImage(decodeString(""));
    }

    /**
     * Works on a copy from toCharArray, so the argument is left untouched. Each char is XORed with
     * a mask chosen by index mod 5 (32, 30, 61, 33, 85), and the result is interned.
     */
    private static String decodeString(String encodedStr)
    {
        char[] encCopy = encodedStr.toCharArray();
        int encLen = encCopy.length;

        for (int i = 0; encLen > i; i++)
        {
            char elemItem = encCopy[i];
            int secretKey;
            switch (i % 5)
            {
                case 0:
                    secretKey = 32;
                    break;
                case 1:
                    secretKey = 30;
                    break;
                case 2:
                    secretKey = 61;
                    break;
                case 3:
                    secretKey = 33;
                    break;
                default:
                    secretKey = 85;
                    break;
            }
            encCopy[i] = (char) (elemItem ^ secretKey);
        }
        String decoded = new String(encCopy);
        return decoded.intern();
    }
}
