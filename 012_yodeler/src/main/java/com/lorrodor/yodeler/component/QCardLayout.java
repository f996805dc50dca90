/*
 * Extends CardLayout with its own list of (name, component) cards, kept in the order they were
 * added, plus the index of the card last shown. addLayoutComponent, removeLayoutComponent and show
 * each call the CardLayout version first. They then update the list and index under the component
 * tree lock, so both views change together. The accessors read the list by position or by name,
 * letting callers enumerate cards or learn which one is current.
 */
package com.lorrodor.yodeler.component;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;

public class QCardLayout
    extends CardLayout
{
    //
    // Inner Classes
    //
    private class QCard
    {
        //
        // Constructors
        //
        public QCard(String name, Component comp)
        {
            super();
            this.name = name;
            this.comp = comp;
        }
        
        //
        // Public Data Members
        //
        public Component comp;
        public String name;
    }
    
    private static final long serialVersionUID = -7961647796991723521L;
    
    /**
     * Position in vector_ of the shown card, or -1 when no card has been shown or the list is
     * empty.
     */
    private int currentCard_;
    /**
     * Cards in order of adding; positions here are the indexes used by getComponentAt, getNameAt,
     * indexOf and getCurrentIndex.
     */
    private java.util.Vector<QCard> vector_;

    //
    // Constructors
    //
    public QCardLayout()
    {
        super();
        currentCard_ = -1;
        vector_ = new java.util.Vector<QCard>();
    }

    public QCardLayout(int hgap, int vgap)
    {
        super(hgap, vgap);
        currentCard_ = -1;
        vector_ = new java.util.Vector<QCard>();
    }

    //
    // Instance Methods
    //
    
    public void addLayoutComponent(Component comp, Object constraints)
    {
        super.addLayoutComponent(comp, constraints);
        
        String name = (constraints == null) ? "" : (String)constraints;
        
        synchronized (comp.getTreeLock())
        {
            // A name already in use drops its old entry, so the new card is appended at the end
            // and later cards shift down by one; e.g. [a,b,c] then adding b again gives [a,c,b].
            for (int i=0; i<vector_.size(); i++)
            {
                if (vector_.get(i).name.equals(name))
                {
                    vector_.remove(i);
                    break;
                }
            }
            vector_.add(new QCard(name, comp));
        }
    }
    
    public void removeLayoutComponent(Component comp)
    {
        super.removeLayoutComponent(comp);
        
        synchronized (comp.getTreeLock())
        {
            int removed = -1;
            for (int i=0; i<vector_.size(); i++)
            {
                // Matches by identity; a component not in the list leaves removed at -1, so only
                // the clamp below can change the index.
                if (vector_.get(i).comp == comp)
                {
                    vector_.remove(i);
                    removed = i;
                    break;
                }
            }
            
            // Keeps the current index in range: -1 once empty, otherwise at most the last index.
            // Removing an earlier card shifts it down; removing the current card moves it to the
            // card now visible.
            if (vector_.isEmpty())
            {
                currentCard_ = -1;
            }
            else if (removed != -1 && removed < currentCard_)
            {
                currentCard_--;
            }
            else if (removed != -1 && removed == currentCard_)
            {
                // Takes the first component that is visible after the CardLayout removal above has
                // run.
                for (int i=0; i<vector_.size(); i++)
                {
                    if (vector_.get(i).comp.isVisible())
                    {
                        currentCard_ = i;
                        break;
                    }
                }
            }
            // Example: cards [A,B,C] at index 2; removing C with no remaining card visible leaves
            // 2, which this clamps to 1.
            if (currentCard_ >= vector_.size())
            {
                currentCard_ = vector_.size() - 1;
            }
        }
    }
    
    public void show(Container parent, String name)
    {
        super.show(parent, name);
        
        synchronized (parent.getTreeLock())
        {
            int ncomponents = this.vector_.size();
            for (int i = 0; i < ncomponents; i++)
            {
                QCard card = this.vector_.get(i);
                // A name not in the list leaves the current index as it was.
                if (card.name.equals(name))
                {
                    currentCard_ = i;
                    break;
                }
            }
        }
    }
    
    //
    // Access Methods
    //
    public int getCount()
    {
        return vector_.size();
    }
    
    public Component getComponentAt(int index)
    {
        // elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..getCount()-1, as
        // does getNameAt.
        QCard card = vector_.elementAt(index);
        
        return card.comp;
    }
    
    public String getNameAt(int index)
    {
        QCard card = vector_.elementAt(index);
        
        return card.name;
    }

    public Component getComponentByName(String name)
    {
        Component component = null;
        
        int index = this.indexOf(name);
        if (index != -1)
        {
            component = this.getComponentAt(index);
        }
        
        return component;
    }
    
    public int getCurrentIndex()
    {
        return currentCard_;
    }
    
    public int indexOf(String name)
    {
        // Linear search with equals on stored names; a null name matches nothing and gives -1.
        for (int i=0; i<this.getCount(); i++)
        {
            if ( this.getNameAt(i).equals(name) )
            {
                return i;
            }
        }
        
        return -1;
    }
    
    public int indexOf(Component component)
    {
        for (int i=0; i<this.getCount(); i++)
        {
            if ( this.getComponentAt(i).equals(component) )
            {
                return i;
            }
        }
        
        return -1;
    }
}
