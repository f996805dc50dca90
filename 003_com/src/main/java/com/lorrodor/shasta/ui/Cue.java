/*
 * Abstract base for cues that point at a track by its index within the nearest enclosing item
 * container, together with a position and an optional format constraint. The track is found lazily
 * from the context and cached until the index changes; an unset format falls back to the track's
 * own constraint. Before writing XML the position is recomputed by applying the format to a copy
 * of the track, then index, position and format type name are stored as attributes, which readItem
 * restores.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import org.apache.log4j.Logger;
import org.jdom.Element;

import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.XmlUtils;

public abstract class Cue extends Property
{
	private static Logger LOG = DebugLog.getLogger(xorToString(toXorChars("")));
	
	public static final String idAttr = xorToString(toXorChars(""));

	public static final String positionAttr = xorToString(toXorChars(""));
	public static final String formatAttr = xorToString(toXorChars(""));

	/**
	 * Holds -1 when unset, as given by the no-argument constructor and by readItem when the
	 * attribute is missing.
	 */
	private int trackIndex;
	private Constraint format;
	private int position;

	/**
	 * Not serialized; setTrackIndex clears it so the next getTrack looks the track up again.
	 */
	private transient Node cachedTrack;

	private static final String separator = xorToString(toXorChars(""));

	public Cue() {
		trackIndex = -1;
		format = null;
		position = 0;
	}
	
	public Cue(int trackIndex) {
		super();
		this.trackIndex = trackIndex;
		this.format = null;
		this.position = 0;
	}
	
	@Override
	public Object clone() {
		Cue cue = (Cue) super.clone();
		
		if(format != null) {
			cue.format = (Constraint) format.clone();
			if(Property.mode == 0) return cue;
		}
		cue.format = null;
		
		return cue;
	}
	
	// --- track matters ---
	
	public int getTrackIndex() { return trackIndex; }
	public void setTrackIndex(int index) {
		trackIndex = index;
		cachedTrack = null;
	}
	
	/**
	 * Walks from the context to its parent, then to the nearest ItemContainer ancestor, and takes
	 * the item at trackIndex. If any step yields null, null is returned and nothing is cached, so
	 * a later call tries again.
	 */
	public Node getTrack() {
		if(cachedTrack == null) {
			ItemContainer page = null;
			ElementNode ag = this.getContext();
			if(ag != null) {
				Node owner = ag.getParent();
				if(owner != null) {
					page = (ItemContainer) owner.findAncestor(ItemContainer.class);
					if(page != null)
						cachedTrack = page.getItemAt(trackIndex);
				}
			}
		}
		return cachedTrack;
	}

	// --- position and format ---
	
	public int getPosition() { return position; }
	public void setPosition(int position) {
		LOG.debug(separator + position);
		this.position = position;
	}

	/**
	 * Once filled in from the track, the track's constraint stays stored in the field and is what
	 * writeItem writes out.
	 */
	public Constraint getFormat() {
		if(format == null) {
			Node track = getTrack();
			if(track != null) format = track.getConstraint();
		}
		return format;
	}
	
	public void setFormat(Constraint format) { this.format = format; }

	// --- extra logic ---
	
	protected void updateTrackPosition()
	{
		// Works on a clone so the real track's length is left untouched. For a grouping format the
		// clone's length is first set to the current position; the format is then applied and the
		// clone's resulting length becomes the new position. getFormat must return non-null
		// whenever a track is found.
		Node track = this.getTrack();
		if(track == null) return;
		
		Node transient_track = (Node) track.clone();
		Constraint format = this.getFormat();
    	if(format.isGrouping()) transient_track.setLength(position);
    	format.apply(transient_track);
    	position = transient_track.getLength();
	}

	/**
	 * Subclasses can override this to store the track index under another attribute name;
	 * writeItem and readItem both use it.
	 */
	protected String getIdAttributeName() {
		return idAttr;
	}

	// --- xml matters ---
	
	@Override
	public void writeItem(DocumentItem parent, Element element)
	{
		// Runs first so the written position reflects the format applied to the current track, and
		// so getFormat has filled in the format field from the track.
		updateTrackPosition();
		element.setName(getXmlName());
		element.setAttribute(getIdAttributeName(), Integer.toString(trackIndex));
		element.setAttribute(positionAttr, Integer.toString(position));
		if(format !=  null) element.setAttribute(formatAttr, format.getTypeName());
	}
	
	@Override
	public void readItem(DocumentItem parent, Element element) throws Exception
	{
		// Missing attributes give -1 for the index and 0 for the position; an unknown or absent
		// format name leaves the current format as it was.
		trackIndex = XmlUtils.getAttributeInt(element, getIdAttributeName(), -1);
		position = XmlUtils.getAttributeInt(element, positionAttr, 0);
		
		if(element.getAttribute(formatAttr) != null) {
			String formatName = element.getAttributeValue(formatAttr);
			Constraint constraint = Constraint.forName(formatName);
			if(constraint != null) format = constraint;
		}
	}

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) chars[0] ^= 0xe;
		return chars;
	}
	private static String xorToString(char[] chars) {
		char[] buffer = chars;
		int length = buffer.length;
		for(int i = 0; i < length; i++) {
			char ch = buffer[i];
			int key;
			switch(i % 5) {
				case 0:
					key = 0x16; break;
				case 1:
					key = 0x50; break;
				case 2:
					key = 0x34; break;
				case 3:
					key = 0x2d; break;
				default:
					key = 0xe; break;
			}
			ch ^= key;
			buffer[i] = ch;
		}
		return new String(buffer).intern();
	}
}
