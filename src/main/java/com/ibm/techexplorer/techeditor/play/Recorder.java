/*
 * Records editing steps of the equation editor as Change entries on a change stack, keeping
 * inserted or deleted DOM nodes on a separate node stack that node records point into by 1-based
 * address, and uses both stacks to undo, redo and replay edits through the key and palette
 * listeners. Every recording method ends in recordPush, which drops the change while pauseRecord
 * is set. Each undo runs the inverse of one change with recording paused, then pushes an undo
 * record whose negative undo code points back at that change; undoCount and redoCount walk these
 * pairs two entries at a time from the top. A change's undo code chooses its handling: positive
 * values address the node stack, values above Change.NIL up to zero point back into the change
 * stack, and the rest are action codes for unexecute. The playback half feeds characters or saved
 * changes back through the key listener and reads a backslash in a played string as the start of
 * an escape.
 */
package com.ibm.techexplorer.techeditor.play;

import com.ibm.techexplorer.techeditor.applications.EquationEditor;
import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.basic.PaletteListener;
import com.ibm.techexplorer.techeditor.basic.TechExplInstance;
import com.ibm.techexplorer.techeditor.math.BasicMatrixObject;
import com.ibm.techexplorer.techeditor.math.BoxObject;
import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.math.MultiscriptObject;
import com.ibm.techexplorer.techeditor.math.NumberObject;
import com.ibm.techexplorer.techeditor.math.PaletteObject;
import com.ibm.techexplorer.techeditor.utility.Dtree;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Stack;

import org.w3c.dom.Node;

public class Recorder {
 
	/**
	 * Read by getExpression and handed to lastExpression by clear; this class never writes into
	 * it.
	 */
	public StringBuffer expression;
	/**
	 * After clear it names the same buffer object as expression, not a copy; genAndPlayRepeat
	 * plays it back.
	 */
	public StringBuffer lastExpression;
	/**
	 * Direction flags handed to next, associate and disassociate in unexecute: false is left, true
	 * is right.
	 */
	private static final boolean LEFT = false;
	private static final boolean RIGHT = true;
	/**
	 * Grows only at the top: undo records sit between the changes they undo, and redo pushes an
	 * undone change again.
	 */
	private Stack changeStack; // stack <Change>
	private KeyListener keyListener;
	private PaletteListener paletteListener;
	private EquationEditor equationEditor;
	private DOMInstance DOM;
	private TechExplInstance Plugin;
	/**
	 * Redo can go on only while redoCount is below undoCount; undoReset zeroes both unless a pause
	 * flag is set.
	 */
	private int undoCount; // number of entries to undo operation examined
	private int redoCount; // number of entries in redo operation examined
	private boolean pauseRecord = false; // if true, don't record into changeStack
	private boolean pauseRedo = false; // if true, undoReset leaves the counts alone
	private char currentKeyChar = '?';
	private int currentKeyCode; // pure virtual key code (like ENTER)
	private int currentKeyStatus; // modifier bits
	/**
	 * Filled with a copy of the change stack by unplay and walked from the bottom up by replay.
	 */
	private Stack auxChangeStack; // stack <Change>
	private Stack nodeStack; // stack <Node>
	/**
	 * Raised with every push in recordDeletedNode, so a stored node's address is its stack index
	 * plus one.
	 */
	private int nodeStackIndex; // number of elements in nodeStack
	/**
	 * Replaced by a freshly built tree on every getTheDtree call.
	 */
	private Dtree theDtree;
	/**
	 * Created in randomPlay or set from outside; interpret appends to it, so it must be non-null
	 * before play(String) runs.
	 */
	private StringBuffer interpreterBuffer; // queue of characters
	// origins for action codes
	protected static final int NODE = 0;
	/**
	 * Kinds returned by getUndoActionKind, with NODE above: a node-stack address, an action code
	 * for unexecute, or a back pointer to run again.
	 */
	protected static final int ACTION = 2;
	protected static final int REEXECUTE = 3;
	private Toolkit toolkit = Toolkit.getDefaultToolkit();
	public int downSelectionIndex = -1;
	
	
	public String getExpression() {
		return expression.toString();
	}
	public String getLastExpression() {
		return lastExpression.toString(); 
	}
	public String getInterpretBuffer() {
		return interpreterBuffer.toString();
	}
	/**
	 * Leaves every stack and collaborator null until initialize and initializeMembers run.
	 */
	public Recorder() {
	}
	/**
	 * Keeps only the editor: the plugin and DOM arguments are not stored, so setDOM or
	 * initializeMembers must supply the DOM before any node is recorded, because recordDeletedNode
	 * reads its focus object.
	 */
	public Recorder(TechExplInstance thePlugin, DOMInstance theDOM, EquationEditor equationEditor) {
		this.equationEditor = equationEditor;
		theDtree = null;
	    initialize();
	}
	/**
	 * Empties the change, node and auxiliary stacks and zeroes both counters and both pause flags;
	 * the collaborators stay in place.
	 */
	public void initialize() {
		changeStack = new Stack();
		nodeStack = new Stack();
		//swap two change stacks when doing the replay
		auxChangeStack = new Stack();
		nodeStackIndex = 0;
		redoCount = undoCount = 0;
		pauseRecord = false;
		pauseRedo = false;
	}
	/**
	 * Wires the plugin, DOM, listeners and editor and starts fresh change, node and auxiliary
	 * stacks; unlike initialize it zeroes only undoCount, leaving redoCount, nodeStackIndex and
	 * the pause flags as they were.
	 */
	public void initializeMembers(TechExplInstance Plugin,
			DOMInstance DOM, KeyListener keyListener,
			PaletteListener paletteListener, 
			EquationEditor equationEditor 
			) {
		this.Plugin = Plugin;
		this.DOM = DOM;
		this.keyListener = keyListener;
		this.paletteListener = paletteListener;
		this.equationEditor = equationEditor;
		changeStack = new Stack();
		nodeStack = new Stack();
		//swap two change stacks when doing the replay
		auxChangeStack = new Stack();
		theDtree = null;
		undoCount = 0;
	}
	
