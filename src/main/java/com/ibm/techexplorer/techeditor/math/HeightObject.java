package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;

import java.awt.event.KeyEvent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HeightObject extends EditObject 
{
	private EditObject nucleus;
	private int numberOfUnits;
	
	public EditObject getNucleus(){
		return nucleus;
	}

	public void setNucleus(EditObject nucleus){
		this.nucleus = nucleus;
	}

	
	public HeightObject()
	{
		// for factory pattern
	}
	
	/**
	 * Empty placeholder with no children: a group holding "\hbox to -4pt{}" (from numberOfUnits
	 * -4) and a phantom "i".
	 */
	public HeightObject(DOMInstance DOM) 
	{
		super(HEIGHT_OBJECT,DOM);
		this.numberOfChildren = 0;
		this.numberOfUnits = -4;
		this.nodeKind = LatexNode.SPECIAL;
		this.nucleus = null;
		
		theNode = document.createElement("group");
		
		String s = "\\hbox to "+numberOfUnits+"pt{}";
		Node parsedNode = teDocument.createFromTexString(s);
		theNode.appendChild(parsedNode);
		Node phantomNode = DOM.makePhantomNode("i");
		theNode.appendChild(phantomNode);
	}

	public EditObject myCreateEmptyObject(Node parseTree) {
		// The placeholder group built by this constructor is replaced by parseTree.
		HeightObject heightobject = new HeightObject(DOM);
		heightobject.theNode = parseTree;
		return heightobject;
	}

	// another standard constructor: wraps the nucleus in a raisebox
	public HeightObject(DOMInstance DOM, EditObject nucleus, boolean scriptFlag) 
	{
		super(HEIGHT_OBJECT,DOM);
		this.numberOfChildren = 1;
		// The sign comes from scriptFlag. True raises the nucleus by initUnits() points and false
		// lowers it by the same amount.
		this.numberOfUnits = scriptFlag ? initUnits() : -initUnits();
		this.nodeKind = LatexNode.SPECIAL;
		this.nucleus = nucleus;
		// Parent and index are read before setParentObject(this) rebinds the nucleus, so setLinks
		// can put this object into the nucleus's old slot.
		EditObject parent = nucleus.getParentObject();
		int indexInParent = nucleus.getChildIndex();
		
		this.nucleus = nucleus;
		nucleus.setParentObject(this);
	
		theNode = document.createElement("raisebox");
		// create the unit subtree; all have to get connected to theNode
		Element unitNode = document.createElement("unit");
		// Relies on the raisebox element already having a first child to swap for the unit node
		// and a last child that serves as the body.
		theNode.replaceChild(unitNode, theNode.getFirstChild()); 
		// The raisebox takes the nucleus node's place in the DOM before the unit attribute is set
		// and the body is filled.
		DOM.replaceNode(theNode,nucleus.getNode()); // replace the nucleus node by the raisebox node
		DOMInstance.setAttribute(theNode.getFirstChild(), "unit-numer", String.valueOf(numberOfUnits));

		// attach the nucleus to its body child
		Node nucleusNode = nucleus.cloneObjectNode();
		Node bodyNode = theNode.getLastChild();
		theNode.replaceChild(nucleusNode, bodyNode);
		nucleus.setNode(nucleusNode);
		
		setLinks(parent,nucleus,indexInParent);
		endConstructor();
	}
	
	public Node myCloneNode()
	{
		
		// Built from the numberOfUnits field rather than the attribute. The cloned nucleus
		// replaces the body, as in the constructor.
		Node raiseNode = document.createElement("raisebox");
	
		// create the unit subtree; all have to get connected to theNode
		Element unitNode = document.createElement("unit");
		DOMInstance.setAttribute(unitNode, "unit-numer", String.valueOf(numberOfUnits));
		raiseNode.replaceChild(unitNode, raiseNode.getFirstChild()); 
		
		// now clone and plug in the nucleus
		Node nucleusNode = this.nucleus.cloneObjectNode();
		Node bodyNode = raiseNode.getLastChild();
		raiseNode.replaceChild(nucleusNode, bodyNode);
	
		return raiseNode;
	}

	public void sayEditObject()
	{
		say("----------------SAYING Height OBJECT-------------");
		sayM("numberOfUnits="+numberOfUnits+", nucleus="+nucleus);
		sayNode("parentNode=",theNode.getParentNode());
	}

	/** ***************************************************
	 * ACCESSOR METHODS
	 */
	
	public EditObject getChildObject(int args)
	{
		// Only index 0 is valid, and only with one child. The placeholder constructor sets zero
		// children, so every index traps there.
		if ((numberOfChildren == 1) && (args == 0)){
			return this.nucleus;
		} else {
			return trap("inappropriate index");
		}
	}

	public void setChildObject(int args,EditObject child)
	{
		if ((numberOfChildren == 1) && (args == 0)){
			this.nucleus = child;
		} else {
			trap("inappropriate index");
		}
	}

	// returns number of points by which this unit is raised up or dropped down
	public int getUnits()
	{
		// Reads the DOM attribute, not the field. A non-numeric value throws
		// NumberFormatException.
		String numerator = DOMInstance.getAttribute(theNode.getFirstChild(), "unit-numer");
		assert_(numerator != null && ! numerator.equals(""), "inappropriate string");
		return Integer.valueOf (numerator).intValue();
	}
	
	/**
	 * At zero units the raisebox is replaced by the nucleus and the selection moves to it. This
	 * object then leaves the tree. Any other value is written to the unit attribute.
	 */
	public void setUnits() // side effect; determine if need to remove the raise node and replace it by the nucleus
	{
		if (numberOfUnits == 0){ // get rid of the raisebox
			say(">>>>>>>> ELIMINATING HEIGHT OBJECT ");
			replaceObject("hoho", this.nucleus);
			setSelect(this.nucleus);
		} else {
			Node unitNode = theNode.getFirstChild();
			say(">>>>>>>> HEIGHT = "+numberOfUnits);
			DOMInstance.setAttribute(unitNode, "unit-numer", String.valueOf(numberOfUnits));
		}
	}
	
	/**
	 * Starting raise size in points, one below the font size. For example, fontSize 12 gives 11:
	 * +11 when scriptFlag is set, -11 otherwise.
	 */
	public int initUnits()
	{
		return fontSize -1;
	}

	public int handles(char aChar, int keyCode, int inputFilter)
	{
		// Acts only when inputFilter is 5, aChar is '?' and the key is up or down. Each press
		// moves one point. Anything else returns REJECTED unchanged. After a change the document is
		// redrawn and SKIP is returned.
		if ((inputFilter == 5) ||
					(keyCode == KeyEvent.VK_UP) || (keyCode == KeyEvent.VK_DOWN))
			if (aChar == '?' && inputFilter == 5)
				switch (keyCode)
				{
					case KeyEvent.VK_UP:
						numberOfUnits ++;
						setUnits();
						break;
					case KeyEvent.VK_DOWN:
						numberOfUnits --;
						setUnits();
						break;
					default:
						return KeyListener.REJECTED;
				}
			else
				return KeyListener.REJECTED;
		else 
			return KeyListener.REJECTED;
		teDocument.recomposeAndRedraw();
		return Change.SKIP;
	}

	
	/*
	 *  myBuildLocalsFromNode(Node node)
	 *  Rebuilds the unit count and the nucleus object from the
	 *  raisebox node, recursively creating the nucleus object tree.
	 */
	public void myBuildLocalsFromNode(Node node)
	{
		theNode = node;
		assert_(node != null && node.getNodeName().equals("raisebox"), "HeightObject.buildLocalsFromNode.1");
		Node unitNode = node.getFirstChild();
		assert_(unitNode.getNodeName().equals("unit"), "HeightObject.buildLocalsFromNode.2");
		String numberOfUnitsString = DOMInstance.getAttribute(unitNode,"unit-numer");
		this.numberOfUnits = Integer.valueOf (numberOfUnitsString).intValue();
		
		Node bodyNode = node.getLastChild();
		// The nucleus is built from the last child with this object as its parent under key 0,
		// matching getChildObject(0).
		this.nucleus = LatexObject.createLatexObjectRecurse(bodyNode, DOM, this, 0);
	}

}
