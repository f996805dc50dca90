/*
 * Shows the result of an account usage check as one of five cards in a QCardLayout: a progress
 * card while the check runs, then a card chosen by how much of the viewlet allowance will be used.
 * beginRequest shows the progress card with an indeterminate bar and starts an UploadSizeChecker
 * that is given this panel. The protected methods showUsage and showError then settle the bar and
 * show the result. Each card panel is built with this panel and the step, and the texts, colors
 * and megabyte format are shared through the static getters. The wizard's Next button, reached
 * through pagesDialog, is enabled or disabled to match the card that is chosen.
 */
package com.lorrodor.shasta.ui7;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class UsageProgressPanel
	extends JPanel
{
	/**
	 * Card names serve both as the constraint in add and as the argument to show, so each name has
	 * to stay the same in both places.
	 */
	private static final String progressCard;

	/**
	 * Initialized inline, so it is set before the static block below runs; static field
	 * initializers and static blocks run in textual order.
	 */
	private static final String nearLimitCard = decode(UsageProgressPanel.toChars(
		""));

	private static final String limitCard = decode(UsageProgressPanel.toChars(
		""));

	private static final String overLimitCard;

	private static final String classicCard;

	private static final String cardATitle;

	private static final String cardBTitle;

	private static final String cardCTitle;

	private static final String faultText = decode(UsageProgressPanel.toChars(
		""));

	/**
	 * Resource texts looked up through QResourceManager at class load; other classes read them
	 * through the static getters.
	 */
	private static final String lowLabel;

	private static final String midLabel;

	private static final String usageLabelLowerL;

	private static final String usageLabelM;

	private static final String usageLabelN;

	private static final String usageLabelO;

	private static final String usageLabelP;

	private static final String usageLabelQ;

	private static final String usageLabelR;

	private static final String usageLabelS;

	private static final String textT;

	private static final String usageLabelU;

	private static final String usageLabelV;

	private static final String usageLabelW;

	private static final String usageLabelX;

	private static final String textY;

	private static final String usageLabelZ;

	private static final String usageLabelA;

	private static final String usageLabelB;

	private static final String usageLabelC;

	private static final String usageLabelD;

	private static final String usageLabelE;

	private static final String usageLabelF;

	private static final String usageLabelG;

	private static final String usageLabelH;

	private static final String usageLabelI;

	private static final String usageLabelJ;

	private static final String usageLabelK;

	private static final String usageLabelL;

	private static final String textM;

	private static final String textN = decode(UsageProgressPanel.toChars(
		""));

	private static final String textO;

	private static final String usageLabelUpperP;

	private static final String usageLabelUpperQ;

	private static final String usageLabelUpperR;

	private static final String usageLabelUpperS;

	private static final String usageLabelUpperT;

	/**
	 * Status colors that are fixed in the static block and exposed through getOkColor,
	 * getWarnColor and getErrorColor.
	 */
	private static final Color okColor;

	private static final Color warnColor;

	private static final Color errorColor;

	/**
	 * Primary and secondary text are both black; inverse text is white.
	 */
	private static final Color primaryTextColor;

	private static final Color secondaryTextColor;

	private static final Color inverseTextColor;

	/**
	 * Not final because the second static block, placed after the methods, assigns it; class
	 * initialization finishes that block before any static method can be called from outside, so
	 * formatMb never sees null.
	 */
	private static NumberFormat megabyteFormat;

	/**
	 * The wizard whose Next button showUsage enables or disables and whose default button it
	 * refreshes afterwards.
	 */
	private PagesDialog pagesDialog;

	/**
	 * This panel's layout; show(this, name) brings the card registered under that name to the
	 * front.
	 */
	private QCardLayout cardSwitcher;

	private ProgressDialog progressDialog;

	private NearLimitPanel nearLimitPanel;

	private ProgressPanel3 progressPanel3;

	private OverLimitPanel overLimitPanel;

	private ClassicPanel classicPanel;

	/**
	 * Passed to each card panel at construction. setStep changes only this field, not the int the
	 * panels have already received.
	 */
	private int step;

	/**
	 * The ListItem from the latest beginRequest call, which is also handed to the
	 * UploadSizeChecker.
	 */
	protected ListItem heartbeatTimer;

	/**
	 * Same scheme as the other classes but with this class's own five keys, chosen by index modulo
	 * 5; the array is changed in place and the result is interned.
	 */
	private static final String decode(final char[] chars)
	{
		final int length = chars.length;
		for (int i = 0; i < length; ++i)
			chars[i] ^= i % 5 == 1 ? 50 : i % 5 == 2 ? 6 : i % 5 == 3 ? 56
				: i % 5 == 4 ? 26 : 5;
		return new String(chars).intern();
	}

	/**
	 * Only single-character inputs get the extra 0x1a XOR before decode.
	 */
	private static final char[] toChars(final String s)
	{
		final char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x1a;
		return chars;
	}

	/**
	 * Runs after the inline initializers above it; the resource lookups happen here at class load,
	 * so QResourceManager has to be usable by then.
	 */
	static
	{
		textY = decode(UsageProgressPanel.toChars(
			""));

		classicCard = decode(UsageProgressPanel.toChars(
			""));

		overLimitCard = decode(UsageProgressPanel.toChars(
			""));

		textO = decode(UsageProgressPanel.toChars(
			""));

		progressCard = decode(UsageProgressPanel.toChars(
			""));

		textM = decode(UsageProgressPanel.toChars(
			""));

		textT = decode(UsageProgressPanel.toChars(
			""));

		cardATitle = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		cardBTitle = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		cardCTitle = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		lowLabel = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		midLabel = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelLowerL = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelM = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelN = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelO = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelP = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelQ = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelR = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelS = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelU = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelV = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelW = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelX = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelZ = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelA = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelB = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelC = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelD = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelE = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelF = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelG = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelH = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelI = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelJ = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelK = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelL = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelUpperP = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelUpperQ = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelUpperR = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelUpperS = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		usageLabelUpperT = QResourceManager.getInstance().getString(decode(
			UsageProgressPanel.toChars(
				"")));

		okColor = new Color(8, 201, 3);

		warnColor = new Color(255, 202, 32);

		errorColor = new Color(255, 31, 36);

		primaryTextColor = Color.BLACK;

		secondaryTextColor = Color.BLACK;

		inverseTextColor = Color.WHITE;
	}

	/**
	 * Creates and adds the five card panels, each under its card name and each built with this
	 * panel and the step. The progress card is shown last, so it is the one visible before any
	 * request starts.
	 */
	public UsageProgressPanel(final PagesDialog pagesDialog, final int step)
	{
		this.pagesDialog = pagesDialog;
		this.step = step;
		this.cardSwitcher = new QCardLayout();
		this.setLayout(this.cardSwitcher);
		this.progressDialog = new ProgressDialog(this, this.step);
		this.add(this.progressDialog, UsageProgressPanel.progressCard);
		this.nearLimitPanel = new NearLimitPanel(this, this.step);
		this.add(this.nearLimitPanel, UsageProgressPanel.nearLimitCard);
		this.progressPanel3 = new ProgressPanel3(this, this.step);
		this.add(this.progressPanel3, UsageProgressPanel.limitCard);
		this.overLimitPanel = new OverLimitPanel(this, this.step);
		this.add(this.overLimitPanel, UsageProgressPanel.overLimitCard);
		this.classicPanel = new ClassicPanel(this, this.step);
		this.add(this.classicPanel, UsageProgressPanel.classicCard);
		this.cardSwitcher.show(this, UsageProgressPanel.progressCard);
	}

	/**
	 * Returns to the progress card on every call, so a repeated request hides any earlier result.
	 * The bar gets a maximum of 100 and runs indeterminate until showUsage or showError settles
	 * it. The checker is started only after the UI is set up.
	 */
	public void beginRequest(final ListItem heartbeatTimer)
	{
		this.heartbeatTimer = heartbeatTimer;
		this.cardSwitcher.show(this, UsageProgressPanel.progressCard);
		final JProgressBar progressBar = this.progressDialog.getProgressBar();
		progressBar.setMaximum(100);
		progressBar.setIndeterminate(true);
		new UploadSizeChecker(this, heartbeatTimer).start();
	}

	/**
	 * Stops the indeterminate animation and empties the bar before showing the exception's
	 * localized message in an error dialog over this panel; the Next button and the visible card
	 * are left as they were.
	 */
	protected void showError(final Exception ex)
	{
		final JProgressBar progressBar = this.progressDialog.getProgressBar();
		progressBar.setIndeterminate(false);
		progressBar.setValue(0);
		Dialogs.showError(ex.getLocalizedMessage(), this);
	}

	/**
	 * Fills the bar, counts the viewlets used including the pending one, turns that count into a
	 * ratio of the allowance and picks a card from the ratio. With stopFlag zero each branch ends
	 * at its own break.
	 */
	protected void showUsage(final QUserAccountInfo qUserAccountInfo, final long bytes, final boolean alreadyCounted, final long extraBytes)
	{
		final int flag = LoggerFactory.stopFlag;
		final JProgressBar progressBar = this.progressDialog.getProgressBar();
		progressBar.setIndeterminate(false);
		progressBar.setValue(100);
		// If alreadyCounted is false, one is added for the pending viewlet; if it is true, the
		// account's count is used as it stands while stopFlag is zero. Example: 7 used and not yet
		// counted gives 8.
		final int viewletsUsed = alreadyCounted ? qUserAccountInfo.getViewletsUsed() + (flag != 0 ? 1 : 0)
			: (qUserAccountInfo.getViewletsUsed() + 1);
		float usageRatio;
		// An allowance of zero or less counts as fully used (ratio 1.0), which avoids a division
		// by zero. Example: 8 of 10 gives 0.8.
		if (qUserAccountInfo.getViewletsAvailable() > 0)
			usageRatio = viewletsUsed / (float) qUserAccountInfo.getViewletsAvailable();
		else
			usageRatio = 1.0f;
		// picks the card for the usage level; every path ends with updateDefaultButton()
		chooseCard:
		{
			// An account that is classic while ActivationManager reports no activation gets the
			// classic card with Next disabled, whatever its usage.
			if (qUserAccountInfo.isClassic() && !ActivationManager.getInstance().isActivated())
			{
				this.pagesDialog.getNextButton().setEnabled(false);
				this.cardSwitcher.show(this, UsageProgressPanel.classicCard);
				if (flag == 0)
					break chooseCard;
			}
			// A ratio below 0.8, for example 7 of 10 = 0.7, shows the near-limit card and keeps
			// Next enabled.
			if (usageRatio < 0.8f)
			{
				this.pagesDialog.getNextButton().setEnabled(true);
				this.nearLimitPanel.updateAccountInfo(qUserAccountInfo, bytes, viewletsUsed, usageRatio);
				this.cardSwitcher.show(this, UsageProgressPanel.nearLimitCard);
				if (flag == 0)
					break chooseCard;
			}
			// A ratio from 0.8 up to and including 1.0 shows the limit card with Next enabled; 10
			// of 10 gives exactly 1.0 and still lands here, and so does the case of no allowance.
			if (usageRatio <= 1.0f)
			{
				this.pagesDialog.getNextButton().setEnabled(true);
				this.progressPanel3.updateAccountInfo(qUserAccountInfo, bytes, viewletsUsed, usageRatio);
				this.cardSwitcher.show(this, UsageProgressPanel.limitCard);
				if (flag != 0)
				{
					this.pagesDialog.getNextButton().setEnabled(false);
					this.overLimitPanel.updateAccountInfo(qUserAccountInfo, bytes, viewletsUsed, usageRatio);
					this.cardSwitcher.show(this, UsageProgressPanel.overLimitCard);
				}
			}
			else
			{
				// A ratio above 1.0, for example 11 of 10 = 1.1, shows the over-limit card and
				// disables Next.
				this.pagesDialog.getNextButton().setEnabled(false);
				this.overLimitPanel.updateAccountInfo(qUserAccountInfo, bytes, viewletsUsed, usageRatio);
				this.cardSwitcher.show(this, UsageProgressPanel.overLimitCard);
			}
		}
		// Runs once, after whichever card was chosen, when the enabled state of Next is already
		// final.
		this.pagesDialog.updateDefaultButton();
	}

	/**
	 * Divides by 1048576 (2^20), so bytes become binary megabytes with exactly one decimal; for
	 * example, 1572864 bytes gives 1.5 with the default locale's separator.
	 */
	protected static String formatMb(final long bytes)
	{
		return UsageProgressPanel.megabyteFormat.format(bytes / 1048576.0);
	}

	/**
	 * NumberFormat.getNumberInstance uses the default locale; the minimum and maximum are both set
	 * to one fraction digit, so 2 MiB reads as 2.0.
	 */
	static
	{
		UsageProgressPanel.megabyteFormat = null;
		UsageProgressPanel.megabyteFormat = NumberFormat.getNumberInstance();
		UsageProgressPanel.megabyteFormat.setMinimumFractionDigits(1);
		UsageProgressPanel.megabyteFormat.setMaximumFractionDigits(1);
		if (UsageProgressPanel.megabyteFormat instanceof DecimalFormat)
			((DecimalFormat) UsageProgressPanel.megabyteFormat).setDecimalSeparatorAlwaysShown(true);
	}

	/**
	 * The getters from here down return values fixed at class load, so callers share the same
	 * String and Color instances.
	 */
	public static String getCardA()
	{
		return UsageProgressPanel.cardATitle;
	}

	public static String getCardB()
	{
		return UsageProgressPanel.cardBTitle;
	}

	/**
	 * Stores the new step and returns it; package classes go through here because the field is
	 * private, and the card panels keep their own copy of the step.
	 */
	static int setStep(final UsageProgressPanel usageProgressPanel, final int step)
	{
		return usageProgressPanel.step = step;
	}

	public static String getCardC()
	{
		return UsageProgressPanel.cardCTitle;
	}

	public static String getUsageLabelUpperP()
	{
		return UsageProgressPanel.usageLabelUpperP;
	}

	public static String getUsageLabelUpperQ()
	{
		return UsageProgressPanel.usageLabelUpperQ;
	}

	public static String getUsageLabelUpperR()
	{
		return UsageProgressPanel.usageLabelUpperR;
	}

	public static String getUsageLabelUpperS()
	{
		return UsageProgressPanel.usageLabelUpperS;
	}

	public static String getUsageLabelUpperT()
	{
		return UsageProgressPanel.usageLabelUpperT;
	}

	public static String getLowLabel()
	{
		return UsageProgressPanel.lowLabel;
	}

	public static String getMidLabel()
	{
		return UsageProgressPanel.midLabel;
	}

	public static String getUsageLabelN()
	{
		return UsageProgressPanel.usageLabelN;
	}

	public static String getUsageLabelO()
	{
		return UsageProgressPanel.usageLabelO;
	}

	public static String getUsageLabelP()
	{
		return UsageProgressPanel.usageLabelP;
	}

	public static String getUsageLabelQ()
	{
		return UsageProgressPanel.usageLabelQ;
	}

	public static String getUsageLabelR()
	{
		return UsageProgressPanel.usageLabelR;
	}

	public static String getUsageLabelS()
	{
		return UsageProgressPanel.usageLabelS;
	}

	public static String getUsageLabelU()
	{
		return UsageProgressPanel.usageLabelU;
	}

	public static String getUsageLabelV()
	{
		return UsageProgressPanel.usageLabelV;
	}

	public static String getUsageLabelW()
	{
		return UsageProgressPanel.usageLabelW;
	}

	public static String getUsageLabelX()
	{
		return UsageProgressPanel.usageLabelX;
	}

	public static String getUsageLabelZ()
	{
		return UsageProgressPanel.usageLabelZ;
	}

	public static String getUsageLabelA()
	{
		return UsageProgressPanel.usageLabelA;
	}

	public static String getUsageLabelB()
	{
		return UsageProgressPanel.usageLabelB;
	}

	public static String getUsageLabelC()
	{
		return UsageProgressPanel.usageLabelC;
	}

	public static String getUsageLabelI()
	{
		return UsageProgressPanel.usageLabelI;
	}

	public static String getUsageLabelD()
	{
		return UsageProgressPanel.usageLabelD;
	}

	public static String getUsageLabelE()
	{
		return UsageProgressPanel.usageLabelE;
	}

	public static String getUsageLabelF()
	{
		return UsageProgressPanel.usageLabelF;
	}

	public static Color getPrimaryTextColor()
	{
		return UsageProgressPanel.primaryTextColor;
	}

	public static Color getInverseTextColor()
	{
		return UsageProgressPanel.inverseTextColor;
	}

	public static Color getSecondaryTextColor()
	{
		return UsageProgressPanel.secondaryTextColor;
	}

	public static Color getOkColor()
	{
		return UsageProgressPanel.okColor;
	}

	public static Color getWarnColor()
	{
		return UsageProgressPanel.warnColor;
	}

	public static Color getErrorColor()
	{
		return UsageProgressPanel.errorColor;
	}

	public static String getUsageLabelJ()
	{
		return UsageProgressPanel.usageLabelJ;
	}

	public static String getUsageLabelK()
	{
		return UsageProgressPanel.usageLabelK;
	}

	public static String getUsageLabelL()
	{
		return UsageProgressPanel.usageLabelL;
	}
}