	public void setPlugin(TechExplInstance _Plugin) {
		Plugin = _Plugin;
	}
	public void setDOM(DOMInstance _DOM) {
		DOM = _DOM;
	}
	public DOMInstance getDOM() {
		return DOM;
	}
	/**
	 * The current key state is kept by the key listener, not in this class's currentKey fields;
	 * these accessors read and write it there, so keyListener must be set first.
	 */
	public char getCurrentKeyChar() {
		return keyListener.getKeyChar();
	}
	public int getCurrentKeyCode() {
		return keyListener.getKeyCode();
	}
	public int getCurrentKeyStatus() {
		return keyListener.getKeyStatus();
	}
	public void setCurrentKeyChar(char ch) {
		keyListener.setKeyChar(ch);
	}
	public void setCurrentKeyCode(int keyCode) {
		keyListener.setKeyCode(keyCode);
	}
	public void setCurrentKeyStatus(int keyStatus) {
		keyListener.setKeyStatus(keyStatus);
	}
    /**
     * These setters swap whole stack objects; undoCount, redoCount and nodeStackIndex are not
     * adjusted to match.
     */
    public void setChangeStack(Stack _changeStack) {
    	changeStack = _changeStack;
	}
    public Stack getChangeStack() {
    	return changeStack;
    }
    public void setAuxChangeStack(Stack _auxChangeStack) {
    	auxChangeStack = _auxChangeStack;
	}
    public Stack getAuxChangeStack() {
    	return auxChangeStack;
    }
    public void setNodeStack(Stack _nodeStack) {
    	nodeStack = _nodeStack;
	}
    public Stack getNodeStack() {
    	return nodeStack;
    }
	/**
	 * While true, recordPush drops every change and undo() only rings the bell.
	 */
	public void setPauseRecord(boolean _pauseRecord) {
		pauseRecord = _pauseRecord;
	}
	public boolean getPauseRecord() {
		return pauseRecord;
	}
	public String boolean2String(boolean b) {
		if (b) return "true";
		else return "false";
	}
	/**
	 * Set by undo(int) around a back-pointer run so undoReset leaves the counts alone during it.
	 */
	public void setPauseRedo(boolean _pauseRedo) {
		pauseRedo = _pauseRedo;
	}
	public boolean getPauseRedo() {
			return pauseRedo;
	}
	public int getUndoCount() {
		return undoCount;
	}
	public void setUndoCount(int count) {
		undoCount = count;
	}
	public int getRedoCount() {
		return redoCount;
	}
	public void setRedoCount(int count) {
		redoCount = count;
	}
	public int getDownSelectionIndex() {
		return downSelectionIndex;
	}
	public void setDownSelectionIndex(int index) {
		downSelectionIndex = index;
	}
	public StringBuffer getInterpreterBuffer() {
			return interpreterBuffer;
	}
	public void setInterpreterBuffer(StringBuffer _interpreterBuffer) {
		interpreterBuffer = _interpreterBuffer;
	}
	/**
	 * addr is 0-based; callers holding a 1-based node address from a change subtract one first.
	 */
	public DeletedNode getNodeStackElementAt(int addr) { 
		EditObject.assert_(addr < getNodeStack().size(), "wrong stack address");
		return (DeletedNode)getNodeStack().elementAt(addr); 
	}
	/**
	 * Returns the top change without popping it, or null when the stack is empty.
	 */
	public Change getLastChange() {
		if ((changeStack.size() - 1) < 0) return null;
		else 
			return (Change)changeStack.elementAt(changeStack.size() - 1); 
	}
	public void setTheDtree(Dtree _theDtree) {
		theDtree =_theDtree;
	}
	/**
	 * Builds a new tree on each call and caches it, replacing any tree passed to setTheDtree.
	 */
	public Dtree getTheDtree() {
		theDtree = Dtree.buildDtree();
	    return theDtree;
	}

	public KeyListener getKeyListener() {
		return keyListener;
	}

	public void setKeyListener(KeyListener keyListener) {
		this.keyListener = keyListener;
	}

	public PaletteListener getPaletteListener() {
		return paletteListener;
	}

	public void setPaletteListener(PaletteListener paletteListener) {
		this.paletteListener = paletteListener;
	}
	
	public EquationEditor getEquationEditor() {
		return equationEditor;
	}
	/**
	 * Add undo code to changeStack
	 */
	public void recordCode(int undoCode) {
		// An insert code of -1 tells unexecute to make no trailing down-and-right move; focus code
		// 0 is left out of the history dump.
		recordCode(undoCode, -1, 0);
	}
	/**
	 * Add undo code to changeStack
	 */
	public void recordCode(int undoCode, int insertCode, int focusCode) {
		// The key char, code and status come from the key listener at the moment of recording.
		recordCode(getCurrentKeyChar(), getCurrentKeyCode(),
				undoCode, insertCode, getCurrentKeyStatus(), focusCode);
	}
	/**
	 * Record a change built from the key and undo codes.
	 */
	public void recordCode(char keyChar, int keyCode, int undoCode, int insertCode, 
			int keyStatus, int focusCode) {
		// Goes through recordChange, so SKIP codes and pauseRecord still apply.
		recordChange(new Change( keyChar, keyCode, undoCode,
				insertCode, keyStatus, focusCode));			
	}
	/**
	 * record a CONTINUE change carrying the count
	 */
	public void recordContinue(int count) {	
		// The count travels in the key code slot, with '?' as key char and no insert code.
		recordChange(new Change(
			'?',
			count,
			Change.CONTINUE,
			-1,
			0));
	}
	/**
	 * Add a change into changeStack only if pauseRecord is false
	 */
	public void recordPush(Change change) {
		// Every recording path ends here, so this single flag test stops all recording.
		if (pauseRecord) return;
		changeStack.push(change);
	}
	/* ------------------------------------------------------------
	 * 		public Recording POINT
	 * -------------------------------------------------------------*/ 
	public void recordChange(Change change) {
			// Changes with undo code SKIP or SKIPNOTDONE (not done: the object records itself when
			// it is done) are never recorded.
			if (pauseRecord 
					|| change.getUndoCode() == Change.SKIP || change.getUndoCode() == Change.SKIPNOTDONE) return; 
			// recordPriorStackAddressIfPossible returns false after its assertion, so a BK or DEL
			// change still reaches recordPush below.
			if (possiblyOptimizable(change)) {
				if (recordPriorStackAddressIfPossible(change)) return; 
			}   
			recordPush(change);
	}
	/**
	 * Bypasses recordChange: no SKIP filtering and no prior-address test, only the pauseRecord
	 * check.
	 */
	public void recordPush(int undoCode) {
		recordPush(// no undo insert or focus codes required
			new Change( getCurrentKeyChar(), 
				getCurrentKeyCode(), 
				undoCode,
				-1, 
				getCurrentKeyStatus() ) );
	}
	/**
	 * possiblyOptimizable cases:
	 * not a back pointer, and a <bs> or delete code
	 */
	protected boolean possiblyOptimizable(Change change) {
		// Back pointers are excluded. Only the BK and DEL key codes qualify.
		if (change.isBackPointer()) return false;
		switch(change.getKeyCode()) {
		case Change.BK:
		case Change.DEL:
			return true;
		default: return false;
		}
	}
	
