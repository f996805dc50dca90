/*
 * Keeps the children of a MotionPath in sequence and stretches its last curve point to the end of
 * the parent node. Each apply compares the children with snapshots taken by the previous apply. A
 * changed count or a changed child length realigns later children by their recorded gaps. A moved
 * start shifts every child after the first moved one. When enabled is set, the snapshots are
 * rebuilt last, so the next call compares against this call's result.
 */
package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogConfig;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class AlignmentRule extends LinkType {
   /**
    * Gates only the snapshot refresh at the end of apply; the adjustments run either way.
    */
   private boolean enabled = true;
   private ArrayList<ItemSnapshot> entries = new ArrayList();
   private static final Logger logger;
   public static final String name;
   public static final String description;

   @Override
   public Object clone() {
      // Each snapshot is cloned into a new list, so the clone and this rule don't share one; a
      // cancel flag already set on entry gives the clone an empty list.
      boolean cancelled = LinkType.cancelled;
      AlignmentRule alignmentRule = (AlignmentRule)super.clone();
      alignmentRule.entries = new ArrayList();
      Iterator iterator = this.entries.iterator();

      while(iterator.hasNext()) {
         ItemSnapshot snapshot = (ItemSnapshot)iterator.next();
         if (cancelled) {
            return alignmentRule;
         }

         alignmentRule.entries.add((ItemSnapshot)snapshot.clone());
         if (cancelled) {
            break;
         }
      }

      return alignmentRule;
   }

   @Override
   public String getTypeName() {
      return name;
   }

   @Override
   public String getDescription() {
      return description;
   }

   @Override
   public boolean isGrouping() {
      return false;
   }

   @Override
   public boolean isTrailing() {
      return false;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public void apply(Node target) {
      boolean cancelled = LinkType.cancelled;
      if (!(target instanceof MotionPath)) {
         return;
      }

      MotionPath path = (MotionPath)target;
      update: {
         // With no snapshots, nothing is compared and only the last point is fitted. Otherwise,
         // with the cancel flag clear, exactly one repair runs: added children, removed children,
         // a changed child length, or else a moved start.
         if (!this.entries.isEmpty()) {
            if (path.getChildCount() > this.entries.size()) {
               this.handleAdded(path);
               if (!cancelled) {
                  break update;
               }
            }

            if (path.getChildCount() < this.entries.size()) {
               this.handleRemoved(path);
               if (!cancelled) {
                  break update;
               }
            }

            boolean durationChanged = false;
            Iterator iterator = path.getChildren().iterator();

            while(iterator.hasNext()) {
               Node child = (Node)iterator.next();
               ItemSnapshot snapshot = this.findEntry(child);
               if (cancelled) {
                  break;
               }

               if (snapshot != null && snapshot.getDuration() != child.getLength()) {
                  durationChanged = true;
                  break;
               }
            }

            if (durationChanged) {
               this.realignAll(path);
               if (!cancelled) {
                  break update;
               }
            }

            this.shiftAll(path);
         }
      }

      CurvePoint curvePoint = path.getLast();
      int index = path.indexOf(curvePoint);
      if (index > 0) {
         curvePoint.setStart(path.getChild(index - 1).getEnd());
      }

      // The last point fills up to the parent's end, or gets length 0 if it starts at or past it:
      // a predecessor ending at 40 and a parent ending at 100 give start 40 and length 60. The
      // path is then rebased to 0 and sized to end with that point.
      int hostEnd = path.getParent().getEnd();
      int duration = 0;
      if (curvePoint.getStart() < hostEnd) {
         duration = hostEnd - curvePoint.getStart();
      }

      curvePoint.setLength(duration);
      path.setStart(0);
      path.setLength(curvePoint.getEnd());
      if (this.enabled) {
         this.captureEntries(path);
      }

   }

   /**
    * Gives each child without a snapshot a start at its predecessor's end, then realigns the path
    * for changed lengths; with the cancel flag set it returns after the first child checked.
    */
   private void handleAdded(MotionPath motionPath) {
      boolean cancelled = LinkType.cancelled;
      Iterator iterator = motionPath.getChildren().iterator();

      ItemSnapshot snapshot;
      do {
         Node child;
         do {
            if (!iterator.hasNext()) {
               this.realignAll(motionPath);
               return;
            }

            child = (Node)iterator.next();
            snapshot = this.findEntry(child);
            if (cancelled) {
               return;
            }
         } while(snapshot != null);

         // A new item starts where its predecessor ends.
         int index = motionPath.indexOf(child);
         if (index > 0) {
            child.setStart(motionPath.getChild(index - 1).getEnd());
         }
      } while(!cancelled);

   }

   /**
    * realignAll moves children only after one whose length changed, so a removal on its own leaves
    * the remaining starts in place.
    */
   private void handleRemoved(MotionPath motionPath) {
      this.realignAll(motionPath);
   }

   private void realignAll(MotionPath motionPath) {
      boolean cancelled = LinkType.cancelled;
      for (Node child : motionPath.getChildren()) {
         ItemSnapshot snapshot = this.findEntry(child);
         if (snapshot != null && snapshot.getDuration() != child.getLength()) {
            this.shiftFollowing(motionPath, child);
         }

         if (cancelled) {
            break;
         }
      }

   }

   private void shiftFollowing(MotionPath motionPath, Node appSettings) {
      boolean cancelled = LinkType.cancelled;
      int i = motionPath.indexOf(appSettings) + 1;

      while(i < motionPath.getChildCount()) {
         Node child = motionPath.getChild(i);
         ItemSnapshot snapshot = this.findEntry(child);
         if (snapshot != null) {
            // The gap comes from the snapshot just before this one, which was the predecessor at
            // capture time: a recorded previous start 0 and duration 30 with this start 35 give
            // gap 5, so a predecessor now ending at 50 moves this child to 55.
            int entryIndex = this.entries.indexOf(snapshot);
            if (entryIndex > 0) {
               ItemSnapshot previous = this.entries.get(entryIndex - 1);
               // Keep the recorded gap to the previous item.
               int gap = snapshot.getStart() - (previous.getStart() + previous.getDuration());
               child.setStart(motionPath.getChild(i - 1).getEnd() + gap);
            }
         }

         ++i;
         if (cancelled) {
            break;
         }
      }

   }

   /**
    * With the cancel flag clear, only the first child whose start differs from its snapshot is
    * propagated.
    */
   private void shiftAll(MotionPath motionPath) {
      boolean cancelled = LinkType.cancelled;
      for (Node child : motionPath.getChildren()) {
         ItemSnapshot snapshot = this.findEntry(child);
         if (snapshot != null && snapshot.getStart() != child.getStart()) {
            this.shiftItem(motionPath, child);
            if (!cancelled) {
               return;
            }
         }

         if (cancelled) {
            break;
         }
      }

   }

   /**
    * Needs a snapshot for the node, which shiftAll ensures; every later child moves by the node's
    * start minus its recorded start.
    */
   private void shiftItem(MotionPath motionPath, Node appSettings) {
      boolean cancelled = LinkType.cancelled;
      int index = motionPath.indexOf(appSettings);
      ItemSnapshot snapshot = this.findEntry(appSettings);
      int shift = appSettings.getStart() - snapshot.getStart();
      // A leftward move is clamped to the predecessor's end, or to 0 for the first child: recorded
      // 50, now 20, with a predecessor ending at 30, gives start 30 and shift -20.
      if (shift < 0) {
         int previousEnd = 0;
         if (index > 0) {
            previousEnd = motionPath.getChild(index - 1).getEnd();
         }

         if (appSettings.getStart() < previousEnd) {
            appSettings.setStart(previousEnd);
            shift = appSettings.getStart() - snapshot.getStart();
         }
      }

      if (shift != 0) {
         for(int i = index + 1; i < motionPath.getChildCount(); ++i) {
            Node following = motionPath.getChild(i);
            following.setStart(following.getStart() + shift);
            if (cancelled) {
               break;
            }
         }
      }

   }

   /**
    * Matches by identity and returns null when no snapshot refers to the node; with the cancel
    * flag set, only the first snapshot is examined.
    */
   private ItemSnapshot findEntry(Node appSettings) {
      boolean cancelled = LinkType.cancelled;
      Iterator iterator = this.entries.iterator();

      ItemSnapshot snapshot;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         snapshot = (ItemSnapshot)iterator.next();
         if (snapshot.getItem() == appSettings) {
            return snapshot;
         }
      } while(!cancelled);

      return null;
   }

   /**
    * Rebuilds the list in current child order; shiftFollowing relies on that order to read the
    * previous entry as the previous item.
    */
   private void captureEntries(MotionPath motionPath) {
      boolean cancelled = LinkType.cancelled;
      this.entries.clear();
      Iterator iterator = motionPath.getChildren().iterator();

      while(iterator.hasNext()) {
         Node child = (Node)iterator.next();
         this.entries.add(new ItemSnapshot(child));
         if (cancelled) {
            break;
         }

         if (cancelled) {
            break;
         }
      }

   }

   /**
    * One-character arrays get an extra XOR with decode's fifth key value; other arrays pass
    * through unchanged.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 12;
      }

      return chars;
   }

   // Decodes a string constant by XOR with a repeating five-value key.
   private static String decode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 73;
            break;
         case 1:
            key = 27;
            break;
         case 2:
            key = 20;
            break;
         case 3:
            key = 84;
            break;
         default:
            key = 12;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      // Set at class load; description needs QResourceManager at that point.
      name = decode(toChars(""));
      description = QResourceManager.getInstance().getString(decode(toChars("")));
      logger = LogConfig.getLogger(decode(toChars("")));
   }
}
