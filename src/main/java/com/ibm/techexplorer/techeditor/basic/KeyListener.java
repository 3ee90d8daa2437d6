/*
 * Receives key events from the techexplorer plug-in, tracks the modifier keys, and turns each
 * keystroke into an edit on the math object tree whose focus is held by DOMInstance; every change
 * is then logged with a Recorder for undo and redo. Typed characters pass through keyTyped,
 * saveKeyData and processKeyTyped. There the focused object, and then its parent, get first
 * refusal through handlesInput, and only on REJECTED does processKeyChar map the character to a
 * builder such as symbol, number, operation, script, fraction, root or enclose. Released keys pass
 * through keyReleased, which clears modifier flags, handles the undo, redo and insert shortcuts,
 * ALT commands and navigation or erase keys, and keyPressed only sets the modifier flags that
 * computeKeyStatus later sums. initializeMembers must run before any event, because nearly every
 * path dereferences DOM, recorder or techDocumentNode.
 */
package com.ibm.techexplorer.techeditor.basic;

import com.ibm.techexplorer.techeditor.applications.TestEQ;
import com.ibm.techexplorer.techeditor.math.BasicMatrixObject;
import com.ibm.techexplorer.techeditor.math.BoxObject;
import com.ibm.techexplorer.techeditor.math.CharObject;
import com.ibm.techexplorer.techeditor.math.ColumnObject;
import com.ibm.techexplorer.techeditor.math.ControlWordObject;
import com.ibm.techexplorer.techeditor.math.DiffLikeObject;
import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.math.EliteSymbolObject;
import com.ibm.techexplorer.techeditor.math.EnclosureObject;
import com.ibm.techexplorer.techeditor.math.FractionObject;
import com.ibm.techexplorer.techeditor.math.GroupObject;
import com.ibm.techexplorer.techeditor.math.HeightObject;
import com.ibm.techexplorer.techeditor.math.IntLikeObject;
import com.ibm.techexplorer.techeditor.math.MatrixObject;
import com.ibm.techexplorer.techeditor.math.MultiscriptObject;
import com.ibm.techexplorer.techeditor.math.NumberObject;
import com.ibm.techexplorer.techeditor.math.PaletteObject;
import com.ibm.techexplorer.techeditor.math.RomanObject;
import com.ibm.techexplorer.techeditor.math.RootObject;
import com.ibm.techexplorer.techeditor.math.RowObject;
import com.ibm.techexplorer.techeditor.math.SmartBoxObject;
import com.ibm.techexplorer.techeditor.math.SumLikeConObject;
import com.ibm.techexplorer.techeditor.math.SumLikeObject;
import com.ibm.techexplorer.techeditor.math.SymbolObject;
import com.ibm.techexplorer.techeditor.math.WidthObject;
import com.ibm.techexplorer.techeditor.play.Change;
import com.ibm.techexplorer.techeditor.play.Recorder;
import com.ibm.techexplorer.techeditor.utility.Dtree;

import ibm.techexplorer.awt.event.KeyEvent;
import ibm.techexplorer.dom.TEDocument;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** 

This class catches and distributes keystrokes of all kinds.

*/