	public void recordNumber(Node node) {
		// NUMBER marks a number node. reexecute sends changes with this key code to
		// reexecuteNumber.
		recordDeletedNode(
			'~',
			Change.NUMBER,
			node,
			0,
			0);
	}
	public void recordControlWord(Node node) {
		// PALETTESYMBOL marks a palette control word. reexecute sends it to reexecutePaletteClick.
		recordDeletedNode(
			'~',
			Change.PALETTESYMBOL,
			node, 0, 0);
	}	
	/**
	 * Both short forms check for a prior address and record with no focus code; the second adds a
	 * redo insert code.
	 */
	public void recordNode(Node node) {
		recordNode(node, true, Change.NODE, 0, 0);
	}
	public void recordNode(Node node, int redoInsertCode) {
		recordNode(node, true, Change.NODE, redoInsertCode, 0);
	}
	public void recordNode(Node node, boolean useStack,
		int undoCode, int redoInsertCode, int focusCode ) {
		// testChange is used only for the prior-address check.
		Change testChange = new Change(
			getCurrentKeyChar(),
			getCurrentKeyCode(),
			undoCode,
			redoInsertCode,
			getCurrentKeyStatus(),
			focusCode );
		// As recordPriorStackAddressIfPossible returns false, this returns early only when
		// recording is paused.
		if (pauseRecord 
				// are we supposed to check?
				|| (useStack
						&& recordPriorStackAddressIfPossible(testChange) )) return;
		// The undoCode argument reached only testChange; the stored record carries the current key
		// code in its key code slot and a node-stack address as its undo code.
		recordDeletedNode(
			getCurrentKeyChar(),
			getCurrentKeyCode(),
			node,
			redoInsertCode,
			focusCode);
	}
	/**
	 * testChange is not consulted: the prior change alone decides, needing a BK or DEL undo code
	 * and a key char accepted by isKeyboardTextChar.
	 */
	protected boolean isFinessableChange(Change testChange, Change priorChange) {
		int priorActionCode = priorChange.getUndoCode();
		char priorChar = priorChange.getKeyChar();
		return 
			(priorActionCode == Change.BK ||
			 priorActionCode == Change.DEL ) &&	
			isKeyboardTextChar(priorChar);
	}
	/**
	 * if success, return true
	 */
	public boolean recordPriorStackAddressIfPossible(Change testChange) {
		// Only checks that the stack exists; no prior address is reused, so every caller goes on
		// to push a new record.
		assert_(changeStack != null, "null stack");
		return false;
	}
	/**
	 * step 1. determine if these two have same keyChar
	 */
	public boolean canFinesse(Change testChange, Change priorChange) {	
		// Example: a prior change with undo code CARET and a test char '^' can be finessed even
		// though the prior is not a BK or DEL; a prior code with no mapping gives '?', which
		// matches only a '?' test char.
		if (! isFinessableChange(testChange, priorChange)) {
			if (undoActionCodeToChar(priorChange.getUndoCode()) != testChange.getKeyChar())  return false;
		}
		return true;
	}
	/**
	 * Used by canFinesse to compare a prior undo code with a typed char; unmapped codes give '?'.
	 */
	protected char undoActionCodeToChar(int code) {
		switch ( code ) {
		case Change.UNDERSCORE: return '_';
		case Change.CARET: return '^';
		case Change.PERCENT :return '%';
		case Change.ATSIGN: return '@';
		default: return '?';
		}
	} 
	/**
	 * Key code 0 goes into the key code slot, so reexecute treats the record as a plain key, not a
	 * NUMBER or PALETTESYMBOL.
	 */
	public void recordToFrom(char keyChar, EditObject editObject) {
		recordDeletedNode(keyChar, 0, editObject.getNode(), 0, 0);
	}
	public void recordDeletedNode(
		char keyChar,
		int undoCode,
		Node node,
		int redoInsertCode,
		int focusCode) {
		 // The box flag is taken from the focus at recording time and must match in
		 // searchNodeStack, so equal node text recorded with and without a box focus gets two
		 // entries.
		 boolean boxDeleted = DOM.getFocusObject().isBoxObject();
		DeletedNode dNode = new DeletedNode(node, boxDeleted);
		int odx;
		int found = searchNodeStack(dNode); // -1 means not found; n+1 means
											// found index n
		int idx = found;
		// Example: with three nodes stored, a new node gets address 4 and is pushed at index 3; a
		// match at index 1 reuses address 2 and pushes nothing.
		if (found < 0) {
			idx = ++nodeStackIndex;
		}
		odx = idx;
		if (found < 0) { // not found-- push dNode
			nodeStack.push(dNode);
		}
		// In this Change the undoCode argument goes into the key code slot, where NUMBER and
		// PALETTESYMBOL later steer reexecute. The node address goes into the undo code slot.
		recordPush(
			new Change(
				keyChar,
				undoCode,
				odx,
				redoInsertCode,
				0,
				focusCode
			));
	}
	// ------------------------------------------------------------
	// 
	// ------------------------------------------------------------
	public int searchNodeStack(DeletedNode thisDeletedNode) {
		// Looks at no more than three entries, and idx drops by ix on each pass, so with
		// nodeStackIndex 5 it compares indexes 4, 3 and 1.
		int LOOK_AHEAD_CAPACITY = 3;
		boolean thisBoxDeleted = thisDeletedNode.getBoxDeleted();
		// Nodes are compared by their DOM string form, so equal text in two different node objects
		// counts as one node.
		String thisDnString = DOMInstance.toString(thisDeletedNode.getNode());
		
		if (nodeStackIndex == 0) {
			return -1; // empty nodeStack, no search can be done
		  }
		// look from the most recent downwards
		int idx = nodeStackIndex -1;
		// for loop is necessary so we don't look far down
		for (int ix=0; ix < LOOK_AHEAD_CAPACITY; ++ix) {
			idx -= ix;
			if (idx < 0) {
				break; // we never go below zero
			}
			// getNodeStackKind answers NODE for every index, so this test does not skip.
			if (getNodeStackKind(idx) != NODE) continue; // only look at DeletedNodes
			DeletedNode existingDeletedNode = (DeletedNode)getNodeStack(). // Stack
				elementAt(idx);
			boolean existingBoxDeleted = // Stack
				existingDeletedNode.getBoxDeleted(); 
			if (existingBoxDeleted != thisBoxDeleted) // boolean
				continue;
			//See if they are SYNTACTICALLY the same!
			String dnString = DOMInstance 
				.toString(existingDeletedNode.getNode());
			// The +1 turns the index into the 1-based address stored in changes; -1 stays free to
			// mean no match.
			if (thisDnString.equals(dnString)) // SYNTACTIC match
				return idx +1;
		}
		return -1; // failure 
	}
	/**
	 * True only for NIL < idx <= 0, the range getUndoActionKind treats as a back pointer into the
	 * change stack.
	 */
	protected boolean isStackIndex(int idx) {
		if (idx > 0) return false;
		if (idx <= Change.NIL) return false;
		return true;
	}
	/**
	 * [a special function to get char from code]
	 */
	protected char charFromCode(int code) {
		switch ( code ) {
		case Change.UNDERSCORE: return '_';
		case Change.CARET: return '^';
		// Unlike undoActionCodeToChar, this also maps SHARP to '#'.
		case Change.SHARP: return '#';
		case Change.PERCENT :return '%';
		case Change.ATSIGN: return '@';
		default: return '?';
		}
	} 
	/**
	 * Stored as a PALETTESYMBOL record, so undo deletes the symbol and a redo clicks its control
	 * sequence again through reexecutePaletteClick.
	 */
	public void recordPalette(PaletteObject paletteObject) {
		recordControlWord(paletteObject.getNode());
		
	}

//		------------------------------------
//		 debugging utilities
//		------------------------------------
	
