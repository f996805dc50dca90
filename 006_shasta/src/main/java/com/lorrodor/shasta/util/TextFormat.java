/*
 * Text helpers for a Swing UI: elapsed-time strings in seconds or minutes:seconds, a run of X
 * characters as wide as the longest label, and pushing one tooltip through a component tree. The
 * string constant and the number format are built once when the class loads.
 */
package com.lorrodor.shasta.util;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JComponent;

public class TextFormat
{
	/**
	 * Returned by maskForLongest when it gets no labels.
	 */
	private static final String noLabelsMask = decode( "".toCharArray() );

	// xor each char with a key that repeats every 5 characters
	private static String decode( char[] chars )
	{
		// Modifies the array in place; XOR with the same position keys reverses itself, and intern
		// returns the canonical String instance.
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0: key = 57; break;
				case 1: key = 29; break;
				case 2: key = 98; break;
				case 3: key = 86; break;
				default: key = 56; break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	// formats milliseconds as whole seconds and tenths
	public static String formatMillisAsSeconds( int elapsedMillis )
	{
		StringBuffer b = new StringBuffer();
		int secs = ( elapsedMillis / 1000 );
		// Truncates rather than rounds: 12345 ms gives 12 s and 3 tenths, so "12.3".
		int tenthsAfter = ( elapsedMillis - ( secs * 1000 ) ) / 100;
		b.append( secs );
		b.append( '.' );
		b.append( tenthsAfter );

		return b.toString();
	}

	public static String formatMinutesSeconds( int secs )
	{
		StringBuffer b = new StringBuffer();
		int mins = ( secs / 60 );
		secs = ( secs - ( mins * 60 ) );
		// Pads to two digits but does not cap minutes: 125 gives "02:05", and 6000 gives "100:00".
		if ( mins < 10 ) b.append( '0' );
		b.append( mins );
		b.append( ':' );
		if ( secs < 10 ) b.append( '0' );
		b.append( secs );
		return b.toString();
	}

	public static void setTooltipRecursively( JComponent component, String text )
	{
		component.setToolTipText( text );

		// Depth-first; children that are not JComponents are skipped along with everything below
		// them.
		for ( int i = 0; i < component.getComponentCount(); i++ )
		{
			Component child = component.getComponent( i );
			if ( child instanceof JComponent )
			{
				setTooltipRecursively( (JComponent) child, text );
			}
		}
	}

	public static String maskForLongest( String[] labels )
	{
		if ( labels != null && labels.length > 0 )
		{
			int longest = 0;
			for ( int i = 0; i < labels.length; i++ )
			{
				// A null element throws NullPointerException.
				if ( labels[i].length() > longest )
					longest = labels[i].length();
			}
			StringBuffer mask = new StringBuffer();
			// The <= bound gives one more X than the longest label: {"ab","abcd"} yields "XXXXX".
			for ( int i = 0; i <= longest; i++ )
				mask.append( 'X' );
			return mask.toString();
		}
		return noLabelsMask;
	}

	private static final NumberFormat oneDecimalFormat;

	static
	{
		// Uses the default locale, so separators and grouping follow it.
		oneDecimalFormat = NumberFormat.getNumberInstance();
		oneDecimalFormat.setMinimumFractionDigits( 1 );
		oneDecimalFormat.setMaximumFractionDigits( 1 );
	}

	public static String formatMillisDecimal( int milliseconds )
	{
		// Rounds to one fraction digit under the format's default HALF_EVEN mode: 1250 ms gives
		// "1.2", and 1234567 gives "1,234.6" in an English locale.
		return oneDecimalFormat.format( milliseconds / 1000.0 );
	}
}
