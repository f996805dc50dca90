/*
 * A single-line text field that edits an ItemTile's text in place by floating over the tile on its
 * window's glass pane. present attaches the field to the glass pane with a null layout and places
 * it over the tile's text bounds, adjusted for the tile's scale. It then loads the tile text,
 * shows the glass pane and takes focus. dismiss can write the field text back, then restores the
 * glass pane's saved layout and hides it. The target field is the active flag, so present and
 * dismiss must alternate, and Enter, Escape or a press on the glass pane drive them.
 */
package com.lorrodor.shasta.db;

import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Temporary in-line text editor that can be displayed with
 * in the bounds of an <code>ItemTile</code> so text can be changed and
 * stored to the underlying type.
 */
public class InlineTextEditor extends JTextField implements MouseListener
{

    /**
     * Glass pane layout captured by present and put back by dismiss; meaningful only while target
     * is non-null.
     */
    private LayoutManager savedLayout;
    /**
     * Tile being edited, or null when the editor is idle, which is exactly what isActive tests.
     */
    private ItemTile target;

    /**
     * Action-map keys for the Enter and Escape bindings, filled once in the static initializer
     * before any instance exists.
     */
    private static final String[] keyActionNames;

    /**
     * Construct a <code>InlineTextEditor</code> object.
     */
    public InlineTextEditor()
    {
        super();

        // WHEN_FOCUSED bindings fire only while this field owns focus, so Enter and Escape do
        // nothing once focus leaves it.
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),keyActionNames[0]);
        getActionMap().put(keyActionNames[0],new ShowAction(this));
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),keyActionNames[1]);
        getActionMap().put(keyActionNames[1],new HideAction(this));
    }

    /**
     * Whether or not editor is currently active for a target.
     */
    public boolean isActive()
    {
        return(target!=null);
    }

    /**
     * Activate text entry for the passed <code>ItemTile</code>. Has no
     * effect while the editor is already active.
     */
    public void present(ItemTile pTarget)
    {
        // A second present while editing is ignored, so the first tile keeps the editor until
        // dismiss runs.
        if(isActive()) return;

        JRootPane ownerRootPane=SwingUtilities.getRootPane(pTarget);
        // target is assigned only after both checks pass; a tile outside any root pane, or a glass
        // pane that is not a JComponent, leaves the editor inactive.
        if(ownerRootPane==null) return;
        if(!(ownerRootPane.getGlassPane() instanceof JComponent)) return;
        target=pTarget;

        JComponent targetGlass=(JComponent)ownerRootPane.getGlassPane();

        // A null layout lets setBounds place the field absolutely; the previous manager is saved
        // so dismiss can restore it.
        savedLayout=targetGlass.getLayout();
        targetGlass.setLayout(null);
        targetGlass.add(this);

        Rectangle absoluteTextBounds=new Rectangle(
            target.getTextBounds());

        // enlarge bounds slightly around the text
        absoluteTextBounds.y-=2;
        // Worked example: text bounds (20,30,100,14) become (14,28,111,…), giving a small margin
        // around the text.
        absoluteTextBounds.x-=6;
        absoluteTextBounds.width+=11;

        // Height comes from the field's own preferred size, not from the tile's text height.
        absoluteTextBounds.height=getPreferredSize().height;

        float currentZoom=target.getScale();
        // Only the origin is scaled, and the cast truncates; at zoom 0.5, x 14 becomes 7 and y 28
        // becomes 14, while the width stays 111.
        if(currentZoom!=1.0f) {
            absoluteTextBounds.x=(int)((double)absoluteTextBounds.x*currentZoom);
            absoluteTextBounds.y=(int)((double)absoluteTextBounds.y*currentZoom);
        }

        // convert tile coordinates to glass pane coordinates
        Rectangle editorBounds=SwingUtilities.convertRectangle(target,
            absoluteTextBounds,targetGlass);
        setBounds(editorBounds);

        setText(target.getItemText());

        // The glass pane listener lets a press elsewhere on the glass pane end the edit through
        // mousePressed.
        targetGlass.addMouseListener(this);
        targetGlass.setFocusCycleRoot(true);
        targetGlass.setVisible(true);

        // Focus is requested last, after the field is added, sized and the glass pane made
        // visible.
        requestFocus();
    }

    /**
     * Remove editor from its current <code>ItemTile</code>.
     *
     * @param commit whether to save value before ending.
     */
    public void dismiss(boolean commit)
    {
        if(!isActive()) return;
        // If the root pane or glass pane can no longer be found, dismiss returns early with target
        // still set, so the editor stays active.
        JRootPane ownerRootPane=SwingUtilities.getRootPane(target);
        if(ownerRootPane==null) return;
        if(!(ownerRootPane.getGlassPane() instanceof JComponent)) return;
        JComponent targetGlass=(JComponent)ownerRootPane.getGlassPane();

        // The commit happens before teardown, while target still refers to the edited tile.
        if(commit) target.setItemText(getText());

        targetGlass.setLayout(savedLayout);
        targetGlass.remove(this);
        targetGlass.removeMouseListener(this);
        targetGlass.setFocusCycleRoot(false);
        targetGlass.setVisible(false);

        // Clearing target last is what makes isActive false and lets present accept a new tile.
        target=null;
    }

    @Override
    public void mouseClicked(MouseEvent ev)
    {
    }

    @Override
    public void mouseEntered(MouseEvent ev)
    {
    }

    @Override
    public void mouseExited(MouseEvent ev)
    {
    }

    @Override
    public void mouseReleased(MouseEvent ev)
    {
    }

    @Override
    public void mousePressed(MouseEvent ev)
    {
         // A press commits rather than discards, so clicking away keeps the typed text.
         if(isActive()) dismiss(true);
    }

    /**
     * Modifies the passed array in place, XORing each char with one of five fixed values chosen by
     * its index modulo 5, and returns the interned String of the result.
     */
    private static String xorDecode(char[] xorCode)
    {
        for(int n=0,xorLimit=xorCode.length; xorLimit>n; n++) {
            int bias;

            switch(n%5) {
            case 0:
                bias=0x64;
                break;
            case 1:
                bias=0x09;
                break;
            case 2:
                bias=0x4b;
                break;
            case 3:
                bias=0x36;
                break;
            default:
                bias=0x4e;
                break;
            }

            xorCode[n]=(char)(xorCode[n]^bias);
        }

        return new String(xorCode).intern();
    }
    static {
        keyActionNames=new String[]{xorDecode("".toCharArray()),xorDecode("".toCharArray())};

    }
}
