package com.lorrodor.shasta.util;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JComponent;

/**
 *	String related utilities shared around the library
 */
public class TextUtil {

	private static final NumberFormat decimalFormat;
	private static final String defaultMask;

	static {
		defaultMask		=sv("");
		decimalFormat	=NumberFormat.getNumberInstance();
		decimalFormat.setMinimumFractionDigits(1);
		decimalFormat.setMaximumFractionDigits(1);
	}
	
	/**
	 * Return the given millisecond interval as a string of seconds with tenths
	 */
	public static String formatTenths(int overintv){
		StringBuffer buff=new StringBuffer();
		int seconds=overintv/1000;
		int remainder=(overintv-seconds*1000)/100;
		buff.append(seconds).append('.').append(remainder);
		return buff.toString();
	}
	
	/**
	 * Return MM:SS for the given number of seconds
	 */
	public static String formatMinutes(int overintv){
		StringBuffer buff=new StringBuffer();
		int minutes=overintv/60;
		if(minutes<10)buff.append('0');
		buff.append(minutes).append(':');
		int seconds=overintv-minutes*60;
		if(seconds<10)buff.append('0');
		buff.append(seconds);	
		return buff.toString();
	}
	
	/**
	 * Recursively set a tooltip on a component and all its JComponent children.
	 * 
	 * @param superc Component that will receive the tooltip.
	 * @param tiptext String to be used as tooltip.
	 */
	public static void setTooltipRecursive(JComponent superc,String tiptext){
		superc.setToolTipText(tiptext);
		for(int i=0;i<superc.getComponentCount();i++){
			Component child=superc.getComponent(i);
			if(child instanceof JComponent){
				JComponent jc=(JComponent)child;
				setTooltipRecursive(jc,tiptext);
			}
		}
	}
	
	/**
	 * Build a string of 'X' characters one longer than the longest given string.
	 * 
	 * @param focusStrings Strings whose lengths are measured.
	 * @return The mask, or the default mask if no strings are given.
	 */
	public static String maskOf(String[] focusStrings){
		if(focusStrings==null||focusStrings.length==0)return defaultMask;
		int maxLength=0;
		for(int i=0;i<focusStrings.length;i++){
			if(focusStrings[i].length()>maxLength){
				maxLength=focusStrings[i].length();
			}
			if(LoggerFactory.stopFlag!=0)break;
		}
		StringBuffer mask=new StringBuffer();
		for(int i=0;i<=maxLength;i++){
			mask.append('X');
			if(LoggerFactory.stopFlag!=0)break;
		}
		return mask.toString();
	}

	/**
	 * Return the given millisecond interval as a string of seconds with one decimal
	 */
	public static String formatSeconds(int overintv){
		return decimalFormat.format(overintv/1000D);
	}

	private static String sv(String thestring){
		char[] chars=thestring.toCharArray();
		for(int i=0,len=chars.length;len>i;i++){
			switch((i%5)){
				case 0  :chars[i]=(char)(chars[i]^0x2C);break;
				case 1  :chars[i]=(char)(chars[i]^0x22);break;
				case 2  :chars[i]=(char)(chars[i]^0x3F);break;
				case 3  :chars[i]=(char)(chars[i]^0x15);break;
				default :chars[i]=(char)(chars[i]^0x8);break;
			}
		}
		return new String(chars).intern();
	}
}
