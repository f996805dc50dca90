/*
 * Abstract wizard page that shows an account holder's name, the bytes used and available, and up
 * to two quota bars. The constructor calls the subclass's buildContent and places its result in
 * the content area. buildContent is expected to call createInfoPanel, which creates the three
 * labels, and may call createUsageBar or createBandwidthBar. updateAccount then stores the account
 * and writes formatted text and bar values into whatever was created, so the labels must exist
 * before it is called. The nested IconPanel is a separate page built from an icon, a title and a
 * description.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.wizard.PagePanel;

abstract class AccountInfoPanel extends PagePanel {
   protected int index;
   protected JLabel nameLabel;
   protected JLabel usedLabel;
   protected JLabel availableLabel;
   /**
    * Optional: updateAccount skips a bar that is still null, so a subclass shows only the bars it
    * creates through createUsageBar or createBandwidthBar.
    */
   protected QuotaPanel usageBar;
   protected QuotaPanel bandwidthBar;
   protected QUserAccountInfo accountInfo;
   final StorageUsagePanel factory;
   /**
    * Set once by the static block. Index 0 is the content-area constraint, 1 the byte-amount
    * format, 2 the name format, and 3 and 4 the label texts shown before the first update.
    */
   private static String[] strings;

   // Each entry is decoded with the same repeating five-part XOR key.
   static {
      String[] values = new String[5];
      char[] chars = "".toCharArray();
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         byte key;
         switch(i % 5) {
         case 0:
            key = 98;
            break;
         case 1:
            key = 116;
            break;
         case 2:
            key = 19;
            break;
         case 3:
            key = 114;
            break;
         default:
            key = 116;
         }

         chars[i] = (char)(current ^ key);
      }

      values[0] = (new String(chars)).intern();
      chars = "".toCharArray();
      length = chars.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         byte key;
         switch(i % 5) {
         case 0:
            key = 98;
            break;
         case 1:
            key = 116;
            break;
         case 2:
            key = 19;
            break;
         case 3:
            key = 114;
            break;
         default:
            key = 116;
         }

         chars[i] = (char)(current ^ key);
      }

      values[1] = (new String(chars)).intern();
      chars = "".toCharArray();
      length = chars.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         byte key;
         switch(i % 5) {
         case 0:
            key = 98;
            break;
         case 1:
            key = 116;
            break;
         case 2:
            key = 19;
            break;
         case 3:
            key = 114;
            break;
         default:
            key = 116;
         }

         chars[i] = (char)(current ^ key);
      }

      values[2] = (new String(chars)).intern();
      chars = "".toCharArray();
      length = chars.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         byte key;
         switch(i % 5) {
         case 0:
            key = 98;
            break;
         case 1:
            key = 116;
            break;
         case 2:
            key = 19;
            break;
         case 3:
            key = 114;
            break;
         default:
            key = 116;
         }

         chars[i] = (char)(current ^ key);
      }

      values[3] = (new String(chars)).intern();
      chars = "".toCharArray();
      length = chars.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         byte key;
         switch(i % 5) {
         case 0:
            key = 98;
            break;
         case 1:
            key = 116;
            break;
         case 2:
            key = 19;
            break;
         case 3:
            key = 114;
            break;
         default:
            key = 116;
         }

         chars[i] = (char)(current ^ key);
      }

      values[4] = (new String(chars)).intern();
      strings = values;
   }

   /**
    * buildContent is called from this constructor, so a subclass's own field initializers have not
    * run yet when it executes. Only factory and index, assigned just above, are ready.
    */
   protected AccountInfoPanel(StorageUsagePanel factory, String title, String description, int index) {
      super(title, description);
      this.factory = factory;
      this.index = index;
      this.getContentArea().add(this.buildContent(), strings[0]);
   }

   /**
    * The three labels are used without null checks, so buildContent must have called
    * createInfoPanel first. The used label shows the usedBytes argument, but the usage bar draws
    * account.getBytesUsed(). Both bars are scaled against account.getBytesAvailable().
    */
   public void updateAccount(QUserAccountInfo account, long usedBytes, long transferBytes, float fraction) {
      this.accountInfo = account;
      // The name format receives two arguments, the first name followed by the last name.
      this.nameLabel.setText(ResourceManager.getInstance().formatString(strings[2], new Object[]{this.accountInfo.getFirstName(), this.accountInfo.getLastName()}));
      this.usedLabel.setText(ResourceManager.getInstance().formatString(strings[1], StorageUsagePanel.formatMegabytes(usedBytes)));
      this.availableLabel.setText(ResourceManager.getInstance().formatString(strings[1], StorageUsagePanel.formatMegabytes(account.getBytesAvailable())));
      if (this.usageBar != null) {
         this.usageBar.update(this.accountInfo.getBytesUsed(), this.accountInfo.getBytesAvailable());
      }

      if (this.bandwidthBar != null) {
         this.bandwidthBar.update(transferBytes, this.accountInfo.getBytesAvailable());
      }

   }

   protected abstract JComponent buildContent();

   /**
    * Builds a three-row grid. Row 0 is the name label spanning two columns. Rows 1 and 2 each have
    * a caption anchored WEST (17) and a value label anchored EAST (13).
    */
   protected JPanel createInfoPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 2;
      constraints.anchor = 17;
      this.nameLabel = new JLabel(strings[3]);
      panel.add(this.nameLabel, constraints);
      // One GridBagConstraints object is reused for every cell, so each change carries over. The
      // top inset of 3 set for row 1 also applies to row 2, and the left inset of 10 given to a
      // value is reset to 0 before the next caption.
      constraints.gridwidth = 1;
      constraints.gridx = 0;
      ++constraints.gridy;
      constraints.insets.top = 3;
      constraints.anchor = 17;
      panel.add(new JLabel(StorageUsagePanel.getSmallText()), constraints);
      ++constraints.gridx;
      constraints.insets.left = 10;
      constraints.anchor = 13;
      this.usedLabel = new JLabel(strings[4]);
      panel.add(this.usedLabel, constraints);
      constraints.gridx = 0;
      ++constraints.gridy;
      constraints.insets.left = 0;
      constraints.anchor = 17;
      panel.add(new JLabel(StorageUsagePanel.getMediumText()), constraints);
      ++constraints.gridx;
      constraints.insets.left = 10;
      constraints.anchor = 13;
      this.availableLabel = new JLabel(strings[4]);
      panel.add(this.availableLabel, constraints);
      return panel;
   }

   /**
    * Keeps the bar in usageBar so updateAccount can refresh it; the caller decides where to add
    * the returned panel.
    */
   protected JPanel createUsageBar() {
      this.usageBar = new QuotaPanel(this.factory, StorageUsagePanel.getFullText());
      return this.usageBar;
   }

   /**
    * Same pattern as createUsageBar, but for the bar updated with transferBytes.
    */
   protected JPanel createBandwidthBar() {
      this.bandwidthBar = new QuotaPanel(this.factory, StorageUsagePanel.getOverQuotaText());
      return this.bandwidthBar;
   }

   // The account panel shown as an icon, a title and a description.
   public static class IconPanel extends IconInfoPanel {
   	private static final String titleText;
   	private static final String descriptionText;
   	static {
   		// Both texts are looked up once, when the class loads, so every IconPanel shares the same
   		// title and description.
   		titleText = ResourceManager.getInstance().getString(decode(""));
   		descriptionText = ResourceManager.getInstance().getString(decode(""));
   	}
	
   	// Resource keys in this class are stored XOR-encoded.
   	private static String decode(String s) {
   		char[] chars = s.toCharArray();
   		for (int i = 0; i < chars.length; i++) {
   			int key;
   			switch (i % 5) {
   			case 0:
   				key = 87;
   				break;
   			case 1:
   				key = 39;
   				break;
   			case 2:
   				key = 19;
   				break;
   			case 3:
   				key = 78;
   				break;
   			default:
   				key = 22;
   				break;
   			}
   			chars[i] = (char)(chars[i] ^ key);
   		}
   		return new String(chars).intern();
   	}
	
   	/**
   	 * ItemBase.secondaryIcon is the icon passed to the parent panel.
   	 */
   	public IconPanel() {
   		super(ItemBase.secondaryIcon, titleText, descriptionText);
   	}
   }
}
