/*
 * Represents a root, a structure with two children: the nucleus at index 0 and the exponent at
 * index 1. Construction takes the nucleus out of its current slot in its parent and adopts it
 * together with an exponent, which defaults to an empty SmartBoxObject, then puts the root into
 * that slot. createNodeFromChildren rebuilds the DOM element from the two children, and the
 * navigation methods move the cursor between them: up from the nucleus reaches the exponent, and
 * down from the exponent reaches the nucleus. Deleting an empty child collapses the root into the
 * other child, while deleting a filled child leaves a placeholder box in its slot.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;

import org.w3c.dom.Node;

/**
  * An RootNode contains two elements, the nucleus and the exponent,
  * in that order.
  *
  */

  public class RootObject extends EditObject {
     public final static String nodeName = "root";
  
  private EditObject nucleus,exponent;

  public EditObject getNucleus() {
    return nucleus;
  }

  public EditObject getExponent() {
    return(exponent);
  }

  public RootObject() {
    numberOfChildren = 2;
  }

  public RootObject(DOMInstance document) {
    super(ROOT_OBJECT, document);
    numberOfChildren = 2;
    nodeKind = LatexNode.LABELED;
  }

  public EditObject myCreateEmptyObject(Node np) {
    RootObject rootObject = new RootObject(DOM);
    rootObject.theNode = np;
    return rootObject;
  }

  public RootObject(DOMInstance document, EditObject nucleus) {
    super(ROOT_OBJECT, document);
    initialize(nucleus, new SmartBoxObject(document));
  }

  public RootObject(EditObject nucleus, EditObject exponent) {
    super(ROOT_OBJECT, nucleus.getDOM());
    initialize(nucleus, exponent);
  }

  private void initialize(EditObject nucleus, EditObject exponent) {
    numberOfChildren = 2;
    nodeKind = LatexNode.LABELED;

    // Read before the nucleus is reparented below, since setLinks needs the nucleus's old parent
    // and index to put the root in its place.
    EditObject mathParent = nucleus.getParentObject();
    int mathIndex = nucleus.getChildIndex();

    this.nucleus = nucleus;
    this.exponent = exponent;
    nucleus.setParentObject(this);
    exponent.setParentObject(this);
    setFontSize(nucleus.getFontSize());
    // The exponent is sized from a reduced version of the size taken from the nucleus.
    exponent.setFontSize(getReducedFontSize(getFontSize()));

    theNode = createNode(nucleus.getNode());

    setLinks(mathParent, nucleus, mathIndex);
    endConstructor();
  }

  public Node createNodeFromChildren(boolean deep, Node savedFocusNode) {
      // createElement is expected to return the root element already holding empty nucleus and
      // exponent children, as the assertions check.
      Node elementNode = document.createElement(nodeName);
      Node newNode = elementNode.getFirstChild();
      EditObject.assert_(newNode.getNodeName().equals("nucleus"), "first child node=" + newNode.getNodeName());
      EditObject.assert_(getNucleus() != null, "nucleus");
      newNode.appendChild(nucleus.getObjectNode(deep, "RootObject.c"));
      // Each child is pointed at its copy inside the new element, so later edits act on the node
      // that is actually in the tree.
      nucleus.setNode(newNode.getLastChild());
      newNode = elementNode.getLastChild();
      EditObject.assert_(newNode.getNodeName().equals("exponent"), "second child node" + newNode.getNodeName());
      EditObject.assert_(getExponent() != null, "exponent");
      newNode.appendChild(exponent.getObjectNode(deep, "RootObject.d"));
      exponent.setNode(newNode.getLastChild());
      // When a focus node is given, the new element takes its place in the document.
      if(savedFocusNode!=null)DOM.replaceNode(elementNode, savedFocusNode);
      return elementNode;
  }

  public RootObject(DOMInstance document, EditObject nucleus, EditObject exponent) {
    super(ROOT_OBJECT, exponent.DOM);

    initialize(nucleus, exponent);
  }

  public EditObject getChildObject(int index) {
    if (index == 0) {
      return nucleus;
    } else if (index == 1) {
      return exponent;
    } else {
      return trap("");
    }
  }

  public void setChildObject(int index, EditObject newChildObject) {
    if (index == 0) {
      nucleus = newChildObject;
    } else if (index == 1) {
      exponent = newChildObject;
    } else {
      trap("");
    }
  }

  public String getChildName(int index) {
    if (index == 0) {
      return "nucleus";
    } else if (index == 1) {
      return "exponent";
    } else {
      return trap("", "");
    }

  }

  public EditObject delete(EditObject child, boolean setHighlight) {
    int index = child.getChildIndex();
    // An empty placeholder is deleted by collapsing the root into its sibling. The undo code
    // records which side went: SHARP for an empty exponent, INSERT_SHARP for an empty nucleus.
    if (child.isSomeBoxObject()) {
      int n = 1 - index;   // use the other child
      EditObject editObject = getChildObject(n);
      int temp = (index == 1) ? Change.SHARP : Change.INSERT_SHARP;
      return replaceObject("Root.delete", editObject).putUndo(temp);
    } else {
      // put in BoxObject, update
      EditObject editObject;
      // A filled child is replaced by the placeholder its slot uses, a plain box for the nucleus
      // and a smart box for the exponent, and the undo record keeps the removed child.
      if (index == 0) {
        editObject = new BoxObject(DOM);
      } else {
        editObject = new SmartBoxObject(DOM);
      }
      EditObject newBox = child.replaceObject("Root.delete2", editObject);
      return newBox.putUndo(child);
    }
  }

  public EditObject deleteOne(EditObject child, boolean setHighlight) {
    if (child.isBoxObject()) {
      return putUndo(child);
    } else {
      return new BoxObject(DOM).putUndo(child);
    }
  }

  public String getObjectOp() {
    return "root";
  }


  public EditObject myStructuralNext(EditObject child, boolean down) {
    return myLogicalNext(child, down);
  }

  /**
   * Moves down only from the exponent to the nucleus and up only from the nucleus to the exponent;
   * any other request returns the same child, which means no move within the root.
   */
  public EditObject myLogicalNext(EditObject child, boolean down) {
    EditObject.assert_(child != null, "RootObject.logicalNext");
    int index = child.getChildIndex();
    if (down && (index == 1)) {
      return getChildObject(0);
    } else if (!down && (index == 0)) {
      return getChildObject(1);
    } else {
      return child;
    }
  }

  /*
     * if preferRight, try to use the child on the right
     **/

  public EditObject bottom(boolean preferRight) {
    return myLogicalBottom(preferRight);
  }

  public EditObject myLogicalBottom(boolean preferRight) {
    // With preferRight, the exponent is chosen whenever it is present; otherwise the nucleus is
    // chosen.
    if (preferRight && (exponent != null)) {
      return exponent;
    } else {
      return nucleus;
    }
  }

  public EditObject top(boolean up) {
    // Counts one structural level as skipped and lands on the exponent, recording the move with
    // the CUA undo code.
    EditObject.incLevelsSkipped(1);
    EditObject newEditObject = (getChildObject(1)).putUndo(Change.CUA);
    return newEditObject;
  }

  public EditObject myLogicalUp(EditObject child) {
    if ((exponent != null) && (child.getChildIndex() == 0)) {
      return exponent;
    } else {
      return child;
    }
  }

  public EditObject myLogicalDown(EditObject child) {
    if (child.getChildIndex() == 1) {
      return nucleus;
    } else {
      return child;
    }
  }

  public EditObject myOldLogicalUp(EditObject child) {
    EditObject newEditObject = getChildObject(1).putUndoChange(DOM.getFocusObject(), Change.DA);
    return newEditObject;
  }

  public EditObject myOldLogicalDown(EditObject child) {
    EditObject newEditObject = getChildObject(0).putUndoChange(DOM.getFocusObject(), Change.UA);
    return newEditObject;
  }

  public String stringize() {
    // Example: nucleus x and exponent 3 give {x#3}; with no exponent the result is {x#}.
    String answer = "{" + nucleus.stringize() + "#";
    if (exponent == null) {
      return answer + "}";
    } else {
      return answer + exponent.stringize() + "}";
    }
  }

  public void sayEditObject() {
    say("----------Saying Root Object-----------");

    sayNode("node=", theNode);
    say("numberOfChildren=" + numberOfChildren);
    sayM("nucleus=", getChildObject(0));
    sayM("exponent=", getChildObject(1));
  }
}
