/*
 * Holds one element under a display-math node: the single slot, index 0, is read and written
 * through getChildObject and setChildObject, which assert that index. The constructor taking an
 * element appends its node under a new display-math node and links the element in slot 0.
 * toInlineObject replaces this object with an InlineObject made from the same element.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;

import org.w3c.dom.Node;

public class DisplayObject extends EditObject {
	private EditObject element;

	public EditObject getElement() {
		return element;
	}

	public void setElement(EditObject newElement) {
		element = newElement;
	}

	public DisplayObject() {
		numberOfChildren = 1;
		nodeKind = LatexNode.UNARY;
	}

	public DisplayObject(DOMInstance inDOM) {
		super(DISPLAY_MATH_OBJECT, inDOM);
		numberOfChildren = 1;
		nodeKind = LatexNode.UNARY;
	}

	public EditObject myCreateEmptyObject(Node theNode) {
		EditObject tmp = new DisplayObject(DOM);
		tmp.theNode = theNode;
		return tmp;
	} // createEmpty

	public DisplayObject(DOMInstance inDOM, EditObject theEliteObject) {
		super(DISPLAY_MATH_OBJECT, inDOM);
		numberOfChildren = 1;
		nodeKind = LatexNode.UNARY;
		element = theEliteObject;
		element.setParentObject(this);
		// appendChild moves the element's node under the new display-math node.
		theNode = document.createElement("display-math");
		theNode.appendChild(theEliteObject.getNode());
		setLinks(null, element, 0);
	}

	public void toInlineObject() {
		EditObject theParagraph = getElement();
		EditObject theInlineObject = new InlineObject(DOM, theParagraph);
		replaceObject("hoho", theInlineObject);
	}

	public EditObject getChildObject(int index) {
		EditObject.assert_(index == 0, "wrong index");
		return element;
	}

	public void setChildObject(int index, EditObject newObject) {
		EditObject.assert_(index == 0, "wrong index");
		element = newObject;
	}

	/**
	 * Slot 0 is always named element.
	 */
	public String getChildName(int index) {
		EditObject.assert_(index == 0, "wrong index");
		return "element";
	}

	/**
	 * An empty box is kept and only records undo NIL; any other victim gets a new BoxObject
	 * tied to it through putUndo.
	 */
	public EditObject delete(EditObject victim, boolean stay) {
		if (victim.isBoxObject()) {
			return victim.putUndo(Change.NIL);
		} else {
			BoxObject theBox = new BoxObject(DOM);
			return theBox.putUndo(victim);
		}
	}

}