public class KeyListener 
implements ibm.techexplorer.awt.event.KeyListener {
 
 
/**
 * Sentinel returned by an object's handles or handlesChild when it does not take the key;
 * processKeyTyped and keyReleased then fall back to their own dispatch instead of recording.
 */
public final static int REJECTED = -10000;
/**
 * Key codes tested only while EditObject.debug is on, for deep and shallow snapshots; they hold
 * the same values as F12 and F11 below.
 */
public static final int SAYDEEP  = 123;
public final static int SAYSHALLOW = 122;

public final static int MAKE_MATRIX = 120;        //F9
public final static int RANDOM = 116;             //F5
/**
 * In the debug switch of keyReleased, DEBUG toggles EditObject's debug flag and CLEAR prints the
 * focus's matrix coordinates; neither touches the equation.
 */
public final static int DEBUG   = 113;            //F2
public final static int CLEAR = 114;              //F3

/**
 * Modifier status is a bit sum of CONTROL 1, ALT 2 and SHIFT 4, and each combined constant is that
 * sum, e.g. ALTCONTROLSHIFT = 1+2+4 = 7; IMPOSSIBLE is one past the largest sum.
 */
public static final int NONE = 0; 
public static final int CONTROL = 1;
public static final int ALT = 2;
public static final int ALTCONTROL = 3;
public static final int SHIFT = 4;
public static final int CONTROLSHIFT = 5;
public static final int ALTSHIFT = 6;
public static final int ALTCONTROLSHIFT = 7;
public static final int IMPOSSIBLE = 8;

/**
 * Used by the no-argument matrix(); the ALT-x path calls matrix(2,2) directly.
 */
public final static int NROWS = 2;				// size of a new matrix created by ALT-X
public final static int NCOLS = 2;
/**
 * Static, so it is shared by every listener. createSubscript stores CLOCKWISE and createExponent
 * CCLOCKWISE, and createAnother reads it to choose '^' for CCLOCKWISE and '_' otherwise.
 */
public final static int CLOCKWISE =  1;		// direction last used when creating a script
public final static int CCLOCKWISE = -1;
public static int lastRotationDirection = CLOCKWISE;

public final static boolean HIGHLIGHT = true;
public final static boolean NO_HIGHLIGHT = false;

public final static int F2 = 113;
public final static int F3 = 114;
public final static int F4 = 115;
public final static int F5 = 116;
public final static int F6 = 117;
public final static int F9 = 120;
public final static int F10= 121;
public final static int F11 = 122;
public final static int F12 = 123;

/**
 * Compared with the key code of a released key in keyReleased and mapKeyCodeToUndoCode, not with
 * the typed character.
 */
public final static int ENTER = 10;
public final static int TAB = 9;
public final static int DELETE = 127;     // keyCode
public final static int BACKSPACE = 8;
public final static int UPARROW = 38;
public final static int HOME = 36;
public final static int END = 35;
public final static int DOWNARROW = 40;
public final static int RIGHTARROW = 39;
public final static int LEFTARROW = 37;
 
public char inputState = '0';
 

private TechExplInstance Plugin;
private DOMInstance DOM;
/**
 * documentNode and techDocumentNode are the same object; the cast typed copy gives access to
 * recomposeAndRedraw, called after most insertions.
 */
private Document documentNode;
private TEDocument techDocumentNode;
private Recorder recorder;
private PaletteListener paletteListener;
private TestEQ testEQ;
 
/**
 * Starts as Change.EMPTY and is overwritten by tab and addRowOrColumn immediately before they
 * record, so its value only matters within those calls.
 */
private int undoActionCode = Change.EMPTY; 

/**
 * Cleared on every typed and every released key before dispatch.
 */
private boolean focusShift = false;
public void setFocusShift(boolean state) {focusShift = state;}
public boolean  getFocusShift() { return focusShift;}

/**
 * Gates doNthRoot: typing '@' does nothing unless this is set.
 */
private boolean insideRandom = false;
public void setInsideRandom(boolean state) {insideRandom = state;}
public boolean getInsideRandom() {return insideRandom;}

public static int getLastRotationDirection() {return lastRotationDirection;}
public static void setLastRotationDirection(int k) {lastRotationDirection = k;}	

public void setPlugin(TechExplInstance theInstance)
{
     Plugin = theInstance;
}
 
 
public void setDOM(DOMInstance theInstance) {DOM = theInstance;}
public DOMInstance getDOM() {return DOM;}
 
 
public Recorder getRecorder() { return recorder;}
public void setRecorder(Recorder recorder) { this.recorder = recorder;}

// key status variables

public char priorKeyChar = '?'; 
/**
 * Three-slot key history: current (key*), previous and prior. saveKeyData shifts each slot one
 * step older and restoreKeyData shifts back; the String slots are not moved by either.
 */
public int priorKeyCode = 0x0;
public int priorKeyStatus = NONE;
public String priorKeyString;

public char previousKeyChar = '?'; 
public int previousKeyCode = 0x0;
public int previousKeyStatus = NONE;
public String previousKeyString;

public char keyChar = '?';
public int keyCode = 0x0;
public int keyStatus = NONE;
public String keyString;
 

public String getPriorKeyString() {return priorKeyString;}
public char getPriorKeyChar()  {return priorKeyChar;}
public int getPriorKeyCode() { return priorKeyCode;}
public int getPriorKeyStatus() { return priorKeyStatus;}

public String getPreviousKeyString() {return previousKeyString;}
public char getPreviousKeyChar()  {return previousKeyChar;}
public int getPreviousKeyCode() { return previousKeyCode;}
public int getPreviousKeyStatus() { return previousKeyStatus;}

public String getKeyString() { return keyString;}
public char getKeyChar()  {return keyChar;}
public int getKeyCode() { return keyCode;}
public int getKeyStatus() { return keyStatus;}
 
public void setPriorKeyString(String s) {priorKeyString = s;}
public void setPriorKeyChar(char c)  {priorKeyChar = c;}
public void setPriorKeyCode(int code) { priorKeyCode = code;}
public void setPriorKeyStatus(int s) { priorKeyStatus = s;}

public void setPreviousKeyString(String s) {previousKeyString = s;}
public void setPreviousKeyChar(char c)  {previousKeyChar = c;}
public void setPreviousKeyCode(int code) { previousKeyCode = code;}
public void setPreviousKeyStatus(int s) { previousKeyStatus = s;}

public void setKeyString(String s) { keyString = s;}
public void setKeyChar(char c)  {keyChar = c;}
public void setKeyCode(int code) { keyCode = code;}
public void setKeyStatus(int s) { keyStatus = s;}

/**
 * Any value outside 0 to 7, including IMPOSSIBLE itself or a negative number, falls to the default
 * and yields "IMPOSSIBLE".
 */
public String getKeyStatusString() {return getKeyStatusString(keyStatus);}
public static String getKeyStatusString(int k) {
	switch (k) {
    case CONTROL : return "CONTROL"  ;
    case ALT  : return "ALT" ;
    case ALTCONTROL : return "ALTCONTROL";
    case SHIFT : return "SHIFT";
    case CONTROLSHIFT : return "CONTROLSHIFT" ;
    case ALTSHIFT : return "ALTSHIFT";
    case ALTCONTROLSHIFT : return "ALTCONTROLSHIFT" ;
    case NONE: return "NONE";
    default: return  "IMPOSSIBLE";
	}
	}

/**
 * Short forms for logs, e.g. CONTROLSHIFT (5) gives "CS"; NONE gives the empty string and an
 * unknown value gives "I".
 */
public static String getKeyStatusAbbrev(int k) {
	switch (k) {
    case CONTROL : return "C"  ;
    case ALT  : return "A" ;
    case ALTCONTROL : return "AC";
    case SHIFT : return "S";
    case CONTROLSHIFT : return "CS" ;
    case ALTSHIFT : return "AS";
    case ALTCONTROLSHIFT : return "ACS" ;
    case NONE: return "";
    default: return "I";
	}
	}



/**
 * The focus lives in the DOMInstance, not here, so methods reread it after any call that may have
 * moved the selection.
 */
public EditObject getCurrentObject() { return DOM.getFocusObject();}

public EditObject setSelectCurrent(EditObject  o) {return setSelectCurrent(o,true);}
/**
 * Asks the current focus to move the selection to o and returns what setSelect returns; the
 * one-argument form always highlights.
 */
public EditObject setSelectCurrent(EditObject  o, boolean highlight) {
	return getCurrentObject().setSelect(o,highlight);}

public PaletteListener getPaletteListener() { return paletteListener;}
public void setPaletteListener(PaletteListener listener) { paletteListener = listener;}

public void setUndoCode(int code) {undoActionCode = code;}
public int getUndoCode() {return undoActionCode;} 
 
// initialization of instance members

public void initializeMembers(TechExplInstance plugin, DOMInstance DOM, 
                     Recorder recorder, PaletteListener paletteListener,TestEQ testEQ)
{
	// The document node must be a TEDocument, or the cast two steps down throws ClassCastException
	// and leaves the remaining fields unset.
	this.Plugin = plugin;
	this.DOM = DOM;
	this.documentNode = DOM.getDocumentNode();
	this.techDocumentNode = (TEDocument) documentNode;
	this.recorder = recorder;
	this.paletteListener = paletteListener;
	this.testEQ = testEQ;            
}

/**
 * The status comes from the flags that keyPressed and keyReleased keep in the DOM, not from the
 * event itself.
 */
public void keyTyped(KeyEvent e) {
	
	char c = e.getKeyChar();
	int keycode = e.getKeyCode();
	int keyStatus = computeKeyStatus();
    keyTyped(c,keycode,keyStatus);
	}	

// base version

public void keyTyped(char c, int theKeyCode,int currentModifiers) {
	// Reset before the key-code filter, so even typed events that are ignored here clear the
	// recorder's down-selection index.
	recorder.setDownSelectionIndex(-1);
	
	// Keys with a non-zero code are dealt with on release by keyReleased, so they are not handled
	// twice.
	if (theKeyCode != 0 ) {return;}		//this is a control key
     
	// History is updated before dispatch so builders that read getKeyStatus or the key chars see
	// this keystroke.
	saveKeyData(c,theKeyCode,currentModifiers); 		
	setFocusShift(false);
	processKeyTyped(c, currentModifiers);
  
}

/**
 * Order matters: prior must copy previous before previous is overwritten. Typing a, b, c in turn
 * leaves prior=a, previous=b, current=c.
 */
public void saveKeyData(char c, int theKeyCode,int currentModifiers) {
	setPriorKeyChar(getPreviousKeyChar());
	setPriorKeyCode(getPreviousKeyCode());
	setPriorKeyStatus(getPreviousKeyStatus());
		
	setPreviousKeyChar(getKeyChar());
	setPreviousKeyCode(getKeyCode());
	setPreviousKeyStatus(getKeyStatus());
		
	setKeyChar(c);
	setKeyCode(theKeyCode);
	setKeyStatus(currentModifiers);
}



/**
 * Steps the character, code and status back by one key and tells the recorder the restored values.
 * With current=c, previous=b, prior=a the result is current=b, previous=a, prior=a, since prior
 * keeps its value.
 */
public void restoreKeyData() {
	setKeyChar(getPreviousKeyChar());
	setKeyCode(getPreviousKeyCode());
	setKeyStatus(getPreviousKeyStatus());
	
	recorder.setCurrentKeyChar(getPreviousKeyChar());
	recorder.setCurrentKeyCode(getPreviousKeyCode());
	recorder.setCurrentKeyStatus(getPreviousKeyStatus());
		
	setPreviousKeyChar(getPriorKeyChar());
	setPreviousKeyCode(getPriorKeyCode());
	setPreviousKeyStatus(getPriorKeyStatus());
		 
}

/**
 * Debug output of the three-slot history, with key codes printed through Change's names.
 */
public void sayKeyData(String s) {
	say(s+" CURRENT= "+getKeyChar()+" "+Change.getKeyCodeString(getKeyCode())
     +" PREVIOUS="+getPreviousKeyChar()+" "+Change.getKeyCodeString(getPreviousKeyCode())
     +" PRIOR="+getPriorKeyChar()+" "+Change.getKeyCodeString(getPriorKeyCode()));	
}
 


public void processKeyTyped(char keychar, int keyStatus) 
{
	// Characters typed with ALT or ALT+SHIFT are ignored here; those commands run on key release
	// through processALTKeyReleased.
	if (keyStatus == ALT || keyStatus == ALTSHIFT) {return;}
       
	// The focus is asked with key code 0, since only characters reach here. mapHandlesCode may run
	// a command first, and any result other than REJECTED is recorded and ends processing.
	EditObject focus = getCurrentObject();
	
    // Stored again because this public method can be entered without keyTyped, and the builders
    // reached below read the status through getKeyStatus.
    setKeyStatus(keyStatus);   	
	int k = handlesInput(focus,keychar, 0, keyStatus);
	k = mapHandlesCode(k);
	if (k != REJECTED) {record(k);return;}
	processKeyChar(keychar,keyStatus);     // does all the actual processing of the keystroke as a command
	
}

// carries out the commands that handlesInput reports by code

public int mapHandlesCode(int code) {
	// The command codes from ADD (-14000) to REDO (-14014) erase the pending control word and
	// then run a command; all of them, and INCOMPLETE, come back as SKIP for recording. Every
	// other code passes through unchanged, REJECTED included, so the caller falls back to
	// processKeyChar. SUBSCRIPT and PRE_SUBSCRIPT both create a subscript; PRE_EXPONENT and
	// EXPONENT both create an exponent.
	switch (code) {
	case Change.REDO : killControlWord(); doRedo(); break;
	case Change.UNDO : killControlWord(); doUndo(); break;
	case Change.VECTOR : killControlWord(); doCreateVector(); break;
	case Change.SUBSCRIPT : killControlWord(); doCreateSubscript(); break;
	case Change.WHIRL : killControlWord(); doRotate(); break;
	case Change.ROOT : killControlWord(); doCreateRoot(); break;
	case Change.PRE_SUBSCRIPT : killControlWord(); doCreateSubscript(); break;
	case Change.PRE_EXPONENT : killControlWord(); doCreateExponent(); break;
	case Change.MATRIX : killControlWord(); doCreateMatrix(); break;
	case Change.FRACTION : killControlWord(); doCreateFraction(); break;
	case Change.EXPONENT : killControlWord(); doCreateExponent(); break;
	case Change.CLEAR : killControlWord(); clear(); break;
	case Change.BOX : killControlWord(); doCreateBox(); break;
	case Change.ADD : killControlWord(); doCreateAnother(); break;
	case Change.INCOMPLETE : return Change.SKIP;
	default: return code;
	}
	return Change.SKIP;
}

// erases the current control word without recording the erasure

public void killControlWord()  {
	// The previous pause flag is restored rather than cleared, so a caller that had already paused
	// recording stays paused. erase uses the stored status: NONE or CONTROL deletes leftward and
	// any other status deletes nothing.
	boolean pauseRecord = recorder.getPauseRecord();
	recorder.setPauseRecord(true);
	erase(false);
	recorder.setPauseRecord(pauseRecord);
}  


/**
 * Replaces topNode in its parent with whatever actOnPalette builds from it; topNode must have a
 * parent object.
 */
public static void handlePalette(EditObject topNode, PaletteObject palette)  {
	EditObject newObject = topNode.actOnPalette(palette);

	EditObject theParent = topNode.getParentObject();
	theParent.replaceChild(newObject,topNode);
}

/**
 * Only raises a check with a false condition; no symbol is inserted.
 */
public void processContextMenuSymbol(String s) {
	check(false,"this uses Parcel Objects for some reason");
}

/**
 * Focus first, then the focus's parent through handlesChild. On DOMException it returns -1, which
 * is not REJECTED, so callers pass -1 to record instead of falling back.
 */
public int handlesInput(EditObject o, char c, int keycode, int keyStatus) { 
      
	try {
      int k = o.handles(c, keycode, keyStatus);
      if (k == REJECTED ) {k = o.getParentObject().handlesChild(c, keycode, keyStatus);}
	  return k;
	}   
	  catch (DOMException e) {System.out.println(e); return -1;}
	}   


/**
 * Characters matched nowhere, such as a space or '?', do nothing. Every branch except control word
 * and roman word calls undoReset before building.
 */
public void processKeyChar(char c, int keystatus)  { // used in processKeyTyped(...) for all keystrokes as symbols
	try{
	switch (c)   {
        
     // doNthRoot acts only while insideRandom is set; otherwise '@' is consumed with no effect.
     case '@' : recorder.undoReset(); doNthRoot(); return;
     case '#' : recorder.undoReset();  doRoot(); return;
     case '%' : recorder.undoReset();  doFraction(); return;  
     // doDot ends in symbol, so a dot is inserted exactly like a letter.
     case '.' : recorder.undoReset();  doDot(c); return;
     case '_' : recorder.undoReset();  doScript(c); return;   //subscript
     case '^' : recorder.undoReset();  doScript(c); return;   //superscript
	 // operation makes '/' a SymbolObject and every other operator a PaletteObject named by the
	 // string argument.
	 case '+' : recorder.undoReset();  doOperation(c,"_PLUS"); return;
	 case '-' : recorder.undoReset();  doOperation(c,"_MINUS"); return;
	 case '=' : recorder.undoReset();  doOperation(c,"_EQUALS"); return;
	 case '*' : recorder.undoReset();  doOperation(c,"cdot"); return;
	 case '/' : recorder.undoReset();  doOperation(c,"/"); return;

	 // Opening and closing brackets both go to enclose, which tells them apart: an opening one
	 // encloses a new empty box, a closing one encloses the current focus.
	 case '(' : recorder.undoReset();  doEnclose(c); return;
	 case ')' : recorder.undoReset();  doEnclose(c); return;

	 case '[' : recorder.undoReset(); doEnclose(c); return;
	 case ']' : recorder.undoReset(); doEnclose(c); return;
	 
     case '{' : recorder.undoReset(); doEnclose(c); return;
	 case '}' : recorder.undoReset(); doEnclose(c); return;
	 default:
    		 
    		 if (c == '\\') 	{doControlWord(); return;}
    		 if (c == '"') 	           {doRomanWord(); return;}
  
	 // Letters and the special characters | & < > ! , ; reach doSymbol here; '#' and '/' never do,
	 // as the switch above catches them first.
	 if (Character.isDigit(c))   {recorder.undoReset();  doNumber(c); return;} 
	 if (Character.isLetter(c) || isSpecialCharacter(c)) 
        {recorder.undoReset();  doSymbol(c); return;} 
    } }
	catch (DOMException e) {System.out.println(e);} 
}

/**
 * '#' and '/' are listed as well, but processKeyChar's switch catches both before this test is
 * made.
 */
public static boolean isSpecialCharacter(char c) {
	boolean result = (c == '|'
	                ||c=='#'
	                ||c=='&'
	                ||c=='<'
	                ||c=='>'
	                ||c=='/'
	                ||c=='!'
	                ||c==','
	                ||c==';');
	return result;
	
	}
 
/**
 * The recorder gets the raw character and code before keyReleased overwrites the history.
 */
public void keyReleased(KeyEvent e) {
    char theChar = e.getKeyChar();
    int theKeyCode = e.getKeyCode();
	recorder.setCurrentKeyChar(theChar);
	recorder.setCurrentKeyCode(theKeyCode); 
    int keyStatus = computeKeyStatus();
	setFocusShift(false);
	keyReleased(theChar,theKeyCode,keyStatus);
		
}

public boolean isLetterOrDigit(char c) {
	boolean result = 
		(Character.isLetter(c)) || (Character.isDigit(c));
	return result;
		}

/**
 * Lets keyReleased stop a modifier release before it enters the key history.
 */
public boolean isStatusChar(int theKeyCode) {   // control, shift, alt
	boolean result = (theKeyCode == KeyEvent.VK_CONTROL
				   || theKeyCode == KeyEvent.VK_SHIFT
				   || theKeyCode == KeyEvent.VK_ALT);
	return result;
	}
	
/**
 * Also stores the result as the current key status. With control and shift held the result is 1+4
 * = 5, CONTROLSHIFT.
 */
public int computeKeyStatus  () {    // sums the control (1), alt (2) and shift (4) flags
	
	int result = 0;
	if (DOM.getFlagControlKeyDown()) { result += CONTROL;}
	if (DOM.getFlagAltKeyDown())     { result += ALT;}
	if (DOM.getFlagShiftKeyDown())   { result += SHIFT;}
	setKeyStatus(result);
	return result;
	}
	
/**
 * Only the released modifier's flag is cleared, so the next computeKeyStatus drops it; any other
 * key code leaves every flag as it was.
 */
public void clearStatusKey(int theKeyCode) {
	switch(theKeyCode) {
	case KeyEvent.VK_SHIFT: 	DOM.setFlagShiftKeyDown(false); break;
	case KeyEvent.VK_CONTROL: 	DOM.setFlagControlKeyDown(false); break;
	case KeyEvent.VK_ALT: 	DOM.setFlagAltKeyDown(false); break;
	} 

	setKeyStatus(getKeyStatus());
 }


public void keyReleased(char c, int theKeyCode, int keyStatus) {   // actually every thing interpreted as a command

        try {
    	// The ALT command runs first and processing does not stop here, so the same release then
    	// also reaches the history update and the handlesInput check below.
    	if (keyStatus == ALT || keyStatus == ALTSHIFT) { processALTKeyReleased(c,theKeyCode,keyStatus);}

    	// A modifier's release only clears its flag; it is no key of the history.
    	if (isStatusChar(theKeyCode)) {clearStatusKey(theKeyCode); return;}
    	// Non-alphanumeric characters are stored in the history as '?'.
    	if (! isLetterOrDigit(c)) {c = '?';}

    	saveKeyData(c,theKeyCode,keyStatus);
    	recorder.setDownSelectionIndex(-1);
    	recorder.setCurrentKeyStatus(keyStatus);
    	setKeyStatus(keyStatus);
 
    	EditObject currentRoot = getCurrentObject();

    	// Debug snapshots run before dispatch; if the focus then rejects the key they can run
    	// again in the debug switch below.
    	if (EditObject.debug) {
    		if (theKeyCode == SAYDEEP) {
    			getCurrentObject().snapshotDeep();
    		}
    		else if (theKeyCode == SAYSHALLOW) 
    		{
    			getCurrentObject().sayEditObjectWithParent();
    			getCurrentObject().checkSerialNumbers(getCurrentObject(),"keyListener.keyReleased","");
    		}
    	}
    	
    	// Tested against the DOM flag, not keyStatus, so Z or Y with control plus other modifiers
    	// still undoes or redoes.
    	if (theKeyCode == KeyEvent.VK_Z  && DOM.getFlagControlKeyDown())
     		{recorder.undo(); return;}

     	if( theKeyCode == KeyEvent.VK_Y  && DOM.getFlagControlKeyDown())
     		{recorder.redo(); return;}
     	
     	// Only makes the next insert go to the left; insert resets the flag to rightward after
     	// each success.
     	if (theKeyCode == KeyEvent.VK_INSERT)
     		{ insertLeft(); return;}
    
     	// '?' is passed so objects decide on the key code. UNSPECIFIED means consumed with nothing
     	// to record.
     	int k = handlesInput(currentRoot,'?',theKeyCode,keyStatus);  
           
     	// Otherwise any accepted code is recorded as it stands.
     	if (k == Change.UNSPECIFIED) {return;}
    	if (k != REJECTED) {record(k);return;}
     	
    	if (EditObject.debug) {  switch (theKeyCode) 
        {
        	case DEBUG : boolean b = !EditObject.getDebug(); EditObject.setDebug(b); break;
        	case CLEAR : sayMatrixCoordinates("current matrix location=",DOM.getFocusObject()); break;
        	case SAYSHALLOW: getCurrentObject().getMatrixAncestor().sayEditObject(); break;
        	case SAYDEEP: getCurrentObject().snapshotDeep();  break;
           
        	default: break;
        }
    	}
        
    	// j carries the modifiers into doTab to choose tab direction; the arrow keys instead use
    	// the stored status through next, up and down.
    	int j = keyStatus;
        switch (theKeyCode) {
            case BACKSPACE: {recorder.undoReset(); doErase(false); return; }
            case TAB: {recorder.undoReset(); doTab(j); return; }
            case KeyEvent.VK_SHIFT: {DOM.setFlagShiftKeyDown(false); return;}
		 	case KeyEvent.VK_ALT: { DOM.setFlagAltKeyDown(false); return;}
		 	case KeyEvent.VK_CONTROL: { DOM.setFlagControlKeyDown(false);  return;}

          	// END goes to the logical bottom with true and HOME with false, starting from the top
          	// object.
          	case END: {recorder.undoReset(); goHome(true); return;}
		  	case HOME: {recorder.undoReset(); goHome(false); return;}
			
		  	case DELETE: {recorder.undoReset(); doErase(true); return;}
          	case LEFTARROW: {recorder.undoReset(); doNext(false); return;}
		  	case RIGHTARROW: {recorder.undoReset(); doNext(true); return;}
 			case DOWNARROW: {recorder.undoReset(); doDown(); return;}
		  	case UPARROW: {recorder.undoReset(); doUp(); return;}
 		} 
    }   catch (DOMException e) {System.out.println(e);    }
  
}

/**
 * Clears through the equation editor held by the recorder.
 */
public void clear() {getRecorder().getEquationEditor().clearWindow();} 


// tracks the modifier keys

public void keyPressed(KeyEvent e) {
	// Only modifiers are tracked on press; every other key acts on typing or on release.
	switch (e.getKeyCode())        {
           case KeyEvent.VK_SHIFT: { DOM.setFlagShiftKeyDown(true); break;}
           case KeyEvent.VK_CONTROL: { DOM.setFlagControlKeyDown(true); break;}
           case KeyEvent.VK_ALT: { DOM.setFlagAltKeyDown(true); break;}
           
		}		
}


/**
 * Selects the down child of the focus's top object, with highlight.
 */
public void top() {
	EditObject ancestor = getCurrentObject();
	ancestor = ancestor.getTopObject();
 	getCurrentObject().
       setSelect(ancestor.getDownChildObject(),true);
             	     
}

 
/**
 * k is a child index in the focus's parent, not a step count. When that parent is a row, the
 * grandparent must be a matrix and its column index is set to k before the selection moves.
 */
public void moveRIGHT(int k)  {    
	EditObject oldFocus = getCurrentObject();
	EditObject parent = oldFocus.getParentObject();
	EditObject newFocus = parent.getChildObject(k);
	if (parent.isRowObject())   {
		EditObject grandparent = parent.getParentObject();
		check(grandparent.isMatrixObject(),"grandparent");
		MatrixObject matrix = (MatrixObject) grandparent;
		matrix.setColumnIndex(k);
	}
	oldFocus.setSelectRedraw(newFocus);
	}



/**
 * Same as typing '/', which inserts a SymbolObject.
 */
public void slash() {operation('/',"/");}

// cycle forward or backwards through current selection

public void stickyNext(boolean dir) {
	// nextAssociate returns the unchanged focus when nothing could be merged, which rings the bell
	// and leaves the selection alone.
	EditObject focus = getCurrentObject();

	EditObject candidate = nextAssociate(dir);
	recorder.setCurrentKeyStatus(keyStatus);
	
	if (candidate == focus) {ringBell(); return;}
	focus.setSelect(candidate, true);
}

public void refocus(EditObject data) {getCurrentObject().setSelectRedraw(data);};

 // mode changing
 

public EditObject upChangeMode(int k) {  // new mode is k
	
// k must differ from the matrix's current view. In ROW view the focus must be a row and ROWDA is
// recorded; in COLUMN view it must be a column and COLDA is recorded. The undo goes on the parent
// with the focus's child index, and the parent is returned for record.
EditObject focus = getCurrentObject();
MatrixObject matrix = focus.getMatrixAncestor();
check(matrix != null, "null");
int oldView = matrix.getView();
int otherView = (oldView == MatrixObject.ROW) ? MatrixObject.COLUMN : MatrixObject.ROW;
check(oldView != k,"mode");

check((otherView != MatrixObject.ROW) ?  focus.isRowObject() : focus.isColumnObject(), "object");

matrix.setView(k);

return focus.getParentObject().putUndo
        (otherView != MatrixObject.ROW ? Change.ROWDA : Change.COLDA, focus.getChildIndex());  		         
}




public EditObject changeModeDown(int viewIndex, int selectionIndex) {
// The focus must be the matrix itself. After the view changes, the returned object is the matrix's
// child at selectionIndex carrying the undo code.
EditObject focus = getCurrentObject();
check(focus.isMatrixObject(),"matrix");
MatrixObject matrix = (MatrixObject) focus;

int oldviewIndex = matrix.getView();	
int prevViewIndex =(oldviewIndex==MatrixObject.ROW)? MatrixObject.COLUMN: MatrixObject.ROW;

assert_(oldviewIndex != viewIndex);
matrix.setView(viewIndex);
check(oldviewIndex != viewIndex, "mode");
check((prevViewIndex != MatrixObject.ROW) ?  focus.isColumnObject() : focus.isRowObject(), "object");

matrix.setView(viewIndex);
EditObject  newfocus = matrix.getChildObject(selectionIndex);
 
// Returning to the ROW view records UACOL; any other view records UAROW.
int undoCode = (viewIndex == MatrixObject.ROW) ? Change.UACOL : Change.UAROW;

return newfocus.putUndo(undoCode);
}


/**
 * The short forms use the stored key status and highlight; both pass on to the three-argument
 * form.
 */
public EditObject next(boolean right) {return next(right,getKeyStatus(),true);}
public EditObject next(boolean right, int keyStatus ){return next(right,keyStatus,true);}
public EditObject next(boolean right, int keyStatus, boolean highlight) {
	// The previous horizontal direction is kept before being overwritten, so nextObject can be
	// told which way the last move went.
	boolean oldValHorizontal = EditObject.getLastDirection();
	EditObject.setLastDirection( right);

	EditObject candidate = getCurrentObject();
	 
	// SHIFT, ALTCONTROL and other unlisted statuses leave candidate as the focus, which then is
	// only redrawn. ALT jumps to the current object's logicalBottom on the opposite flag.
	switch (keyStatus) {
	   case CONTROL:  {candidate = nextObject(right,oldValHorizontal,CONTROL); break;}
	   case NONE:     {candidate = nextObject(right,oldValHorizontal,NONE);  break;} 

	   case ALT:      {candidate = getCurrentObject().logicalBottom(!right); break;}
	   case CONTROLSHIFT:   
	                  {candidate = nextAssociate(right);  break;}
	}
	
	recorder.setCurrentKeyStatus(keyStatus);

	EditObject focus = getCurrentObject();
	candidate.getMatrixAncestor();
	
	// The focus object does the selection change, so highlight moves from it to the candidate.
	if (candidate != focus) {
		focus.setSelectRedraw(candidate);
 }	else {candidate.redraw();}

   
	return candidate;
	}

public EditObject nextObject(boolean right,boolean oldValHorizontal, int state) { //handles both plain and Control-RIGHT/LEFT
	
	// If getNextObject returns the focus itself, no move is possible, and the edge is grown
	// instead: a smart end box is inserted beyond the structure in the move direction and recorded
	// as DEL for right, BK for left. Otherwise a real move happens, and any end box being left is
	// deleted.
	EditObject firstObject = getCurrentObject();
	EditObject candidate = getNextObject(right,state);   
	 
	check(candidate != null, "null");
	boolean code = DOM.getOptionAutomaticPrens();
	
	if (candidate == firstObject) {
		  
	 	EditObject  parent  =  getCurrentObject().getParentObject();
	 	// A locked parent blocks growth, and the unchanged focus is returned with nothing
	 	// recorded.
	 	if (parent.isLocked()) {return candidate;}
	 	
		if (firstObject.isSmartBoxObject() && ! parent.allowsSmartBoxChild()) 
		{		 
		
		// Returns before the parentheses option is changed, so nothing needs restoring here.
		if (parent.isTopObject() || parent.getParentObject().isTopObject()) {ringBell();return candidate;}  
		   
		check(parent.isGroupObject(),"boxToDelete");
		int fromIndex = firstObject.getChildIndex();
	 	// Automatic parentheses are turned off while the tree is rebuilt, since optionallyEnclose
	 	// does nothing when this option is off; the saved value is restored once the end box is
	 	// placed.
	 	DOM.setOptionAutomaticPrens(false);
		firstObject.setSelect(parent,false);  
	 	firstObject = getCurrentObject().structuralUp();
 
		// fromIndex is the smart box's place in its group and toIndex the group's place in its own
		// parent; together they locate the old box after the end box is added.
		int toIndex = parent.getChildIndex();
		int undoCode = right ? Change.DEL : Change.BK;
		BoxObject endBox = new SmartBoxObject(DOM); 
		endBox.setIsEndBox(true);
		EditObject newlyInsertedBox = insertEndBox(firstObject,endBox,right);		
	 	
		check(newlyInsertedBox.isSomeBoxObject(), "box object");
	 	BoxObject bo = (BoxObject) newlyInsertedBox;
	 	
		check(bo == getCurrentObject(), "Current object now should be highlighted box");
		EditObject undoable = getCurrentObject().putUndo(undoCode);
		
		EditObject group = bo.getParentObject();
		check(group.isGroupObject(),"group");
        int numberOfChildren = group.getNumberOfChildren();
        check(numberOfChildren > 1,"numberOfChildren");
        
		// The old box now sits in the group's second child for a left move or its second-to-last
		// for a right move. With 3 children moving right that is index 1, then child toIndex, then
		// child fromIndex.
		EditObject deletionCandidate = group.getChildObject(right ? numberOfChildren-2 : 1)
		.getChildObject(toIndex);
		
		deletionCandidate = deletionCandidate.getChildObject(fromIndex);
		deleteEndBox(deletionCandidate);
     	DOM.setOptionAutomaticPrens(code);      
		candidate = undoable;
	
 } else { DOM.setOptionAutomaticPrens(false);   
          candidate = getCurrentObject().structuralUp();
          EditObject  matrix  =  candidate.getParentObject();
          
          if (matrix != null &&  matrix.isMatrixObject()) {candidate = matrix;}
          
          EditObject grandmatrix = (matrix == null) ? null : matrix.getParentObject();
          if (grandmatrix != null &&  grandmatrix.isMatrixObject()) {candidate = matrix.getParentObject();}
          
          int undoCode = right ? Change.DEL : Change.BK;
          BoxObject endBox = new SmartBoxObject(DOM); 
          endBox.setIsEndBox(true);
          EditObject newlyInsertedBox = insertEndBox(candidate,endBox,right);  
          check(newlyInsertedBox.isSmartBoxObject(),"Result not a smart box");
          SmartBoxObject bo = (SmartBoxObject) newlyInsertedBox;
          EditObject box = getCurrentObject();
          check(bo.eq(box), "Current object now should be highlighted box");
          check(box.isHighlighted(),"Current box is not highlighted");
          DOM.setOptionAutomaticPrens(code);  
          candidate = bo.putUndo(undoCode); 			     
		 
	}		
   } else {if (firstObject.isSmartBoxObject() && ((SmartBoxObject) firstObject).getIsEndBox()) {
	    	// Focus moves off an end smart box before the box is deleted, so deletion never
	    	// removes the selected object.
	    	EditObject o = firstObject;
	   		firstObject.setSelectRedraw(candidate);
	   		deleteEndBox(o);
	   		}  
   		record(candidate);}        
	return candidate;
 }

/**
 * If startBox is a group that is not the focus, the end box is inserted at the group's end on the
 * given side, with change notifications around it. Otherwise startBox is selected without
 * highlight and insert places the box beside it in the given direction.
 */
private EditObject insertEndBox(EditObject startBox, EditObject endBox, boolean right) {
	EditObject newlyInsertedBox ;
	EditObject focus = getCurrentObject();

	if ((focus!= startBox) && startBox.isGroupObject()) {
		startBox.notifyIfNecessary(false);      
		newlyInsertedBox = ((GroupObject) startBox).groupInsert(endBox, right);	
		endBox.notifyIfNecessary(true);
		focus.setSelectRedraw(newlyInsertedBox);
  		} else {
  			focus.setSelect(startBox,false);
  		
  		newlyInsertedBox = insert(endBox, true, right);	
		EditObject parent = getCurrentObject().getParentObject();
		check(parent.isGroupObject(),"group");
	}
 return newlyInsertedBox;	
} 


/**
 * The parent must be a group. The object groupDelete returns becomes the focus directly in the
 * DOM, with no redraw.
 */
private void deleteEndBox(EditObject toBeDeleted) {
	EditObject   boxToDelete = toBeDeleted;
	EditObject parent = boxToDelete.getParentObject();
	check(parent.isGroupObject(),"delete");

	parent.notifyIfNecessary(false);
	EditObject  newData = ((GroupObject) parent).groupDelete(boxToDelete);
	newData.notifyIfNecessary(true);

	DOM.setFocusObject(newData);

}




/**
 * NONE asks the parent for a logical move and CONTROL or CONTROLSHIFT for a structural one; any
 * other status fails the check and returns the focus unchanged.
 */
public EditObject getNextObject(boolean right, int keyStatus){
	EditObject focus = getCurrentObject();
	EditObject parent = focus.getParentObject();
	EditObject nextObject = focus;
	switch (keyStatus)
	{
 	case NONE : nextObject = parent.logicalNext(focus,right); 
	            break;
	case CONTROL :               		
	case CONTROLSHIFT : nextObject = parent.structuralNext(focus,right);
						 break;   						
 	default : check(false, "keyStatus="+getKeyStatusString(keyStatus));  break;

	}
 
	return nextObject;
}


public void up() {up(keyStatus,true);}
public void up(int keyStatus) {up(keyStatus,true);}
public void up(int keyStatus,boolean highlight) { // means up focus  
EditObject focus = getCurrentObject();	 

// A locked parent keeps the focus where it is, with nothing recorded.
if (focus.getParentObject().isLocked()) { return;}

	EditObject newFocus = focus;
	EditObject parent = focus.getParentObject();
	 
	switch (keyStatus)	{
	// Only NONE and CONTROL move; every other status rings the bell and returns.
	case NONE: newFocus = parent.logicalUp(focus); 	 break;  
	
	case CONTROL :
	   newFocus = focus.structuralUp(); 
	break;

	default: ringBell(); return;

}
	// Climbs past wrapper parents so the new focus is never left directly inside a wrapper object.
	EditObject newFocusParent = newFocus.getParentObject();
	while (newFocusParent.isWrapperObject()) 
	{ newFocus = newFocusParent;  newFocusParent = newFocus.getParentObject();}
	// record returns its argument, so the recorded object is the one that gets selected.
	focus.setSelect(record(newFocus),highlight);

	} 




public void goHome(boolean end) {
	EditObject top = getCurrentObject().getTopObject();
	EditObject destination = top.logicalBottom(!end);
	getCurrentObject().setSelectRedraw(destination);
}


public void down() {down(keyStatus,true);}
public void down(int keyStatus) {down(keyStatus,true);}
/**
 * NONE asks the parent for a logical move down and CONTROL asks the focus for a structural one;
 * any other status rings the bell. Unlike up, there is no locked-parent check.
 */
public void down(int keyStatus, boolean highlight) {
	EditObject oldFocus = getCurrentObject();
	EditObject newFocus = oldFocus; 
	
	switch (keyStatus)	{
	case NONE:
	 	newFocus =  oldFocus.getParentObject().logicalDown(oldFocus);
	 	break;
	case CONTROL :
	 	newFocus =oldFocus.structuralDown(); break;
	default:   ringBell(); return;
	}
	
		
	oldFocus.setSelect(record(newFocus),highlight);
}
	
 
public String  sayD(boolean right) {return (right) ? "RIGHT" : "LEFT";}

 
/**
 * Returns newFocus unchanged; up is not consulted.
 */
public EditObject associateUpDown(EditObject newFocus,boolean up) {return newFocus;}

/**
 * At either end of a group, or outside a group, the move turns into disassociation in the opposite
 * direction. Undo code DL means left and DR right.
 */
public EditObject nextAssociate(boolean right) {
	EditObject focus = getCurrentObject();
	EditObject parent = focus.getParentObject();
	// When no merge is possible on this side the call turns into nextDisassociate in the opposite
	// direction, whose result is returned as is.
	if (isReverseMove(focus, parent,right)) {return nextDisassociate(!right);}
	
	EditObject candidate = getNextObject(right,CONTROLSHIFT);
 	int undoCode = (!right) ? Change.DL : Change.DR;

	EditObject newFocus = parent.associate(candidate,right);
 	newFocus = newFocus.putUndo(undoCode);  			
	
	// When the merge left the focus in place the bell rings and record is skipped, though putUndo
	// has already been called.
	if (newFocus == focus) {ringBell(); return focus;}
	return record(newFocus);
}

/**
 * Reverse when the parent is not a group, or the move would leave it: e.g. focus at index 0 moving
 * left, or index 2 of a 3-child group moving right.
 */
public boolean isReverseMove(EditObject focus, EditObject parent, boolean right)   {
	if (! parent.isGroupObject()) {return true;}
	 
	int focusIndex = focus.getChildIndex();
	
	if (focusIndex == 0 && !right) {return true;}
	if (focusIndex == (parent.getNumberOfChildren())-1 && right) {return true;}
	return false;
}


/**
 * A group inside a group is split off through its parent; any other focus first has its node's
 * selection attribute set to "false" and then splits itself. The AL or AR undo is attached with
 * putUndo and the object carrying it is returned.
 */
public EditObject nextDisassociate(boolean right) {  // default version

 	EditObject oldFocus = getCurrentObject();
 	EditObject parent = oldFocus.getParentObject();
 	EditObject newFocus ;
 	if (oldFocus.isGroupObject() && parent.isGroupObject()) {
 		newFocus = disassociate(parent, oldFocus,right);
 	} else {
 	           DOMInstance.setSelectionAttribute(oldFocus.getNode(),"false");
		
		       newFocus = disassociate(oldFocus, right);
		      }
	int undoCode = (!right) ? Change.AL : Change.AR;
	EditObject  ans = newFocus.putUndo(undoCode);
	 
	return ans;
	}

/**
 * Moves selection from the current focus to whatever the split returns, with redraw.
 */
public void disassociate(boolean right) {
	EditObject focus = getCurrentObject();
	focus.setSelectRedraw(nextDisassociate(right));};

public void associate(boolean right) {
	EditObject focus = getCurrentObject();
	focus.setSelectRedraw(nextAssociate(right));};



// recording must happen here because it is so system specific

public EditObject disassociate(EditObject focus2, boolean right) { 
	
	// The code is recorded before the tree changes; left gives AL, right gives AR.
	int undoCode = (!right) ? Change.AL : Change.AR;
	record(undoCode);
	return focus2.disassociate(right);

}

public EditObject disassociate(EditObject focus,EditObject parentFocus, boolean right) {
	
	// Same code rule as the two-argument form, but the parent performs the split of focus.
	if (!right) {record(Change.AL);}
	else {record(Change.AR);}
	return parentFocus.disassociate(focus,right);
	
}


public void insertLeft() {
DOM.setFlagInsertRight(false);
}



/**
 * The focus may take newNode as input; if it does, its code is recorded with the direction.
 * Otherwise insertDirection 1 forces a leftward insert, and the undo code is read before insert
 * resets the flag. focusIndex -1 leaves selection to insert; any other value selects that child of
 * newNode.
 */
public void undoInsert(EditObject newNode, int focusIndex, int insertDirection) {
	
	EditObject focus = getCurrentObject();
	int undoReplaceCode = focus.handles(newNode);
	if (undoReplaceCode != REJECTED) {
		recorder.undoReset(); 
		record(undoReplaceCode,insertDirection);
	}

	else {
		if (insertDirection == 1) DOM.setFlagInsertRight(false);
		  
			int undoCode = getUndoCodeForInsert(newNode);
			
			insert(newNode,true);
			record(undoCode);
				
	}				
	if (focusIndex != -1) {
		focus.setSelectRedraw(newNode.getChildObject(focusIndex));
	}
}

/**
 * As undoInsert, but a rejected node replaces the focus and BK is recorded; focusIndex -1 selects
 * the new node itself rather than one of its children.
 */
public void undoReplace(EditObject newNode, int focusIndex) {
	EditObject focus = getCurrentObject();
	int undoReplaceCode = focus.handles(newNode);
	if (undoReplaceCode != REJECTED) {
		recorder.undoReset(); 
		record(undoReplaceCode);
	}
	else {
		newNode = focus.replaceObject("keyListener.undoReplace", newNode); 
		record (Change.BK);
	}
	
	if (focusIndex != -1) {
		say("resetting focus as selection index="+focusIndex);
		focus.setSelectRedraw(newNode.getChildObject(focusIndex));
	}
	else {focus.setSelectRedraw(newNode);}
}


/*inserts a node and returns pointer to it, moves focus*/

public EditObject insert(EditObject arg_insertNode){return insert(arg_insertNode,true);}
public EditObject insert(EditObject arg_insertNode, boolean select){return insert(arg_insertNode,select,DOM.getFlagInsertRight());}
/**
 * Inserts into the focus's parent. A row or column focus is first swapped for its down child so
 * the new object lands inside it. A null result returns at once with the insert-right flag
 * untouched; on success the flag is reset to rightward, so the INSERT key affects one insertion
 * only.
 */
public EditObject insert(EditObject arg_insertNode, boolean select, boolean insertDirection) {
	EditObject focus = getCurrentObject();
 if (focus.isRowOrColumnObject()) {
	 focus.setSelect(focus.getDownChildObject());
	 focus = getCurrentObject();
 }
	  
  EditObject parent = focus.getParentObject();
  parent.notifyIfNecessary(false);

  EditObject newObject = parent.insert(arg_insertNode,insertDirection); 
  // Notifications bracket the change: false to the parent before, true to the inserted node after.
  arg_insertNode.notifyIfNecessary(true);	
  if (newObject == null) {return null;}
     
  DOM.setFlagInsertRight(true);
  focus = getCurrentObject();
  // With select the new object is selected and redrawn; otherwise selection moves without the
  // redraw.
  EditObject newFocus =  (select) 
		          ? focus.setSelectRedraw(newObject)   
		          : focus.setSelect(newObject);
  
  return newFocus;


}
 



public void erase(boolean right) {
	// NONE deletes in the given direction and CONTROL always deletes leftward; ALT, SHIFT and
	// their combinations delete nothing.
	int codeCode = getKeyStatus();
	switch (codeCode) {
	case NONE       : delete(right); break;
	case CONTROL    : delete(false);  break;
	default: break;
	}
	      }


public EditObject delete(boolean right){return delete(right,true);}

public EditObject delete(boolean right, boolean highlight) {
	EditObject focus = getCurrentObject();
	EditObject parent = focus.getParentObject();
	
	check(parent != null, "null"); 

	// A box in a row or column of a matrix that is one row or column but larger than 1x1, such as
	// 1x3, is handled by selecting the row or column, rotating it, and deleting again without
	// highlight.
	if (focus.isBoxObject()) {
 		MatrixObject matrix = focus.getMatrixAncestor();
 		if (matrix != null) {
 	      	BasicMatrixObject bo = matrix.getBasicMatrix();
 			check(bo != null,"null basicMatrix");
 		
 		    if ((parent.isRowObject()  || parent.isColumnObject())
 		 		   && bo.isSingleRowOrColumn() && Math.max(bo.getNrows(), bo.getNcolumns()) > 1){
 		    	
     		 	EditObject focus2 = getCurrentObject().structuralUp();
     			getCurrentObject().setSelect(focus2);
				check(getCurrentObject().isRowOrColumnObject(),"parent not row/column");
				doRotate(); 
				delete(right,false);
				focus2 =  getCurrentObject().structuralDown();
				return getCurrentObject();			
		    }
 		}
    }
   
 	// An extreme smart box is stepped past rather than deleted: at index 0 the focus moves right,
 	// anywhere else it moves left.
 	if (focus.isExtremeSmartBox()) 
 	{ if (focus.getChildIndex() == 0) {return next(true,NONE);}
 	  else {return next(false,NONE);}
 	}
 	
 	focus.notifyIfNecessary(false);
 	
 	// The parent returns the object to focus after deletion; it is recorded at once, before any
 	// reselection.
 	EditObject newFocus =  parent.delete(focus,right);	
 	record(newFocus);
 	newFocus.notifyIfNecessary(true);
 	
 	check(newFocus != null,"newObject");
 	
 	getCurrentObject().setSelect(newFocus,false);   

 	// Unless the new focus is a row, column or matrix, selection descends to its logical bottom on
 	// the side of the deletion, so the cursor lands inside rather than on a whole structure.
 	if (!(newFocus.isRowObject()) && !(newFocus.isColumnObject()) && ! (newFocus.isMatrixObject() )) {
 		newFocus = newFocus.logicalBottom(right);
 	}
	getCurrentObject().setSelect(newFocus,highlight);
   	return newFocus;
}

public void dot(char c) {symbol(c);} //treats dots like symbols




public void number(char c) { 
		 // NumberObject's say-when-done flag is set by doNumber before this runs.
		 insert(new NumberObject(DOM,c),true);
		 techDocumentNode.recomposeAndRedraw();
}  

public void controlWord() {
	  // The control word gets the recorder's Dtree and reports when it is done.
	  ControlWordObject cwo = new ControlWordObject(DOM,recorder.getTheDtree());
	  cwo.setSayWhenDone(true);
	  insert(cwo,true);
	  techDocumentNode.recomposeAndRedraw();
}


public void romanWord() {
 insert(new RomanObject(DOM),true);
 techDocumentNode.recomposeAndRedraw();
}

/**
 * Only CONTROLSHIFT builds a height object, and it climbs past a width parent so height always
 * wraps width. Any other status records SKIP and changes nothing.
 */
public void height(boolean dir) {height(getCurrentObject(),keyStatus,dir);}
public void height(EditObject focus, int keyStatus, boolean direction) {
	switch (keyStatus) {
	case CONTROLSHIFT: 	if (focus.getParentObject().isWidthObject()) {
 							height(focus.getParentObject(),keyStatus,direction);
 							return;
 		                    }

		                // The height object is built around focus, which after the climb above may
		                // be a width parent; selection moves to it and BK is recorded.
		                HeightObject h = new HeightObject(DOM,focus,direction);
						getCurrentObject().setSelectRedraw(h);
						record(Change.BK);
						techDocumentNode.recomposeAndRedraw();
	                   	return;
	default: record(Change.SKIP);	                   	return;
	}
	}
public void width(boolean dir) {width(getCurrentObject(),keyStatus,dir);}
/**
 * A height focus is replaced by its first child, so the width goes inside the height: Height(X)
 * makes the width wrap X.
 */
public void width(EditObject focus, int keyStatus, boolean direction) {
	
	if (focus.isHeightObject()) { width(focus.getChildObject(0),keyStatus,direction); return;}

	WidthObject w = new WidthObject(DOM,focus,direction);
	getCurrentObject().setSelectRedraw(w);
	record(Change.BK);
	techDocumentNode.recomposeAndRedraw();
	
}


/**
 * Inserted and selected with redraw; nothing is recorded here.
 */
public void eliteSymbol(String name)  { insert(new EliteSymbolObject(DOM,name),true); techDocumentNode.recomposeAndRedraw();
	}

public void symbol(char c)  {
      SymbolObject s = new SymbolObject(DOM,c);
      // Read before insert because insert resets the insert-right flag; a leftward insertion gives
      // DEL, a rightward one BK.
      int undoCode = getUndoCodeForInsert(s);
      insert(s,true);
	  record(undoCode);      
      techDocumentNode.recomposeAndRedraw();
}

	
/**
 * A fence refuses operators. "/" becomes a plain symbol and other operators palette objects,
 * marked as operators. The context-box test is taken before insertion moves the focus.
 */
public void operation(char c, String s) {
  try {
	  
	  if (getCurrentObject().getObjectKind() == EditObject.FENCE)
	  {ringBell(); return;}  
      EditObject o;
	  if (s.equals("/")) {o = new SymbolObject(DOM,s);}
      else {o = new PaletteObject(DOM,s);}
      o.setObjectKind(EditObject.OPERATOR);
     // True when the focus is not a box; it decides both whether the trailing box is selected and
     // which undo code is used.
     boolean contextBox = !getCurrentObject().isSomeBoxObject();
	 insert(o,false);
	 // A box follows the operator only where shouldInsertBoxAfter says, and it is selected with
	 // redraw only in the context case.
	 if (shouldInsertBoxAfter(o)) {insert(new BoxObject(DOM),contextBox);}
	 if (contextBox) { record(Change.BK); }
	 else {record(Change.RA2BK);}                //records the context free insertion
   techDocumentNode.recomposeAndRedraw();
	
  }
  
  catch (DOMException e) {System.out.println(e);}

	}  
  
  /**
   * No box follows when the operator has a sibling after it. In a 3-child group an operator at
   * index 1 gives false and at index 2 true; outside a group it is always true.
   */
  public boolean shouldInsertBoxAfter(EditObject o) {
	EditObject parent = o.getParentObject();
	if (! parent.isGroupObject()) {return true;}
	if (o.getChildIndex() < (parent.getNumberOfChildren()-1)) { return false;}
	return true;
	 
}  

// unwraps current wrapper  
  public void unwrap() {	  
	// The wrapper is replaced by its down child, which is then selected. The insert code is
	// cleared to 0 before record reads the wrapper's stored undo data.
	EditObject wrapperObject = getCurrentObject();
	EditObject lastChildObject = wrapperObject.getDownChildObject();
	wrapperObject.replaceObject("Keylistener.unwrap",lastChildObject);
	wrapperObject.setSelectRedraw(lastChildObject);
	wrapperObject.setUndoInsertCode(0);
	 
	record(wrapperObject);
	}


public void script(char c) {
   try {
	   // Only ring objects accept scripts; anything else rings the bell. A smart box is swapped
	   // for a plain box, while beforeSmartBox keeps the object that held the selection, so the
	   // final reselection starts from it.
	   EditObject focus = getCurrentObject();
	   
     EditObject beforeSmartBox = focus;
 	 if (!focus.isRingObject()) {
 		 ringBell();
 		return;
 		 
 	 }
     if (focus.isSmartBoxObject()) { focus = focus.replaceObject(new BoxObject(DOM)); }
 	 // A nucleus already carrying this kind of script gets a nested script instead of a second
 	 // multiscript around it.
 	 if (isNucleusWithScript(focus,c)) 
 	       { moveNucleusToScript(beforeSmartBox,focus,c); 
             return;
 	       }
 	 
 	 // The multiscript is built around focus on the current insert side; chooseComponent returns
 	 // the slot matching c, which becomes the new selection.
 	 MultiscriptObject multi = new MultiscriptObject(DOM,focus, c,DOM.getFlagInsertRight());
 	 focus =  multi.chooseComponent(c);
	
	record(Change.BK);
	// Reset to rightward, as after any insert, once BK is recorded.
	DOM.setFlagInsertRight(true); 
	
    beforeSmartBox.setSelectRedraw(focus);
    
 } catch (DOMException e) 
 { System.out.println(e);}
  return;
}
  

/**
 * Slots are 0 for the nucleus, 1 for the subscript and 2 for the superscript. Focus at index 0
 * with '^' typed and slot 2 filled gives true.
 */
public boolean isNucleusWithScript(EditObject focus, char scriptChar) {
	 EditObject parent = focus.getParentObject();
	 if (!parent.isMultiscriptObject()) {return false;}
	 if (focus.getChildIndex() != 0) {return false;}
	 if (scriptChar == '^' && parent.getChildObject(2) != null 
	 || scriptChar == '_' && parent.getChildObject(1) != null ) {return true;}
	 return false;
}


/**
 * The existing script in the slot is cloned, then replaced by an empty box. A new multiscript is
 * built from the replacement with the clone in the same slot and installed there, and its child 0
 * gets the selection.
 */
public void moveNucleusToScript(EditObject beforeSmartbox,EditObject nucleus, char scriptChar) 
{	
	EditObject parent = nucleus.getParentObject();
	check(parent.isMultiscriptObject(),"parent");
	assert_(scriptChar == '^' || scriptChar == '_');
	int  scriptIndex = (scriptChar == '^') ? 2 : 1;

	EditObject scriptNode = parent.getChildObject(scriptIndex);
	EditObject scriptClone = scriptNode.cloneObject(); 	 
	EditObject lastBox = new BoxObject(DOM);

	scriptNode = scriptNode.replaceObject(lastBox);
 	// The clone goes into argument two for a subscript and argument three for a superscript; every
 	// other argument is null.
 	EditObject smartBox = new MultiscriptObject(scriptNode,scriptIndex==1? scriptClone : null, scriptIndex==2 ? scriptClone : null,null,null);
	 
	parent.setChildObject(scriptIndex,smartBox); 
 	smartBox.setParentObject(parent);
 	
 	beforeSmartbox.setSelectRedraw(smartBox.getChildObject(0));

}

public void scriptAugment(char scriptChar) {
	EditObject focus = getCurrentObject();
	EditObject script = focus.getScriptObject();

   // With no script object found, the bell rings and the focus is only redrawn.
   if (script == null) { ringBell();  getCurrentObject().redraw(); return;}
   focus.setSelect(script);
   // The script's parent must be a MultiscriptObject, since it is cast without a check.
   MultiscriptObject multi = (MultiscriptObject) script.getParentObject();
   
   EditObject result = multi.augment(script,scriptChar);    
   record(result);
        
   focus.setSelectRedraw(result);

}



public void diffLikeObject(String operatorName) {
	try {
		EditObject focus = getCurrentObject();
		EditObject parent = focus.getParentObject();
		DiffLikeObject diffObject;
		// When the focus is the operator slot (index 0) of a diff-like object, only its operator
		// is replaced; otherwise a new DiffLikeObject is built around a fresh operator. Either way
		// its variable is selected and LA recorded.
		if ( parent.isDiffLikeObject() && focus.getChildIndex() == 0) {
			diffObject = (DiffLikeObject) parent;
			diffObject.resetOperator(operatorName);
		}
		else  {
		EditObject operator = DiffLikeObject.createDiffLikeOperator(DOM,operatorName);
		diffObject = new DiffLikeObject(DOM,operator);
		}
		focus =  getCurrentObject().setSelectRedraw(diffObject.getVariable());
		int undoCode = Change.LA;
		record(undoCode);
	}	
		catch (DOMException e) {System.out.println(e);  return;}
	}

public void sumLikeObject(String operatorName, boolean constrained) { 
	try {	  
	  EditObject subscript;
	  EditObject focus = getCurrentObject();
	  EditObject parent = focus.getParentObject();
	  SumLikeObject sumObject;
	  // An operator slot of a sum-like object just gets a new operator and keeps its subscript.
	  // Otherwise the DOM's constrained flag, not the parameter, chooses a constrained object's
	  // index; else Dtree.isIntLikeOp picks an integral-like or sum-like object and its subscript.
	  if ( parent.isSumLikeObject() && focus.getChildIndex() == 0) {
		  sumObject = (SumLikeObject) parent;
		  sumObject.resetOperator(operatorName);
		  subscript = sumObject.getSubscript();
		  
	  }
	  else  {
	    EditObject operator = SumLikeObject.createSumLikeOperator(DOM, operatorName);
	    
		if (DOM.getFlagConstrained()) 
				{ subscript =  (new  SumLikeConObject(DOM,operator)).getIndex(); }
			  else 				{
				  sumObject = (Dtree.isIntLikeOp(operatorName) ? new IntLikeObject(DOM,operator) :  new SumLikeObject(DOM,operator));
				  subscript =   sumObject.getSubscript();
				}
		}

	int undoCode = Change.LA;
	
	// The subscript or index becomes the selection and LA is recorded.
	focus =  getCurrentObject().setSelectRedraw(subscript);
	record(undoCode);
		
	}
	 catch (DOMException e) {System.out.println(e); 	  }
	}
//creates a root object with supplied nucleus

public void root() { 
	try {
	  EditObject focus = getCurrentObject(); 
	  EditObject oldFocus = focus;
	  // Only scalar objects can be put under a root; anything else rings the bell.
	  if (!focus.isScalarObject()) { ringBell();  return;}
	  
	  // A smart box is swapped for a plain box, while oldFocus keeps the selected object for the
	  // later setSelectRedraw.
	  if (focus.isSmartBoxObject()) { focus = focus.replaceObject(new BoxObject(DOM)); }
	  
	  int keyStatus = getKeyStatus();
  
	  // NONE, ALT and SHIFT make the focus the root's nucleus (undo UNROOT). CONTROLSHIFT builds a
	  // root from an empty box and the focus (undo BK). Other statuses do nothing and do not
	  // report the status to the recorder.
	  switch (keyStatus) {
	  	case NONE : 		            
	  	case ALT : 
	  	case SHIFT : 
		  	RootObject rootObject = new RootObject(DOM,focus);
		  	oldFocus.setSelectRedraw(rootObject.getNucleus());
		  	record(Change.UNROOT);	
            break;
	    
	    case CONTROLSHIFT:	  
	    	RootObject  r = new RootObject(DOM,new BoxObject(),focus);
	    	record(Change.BK);
	    	focus = oldFocus.setSelectRedraw(r.getNucleus());
	    	break;
	    default: return;
	  				}  
	  
	  recorder.setCurrentKeyStatus(keyStatus);    
	   return; 
	}
	catch (DOMException e)      
	  {System.out.println(e);  }
	      
}

public void fraction() {
	try {
        EditObject focus = getCurrentObject();
        EditObject oldFocus = focus;
        if (!focus.isScalarObject()) { ringBell();  return;}
        if (focus.isSmartBoxObject()) { focus = focus.replaceObject(new BoxObject(DOM)); }
        int keyStatus = getKeyStatus();
	    // NONE/ALT/SHIFT on a box selects the numerator (undo RABK) and otherwise the denominator
	    // (undo BK). CONTROL/CONTROLSHIFT puts an empty box with the focus and selects the
	    // numerator.
	    switch (keyStatus) {
 	        case NONE : 
 	        case ALT : 
 	        case SHIFT : 
		        FractionObject f = new FractionObject(DOM,focus);
		        // Tested on oldFocus, before any smart-box swap, so an empty box puts the cursor
		        // in the numerator and a filled expression in the denominator.
		        if (oldFocus.isBoxObject() ) {
		        	oldFocus.setSelectRedraw(f.getNumerator());        	    
		        	record(Change.RABK);
		        } else {
		        	oldFocus.setSelectRedraw(f.getDenominator());
		        	record(Change.BK);
		          }        
		        break;  
	        case CONTROL :
  			case CONTROLSHIFT:  
                // The focus goes into the fraction's second argument, next to a new empty box, and
                // the numerator is selected.
                FractionObject f2 = new FractionObject(new BoxObject(DOM),focus);
                record(Change.BK);    
                oldFocus.setSelectRedraw(f2.getNumerator());
                break;
        	default: return;
			}
            
	    recorder.setCurrentKeyStatus(keyStatus);
	    return; 
	 }
     catch (DOMException e)      
     {System.out.println(e);  }
         
}



//////////////////////
//
// creates an ENCLOSURE OBJECT
// focus now points at expression inside enclosure object
//
//////////////////////

public void enclose(char opening) {
	try {
		EditObject focus = getCurrentObject();
		// Only scalars can be enclosed; anything else rings the bell and records nothing.
		if (!focus.isScalarObject()) { ringBell();  return;}
  	
	EnclosureObject e ;
	EditObject result;
	int undoCode ;
	SmartBoxObject   box = new SmartBoxObject(DOM);
	// An opening bracket first inserts an empty smart box beside the focus and encloses that. A
	// closing bracket encloses the current focus and records DISCLOSE.
	switch(opening)	{
		case '{': case '(': case '[': 
    	insert(box,false);
    	undoCode = Change.BK; 
		break;
	default: 
	   	undoCode = Change.DISCLOSE;  break;
	}
 		// Reread because for an opening bracket insert has just moved the selection to the new
 		// smart box.
 		EditObject o = getCurrentObject();
    
    e = new EnclosureObject(DOM,o,opening);
	result = e.getNucleus();
 			         
    o.setSelectRedraw(result);
    record(undoCode);
    
    return;
   } catch (DOMException ex) 
   { System.out.println(ex); }
    } 

public void  matrix() {matrix(NROWS, NCOLS);}
public void matrix(int arg_nrows, int arg_ncolumns) {
  try {	
	  // A non-box focus gets an empty box inserted beside it, without redraw, and the matrix is
	  // built from that box.
	  if (!getCurrentObject().isBoxObject()){insert( new BoxObject(DOM),false);}
	  EditObject box = getCurrentObject();
	  check(box.isBoxObject(),"box object");
	  MatrixObject  m = new MatrixObject(DOM,box,arg_nrows,arg_ncolumns);
      EditObject tnode = m.getNucleus();
      // The first coefficient is the first child of the first child of the nucleus; it becomes the
      // selection after recording.
      EditObject col = tnode.getChildObject(0);	 
	  EditObject x =  col.getChildObject(0);		
	  
	  // The recorder is told ALT plus 'y' for one column, or 'x' otherwise, so the change is
	  // logged like the matching key.
	  recorder.setCurrentKeyStatus(ALT);
	  recorder.setCurrentKeyChar((arg_ncolumns == 1) ? 'y' : 'x');
	  
      record(Change.CUA2BK);
      
	  box.setSelectRedraw(x);
      return;
    } catch (DOMException e) 
      {System.out.println(e);  }
   }


/**
 * Prints the nearest matrix ancestor of the focus; with none, nothing happens.
 */
public void reportMatrix() {
	
			MatrixObject  matrix = getCurrentObject().getMatrixAncestor();		
			if (matrix == null) {return;}
			matrix.sayEditObject();
	}
    
public void switchView() {
	EditObject focus = DOM.getFocusObject();
	// The focus must sit in a row or column; otherwise a message is printed and nothing changes.
	if (!isMatrixCoefficient(focus)) {asay("**************focus not on coefficient*****************"); return;}
	EditObject focusParent = focus.getParentObject();
	check(focusParent != null, "parent");
	EditObject grandParent =  focusParent.getParentObject();   // must be matrix
	check(( grandParent != null) && grandParent.isMatrixObject(), "grandparent");
	MatrixObject matrixObject = (MatrixObject) grandParent;
	// The alternate view may move the DOM's focus; if so, the old focus object hands the selection
	// to the new one with a replace and redraw.
	matrixObject.makeAlternateView();
	EditObject newFocus = DOM.getFocusObject();
	if (newFocus != focus) {
			focus.setSelectReplaceRedraw(newFocus); 
	}	
}



/**
 * o must be non-null and have a parent, since the parent's type is tested directly.
 */
public boolean isMatrixCoefficient(EditObject o) {
	assert_(o != null);
	EditObject parent = o.getParentObject();
	if (parent.isRowObject() || parent.isColumnObject()) {return true;}
	return false;

}


// moves focus to the next tab stop

public void tabSelection(int direction) {
	try {
	// Selects whatever tabToNext(true) returns from the DOM's current objects, with redraw.
	getCurrentObject().setSelectRedraw(DOM.getCurrentObjects().tabToNext(true));
	return;}
	
	catch (DOMException e) {System.out.println(e);}
}



public void tab(int direction)   { // TAB or shift-TAB inside a matrix
try {
	EditObject current = getCurrentObject();
	MatrixObject matrix = current.getMatrixAncestor();
	// Outside any matrix the key does nothing.
	if (matrix == null) {return;}                             
 
	EditObject coefficient = matrix.getCoefficient();
    // Selection first moves to the matrix's current coefficient, the starting point for every
    // direction below.
    current.setSelect(coefficient); 
 
    EditObject direction_determines;
 
	switch (direction)
	{
    // NONE steps forward along the row and SHIFT back; CONTROL steps forward along the column and
    // CONTROLSHIFT back. Each stores its own undo code.
    case NONE: 		
    	direction_determines = matrix.nextRowCoefficient(coefficient,true);
    	undoActionCode = Change.STAB;       
    	break;
	case CONTROL: 
		direction_determines = matrix.nextColumnCoefficient(coefficient,true);
		undoActionCode = Change.SCTAB; 
		break;
	case SHIFT: 
		direction_determines = matrix.nextRowCoefficient(coefficient,false);
		undoActionCode = Change.TAB; 
		break;
	case CONTROLSHIFT: 
		direction_determines = matrix.nextColumnCoefficient(coefficient,false);
		undoActionCode = Change.CTAB;
		break;
	default :
		direction_determines = coefficient;
		undoActionCode = Change.NOOP;  
		break;  
        }
	
	recorder.setCurrentKeyStatus(direction);
	
    // No other coefficient in that direction rings the bell, and nothing is recorded.
    if (direction_determines == coefficient) {ringBell(); return;}

	// putUndo attaches the code to the target, record logs it, and the same object becomes the
	// selection.
	coefficient.setSelectRedraw(record(direction_determines.putUndo(undoActionCode)));
	
	return;
	
}
catch (DOMException e) {System.out.println(e);}

} 



public void createRowOrColumnFromScalar(int keyStatus) {
	try{
    // NONE and SHIFT make a 2x1 matrix, CONTROL and CONTROLSHIFT a 1x2; the SHIFT forms pass
    // false. Any other status does nothing.
    switch (keyStatus) 
	 { 
     case NONE: 	createMatrixFromScalar(2,1,true); break;
	 case CONTROL:  createMatrixFromScalar(1,2,true);  break;
	 case SHIFT : createMatrixFromScalar(2,1,false);  break; 
	 case CONTROLSHIFT:	createMatrixFromScalar(1,2,false); break;
	 }
	return;}
	catch (DOMException e) {
		System.out.println(e);}
 
} 
/*- used by createRowOrColumnFromScalar to create row/column matrices */

public void createMatrixFromScalar(int nr, int nc, boolean focus_is_scalar_coefficient) {
	try {
		EditObject focus = getCurrentObject();
		MatrixObject matrixObject = new MatrixObject(DOM,focus,nr,nc);
		// With true the selection goes to cell (0,0) and an empty box fills (1,0) of a 2x1, or
		// (0,1) of a 1x2; with false the two cells swap roles.
		int drow = (nr == 2 && !focus_is_scalar_coefficient) ? 1:0; 
		int dcol = (nc == 2 && !focus_is_scalar_coefficient) ? 1:0; 
		EditObject newFocus = matrixObject.getCoefficient(drow,dcol);
		drow = (nr == 2 && focus_is_scalar_coefficient) ? 1:0; 
		dcol = (nc == 2 && focus_is_scalar_coefficient) ? 1:0; 
		matrixObject.setCoefficient(drow,dcol, new BoxObject(DOM));
		record(Change.CUA2BK);
		focus.setSelectRedraw(newFocus);}
		catch (DOMException e) {System.out.println(e);}
	}


/*
	    - the matrix is in the grandparent of the focus
		- adds a row or column according to keystatus
	    - moves to coefficient 
*/

public void addRowOrColumn(int keyStatus) {
	try {
		EditObject focus1 = getCurrentObject();
		EditObject parent = focus1.getParentObject();
		EditObject grandParent = parent.getParentObject();
		// A focus inside a coefficient is moved up to the coefficient; a row or column focus moves
		// to its first cell, with the matrix index along it reset to 0.
		EditObject focus = focus1.getMatrixCoefficient();
		if (focus != null)  {focus1.setSelect(focus);}
		
		if (focus1.isRowObject()) {check(parent.isMatrixObject(),"row parent");
		                           ((MatrixObject) parent).setColumnIndex(0);
		                           focus1.setSelect(((RowObject) focus1).getChildObject(0));
		} else if (focus1.isColumnObject()) {
			       check(parent.isMatrixObject(),"column parent");
			       ((MatrixObject) focus1.getParentObject()).setRowIndex(0);
			       focus1.setSelect((((ColumnObject) focus1).getChildObject(0)));
			}

		parent = getCurrentObject().getParentObject();
		
		// Recomputed from the new selection; when the grandparent is not a matrix, nothing is
		// inserted or recorded.
		grandParent = (parent == null) ? null : parent.getParentObject();      // focus may be at top of matrix
		if (grandParent != null &&  grandParent.isMatrixObject()) {
			
			check(grandParent != null && grandParent.isMatrixObject(),"grandparent");
			MatrixObject  matrix  =  (grandParent.isMatrixObject() ? (MatrixObject) grandParent : null);

			switch (keyStatus) 
		 	{ 
				case NONE:       matrix.insertRow(true); 	undoActionCode = Change.CUACRABK; break;
		 		case CONTROL:    matrix.insertColumn(true); undoActionCode = Change.CCUACRABK; break;
		 		// The forward forms insert and then advance the matching matrix index by one.
		 		case SHIFT: 	matrix.insertRow(false); undoActionCode = Change.CUACLADEL; matrix.setRowIndex(1+matrix.getRowIndex());break;
		 		case CONTROLSHIFT: matrix.insertColumn(false); undoActionCode = Change.CCUACLADEL; matrix.setColumnIndex(1+matrix.getColumnIndex()); break;
				default: say("key status = "+getKeyStatus()+" is undefined!");
			} 

			// Recorded as the ALT command it was typed as, so that redo plays it as one.
			recorder.setCurrentKeyStatus(ALT + (keyStatus & SHIFT));
			// Status example: SHIFT (4) is recorded as ALT+4 = ALTSHIFT (6), NONE as ALT (2). The
			// column index goes to record as its second argument, and the matrix's current
			// coefficient is then selected.
			record(undoActionCode,matrix.getColumnIndex()); 
			EditObject coefficient = matrix.getCoefficient();

			getCurrentObject().setSelectRedraw(coefficient);
		}
	}
	catch (DOMException e) {System.out.println(e);}
	
} 

/**
 * Only prints a message; the character is not used.
 */
public void processNonMathMode(char c, int e) {say("!!!!!!!!!!!!!!!! CALLING processNonMathMode");
}
public void processWordKeyTyped(char c, int keyCode, int keyStatus) {
	
	// The focus and its parent may claim the character first; otherwise a CharObject is made, and
	// a null result inserts nothing.
	int k = handlesInput(getCurrentObject(),c,0,keyStatus);
	if (k != REJECTED) {record(k); return;}
	CharObject ch = CharObject.createCharObject(DOM, c,  keyCode, keyStatus);
	if (ch != null) 
	  {insert(ch,true);}
		
return;
}


public void unmath(){
	// Requires math mode to be on, then turns it off and selects the top object.
	check(DOM.getFlagMathMode(),"unmath called within math mode");
	DOM.setFlagMathMode(false);

	EditObject focus1 = getCurrentObject();
	focus1.setSelectRedraw(focus1.getTopObject());
	
}




//--------------------------------------------------------
// methods to control the various output/abort possibilities
//

public void    ringBell()    {}       //sadly DISABLED 


/**
 * Both delegate to EditObject.assert_, which decides what a failed condition does.
 */
public static void assert_(boolean condition) { EditObject.assert_(condition,"");}  

public static void check(boolean condition, String string) {EditObject.assert_(condition,string);}

public static void say(String string) {EditObject.say(string);}
public static void sayNode(String string, Node node) {EditObject.sayNode(string, node);}
public static void sayM(String string, EditObject mobject) {EditObject.sayM(string, mobject);}
public static void asayM(String string, EditObject mobject) {EditObject.asayM(string, mobject);}
/**
 * Prints straight to standard output, unlike say, which goes through EditObject.
 */
public static void asay(String string) { System.out.println(string); }



public static void sayBigM(String string, EditObject mobject) {mobject.sayBigM(string);}

//--------------------------------------------------------
 
	
public void processALTKeyReleased(char c, int theKeyCode)
{	processALTKeyReleased(c, theKeyCode,keyStatus);}

/**
 * Key code 0 is stored first. 'w' and 'l' are tested while the mode is still known, so SHIFT or
 * ALTSHIFT selects the forward form. After that the status is forced to NONE, so the commands
 * below act unmodified; scripts, fractions and roots run as ALT, so their change is recorded as
 * the ALT command it was typed as.
 */
public void processALTKeyReleased(char c, int theKeyCode, int mode)  {

	// Key code 0 is stored before the letter tests. Example: ALT+w gives
	// doInsertRowOrColumn(true,false), which becomes addRowOrColumn(NONE); ALT+SHIFT+l gives
	// (false,true), which becomes CONTROLSHIFT (5).
	setKeyCode(0);

	switch (c) {
	case 'w' : 
	case 'W' : 
		doInsertRowOrColumn(true,mode == SHIFT || mode == ALTSHIFT); 
		return;
	case 'l' : 
	case 'L' : 
		doInsertRowOrColumn(false,mode == SHIFT || mode == ALTSHIFT); 
		return;		
	}

	// The field itself is overwritten, not a copy, so the builders below read NONE or ALT through
	// getKeyStatus until the next key updates it.
	keyStatus =  NONE;
	
	switch (c) {
	case 'X' :
	case 'x' :  createMatrix(); return;
	case 'Y' :
	case 'y' :  createVector(); return;
	case 'R' :
	case 'r' :  doRotate(); return;
	case 'N' :
	case 'n' :  clear(); return;
	case 'b' :
	case 'B' :  doErase(false); return;
	case 'd' : 
	case 'D' :  doErase(true); return;
	case 'S':   
	case 's':
	      keyStatus = ALT; createSubscript(); return;
	case 'P':
	case 'p': keyStatus = ALT; createExponent();return;
	case 'A':
    case 'a': createAnother();return;
	case 'O':
    case 'o': keyStatus = ALT; createFraction();return;
	case 'Q':
    case 'q': keyStatus = ALT; createRoot();return;
	case 'T':
	case 't':
		testEQ();return;
	// Replay counts for randomPlay: '1' gives one round and '9' nine; both act only in debug mode.
	case '1':
		randomPlay(1);return;
	case'9':
		randomPlay(9);return;
	}
	return;

	}
// only allowed when debugging is on


public void testEQ() {if (!EditObject.debug) {return;}
// Runs only while EditObject.debug is set.
testEQ.test();}
public void randomPlay(int n) {if (!EditObject.debug) {return;}
// Each of the n rounds clears the window before the recorder replays.
for (int i=0;i<n;i++) {clear(); recorder.randomPlay();}
}

public void createAnother() {
	// Only inside a multiscript ancestor. The last script direction chooses the kind: an exponent
	// last adds '^', otherwise '_'.
	if (!containedInScriptObject()) 	{return;}
	if (getLastRotationDirection() == CCLOCKWISE)  {scriptAugment('^');return;}
	scriptAugment('_');
}

public boolean containedInScriptObject() {	
	// Walks up from the focus itself and stops at the top object, which is never tested; the chain
	// must reach a top object.
	EditObject parent = getCurrentObject();
	while (! parent.isTopObject()) {
		if (parent.isMultiscriptObject()) return true;
		parent = parent.getParentObject();
	}
	return false;
}

public void createBox()        {
	// Inserts an empty box on the current side, records BK and redraws.
	insert(new BoxObject(DOM)); 
	record(Change.BK);
	techDocumentNode.recomposeAndRedraw();
	}
public void createFraction()    {fraction();}
public void createMatrix()  {matrix(2,2);}
public void createVector()  {matrix(2,1);}
public void createRoot() {root();}
/**
 * Each stores its rotation direction before building, so a later createAnother repeats the same
 * kind of script.
 */
public void createSubscript() {setLastRotationDirection( CLOCKWISE); script('_');}
public void createExponent() {setLastRotationDirection(CCLOCKWISE);script('^');}


public void rotate() {
	try {
	    // The focus's parent is what rotates. A null result leaves everything as it was; otherwise
	    // the rotated object is highlighted, set as the DOM focus, selected and recorded.
	    EditObject focus = getCurrentObject();  
		focus.highlightObject(false);
		EditObject startCoefficient = focus.getParentObject();
		EditObject rotated = startCoefficient.rotate();
		if (rotated == null ) return;
		rotated.highlightObject(true);
		DOM.setFocusObject(rotated);
		focus.setSelectRedraw(rotated);
		techDocumentNode.recomposeAndRedraw();
		record(rotated);
	return;
	} catch (DOMException e) {System.out.println(e);}
}


public void sayKeyStatus() {sayKeyStatus(computeKeyStatus());}

public void sayKeyStatus(int k) {
	say(" KEY STATUS="+getKeyStatusString(k));
}

/**
 * Empty hook called at the end of most do* wrappers.
 */
public void done() {}

public void doInsertRow() {addRowOrColumn(NONE); }
public void doInsertColumn() { addRowOrColumn(CONTROL);}




public void doInsertRowOrColumn(boolean row, boolean forward) 
{ 

	// Row starts at NONE and column at CONTROL; forward adds SHIFT, so a forward column gives 1+4
	// = CONTROLSHIFT.
	int k = (row) ? NONE : CONTROL; 
	if (forward) {k += SHIFT;} 
	
	addRowOrColumn(k); 
	}


public void doOperation(char c, String s) {
	operation(c, s); 
	done();
    }

public void doEnclose(char c) {
	enclose(c);
	done();
    }

public void doFraction() {
	fraction();
	done();   
    }
	 
public void doScript(char c)     {  
	
	script(c);
	done();
    }

public void doRoot()  {
	root();
	done();
}

public void doNthRoot(){  
// Acts only while insideRandom is set; it builds a root and then moves one step left.
if (!insideRandom) return;
root();doNext(false);done();
}

public void doCreateAnother() {createAnother();done();}
public void doCreateBox()       {createBox(); done();}  
public void doCreateExponent()       {createExponent(); done();}
public void doCreateSubscript()       {createSubscript();done();} 
public void doUndo()       {recorder.undo(); done();}


public void doCreateFraction() {createFraction(); done();}
public void doCreateRoot() {createRoot(); done();}
public void doRedo() {
	recorder.redo();
	done();
}



public void doRotate() {
	rotate();
	done();
}



public void doCreateMatrix() {
	createMatrix();
	done();
 }
public void doCreateVector() {
	createVector();
	done();
}

public void doDot(char dot) {
	dot(dot);
	done();
	
}


public void doControlWord() {controlWord();}
public void doRomanWord() {
	// The static say-when-done flag is set before the roman word is built.
	RomanObject.setSayWhenDone(true);
	romanWord();}

public void doNumber(char c) {	
	NumberObject.setSayWhenDone(true);
	number(c);}
public void doSymbol(char c) {symbol(c);
	done();
	}

public void doUp() {
	up();
	done();
}


public void doDown() {        
	down(); 
	done();
}

public void doNext(boolean right) {
	next(right);
	done();
 } 

public void doErase0(boolean right) {
	// Status 0 is NONE, so the erase runs in the given direction whatever modifiers were held.
	setKeyStatus(0);
	doErase(right);
  }


public void doErase(boolean right) {
	erase(right);
	done();
}
public void doTab()  {doTab(0);}
public void doTab(int key) 	{
	tab(key);
	done();
}


protected  void checkSumIntConversion() {
	 // When a control word sits under a big operator, the parent, cast to ControlWordObject,
	 // replaces the focus.
	 EditObject focus = getCurrentObject();
	 EditObject parent = focus.getParentObject(); 
	 
	 if (focus.isControlWordObject() &&  parent.isBigOp()) {
		 	ControlWordObject op = ((ControlWordObject) parent);
		 	focus.replaceObject("KeyListener.checkSumIntConversionn",op);
		 }
		 
	 }	

public String mapKeyCodeToString(int keyCode, int keyStatus) {

	// 0 marks a key with no entry, which gives null instead of a name.
	int undoCode = mapKeyCodeToUndoCode(keyCode, keyStatus);
	if (undoCode == 0) {return null;}

	return Change.getUndoActionCodeString(undoCode);}		


// unlisted modifier combinations of a listed key return the key code itself

public int mapKeyCodeToUndoCode(int keyCode, int keyStatus) {
	// Examples: RIGHTARROW with CONTROL gives CRA and DELETE with SHIFT gives BK; any key not
	// listed gives 0.
	int result = keyCode;
	switch (keyCode) {
	
	case RIGHTARROW:
		switch (keyStatus) {
		case NONE      : result = Change.RA; break;
		case CONTROL    : result = Change.CRA; break;
		case CONTROLSHIFT  : result = Change.CSRA; break;
		case ALT : result = Change.ARA; break;
	
		} 
		break;
		case LEFTARROW  : 
		switch (keyStatus) {
		case CONTROL  : result = Change.CLA; break;
		case NONE       : result = Change.LA; break;
		case CONTROLSHIFT   : result = Change.CSLA; break;
		case ALT : result = Change.ALA; break;
	}
		break; 
		case UPARROW :  
		switch (keyStatus) {
		case ALT: result = Change.AUA; break;
		case SHIFT: result = Change.SUA; break;
		case CONTROL: result = Change.CUA; break;
		case NONE: result = Change.UA; break;
		}
		break;
		case DOWNARROW :
		switch (keyStatus) {
		
		case ALT: result = Change.ADA; break;
		case SHIFT: result = Change.SDA; break;
		case CONTROL: result = Change.CDA; break;
		case NONE: result = Change.DA; break;
		}
		break;
	case DELETE : 
		switch (keyStatus) { 
		case SHIFT: result = Change.BK; break;
        case NONE : result = Change.DEL; break;
		}
		
	break;
	case TAB :
		switch (keyStatus) {
		
		case SHIFT: result = Change.STAB; break;
		case NONE : result = Change.TAB; break;
		}
		break;
	case ENTER :
		switch (keyStatus) {
		
		case SHIFT: result = Change.SENTER; break;
		case NONE : result = Change.ENTER; break;
		}
		break;
	default	: result = 0; break;
	}
	
	return result;
	}
	
/**
 * Must be called before insert, which resets the insert-right flag. A left insertion also tells
 * the recorder recordContinue(-1) and gives DEL; a right one gives BK.
 */
public int getUndoCodeForInsert(EditObject theObject) {
		// The recorder is told recordContinue(-1) before DEL is returned.
		if (! DOM.getFlagInsertRight()) {recorder.recordContinue(-1); return Change.DEL;}
		
		return Change.BK;
	}
	
/**
 * Records the undo that putUndo left on the object: a node to put back where its insert code says,
 * or an action code (-1, as cleared, means none). Returns its argument unchanged so calls can be
 * chained.
 */
public EditObject record(EditObject n) { 
	// A stored undo node takes precedence; its node is recorded with the object's insert and focus
	// codes.
	if (n.getUndoObject() != null) {
		recorder.recordNode(n.getUndoObject().getNode(), false, Change.NODE, n.getUndoInsertCode(), n.getUndoFocusCode());
	} else if (n.getUndoActionCode() != -1) {
		record(n.getUndoActionCode(), -1, n.getUndoFocusCode());
	}
	// Cleared afterwards so a later record on the same object does not log the change again.
	n.clearUndoProperties();
	return n;}

/**
 * Defaults: direction -1 and focus code 0.
 */
public void record(int undoCode) {record(undoCode, -1, 0);}

public void record(int undoCode, int left0_right1) {record(undoCode, left0_right1, 0);}

public void record(int undoCode, int left0_right1, int storeFocus)     {
	recorder.recordCode(undoCode, left0_right1, storeFocus);}

public static void sayRecord(String s, EditObject focus) {}


/**
 * Debug print of the undo data an object carries, before record clears it.
 */
public static void sayRecord(EditObject focus) {
	int undoCode = focus.getUndoActionCode();
	int k = focus.getUndoInsertCode();
	int storeFocus = focus.getUndoFocusCode();
	EditObject undoInsert = focus.getUndoObject();

	asayM("**RECORD, action="+Change.getUndoActionCodeString(undoCode)
		+"; insertCode="+Change.getUndoInsertCodeString(k) 
		+"; focusCode="+Change.getUndoFocusCodeString(storeFocus)
		+"; undoObject="
		, undoInsert);

}



/**
 * Does nothing unless the automatic-parentheses option is on. Groups, fractions, roots, and a
 * multiscript whose superscript is one of those, are wrapped in a ')' enclosure, and the DOM's new
 * focus is returned in place of the argument.
 */
public static EditObject optionallyEnclose(EditObject focus) {
	DOMInstance theDOM = focus.getDOM();
	if (!theDOM.getOptionAutomaticPrens()) {return focus;}
	boolean shouldEnclose = obviouslyEnclose(focus);
	  if (!shouldEnclose) 
	  {if (focus.isMultiscriptObject()){ EditObject superScript = 
		    ((MultiscriptObject) focus).getSuperscript();
		  if ( superScript != null &&  obviouslyEnclose(superScript)) {shouldEnclose = true;}
		  }}
	  
    if (shouldEnclose) {
		focus.setSelect(new EnclosureObject(theDOM,focus,')'));
		focus = theDOM.getFocusObject();   
	}
	 	
	return focus;
	
      }


/**
 * Only groups, fractions and roots qualify; every other kind returns false.
 */
public static boolean obviouslyEnclose(EditObject focus) {
	if (focus.isGroupObject()) {return true;}

	if (focus.isFractionObject()) {return true;}
	if (focus.isRootObject())     {return true;}

	return false;
}



public static void sayMatrixCoordinates(String prefix,EditObject  focus)
{
	// The focus may sit deep inside a coefficient; the coefficient containing it is found first,
	// and null means none was found.
	EditObject coefficient = BasicMatrixObject.getMatrixCoefficientIfPossible(focus);

	if (coefficient == null)
	{EditObject.say(prefix +": not contained in a matrix coefficient"); return;}

	Vector coordinates = BasicMatrixObject.getCoeffCoordinates(coefficient);
	if (coordinates == null)
	{EditObject.say(prefix+": not a coefficient "); return;}

	// The first two Vector entries are printed as a pair, e.g. "(1, 0)".
	EditObject.say(prefix+": ("+((Integer) coordinates.elementAt(0)).intValue()
	                           +", "+((Integer) coordinates.elementAt(1)).intValue()+")");
}

	}
