package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.play.Change;

import java.awt.event.KeyEvent;

import org.w3c.dom.Node;

 /**
An empty placeholder box. Typed keys and palette values replace it
with the object they produce.
*/
public class BoxObject extends EditObject
	{
	  public static final String nodeName = "Box";
	  /**
	   * Undo code returned by actOnFinish. handles() sets it per key: BK by default, SKIPNOTDONE
	   * for backslash, quote and digits. The value persists, so handlesPalette returns whatever
	   * was set last, or UNSPECIFIED if never set.
	   */
	  int boxUndoCode = Change.UNSPECIFIED;
	  private int getBoxUndoCode()
	  { return boxUndoCode;}
	  private void setBoxUndoCode(int code)
	  { boxUndoCode = code;}
	  protected   boolean isEndBox = false;
	  public void setIsEndBox(boolean val){isEndBox = val;}
	  public  boolean getIsEndBox(){return isEndBox;}
	  public static boolean getSayWhenDone(){return sayWhenDone;}
	  public static void setSayWhenDone(boolean val){sayWhenDone = val;}
	  public BoxObject()
	    {
	    }
public BoxObject(int type, DOMInstance d)
	{
		super(type, d);
	}

	  /**
	   * The flag is ignored and no node is created. Callers must set the node, as
	   * myCreateEmptyObject does.
	   */
	  public BoxObject(DOMInstance d, boolean mumble)
	    {
	      super(SMART_BOX_OBJECT, d);
	    }
	  public EditObject myCreateEmptyObject(Node x)
		{
		  EditObject ob = new BoxObject(DOM, true);
		  ob.setNode(x);
		  return ob;
		}	
	/**
	 * Resets a box read from the DOM and turns done() back on for all boxes.
	 */
	public void myBuildLocalsFromNode(Node nd)
		{
		  theNode = nd;
		  numberOfChildren = 0;
		  isEndBox = false;
		  BoxObject.setSayWhenDone(true);
		}
	  /**
	     Creates a new BoxObject with its node: a "Box" control sequence
	     in math mode, otherwise a phantom node.
	  */
	  public BoxObject(DOMInstance d)
	    {
	      super(BOX_OBJECT, d);
	      numberOfChildren = 0;
	      isEndBox = false;
	      BoxObject.setSayWhenDone(true);
	      if (d.getFlagMathMode())
		{
		  theNode = document.createElement("control-sequence");
		  if (theNode != null)
		    {
		      DOMInstance.setAttribute(theNode, "control-sequence", nodeName);
		    }
		}
	      else theNode = d.makePhantomNode();
	    }
	  /**
	   * Static, so shared by all boxes. Building a box turns it on and a backslash key turns it
	   * off. While it is off, actOnFinish skips keyListener.done().
	   */
	  protected static boolean sayWhenDone = true;
	 
	 
    /**
     * The value fills this box's own slot in the parent.
     */
    public int handlesPalette(String value, EditObject valueObj)
    {
      return actOnFinish(valueObj, getChildIndex());
    }
	  /**
	     Box+key action.
	     Box + key = Non-Box + key.
	  */
	  public int handles(char keyChar, int keyCode, int keyStatus)
	    {
	      EditObject no = this;
	      EditObject parent = no.getParentObject();
	      int childNo = no.getChildIndex();
	      // Slots 0 and 4 of sum- and integral-like parents, and slots 0 and 1 of diff-like
	      // parents, take no keys. REJECTED tells the caller the key was not handled.
	      if (parent.isSumLikeObject() && (childNo == 0 || childNo == 4))
		return KeyListener.REJECTED;

	      if (parent.isIntLikeObject() && (childNo == 0 || childNo == 4))
		return KeyListener.REJECTED;
	      if (parent.isDiffLikeObject() && (childNo == 0 || childNo == 1))
		return KeyListener.REJECTED;
	      setBoxUndoCode(Change.BK);
	      EditObject ob;
	      if (keyStatus == KeyListener.ALT)
		{
		  keyListener.processALTKeyReleased(keyChar, keyCode);
		  if (keyCode == KeyEvent.VK_ALT) 
		    keyListener.clearStatusKey(2);
		  return Change.SKIP;
		}
	      if (keyListener.isStatusChar(keyCode))
		{
		  keyListener.clearStatusKey(keyCode);
		  return Change.SKIP;
		}
	      
	      
	      // Only a '$' typed right after another '$' turns an inline parent into a display object.
	      // A single '$' is left unhandled. The release of the first '$' stands between the two in
	      // the key history, so the first is the prior key.
	      if (keyChar == '$')
		{
		  if (keyListener.getPriorKeyChar() == '$')
		    return replaceParentByDisplayObject();
		  return KeyListener.REJECTED;
		}
	      else if (keyChar == BACKSLASH)
		{
		  setBoxUndoCode(Change.SKIPNOTDONE);
		  ob = new ControlWordObject(DOM, recorder.getTheDtree());
		  setSayWhenDone(false);
		  ((ControlWordObject) ob).setSayWhenDone(true);
		}

	      else if (keyChar == '"')
		{
		  setBoxUndoCode(Change.SKIPNOTDONE);
		  ob = new RomanObject(DOM);
		}
	      else if (keyChar == '?')
		return KeyListener.REJECTED;
	      else if (keyChar == '~')
		return KeyListener.REJECTED;
	      else if (keyChar == '+' ||
		       keyChar == '-' ||
		       keyChar == '=')
		{
		  // The operator keys become palette objects named _PLUS, _MINUS or _EQUALS.
		  String cc = (keyChar == '+')? "_PLUS" : 
		    ((keyChar == '-')? "_MINUS" : "_EQUALS");
		  ob = operation(keyChar, cc);
		}
	      else if (Character.isLetter(keyChar))
		ob = new SymbolObject(DOM, keyChar);
	      else if (Character.isDigit(keyChar))
		{
		  ob = new NumberObject(DOM, keyChar);
		  setBoxUndoCode(Change.SKIPNOTDONE);
		}
	      else return KeyListener.REJECTED;
	      // The new object goes into the parent at this box's own index.
	      return actOnFinish(ob, childNo);
	    }
 
	  public int handles(EditObject valueObj)
    {
      return actOnFinish(valueObj, getChildIndex());
    }

	  /**
	     This is a general function for operations which occur with other non-deliminting
	     objects, such as letters.  The realized EditObject is created.  That is
	     the output is suitable for direct storage in the DOM or direct representation
	     on the screen.
	  */
	  private EditObject operation(char keyChar, String cc)
	    {
	      return new PaletteObject(DOM, cc);
	    }
	  protected int actOnFinish(EditObject newObj, int childNo)
	    {
	      return actOnFinish(newObj,  newObj, childNo);
	    }
/**
 * When both arguments are the same object, which is always the case through the two-argument form,
 * it is first passed through replaceObjectWithTwin. It is selected and redrawn before it is set
 * into the parent.
 */
protected int actOnFinish(EditObject newObj, EditObject valueObj, int childNo)
    {
     EditObject no = this;
     EditObject parent = no.getParentObject();
     int no2 = no.getChildIndex();     
     getTwinIndex();
     if (newObj == valueObj)
	 {
	     newObj = replaceObjectWithTwin(newObj, no2);
	 }
      no.setSelectRedraw(newObj);
      parent.setChildObject(childNo, newObj);
      if (getSayWhenDone()) keyListener.done();
      return getBoxUndoCode();
    }
/**
 * An inline parent is replaced, and a top object in inline mode turns to display mode. Any other
 * parent gives REJECTED and the tree is left unchanged.
 */
public int replaceParentByDisplayObject(){
    EditObject parent = getParentObject();
   if (parent.isTopObject()) {
     ((TopObject) parent).toDisplayStyle();
     setSelectRedraw(this);
     return Change.SKIP;
   }
   if (!parent.isInlineObject()) return KeyListener.REJECTED;
   parent.replaceObject("BoxObject.replaceParentByDisplayObject", 
			     new DisplayObject(DOM, this));
   return Change.SKIP;
}
public void myCompleteLocals(){}

/**
 * The clone is a fresh box with its own new node, and isEndBox starts false whatever this box
 * holds.
 */
public EditObject myCloneObject()
 { 
   return new BoxObject(DOM);
   }

 public void sayEditObject()
    {
      String smart = (isSmartBoxObject())? "SMART " : "";
      EditObject.sayNode("This is a " + smart + "BOX object, node=", theNode);
     String thing = DOMInstance.getSelectionAttribute(theNode);
      EditObject.say("node is highlighted? Answer=" + thing);
      if (this.getIsEndBox())
	{
	  EditObject.say("!!!!!!!!!ENDBOX!!!!!!!!");
	}
    }
  public String stringize()
    {
      return "Box";
    }
  public boolean isSomeBoxObject()
    {
      return true;
    }
}
