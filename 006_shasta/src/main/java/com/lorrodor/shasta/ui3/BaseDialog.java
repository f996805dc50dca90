package com.lorrodor.shasta.ui3;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;

/**
 * Base class for dialogs. Installs a glass pane that is painted
 * over the dialog contents.
 */
public abstract class BaseDialog 
	extends com.lorrodor.shasta.filechooser.StandardDialog
{

    /**
     * Creates a modal dialog without a title with the 
     * specified Dialog as its owner.
     * 
     * @param parent  The owner of the dialog.
     * @exception     HeadlessException
     */	
    public BaseDialog(Dialog parent)
    {
	this(parent, true);
    }

    /**
     * Creates a dialog without a title with the specified 
     * Dialog as its owner.
     * 
     * @param parent   The owner of the dialog.
     * @param modal	   Determines if the dialog 
     *                 blocks user input to other top-level windows 
     *                 when shown. If true, the modality type property is 
     *                 set to DEFAULT_MODALITY_TYPE otherwise the dialog is 
     *                 modeless.
     * @exception      HeadlessException
     */	
    public BaseDialog(Dialog parent, boolean modal)
    {
	this(parent, null, modal);
    }

    /**
     * Creates a modal dialog with the specified title 
     * and with the specified owner.
     * 
     * @param parent  Owner dialog.
     * @param title   Dialog title.
     * @exception     HeadlessException
     */	
    public BaseDialog(Dialog parent, String title)
    {
	this(parent, title, true);
    }

    /**
     * Creates a dialog with the specified title
     * and with the specified owner.
     * 
     * @param parent   Owner dialog.
     * @param title    Dialog title.
     * @param modal    Determines if the dialog 
     *		       blocks user input to other top-level windows 
     *		       when shown. If true, the modality type property is 
     *		       set to DEFAULT_MODALITY_TYPE, otherwise the dialog is 
     *		       modeless.
     */	
    public BaseDialog(Dialog parent, String title, boolean modal)
    {
	this(parent, title, modal, true);
    }

    /**
     * Constructor
     * 
     * @param parent		Dialog owner
     * @param title		Dialog title
     * @param modal		Is the dialog modal ?
     * @param addframebutton	Should a frame button be shown ?
     */
    public BaseDialog(
	Dialog parent, String title, boolean modal, boolean addframebutton
    )
    {
	super(parent, title, modal, addframebutton);
	installGlassPane();
    }

    /**
     * Creates a modal dialog without a title
     * and with the specified owner frame.
     * 
     * @param parent  The owner of the dialog.
     */	
    public BaseDialog(Frame parent)
    {
	this(parent, true);
    }

    /**
     * Creates a dialog without a title and with 
     * the specified owner frame.
     * \param parent      The owner frame.
     * \param modal	  Determines if the dialog 
     *                    blocks user input to other top-level windows 
     *                    when shown. If true, the modality type property is 
     *                    set to DEFAULT_MODALITY_TYPE otherwise the dialog is 
     *                    modeless.
     * \exception throws HeadlessException
     */	
    public BaseDialog(Frame parent, boolean modal)
    {
	this(parent, null, modal);
    }

    /**
     * Creates a modal dialog with the specified title
     * and with the specified owner frame.
     * \param parent      The owner of the dialog.
     * \param title       The title of the dialog.
     * \exception throws HeadlessException
     */	
    public BaseDialog(Frame parent, String title)
    {
	this(parent, title, true);
    }

    /**
     * Creates a dialog with the specified title
     * and with the specified owner frame.
     * \param parent      The owner of the dialog.
     * \param title       The title of the dialog.
     * \param modal	  Determines if the dialog 
     *                    blocks user input to other top-level windows 
     *                    when shown. If true, the modality type property is 
     *                    set to DEFAULT_MODALITY_TYPE otherwise the dialog is 
     *                    modeless.
     * \exception throws HeadlessException
     */	
    public BaseDialog(Frame parent, String title, boolean modal)
    {
	this(parent, title, modal, true);
    }

    /**
     * Constructor
     * 
     * @param parent		Dialog owner
     * @param title		Dialog title
     * @param modal		Is the dialog modal ?
     * @param addframebutton	Should a frame button be shown ?
     */
    public BaseDialog(
	Frame parent, String title, boolean modal, boolean addframebutton
    )
    {
	super(parent, title, modal, addframebutton);
	installGlassPane();
    }

    private void installGlassPane()
    {
	GlassPane gp = new GlassPane(this, null);
	setGlassPane(gp);
    }

    @Override
    public void paint(Graphics g)
    {
	super.paint(g);
	getGlassPane().paint(g);
    }
}
