package com.lorrodor.shasta.config;

import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class EventDispatcher
{
   private static final Logger log = LoggerFactory.getLogger(decode(""));
   // log for this class

   private LinkedList values = new LinkedList();
   // current set of values

   private LinkedList listeners = new LinkedList();
   // current set of listeners

   private Object source;
   // most recent event source

   // (single) instance: the one selection, 001's session.SelectionModel
   public static EventDispatcher getInstance()
   {
      return SelectionModel.getInstance();
   }

   protected EventDispatcher() {}

   // register a listener
   public void addListener(DispatchListener listener)
   {
      listeners.add(listener);
   }

   // remove an existing listener
   public void removeListener(DispatchListener listener)
   {
      listeners.remove(listener);
   }

   // fire an event to all listeners
   public void fireEvent(ValueEvent event)
   {
      boolean done = LoggerFactory.stopFlag != 0;

      // depending on kind of event...
      if (event.getKind() == ValueEvent.KIND_SET)
      {
         // save source
         setSource(event.getSource());
      }

      // fire event to all listening objects
      for (DispatchListener listener : (LinkedList<DispatchListener>) listeners)
      {
         listener.onEvent(event);

         if (done)
         {
            break;
         }
      }
   }

   // get current value(s)
   public Object getValue()
   {
      if (values.size() == 0)
         return null;
      else if (values.size() == 1)
         return values.getFirst();

      return values;
   }

   // get current values list
   public LinkedList getValues()
   {
      return values;
   }

   // set current value
   public void setValue(Object source, Object value)
   {
      // clear any existing values
      clearValues(source);

      // add new value
      if (value != null)
      {
         values.addLast(value);
      }

      logValues();

      // fire an event to all listeners
      fireEvent(new ValueEvent(source, getValue(), ValueEvent.KIND_SET));
   }

   public void setValueLater(Object source, Object value)
   {
      SwingUtilities.invokeLater(new DispatchRunnable(source, value));
   }

   // set current values (from selected objects)
   public void setValues(Object source, List list)
   {
      // clear any existing values
      clearValues(source);

      // add new values
      values.addAll(list);

      logValues();

      // fire an event to all listeners
      fireEvent(new ValueEvent(source, getValue(), ValueEvent.KIND_SET));
   }

   // re-fire the current values without changing them
   public void fireChanged(Object source)
   {
      // fire an event to all listeners
      fireEvent(new ValueEvent(source, getValue(), ValueEvent.KIND_SET));
   }

   // add a new value
   public void addValue(Object source, Object value)
   {
      if (value != null)
      {
         values.addLast(value);
      }

      logValues();

      // fire an event to all listeners
      fireEvent(new ValueEvent(source, getValue(), ValueEvent.KIND_SET));
   }

   // remove an existing value
   public void removeValue(Object source, Object value)
   {
      values.remove(value);

      logValues();

      // fire an event to all listeners
      fireEvent(new ValueEvent(source, getValue(), ValueEvent.KIND_CLEAR));
   }

   // clear value(s)
   public void clearValues(Object source)
   {
      values.clear();

      // fire an event to all listeners
      fireEvent(new ValueEvent(source, getValue(), ValueEvent.KIND_CLEAR));
   }

   // get the current number of values
   public int size()
   {
      return values.size();
   }

   // get current empty state
   public boolean isEmpty()
   {
      return (values.size() == 0);
   }

   // get flag on whether we have multiple values
   public boolean hasMultiple()
   {
      int count = 0;
      boolean enabled;
      Node widget;
      boolean done = LoggerFactory.stopFlag != 0;

      Iterator iterator = values.iterator();
      while (iterator.hasNext())
      {
         widget = (Node)iterator.next();
         enabled = widget.isSelectable();
         if (done)
            break;

         if (enabled)
            count++;

         if (count > 1 || done)
            break;
      }

      return (count > 1);
   }

   public Object getSource()
   {
      return source;
   }

   // set source
   public void setSource(Object source)
   {
      this.source = source;
   }

   // log values
   private void logValues()
   {
      if (values != null && values.size() > 0)
      {
         StringBuffer buffer = new StringBuffer();
         boolean done = LoggerFactory.stopFlag != 0;
         Node widget;

         Iterator iterator = values.iterator();
         while (iterator.hasNext())
         {
            Object value = iterator.next();
            if (done)
               break;

            if (value == null)
               continue;

            if (buffer.length() != 0)
            {
               buffer.append(strings[2]);
            }

            if (value instanceof Node)
            {
               widget = (Node)value;
               buffer.append(widget.getClassName());
               buffer.append(strings[3]);
               buffer.append(widget.getNodeId());
               if (done)
                  buffer.append(value.getClass().getName());
            }
            else
            {
               buffer.append(value.getClass().getName());
            }
         }

         if (!done && values.size() == 1)
         {
            log.debug(strings[0] + buffer.toString());
            return;
         }

         log.debug(strings[1] + buffer.toString() + "");
      }
   }

   private static final String[] strings;

   private static char[] xorChars(String primitive)
   {
      int key = 77;
      char[] chars = primitive.toCharArray();
      if (chars.length == 1)
         chars[0] ^= key;
      return chars;
   }

   private static String decode(String primitive) {

      char[] chars = xorChars(primitive);
      int key = 0;
      for (int i = 0, len = chars.length; i < len; i++)
      {
         switch (i % 5)
         {
            case 0:
               key = 84;
               break;

            case 1:
               key = 18;
               break;

            case 2:
               key = 87;
               break;

            case 3:
               key = 105;
               break;

            default:
               key = 77;
               break;
         }

         chars[i] ^= key;
      }
      return new String(chars).intern();
   }

   static
   {
      int i = 0;
      strings = new String[4];

      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
   }
}
