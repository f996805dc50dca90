/*
 * Edits the two counts of a PagesStrings item in a modal options dialog built around two integer
 * spinners. createContentPanel lays out the labels and spinners, updateModeVisibility copies the
 * item's counts into the spinners, and onModeChanged writes the spinner values back to the item.
 * The readOnly flag comes from onVisibilityChanged and must be set before updateModeVisibility
 * runs. When it is set, the first spinner and its label are hidden, and that spinner's value is
 * neither loaded nor saved. A SpinnerBoundsListener on the second spinner reaches both spinners
 * through the static accessors.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.document2.BaseItem;
import com.lorrodor.shasta.document2.PagesStrings;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

/**
 * Dialog for editing the two spinner values of a {@link PagesStrings} item.
 * 
*/
@SuppressWarnings("serial")
public class PageRangeDialog2 extends AbstractOptionsDialog{
    private static final String pagesLabelText = ResourceManager.getInstance().getString(decode("".toCharArray()));
    private static final String copiesLabelText = ResourceManager.getInstance().getString(decode("".toCharArray()));
    private JSpinner secondSpinner;
    private JSpinner firstSpinner;
    private JLabel firstLabel;
    private boolean readOnly; // when set, the first spinner and its label are hidden
    
	/**
	 * Creates a new dialog.
	 * @param dlg the parent
	 */
	public PageRangeDialog2(Dialog dlg){
		super(dlg, PagesStrings.DISPLAY_NAME, true);
	}
	
	/**
	 * Creates a new dialog.
	 * @param dlg the parent
	 */
	public PageRangeDialog2(Frame dlg){
		super(dlg, PagesStrings.DISPLAY_NAME, true);
	}

    /**
     * Only stores the flag; it takes effect on the next calls to updateModeVisibility and
     * onModeChanged.
     */
    @Override
    public void onVisibilityChanged(boolean doc){
        readOnly = doc;
    }
    
	@Override
	protected JPanel createContentPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;

        // Kept as a field so updateModeVisibility can hide the label together with the first
        // spinner.
        firstLabel = new JLabel(pagesLabelText);
        panel.add(firstLabel, gbc);
        
        gbc.gridy ++;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        JLabel label2 = new JLabel(copiesLabelText);
        panel.add(label2, gbc);
        
        // Widgets
        gbc.gridx = 1;
        // The spinners go back to row 0 of column 1, so each one sits beside its label; the top
        // inset is reset so the first spinner lines up with the first label.
        gbc.gridy = 0;
        gbc.insets.top = 0;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        firstSpinner = ComponentFactory.createSpinner();
        // The first spinner runs from 0 to 10 in steps of 1 and starts at 0.
        SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 10, 1);
        firstSpinner.setModel(model);
        // The internal padding makes the spinner 8 pixels wider and 3 pixels taller than its
        // preferred size.
        gbc.ipady = 3;
        gbc.ipadx = 8;
        panel.add(firstSpinner, gbc);
        
        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        secondSpinner = ComponentFactory.createSpinner();
        // The second spinner starts at 2 and cannot go below 2, so the total count shown is at
        // least 2.
        model = new SpinnerNumberModel(2, 2, 10, 1);
        secondSpinner.setModel(model);
        // The listener is given this dialog and reads both spinners through getFirstSpinner and
        // getSecondSpinner.
        secondSpinner.addChangeListener(new SpinnerBoundsListener(this));
        gbc.ipady = 3;
        gbc.ipadx = 8;
        panel.add(secondSpinner, gbc);

        // Filler
        gbc.gridx = 2;
        gbc.gridy = 0;
        // The glue spans both rows in column 2 with all the extra weight, so labels and spinners
        // stay packed at the left edge.
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridheight = 2;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        Component filler = Box.createGlue();
        panel.add(filler, gbc);
        
		return panel;
	}
	
	@Override
	public void updateModeVisibility(BaseItem item){
		super.updateModeVisibility(item);
        // The item must be a PagesStrings; any other BaseItem throws ClassCastException here.
        PagesStrings book = (PagesStrings) item;
        // In read-only mode the hidden first spinner keeps whatever value it had before.
        if (!readOnly){
            firstSpinner.setValue(new Integer(book.getPrimaryCount()));
        }
        secondSpinner.setValue(new Integer(book.getTotalCount()));
        firstLabel.setVisible(!readOnly);
        firstSpinner.setVisible(!readOnly);
        // Re-sizes the dialog after the first row is shown or hidden.
        pack();
	}

	@Override
	public void onModeChanged(BaseItem item){
		super.onModeChanged(item);
        PagesStrings book = (PagesStrings) item;
        // In read-only mode the item's primary count is left as it was, but the total count is
        // always written.
        if (!readOnly){
            Integer num = (Integer) firstSpinner.getValue();
            book.setPrimaryCount(num.intValue());
        }
        Integer num = (Integer) secondSpinner.getValue();
        book.setTotalCount(num.intValue());
	}

	/** Gives listeners access to the second spinner. */
	static JSpinner getSecondSpinner(PageRangeDialog2 dialog){
		return dialog.secondSpinner;
	}

	/** Gives listeners access to the first spinner. */
	static JSpinner getFirstSpinner(PageRangeDialog2 dialog){
		return dialog.firstSpinner;
	}

	/**
	 * Decodes characters with a repeating five-value XOR key.
	 * @param cs the characters, changed in place
	 * @return the decoded, interned text
	 */
	private static String decode(char[] cs){
		// The key is chosen by the position modulo 5; for example, index 7 gives 7 % 5 = 2, so
		// that char is XORed with 68.
		for (int i = 0; i < cs.length; i++){
			int key;
			switch (i % 5){
				case 0:
					key = 98;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 16;
					break;
				default:
					key = 80;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

}