	public void demandHistory() {
		// Turns EditObject.debug on only for the dump and then restores its previous value.
		boolean savedb = EditObject.debug;
		EditObject.debug = true;
		sayHistory();
		EditObject.debug = savedb;
	}
	public void sayHistory() {
		// Prints the counters, then each change with its decoded fields, then each stored node;
		// insert codes of -1 and focus codes of 0 are left out.
		int chgSize = changeStack.size();
		int nodeSize = nodeStack.size();
		say(
			"undoCount="
				+ undoCount
				+ "; "
				+ "redoCount="
				+ redoCount
				+ "; "
				+ chgSize
				+ " changes; "
				+ nodeSize
				+ " nodes."
		);
		for (int idx = 0; idx < chgSize; idx++) {
			Change thisChange =
				(Change) changeStack.elementAt(idx);
			int undoIndex = thisChange.getUndoCode();
			char keyChar = thisChange.getKeyChar();
			int ch = thisChange.getKeyCode();
			int insertCode = thisChange.getInsertCode();
			int focusCode = thisChange.getFocusCode();
			int keyStatus = thisChange.getKeyStatus();
			say(
				idx
					+ "  "
					+ "keychar="
					+ getKeyCharString(keyChar, keyStatus)
					+ ";  "
					+ getRedoString(ch, keyStatus)
					+ "; undo="
					+ Change.getUndoActionCodeString(undoIndex)
					+ (insertCode == -1
						? ""
						: "; insertCode=" + Change.getUndoInsertCodeString(insertCode))
					+ (focusCode == 0
						? ""
						: "; focusCode=" + Change.getUndoFocusCodeString(focusCode))
			);
		}
		for (int idx = 0; idx < nodeSize; idx++) {
			int kind = getNodeStackKind(idx);
			switch (kind) {
				case NODE :
					DeletedNode dn =
						(DeletedNode) nodeStack.elementAt(idx);
					sayNode(
						"node[ "
							+ idx
							+ " ]"
							+ "; boxDeleted="
							+ (dn.getBoxDeleted() ? "true" : "false")
							+ "; node=",
						dn.getNode());
					break;
				default :
					assert_(false, "kind");
					break;
			}
		}
	}

	/**
	 * A '?' is printed bare; any other char gets the modifier abbreviation for keyStatus in front.
	 */
	public String getKeyCharString(char keychar, int keyStatus) {
		if ( keychar == '?' )
			return String.valueOf(keychar);
		return String.valueOf(KeyListener.getKeyStatusAbbrev(keyStatus)) + keychar;
	}

