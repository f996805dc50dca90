/*
 * A StyledLabel that uses its HomePanel's title font and the style's title color.
 */
package com.lorrodor.shasta.ui3;

final class TitleLabel extends StyledLabel {
	
	final HomePanel owner;
	
	
	public TitleLabel( HomePanel Session , String text ) {
		super( text , HomePanel.getTitleFont( Session ) , HomePanel.getStyle( Session ).getTitleColor() );
		owner = Session;
	}
	

}
