/*
 * A node in a tree of windows, holding an int handle, a name, a bounding rectangle, an optional
 * parent link and an ordered list of child nodes. addChild only appends to the list; the parent
 * link is set on its own through setParent. toString prints the handle and bounds on one line,
 * using labels from a table that the static initializer fills once.
 */
package com.lorrodor.shasta.util;

import java.awt.Rectangle;
import java.util.ArrayList;

public class QWindowNode {
    private int handle;
    private Rectangle bounds;
    private QWindowNode parent;
    private String name;
    private ArrayList children = new ArrayList();

    /**
     * Starting with an empty rectangle lets toString read bounds fields before any setBounds call.
     */
    public QWindowNode() {
        bounds = new Rectangle();
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public void setBounds(int x, int y, int width, int height) {
        bounds = new Rectangle(x,y,width,height);
    }



    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * Returns null for a leaf; otherwise the most recently appended child, cast from the raw list.
     */
    public QWindowNode getLastChild() {
        if(children.isEmpty()) {
            return null;
        }

        return (QWindowNode)children.get(children.size()-1);
    }


    public void addChild(QWindowNode child) {
        children.add(child);
    }

    /**
     * Returns the stored list itself, so changes made through it change this node's children.
     */
    public ArrayList getChildren() {
        return children;
    }

    public void setChildren(ArrayList children) {
        this.children = children;
    }

    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public QWindowNode getParent() {
        return parent;
    }

    public void setParent(QWindowNode parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Each label comes before its value: slot 1 opens the line, then 5 before the handle, 2
        // before x, 4 before y, 3 before width and 0 before height.
        sb.append(stringTable[1]);
        sb.append(stringTable[5]+handle);
        sb.append(stringTable[2]+bounds.x);
        sb.append(stringTable[4]+bounds.y);
        sb.append(stringTable[3]+bounds.width);
        sb.append(stringTable[0]+bounds.height);
        sb.append("\n");

        return sb.toString();
    }

    private static final String[] stringTable=new String[6];

    static {
      String xor="";
      int state=-1;

      // Each pass XORs the current string against a five-character key that repeats, interns the
      // result and stores it in the slot chosen by state: -1 fills slot 0, then states 0 to 4 fill
      // slots 1 to 5, and the final break ends the loop.
      do {
        char[] ch=xor.toCharArray();
        for(int i=0, len=ch.length; i<len; i++) ch[i]=(char)(ch[i]^((i%5==0)?'<':((i%5==1)?'k':((i%5==2)?'9':((i%5==3)?'g':'A')))));
        String s=new String(ch).intern();
        switch(state) {
          case -1: stringTable[0]=s; xor=""; state=0; continue;
          case 0:  stringTable[1]=s; xor=""; state=1; continue;
          case 1:  stringTable[2]=s; xor=""; state=2; continue;
          case 2:  stringTable[3]=s; xor=""; state=3; continue;
          case 3:  stringTable[4]=s; xor=""; state=4; continue;
          case 4:  stringTable[5]=s; break;
        }
        break;
      } while(true);
    }
}
