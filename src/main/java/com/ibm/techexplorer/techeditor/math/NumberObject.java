package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;
import com.ibm.techexplorer.techeditor.play.Recorder;

import java.awt.event.KeyEvent;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/** NumberObject is a compound object; its nucleus is just a String
*/

public class NumberObject extends EditObject {
	
	/* Basic text for this object.
	*/
	protected StringBuffer buffer = new StringBuffer();
	
	public static boolean getSayWhenDone(){return sayWhenDone;}
	public static void setSayWhenDone(boolean x){sayWhenDone=x;}
	protected static boolean sayWhenDone;
	
	/* Index in 'buffer' of the character before the editor caret. 
	*/
	protected int cursorIndex = -1;
	
	/* True if the buffer contains at least one instance of the 
	 * decimal point ('.'); false (for example) if it is empty.
	 */
	protected boolean hasDecimalPoint = false;
	
	/* When true, keys are no longer taken by this object.
	 */
	protected boolean isComplete = false;
	
	protected StringBuffer getBuffer(){return buffer;}
	protected void setBuffer(StringBuffer sb){buffer = sb;}
	
	protected int getCursorIndex(){return cursorIndex;}
	protected void setCursorIndex(int n){cursorIndex = n;}
	
	protected boolean getHasDecimalPoint(){return hasDecimalPoint;}
	protected void setHasDecimalPoint(boolean b){hasDecimalPoint = b;}
	
	protected boolean getIsComplete(){return isComplete;}
	public void setIsComplete(boolean b){isComplete = b;}
	
	public NumberObject(){}

  public NumberObject(DOMInstance DOM) {
    super(NUMBER_OBJECT,DOM);
		nodeKind = LatexNode.TEXT;
  }

  public EditObject myCreateEmptyObject(Node node) {NumberObject three = new NumberObject(DOM); three.theNode=node; return three;}

	/*
	 * Standard constructor: buffer contains c. The buffer's cursorIndex
	 * is 0; hasDecimalPoint is set when c is the decimal point.
	*/
	public NumberObject(DOMInstance DOM, char c) {
		super(NUMBER_OBJECT,DOM);
		initialize(new StringBuffer().append(c), c == '.', 0);
	}
	/* The 'buffer', the 'hasDecimalPoint' flag and the 'cursorIndex' are just copied from 'nb'.
	 * Otherwise the operation is as in the standard constructor.
	*/
	public NumberObject(NumberObject nb) {
		// Shares nb's StringBuffer rather than copying it, so edits through either object show in
		// both.
		super(NUMBER_OBJECT,nb.getDOM());
		initialize(nb.getBuffer(), nb.getHasDecimalPoint(), nb.getCursorIndex());
	}
	
	public NumberObject(DOMInstance DOM, StringBuffer sb, boolean hasDecimalPt, int cursor) {
		super(NUMBER_OBJECT,DOM);
		initialize(sb, hasDecimalPt, cursor);
	}
	
	public NumberObject(DOMInstance DOM, String number) {
		super(NUMBER_OBJECT,DOM);
		// The caret goes on the last character, so "3.14" gives cursorIndex 3. An empty string
		// gives -1, so the next key starts a new buffer.
		initialize(new StringBuffer(number), hasDecimalPoint(number), number.length() - 1);
	}

	protected void initialize(StringBuffer number, boolean hasDecimalPt, int cursor) {
		nodeKind = LatexNode.TEXT;
		numberOfChildren = 0;
		buffer = number;
		hasDecimalPoint = hasDecimalPt;
		isComplete = false;
		cursorIndex = cursor;
		// The number is stored as a "compound" element whose single text child holds the digits.
		// myCompleteLocals reads it back from that child.
		theNode = document.createElement("compound");
		Text text = document.createTextNode(number.toString());
		theNode.appendChild(text);
		endConstructor();
	}
	
	public void myCompleteLocals() {
		EditObject.assert_(DOMInstance.isCompoundTextNode(theNode),"NumberObject.buildLocalsFromNode.text");
		String value = theNode.getFirstChild().getNodeValue();
		buffer = new StringBuffer(value);
		isComplete = false;
		cursorIndex = value.length()-1;
		hasDecimalPoint = hasDecimalPoint(value);
	}

