package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QWindowNode;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;

//--------------------------------------------------------------------
/**
 * WindowPicker allows the user to pick a window for capture.
 */
public final class WindowPicker
      extends CaptureOverlayFrame
      implements MouseListener, MouseMotionListener
   {
   //--- Message text ---------------------------------------------------
   private static final String hintText =
         QResourceManager.getInstance().getString(
               decodeString("".toCharArray())
               );
   private CaptionPanel preview;
   private QWindowNode rootNode;

   //--- Miscellaneous --------------------------------------------------
   private static final int margin = 30;

   //--------------------------------------------------------------------
   /**
    * Creates a window picker with the specified node tree.
    *
    * @param  rootNode root node of a tree where each node represents a
    *         window.
    */
   public WindowPicker
      (QWindowNode rootNode)
      {
      // Save window tree and listen to the canvas
      this.rootNode = rootNode;
      getCanvas().addMouseMotionListener(this);
      getCanvas().addMouseListener(this);

      // Create help message
      preview = new CaptionPanel(WindowPicker.hintText);
      preview.setSize(preview.getPreferredSize());
      preview.setLocation(margin, margin);
      preview.updateSizeLabel(screenSize.width, screenSize.height);
      canvas.add(preview);
      }

   //--- MOUSELISTENER METHODS ------------------------------------------
   //--------------------------------------------------------------------
   public void mouseClicked(MouseEvent event)
      {
      if (event.getButton() != MouseEvent.BUTTON1)
         {
         cancel();
         }
      else
         {
         setVisible(false);
         QWindowNode node = getCanvas().getSelectedNode();
         Rectangle bounds = node.getBounds();
         CaptureEvent cne = new CaptureEvent(this, bounds);
         cne.setData(node.getHandle());
         notifyResult(cne);
         }
      }

   public void mouseEntered(MouseEvent event)
      {
      }

   public void mouseExited(MouseEvent event)
      {
      }

   public void mousePressed(MouseEvent event)
      {
      }

   public void mouseReleased(MouseEvent event)
      {
      }

   //--- MOUSEMOTIONLISTENER METHODS ------------------------------------
   //--------------------------------------------------------------------
   public void mouseDragged(MouseEvent e)
      {
      }

   //--------------------------------------------------------------------
   public void mouseMoved(MouseEvent e)
      {
      Point mouseLoc = e.getPoint();

      // Update the selected node
      QWindowNode node = findNodeAt(mouseLoc, rootNode);
      if (node != null)
         {
         Rectangle physicalBounds = node.getBounds();
         preview.updateSizeLabel(physicalBounds.width, physicalBounds.height);
         getCanvas().setSelectedNode(node);
         }

      // If the mouse is over the caption panel, move the panel to the
      // opposite corner of the screen.
      if (preview.getBounds().contains(mouseLoc))
         {
         if (preview.getLocation().x == margin)
            {
            Dimension labelSize = preview.getSize();
            preview.setLocation(
                  screenSize.width  - (margin + labelSize.width),
                  screenSize.height - (margin + labelSize.height)
                  );
            }
         else
            {
            preview.setLocation(margin, margin);
            }
         }
      }

   //--------------------------------------------------------------------
   @Override
   protected ImagePanel createCanvas()
         {
         return new ScreenCanvas();
         }

   //--------------------------------------------------------------------
   protected ScreenCanvas getCanvas()
      {
      return (ScreenCanvas) canvas;
      }

   //--------------------------------------------------------------------
   /**
    * Finds the node in the specified tree that is located at the specified
    * point. This method recurses through the tree and returns the first
    * descendant containing the point, if any, and the node itself
    * otherwise.
    *
    * @param   point screen point used for hit testing.
    * @param   root root node in window tree to search.
    * @return  the node selected, or null if the point lies outside root.
    */
   protected static QWindowNode findNodeAt
      (Point point,
       QWindowNode root)
      {
      QWindowNode selectedNode = null;
      if (root.getBounds().contains(point))
         {
         if (!root.getChildren().isEmpty())
            {
            Iterator iterator = root.getChildren().iterator();
            while (iterator.hasNext())
               {
               selectedNode = findNodeAt(point, (QWindowNode) iterator.next());
               if (selectedNode != null)
                  {
                  break;
                  }
               }
            }
         if (selectedNode == null)
            {
            selectedNode = root;
            }
         }
      return selectedNode;
      }

   //--------------------------------------------------------------------
   /**
    * Unscrambles the specified characters.
    *
    * @param chars the scrambled characters.
    * @return the unscrambled text
    */
   private static String decodeString
      (final char[] chars)
      {
      char acc;
      for (int n = 0; chars.length > n; ++n)
         {
         switch (n % 5)
            {
            case 0:
               acc = 18;
               break;
            case 1:
               acc = 62;
               break;
            case 2:
               acc = 92;
               break;
            case 3:
               acc = 26;
               break;
            default:
               acc = 76;
               break;
            }
         chars[n] ^= acc;
         }
      return new String(chars).intern();
      }
   }
