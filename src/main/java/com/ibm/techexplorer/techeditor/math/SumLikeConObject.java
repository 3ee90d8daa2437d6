/*
 * Turns a sum-like operator into a four-position construct whose subscript reads "index = initial
 * value", with the final value above and the operand beside it. The converting constructor takes
 * apart a freshly built SumLikeObject and moves its subscript, superscript and body into
 * conChildren. It wraps the old subscript in a three-child group with an equals sign and a new
 * empty box. Positions 0 to 3 are shared by getChildObject, setChildObject, getChildName and the
 * node lookups, so those methods must agree with the constant values. Cursor movement walks the
 * positions in the fixed order given by getNextAcrossIndex and skips empty slots.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
The purpose of this class is to create a "sumlike" object which has
four positions: index, initial value, final value, and operand.
<p>
The index and the initial value are joined by an equals sign in the
subscript, and the final value is the superscript.
*/
public class SumLikeConObject extends SumLikeObject {
	/**
	 * Operator object taken from the SumLikeObject built in the converting constructor; no other
	 * method here reads it.
	 */
	protected EditObject operator;
	/**
	 * Four slots addressed by INDEX, INITIALVALUE, FINALVALUE and OPERAND; only the converting
	 * constructor allocates it, and the accessors below expect it to hold four elements.
	 */
	protected Vector conChildren;
	/**
	 * Group holding index, equals sign and initial value in that order; getSubscript returns it as
	 * the subscript, and setSubscript replaces it without touching conChildren.
	 */
	protected EditObject equation;
	public EditObject getIndex(){return (EditObject) conChildren.elementAt(0) ;}
	public EditObject getInitialValue(){return (EditObject) conChildren.elementAt(1) ;}
	public EditObject getFinalValue(){return (EditObject) conChildren.elementAt(2) ;}
	/**
	 * Logs the slot and the current vector before storing, while the other setters store silently.
	 */
	public void setIndex(EditObject S){
		say("SETTING iNdex = " + INDEX);
		sayVec("conChildren=", conChildren);
		sayM("setting components to ", S);
		conChildren.setElementAt(S, INDEX);
		};
	public void setInitialValue(EditObject S){conChildren.setElementAt(S, INITIALVALUE);}
	public void setFinalValue(EditObject S){conChildren.setElementAt(S, FINALVALUE);}
	public EditObject getOperand(){return (EditObject) conChildren.elementAt(OPERAND);}
	public void setOperand(EditObject S){conChildren.setElementAt(S, OPERAND);}
	public void setEquation(EditObject Eq){equation = Eq; }
	public EditObject getEquation(){return equation; }

