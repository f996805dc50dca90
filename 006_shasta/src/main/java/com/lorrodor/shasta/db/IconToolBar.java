/*
 * Horizontal strip of icon labels placed over a PreviewPanel's preview area, showing one icon for
 * each option the panel has switched on. A static block loads sixteen icons and eight tooltip
 * strings once for the class and pairs them into eight label pairs. rebuild then picks one label
 * from each enabled option's pair according to host.isToggled(). Because the labels are static,
 * every IconToolBar instance shares the same JLabel objects. getToolTipText maps the mouse point
 * into the strip's own coordinates so that the tooltip of the label under the cursor is shown.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;

public class IconToolBar extends Box
{
	/**
	 * Icons come in pairs: the odd-numbered icon of each pair is shown when host.isToggled() is
	 * true, and the even-numbered one otherwise.
	 */
	private static final Icon icon1, icon2;
	/**
	 * key1 through key8 hold tooltip text from rm.getString, and each is shared by both labels of
	 * one icon pair.
	 */
	private static final String key1;
	private static final Icon icon3, icon4;
	private static final String key2;
	private static final Icon icon5, icon6;
	private static final String key3;
	private static final Icon icon7, icon8;
	private static final String key4;
	private static final Icon icon9, icon10;
	private static final String key5;
	private static final Icon icon11, icon12;
	private static final String key6;
	private static final Icon icon13, icon14;
	private static final String key7;
	private static final Icon icon15, icon16;
	private static final String key8;
	/**
	 * label1 to label8 carry the odd icons and label9 to label16 the even ones, so labelN and
	 * label(N+8) always form one pair.
	 */
	private static final JLabel label1, label2, label3, label4, label5, label6, label7, label8;
	private static final JLabel label9, label10, label11, label12, label13, label14, label15, label16;
	static
	{
		// Each lookup key is built from a literal by XOR-ing every character with a value chosen
		// by its index modulo 5, then interned and passed to the shared QResourceManager; across
		// the twenty-four lookups the pattern is two images followed by one string, repeated.
		QResourceManager rm = QResourceManager.getInstance();
		char[] 	chars1 =
			"".toCharArray();
		int i;
		for (i = 0; chars1.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars1[i] ^= l;
		}
		String s1 = new String(chars1).intern();
		icon1 = rm.getImage(s1);
		rm = QResourceManager.getInstance();
		char[] 	chars2 =
			"".toCharArray();
		for (i = 0; chars2.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars2[i] ^= l;
		}
		String s2 = new String(chars2).intern();
		icon2 = rm.getImage(s2);
		rm = QResourceManager.getInstance();
		char[] 	chars3 =
			"".toCharArray();
		for (i = 0; chars3.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars3[i] ^= l;
		}
		String s3 = new String(chars3).intern();
		key1 = rm.getString(s3);
		rm = QResourceManager.getInstance();
		char[] 	chars4 =
			"".toCharArray();
		for (i = 0; chars4.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars4[i] ^= l;
		}
		String s4 = new String(chars4).intern();
		icon3 = rm.getImage(s4);
		rm = QResourceManager.getInstance();
		char[] 	chars5 =
			"".toCharArray();
		for (i = 0; chars5.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars5[i] ^= l;
		}
		String s5 = new String(chars5).intern();
		icon4 = rm.getImage(s5);
		rm = QResourceManager.getInstance();
		char[] 	chars6 =
			"".toCharArray();
		for (i = 0; chars6.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars6[i] ^= l;
		}
		String s6 = new String(chars6).intern();
		key2 = rm.getString(s6);
		rm = QResourceManager.getInstance();
		char[] 	chars7 =
			"".toCharArray();
		for (i = 0; chars7.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars7[i] ^= l;
		}
		String s7 = new String(chars7).intern();
		icon5 = rm.getImage(s7);
		rm = QResourceManager.getInstance();
		char[] 	chars8 =
			"".toCharArray();
		for (i = 0; chars8.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars8[i] ^= l;
		}
		String s8 = new String(chars8).intern();
		icon6 = rm.getImage(s8);
		rm = QResourceManager.getInstance();
		char[] 	chars9 =
			"".toCharArray();
		for (i = 0; chars9.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars9[i] ^= l;
		}
		String s9 = new String(chars9).intern();
		key3 = rm.getString(s9);
		rm = QResourceManager.getInstance();
		char[] 	chars10 =
			"".toCharArray();
		for (i = 0; chars10.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars10[i] ^= l;
		}
		String s10 = new String(chars10).intern();
		icon7 = rm.getImage(s10);
		rm = QResourceManager.getInstance();
		char[] 	chars11 =
			"".toCharArray();
		for (i = 0; chars11.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars11[i] ^= l;
		}
		String s11 = new String(chars11).intern();
		icon8 = rm.getImage(s11);
		rm = QResourceManager.getInstance();
		char[] 	chars12 =
			"".toCharArray();
		for (i = 0; chars12.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars12[i] ^= l;
		}
		String s12 = new String(chars12).intern();
		key4 = rm.getString(s12);
		rm = QResourceManager.getInstance();
		char[] 	chars13 =
			"".toCharArray();
		for (i = 0; chars13.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars13[i] ^= l;
		}
		String s13 = new String(chars13).intern();
		icon9 = rm.getImage(s13);
		rm = QResourceManager.getInstance();
		char[] 	chars14 =
			"".toCharArray();
		for (i = 0; chars14.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars14[i] ^= l;
		}
		String s14 = new String(chars14).intern();
		icon10 = rm.getImage(s14);
		rm = QResourceManager.getInstance();
		char[] 	chars15 =
			"".toCharArray();
		for (i = 0; chars15.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars15[i] ^= l;
		}
		String s15 = new String(chars15).intern();
		key5 = rm.getString(s15);
		rm = QResourceManager.getInstance();
		char[] 	chars16 =
			"".toCharArray();
		for (i = 0; chars16.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars16[i] ^= l;
		}
		String s16 = new String(chars16).intern();
		icon11 = rm.getImage(s16);
		rm = QResourceManager.getInstance();
		char[] 	chars17 =
			"".toCharArray();
		for (i = 0; chars17.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars17[i] ^= l;
		}
		String s17 = new String(chars17).intern();
		icon12 = rm.getImage(s17);
		rm = QResourceManager.getInstance();
		char[] 	chars18 =
			"".toCharArray();
		for (i = 0; chars18.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars18[i] ^= l;
		}
		String s18 = new String(chars18).intern();
		key6 = rm.getString(s18);
		rm = QResourceManager.getInstance();
		char[] 	chars19 =
			"".toCharArray();
		for (i = 0; chars19.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars19[i] ^= l;
		}
		String s19 = new String(chars19).intern();
		icon13 = rm.getImage(s19);
		rm = QResourceManager.getInstance();
		char[] 	chars20 =
			"".toCharArray();
		for (i = 0; chars20.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars20[i] ^= l;
		}
		String s20 = new String(chars20).intern();
		icon14 = rm.getImage(s20);
		rm = QResourceManager.getInstance();
		char[] 	chars21 =
			"".toCharArray();
		for (i = 0; chars21.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars21[i] ^= l;
		}
		String s21 = new String(chars21).intern();
		key7 = rm.getString(s21);
		rm = QResourceManager.getInstance();
		char[] 	chars22 =
			"".toCharArray();
		for (i = 0; chars22.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars22[i] ^= l;
		}
		String s22 = new String(chars22).intern();
		icon15 = rm.getImage(s22);
		rm = QResourceManager.getInstance();
		char[] 	chars23 =
			"".toCharArray();
		for (i = 0; chars23.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars23[i] ^= l;
		}
		String s23 = new String(chars23).intern();
		icon16 = rm.getImage(s23);
		rm = QResourceManager.getInstance();
		char[] 	chars24 =
			"".toCharArray();
		for (i = 0; chars24.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 65;break;
			case 1: l = 90;break;
			case 2: l = 110;break;
			case 3: l = 126;break;
			default: l = 4; break;
			}
			chars24[i] ^= l;
		}
		String s24 = new String(chars24).intern();
		key8 = rm.getString(s24);
		// The labels are built last because each needs its icon and its tooltip string to be
		// assigned already.
		label1 = createLabel(icon1, key1);
		label2 = createLabel(icon3, key2);
		label3 = createLabel(icon5, key3);
		label4 = createLabel(icon7, key4);
		label5 = createLabel(icon9, key5);
		label6 = createLabel(icon11, key6);
		label7 = createLabel(icon13, key7);
		label8 = createLabel(icon15, key8);
		label9 = createLabel(icon2, key1);
		label10 = createLabel(icon4, key2);
		label11 = createLabel(icon6, key3);
		label12 = createLabel(icon8, key4);
		label13 = createLabel(icon10, key5);
		label14 = createLabel(icon12, key6);
		label15 = createLabel(icon14, key7);
		label16 = createLabel(icon16, key8);
	}

	/**
	 * Panel this strip sits on; it supplies the preview bounds, the zoom, the option switches and
	 * the toggled state that rebuild and getToolTipText read.
	 */
	private PreviewPanel host;

	public IconToolBar(PreviewPanel host)
	{
		super(BoxLayout.LINE_AXIS);
		// Non-opaque, so the strip's background is not painted over the preview beneath it.
		setOpaque(false);
		this.host = host;
		// The strip adds itself to the host and adopts a copy of the host's preview bounds, so the
		// host must already be able to report those bounds when the strip is constructed.
		this.host.add(this);
		this.setBounds(new Rectangle(this.host.getPreviewBounds()));
	}

	/**
	 * Wraps an icon in a label whose tooltip is the given text; getToolTipText later reads that
	 * text back.
	 */
	private static JLabel createLabel(Icon icon, String tip)
	{
		JLabel l = new JLabel(icon);
		l.setToolTipText(tip);
		return l;
	}

	/**
	 * Clears the strip and refills it; it calls neither revalidate nor repaint itself.
	 */
	public void rebuild()
	{
		removeAll();
		// Leading glue takes up the free space, which pushes all the icons to the right edge of
		// the strip.
		add(createHorizontalGlue());
		// Options are checked in a fixed order, so icons always appear in option 1 to 8 order; if
		// no option is enabled, only the glue remains.
		if(host.isOption1())
		{
			addToggle(label1, label9);
		}
		if(host.isOption2())
		{
			addToggle(label2, label10);
		}
		if(host.isOption3())
		{
			addToggle(label3, label11);
		}
		if(host.isOption4())
		{
			addToggle(label4, label12);
		}
		if(host.isOption5())
		{
			addToggle(label5, label13);
		}
		if(host.isOption6())
		{
			addToggle(label6, label14);
		}
		if(host.isOption7())
		{
			addToggle(label7, label15);
		}
		if(host.isOption8())
		{
			addToggle(label8, label16);
		}
	}

	private void addToggle(JLabel expanded, JLabel collapsed)
	{
		// Each icon is followed by a 4-pixel spacer, including the last one, which leaves a
		// 4-pixel margin at the right edge.
		add(host.isToggled() ? expanded : collapsed);
		add(createRigidArea(new Dimension(4, 0)));
	}

	/**
	 * Example: at zoom 2 with the mouse at (300, 40) and the preview bounds at (100, 10), the
	 * point becomes (150, 20) and then (50, 10), and that point is tested against the children's
	 * bounds.
	 */
	public String getToolTipText(MouseEvent event)
	{
		boolean flag = (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0);
		Point pt = event.getPoint();
		Rectangle bounds = host.getPreviewBounds();
		float zoom = host.getZoom();
		if(zoom != 1.0f)
		{
			// Dividing an int by a float truncates the result when it is stored back, so the
			// scaled coordinates lose their fraction.
			pt.x /= zoom;
			pt.y /= zoom;
		}
		pt.x -= bounds.x;
		pt.y -= bounds.y;
		Component[] cs = getComponents();
		for(int i = 0; i < cs.length; i++)
		{
			// Spacers and glue are not JLabels, so a point over them matches no label, and the
			// method falls back to the component's own tooltip.
			if((cs[i].getBounds().contains(pt)) && (cs[i] instanceof JLabel))
			{
				return((JLabel) cs[i]).getToolTipText();
			}
			if(flag)
			{
				break;
			}
		}
		return super.getToolTipText(event);
	}

}