	/**
	 * The tests run in order. A complete number takes nothing, and a second '.' rings the bell and
	 * is refused. Escape (27) records without finishing, and other text or function keys record
	 * and finish.
	 */
	public int handles(char dchar, int keyCode, int modifiers) {
		if (isComplete) {
			return KeyListener.REJECTED;}
		if (Character.isDigit(dchar)) {
			return addCharAndRedisplay(dchar);
		}
		if (dchar=='.'){
			if(hasDecimalPoint){
				recorder.ringBell();
				return Change.SKIP;
			}
			return addCharAndRedisplay(dchar);
		}
		if(keyCode == KeyEvent.VK_ESCAPE)
			return terminateDontProcess();
		if(Recorder.isKeyboardTextChar(dchar) || Recorder.isKeyboardFunctionKey(keyCode))
			return terminateThenProcess();
			
		return Change.SKIP;
	}
	
	/* Records the number and finishes it, so that the key is passed on to the parent.
	*/
	protected int terminateThenProcess() {
		recorder.recordNumber(theNode);
		return done();
	}
	
	/* Records the number without passing the key on.
	*/
	protected int terminateDontProcess() {
		recorder.recordNumber(theNode);
		return Change.SKIP;
	}
	
	/**
	 * The flag is set before the insert, so a '.' typed into an empty buffer still counts.
	 */
	public void addChar(char c) {
		if (c == '.') {
			hasDecimalPoint = true;
		}
		// -1 means no text yet, so the old buffer is dropped and a fresh one holds only c.
		if (cursorIndex == -1) {
			buffer = new StringBuffer();
			buffer.append(c);
			cursorIndex = 0;
		}
		else { /* show insertion point according to cursor key */
			// With insert-right on, c goes after the caret. For example, "12" with cursorIndex 1
			// gives "12x" and cursorIndex 2. With it off, it gives "1x2" and cursorIndex stays 1.
			if(DOM.getFlagInsertRight()) cursorIndex++;
  			buffer.insert(cursorIndex,c);
  		}
	}

	/* Shows the contents of the buffer in Techexplorer, replacing the previous Number node.
	*/
	protected int addCharAndRedisplay(char c) {
		addChar(c);
		return handleRedisplay(buffer);
	}
	
	protected int handleRedisplay(StringBuffer sb) {
		// The replacement shares this StringBuffer, because initialize stores the reference it is
		// given.
		NumberObject number = new NumberObject(DOM, sb, hasDecimalPoint, cursorIndex);
		EditObject newParent = replaceObject("NumberObject.handleRedisplay", number);
		setSelectRedraw(newParent);
		return Change.SKIP;
	}

	public void myCompleteLocals(Node node) {
    // Resets the caret to -1, so the next addChar replaces the buffer instead of inserting into
    // it.
    theNode = node;
		hasDecimalPoint = false;
		cursorIndex = -1;
	}

/* Static routine to determine whether a string already contains a decimal point.
	Inside this class, it is used to initialize the value of hasDecimalPoint for a new NumberObject.
*/
	
	public static boolean hasDecimalPoint(String str) {
		for (int i=0; i<str.length(); i++) {
			if (str.charAt(i) == '.') 
				return true;
		}
		return false;
	}
	
	public void sayEditObject() {
		say("---------SAYING NUMBER OBJECT-------------");
		say("Number="+buffer.toString()+"; cursorIndex="+cursorIndex+"; hasDecimalPoint="+(hasDecimalPoint?"true":"false")+"; isComplete="+(isComplete?"true":"false"));
		sayNode("theNode=",theNode);
	}
	
	/* Finishes the number; notifies the key listener once if that was requested.
	*/
	public int done() {
		// sayWhenDone is static, so the listener is told once across all numbers, and then the
		// flag clears.
		if(sayWhenDone){
			sayWhenDone = false;
			keyListener.done();
		}
		return KeyListener.REJECTED;
	}
	
	public String stringize(){
		return String.valueOf(buffer);
	}
}
