package com.lorrodor.shasta.diagram;

import java.awt.Point;

import com.lorrodor.shasta.archive.ImageResource;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * <code>SelectionBlock</code> is a temporary block used to indicate the
 * selection shape when a selection is anchored.
 * There is no persistent storage for this block.
 */
public class SelectionBlock extends Node {
	static {
		kindName = decodeString(decodeChars(""));
		displayName = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
	} // static

	/** Kind name of the object.
	  */
	public static final String kindName;

	/** Name of the object.
	  */
	public static final String displayName;

	/** When the selection is anchored, the anchor is visible.
	  */
	private boolean anchorVisible = true;

	/** When the selection is anchored, the focus is visible.
	  */
	private boolean focusVisible = true;

	/** Starting point of block.
	  */
	private Point startPoint = new Point();

	/** Ending point of block.
	  */
	private Point endPoint = new Point();

	/** Starting object of block.
	  */
	private ImageResource startComponent = null;

	/** Starting offset into object.
	  */
	private Point startOffset = new Point();

	/** Ending offset into object.
	  */
	private Point endOffset = new Point();

	/** End object of block.
	  */
	private ImageResource endComponent = null;

	/** Scaling factor at the time the selection was made, if any.
	  */
	private float scale = 1.0f;

	/** Constructor.
	  */
	public SelectionBlock() {
		setZOrder(3000);
	} // Constructor

	/** Gets the kind of object.
	  * @return the object's kind
	  */
	@Override
	public String getTypeName() {
		return kindName;
	} // getKind

	/** Returns the name of the item.
	  * @return the name
	  */
	@Override
	public String getName() {
		return displayName;
	} // getName

	/** Returns whether or not the anchor is visible.
	  * @return <code>true</code> if the anchor is visible
	  */
	public boolean isAnchorVisible() {
		return anchorVisible;
	} // isAnchorVisible

	/** Sets whether or not the anchor is visible.
	  * @param visible <code>true</code> if the anchor is visible
	  */
	public void setAnchorVisible(boolean visible) {
		anchorVisible = visible;
	} // setAnchorVisible

	/** Returns whether or not the focus is visible.
	  * @return <code>true</code> if the focus is visible
	  */
	public boolean isFocusVisible() {
		return focusVisible;
	} // isFocusVisible

	/** Sets whether or not the focus is visible.
	  * @param visible <code>true</code> if the focus is visible
	  */
	public void setFocusVisible(boolean visible) {
		focusVisible = visible;
	} // setFocusVisible

	/** Returns the start point.
	  * @return the start point
	  */
	public Point getStartPoint() {
		return startPoint;
	} // getStartPoint

	/** Sets the start point.
	  * @param startPoint the new start point
	  */
	public void setStartPoint(Point startPoint) {
		this.startPoint = startPoint;
	} // setStartPoint

	/** Returns the end point.
	  * @return the end point
	  */
	public Point getEndPoint() {
		return endPoint;
	} // getEndPoint

	/** Sets the end point.
	  * @param endPoint the new end point
	  */
	public void setEndPoint(Point endPoint) {
		this.endPoint = endPoint;
	} // setEndPoint

	/** Returns the start component.
	  * @return the start component
	  */
	public ImageResource getStartComponent() {
		return startComponent;
	} // getStartComponent

	/** Sets the start component.
	  * @param startComponent the new start component
	  */
	public void setStartComponent(ImageResource startComponent) {
		this.startComponent = startComponent;
	} // setStartComponent

	/** Returns the start point offset.
	  * @return the start point offset
	  */
	public Point getStartOffset() {
		return startOffset;
	} // getStartOffset

	/** Sets the start point offset.
	  * @param startOffset the start point offset
	  */
	public void setStartOffset(Point startOffset) {
		this.startOffset = startOffset;
	} // setStartOffset

	/** Returns the end point offset.
	  * @return the end point offset
	  */
	public Point getEndOffset() {
		return endOffset;
	} // getEndOffset

