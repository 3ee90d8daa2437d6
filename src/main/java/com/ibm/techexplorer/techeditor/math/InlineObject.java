/*
 * Wraps one child EditObject, the element, in a single DOM node: an "inline-math" element when the
 * DOM is in math mode, otherwise a "compound" element. The one child slot is index 0, reached
 * through getChildObject, setChildObject and getChildName. toDisplayStyle builds a DisplayObject
 * around the same element and hands it to replaceObject. delete hands the deleted object to a
 * BoxObject's putUndo, or records NIL when it is already a box.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;

import org.w3c.dom.Node;

public class InlineObject extends EditObject
{
	private EditObject element;
	
	
	public EditObject getElement(){
		return element;
	}
	public void setElement(EditObject element){
		this.element = element;
	}
	/**
	 * Sets only the child count and node kind; no DOM instance or node is attached here.
	 */
	public InlineObject()
	{
		numberOfChildren = 1;
		this.nodeKind = LatexNode.UNARY;
	}
	public InlineObject(DOMInstance DOM) 
	{
		super(INLINE_MATH_OBJECT,DOM);
		numberOfChildren = 1;
		this.nodeKind = LatexNode.UNARY;
		sayM(" InlineObject created", this);
	}
	/**
	 * The new instance takes this object's DOM and adopts parseTree as its node without reading
	 * it, so element stays null.
	 */
	public EditObject myCreateEmptyObject(Node parseTree) {
		InlineObject inlineobject = new InlineObject(DOM);
		inlineobject.theNode = parseTree;
		return inlineobject;
	}
	public InlineObject(DOMInstance DOM, EditObject element) 
	{
		super(INLINE_MATH_OBJECT,DOM);
		numberOfChildren = 1;
		this.nodeKind = LatexNode.UNARY;
		this.element = element;
		element.setParentObject(this);
		// Math mode decides only the wrapper name; in both cases the element's node becomes the
		// only child.
		if (DOM.getFlagMathMode())
			theNode = document.createElement("inline-math");
		else 
			theNode = document.createElement("compound");
		
		// element is an editObject
		theNode.appendChild(element.getNode());
		setLinks(null, element, 0);
	}

	/**
	 * The DisplayObject is built around this object's element.
	 */
	public void toDisplayStyle()
	{
		EditObject displayObject = new DisplayObject(DOM,this.getElement());
		replaceObject("hoho", displayObject);
	}
	
	/**
	 * Index 0 is the only valid child; any other index fails the assertion.
	 */
	public EditObject getChildObject(int args){
		assert_(args == 0);
		return element;
	}
	public void setChildObject(int args,EditObject child){
		assert_(args == 0);
		element = child;
	}
	public String getChildName(int args){
		assert_(args == 0);
		return "element";
	}
	// this is really superclass behavior, except that superclass does not know the parent kind
	public EditObject delete(EditObject dummy, boolean nucleusIsObject)
	{
		// An existing box records its undo with NIL. Any other object gets a new BoxObject that
		// records it instead.
		if (dummy.isBoxObject())
			return dummy.putUndo(Change.NIL);
		else 
			return new BoxObject(DOM).putUndo(dummy);
	}


}
