package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/** A SmartBoxObject owns just one Node and represents two nodes.
  * It has the advantage of always being able to relate the two nodes, and
  * of being able to act as a placeHolder for the unselected Node (of type hbox).
  */

public class SmartBoxObject extends BoxObject {

    public static final String nodeName = "SmartBox";

    private Node selectedNode;

    private Node getSelectedNode() {
	return selectedNode;
    }
    private void setSelectedNode(Node n) {
	selectedNode = n;
    }

    private Node unselectedNode;

    private Node getUnselectedNode() {
	return unselectedNode;
    }
    private void setUnselectedNode(Node n) {
	unselectedNode = n;
    }

    //defaults to false; becomes true on markAsReplaced
    private boolean replaceMarker = false;

    private boolean getReplaceMarker() {
	return replaceMarker;
    }
    private void setReplaceMarker( boolean which) {
	this.replaceMarker = which;
    }

    public SmartBoxObject() { }

    /**
     * Starts unselected. theNode is the zero-width hbox placeholder, and the Box control-sequence
     * is kept aside until highlighting.
     */
    public SmartBoxObject( DOMInstance dom) {
	super(SMART_BOX_OBJECT, dom);
	numberOfChildren = 0;
	replaceMarker = false;

	selectedNode = document.createElement("control-sequence");
	DOMInstance.setAttribute( selectedNode, "control-sequence", "Box");
	unselectedNode = teDocument.createFromTexString("\\hbox to 0pt{}");
	theNode = unselectedNode;
    }

    /**
     * Leaves both nodes null. myCreateEmptyObject fills them in.
     */
    public SmartBoxObject( DOMInstance dom, boolean empty) {
	super(SMART_BOX_OBJECT, dom);
    }

    public EditObject myCreateEmptyObject( Node n) {
	SmartBoxObject result = new SmartBoxObject( DOM, true);
	result.setNode( n);

	// Whichever form `n` is, the other form is created here, so both nodes always exist.
	if (DOMInstance.isBoxNode(n)) {  // I.e, n is the "hbox to 0pt" bit
	    result.setUnselectedNode( n);

	    // create the selected node here
	    result.setSelectedNode( document.createElement("control-sequence"));
	    DOMInstance.setAttribute( result.getSelectedNode(), "control-sequence", "Box");
	}
	else {
	    result.setSelectedNode( n);
	    result.setUnselectedNode(teDocument.createFromTexString("\\hbox to 0pt{}"));
	}

	return result;
    }

    public void myBuildLocalsFromNode( Node n) {
	theNode = n;
	numberOfChildren = 0;
	replaceMarker = false;
    }

    /**
     * A clone always starts fresh in the unselected state and copies neither node.
     */
    public EditObject myCloneObject() {
	return new SmartBoxObject( DOM);
    }

    public void markAsReplaced() {
	setReplaceMarker( true);
    }

    /**
     * Highlighting swaps the selected and unselected nodes in the DOM. theNode always ends up as
     * the node currently placed in the tree.
     */
    public void highlightObject( boolean highlight) {
	try {
	    Node pnew = getParentNode( theNode);

	    boolean willBe;
	    willBe = (highlight==false) ? false : true;

	    if (pnew == null) {
		EditObject.assert_( willBe == false, "trying to highlight an orphan smart box!");
	    }

	    // a replaced smart box may only be dehighlighted, and is left as it is
	    if (getReplaceMarker()) {
		EditObject.assert_( willBe == false, "Trying to highlight a replaced smart box!");
		EditObject.assert_( theNode == getSelectedNode(), "Trying to remove highlight from unselected smart box!");
		return;
	    }

	    Node highlightTarget = (willBe == true) ? getSelectedNode() : getUnselectedNode();

	    if (theNode == highlightTarget) {
		return;
	    }

	    notifyIfNecessary( false);

	    // swap the current node into the DOM slot of the target node
	    if (willBe) {
		// The outgoing node is stored back into its own slot so a later call can swap it in again.
		setUnselectedNode(theNode);
	    }
	    else {
	        setSelectedNode(theNode);
	    }
	    DOM.replaceNode( highlightTarget, theNode);

	    theNode = highlightTarget;

	    if (willBe) {
		DOMInstance.setSelectionAttribute( theNode, "true");
	    }
	    notifyIfNecessary( true);
	    return;
	}
	catch (DOMException e) {
	    System.out.println(e);
	}
    }




    /**
     * Equality compares the serial numbers of both stored nodes, not node identity or the current
     * highlight state.
     */
    public boolean eq( EditObject o) {
	if (!(o.isSmartBoxObject()))
	    return false;

	SmartBoxObject other = (SmartBoxObject) o;

	if (!(DOMInstance.getSerialNumber( getSelectedNode()).equals( DOMInstance.getSerialNumber( other.getSelectedNode()))))
	    return false;
	
	if (!(DOMInstance.getSerialNumber( getUnselectedNode()).equals( DOMInstance.getSerialNumber( other.getUnselectedNode()))))
	    return false;

	return true;
    }

    public void sayEditObject() {
	EditObject.sayNode( "********************Smart box with node =",theNode);
	EditObject.sayNode( "Selected node=", getSelectedNode());
	EditObject.sayNode( "Unselected node=", getUnselectedNode());
	EditObject n = getParentObject();
	EditObject.sayM( "parent=", n);
	if (n != null)
	    EditObject.say( "childIndex ="+getChildIndex());
	EditObject.sayM("this=", this);
	if (getIsEndBox())
	    EditObject.say("!!!!!!!!!ENDBOX!!!!!!!!");
    }

    public String stringize() {
	return "Sbox";
    }
}