	/** Sets the end point offset.
	  * @param endOffset the end point offset
	  */
	public void setEndOffset(Point endOffset) {
		this.endOffset = endOffset;
	} // setEndOffset

	/** Returns the end component.
	  * @return the end component
	  */
	public ImageResource getEndComponent() {
		return endComponent;
	} // getEndComponent

	/** Sets the end component.
	  * @param endComponent the new end component
	  */
	public void setEndComponent(ImageResource endComponent) {
		this.endComponent = endComponent;
	} // setEndComponent

	/** Returns the scale value.
	  * @return the scale value
	  */
	public float getScale() {
		return scale;
	} // getScale

	/** Sets the scale value.
	  * @param scale the scale value
	  */
	public void setScale(float scale) {
		this.scale = scale;
	} // setScale

	/** Make sure the start point and offset is within the specified bounds.
	  * @param w limiting width
	  * @param h limiting height
	  */
	public void clampToBounds(int w, int h) {
		if (startPoint.x < 0)
			startPoint.x = 0;
		if (startPoint.y < 0)
			startPoint.y = 0;
		if (startPoint.x >= w)
			startPoint.x = w - 1;
		if (startPoint.y >= h)
			startPoint.y = h - 1;
		if (startOffset.x < 0)
			startOffset.x = 0;
		if (startOffset.y < 0)
			startOffset.y = 0;
		if (startOffset.x >= w)
			startOffset.x = w - 1;
		if (startOffset.y >= h)
			startOffset.y = h - 1;
	} // clampToBounds

	/** Copies the start of this object from the specified source.
	  * @param other the source
	  */
	public void copyStartFrom(SelectionBlock other) {
		startComponent = other.startComponent;
		startPoint.x = other.startPoint.x;
		startPoint.y = other.startPoint.y;
		endPoint.x = other.endPoint.x;
		endPoint.y = other.endPoint.y;
	} // copyStartFrom

	/** Copies the offsets of this object from the start of the specified source.
	  * @param other the source
	  */
	public void copyStartOffsetFrom(SelectionBlock other) {
		endComponent = other.endComponent;
		startOffset.x = other.startPoint.x;
		startOffset.y = other.startPoint.y;
		endOffset.x = other.endPoint.x;
		endOffset.y = other.endPoint.y;
	} // copyStartOffsetFrom

	/** Copies the start of this object from the end of the specified source.
	  * @param other the source
	  */
	public void copyEndFrom(SelectionBlock other) {
		startComponent = other.endComponent;
		startPoint.x = other.startOffset.x;
		startPoint.y = other.startOffset.y;
		endPoint.x = other.endOffset.x;
		endPoint.y = other.endOffset.y;
	} // copyEndFrom

	/** Copies the offsets of this object from the offsets of the specified
	  * source.
	  * @param other the source
	  */
	public void copyEndOffsetFrom(SelectionBlock other) {
		endComponent = other.endComponent;
		startOffset.x = other.startOffset.x;
		startOffset.y = other.startOffset.y;
		endOffset.x = other.endOffset.x;
		endOffset.y = other.endOffset.y;
	} // copyEndOffsetFrom

    private static char[] decodeChars(String s) {
            char c[] = s.toCharArray();

            if (c.length == 1)
                    c[0] ^= 2;
            return c;
    } // decodeChars

    private static String decodeString(char c[]) {
            for (int j = 0, length = c.length; j < length; j++)
                    switch (j % 5) {
                    case 0:
                            c[j] ^= 0x74;
                            break;
                    case 1:
                            c[j] ^= 0x6A;
                            break;
                    case 2:
                            c[j] ^= 0x16;
                            break;
                    case 3:
                            c[j] ^= 0x26;
                            break;
                    default:
                            c[j] ^= 0x02;
                    }
            return new String(c).intern();
    } // decodeString

} // class SelectionBlock
