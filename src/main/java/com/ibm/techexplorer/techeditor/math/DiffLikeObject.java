/*
 * Models a derivative-style fraction with five slots (operator, variable, index, body, second
 * index) kept in the children Vector by slot constant. The tree is an over node. Its numerator
 * group holds a script, with the operator in the first alternative and the second index in the
 * third, followed by the body. Its denominator group holds the operator again, followed by a
 * script with the variable in its first alternative and the index in its third. initialize builds
 * this tree in place of the focus object, and myBuildLocalsFromNode reads the slots back from a
 * tree of the same shape. Navigation, deletion and key handling move between slots through
 * getNextAcrossIndex.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;

import java.util.Vector;

import org.w3c.dom.Node;

public class DiffLikeObject extends EditObject {
	/**
	 * Slot count; initialize and myBuildLocalsFromNode copy it into numberOfChildren, which the
	 * wrap in nextIndex also uses.
	 */
	protected static final int numberOfParts = 5;

	public final static int OPERATOR = 0;

	protected final static int VARIABLE = 1;

	protected final static int INDEX = 2;

	protected final static int BODY = 3;

	protected final static int INDEX2 = 4;

	protected final static int NONE = -1;

	/**
	 * Names a slot constant for debug output; any other value, such as 7, gives "ERROR( 7 )".
	 */
	public static String getNameString(int input) {
		switch (input) {
		case NONE:
			return "NONE";
		case OPERATOR:
			return "OPERATOR";
		case VARIABLE:
			return "VARIABLE";
		case INDEX:
			return "INDEX";
		case BODY:
			return "BODY";
		case INDEX2:
			return "INDEX2";
		default:
			return "ERROR( " + input + " )";
		}
	}

	protected EditObject operator;

	protected EditObject variable;

	protected EditObject index;

	protected EditObject body;

	protected EditObject index2;

	/**
	 * Holds the five slots indexed by the constants above; every getter and setter below reads or
	 * writes this Vector, not the single-object fields.
	 */
	protected Vector children;

	public EditObject getOperator() {
		return (EditObject) children.elementAt(OPERATOR);
	}

	public EditObject getVariable() {
		return (EditObject) children.elementAt(VARIABLE);
	}

	public EditObject getIndex() {
		return (EditObject) children.elementAt(INDEX);
	}

	public EditObject getBody() {
		return (EditObject) children.elementAt(BODY);
	}

	public EditObject getIndex2() {
		return (EditObject) children.elementAt(INDEX2);
	}

	public void setOperator(EditObject newObject) {
		children.setElementAt(newObject, OPERATOR);
	}

	public void setVariable(EditObject newObect) {
		children.setElementAt(newObect, VARIABLE);
	}

	public void setIndex(EditObject newObject) {
		children.setElementAt(newObject, INDEX);
	}

	public void setBody(EditObject newObject) {
		children.setElementAt(newObject, BODY);
	}

	public void setIndex2(EditObject newObject) {
		children.setElementAt(newObject, INDEX2);
	}

	public DiffLikeObject() {
	}

	public EditObject myCreateEmptyObject(Node theNode) {
		EditObject tmp = new DiffLikeObject(DOM);
		tmp.theNode = theNode;
		return tmp;
	} // createEmpty

	public DiffLikeObject(DOMInstance inDOM) {
		super(DIFF_LIKE_OBJECT, inDOM);
	} // constructor

	public DiffLikeObject(DOMInstance inDOM, EditObject newOperator) {
		super(DIFF_LIKE_OBJECT, inDOM);
		initialize(newOperator);
	} // constructor

	/**
	 * Needs a focus object in DOM: its parent and child index are read before its node is replaced
	 * by the new tree, and setLinks then hooks this object into that same parent position.
	 */
	public void initialize(EditObject newOperator) {
		EditObject myPickObject = DOM.getFocusObject();
		numberOfChildren = numberOfParts;
		nodeKind = LatexNode.SPECIAL;
		downChildIndex = OPERATOR;
		int tmpIndex = myPickObject.getChildIndex();
		EditObject tmpParentObject = myPickObject.getParentObject();
		// so we don't have to care about if new operator is compound
		EditObject tmpNewObject;
		// Normalizes the operator: a symbol is used as is, a control word is wrapped in a
		// PaletteObject, and anything else must already be a PaletteObject or the cast throws
		// ClassCastException.
		if (newOperator.isSymbolObject()) {
			tmpNewObject = newOperator;
		} else if (newOperator.isControlWordObject()) {
			tmpNewObject = new PaletteObject(DOM,
					(ControlWordObject) newOperator);
		} else {
			tmpNewObject = (PaletteObject) newOperator;
		}
		// setElementAt only replaces existing positions, so the Vector is first filled with five
		// nulls; without this the setters below would throw ArrayIndexOutOfBoundsException.
		children = new Vector(numberOfChildren);
		// allocate all children
		for (int i = 0; i < numberOfChildren; i++) {
			children.addElement(null);
		} // for
		setOperator(tmpNewObject);
		setVariable(new SmartBoxObject(DOM));
		setIndex(new SmartBoxObject(DOM));
		setBody(new SmartBoxObject(DOM));
		setIndex2(new SmartBoxObject(DOM));
		getOperator().setParentObject(this);
		getVariable().setParentObject(this);
		getIndex().setParentObject(this);
		getBody().setParentObject(this);
		getIndex2().setParentObject(this);
		// Records INDEX2 as the twin slot of the index; delete reads it back with getTwinIndex and
		// puts it on the replacing box.
		getIndex().setTwinIndex(INDEX2);
		// Builds the tree and puts it where the focus object's node was.
		theNode = createNodeFromChildren(false, myPickObject
				.getObjectNode(false, "DLO.initialize.treeObject"));
		setLinks(tmpParentObject, variable, tmpIndex);
	}

	/**
	 * "df" yields the symbol d and "pdf" the control word partial; any other word fails the
	 * assertion and returns null.
	 */
	public static EditObject createDiffLikeOperator(DOMInstance DOM,
			String word) {
		if (word.equals("df")) {
			return new SymbolObject(DOM, "d");
		} else if (word.equals("pdf")) {
			return ControlWordObject.buildRecursiveControlWordObject(DOM,
					"partial", recorder);
		}

		EditObject.assert_(false, "word");
		return null;
	}

	/**
	 * Same operator normalization as in initialize, used by resetOperator.
	 */
	public static EditObject createDiffOperatorObject(DOMInstance DOM,
			EditObject theOperator) {

		EditObject tmpNewObject;
		if (theOperator.isSymbolObject()) {
			tmpNewObject = theOperator;
		} else if (theOperator.isControlWordObject()) {
			tmpNewObject = new PaletteObject(DOM,
					(ControlWordObject) theOperator);
		} else {
			tmpNewObject = (PaletteObject) theOperator;
		}

		return tmpNewObject;
	}

	/**
	 * Swaps in a new operator and rewrites both places where it appears: the first alternative of
	 * the numerator script and the first node of the denominator group. The walk assumes the shape
	 * built by createNodeFromChildren, and the operator's own node ends up as the denominator
	 * copy.
	 */
	public void resetOperator(String operatorName) {
		EditObject theOperator = createDiffLikeOperator(DOM, operatorName);

		setOperator(createDiffOperatorObject(DOM, theOperator));
		getOperator().setParentObject(this);
		setDownChildObject(getOperator());
		Node theNewNode = theNode.getFirstChild();

		// Walks from the numerator alternative to its group, then its script, then that script's
		// first alternative, whose first child is the old operator.
		Node altNode = theNewNode.getFirstChild().getFirstChild()
				.getFirstChild();
		Node myNode = getOperator().getObjectNode(true, "n111");
		DOM.replaceNode(myNode, (altNode.getFirstChild()));

		// From the denominator alternative to its group, whose first child is the old operator.
		altNode = theNewNode.getNextSibling().getFirstChild().getFirstChild();
		myNode = getOperator().getObjectNode(false, "n2111");
		DOM.replaceNode(myNode, altNode);

		getOperator().setNode(myNode);
	}

	/**
	 * Each element made by createElement is used at once through getFirstChild, so over and script
	 * elements must come with ready-made alternative children; only the first and third
	 * alternatives of each script are filled. When tempNode is given, the new over node first
	 * takes its place in the tree.
	 */
	public Node createNodeFromChildren(boolean global, Node tempNode) {
		// over
		Node overNode = document.createElement("over");

		if (tempNode != null) {
			DOM.replaceNode(overNode, tempNode);
		}
		Node overAltNode = overNode.getFirstChild();

		// numer
		Node nodeGroup = document.createElement("group");
		Node nodeScript = document.createElement("script");
		Node myNextSibling;

		// superscript
		Node scriptUpAltNode = nodeScript.getFirstChild();
		// The operator goes in twice: here as a global copy raised to the second index, and later
		// in the denominator, where its node is recorded.
		scriptUpAltNode.appendChild(getOperator().getObjectNode(true,
				"n111.2"));

		// name for superscript block
		scriptUpAltNode = scriptUpAltNode.getNextSibling()
				.getNextSibling();
		scriptUpAltNode.appendChild(getIndex2().getObjectNode(global,
				"n113"));
		getIndex2().setNode(scriptUpAltNode.getLastChild());

		nodeGroup.appendChild(nodeScript);
		nodeGroup.appendChild(getBody().getObjectNode(global, "n12"));
		getBody().setNode(nodeGroup.getLastChild());

		overAltNode.appendChild(nodeGroup);

		// denom
		myNextSibling = overAltNode.getNextSibling();
		Node nodeGroup2 = document.createElement("group");
		nodeGroup2.appendChild(getOperator().getObjectNode(global, "n2"));
		// setNode keeps the denominator copy as the operator's node, which resetOperator relies
		// on.
		getOperator().setNode(nodeGroup2.getLastChild());
		Node nodeScript2 = document.createElement("script");

		// subscript
		Node scriptDownAltNode = nodeScript2.getFirstChild();
		// name for subscript block
		scriptDownAltNode.appendChild(getVariable().getObjectNode(global,
				"n221"));
		getVariable().setNode(scriptDownAltNode.getLastChild());
		scriptDownAltNode = scriptDownAltNode.getNextSibling()
				.getNextSibling();
		scriptDownAltNode.appendChild(getIndex().getObjectNode(true, "n223"));
		getIndex().setNode(scriptDownAltNode.getLastChild());

		nodeGroup2.appendChild(nodeScript2);

		myNextSibling.appendChild(nodeGroup2);

		return overNode;
	}

	/**
	 * Rebuilds the five slots from an existing over tree; each assertion checks a node name along
	 * the expected shape, and the down child is then set to the variable.
	 */
	public void myBuildLocalsFromNode(Node overNode) {
		theNode = overNode;
		children = new Vector();
		numberOfChildren = numberOfParts;
		for (int i = 0; i < numberOfChildren; i++) {
			children.addElement(null);
		}

		overNode = theNode;
		EditObject.assert_(overNode.getNodeName().equals("over"), "theNode");

		Node numerGroupNode = overNode.getFirstChild().getFirstChild();
		EditObject.assert_(numerGroupNode.getNodeName().equals("group"), "numer");
		Node numerTopNode = numerGroupNode.getFirstChild();
		EditObject.assert_(numerTopNode.getNodeName().equals("script"), "numer script");
		Node numerTopAltNode = numerTopNode.getFirstChild();
		createSetChildObject(OPERATOR, numerTopAltNode.getFirstChild());
		numerTopAltNode = numerTopAltNode.getNextSibling().getNextSibling();
		createSetChildObject(INDEX2, numerTopAltNode.getFirstChild());
		createSetChildObject(BODY, numerTopNode.getNextSibling());

		// Climbs from the numerator group back to its alternative and steps to the denominator
		// alternative's group; the script is that group's second child, after the operator.
		Node denomNode = numerGroupNode.getParentNode().getNextSibling().getFirstChild();
		EditObject.assert_(denomNode.getNodeName().equals("group"), "denom");
		Node denomTopNode = denomNode.getFirstChild().getNextSibling();
		EditObject.assert_(denomTopNode.getNodeName().equals("script"), "denom script");
		denomTopNode = denomTopNode.getFirstChild();
		createSetChildObject(VARIABLE, denomTopNode.getFirstChild());
		createSetChildObject(INDEX, denomTopNode.getNextSibling().getNextSibling().getFirstChild());
		// Checks that the index object just created reports the node it was read from.
		EditObject.assert_(denomTopNode.getNextSibling().getNextSibling().getFirstChild() == getChildObject(
				INDEX).getObjectNode(false, "second index"),
				"second index");
		setDownChildObject(getChildObject(VARIABLE));
	} // BuildLocalFromNode

	public EditObject getChildObject(int index) {
		EditObject.assert_(index <= numberOfChildren);
		return (EditObject) children.elementAt(index);
	}

	public void setChildObject(int index, EditObject newObject) {
		EditObject.assert_(index <= numberOfChildren);
		children.setElementAt(newObject, index);
	}

	/**
	 * Matches by identity, not equals; an object that fills no slot fails the assertion and yields
	 * NONE.
	 */
	public int getChildName(EditObject toCompare) {
		if (toCompare == getChildObject(OPERATOR)) {
			return OPERATOR;
		} else if (toCompare == getChildObject(VARIABLE)) {
			return VARIABLE;
		} else if (toCompare == getChildObject(INDEX)) {
			return INDEX;
		} else if (toCompare == getChildObject(BODY)) {
			return BODY;
		} else if (toCompare == getChildObject(INDEX2)) {
			return INDEX2;
		}

		EditObject.assert_(false, "DiffLikeObject.getChildName");
		return NONE; // error
	}

	public EditObject myStructuralNext(EditObject child, boolean right) {
		return myStructuralNext(child, right, child.getChildIndex());
	}

	// children assumed in childIndex order
	public EditObject myStructuralNext(EditObject child, boolean right,
			int lastIndex) {
		// Returns the child itself when there is no next slot; an empty slot is skipped by
		// recursing from it, e.g. moving right from VARIABLE with a null INDEX lands on BODY.
		int theNext = getNextAcrossIndex(lastIndex, right);
		if (theNext == -1)
			return child;

		EditObject theObject = getChildObject(theNext);
		if (theObject == null) {
			return myStructuralNext(child, right, theNext);
		} else {
			return theObject;
		}
	} // StructuralNext

	// children assumed in childIndex (down) order
	public EditObject myStructuralDown() {
		// Starting from NONE makes getNextAcrossIndex give OPERATOR when moving right and BODY
		// when moving left.
		EditObject result = myStructuralNext(null, EditObject
				.getLastDirection(), NONE);
		EditObject.assert_(result != null, "DiffLikeObject.down.null");
		return result;

	} // StructuralDown

	/**
	 * Like nextIndex but never stops on OPERATOR: moving right it goes on to VARIABLE, and moving
	 * left it wraps to numberOfChildren. E.g. last 1 going left gives 0, which becomes 5.
	 */
	public int nextScriptIndex(int last, boolean right) {
		int tmpIndex = nextIndex(last, right);
		if (tmpIndex == OPERATOR) {
			if (right) {
				return VARIABLE;
			} else {
				return numberOfChildren;
			}
		} else {
			return tmpIndex;
		}
	}

	/**
	 * Steps one slot and wraps: below 0 becomes numberOfChildren (5) and above it becomes
	 * OPERATOR, so 5 going right gives 0 and 0 going left gives 5.
	 */
	public int nextIndex(int last, boolean right) {
		int tmpIndex;
		if (right) {
			tmpIndex = last + 1;
		} else {
			tmpIndex = last - 1;
		}

		if (tmpIndex < 0) {
			tmpIndex = numberOfChildren;
		} else if (tmpIndex > numberOfChildren) {
			tmpIndex = OPERATOR;
		}

		return tmpIndex;
	}

	public EditObject myLogicalNext(EditObject child, boolean right) {
		return myLogicalNext(child, right, child.getChildIndex());
	}

	// children assumed in childIndex order
	public EditObject myLogicalNext(EditObject child, boolean right,
			int lastIndex) {
		// Same walk as myStructuralNext, used for logical movement.
		int theNext = getNextAcrossIndex(lastIndex, right);
		if (theNext == -1)
			return child;

		EditObject theObject = getChildObject(theNext);
		if (theObject == null) {
			return myLogicalNext(child, right, theNext);
		} else {
			return theObject;
		}
	} // LogicalNext

	/**
	 * The order is OPERATOR, VARIABLE, INDEX, BODY, and INDEX2 is never returned. Moving past
	 * either end gives NONE, while NONE or any other value starts over at OPERATOR (right) or BODY
	 * (left).
	 */
	public int getNextAcrossIndex(int lastIndex, boolean right) {

		if (right) {
			switch (lastIndex) {
			case OPERATOR:
				return VARIABLE;
			case VARIABLE:
				return INDEX;
			case INDEX:
				return BODY;
			case BODY:
				return NONE;
			default:
				return OPERATOR;
			}
		} else {
			switch (lastIndex) {
			case OPERATOR:
				return NONE;
			case VARIABLE:
				return OPERATOR;
			case INDEX:
				return VARIABLE;
			case BODY:
				return INDEX;
			default:
				return BODY;
			}
		}
	}

	/**
	 * From the variable, choose is given INDEX and BODY before falling through to pick the body;
	 * from the index it goes straight to the body; any other slot keeps the child. The move is
	 * recorded with undo code DA.
	 */
	public EditObject myOldLogicalUp(EditObject child) {
		EditObject theChild = child;
		switch (getChildName(child)) {
		case VARIABLE:
			choose(INDEX, BODY);
			// falls through
		case INDEX:
			theChild = getBody();
			break;
		default:
			break;
		}

		return theChild.putUndo(child, Change.DA);
	} // LogicalUp

	/**
	 * Mirror of myOldLogicalUp: from the body, choose gets INDEX and VARIABLE and the variable is
	 * picked; from the index the variable is picked; the move is recorded with UA.
	 */
	public EditObject myLogicalDown(EditObject child) {
		EditObject theChild = child;
		switch (getChildName(child)) {
		case BODY:
			choose(INDEX, VARIABLE);
			// falls through
		case INDEX:
			theChild = getVariable();
			break;
		default:
			break;
		}

		return theChild.putUndo(child, Change.UA);
	} // LogicalDown

	/**
	 * Jumps to the body, counting the single level that topBottomLevels reports as skipped.
	 */
	public EditObject top(boolean shift) {
		EditObject topObject = getBody();
		EditObject.incLevelsSkipped(topBottomLevels(topObject));
		return topObject.putUndo(Change.CDA);
	}

	public EditObject bottom(boolean shift) {
		EditObject bottomObject = getVariable();
		EditObject.incLevelsSkipped(topBottomLevels(bottomObject));
		return bottomObject.putUndo(Change.CUA);
	}

	/**
	 * A true top selects the variable and false selects the body; both record CUA.
	 */
	public EditObject myLogicalBottom(boolean top) {
		EditObject bottomObject;
		if (top) {
			bottomObject = getChildObject(VARIABLE);
		} else {
			bottomObject = getChildObject(BODY);
		}

		return bottomObject.putUndo(Change.CUA);
	}

	protected int topBottomLevels(EditObject basicTopBottom) {
		return 1;
	}

	public void sayEditObject() {
		say("----------------DIFF OBJECT------------");
		say("numberOfChildren=" + numberOfChildren + "; downChildIndex ="
				+ downChildIndex);
		sayNode("theNode=", theNode);
		if (theNode != null)
			sayNode("theNOdeParent=", getParentNode(theNode));
		sayChildren();
		sayM("body=", getBody());
	}

	/**
	 * A box victim in the operator slot makes this whole object be replaced. A box elsewhere is
	 * reset to a smart box, and focus moves to the next filled slot in the direction of right. A
	 * filled victim is replaced by a plain box in the operator slot or a smart box elsewhere,
	 * keeping its twin slot.
	 */
	public EditObject delete(EditObject victim, boolean right) {
		int victimIndex = victim.getChildIndex();
		if (victim.isSomeBoxObject()) {
			// Passing !right cancels the inversion inside getNextExistingChildIndex, so the search
			// follows right.
			int nextIndex = getNextExistingChildIndex(victimIndex, !right);
			int undoAction = computeUndoDeleteCode(victimIndex);
			if (victimIndex == OPERATOR) {
				return replaceObject("DiffLike.delete", victim).putUndo(
						undoAction);
			} else {
				// -1 means no other slot holds an object.
				EditObject.assert_(nextIndex != -1, "nextIndex");
				replaceChildBySmartBox(victimIndex);
				return getChildObject(nextIndex).putUndo(undoAction);
			}
		} else { // box or object
			BoxObject newBox;
			if (victimIndex == OPERATOR) {
				newBox = new BoxObject(DOM);
			} else {
				newBox = new SmartBoxObject(DOM);
			}
			// Read before replaceObject so the twin link can be put on the new box.
			int savedTwin = victim.getTwinIndex();

			EditObject theTemp = (victim.replaceObject("DiffLike.delete2",
					newBox)).putUndo(victim);

			if (savedTwin != -1) {
				theTemp.putTwinObject(savedTwin);
			}

			return theTemp;
		}
	}

	/**
	 * Walks with getNextAcrossIndex opposite to right until a filled slot is found; landing back
	 * on the start slot gives -1.
	 */
	public int getNextExistingChildIndex(int childIndex, boolean right) {
		int nextIndex = getNextAcrossIndex(childIndex, !right);

		while (!hasChildObject(nextIndex)) {
			nextIndex = getNextAcrossIndex(nextIndex, !right);
		}

		if (nextIndex == childIndex) {
			nextIndex = -1;
		}

		return nextIndex;
	}

	/**
	 * The undo code is Change.DELETEBASE plus the slot, e.g. BODY gives DELETEBASE + 3.
	 */
	public int computeUndoDeleteCode(int index) {
		EditObject.assert_(index >= 0 && index <= numberOfChildren, "count");
		return Change.DELETEBASE + index;
	}

	/**
	 * Shifts the code by 125000 and names the result with getNameString, so only shifted values
	 * from -1 to 4 give a slot name.
	 */
	public static String interpretUndoDeleteCode(int undoDeleteCode) {
		int index = undoDeleteCode + 125000;
		return getNameString(index);
	}

	/**
	 * Wraps the new object in a GroupObject placed in the focused slot. In the body, the group is
	 * also enclosed with ')' and the new object records the group as its selection. The new
	 * object, not the wrapper, is returned.
	 */
	public EditObject insert(EditObject newObject, boolean stay) {
		EditObject myPickObject = DOM.getFocusObject();
		int index = myPickObject.getChildIndex();

		GroupObject tmpObject = new GroupObject(newObject, DOM);
		if (index == BODY) {
			newObject.setSelect(tmpObject);
			setChildObject(index, new EnclosureObject(DOM, tmpObject,
					')'));
		} else {
			setChildObject(index, tmpObject);
		}

		return newObject;
	}

	/**
	 * Inside a box, a backslash in the operator slot starts a control word, and a letter in the
	 * variable slot becomes a symbol before moving on. Any box returns SKIP even when the key is
	 * not used.
	 */
	public int handlesChild(char key, int type, int direction) {
		EditObject myPickObject = DOM.getFocusObject();
		EditObject parent = myPickObject.getParentObject();
		int index = myPickObject.getChildIndex();
		if (myPickObject.isSomeBoxObject()) {
			if (index == OPERATOR && key == EditObject.BACKSLASH) {
				EditObject tempObject = new ControlWordObject(DOM,
						recorder.getTheDtree());
				tempObject = myPickObject.replaceObject(
						"DiffLikeObject.handlesChild", tempObject);
				myPickObject.setSelectRedraw(tempObject);
				// The parent's slot is set as well, so getChildObject returns the new control
				// word.
				parent.setChildObject(index, tempObject);
			} else if (index == VARIABLE && Character.isLetter(key)) {
				EditObject tempObject = new SymbolObject(DOM, key);
				tempObject = myPickObject.replaceObject(
						"DiffLikeObject.handlesChild2", tempObject);
				myPickObject.setSelectRedraw(tempObject);
				parent.setChildObject(index, tempObject);
				keyListener.next(true, KeyListener.NONE, true);
			}

			return Change.SKIP;
		} else {
			return KeyListener.REJECTED;
		}
	}

	/**
	 * Finds a slot's node from theNode. OPERATOR is the first child, and INDEX and INDEX2 the last
	 * child, of the first child of theNode's first child. VARIABLE is the first child of the last
	 * child of theNode's last child, and BODY the last child of theNode's first child. Any other
	 * index fails the assertion and gives null.
	 */
	public Node getNodeChild(int index) {
		Node theOverNode = theNode.getFirstChild();
		Node numerNode = theOverNode.getFirstChild();
		Node denomNode = theNode.getLastChild().getLastChild();

		Node theTarget = null;
		switch (index) {
		case DiffLikeObject.OPERATOR:
			theTarget = numerNode.getFirstChild();
			break;
		case DiffLikeObject.VARIABLE:
			theTarget = denomNode.getFirstChild();
			break;
		case DiffLikeObject.INDEX:
			theTarget = numerNode.getLastChild();
			break;
		case DiffLikeObject.BODY:
			theTarget = theOverNode.getLastChild();
			break;
		case DiffLikeObject.INDEX2:
			theTarget = numerNode.getLastChild();
			break;
		default:
			EditObject.assert_(false, "range");
			break;
		} // switch (index)

		return theTarget;
	}
}
