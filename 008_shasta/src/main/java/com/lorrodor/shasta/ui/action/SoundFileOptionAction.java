/*
 * Concrete sound action whose target is the badge node of the TextViewlet held by the event
 * dispatcher. It has three key sets, each with a title key, an icon path and a disabled icon path.
 * updateState picks the primary set when the viewlet is of block kind, the secondary set when
 * isKindOne is true, and the default set otherwise. With no TextViewlet selected it changes
 * nothing, and the constructor starts out with the default set.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;

//---------------------------------------------------------------------------
/** 
 * 	The sound file selector.
 */
//---------------------------------------------------------------------------
public class SoundFileOptionAction extends SoundFileAction {
	//-----------------------------------------------------------------------
	public static SoundFileOptionAction instance;
	//-----------------------------------------------------------------------
	protected static final String titleKeyPrimary = decode("");
	protected static final String tooltipKeyPrimary = decode("");
	protected static final String hintKeyPrimary = decode("");

	protected static final String titleKeySecondary = decode("");
	protected static final String tooltipKeySecondary = decode("");
	protected static final String hintKeySecondary = decode("");

	protected static final String titleKeyDefault = decode("");
	protected static final String tooltipKeyDefault = decode("");
	protected static final String hintKeyDefault = decode("");

	static {
		// The key fields above are declared before this block, and static setup runs in textual
		// order, so they are already set when the constructor reads the default keys.
		instance = new SoundFileOptionAction();
	}
	//-----------------------------------------------------------------------

	protected SoundFileOptionAction() {
		super(titleKeyDefault, tooltipKeyDefault,
			hintKeyDefault);
	}

	/**
	 * Each character is XORed with a key chosen by its index modulo 5, using this class's own
	 * keys, and the result is interned.
	 */
	private static String decode(String value) {
		// strings are stored XOR-masked with a five-value key
		char[] chars = value.toCharArray();

		for( int index = 0; index < chars.length; index++ ) {
			int key;

			switch( index % 5 ) {
				case 0: key = 110; break;
				case 1: key = 60; break;
				case 2: key = 22; break;
				case 3: key = 113; break;
				default: key = 95; break;
			}

			chars[index] = (char)(chars[index] ^ key);
		}

		return new String(chars).intern();
	}

	@Override
	protected DocumentNode getSoundTarget() {
		TextViewlet source = getSoundSource();

		if( source != null )
			return source.getBadge();

		return null;
	}

	@Override
	protected void applySound(DocumentNode sound) {
		TextViewlet source = getSoundSource();

		if( source != null ) {
			if( sound == null ) {
				source.clearBadge();
				return;
			}

			source.setBadge(sound);
		}
	}

	protected TextViewlet getSoundSource() {
		// get the selection value
		Object value = EventDispatcher.getInstance().getValue();

		if( value != null && value instanceof TextViewlet )
			return (TextViewlet)value;

		return null;
	}

	@Override
	public void updateState() {
		TextViewlet source = getSoundSource();

		if( source != null ) {
			// check if in border mode
			if( source.isBlockKind() ) {
				setName(QResourceManager.getInstance().getString(titleKeyPrimary));
				setShortDescription(QResourceManager.getInstance().getString(titleKeyPrimary));
				setSmallIconFromPath(tooltipKeyPrimary);
				setDisabledIconFromPath(hintKeyPrimary);
				return;
			}

			// check if in inside mode
			if( source.isKindOne() ) {
				setName(QResourceManager.getInstance().getString(titleKeySecondary));
				setShortDescription(QResourceManager.getInstance().getString(titleKeySecondary));
				setSmallIconFromPath(tooltipKeySecondary);
				setDisabledIconFromPath(hintKeySecondary);
				return;
			}	

			// set default attributes
			setName(QResourceManager.getInstance().getString(titleKeyDefault));
			setShortDescription(QResourceManager.getInstance().getString(titleKeyDefault));
			setSmallIconFromPath(tooltipKeyDefault);
			setDisabledIconFromPath(hintKeyDefault);
		}
	}
}
//---------------------------------------------------------------------------