	/**
	 * Slot numbers inside conChildren, also used as child positions by navigation; NONE marks an
	 * object that is not one of the four children.
	 */
	public static final int INDEX=0;
	public static final int INITIALVALUE=1;
	public static final int FINALVALUE=2;
	public static final int OPERAND=3;
	public static final int NONE = -1;

public SumLikeConObject(){}
public SumLikeConObject(DOMInstance DOM)
{
	super(SUM_LIKE_CON_OBJECT, DOM);
}

/**
 * Builds an instance of this kind that only holds the given node; conChildren stays unallocated.
 */
public EditObject myCreateEmptyObject(Node theNode){
	SumLikeConObject newO = new SumLikeConObject(DOM);
	newO.theNode = theNode;
	return newO;
	}

public SumLikeConObject(int KIND,  DOMInstance DOM)
	{super(KIND, DOM);}
/**
 * Builds a SumLikeObject for P first, whose node the assertions require to be already parented;
 * its parent and child position are saved before any parts move and are later handed to setLinks.
 */
public SumLikeConObject(DOMInstance DOM, EditObject P)
{
	super(SUM_LIKE_CON_OBJECT, DOM);
	try{
		SumLikeObject Son = new SumLikeObject(DOM, P);
		Node SumNode = Son.getNode();
		assert_(SumNode != null, "null");
		assert_(SumNode.getParentNode() != null, "that node is orphan");
		intLike = false;
		isLocked=true;
		nodeKind= LatexNode.SPECIAL;
		downChildIndex = 0;
		numberOfChildren = 4;
		// Filled with nulls because Vector.setElementAt needs an existing element at slots 0 to 3.
		conChildren = new Vector();
		for (int i=0; i<numberOfChildren; i++)
			conChildren.addElement(null);
		operator = Son.getOperator();
		int savedIndex = Son.getChildIndex();
		EditObject SavedParent = Son.getParentObject();
		EditObject savedOperator = Son.getOperator();
		// Each replaceObject call puts a fresh BoxObject into the SumLikeObject's slot and keeps
		// the returned object for the new layout.
		EditObject savedSubscript =
			Son.getSubscript().replaceObject(new BoxObject(DOM));
		EditObject savedEqual = new BoxObject(DOM);
		EditObject savedSuperscript =
			Son.getSuperscript().replaceObject(new BoxObject(DOM));
		EditObject savedOperand =
			Son.getBody().replaceObject(new BoxObject(DOM));
			PaletteObject Equals = new PaletteObject(DOM, "_EQUALS");
			// The group starts with the old subscript and the equals sign; groupInsert then adds
			// the empty box, giving three children where child 0 is the index and child 2 the
			// initial value.
			GroupObject JoinedSubscript =
				new GroupObject(DOM, savedSubscript, Equals);
			JoinedSubscript.groupInsert(Equals, savedEqual, true);

			setEquation(JoinedSubscript);
			assert_(getEquation().getNumberOfChildren() == 3, "conChildren");
			getEquation().setParentObject(this);
			setIndex( JoinedSubscript.getChildObject(0));
			setInitialValue( JoinedSubscript.getChildObject(2));
			setFinalValue(savedSuperscript);
			setOperand(savedOperand);

			getIndex().setParentObject(this);
			getInitialValue().setParentObject(this);
			getFinalValue().setParentObject(this);
			getOperand().setParentObject(this);

			// Builds the combined node from the original sum node, operator, joined subscript,
			// final value and operand.
			theNode = createNodeFromChildren(true,
				SumNode,
				savedOperator,
				JoinedSubscript,
				savedSuperscript,
				savedOperand,
				null);

			// The index and initial value objects are pointed at the first and last child nodes of
			// the group so they match the DOM just built.
			Node n = getEquation().getNode();
			assert_(n.getNodeName().equals("group") && n.hasChildNodes(), "equation");
			assert_(n.getChildNodes().getLength() == 3, "length of equation not 3");
			getIndex().setNode(n.getFirstChild());
			getInitialValue().setNode(n.getLastChild());
			setLinks(SavedParent, getInitialValue(), savedIndex);



		endConstructor();

	}catch(DOMException E){
		System.out.println(E);;
	}
}
/**
 * Position 2 goes through getSuperscript, which returns the same final value slot; any other n
 * outside 0 to 3 reaches the failing assertion in the default case.
 */
public EditObject getChildObject(int n)
{
	assert_(n <= numberOfChildren);
	EditObject ans = null;
	switch( n)
	{
		case INDEX: ans = getIndex(); break;
		case 1: ans = getInitialValue(); break;
		case 2: ans = getSuperscript(); break;
		case 3: ans = getOperand(); break;
		default: assert_(false, "n"); break;
	}
	return ans;
}

public void setChildObject(int i, EditObject Ch)
	{
		assert_(i <= numberOfChildren );
		switch (i){
		case INDEX: setIndex( Ch); break;
		case 1: setInitialValue(Ch); break;
		case 2: setFinalValue( Ch); break;
		case 3: setOperand( Ch); break;
		default: assert_(false, "n"); break;
		}
	}
/**
 * getSubscript and setSubscript work on the whole equation group, while getSuperscript maps to the
 * final value slot.
 */
public EditObject getSubscript(){return equation;}
public EditObject getSuperscript(){return getFinalValue();}
public void setSubscript(EditObject obj){equation = obj;}
/**
 * Matches by object identity, trying the positions in order; an object that is none of the four
 * children trips the assertion and otherwise gets NONE.
 */
public int getChildName(EditObject obj)
{	int res=NONE;
	if( obj == getChildObject(INDEX)) res= INDEX;
	else if( obj == getChildObject(1)) res= INITIALVALUE;
	else if( obj == getChildObject(2)) res= FINALVALUE;
	else if( obj == getChildObject(OPERAND)) res= OPERAND;
	else assert_(false, "SumLikeConObject.getChildName");
	return res;
}

/**
 * Matches by DOM serial number instead of identity: the first child of this group is searched as a
 * script for index, initial value and final value, and the second child is compared for the
 * operand. Example: a node matching the last child of the equation group gives INITIALVALUE (1).
 */
public int getChildIndex(EditObject val){
	String ValSerial = DOMInstance.getSerialNumber(val.getNode());
	assert_( getNode().getNodeName().equals("group"), "group");
	int ans = findScriptIndex(ValSerial, getNode().getFirstChild());
	if (ans != NONE) return ans;
	if (ValSerial.equals(DOMInstance.getSerialNumber(
		getNode().getFirstChild().getNextSibling())))	return OPERAND;
	return -1;
	}
/**
 * Expects a script holding nucleus, subscript and superscript in that order, with the subscript
 * wrapping the three-child equation group; returns -1 when nothing matches.
 */
public int findScriptIndex( String ValSerial, Node script){
	assert_( script.getNodeName().equals("script"), "script");
	Node base = script.getFirstChild();
	assert_( base.getNodeName().equals("nucleus"), "nucleus");
	Node subscriptNode = base.getNextSibling();
	assert_( subscriptNode.getNodeName().equals("subscript"), "subscript");
	Node equationNode = subscriptNode.getFirstChild();
	assert_( equationNode.getNodeName().equals("group"), "group");
	assert_( equationNode.getChildNodes().getLength()==3, "children");
	if ( ValSerial.equals(DOMInstance.getSerialNumber(equationNode.getFirstChild())))
		return INDEX;
	else if ( ValSerial.equals(DOMInstance.getSerialNumber(equationNode.getLastChild())))
		return INITIALVALUE;
	Node superscriptNode = subscriptNode.getNextSibling();
	assert_( superscriptNode != null, "missiing superscript");
	assert_( superscriptNode.getNodeName().equals("superscript"), "superscript");
	Node superscriptValue = superscriptNode.getFirstChild();
	assert_( superscriptNode != null, "superscript null");
	if (ValSerial.equals(DOMInstance.getSerialNumber(superscriptValue)))
		return FINALVALUE;
	return -1;
	}
public EditObject myStructuralNext(EditObject currentObject, boolean right)
{
	return myStructuralNext(currentObject, right,
		currentObject.getChildIndex());
}
/**
 * Recurses with nextIndex as the start, so each null slot is skipped; at either end
 * getNextAcrossIndex returns -1 and the current object is kept. Example: moving right from
 * FINALVALUE with an empty operand slot, the recursion from OPERAND gets -1 and returns
 * currentObject.
 */
public EditObject myStructuralNext(EditObject currentObject,
	boolean right, int curIndex){ //assume currentObject is a child
	int nextIndex = getNextAcrossIndex(curIndex, right);
	if (nextIndex == -1) return currentObject;
	EditObject result = getChildObject(nextIndex);
	if (result == null) return myStructuralNext(currentObject, right, nextIndex); // skip an empty position
	return result;
}

/**
 * Start index -1 counts as outside, so moving right enters at INDEX and moving left at OPERAND.
 */
public EditObject myStructuralDown(){
	EditObject res = myStructuralNext(null, getLastDirection(), -1);
	assert_(res != null, "SumLikeObject.down.null");
	return res;
	}
/**
 * Like nextIndex but never lands on INDEX: moving right from 4 wraps to 0 and becomes
 * INITIALVALUE, and moving left from 1 reaches 0 and becomes 4.
 */
public int nextScriptIndex(int curIndex, boolean right){
	int nextIndex = nextIndex(curIndex, right);
	if (nextIndex == INDEX)
		{if (right) return INITIALVALUE; else return numberOfChildren;}
	else return nextIndex;
	}
/**
 * Range is 0 to numberOfChildren inclusive, so with four children it is 0 to 4; going left from 0
 * gives 4, right from 4 gives 0.
 */
public int nextIndex(int curIndex, boolean right){
	int nextIndex = (right) ? curIndex +1: curIndex -1;
	if (nextIndex < 0) nextIndex = numberOfChildren;
	else if (nextIndex > numberOfChildren) nextIndex = 0; // wrap around
	return nextIndex;
	}

public EditObject myLogicalNext(EditObject currentObject, boolean right){
		return myLogicalNext(currentObject, right, currentObject.getChildIndex());
	}
/**
 * Same walk as myStructuralNext: null slots are skipped and CO comes back unchanged at either end.
 */
public EditObject myLogicalNext(EditObject CO,
		boolean right, int curIndex)
{
	int anchorIndex = getNextAcrossIndex(curIndex, right);
	if (anchorIndex == -1)
		return CO;
  EditObject ans = getChildObject(anchorIndex);
  if (ans == null) // if none, skip it
	return myLogicalNext(CO, right, anchorIndex);
  return ans;
}

public int getNextAcrossIndex(int startIndex, boolean to_the_right){
	/*
	Index of the next child in the given direction, or -1 past the end.
	Coming from outside the object gives the first child (or the last
	one when moving left).
	*/
	switch(startIndex)
	{
		case INDEX:
			return (to_the_right)? INITIALVALUE:-1;
		case INITIALVALUE:
			return (to_the_right)? FINALVALUE:INDEX;
		case FINALVALUE:
			return (to_the_right)? OPERAND:INITIALVALUE;
		case OPERAND:
			return (to_the_right)? -1:FINALVALUE;
		default: // from outside fringe
			return (to_the_right)? INDEX: OPERAND;
	}
}
/**
 * Only the index and initial value move, to the object choose picks from the final value and index
 * slots; every other child stays. The result comes from putUndo with Change.DA.
 */
public EditObject myOldLogicalUp( EditObject currentObject)
{
	EditObject target = currentObject;
	switch (getChildName(currentObject))
	{
		case INDEX: case 1:
			target = choose(FINALVALUE, INDEX);
			break;
		default:
			break;
	}
	return target.putUndo(currentObject, Change.DA);
}
/**
 * Mirrors myOldLogicalUp: from the index or final value the target comes from choose over the
 * initial value and index slots, recorded with Change.UA.
 */
public EditObject myLogicalDown(EditObject currentObject){
	EditObject target = currentObject;
	switch (getChildName(currentObject))
	{
		case INDEX: case FINALVALUE:
			target = choose(1, INDEX);
			break;
		default:
			break;
	}
	return target.putUndo(currentObject, Change.UA);
}

/**
 * topBottomLevels counts 0 levels when the chosen target is the index and 1 otherwise, added
 * through incLevelsSkipped before the undo entry is made.
 */
public EditObject top(boolean putSelection){
	EditObject target = choose(FINALVALUE, INDEX);
	incLevelsSkipped( topBottomLevels(target));
	return target.putUndo( Change.CDA);
}
public EditObject bottom(boolean putSelection){
	EditObject target = choose(1, INDEX);
	incLevelsSkipped( topBottomLevels(target));
	return target.putUndo( Change.CUA);
}
/**
 * putSelection serves as the direction: true gives INDEX, false gives OPERAND, and -1 falls to the
 * default case, so the assertion holds for both.
 */
public EditObject myLogicalBottom(boolean putSelection) {
		int index=
			getNextAcrossIndex( -1, putSelection);
		assert_(index >= 0, "index");
		return getChildObject(index);
	}
protected int topBottomLevels( EditObject target)
	{
	return (getChildName(target)==INDEX)?0: 1;
	}
/**
 * Debug dump of counts, nodes and every child with its parent.
 */
public void sayEditObject(){
	say("--------------SUM CON OBJECT---------------");
	say("numberOfChildren=" + numberOfChildren +
		"; downChildIndex =" + downChildIndex);
	sayIfLocked( );
	sayNode("theNode=", theNode);
	if (theNode != null) {
		sayNode("theNOdeParent=", theNode.getParentNode());
		sayNode("operatorNode=", theNode.getFirstChild());
		sayNode("operandNode=", theNode.getLastChild());
		}

	for (int i=0; i< numberOfChildren; i++)
	{sayM(("Child #" + i + ": "), getChildObject(i));
	sayM(("Parent of child #" +i + "; " ),
		getChildObject(i).getParentObject());
	}
	}
/**
 * Returns REJECTED for every key and never changes the tree.
 */
public int handlesChild(char c, int curIndex, int symbolBit)
	{return KeyListener.REJECTED; }

/**
 * Acts only when focus is a box in this object and c is a letter: at INDEX the box is replaced by
 * a SymbolObject for c, the returned object is stored in that slot, and SKIP is returned. At
 * position 4 it does the same and also moves focus forward with keyListener.next; other cases are
 * rejected.
 */
public int obseleteeHandlesChild(char c, int curIndex, int symbolBit){
	say("-------Entering SumLikeConObject.handlesChild with c="+ c);
	EditObject currentObject = DOM.getFocusObject();
	sayM("currentObject=", currentObject);
	EditObject currentParent = currentObject.getParentObject();
	sayM("currentParent=", currentParent);
	assert_(this == currentParent, "this");
	curIndex = currentObject.getChildIndex("SumLikeObject.handlesChild");
	say("SumLikeObject.curIndex=" + curIndex);
	if (!currentObject.isBoxObject()) {}
	else
		{
		say("        // Allow only a sumLikeObject here.");
		if (curIndex== INDEX && Character.isLetter(c)){

			EditObject newSymbolObject = new SymbolObject(DOM, c);
			EditObject savedIndex = currentObject.replaceObject("SumLikeCon.handlesChild2",
				newSymbolObject);
			currentObject.setSelectRedraw(savedIndex);
			currentParent.setChildObject(curIndex, savedIndex);
			return Change.SKIP;
			}
		if (curIndex== 4 && Character.isLetter(c)){

			EditObject newSymbolObject = new SymbolObject(DOM, c);
			EditObject savedIndex = currentObject.replaceObject("SumLike.handlesChild2",
				newSymbolObject);
			currentObject.setSelectRedraw(savedIndex);
			currentParent.setChildObject(curIndex, savedIndex);
				keyListener.next(true, KeyListener.NONE, true);
			return Change.SKIP;
			}
		}
	say("        return keyListener.REJECTED;");
	return KeyListener.REJECTED;
	}
/**
 * Expects theNode to be a group of two nodes, the script first and the operand last. INDEX and
 * INITIALVALUE go through the script's child at position 1, whose first child must be the equation
 * group, taking its child 0 or 2; FINALVALUE takes the first child of the script's child at
 * position 2.
 */
public Node getNodeChild(int i){
	assert_( theNode.getNodeName().equals("group"));
	assert_( theNode.getChildNodes().getLength()==2, "length");
	Node subscript = theNode.getFirstChild();
	Node ans = null;
	Node equationNode;
	switch (i) {
	case INDEX:
	case INITIALVALUE:
		equationNode = DOM.getChild(subscript, 1);
		Node equals = equationNode.getFirstChild();
		assert_( equals.getNodeName().equals("group"), "group");
		int theINdex = (i== INDEX)? 0: 2;
		ans= DOM.getChild(equals, theINdex);
		break;
	case FINALVALUE:
		Node superscriptNode = DOM.getChild(subscript, 2);
		ans = superscriptNode.getFirstChild();
		break;
	case OPERAND:	ans = theNode.getLastChild(); break;
	default: assert_( false, "range");

	}
	return ans;
	}

}
