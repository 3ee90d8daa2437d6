package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;
import com.ibm.techexplorer.techeditor.play.Recorder;
import com.ibm.techexplorer.techeditor.utility.ContextMenu;
import com.ibm.techexplorer.techeditor.utility.Dtree;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * A control word being typed after a backslash. Each accepted letter produces a new object linked
 * to its predecessor through previousWord, and dtree is the completion-tree branch reached by the
 * typed prefix.
 */
public class ControlWordObject extends EditObject {



	private final boolean WRAP    = true;
    private final boolean NO_WRAP = false;
    
    protected boolean sayWhenDone = false;

    public boolean getSayWhenDone() {return sayWhenDone;}

    public void setSayWhenDone(boolean b) {
	sayWhenDone = b;
    }


    private boolean isComplete = false;


    public void sayEditObject() {
	say("------------CONTROL WORD OBJECT----------");
	say("controlWord=" + controlWord + 
	    "; cursorIndex=" + cursorIndex +
	    "; previousWord=" + previousWord);
    }


    private StringBuffer controlWord;
    /**
     * This is static, so it is shared by all control words; every initialize call and the Dtree
     * constructor reset it to false.
     */
    private static boolean makeWordOnly;
    private int cursorIndex;

    private String undoString;



 
    private  Dtree dtree;   // for check parsing

    private  ControlWordObject previousWord;
                //to recover node when cancelling!!!


    public StringBuffer getControlWord() { return controlWord; }

    public String getControlWordString() { return controlWord.toString(); }

    public String getUndoString() { return undoString; }

    public void setUndoString(String undoString) { this.undoString = undoString; }

    public Dtree getDtree() { return dtree; }

    public ControlWordObject getPreviousWord() { return previousWord;}

    public void setDtree(Dtree dtree) { this.dtree = dtree; }

    public void setPreviousDtree(ControlWordObject previousWord) { this.previousWord = previousWord; }

    public boolean  getIsComplete() { return isComplete;}

    public void setIsComplete(boolean isComplete) { this.isComplete = isComplete; }


    public ControlWordObject(DOMInstance DOM) { 
	super(CONTROL_WORD_OBJECT,DOM);
	controlWord = null;
	nodeKind = LatexNode.TEXT;
	isComplete = false;
	undoString = null; 
	dtree = null;
	previousWord = null;
	sayWhenDone = false;
    }


    public EditObject myCreateEmptyObject(Node n) {
	EditObject c = new ControlWordObject(DOM);
	c.theNode = n;
	return c;
    }


    
    public ControlWordObject(DOMInstance DOM,Dtree dtree) {
	super(CONTROL_WORD_OBJECT,DOM);
	// The start word. A cursorIndex of -1 marks that no letter is typed yet, so erase does nothing
	// and the first letter replaces the text.
	initialize("\\",dtree,null,-1);
	sayWhenDone = false;
	makeWordOnly = false;
   }



    /**
     * A clone is this same instance, so the previousWord copied in buildLocalsFromThis is shared,
     * not duplicated.
     */
    public EditObject cloneObject() {
		return this;
	}
    
    /**
     
     @param pw previous word
     @param dtree controlword dtree for this word
     */
    
    public ControlWordObject(DOMInstance DOM,String s, Dtree dtree,ControlWordObject pw) {
			super(CONTROL_WORD_OBJECT,DOM);
			initialize(s,dtree,pw,s.length()-1);		
	}

    public ControlWordObject(DOMInstance DOM,String s, Dtree dtree,ControlWordObject pw,int cursor) {
	super(CONTROL_WORD_OBJECT,DOM);
	initialize(s,dtree,pw,cursor);
    }


	public void initialize(String s, Dtree dtree, ControlWordObject pw,int cursor) {
		nodeKind = LatexNode.TEXT;
		controlWord = new StringBuffer();
		controlWord.append(s);
		cursorIndex = cursor;
		sayWhenDone = false;
		makeWordOnly = false;
	
		theNode = document.createElement("compound");
	
		Text t  = document.createTextNode(controlWord.toString());
		theNode.appendChild(t);
	
		this.dtree = dtree;
	
		previousWord = pw;
	
		undoString  = "";
		isComplete = false;
		
		endConstructor();
	}
	
    public int getCommandName() {
	String s = String.valueOf(getControlWord());
	return Dtree.getCommandName(s);
    }




    /**
       Builds the chain of control words for s one character at a time,
       recording each step.
     */

    public static ControlWordObject 
    buildRecursiveControlWordObject(DOMInstance DOM,String s, Recorder rec) {
	// One word is built per prefix, each linked to the previous one, and the recorder gets the
	// backslash and then each character. For "al" the chain is start, "a", "al". If a character
	// has no branch, a single word for all of s with no dtree is returned, and changes already
	// pushed stay recorded.
	int len = s.length();

	Dtree dtree = rec.getTheDtree();
	ControlWordObject pw = new ControlWordObject(DOM,dtree); // initialize

	Recorder recorder =  rec;
	recorder.pushChange('\\',0,Change.BK); 
		
	for (int i = 0; i<len; ) {
	    char ch = s.charAt(i);
	    String word = s.substring(0,i+1);
	    dtree = dtree.findCharBranch(ch);

	    if (dtree == null) {
		return new ControlWordObject(DOM,s,null,null); // no dtree
	    }

	    ControlWordObject nw = new ControlWordObject(DOM,word,dtree,pw);

	    recorder.pushChange(ch,0,Change.SKIP);
	    pw = nw;
	    i = i + 1;
	}
	return pw; 
    }

  

