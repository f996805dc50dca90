/*
 * A settings panel that lays out a heading and three radio buttons in one column, each button
 * followed by an indented description and hint. One ButtonGroup keeps a single button selected,
 * with the third preselected. load maps the model's orientation to a button through setMode, and
 * save writes getMode back to the model. A static initializer fills the label texts through the
 * resource manager in a fixed order before any panel is built.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.view.ZoomLevel2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The <code>ModeChoicePanel</code> is a settings panel offering three
 * mutually exclusive choices of {@link ZoomLevel2}.
 */
public class ModeChoicePanel extends JPanel implements SettingsPanel {

    /**
     * Creates the panel.
     *
     * @param width The width of the internal text areas.
     */
    public ModeChoicePanel(int width) {
        // Reads stopFlag before building. At the end it is written back one higher only if it is
        // nonzero then: 3 becomes 4, while 0 stays 0.
        int count = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        ButtonGroup group = new ButtonGroup();
 
        // Build the content pane
        setLayout(new GridBagLayout());
        // One constraints object is reused and changed row by row. GridBagLayout copies it on each
        // add, so every row sets only what differs from the row above.
        GridBagConstraints cst = new GridBagConstraints();
        cst.gridx = 0;
        cst.gridy = 0;
        cst.weightx = 1.0;
        cst.weighty = 0.0;
        cst.anchor = GridBagConstraints.NORTHWEST;
        cst.fill = GridBagConstraints.HORIZONTAL;
        // Fill HORIZONTAL with weightx 1.0 stretches the heading across the full panel width.
        add(ComponentFactory.createTextArea(headingText, width), cst);
        cst.gridy++;
        cst.weightx = 0.0;
        cst.fill = GridBagConstraints.NONE;
        // Puts the title gap height above the first radio. The rows below reset the top inset to 0
        // and indent by the radio button width, which sets description and hint under the button
        // text.
        cst.insets = new Insets((metrics.getTitleGapSize()).height, 0, 0, 0);
        firstRadio = new JRadioButton(firstOptionText);
        group.add(firstRadio);
        add(firstRadio, cst);
        cst.gridy++;
        cst.weightx = 1.0;
        cst.insets.top = 0;
        cst.insets.left = metrics.getRadioButtonWidth();
        cst.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(firstDescriptionText, width), cst);
        cst.gridy++;
        add(ComponentFactory.createTextArea(firstHintText, width), cst);
        cst.gridy++;
        cst.weightx = 0.0;
        cst.fill = GridBagConstraints.NONE;
        // Separates this option block from the one above by the cell gap height plus 5 pixels, and
        // clears the indent so the radio starts at the left edge.
        cst.insets.top = (metrics.getCellGapSize()).height + 5;
        cst.insets.left = 0;
        secondRadio = new JRadioButton(secondOptionText);
        group.add(secondRadio);
        add(secondRadio, cst);
        cst.gridy++;
        cst.weightx = 1.0;
        cst.insets.top = 0;
        cst.insets.left = metrics.getRadioButtonWidth();
        cst.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(secondDescriptionText, width), cst);
        cst.gridy++;
        add(ComponentFactory.createTextArea(secondHintText, width), cst);
        cst.gridy++;
        cst.weightx = 0.0;
        cst.fill = GridBagConstraints.NONE;
        cst.insets.top = (metrics.getCellGapSize()).height + 5;
        cst.insets.left = 0;
        thirdRadio = new JRadioButton(thirdOptionText);
        group.add(thirdRadio);
        add(thirdRadio, cst);
        // The third option stays selected until load or setMode picks another; selecting a button
        // in the group deselects the rest.
        thirdRadio.setSelected(true);
        cst.gridy++;
        cst.weightx = 1.0;
        cst.insets.top = 0;
        cst.insets.left = metrics.getRadioButtonWidth();
        cst.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(thirdDescriptionText, width), cst);
        cst.gridy++;
        add(ComponentFactory.createTextArea(thirdHintText, width), cst);
        cst.gridy++;
        cst.weightx = 1.0;
        cst.weighty = 1.0;
        cst.fill = GridBagConstraints.BOTH;
        // The glue in the last row has weighty 1.0, so it takes all spare height and the rows stay
        // packed at the top.
        add(Box.createGlue(), cst);
        // The stopFlag update is skipped when the flag is zero, so a zero flag is never changed by
        // building a panel.
        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
            count++;
            com.lorrodor.shasta.util.LoggerFactory.stopFlag = count;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void reset(PageDocument model) {
        // do nothing
    }

    /**
     * Returns the choice matching the selected radio button.
     *
     * @return The selected choice.
     */
    public ZoomLevel2 getMode() {
        // Checked in order first, then second; any other state, including no selection, yields
        // TINY.
        if (firstRadio.isSelected()) {
            return ZoomLevel2.NEAR_FULL;
        }
        if (secondRadio.isSelected()) {
            return ZoomLevel2.HALF;
        }

        return ZoomLevel2.TINY;
    }

    /**
     * Selects the radio button matching the given choice.
     *
     * @param arrangement The choice to show.
     */
    public void setMode(ZoomLevel2 arrangement) {
        // With count zero, the matching button is selected and the method returns; a value other
        // than TINY or HALF selects the first button. With a nonzero count, the checks fall
        // through and firstRadio is selected last for every value, e.g. HALF selects second and
        // then first.
        int count = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        if (arrangement == ZoomLevel2.TINY) {
            thirdRadio.setSelected(true);
            if (count == 0) {
                return;
            }
        }
        if (arrangement == ZoomLevel2.HALF) {
            secondRadio.setSelected(true);
            if (count == 0) {
                return;
            }
        }
        firstRadio.setSelected(true);
    }

    /** {@inheritDoc} */
    @Override
    public void load(PageDocument model) {
        // Shows whatever orientation the model holds; nothing is validated, since isValid always
        // returns true.
        ZoomLevel2 arrangement = model.getOrientation();

        setMode(arrangement);
    }

    /** {@inheritDoc} */
    @Override
    public void save(PageDocument model) {
        // Replaces the model's orientation with the value mapped from the current selection.
        model.setOrientation(getMode());
    }

    /** {@inheritDoc} */
    @Override
    public boolean isValid(PageDocument model) {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onUnload(PageDocument model) {
        // do nothing
    }
    private JRadioButton firstRadio;
    private JRadioButton secondRadio;
    private JRadioButton thirdRadio;
    /**
     * Assigned once by the static block below, so every text is in place before any constructor
     * reads it.
     */
    private static String headingText;
    private static String firstOptionText;
    private static String firstDescriptionText;
    private static String firstHintText;
    private static String secondOptionText;
    private static String secondDescriptionText;
    private static String secondHintText;
    private static String thirdOptionText;
    private static String thirdDescriptionText;
    private static String thirdHintText;
    /**
     * Supplies the gap sizes and the radio button width used for insets; it is set at the end of
     * the static block.
     */
    private static final UiMetrics metrics;

    static {
        // Resolves ten resource keys in turn. Each pass turns the current encoded string into a
        // key, looks up the text, and picks the next string and step.
        QResourceManager resMan = QResourceManager.getInstance();
        String encoded = "";
        int step = -1;

        for (;;) {
            char[] chars = encoded.toCharArray();
            final int count = chars.length;
            char[] target = chars;
            int index = 0;
            int limit = count;
            // Loops once per character and stops when index reaches the array length.
            do {
                if (limit <= index) {
                    break;
                }
                int position = index;
                char original = target[position];
                char c = (char) 19;
                // Every character is XORed with a value chosen by its position modulo 5, so the
                // pattern repeats every five characters.
                int slot = index % 5;
                switch (slot) {
                    case 0:
                        break;
                    case 1:
                        c = (char) 41;
                        break;
                    case 2:
                        c = (char) 47;
                        break;
                    case 3:
                        c = (char) 83;
                        break;
                    default:
                        c = (char) 97;
                        break;
                }
                c = (char) (original ^ c);
                target[position] = c;
                limit = count;
                index++;
            } while (true);
            // The rewritten array becomes the key passed to getString.
            String str = new String(target).intern();

            // Step starts at -1, so the default branch fills headingText first and moves to step
            // 0. Steps 0 to 8 then fill the option, description and hint texts in that order.
            switch (step) {
                case 0:
                    firstOptionText = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    firstDescriptionText = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    firstHintText = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    secondOptionText = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 4;
                    continue;
                case 4:
                    secondDescriptionText = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 5;
                    continue;
                case 5:
                    secondHintText = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 6;
                    continue;
                case 6:
                    thirdOptionText = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 7;
                    continue;
                case 7:
                    thirdDescriptionText = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 8;
                    continue;
                case 8:
                    thirdHintText = resMan.getString(str);

                    // After the last text, this break leaves the switch and the break below ends
                    // the loop.
                    break;
                default:
                    headingText = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
        // Assigned after all texts; the constructor needs it for every inset it sets.
        metrics = UiMetrics.getInstance();
    }
}
