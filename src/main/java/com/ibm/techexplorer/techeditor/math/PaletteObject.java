/*
 * Holds one control sequence as a leaf element named control-sequence, with an attribute of the
 * same name that stores the word. It may also keep the ControlWordObject it was made from. An
 * object rebuilt from a node gets only that node. Its myCompleteLocals checks that the attribute
 * is non-empty and clears the ControlWordObject, and stringize then reads the word from the
 * attribute.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;

import org.w3c.dom.Node;

public class PaletteObject extends EditObject {
  private String controlWordString;
  private ControlWordObject controlWordObject;
  
  public String getControlWordString(){return controlWordString;}

  public ControlWordObject getControlWordObject(){
  	return controlWordObject;
  }


 public PaletteObject() {
 }

 public PaletteObject(DOMInstance DOM){super(PALETTE_OBJECT,DOM);}

  public EditObject myCreateEmptyObject(Node node) {
  	PaletteObject three = new PaletteObject(DOM); three.theNode = node; return three;
  }

  public PaletteObject(DOMInstance DOM, String controlWord){
  	super(PALETTE_OBJECT,DOM);
 	initialize(null,"control-sequence", controlWord);
  }


  public PaletteObject(DOMInstance DOM, ControlWordObject controlWord){
  	super(PALETTE_OBJECT,DOM);
 	initialize(controlWord, "control-sequence", controlWord.getControlWord().toString());
  }

	/**
	 * Both constructors pass "control-sequence" as nodeName, so the element and the attribute
	 * share that name. myCompleteLocals and stringize rely on this when they read the attribute
	 * back.
	 */
	protected void initialize(ControlWordObject controlWordObject, String nodeName, String controlWordString) {
		numberOfChildren=0; nodeKind=LatexNode.TEXT;
		this.controlWordObject = controlWordObject;
		this.controlWordString = controlWordString;
		theNode = document.createElement(nodeName);
		DOMInstance.setAttribute(theNode, nodeName, controlWordString);
	}

 public void myCompleteLocals() {
  	EditObject.assert_(DOMInstance.isControlSequenceNode(theNode),"PaletteObject.completeLocals.controlSequence");
  	String controlSequenceName = DOMInstance.getAttribute(theNode,"control-sequence");

  	EditObject.assert_(controlSequenceName!=null&&!controlSequenceName.equals(""),"PaletteObject.buildLocalsFromNode.null");
  	controlWordObject = null;
  }

  public void sayEditObject() {
  	say("***********This is a PaletteObject************");
  	sayM("controlWordString="+controlWordString+"; controlWordObject=",controlWordObject);
  	sayNode("node=",getNode());
 }
  	/**
  	 * The words _EQUALS, _PLUS and _MINUS become =, + and -. Any other word gets a leading
  	 * backslash, so alpha gives \alpha. Without a stored word the attribute value is used instead,
  	 * and that value is not mapped to a symbol.
  	 */
  	public String stringize(){
  		if(controlWordString != null){
  			if(controlWordString.equals("_EQUALS"))
		 		return "=";
			if(controlWordString.equals("_PLUS"))
		 		return "+";
			if(controlWordString.equals("_MINUS"))
		 		return "-";
  			return new StringBuffer("\\").append(controlWordString).toString();
		}
  		if(theNode!=null){
  			String csName = DOMInstance.getAttribute(this.theNode, "control-sequence");
  			return new StringBuffer ("\\").append(csName).toString();
  		}
  		//Catch-all when neither a control word nor a node is present.
  		return "NULL STRING";
 	}
}
