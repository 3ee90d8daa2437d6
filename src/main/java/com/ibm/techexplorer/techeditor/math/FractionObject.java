/*
 * Models a fraction as two children, the numerator at index 0 and the denominator at index 1,
 * stored in an over element whose top and bottom children hold their nodes. Constructors wrap an
 * existing object, take over that object's slot in its parent and pair it with a fresh empty
 * BoxObject on the other side. Deleting an empty child collapses the fraction to the other child,
 * while deleting a filled child leaves an empty box in its place. Cursor moves step between the
 * two children.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;

import org.w3c.dom.Node;

public class FractionObject
  extends EditObject
{
  public static final String nodeName = "over";
  
  private EditObject numerator;
    private EditObject denominator;
    
public EditObject getNumerator()
{
      return numerator;
  }

public EditObject getDenominator()
{
      return denominator;
  }


  /**
   * an empty one
   */
  public FractionObject()
  {
    numberOfChildren = 2;
    nodeKind=LatexNode.LABELED;
  }

  /**
   * life starts
   * @param DOM                 the document
   */
  public FractionObject(DOMInstance DOM)
  {
    super(FRACTION_OBJECT, DOM);
    numberOfChildren = 2;
    nodeKind=LatexNode.LABELED;
  }
  
  public EditObject myCreateEmptyObject(Node n)
  {
    EditObject me = new FractionObject(DOM);
    me.theNode = n;
    
    return me;
  }

  /**
   * the given numerator over an empty denominator
   * @param DOM
   * @param numerator_
   */
  public FractionObject(
      DOMInstance DOM,
        EditObject numerator_
        )
  {
    super(FRACTION_OBJECT, DOM);
    numberOfChildren = 2;
    nodeKind=LatexNode.LABELED;
    
        
    // The slot is read before the numerator is re-parented, so setLinks can put the fraction where
    // the numerator was.
    int tempChildIndex; EditObject tempParent;
    tempParent = numerator_.getParentObject();
    tempChildIndex = numerator_.getChildIndex();

    numerator = numerator_;
    denominator = new BoxObject(DOM);    

    numerator.setParentObject(this);
    denominator.setParentObject(this);

    theNode=this.createNode(numerator.getNode());
    
    setLinks(tempParent, numerator, tempChildIndex);
    endConstructor();
  }

  public FractionObject(
    EditObject numerator, EditObject denominator)
  {
    super(FRACTION_OBJECT, denominator.DOM);
    this.initialize(numerator, denominator);
  }
  
  /**
   * careful if numerator contains the insert cursor
   * @param denominator
   */
  public FractionObject(EditObject denominator) 
  {
    super(FRACTION_OBJECT, denominator.DOM);
    this.initialize(DOM.getFocusObject(), denominator);
  }
  
  public void initialize(
      EditObject numerator, EditObject denominator)
  {
    numberOfChildren = 2;
    nodeKind=LatexNode.LABELED;
    
        
    // The fraction takes the given denominator's slot, with a new empty BoxObject as numerator;
    // the node is built once both children are set.
    int tempChildIndex; EditObject tempParent;
    tempParent = denominator.getParentObject();
    tempChildIndex = denominator.fetchChildIndex();


    this.denominator = denominator;
    this.numerator = new BoxObject(denominator.DOM);    

    this.numerator.setParentObject(this);
    denominator.setParentObject(this);

    theNode=this.createNode(denominator.getNode());
    
    setLinks(tempParent, denominator, tempChildIndex);
    
    endConstructor();
  }

  public Node createNodeFromChildren(boolean dumpEV, Node oldNode)
  {
    // createElement is expected to return the over element already holding a top child first and a
    // bottom child last, as the assertions check. Each child's node is appended there, and the
    // child then points at the appended node.
    Node eNode = document.createElement("over");
    Node top = eNode.getFirstChild();
    assert_(top.getNodeName().equals("top"), "first child node="+top.getNodeName());
    assert_(getNumerator()!=null, "numerator");
    
    
    top.appendChild(numerator.getObjectNode(dumpEV, "Fraction.numer"));
    numerator.setNode(top.getLastChild());
    
    Node bottom = eNode.getLastChild();
    assert_(bottom.getNodeName().equals("bottom"), "second child node"+bottom.getNodeName());
    assert_(getDenominator()!=null, "denominator");
    
    bottom.appendChild(denominator.getObjectNode(dumpEV, "Fraction.denom"));
    denominator.setNode(bottom.getLastChild());
    
    // A non-null oldNode is replaced by the new element in the DOM.
    if (oldNode!=null)
    {
      DOM.replaceNode(eNode, oldNode);
    }
    
    
    return eNode;
  }

  public EditObject getChildObject(int index)
  {
      // Indices other than 0 or 1 go to trap.
      if (index==0) return numerator;
      else if (index==1) return denominator;
      else return trap("index: "+index+" out of range"); 
  }
  public void setChildObject(int index, EditObject theObjects)
  {
      if (index==0)numerator=theObjects;
      else if (index==1) denominator=theObjects;
      else trap("index: "+index+" out of range");
  }

  public void sayEditObject()
  {
    say("----------------SAYING FRACTION-------------");
    say("numberOfChildren="+numberOfChildren+
        "; downChildIndex ="+downChildIndex 
       );
    sayNode("theNode=", theNode);
    
    sayM("numerator=", numerator);
    sayM("denominator=", denominator);
    
  }
  
  public String getChildName(int index)
  {
      if (index==0) return "numerator";
      else if (index==1) return "denominator";
      trap("index: "+index+" must be 0 or 1");
      return "";
  }
  public EditObject delete(
      EditObject we, boolean curpos)
  {                  
    int index = we.getChildIndex();

    // Deleting an empty box collapses the fraction to the other child: index 1 keeps the numerator
    // with undo code PERCENT, and index 0 keeps the denominator with INSERT_PERCENT. A filled
    // child is instead replaced by a new box and the fraction stays.
    if (we.isBoxObject()) {
      EditObject replacer = getChildObject(1-index);
      int undoCode = (index==1) ? Change.PERCENT : Change.INSERT_PERCENT;
      return replaceObject("FractionObject.delete", replacer).putUndo(undoCode);
    } 
    else
    {
      EditObject replacer = new BoxObject(DOM);
      return we.replaceObject("FractionObject.delete", replacer).putUndo(we);
      
    }
  }
  
  public String getObjectOp(){return "over";}


  public EditObject myLogicalNext(EditObject t, boolean right)
  {
    EditObject rv = t;
    
    // Moving right from the numerator gives the denominator and moving left from the denominator
    // gives the numerator; every other move returns t.
    if (right)
    {
      if (t == numerator) rv = denominator;
    }
    else
    {
      if (t == denominator) rv = numerator;
    }
    return rv;
  }

  public EditObject myOldLogicalDown(EditObject fromhere)
  {
    // Returns the denominator with a CUA change recorded against fromhere through putUndoChange;
    // myOldLogicalUp does the same for the numerator with CDA.
    return denominator.putUndoChange(fromhere, Change.CUA);
  }

  public EditObject myLogicalUp(EditObject fromhere)
  {
    // Only the denominator (index 1) moves up, to the numerator; from the numerator, fromhere
    // itself is returned. myLogicalDown mirrors this for index 0.
    int fromChildIndex = fromhere.getChildIndex();
    EditObject up = (fromChildIndex==1 ? numerator : fromhere);
    return up;
  }

public EditObject myLogicalDown(EditObject fromhere)
{
    int fromChildIndex = fromhere.getChildIndex();
    EditObject down = (fromChildIndex==0 ? denominator : fromhere);
    return down;
}

  public EditObject myOldLogicalUp(EditObject fromhere)
  {
    return numerator.putUndoChange(fromhere, Change.CDA);
  }


  public EditObject top(boolean right)
  {
    // Each entry from above or below counts one skipped level before returning the numerator or
    // denominator.
    incLevelsSkipped(1);
    return numerator;
  }

  public EditObject bottom(boolean down)
  {
    incLevelsSkipped(1);
    return denominator;
  }

  public EditObject myLogicalBottom(boolean right)
  {
    // right = true enters at the numerator, false at the denominator.
    return right ? numerator : denominator;
  }
  public String stringize()
  {
    String s= "{";
    // Example: children that stringize as a and b give {a%b}.
    s += numerator.stringize()+"%"+denominator.stringize();
    s += "}";
    
    return s;
  }
}
