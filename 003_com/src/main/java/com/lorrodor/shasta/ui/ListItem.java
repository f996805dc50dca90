/*
 * Defines a cue item that points at a track and exposes the cue's track index as a level. Its XML
 * name, id attribute name, separators, display name and icon are decoded once in the static
 * initializer. The description is the display name alone when no track is set; otherwise the track
 * name is appended, and so is the track id when the application's system flag is on. getPosition
 * asks the superclass to recompute the track position whenever it reads zero.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class ListItem extends Cue
{
	public static final String typeName;
	public static final String kindName;
	private static final String displayName;
	public static final Icon icon;


	public ListItem()
	{
		super();
	}


	public ListItem( int level )
	{
		super( level );
	}


	@Override
	public Object clone()
	{
		return (ListItem) super.clone();
	}


	@Override
	public String getXmlName() { return typeName; }
	@Override
	public String getTitle() { return displayName; }


	@Override
	public String getDescription()
	{
		Node t = getTrack();
		if ( t != null ) {
			// With the flag set the text runs display name, strings[1], track id, strings[0],
			// track name. Without it the id and the second separator are left out.
			if ( Application.getInstance().hasSystemFlag() )
				return displayName + strings[1] + t.getId() + strings[0] + t.getName();
			else
				return displayName + strings[1] + t.getName();
		}
		else
			return displayName;
	}


	/**
	 * Level is only an alias for the inherited track index, so getLevel and setLevel share that
	 * state with the superclass.
	 */
	public int getLevel() { return getTrackIndex(); }
	public void setLevel( int i ) { setTrackIndex( i ); }
	/**
	 * The cast assumes the track is a MovieItem; any other Node type throws ClassCastException.
	 */
	public MovieItem getTarget() { return (MovieItem) getTrack(); }


	/**
	 * Supplies the decoded kind name as the attribute name the superclass uses for the id.
	 */
	@Override
	protected String getIdAttributeName() { return kindName; }


	@Override
	public Icon getIcon()
	{
		return icon;
	}
	 
	
	@Override
	public int getPosition()
	{
		// Zero counts as not yet computed: updateTrackPosition runs and the value is then read
		// again from the superclass.
		if ( super.getPosition() == 0 )
			updateTrackPosition();
		return super.getPosition();
	}


	/**
	 * Separators for getDescription: index 1 follows the display name, and index 0 sits between
	 * track id and track name.
	 */
	private static final String[] strings;

	// Names and resource keys are stored XOR-encoded.
	static {
		kindName = xorToString( toXorChars( "" ) );
		typeName = xorToString( toXorChars( "" ) );
		strings = new String[] {
			xorToString( toXorChars( "" ) ),
			xorToString( toXorChars( "" ) ),
		};
		QResourceManager rm = QResourceManager.getInstance();
		displayName = rm.getString( xorToString( toXorChars( "" ) ) );
		rm = QResourceManager.getInstance();
		icon = rm.getImage( xorToString( toXorChars( "" ) ) );
	}
	private static char[] toXorChars( String s )
	{
		char[] xc = s.toCharArray();
		// Single-character inputs get an extra XOR with 'Q' before the five-character cycling pass
		// in xorToString.
		if ( xc.length == 1 )
			xc[0] ^= 'Q';
		return xc;
	}
	private static String xorToString( char[] xc )
	{
		int i = 0;
		for ( int length = xc.length; length > i; i++ ) {
			int xorChar = 0;
			// The position mod 5 picks the key character; for example index 8 gives 8%5=3, so 'H'.
			switch ( i%5 ) {
			case 0: xorChar = 'i'; break;
			case 1: xorChar = 'R'; break;
			case 2: xorChar = 0x0011; break;
			case 3: xorChar = 'H'; break;
			default: xorChar = 'Q'; break;
			}
			xc[i] ^= xorChar;
		}
		return new String(xc).intern();
	}
}
