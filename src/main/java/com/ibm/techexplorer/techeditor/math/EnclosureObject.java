/*
 * Models a pair of delimiters around a sub-expression as three children: the opening delimiter at
 * index 0, the nucleus at index 1 and the closing delimiter at index 2. Construction wraps an
 * existing object and takes over that object's slot in its parent. createNodeFromChildren writes
 * the matching left-right element with left, body and right parts, and myBuildLocalsFromNode
 * rebuilds the three children from such an element. Each delimiter object points at its glyph text
 * node, while the nucleus points at the node inside the body, so DOM checks look one level up.
 * Insert, delete and cursor movement dispatch on which child index is involved and attach Change
 * undo codes to the object they return.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * a pair of enclosure symbols around a set of objects; it grows with the data in the nucleus 
 */
public class EnclosureObject
  extends EditObject
{
  /**
   * Element name written by createNodeFromChildren and required by myBuildLocalsFromNode.
   */
  public static final String nodeName = "left-right";

  /**
   * the opening parenthesis, or bracket, or brace
   */
  protected EditObject left;  // PrenLikeObject

  public int OPEN;  // child index of left

  /**
   * content of the enclosure
   */
  protected EditObject nucleus;
  /**
   * NUCLEUS and CLOSE are the child indices used by getChildObject, setChildObject and the insert
   * and delete switches; the opening delimiter is addressed there by the literal 0.
   */
  public final int NUCLEUS = 1;

  /**
   * the closing parenthesis, or bracket, or brace
   */
  protected EditObject right;  // PrenLikeObject
  public final int CLOSE = 2;
  /**
   * Delimiter characters kept alongside the PrenLikeObject children; createNodeFromChildren writes
   * these fields, not the children's own characters, into the glyph text nodes.
   */
  protected char leftChar = '(';
  protected char rightChar = ')';

  public EditObject getLeft(){   return left;  }

  public EditObject getRight(){    return right;  }
  /**
   * @return the content between the delimiters
   */
  public EditObject getNucleus(){    return nucleus;  }

  /**
   * an empty enclosure
   */
  public EnclosureObject()
  {
    // Fixes the three-slot layout before any child object exists.
    numberOfChildren = 3;  
    downChildIndex = NUCLEUS;
    nodeKind = LatexNode.LEFTRIGHT;
  }

  /**
   * life starts
   * @param DOM                 the document
   */
  public EnclosureObject(DOMInstance DOM)
  {
    super(ENCLOSURE_OBJECT, DOM);
    numberOfChildren = 3;
    downChildIndex = NUCLEUS;
    nodeKind = LatexNode.LEFTRIGHT;
  }

  public EnclosureObject(int kind, DOMInstance dom )
  {
    super(kind, dom);
  }

  /**
   * Creates a blank enclosure bound to node n through the DOM constructor, which supplies the
   * three-child layout.
   */
  public EditObject myCreateEmptyObject(Node n)
  {
    EditObject me = new EnclosureObject(DOM);
    me.theNode = n;

    return me;
  }

  /**
   * parentheses, brackets, or braces around a sub-mathematics
   * @param DOM         the DOM
   * @param child        the content within the enclosure
   * @param c              '(' ')' = parentheses; (c == '[' or ']') or brackets;  '{' or '}' = braces; anything else = '.'
   */
  public EnclosureObject(
        DOMInstance DOM,
        EditObject child,
        char c)
  {
    super(ENCLOSURE_OBJECT, DOM);
    // Either half of a pair selects the whole pair, e.g. c = ']' gives '[' and ']'; any other
    // character, such as '|', leaves both delimiters as '.'.
    char newleft = '.';
    char newright = '.';
    if (c=='{' || c=='}')
    {
      newleft = '{';
      newright = '}';
    }
    else if (c=='(' || c==')')
    {
      newleft = '(';
      newright = ')';
    }
    else if (c=='[' || c==']')
    {
      newleft = '[';
      newright = ']';
    }

    initialize(child, newleft, newright);
  }
  
  public EnclosureObject(
        DOMInstance DOM,
        EditObject child,
        char cLeft,
        char cRight)
  {
    super(ENCLOSURE_OBJECT, DOM);
    initialize(child, cLeft, cRight);
  }

  public EnclosureObject(
        char cLeft,
        EditObject child,
        char cRight)
  {
    // The DOM is taken from child, so child must be non-null.
    super(ENCLOSURE_OBJECT, child.getDOM());
    initialize(child, cLeft, cRight);
  }

  protected void initialize(
        EditObject child,
        char cLeft,
        char cRight)
  {
    // Parent and slot are read before the child is re-parented below, because afterwards child
    // would report this enclosure as its parent; setLinks uses them to put the enclosure into the
    // slot that child occupied.
    int tempChildIndex; EditObject tempParent;
    tempParent = child.getParentObject();
    tempChildIndex = child.getChildIndex();

    numberOfChildren = 3;
    downChildIndex = NUCLEUS;
    nodeKind = LatexNode.LEFTRIGHT;

    leftChar = cLeft;
    rightChar = cRight;
    left = new PrenLikeObject(DOM, leftChar);

    nucleus = child;

    right = new PrenLikeObject(DOM, rightChar);
    
    left.setParentObject(this);
    nucleus.setParentObject(this);
    right.setParentObject(this);

    left.setObjectKind(FENCE);  // the delimiters are glyphs
    right.setObjectKind(FENCE);
    
    // The node is built only after left, nucleus and right are all set, with the child's current
    // node passed along.
    theNode = createNode(child.getNode());
      
    setLinks(tempParent, nucleus, tempChildIndex);
    endConstructor();
  }

  protected static char getChar(EditObject e)
  {
    // Precondition: e must be a PrenLikeObject, or the cast below fails.
    assert_(e.isPrenLikeObject(), "prenlike");
    
    PrenLikeObject cO = (PrenLikeObject) e;
    
    return cO.getTheChar();
  }
  
  public Node createNodeFromChildren(boolean dumpEV, Node oldNode)
  {

    // createElement is expected to return an element already holding three children in order: a
    // left placeholder, the body and a right placeholder. The assertions below check that layout,
    // and the two placeholders are replaced.
    Node eNode = document.createElement("left-right");
    Node leftPlaceholder = eNode.getFirstChild();
    Text leftGlyph;
      leftGlyph = document.createTextNode("" + leftChar);
      Node left0Node = document.createElement("left");
      Node currentChild = left0Node.getFirstChild();
      // The new left element likewise arrives with a child, which the glyph text node replaces.
      left0Node.replaceChild(leftGlyph, currentChild);
      eNode.replaceChild(left0Node, leftPlaceholder);
      // The delimiter object keeps the text node, not the left element, as its node;
      // getSerialNumberDifferences and sayEditObject therefore look at its parent.
      left.setNode(leftGlyph);                          // reset node directly
      assert_(left.getNode().getParentNode()==left0Node, "left node");
    
    Node leftNode = left0Node;  // remember where to look for left
    
    Node body = eNode.getFirstChild().getNextSibling();  // the content of the enclosure
    assert_(body==leftNode.getNextSibling(), "middle");
    Node bodyChild = body.getFirstChild();
      // The body must arrive empty so that, after appending, its last child is exactly the nucleus
      // node.
      assert_(bodyChild==null, "null");
      Node nucleusNode = nucleus.getObjectNode(dumpEV, "EnclosureObject.createNode.nucleus");
      body.appendChild(nucleusNode);  // creates structure in DOM tree
      nucleus.setNode(body.getLastChild());

    Node rightNode = eNode.getLastChild();
    assert_(rightNode==body.getNextSibling(), "right");
    Node rightGlyph;
      rightGlyph = document.createTextNode("" + rightChar);
      Node right0Node = document.createElement("right");
      Node currentChildR = right0Node.getFirstChild();
      right0Node.replaceChild(rightGlyph, currentChildR);
      eNode.replaceChild(right0Node, rightNode);  // change structure inside eNode
      right.setNode(rightGlyph);
      assert_(right.getNode().getParentNode()==right0Node, "right node");
    
    // With oldNode given, the finished element takes its place in the DOM; a null oldNode leaves
    // eNode unattached for the caller.
    if (oldNode!=null)
    {
      DOM.replaceNode(eNode, oldNode);
    }
    
    return eNode;
  }

  public void myBuildLocalsFromNode(Node thisNode0)
  {
    theNode = thisNode0;
    assert_(thisNode0.getNodeName().equals("left-right"), "left-right");
    // Walks the same layout that createNodeFromChildren writes: left element first, body as its
    // next sibling, right element last.
    Node left0Node = thisNode0.getFirstChild();
    assert_(left0Node.getNodeName().equals("left"), "left");
    Node left0Gly = left0Node.getFirstChild();
    Node nucleusNode = left0Node.getNextSibling();
    Node nucleusChild = nucleusNode.getFirstChild();

    Node rightNode = thisNode0.getLastChild();
    assert_(rightNode.getNodeName().equals("right"), "right");
    Node right0Gly = rightNode.getFirstChild();
    // The assignment inside the call also updates leftChar, so a later createNodeFromChildren
    // writes the parsed character back.
    left = new PrenLikeObject(DOM, leftChar = getDelimiter(left0Gly));
    left.setNode(left0Gly);
    
    // The nucleus object is built recursively from the body's first child and then pointed at that
    // same node.
    nucleus = LatexObject.createLatexObjectRecurse(nucleusNode.getFirstChild(), DOM, "EnclosureObject.buildLocalsFromNode");

    nucleus.setNode(nucleusChild);
    
    right = new PrenLikeObject(DOM, rightChar = getDelimiter(right0Gly));
    right.setNode(right0Gly);
    
    this.left.setParentObject(this);
    this.nucleus.setParentObject(this);
    this.right.setParentObject(this);

    // Same value as NUCLEUS.
    this.downChildIndex = 1;
  }

  public char getDelimiter(Node n)
  {
    char c;
    String s = DOMInstance.getTextString(n);
    // The glyph must be exactly one character from the six brackets or '.', e.g. '[' passes while
    // '<' or "()" fails the assertions.
    assert_(s.length()==1, "unexpected delimiter: "+s);
    c = s.charAt(0);
    assert_(c=='(' || c=='[' || c=='{' ||
        c==')' || c==']' || c=='}' ||
        c=='.', "delimiter");
    return c;
  }


 /**
  * Any index outside 0 to 2 goes to trap.
  */
 public EditObject getChildObject(int index)
  {
      if (index==0) return left;
      if (index==NUCLEUS) return nucleus;
      if (index==CLOSE) return right;
      
      return trap("inappropriate index");
  }

  public void setChildObject(int index, EditObject newChild)
  {
      if (index==0) left=newChild;
      else if (index==NUCLEUS) nucleus=newChild;
      else if (index==CLOSE) right=newChild;
      else trap("inappropriate index");
  }

  public String getChildName(int index){
	      if (index==0) return "left";
	      if (index==NUCLEUS) return "nucleus";
	      if (index==CLOSE) return "right";
	      return trap("inappropriate index" ,  "");
  }
  
 /**
  * Inserts childObj relative to the focused object, which must be one of this enclosure's three
  * children. The insert-right flag is set from fRight, and the saved value is put back on the path
  * that ends by returning childObj.
  */
 public EditObject insert(EditObject childObj, boolean fRight)
  {
      EditObject whereTo = DOM.getFocusObject();
      boolean oldFlag = DOM.getFlagInsertRight();
      assert_(this == whereTo.getParentObject(), "this");
      DOM.setFlagInsertRight(fRight);
      int index2 = whereTo.getChildIndex();
      switch(index2)  // where?
      {
        case 0:
          // Inserting to the right of the opening delimiter moves the selection into the nucleus.
          // An empty box there handles the current key event itself and null is returned;
          // otherwise the nucleus becomes a new GroupObject built from childObj.
          if (fRight)
          {
            DOM.setFlagInsertRight(false);

            setSelect(nucleus);  // this places the cursor in the nucleus
            if (nucleus.isBoxObject())
            {
              ((BoxObject) nucleus).handles(
                  EditObject.keyListener.getKeyChar(), EditObject.keyListener.getKeyCode(), EditObject.keyListener.getKeyStatus());
              return null;
            }
          
            else if (nucleus.isSmartBoxObject())
            {
              ((SmartBoxObject) nucleus).handles(
                  EditObject.keyListener.getKeyChar(), EditObject.keyListener.getKeyCode(), EditObject.keyListener.getKeyStatus());
              return null;
            }
          
            else
            {
              assert_(nucleus==DOM.getFocusObject(), "open");
              nucleus = new GroupObject(childObj, DOM);
            }
          }
          else
          {
            // Inserting to the left of the opening delimiter happens outside the enclosure,
            // through the parent.
            thisInsert(childObj, fRight);
          }
          break;
        case NUCLEUS:
          nucleus = new GroupObject(childObj, DOM);
          break;
        // The closing delimiter mirrors case 0: inserting to its right goes to the parent, and
        // inserting to its left selects the nucleus with the insert-right flag set and makes a new
        // group.
        case CLOSE:
          if (fRight)
          {
            thisInsert(childObj, fRight);
          }
          else
          {
            DOM.setFlagInsertRight(true);
            setSelect(nucleus);

            nucleus = new GroupObject(childObj, DOM);
          }
          break;
        default:
          nucleus = new GroupObject(childObj, DOM);
          break;
      }

      DOM.setFlagInsertRight(oldFlag);
      return childObj;
  }


  /**
   * set the focus at this object so that parent can do the job
   * @param childObj
   * @param fRight
   */
  public void thisInsert(EditObject childObj, boolean fRight)
  {
    // Making this enclosure the focus lets the parent see it, not one of its children, as the
    // insertion point.
    DOM.setFocusObject(this);
    EditObject p = this.getParentObject();
    p.insert(childObj, fRight);
  }

  /**
   * deletes the given child; returns the object whose cursor position is saved
   * @param we      the child to delete
   * @param curpos
   * @return
   */
  public EditObject delete(
      EditObject we
      , boolean curpos)
  {

    // Read before any replacement, since the undo code chosen below depends on the opening
    // character.
    char theChar = ((PrenLikeObject) left).getTheChar();
    
    int index = we.getChildIndex();
    assert_(index>=0 && index<=2, "childIndex");
    switch(index)
    {
      case 0:
            case CLOSE:
              {
                // Deleting a delimiter when the nucleus is an empty box removes the whole
                // enclosure in favour of a new BoxObject. The undo record holds this enclosure,
                // where is 1 when curpos is set and 2 otherwise, and the code is 1 for the left
                // delimiter and 3 for the right.
                if (nucleus.isSomeBoxObject())
                {
                  int undochar = (index==0) ? 1 : 3;
                  int where = curpos ? 1 : 2;

                  EditObject replacer = new BoxObject(DOM);
                  return replaceObject("EnclosureObject.delete", replacer).putUndo(this, where, undochar);
                }
 
                else {
                  // Otherwise the nucleus takes the enclosure's place and both delimiters go. A
                  // matched pair gets a delimiter-specific undo code: '(' gives RP, '[' gives RS
                  // and the remaining matched case '{' gives RC. An unmatched pair such as '('
                  // with ']' saves this whole enclosure instead.
                  nucleus = replaceObject("EnclosureObject.delete2", nucleus);  // drop me
                  int undo = (index==0) ? 1 : 3;
                  boolean leftLikeRight = this.leftLikeRight();
                  if (leftLikeRight)
                  {
                    int pegwejline;
                    if (theChar=='(') pegwejline = Change.RP;
                    else if (theChar=='[') pegwejline = Change.RS;
                    else pegwejline = Change.RC;
                    return nucleus.putUndo(pegwejline, undo);
                  }
                  else
                    return nucleus.putUndo(this, 0, undo);
                }
              } 
      // Both branches above return, so control reaches here only for the nucleus. An empty nucleus
      // removes the whole enclosure in favour of a BoxObject; any other nucleus is swapped for a
      // SmartBoxObject and the delimiters stay.
      case NUCLEUS     : {
              if (we.isSomeBoxObject())
              {
                return replaceObject("EnclosureObject.delete3", new BoxObject(DOM)).putUndo(this).putUndo(curpos ? 1 : 2);
              }
              else 
                return we.replaceObject("EnclosureObject.delete4", new SmartBoxObject(DOM)).putUndo(we);  
            // just leave nucleus in place without moving
            }
      default         : assert_(false, "default"); return null;
    }
  }

  /**
   * returns true if every child other than the given one is empty:
   * the delimiters are '.' and the nucleus is a smart box
   * @return
   */
  protected boolean becomesEmptyEnclosure(EditObject ignoreObject)
  {
    // Example: with right passed as ignoreObject, a left of '.' and a smart-box nucleus give true
    // whatever right holds; a left of '(' gives false.
    return (left==ignoreObject || getChar(left)=='.')  // already empty
        && (nucleus==ignoreObject || nucleus.isSmartBoxObject())
        && (right==ignoreObject || getChar(right)=='.');
  }

  /**
   * e.g. () or {} or []
   * @return
   */
  public boolean leftLikeRight()
  {
    char theChar = ((PrenLikeObject) left).getTheChar();
    char theRiposte = ((PrenLikeObject) right).getTheChar();
    boolean rv;
    // True only for the three matched pairs; '(' with ']' or '.' with '.' gives false.
    if (theChar=='(') if (theRiposte==')') rv = true; else rv = false;
    else if (theChar=='[') if (theRiposte==']') rv = true; else rv = false;
    else if (theChar=='{') if (theRiposte=='}') rv = true; else rv = false;
    else rv = false;
    
    return rv;
  }

  /**
   * for debugging
   */
  public void sayEditObject()
  {
    say("----------------SAYING ENCLOSURE-------------");
    say("numberOfChildren="+numberOfChildren+
        "; downChildIndex ="+downChildIndex 
        );
    // Delimiters hold glyph text nodes, so their parent element is printed; the nucleus prints
    // null when it has no node.
    if (left!=null)
      sayNode("left: ", left.getNode().getParentNode());
    sayM("nucleus: ", nucleus);
    if (nucleus!=null)
    {
      sayNode("nucleus node=", (nucleus.getNode() ==null ? nucleus.getNode() : nucleus.getNode().getParentNode()));
    }
    if (right!=null)
      sayNode("right: ", right.getNode().getParentNode());
    sayNode("node=", theNode);
    
    if (theNode!=null)
      sayNode("parentNode=", theNode.getParentNode());
      
  }
  
  /**
   * Steps one child index left or right, clamped to 0..2. At an end base is returned with NOOP;
   * otherwise the neighbour is returned tagged LA when moving right and RA when moving left.
   * Example: moving right from the nucleus (1) gives the closing delimiter (2) with LA; moving
   * right from 2 stays at 2.
   */
  public EditObject myStructuralNext(EditObject base, boolean right)
  {
    int currentProgressIndex = base.getChildIndex();
    int nextindex = currentProgressIndex;
    EditObject rv;
    if (!right && currentProgressIndex>0) {nextindex--;}
    if (right && currentProgressIndex<2) {nextindex++;}

    if (nextindex==currentProgressIndex){
      rv = base;
      rv.putUndo(Change.NOOP);
    } else{
      rv = getChildObject(nextindex);
      rv.putUndo(right?Change.LA:Change.RA);
    }

    return rv;
  }
  
  
  public EditObject myLogicalNext(EditObject base, boolean right)
  {
    return myStructuralNext(base, right);
  }
  
  public EditObject top(boolean right)
  {
    // Both top and bottom land in the nucleus, recorded with CUA.
    return nucleus.putUndo(Change.CUA);
  }

  public EditObject bottom(boolean right)
  {
    return top(right);
  }

/**
 * The parameter right hides the field, hence this.right for the closing delimiter; right = true
 * gives the opening delimiter and false gives the closing one.
 */
public EditObject myLogicalBottom(boolean right)
{return right ? left : this.right;}


  public String stringize()
  {
    // Braces wrap the three children's strings in left, nucleus, right order.
    String s= "{";
    
    s += left.stringize();
    s += nucleus.stringize();
    s += right.stringize();
    s += "}";
    
    return s;
  }

  /**
   * returns a listing of differences between what the enclosure 
   * object thinks should be there and what the ltx has there
   * @param oldE
   * @param pathTo
   * @param descriptor
   * @return
   */
public String getSerialNumberDifferences(EditObject oldE, String pathTo, String descriptor)
{
  String rv = "";
  EditObject thisChild;
  // For each non-null child, the child is checked recursively. Then the serial number and text of
  // this enclosure's node at that slot are compared with those of the parent of the child's node,
  // since children point one level below their slot. Each mismatch adds a report, so an empty
  // result means all slots agree.
  for (int i=0; i<this.numberOfChildren; i++)
  {
    thisChild = this.getChildObject("Enclosure.getSerialNumberDifferences", i);
    if (thisChild!=null)
    {
      thisChild.checkSerialNumbers(oldE, pathTo, "child #"+i+" of "+descriptor);  
      Node eP = thisChild.getNode();
      Node pP=eP.getParentNode();
      Node myChildNode = getNodeChild(i);
      String mySerial = DOMInstance.getSerialNumber(myChildNode)+ DOMInstance.toString(myChildNode);
      String eSerial = DOMInstance.getSerialNumber(pP)+DOMInstance.toString(pP);
      if (!eSerial.equals(mySerial))
      {
        rv += reportDisagreement("Enclosure.getSerialNUmberDiff", this, i, mySerial, eSerial);
      }
    }

  }
  return rv;
}
}