	public String getRedoString(int ch, int keyStatus) {
		// Prefers the key listener's name for the code with its status and falls back to Change's
		// name for the code alone.
		String expl = keyListener.mapKeyCodeToString(ch, keyStatus);
		if ( expl != null)
			return "redo=" + expl;
		return "code=" + Change.getKeyCodeString(ch);
		
	}
	public void sayExpression() {
		StringBuffer buf = new StringBuffer();
		 
		for (int idx = 0; idx < changeStack.size(); idx++) {
			Change thisChange = (Change) changeStack.elementAt(idx);
			char keyChar = thisChange.getKeyChar();
			int keyCode = thisChange.getKeyCode();
			// A '~' key char marks a number, palette or node record, whose key code is printed by
			// name in angle brackets; other records print their char.
			if (keyChar == '~') {
				buf.append("<" + Change.getKeyCodeString(keyCode) + ">");
			} else {
				buf.append(keyChar);
			}
		}
		say(buf.toString());
	}
	public void sayInterpreterBuffer() {
	}
	public void sayChange(Change change) {
		int undoIndex = change.getUndoCode();
		char keyChar = change.getKeyChar();
		int ch = change.getKeyCode();
		int insertCode = change.getInsertCode();
		int keyStatus = change.getKeyStatus();
    	say( 
			"Saying change"
			+"---keychar=" + keyChar 
			+ "(" + keyStatus
			+ ");  keycode=" + Change.getKeyCodeString(ch)
			+ "; undo="
			+ Change.getUndoActionCodeString(undoIndex)
			+ (insertCode == -1
				? ""
				: "; insertCode=" + change.insertCodeMeans()));
	}
	// ------------------------------------------------------------
	// undo and redo actions
	// ------------------------------------------------------------
	public void undo() {
		keyListener.setKeyCode(Change.UNDOCODE);	
		if (pauseRecord) {
			ringBell();
			return;
		}
		int chgSize = changeStack.size(); // go back 2 steps for one undo
		// Each undo adds one record on top, so the next change to undo sits two entries lower per
		// undo already done. Example: five changes and no undos give idx 4; after that undo the
		// size is 6 and undoCount 1, giving idx 3. A negative idx means nothing is left.
		int idx = chgSize - 2*undoCount -1;
		if (idx < 0) {
			ringBell();
			return;
		}
		undo(idx);
	} 
	public void undo(int idx) {
		setUndoCount(undoCount+1);
		Change chg = changeStackPeek(idx);
		int undoCode = chg.getUndoCode();
		int insertCode = chg.getInsertCode();
		int focusCode = chg.getFocusCode();
		int moreBits = chg.getUndoCode();
		// A record keyed NUMBER or PALETTESYMBOL is deleted like a typed object; otherwise a node
		// address puts the stored node back and an action code goes to unexecute. A back pointer,
		// as held by an undo record, runs the change it points at again and pushes no record.
		switch (getUndoActionKind(undoCode)) {
			case NODE :
			case ACTION :
				// The object is put back, or the action undone, with recording paused, so the
				// inverse steps are not pushed as new changes.
				boolean savedpauseRecord = getPauseRecord();
				setPauseRecord(true);
				// A number or palette symbol was inserted, and goes as a typed object does; any
				// other node was deleted, and is put back.
				if (chg.getKeyCode() == Change.NUMBER || chg.getKeyCode() == Change.PALETTESYMBOL) keyListener.delete(false);
				else if (getUndoActionKind(undoCode) == NODE) putBackObject(moreBits, insertCode, focusCode);
				else unexecute(chg);
				// Recording is back to its earlier state before the undo record is pushed, so that
				// record is kept unless recording was already paused on entry.
				setPauseRecord(savedpauseRecord);
			    // The undo record points back at the change it undid, for redo.
			    recordCode(
					'?', 
					Change.UNDOCODE, 
					-idx, -1, 0, 0);
				return;
			case REEXECUTE :
				// Negating the back pointer gives the change-stack index; the record's insert code
				// is passed as the flag, and only a value of 2 makes reexecute treat the run as a
				// redo.
				boolean savedflagRedo = getPauseRedo();
			    setPauseRedo(true);
				reexecute(changeStackPeek(-moreBits), insertCode);
				setPauseRedo(savedflagRedo);
				break;
			default :
				assert_(false, "default");
		}	
	}
	public void unexecute(Change change) {
		int undoActionCode = change.getUndoCode();
		int undoInsertCode = change.getInsertCode();
		// Script swap, augment and delete codes are undone directly on the focus object, before
		// the key status is cleared and without the trailing insert-code move.
		if (Change.withinScriptBaseRanges(undoActionCode)) {
			undoScriptAction(undoActionCode);
			return;
		}
		// The undo's moves are plain keys: the modifiers the change was typed with (Shift for '#',
		// Alt for an ALT command) would turn them into other moves, or into none.
		keyListener.setKeyStatus(KeyListener.NONE);
		switch (undoActionCode) {
			case Change.MATRIX :
				keyListener.matrix();
				break;
			case Change.UNROOT :
				keyListener.up();
				keyListener.erase(false);
				break;
			case Change.RMAT :
				BasicMatrixObject.transpose(getCurrentObject());
				break;
			case Change.RCOL :
				BasicMatrixObject.rotateView(getCurrentObject(), BasicMatrixObject.COLUMN);
				break;
			case Change.RROW :
				BasicMatrixObject.rotateView(getCurrentObject(), BasicMatrixObject.ROW);
				break;
			case Change.CRA :
				keyListener.next(RIGHT, KeyListener.CONTROL);
				break;
			case Change.CLA :
				keyListener.next(LEFT, KeyListener.CONTROL);
				break;
			case Change.CDA :
				keyListener.down(KeyListener.CONTROL);
				break;
			case Change.CUA :
				keyListener.up(KeyListener.CONTROL);
				break;
			case Change.CUA2 :
				keyListener.up(KeyListener.CONTROL, false);
				keyListener.up(KeyListener.CONTROL);
				break;
			case Change.COLDA :
				keyListener.refocus(keyListener.changeModeDown(1, undoInsertCode));
				break;
			case Change.ROWDA :
				keyListener.refocus(keyListener.changeModeDown(0, undoInsertCode));
				break;
			case Change.UACOL :
				keyListener.refocus(keyListener.upChangeMode(1));
				break;
			case Change.UAROW :
				keyListener.refocus(keyListener.upChangeMode(0));
				break;
			case Change.MAGIC :
				magic();
				break;
			case Change.LEFTATSIGN :
				// Status 7 is binary 111, which reexecute turns into Control, Alt and Shift all
				// down; the status 4 used by other cases is binary 100, Shift only, and 0 sets no
				// flag.
				reexecute('@', 7);
				break;
			case Change.LEFTSLASH :
				reexecute('/', 7);
				break;
			case Change.LEFTCARETCARET :
				// No break: code LEFTCARETCARET runs the '^' re-execution twice. Code LEFTUNDERUNDER
				// does the same with '_'.
				reexecute('^', 7);
			case Change.LEFTCARET :
				reexecute('^', 7);
				break;
			case Change.LEFTUNDERUNDER :
				reexecute('_', 7);
			case Change.LEFTUNDER :
				reexecute('_', 7);
				break;
			case Change.CUA2BK :
				keyListener.up(KeyListener.CONTROL, false);
				keyListener.up(KeyListener.CONTROL);
				keyListener.delete(false);
				break;
			case Change.RSDARA :
				reexecute(']', 0);
				// No break: code RSDARA goes on into the DOTDARA steps. Code RSDALA goes on into
				// DOTDALA the same way.
				keyListener.down();
				keyListener.next(RIGHT); 
			case Change.DOTDARA :
				reexecute('.', 0);
				keyListener.down();
				keyListener.next(RIGHT); 
				break;
			case Change.RBDARA :
				reexecute('}', 4);
				keyListener.down();
				keyListener.next(RIGHT); 
				break;
			case Change.RPDARA :
				reexecute(')', 4);
				keyListener.down();
				keyListener.next(RIGHT); 
				break;
			case Change.RSDALA :
				reexecute(']', 0);
				keyListener.down();
				keyListener.next(LEFT); 
			case Change.DOTDALA :
				reexecute('.', 0);
				keyListener.down();
				keyListener.next(LEFT); 
				break;
			case Change.RBDALA :
				reexecute('}', 4);
				keyListener.down();
				keyListener.next(LEFT); 
				break;
			case Change.RPDALA :
				reexecute(')', 4);
				keyListener.down();
				keyListener.next(LEFT); 
				break;
			case Change.SCTAB :
				keyListener.tab(5);
				break;
			case Change.CTAB :
				keyListener.tab(1);
				break;
			case Change.STAB :
				keyListener.tab(4);
				break;
			case Change.TAB :
				keyListener.tab(0);
				break;
			// These two cases only show a message and return, skipping the insert-code move at the
			// end.
			case Change.CCUACLADEL :
				EditObject.userMessage("Undo of column insertions not available");
				return;
			case Change.CCUACRABK :
				EditObject.userMessage("Undo of column insertions not available");
				return;
			case Change.CUACLADEL :
				keyListener.up(KeyListener.CONTROL);
				keyListener.next(LEFT, KeyListener.CONTROL);
				keyListener.delete(true);
				break;
			case Change.CUACRABK :
				keyListener.up(KeyListener.CONTROL);
				keyListener.next(RIGHT, KeyListener.CONTROL);
				keyListener.delete(false);
				break;
			case Change.UNDERSCORE :
				reexecute('_', 4);
				break;
			case Change.CARET :
				reexecute('^', 4);
				break;
			case Change.SHARP :
				reexecute('#', 0);
				break;
			case Change.PERCENT :
				reexecute('%', 0);
				break;
			case Change.DISCLOSE :
				keyListener.down();
				keyListener.next(LEFT);
				keyListener.delete(false);
				break;
			case Change.UNWRAP :
				keyListener.unwrap();
				break;
			case Change.RS :
				reexecute(']', 0);
				break;
			case Change.RC :
				reexecute('}', 4);
				break;
			case Change.RP :
				reexecute(')', 4);
				break;
			case Change.DOT :
				reexecute('.', 0);
				break;
			case Change.LS :
				reexecute('[', 0);
				break;
			case Change.LC :
				reexecute('{', 4);
				break;
			case Change.LP :
				reexecute('(', 4);
				break;
			case Change.NOOP :
				EditObject.trap("case NOOP unexpected");
				break;
			case Change.ATSIGN :
				reexecute('@', 4);
				break;
			case Change.DARA2 :
				keyListener.down();
				keyListener.next(RIGHT);	
				keyListener.next(RIGHT);
				break;
			case Change.DARA :
				keyListener.down();
				keyListener.next(RIGHT);	
				break;
			case Change.AR :
				keyListener.associate(RIGHT);
				break;
			case Change.AL :
				keyListener.associate(LEFT);
				break;
			case Change.DR :
				keyListener.disassociate(RIGHT);
				break;
			case Change.DL :
				keyListener.disassociate(LEFT);
				break;
			case Change.LA :
				keyListener.next(LEFT);
				break;
			case Change.RA :
				keyListener.next(RIGHT);
				break;
			case Change.DA :
			case Change.NIL :
				break;
			case Change.UA :
				keyListener.up();
				break;
			case Change.UABK :
				keyListener.up();
				keyListener.delete(false);
				break;
			case Change.RA2BK :
				// The operator typed on a box leaves the focus on the box after it, with nothing to
				// its right, so two backspaces take both back.
			case Change.BK2 :
				keyListener.delete(false);
				keyListener.delete(false);
				break;
			case Change.RABK :
				keyListener.next(RIGHT);
				keyListener.delete(false);
				break;
			case Change.BK :
				keyListener.delete(false);
				break;
			default :
				EditObject.trap("cannot handle undo command: " + undoActionCode);
				break;
		} // end case undoActionCode
		// An insert code of -1 means no move, 0 steps down only, and a positive n steps down and
		// then calls moveRIGHT(n). Example: 2 gives down followed by moveRIGHT(2).
		if (undoInsertCode != -1) {
			keyListener.down();
			if (undoInsertCode > 0) {
				keyListener.moveRIGHT(undoInsertCode);
			}
		}
	}
	public EditObject getCurrentObject() {
		return DOM.getFocusObject();
	}
	public void undoScriptAction(int undoActionCode) {
		EditObject focusObject = DOM.getFocusObject();
		// A code that lies in none of the three base ranges trips the assertion; the code itself
		// is passed on to the MultiscriptObject helper.
		if ( Change.withinBaseRange(
			undoActionCode, 
			Change.SWAPBASE )) {
			MultiscriptObject.unRotateScript(
				focusObject, 
				undoActionCode);
		
		} else if ( Change.withinBaseRange(
			undoActionCode, 
			Change.AUGMENTBASE )) { 
			MultiscriptObject.unAugmentScript(
				focusObject, 
				undoActionCode);

		} else if ( Change.withinBaseRange(
			undoActionCode, 
			Change.DELETEBASE )) { 
			MultiscriptObject.unDeleteScript(
				focusObject, 
				undoActionCode);
		} else assert_(false, "branch");
	}
	public void putBackObject(
		int focusIndex,
		int insertCode,
		int focusCode) {
			// focusIndex is a 1-based node address, and the stored focus code is one above the
			// value undoInsert and undoReplace take, hence both minus ones; a focus code of 0
			// becomes -1.
			assert_(focusCode >= 0, "focusCode");
			DeletedNode dn = getNodeStackElementAt(focusIndex-1); // fix offset
			EditObject pobject =
				EditObject.createEditObject(
					dn.getNode(),
					DOM);
			putBackObject(
				pobject,
				dn.getBoxDeleted(),
				focusCode -1, // fix offset
				insertCode);
	}
	private void putBackObject(
		EditObject pobject,
		boolean focusBit,
		int focusCode,
		int insertCode) {
		// An operation is inserted and then followed by a fresh empty box placed with the focus
		// and insert codes; an object deleted while a box had focus is inserted; any other object
		// is inserted when there is an insert code, or else replaces the current box.
		if (pobject.isOperationObject()) {
			keyListener.insert(pobject, false);
			BoxObject bbox = new BoxObject(DOM);
			keyListener.undoInsert(bbox, focusCode, insertCode);
		} else if (focusBit) { // insert box
			keyListener.undoInsert(pobject, focusCode, insertCode);
		} else { // not a box object:
			if (insertCode != 0) { // text characters:
				keyListener.undoInsert(pobject, focusCode, insertCode); // insert
				return;
			}
			// replace box:
			keyListener.undoReplace(pobject, focusCode);
		}
	}
	// ------------------------------------------------------------
	// [redo]
	// ------------------------------------------------------------
	/**
	 * redo the most recently undone change
	 */
	public void redo() {
		keyListener.setKeyCode(Change.REDOCODE);
		// Nothing is redone unless some undo is still unmatched by a redo.
		if (redoCount >= undoCount) {
			ringBell();
			return;
		}
		int chgSize = changeStack.size(); // go back 2 steps for one undo
		// Redo reads undo records from the top, two entries apart. Example: after five changes and
		// two undos the stack is c0..c4, u(4), u(3); with redoCount 0, odx is 6, so c3 is redone
		// and pushed again; the next redo finds u(4) at 8 - 2 - 1 = 5.
		int odx = chgSize - 2*redoCount -1; // current redo index
		// Counted before the check below, so a misplaced entry still uses up one redo.
		redoCount++;
		Change redoChange = changeStackPeek(odx);
		if (! redoChange.isUndo()) {
			say("change at stack location=" + odx + " is not an undo");
			ringBell();
			return;
		}
		// An undo record's undo code is the negated index of the change it undid.
		int cdx = -redoChange.getUndoCode();
		say("Looking at change at redoIndex="+odx);	
		say("----------redoing action at stack location: " + cdx);
		boolean savedpauseRecord = getPauseRecord();
		setPauseRecord(true);
		reexecute(
			changeStackPeek(cdx),
			2);

		// The replay itself ran unrecorded; the redone change is then pushed through recordChange
		// so it sits on top like a fresh edit and can be undone again.
		setPauseRecord(savedpauseRecord);
		recordChange(
			changeStackPeek(cdx));
	}


