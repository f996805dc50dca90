package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * <code>ProgressBar</code> is a visual display of the progress of some task.
 */
public class ProgressBar extends JComponent {

	private static final Color defaultFillColor = Color.GRAY;

	private static final Color defaultBackground = Color.WHITE;

	private static final int defaultWidth = 40;

	private static final String formatKey = "".intern();

	private Color fillColor;

	private float progress = 0;

	private Dimension fixedSize;

	private Dimension minimumSize;

	private Insets padding = new Insets(2, 2, 2, 2);

	/**
	 * Constructs a progress bar with default color.
	 */
	public ProgressBar() {
		this(defaultFillColor);
	}

	/**
	 * Constructs a progress bar with <code>fillColor</code>.
	 * 
	 * @param fillColor
	 *            the fill color
	 */
	public ProgressBar(Color fillColor) {
		this.fillColor = fillColor;
		setBackground(defaultBackground);
	}

	/**
	 * Gets the color of the portion of the progress bar that represents the
	 * portion completed.
	 * 
	 * @return the fill color
	 */
	public Color getFillColor() {
		return fillColor;
	}

	/**
	 * Sets the color that is used for the filled portion of the progress bar.
	 * 
	 * @param fillColor
	 *            the new fill color
	 */
	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	/**
	 * Returns the current progress.
	 * 
	 * @return the current progress
	 */
	public float getProgress() {
		return progress;
	}

	/**
	 * Sets the progress to a value of 0.0 to 1.0 where a value of 1.0 is 100%.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
	}

	/**
	 * Returns the padding around the text.
	 * 
	 * @return The padding around the text
	 */
	public Insets getPadding() {
		return padding;
	}

	/**
	 * Sets the padding around the text. The default padding is 2,2,2,2.
	 * 
	 * @param padding
	 *            the padding around the text
	 */
	public void setPadding(Insets padding) {
		this.padding = padding;
	}

	/**
	 * Paints the background, the filled portion and the formatted progress
	 * text.
	 * 
	 * @param g
	 *            the graphics context for this component
	 */
	protected void paintComponent(Graphics g) {
		Dimension size = getSize();
		Insets insets = getInsets();
		Rectangle progressBounds = new Rectangle(insets.left, insets.top,
				size.width - insets.right, size.height - insets.bottom);
		g.setColor(getBackground());
		g.fillRect(progressBounds.x, progressBounds.y, progressBounds.width,
				progressBounds.height);
		int completeWidth = (int) (progressBounds.width * progress);
		g.setColor(getFillColor());
		g.fillRect(progressBounds.x, progressBounds.y, completeWidth,
				progressBounds.height);
		QResourceManager rm = QResourceManager.getInstance();
		String textToDisplay = rm.getFormattedString(formatKey,
				new Float(getProgress()));
		g.setColor(getForeground());
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		g.drawString(textToDisplay, progressBounds.x
				+ (progressBounds.width - fm.stringWidth(textToDisplay)) / 2,
				progressBounds.y
						+ (progressBounds.height - fm.getHeight()) / 2
						+ fm.getAscent());
	}

	/**
	 * Returns the minimum size for this progress bar.
	 * 
	 * @return the minimum size
	 */
	public Dimension getMinimumSize() {
		if (minimumSize != null) {
			return minimumSize;
		}
		return getPreferredSize();
	}

	/**
	 * Returns the preferred size of the progress bar. If a fixed size is set,
	 * it returns that size. Otherwise it returns the default width and the
	 * font height plus the vertical padding.
	 * 
	 * @return The preferred size of the progress bar
	 */
	public Dimension getPreferredSize() {
		if (fixedSize != null) {
			return fixedSize;
		}
		FontMetrics fm = getFontMetrics(getFont());
		int height = fm.getHeight() + padding.top + padding.bottom;
		return new Dimension(defaultWidth, height);
	}
}
