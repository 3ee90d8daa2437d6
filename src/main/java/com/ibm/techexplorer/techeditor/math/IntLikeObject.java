/*
 * A sum-like structure marked as integral-like. The building constructor sets five parts instead
 * of the sum-like three and sets the int-like flag before initialize runs with the given name.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;

import org.w3c.dom.Node;

public class IntLikeObject extends SumLikeObject
{

	public IntLikeObject(){
		super();
	}

	public IntLikeObject(DOMInstance DOM) 
	{
		super(INT_LIKE_OBJECT,DOM);
	}
	
	/**
	 * The adopted parse tree is not read here.
	 */
	public EditObject myCreateEmptyObject(Node parseTree) {
		IntLikeObject intlikeobject = new IntLikeObject(DOM);
		intlikeobject.theNode = parseTree;
		return intlikeobject;
	}
	
		// constructor for a new intlike structure
	public IntLikeObject(DOMInstance DOM, EditObject name) {
		super(INT_LIKE_OBJECT,DOM);
		setNumberOfParts(5); // 3 for sumlike; 5 for intlike
		setIntLike(true);
		initialize(name);
	}
}