	public void undoReset() {
		// don't reset for replay
		if (pauseRecord || pauseRedo) return;
		setUndoCount(0);
		if (pauseRedo) return;
		setRedoCount(0);
	}
	/**
	 * Types one character with the given modifier status, using key code 0 and undo code BK, as a
	 * redo.
	 */
	public void reexecute(char keyChar, int keyStatus) {
		reexecute(
			keyChar,
			0,
			Change.BK,
			true,
			keyStatus); // key status
	}
	public void reexecute(Change chg,
		int flg) {
			// Only a flag of 2 marks a redo: redo passes 2, while undo(int) passes the record's
			// insert code.
			reexecute(
				chg.getKeyChar(),
				chg.getKeyCode(),
				chg.getUndoCode(),
				flg == 2,
				chg.getKeyStatus());
	}
	/**
	 * 
	 * @param keyChar
	 * @param keyCode
	 * @param undoCode
	 * @param isRedo
	 * @param keyStatus
	 */
	public void reexecute(
		char keyChar,
		int keyCode,
		int undoCode,
		boolean isRedo,
		int keyStatus
			) {
		//save the current state of the modifiers.
		int oldKeyCode = getCurrentKeyCode();
		char oldKeyChar = getCurrentKeyChar();
		boolean oldFlagControlKeyDown = DOM.getFlagControlKeyDown();
		boolean oldFlagAltKeyDown = DOM.getFlagAltKeyDown();
		boolean oldFlagShiftKeyDown = DOM.getFlagShiftKeyDown();
		
		//Set the modifiers in the DOM to the input of the saved setting
		//of the current modifiers.
		keyListener.setKeyCode(keyCode);
		keyListener.setKeyChar(keyChar);

		// The status is read from its binary string: the last digit sets Control, the one before
		// it Alt, and the one before that Shift. Example: 5 is 101, so Control and Shift are set
		// and Alt keeps its value. Flags are only set here, never cleared, until the restore
		// below.
		if (keyStatus > 0) {
			//give the modifiers to the DOM
			String i = Integer.toBinaryString(keyStatus);
			int idx = i.length();
			if (idx > 0 &&  (i.charAt(idx - 1) == '1') ) //CTRL
				DOM.setFlagControlKeyDown(true);
			if (idx > 1 && i.charAt(idx - 2) == '1' ) //ALT
				DOM.setFlagAltKeyDown(true);
			if (idx > 2 && i.charAt(idx - 3) == '1')  //Shift
				DOM.setFlagShiftKeyDown(true);
			// Zeroes only the local copy, so the palette and number tests below see 0 and
			// keyReleased gets 0, while the listener keeps the code set above.
			keyCode = 0;//invalidate the keycode
		}
		if (keyCode == Change.PALETTESYMBOL) {
			reexecutePaletteClick(undoCode, isRedo, false);
		}
		else if (keyCode == Change.BIGPALETTESYMBOL) 
			reexecutePaletteClick(undoCode, isRedo, true);
		else if (keyCode == Change.NUMBER)
			reexecuteNumber(undoCode, isRedo);
		else {
		//did keyListener to receive keyevent
		keyListener.processKeyTyped(keyChar, keyStatus);
		keyListener.keyReleased(keyChar, keyCode, keyStatus);
		}
		
		//Restore settings
		keyListener.setKeyCode(oldKeyCode);
		keyListener.setKeyChar(oldKeyChar);
		DOM.setFlagControlKeyDown(oldFlagControlKeyDown);
		DOM.setFlagAltKeyDown(oldFlagAltKeyDown);
		DOM.setFlagShiftKeyDown(oldFlagShiftKeyDown);
	}
	