    public int fetchUndoCode(int recorderEvent) {
	if (recorderEvent == Change.UA)
	    return Change.SKIP; 
	else
	    return recorderEvent;
    }



    /**
     Handles a key typed while a control word is being entered.
     */


    public int handles(char ch,int extCode,int modifiers) {
	// Order matters here. Backspace and delete (8, 127) both erase backwards, completion keys
	// finish the word, '?' returns before any context menu is unwrapped, and only letters extend
	// the word.

	if ( (ch == '\\') && (previousWord == null))
	    {recorder.ringBell(); return Change.SKIP; }

	if (extCode== 8) 
	    return erase(false);
	else
	if (extCode == 127) 
	    return erase(false);
	else
	if ((extCode == 9) ||(extCode == 39)|| 
			(extCode == 32) ||
			(ch == ' ')||
			(extCode == 38) ||
			(extCode == 27)) {
	    return completeControlWord();
	}
	else 
	if (ch == '?')
	    return Change.UNSPECIFIED;  // no menu because advanced

	ContextMenu.unwrap(this,document,DOM);


	if (Character.isLetter(ch)) 

	    return addLetterToControlWord(ch);
	else 
	if (Recorder.isKeyboardTextChar(ch) || Recorder.isKeyboardFunctionKey(extCode))

	    return terminateControlWord("handles");
	else
		{
	    return Change.UNSPECIFIED; 
		}
    }


    public int backwards()
    {
	// The cursor is kept between 0 and the last index; both moves always return SKIP.
	if (cursorIndex > 0)
	    cursorIndex --;
	return Change.SKIP;
    }


    public int forwards()
    {
        String cword = controlWord.toString();
	if (cursorIndex < cword.length()-1)
	    cursorIndex ++;
	return Change.SKIP;
    }


    /**
     
     Removes the character at the cursor; at the front (or back) of the word
     nothing is erased and REJECTED is returned.
     */
    public int erase(boolean fwd) {
	// Needs a previousWord: the shortened word takes the previous word's dtree and predecessor,
	// stepping one level back in the chain. For "abc" with the cursor at 2, erasing backwards
	// yields "ab" with the cursor at 1.
	if (cursorIndex == -1) return KeyListener.REJECTED;

	String cword = controlWord.toString();
	int len = cword.length();
	if ( ((!fwd) && (cursorIndex == 0)) ||
	     ((fwd) && (cursorIndex == len-1)) )
	    return KeyListener.REJECTED;

	String word = cword.substring(0,cursorIndex) + cword.substring(cursorIndex+1,len);

	if (!fwd)
	    cursorIndex --;


	Dtree pdtree = previousWord.getDtree();
	ControlWordObject pw = previousWord.getPreviousWord();

	handleFinish(new ControlWordObject(DOM,word,pdtree,pw,cursorIndex),
					WRAP,word);

	return Change.SKIP;
    }

    /**
     * Extends the word by ch if the dtree has such a branch
     */
		
            
    public int addLetterToControlWord(char ch) {
	if (dtree == null) say("null dtree");
	// When no branch exists, the word is unchanged and only rewrapped in its menu.
	Dtree nextDtree = (dtree == null) ? null : dtree.findCharBranch(ch);
	if (nextDtree == null) {

	    handleFinish(this,WRAP,String.valueOf(controlWord));
	    return Change.SKIP;
	} else {
	    if (cursorIndex == -1) {
		controlWord = new StringBuffer();
		controlWord.append(ch);
		cursorIndex = 0;
	    } else
		controlWord.insert(++cursorIndex, ch);// extend cache, single letter
	    
	    String word = controlWord.toString();
	    ControlWordObject cw = new ControlWordObject(DOM,word,nextDtree,this,cursorIndex);
	   
		if (getSayWhenDone()) {	cw.setSayWhenDone(true);}

	    handleFinish(cw,WRAP,word);
		
	    return Change.SKIP; 
	}
    }


  /**
       Called to complete sumlike, differential ops,
       elite ops and delimiters

       Sumlike words are special cased back to KeyListener

       Differential words are special cased back to KeyListener

       Elite words are placed in an EliteSymbolObject

       Otherwise place in a palette
    */


