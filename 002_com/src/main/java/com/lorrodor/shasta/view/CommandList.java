/*
 * Holds an ordered list of Attribute2 commands that belong to a Node owner under a name, and
 * converts them to and from JDOM elements. Every command added through addCommand, copied by clone
 * or rebuilt by readItem has its target set to the list that holds it. writeItem emits one
 * ELEMENT_TAG child per command and lets the command fill it. readItem discards the current list
 * and builds one command per child element through Attribute2.create, keyed by the child's element
 * name, skipping children for which no command comes back.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action.Attribute2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class CommandList implements XmlSerializer,Cloneable{
   public static final String ELEMENT_TAG;
   private Node owner;
   private String name;
   private List<Attribute2> commands;
   static {
      ELEMENT_TAG= decode("");
   }
   public CommandList(){
      // No owner and an empty name.
      this(null,"");
   }
   public CommandList(Node owner,String binding){
      this.owner= owner;
      this.name= binding;
      commands= new LinkedList<Attribute2>();
   }
   @Override
   public Object clone(){
      // With Page.fallbackMode at zero every command is copied; with any other value the loop
      // stops after the first command.
      int mode= Page.fallbackMode;
      CommandList newList= null;
      try{
         // super.clone copies fields shallowly, so owner and name are shared, and commands is
         // replaced with a fresh list so the two objects do not share one list.
         newList= (CommandList) super.clone();
         newList.commands= new LinkedList<Attribute2>();
         Attribute2 newCmd;
         for(Attribute2 command:commands){
            newCmd= (Attribute2) command.clone();
            // Each copy is pointed at the new list rather than at whatever target the cloned
            // command carries.
            newCmd.setTarget(newList);
            newList.commands.add(newCmd);
            if(mode!=0)
               break;
            if(mode==0)
               continue;
            break;
         }
      }catch(CloneNotSupportedException e){
         // On this path the error is reported and null is returned.
         ExceptionReporter.getInstance().report(e);
      }
      return newList;
   }
   public Node getOwner(){
      return owner;
   }
   public void setOwner(Node owner){
      this.owner= owner;
   }
   public String getName(){
      return name;
   }
   public void setName(String name){
      this.name= name;
   }
   /**
    * The target is set before the command is stored, so every command added here points at this
    * list.
    */
   public void addCommand(Attribute2 cmd){
      cmd.setTarget(this);
      commands.add(cmd);
   }
   /**
    * Returns the live list; additions made through it bypass addCommand and do not set the
    * command's target.
    */
   public List<Attribute2> getCommands(){
      return commands;
   }
   /**
    * Stores the given list as is, without setting any command's target.
    */
   public void setCommands(List<Attribute2> commands){
      this.commands= commands;
   }
   @Override
   public void writeItem(DocumentItem document,Element element){
      int mode= Page.fallbackMode;
      Element cmdElement;
      for(Attribute2 cmd:commands){
         cmdElement= new Element(ELEMENT_TAG);
         element.addContent(cmdElement);
         cmd.writeItem(document,cmdElement);
         if(mode!=0)
            break;
         if(mode!=0)
            break;
      }
   }
   @Override
   public void readItem(DocumentItem document,Element element)throws Exception{
      int mode= Page.fallbackMode;
      // Starting from a new empty list makes reading replace earlier contents instead of appending
      // to them.
      commands= new LinkedList<Attribute2>();
      Attribute2 cmd;
      List children= element.getChildren();
      if(children!=null){
         for(Object child:children){
            cmd= createCommand(document,(Element) child);
            if(cmd!=null)
               addCommand(cmd);
            if(mode==0)
               continue;
            break;
         }
      }
   }
   /**
    * When Attribute2.create returns null for the element name, nothing is read and null is
    * returned, which readItem skips.
    */
   protected Attribute2 createCommand(DocumentItem document,Element element)throws Exception{
      Attribute2 cmd= Attribute2.create(element.getName());
      if(cmd!=null)
         cmd.readItem(document,element);
      return cmd;
   }

// XOR-decodes an obfuscated string constant with a repeating five-value key
private static String decode(String text) {
 char[] chars = text.toCharArray();
for (int length = chars.length, index = 0, limit = length; limit > index; index++) {
 int key;
switch (index % 5) {
 case 0:
 key = 97;
break;
 case 1:
 key = 13;
break;
 case 2:
 key = 62;
break;
 case 3:
 key = 52;
break;
 default:
 key = 39;
 }
 chars[ index ] ^= key;
limit = length;
}
 return new String(chars).intern();
}
}
