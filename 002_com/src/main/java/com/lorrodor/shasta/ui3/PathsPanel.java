/*
 * Detail panel that, below the info row from its superclass, shows two read-only text fields, each
 * in a titled row with a button, filled with the viewlet and stats URLs of the metadata passed to
 * showDetails. initLayout builds these rows and creates both fields, so it must run before
 * showDetails, which would otherwise dereference null fields. Each button hands this panel to its
 * own action object.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.ViewletMetadata;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.widgets.TitledPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

class PathsPanel extends DateInfoPanel
{
   
    private static final String firstTitle =
        QResourceManager.getInstance().getString("");
    private static final String secondTitle =
        QResourceManager.getInstance().getString("");
    private static final String buttonText =
        QResourceManager.getInstance().getString("");

    private JTextField firstField = null;
    private JTextField secondField = null;

    private PathsPanel()
    {
    }

    @Override
    protected void initLayout()
    {
        JPanel basePane = this;
        
        basePane.setLayout(new GridBagLayout());
        
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        basePane.add(createInfoRow(), gbc);
        
        gbc.gridy++;
        // The gaps above the two titled rows come from TypeDialog styles. The insets object is
        // reused, so the second gap also carries down to the glue row.
        gbc.insets.top = TypeDialog.getHintStyle().getSectionGap().height;
        
        basePane.add(createFirstRow(), gbc);
        
        gbc.gridy++;
        gbc.insets.top = TypeDialog.getBorderStyle().getSectionGap().height;
        
        basePane.add(createSecondRow(), gbc);
        
        gbc.gridy++;
        gbc.weightx = 1.0;
        // The glue takes all spare height, which keeps the rows packed at the top.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        
        basePane.add(Box.createGlue(), gbc);
    }
    
    private Component createFirstRow()
    {
        JPanel basePane = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        
        {
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            
            firstField = new JTextField(50);
            // Read-only: the user can select and copy the URL, but only showDetails sets it.
            firstField.setEditable(false);
            
            basePane.add(firstField);
        }
        
        {
            gbc.gridx++;
            gbc.weightx = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            
            // Ten pixels separate the button from the field, and the button keeps its preferred
            // size in column 1.
            gbc.insets.left = 10;
            
            JButton applyButton = new JButton(buttonText);
            
            applyButton.addActionListener(new ApplyTextAction(this));
            
            basePane.add(applyButton, gbc);
        }
        
        return new TitledPanel(firstTitle, basePane, true);
    }

    private Component createSecondRow()
    {
        JPanel basePane = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        
        {
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            
            secondField = new JTextField(50);
            secondField.setEditable(false);
            
            basePane.add(secondField);
        }
        
        {
            gbc.gridx++;
            gbc.weightx = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            
            gbc.insets.left = 10;
            
            JButton applyButton = new JButton(buttonText);
            
            // Unlike the first row, this button is wired to ApplyFieldTextAction.
            applyButton.addActionListener(new ApplyFieldTextAction(this));
            
            basePane.add(applyButton, gbc);
        }
        
        return new TitledPanel(secondTitle, basePane, true);
    }

    @Override
    public void showDetails(final ViewletMetadata meta)
    {
        // The superclass fills its own rows first; then both fields are overwritten, so no text
        // stays from the previous metadata.
        super.showDetails(meta);
        
        // meta must be non-null and must carry details, or a NullPointerException is thrown before
        // the fields change.
        ViewletInfo descr = meta.getDetails();
        
        firstField.setText(descr.getViewletUrl());
        
        secondField.setText(descr.getStatsUrl());
    }
    
}