	public void reexecutePaletteClick(int undoCode, boolean isRedo, boolean asciiNode) {
		// undoCode is the 1-based node address; the stored node's control-sequence attribute is
		// sent to the palette listener as a new click.
		String controlWord = DOMInstance.getAttribute(
			getNodeStackElementAt(undoCode - 1).getNode(), // fix offset
			"control-sequence");
		paletteListener.processPaletteClick(controlWord, asciiNode);
	}
    
	public void reexecuteNumber(int undoCode, boolean isRedo) {
		// A number is put back through the box path with focus code -1, and genInsertCode picks
		// the insert code from the redo flag.
		boolean boxDeleted = true;
		int focusCode = -1;
		EditObject pobject =
			EditObject.createEditObject(
				getNodeStackElementAt(undoCode -1) // fix offset
					.getNode(),
				DOM);
			((NumberObject)pobject). setIsComplete(true);
		int insertCode = EditObject.genInsertCode(isRedo);
		putBackObject(pobject, boxDeleted, focusCode, insertCode);
	}
	/**
	 * execute a new operation
	 */
	public void execute(Change chg) {
		// A change with a real key char is typed again; one with '?' names a text node by its
		// 1-based address, whose value goes to symbolAction.
		int keyCode = chg.getKeyCode();
		char keyChar = chg.getKeyChar();
		int keyStatus = chg.getKeyStatus();
		int undoCode = chg.getUndoCode();
		if (keyChar != '?') {
			keyListener.processKeyTyped(keyChar, keyStatus);
			keyListener.keyReleased(keyChar, keyCode, keyStatus);
			return;
		}

		// Here the undo code is a 1-based node address, read with the one-step offset used by
		// putBackObject and the reexecute paths.
		if (undoCode >= 0) {
			DeletedNode dNode = getNodeStackElementAt(undoCode - 1);
			if (dNode == null
				|| (!DOMInstance.isTextNode(dNode.getNode()))) {
					EditObject.trap("Not a text node: "
						+ DOMInstance.getString(dNode.getNode()));
				return;
			}
			equationEditor.symbolAction(dNode.getNode().getNodeValue());
		} else {
			EditObject.trap("Index must be positive: " + undoCode);
		}
	}

	// ------------------------------------------------------------
	// dump expression
	// ------------------------------------------------------------
	public String printBack() {
		return printBack(changeStack);
	}
	public String printBack(Stack stack) {
		StringBuffer buf = new StringBuffer();

		// Listed virtual key codes get tags; any other change shows its key char if
		// isKeyboardTextChar accepts it, or <??>. Example: a '?' change with no listed key code
		// prints <??>.
		int chgSize = stack.size(); // size
		for (int idx = 0; idx < chgSize; idx++) {
			Change thisChange = (Change) stack.elementAt(idx);
			char keyChar = thisChange.getKeyChar(); // canonical key
			int ch = thisChange.getKeyCode();
			// F5 and F6 are shown as UNDO and REDO.
			switch (ch) {
				case KeyEvent.VK_ENTER :
					buf.append("<ENTER>");
					break;
				case KeyEvent.VK_UP :
					buf.append("<UP>");
					break;
				case KeyEvent.VK_DOWN :
					buf.append("<DOWN>");
					break;
				case KeyEvent.VK_TAB :
					buf.append("<TAB>");
					break;
				case KeyEvent.VK_LEFT :
					buf.append("<LEFT>");
					break;
				case KeyEvent.VK_RIGHT :
					buf.append("<RIGHT>");
					break;
				case KeyEvent.VK_BACK_SPACE :
					buf.append("<BK>");
					break;
				case KeyEvent.VK_DELETE :
					buf.append("<DELETE>");
					break;
				case KeyEvent.VK_F5 :
					buf.append("<UNDO>");
					break;
				case KeyEvent.VK_F6 :
					buf.append("<REDO>");
					break;
				default :
					if ( isKeyboardTextChar(keyChar) )
						buf.append(keyChar);
					else
						buf.append("<??>");
					break;
			}
		}
		return buf.toString();
	}

	// ------------------------------------------------------------
public void rewind() {
	this.clear(); 
	auxChangeStack = this.copy(changeStack); //need to make a copy.
  	initialize();
}
/**
 * Clears the editor window and starts over with empty stacks and zeroed counters and pause flags.
 */
public void reset() {
	this.clear();
	auxChangeStack = new Stack();
	initialize();
}
public void test() {
	equationEditor.testNode(); 
 }
public void clear() {
	// After this the two fields name the same buffer object.
	lastExpression = expression;
	equationEditor.clearWindow();
}
 
public Stack copy(Stack mystack) {
	// Shallow copy: both stacks hold the same Change objects.
	Stack returnstack = new Stack();
	for (int i = 0; i < mystack.size(); i++) 
		returnstack.addElement(mystack.elementAt(i));
	return returnstack;
}
public void replay() {
	// Replays from the bottom up, sending only key char, code and status, so node addresses and
	// undo codes play no part.
	for(int i = 0; i < auxChangeStack.size(); i++) {
		Change myChange = (Change) auxChangeStack.elementAt(i);
		this.play(myChange.getKeyChar(),myChange.getKeyCode(), myChange.getKeyStatus());
	}
}

public void play(char keyChar, int keyCode, int keyStatus) {
	// Uses the key listener held by EditObject, not this class's keyListener field.
	EditObject.getKeyListener().keyTyped(keyChar, keyCode, keyStatus);
	EditObject.getKeyListener().keyReleased(keyChar, keyCode, keyStatus);
}

public void unplay() { 
	auxChangeStack = this.copy(changeStack); //Need to copy!
	// Walks the original entries from the top down; each undo pushes records above them, so the
	// indices still point at the same changes.
	for(int i = changeStack.size() - 1; i >= 0; i--) {
		this.undo(i);
	}
}
public void redoPlay() { 
	// Ends because redo raises redoCount on every call that passes its first test, and returns at
	// once once the counts meet.
	while(getRedoCount() < getUndoCount()) {
		this.redo();
	}
}

public void pushChange(char keyChar, int keyCode, int undoCode) {
	// No insert code: the undo moves the focus no further than its action does.
	recordChange(new Change(keyChar, keyCode, undoCode, -1, 0));
}
	// ------------------------------------------------------------
	// 
	// ------------------------------------------------------------
	protected int getUndoActionKind(int undoIndex) {
		// Three ranges: above zero, a 1-based node address; above NIL up to zero, a back pointer;
		// NIL and below, an action code, where unexecute's NIL case does nothing.
		if (undoIndex > 0) {
			int cdx = getNodeStackKind(undoIndex - 1); // fix offset
			return cdx;
	  } else if ( undoIndex > Change.NIL ) return REEXECUTE;
		return ACTION;
	}
	protected int getNodeStackKind(int idx) {
		// The index is asserted against the node stack and checked again by getStackIndex against
		// the change stack; every index that passes is reported as NODE.
		EditObject.assert_(idx < nodeStack.size(), "size");
		idx = getStackIndex(idx);
		return NODE;
	}
	protected String getKindString(int kind) {
		switch (kind) {
			case NODE :
				return "NODE";
			default :
				return "UNKNOWN";
		}
	}