    public int terminateControlWord(String other) {

	 String cword = controlWord.toString();

	 EditObject newObject = getTerminatingObject(cword);
	 if (newObject == null) return Change.SKIP;

	 int command = Dtree.getCommandName(cword);
	 // Negative commands other than NOT_COMMAND are returned as they are, without calling done.
	 if (command < 0)
	     if (command != Change.NOT_COMMAND)
		 return command;


	 if (Dtree.isBigOp(cword))
	     {

		 if (makeWordOnly) {

		     newObject = SumLikeObject.createSumLikeOperator(DOM,cword);
		     EditObject p = DOM.getFocusObject();
		     // The sumlike operator replaces the focus object directly only when makeWordOnly is
		     // set; otherwise the key listener builds it.
		     if (newObject != p)
		     p.setSelectRedraw(p.replaceObject("ControlWord.terminateControlWord.makeWordOnly",newObject));
             
		 }
		 else {
		     keyListener.sumLikeObject(cword,false);
            
		 }
		 return done(); 
	     }

	 else
	     if (Dtree.isDiffLikeOp(cword))
		 {
		     keyListener.diffLikeObject(cword);
		     return done();
		 } 
		 else {
		     handleFinish(newObject,NO_WRAP,cword);
		     return done(); 
		 }
    }
    

    /** get (possibly null) EditObject that should appear at the end of this control word;
			null if the word is not a control word
     */
    
    public EditObject getTerminatingObject(String cword) {
		if (!isControlWord(cword)) return null;
		EditObject newObject;
		if (Dtree.isEliteSymbol(cword))
			newObject = new EliteSymbolObject(DOM,cword);
		else
			newObject = new PaletteObject(DOM,cword);
		return newObject;
    }

    public boolean isControlWord(String s) {
	// A word with no dtree accepts any string.
	if (dtree == null) return true;
	if (dtree.getName().equals(s)) return true;
	// A prefix that is no word itself (like "al") has no '?' branch.
	if (dtree.findCharBranch('?') != null && dtree.findCharBranch('?').getName().equals(s)) return true;
	return false;
    }

    /** make a palette and put it in place of the focus object
	*/
    
    public void selectWord(String word) {
		handleFinish(new PaletteObject(DOM,word),NO_WRAP,word);
    }

    /**
     * put the new object in place of the focus object,
     * wrapping control words with a context menu of their completions
     @param newObject
     @param wrap
     */
    
    public void handleFinish(EditObject newObject, boolean wrap, String s) {

	if (newObject == null) {
	    recorder.ringBell();  
	    return;
	}

	EditObject oldObject = DOM.getFocusObject();

	// When newObject is this word, it is left in place rather than replaced. Wrapped control words
	// must have a dtree, whose leaves fill the menu.
	if (newObject != this)  { 
	    newObject  = oldObject.replaceObject("ControlWord.handleFinish",newObject);
	}

	if ((newObject.isControlWordObject()) && 
	    wrap) {
	    ContextMenu.wrap(newObject,"selectControlWord",((ControlWordObject)newObject).getDtree().getLeaves());
	}

	oldObject.setSelectRedraw(newObject);
    }

    private int completeControlWord() {

	boolean changed = false;
	// tiny code to reconstruct shortest word
	while (dtree.getLength() == 2)  {
	    char ch = dtree.getFirstChar();
	    dtree = dtree.getFirstSubtree();
	    controlWord.append(ch);
	    changed = true;
	}

	String word = controlWord.toString();
		
	ControlWordObject cw = this;
	if (changed)  {
	    // This clears this word's own dtree, so the terminateControlWord call below accepts the
	    // word as a control word.
	    dtree = null;
	    cw = new ControlWordObject(DOM,word,dtree,this,cursorIndex); 
	}

	handleFinish(cw,NO_WRAP,word);

	terminateControlWord("completeControlWord");

	// terminateControlWord may already have called done; the repeat does nothing because the flag
	// was cleared.
	return done ();
    }


	/**
	 Appends ch to this word if the dtree has such a branch, otherwise rings the bell
	 */
	
    public int extendIfPossible(EditObject target, char ch) {

	// Unlike addLetterToControlWord, this extends the word in place and leaves the cursor where it
	// is.
	Dtree nextDtree = dtree.findCharBranch(ch);

	if (nextDtree == null) {
	    recorder.ringBell();  
	    return Change.SKIP;
	} else {

	    dtree = nextDtree;
	    controlWord.append(ch);
            
	    return Change.SKIP;
	}
    }


    public int done () {
	// The key listener is told at most once each time the flag is set.
	if (getSayWhenDone()) {
	    setSayWhenDone(false);
	    keyListener.done();
	}
	return Change.SKIP;
    }


 
    public EditObject buildLocalsFromThis(EditObject c) {
		EditObject.assert_(c.isControlWordObject(),"cloneObject");
		ControlWordObject cw =  (ControlWordObject)c;

		// The buffer is copied so edits to the clone do not reach this word; dtree and recorder
		// are shared.
		cw.controlWord = new StringBuffer(getControlWord().toString()) ;
		cw.cursorIndex = cursorIndex;
		cw.undoString = String.valueOf(undoString);
		cw.dtree = dtree;

		cw.previousWord = (previousWord == null ? null :
                           (ControlWordObject)previousWord.cloneObject());

		cw.isComplete = isComplete;


		return cw;
    }


    public String stringize() {
	String cw = "\\" + controlWord;
	return cw;
    }

}
