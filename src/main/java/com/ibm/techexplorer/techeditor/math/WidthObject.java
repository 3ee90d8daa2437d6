/*
 * Wraps an edit object in a "group" element whose first child is a TeX \hbox of a set point width
 * and whose second child is the nucleus node, so arrow keys can widen or narrow the space before
 * it. The width lives both in numberOfUnits and in the unit-numer attribute of the box. setUnits
 * copies the field into the DOM, while getUnits and myCompleteLocals read the attribute back. The
 * childless form holds a phantom "i" in place of a nucleus.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;

import java.awt.event.KeyEvent;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WidthObject extends EditObject {
	/**
	 * Width in points; it must match the unit-numer attribute, which setUnits writes and
	 * myCompleteLocals reads back.
	 */
	private int numberOfUnits ; 
	private EditObject nucleus ;
	public  EditObject getNucleus() {return nucleus;}
	public void setNucleus(EditObject obj) { nucleus = obj; } 

	public WidthObject() {
		
	}


	public WidthObject(DOMInstance called) {
		super(WIDTH_OBJECT, called);
		numberOfChildren = 0;
		numberOfUnits = -4;
		nodeKind = LatexNode.SPECIAL;
		nucleus = null;
		theNode = document.createElement("group");


		String textUnits = "\\hbox to " + numberOfUnits + "pt{}";
		Node unitsNode = teDocument.createFromTexString(textUnits);
		theNode.appendChild(unitsNode);

		Node phantom = called.makePhantomNode("i");
		theNode.appendChild(phantom);

	}

	/**
	 * The new WidthObject builds its own group, which is then dropped in favour of the given node.
	 */
	public EditObject myCreateEmptyObject(Node theNode) {
		EditObject newOne = new WidthObject(DOM);
		newOne.theNode = theNode;
		return newOne;
	}


	public EditObject getChildObject(int index) {
		assert_(numberOfChildren == 1 && index == 0, "unexpected state");
		return nucleus;

	}



	public void setChildObject(int index, EditObject child) {
		assert_(numberOfChildren == 1 && index == 0, "unexpected state");
		nucleus = child;
	}


	/**
	 * Example: fontSize 12 gives initUnits 11, so a main box is 11pt and any other is -11/2 =
	 * -5pt, since Java division truncates toward zero.
	 */
	public WidthObject(DOMInstance called, EditObject nu, boolean main) {
		super(WIDTH_OBJECT, called);

		numberOfChildren = 1;
		numberOfUnits = main ? initUnits() : -initUnits() / 2;
		nodeKind = LatexNode.SPECIAL;
		nucleus = nu;

		// Parent and index are read before nu is reparented, since afterwards nu would report this
		// object as its parent.
		EditObject parent = nu.getParentObject();
		int index = nu.getChildIndex();
		nucleus = nu;
		nu.setParentObject(this);

		theNode = document.createElement("group");
		// The group takes the nucleus node's place in the DOM before the nucleus is copied into
		// it.
		called.replaceNode(theNode, nu.getNode());


		String textUnits = "\\hbox to " + numberOfUnits + "pt{}";
		Node unitsNode = teDocument.createFromTexString(textUnits);
		theNode.appendChild(unitsNode);
		Node clone = nu.getObjectNode(true, "WidthObject.nucleus");
		theNode.appendChild(clone);

		// get back the actual one, rather than the clone, in "nu"
		Node cloned = theNode.getLastChild();
		nu.setNode(cloned);

		setLinks(parent, nu, index);

	}

	public Node myCloneNode() {
		if (numberOfChildren == 0)
			return theNode.cloneNode(true);
		else {

			Node unitsNode = theNode.getFirstChild().cloneNode(true);
			Node clonedNucleus = nucleus.getObjectNode(true, "WidthObject.nucleus.2");
			Node newNode = document.createElement("group");
			newNode.appendChild(unitsNode);
			newNode.appendChild(clonedNucleus);
			return newNode;
		}

	}

	public void sayEditObject() {
		say("----------------SAYING Width OBJECT-------------");
		sayM("numberOfUnits=" + numberOfUnits + ", nucleus=" + nucleus);
		Node parentNode = theNode.getParentNode();
		sayNode("parentNode=", parentNode);
	}


	/**
	 * Reads the width from the DOM, not the field: the group's first child, then its first child's
	 * next sibling. Non-numeric text makes Integer.valueOf throw NumberFormatException.
	 */
	public int getUnits() {
		Node childOne = theNode.getFirstChild();
		Node child = childOne.getFirstChild();
		Node unit = child.getNextSibling();
		String unitNumerText = DOMInstance.getAttribute(unit, "unit-numer");

		assert_(unitNumerText != null && !unitNumerText.equals(""), "bad units string");
		int units = Integer.valueOf(unitNumerText);
		return units;

	}

	/**
	 * At zero width the nucleus goes through replaceObject and is selected, and the attribute
	 * keeps its old value. Otherwise the field is written to the node that getUnits reads.
	 */
	public void setUnits() {
		if (numberOfUnits == 0) {
			nucleus = replaceObject("hoho", nucleus);
			setSelect(nucleus);
			return;
		}
		Node childOne = theNode.getFirstChild();
		Node child = childOne.getFirstChild();
		Node unit = child.getNextSibling();
		String units = String.valueOf(numberOfUnits);
		DOMInstance.setAttribute(unit, "unit-numer", units);

	}

	// for a new node, decide now many units to add initially
	public int initUnits() {
		return fontSize - 1;
	}

	/**
	 * Only the '?' character with focus kind 5 changes the width. Example: with 3 units, a right
	 * arrow gives 4, sets the attribute to "4", redraws and returns SKIP.
	 */
	public int handles(char c, int code, int focusKind) {
		if (focusKind != 5 && (code != KeyEvent.VK_LEFT || code != KeyEvent.VK_RIGHT
				|| code != KeyEvent.VK_UP || code != KeyEvent.VK_DOWN))
			return Change.NIL;
		if (c == '?' && focusKind == 5) {

			switch (code) {
			case KeyEvent.VK_RIGHT:
				numberOfUnits ++;
				setUnits();
				break;
			case KeyEvent.VK_LEFT:
				numberOfUnits --;
				setUnits();
				break;
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				// Up and down go to a height-object parent; otherwise this case falls into default
				// and returns NIL.
				EditObject parent = getParentObject();
				if (parent.isHeightObject())
					return parent.handles(c, code, focusKind);
			default:
				return Change.NIL;
			}

			teDocument.recomposeAndRedraw();
			return Change.SKIP;
		}
		return Change.NIL;

	}

	/**
	 * An empty group sets the width to 0 and reads nothing more. Otherwise the second child
	 * becomes the nucleus, parented to this at index 0.
	 */
	public void myCompleteLocals() {

		Node node = theNode;
		assert_(node != null && node.getNodeName().equals("group"), "WidthObject.completeLocals");

		NodeList children = node.getChildNodes();
		if (children.getLength() == 0) {
			numberOfUnits = 0;
			return;
		}

		Node unit = children.item(0);
		assert_(unit.getNodeName().equals("element"), "WidthObject.completeLocals.2");
		numberOfUnits = Integer.valueOf(DOMInstance.getAttribute(unit.getFirstChild().getNextSibling(), "unit-numer"));

		Node nodeCopy = children.item(1);
		nucleus = LatexObject.createLatexObjectRecurse(nodeCopy, DOM, this, 0);

	}

}