	protected Change changeStackPeek(int idx) {
		// Negative indexes count from the top, so -1 is the last change.
		int cidx = getStackIndex(idx);
		return (Change) changeStack.elementAt(cidx);
	}
	protected int getStackIndex(int idx) {
		// Example: with 6 changes, -2 becomes 4. A result outside the stack trips the assertion.
		if (idx < 0) {
			idx = changeStack.size() + idx;
		}
		EditObject.assert_(idx >= 0 && idx < changeStack.size());
		return idx;
	}

	// ------------------------------------------------------------
	// utilities
	// ------------------------------------------------------------
	/**
	 * 
	 * @param key
	 * @return true if canonical key should get mapped
	 */
	public static boolean isFinessibleChar(char key) {
		// Accepts the listed punctuation and any letter; digits, closing brackets, space, '%', '#'
		// and backslash are rejected.
		switch (key) {
			case '.' :
			case '/' :
			case '_' :
			case '^' :
			case '[' :
			case '{' :
			case '(' :
			case ';' :
			case ',' :
			case ':' :
			case '$' :
			case '-' :
			case '+' :
			case '@' :
			case '=' :
				return true;
			default :
				if (Character.isLetter(key))
					return true;
				return false;
		}
	}
	// ------------------------------------------------------------
	/**
	 * @return true if key corresponds to KEY_CHAR 
	 */
	public static boolean isKeyboardTextChar(char key) {
		// Wider than isFinessibleChar: it adds closing brackets, backslash, space, '%', '#' and
		// digits. isFinessableChange and printBack rely on it.
		switch (key) {			
			case '_' :
			case '^' :
			case '[' :
			case ']' :
			case '{' :
			case '}' :
			case '(' :
			case ')' :
			case '@' :
			case ';' :
			case ',' :
			case ':' :
			case '/' :
			case '\\' :
			case '$' :
			case '-' :
			case '+' :
			case ' ' :
			case '%' :
			case '=' :
			case '.' :
			case '#' :
				return true;
			default :
				if (Character.isDigit(key))
					return true; // for speed
				if (Character.isLetter(key))
					return true; // for speed
				return false;
		}
	}
	/**
	 * 
	 * @param keyCode - a canonical key code like UP, etc.
	 * @return true if keyCode corresponds to keyboard function key
	 */
	// -------------------------------------------------
	public static boolean isKeyboardFunctionKey(int keyCode) {
		// Navigation, editing, Insert and Enter keys and F1 through F12 count; every other code
		// returns false.
		switch (keyCode) {
			case KeyEvent.VK_TAB :
			case KeyEvent.VK_UP :
			case KeyEvent.VK_DOWN :
			case KeyEvent.VK_LEFT :
			case KeyEvent.VK_RIGHT :
			case KeyEvent.VK_BACK_SPACE :
			case KeyEvent.VK_DELETE :
			case KeyEvent.VK_INSERT :
			case KeyEvent.VK_ENTER :
				return true;
			case KeyEvent.VK_F1 :
			case KeyEvent.VK_F2 :
			case KeyEvent.VK_F3 :
			case KeyEvent.VK_F4 :
			case KeyEvent.VK_F5 :
			case KeyEvent.VK_F6 :
			case KeyEvent.VK_F7 :
			case KeyEvent.VK_F8 :
			case KeyEvent.VK_F9 :
			case KeyEvent.VK_F10 :
			case KeyEvent.VK_F11 :
			case KeyEvent.VK_F12 :
				return true;
			default:
				return false;
		}
	}
	// -------------------------------------------------
	public void ringBell() {
	}
	/**
	 * Prints straight to standard output, unlike say, which goes through EditObject.
	 */
	public void asay(String s) {
		System.out.println(s);
	}

	private void magic() {
		// Precondition, checked by both assertions: the focus is the first child of a multiscript
		// object. After nucleusToScript(1) the selection is redrawn on the new first child.
		EditObject current = DOM.getFocusObject();
		EditObject powobj =
			current.getParentObject();
		EditObject.assert_(powobj.isMultiscriptObject(), "parent not a script");
		MultiscriptObject mobj = (MultiscriptObject) powobj;
		EditObject.assert_(current == mobj.getChildObject(0), "current not subscript");
		mobj.nucleusToScript(1);
		current.setSelectRedraw(mobj.getChildObject(0));
	}
	 
	public void randomPlay() {
		randomPlay(500);
	}
	public void randomPlay(int delay) {
		boolean orig = DOM.getOptionAutomaticPrens();
		// to prevent from doing automatic parentheses
		keyListener.setInsideRandom(true);
		DOM.setOptionAutomaticPrens(false);
		// A fresh buffer is made here, so afterwards it holds exactly the characters of this
		// expression.
		interpreterBuffer = new StringBuffer();
	    RandomExpression random = new RandomExpression(25,4.0);
	    // The expression comes from the static getExpression and is typed one character per delay
	    // milliseconds.
	    play(RandomExpression.getExpression(), delay); 
	    // The automatic-parentheses option gets its old value back and random mode is turned off
	    // once play returns.
	    DOM.setOptionAutomaticPrens(orig);
	    keyListener.setInsideRandom(false);
	}
	public void play(String song) {
		play(song, 1000);
	}
	/**
	 * Sleeps delay milliseconds before each character. A backslash makes interpret return true,
	 * and the next character is then taken as special. Example: "x\m" types x and then builds a
	 * matrix; a backslash at the very end plays nothing.
	 */
	public void play(String song, int delay) {
		try {
			for (int i=0; i < song.length(); i++) {
				Thread.sleep(delay);
				boolean special = this.interpret(song.charAt(i), false);
				if (special && i + 1 < song.length()) this.interpret(song.charAt(++i), true);			
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		say("--DONE--expr=" + song);
	}
	public void genAndPlayRepeat() {
		// Read before clear runs, because clear points lastExpression at the expression buffer.
		String genExp = lastExpression.toString();
		clear();
		play(genExp);
	}
	public void rollPlay() {
	}
	public void sayInterpretBuffer() {
		say(getInterpretBuffer());
	}
	public boolean interpret(char lookahead, boolean special) {
		// Every character, escape or not, is logged first, so interpreterBuffer must exist.
		interpreterBuffer.append(lookahead);
		// The backslash sends no key itself; the caller passes the next character back with
		// special set.
		if (lookahead == '\\') return true;
		if (special) {
				switch (lookahead) {
					case 'c':
						getKeyListener().doInsertColumn();
						break;
					case 'r':
						getKeyListener().doInsertRow();
						break;
					case 'T': getKeyListener().doTab(); break;
					case 'm': getKeyListener().matrix(); break;
					case 'u': getKeyListener().up(1);
						// falls through: also send tab and space
					case 's':
						play('?', 9, 0);
						play('?', 32, 0);
						break;
					// Any other letter starts a control word, like the Greek variables' "\\pi ".
					default: play('\\', 0, 0); play(lookahead, 0, 0);
				}
		} else {
				// A plain character is sent as a typed key with key code 0 and no modifiers.
				play(lookahead, 0, 0);
		}
		return false;
	}
	public void assert_(boolean condition, String msg) {
			EditObject.assert_(condition, msg);
	}
	public static void say(String msg) {
		EditObject.say(msg);
	}
	public static void sayNode(String msg, Node node) {
		EditObject.sayNode(msg, node);
	}
	public static void sayM(String msg, EditObject object) {
		EditObject.sayM(msg, object);
	}
}
