package com.ibm.techexplorer.techeditor.applications;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.basic.TechExplInstance;
import com.ibm.techexplorer.techeditor.math.BoxObject;
import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.math.EnclosureObject;
import com.ibm.techexplorer.techeditor.math.FractionObject;
import com.ibm.techexplorer.techeditor.math.MultiscriptObject;
import com.ibm.techexplorer.techeditor.math.NumberObject;
import com.ibm.techexplorer.techeditor.math.RootObject;
import com.ibm.techexplorer.techeditor.math.SmartBoxObject;
import com.ibm.techexplorer.techeditor.math.SymbolObject;
import com.ibm.techexplorer.techeditor.play.Recorder;

import ibm.techexplorer.dom.TEDocument;

import java.awt.event.KeyEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TestEQ {
	private int typeCount; // How often we've typed so far
	private String title;
	private StringBuffer buffer;
	private int errorCount;
	private int globalErrorCount;
	private TechExplInstance Plugin;
	private DOMInstance DOM;
	private Recorder recorder;
	private KeyListener keyListener;
	private Document documentNode;

	static public final int DELAY = 30; // Delay (in milliseconds) after typing each char

	static public final boolean ON = true;
	static public final boolean OFF = false;
	static public final int NONE = 0;

	/**
	 * Each modifier is a distinct bit, so the sums below equal bitwise ors: ALTCONTROL 3,
	 * CONTROLSHIFT 5, ALTSHIFT 6, ALTCONTROLSHIFT 7.
	 */
	static public final int ALT = 2;
	static public final int CONTROL = 1;
	static public final int SHIFT = 4;
	static public final int ALTCONTROL = ALT + CONTROL;
	static public final int ALTSHIFT = ALT + SHIFT;
	static public final int CONTROLSHIFT = CONTROL + SHIFT;
	static public final int ALTCONTROLSHIFT = ALTCONTROL + SHIFT;
	/**
	 * These are the direction flag of next: RIGHT (true) steps forward, LEFT (false) steps
	 * backward.
	 */
	static public final boolean LEFT = OFF;
	static public final boolean RIGHT = ON;

	private TEDocument techDocumentNode;
	public static final int RA = KeyEvent.VK_RIGHT;
	public static final int LA = KeyEvent.VK_LEFT;
	public static final int DA = KeyEvent.VK_DOWN;
	public static final int UA = KeyEvent.VK_UP;
	public static final int ENTER = '\n';
	public static final int TAB = '\t';
	public static final int BK = '\b';
	public static final int DEL = '\177';
	public static final int HOME = KeyEvent.VK_HOME;
	public static final int END = KeyEvent.VK_END;
	public static final int SB = 0; /* 0th child is a smartBox */
	public TestEQ() {
	}

	public void setDOM(DOMInstance DOMin) {
		DOM = DOMin;
	}
	public DOMInstance getDOM() {
		return DOM;
	}

	public Recorder getRecorder() {
		return recorder;
	}

	public void setRecorder(Recorder recorder) {
		this.recorder = recorder;
	}

	public void setPlugin(TechExplInstance pluginIn) {
		Plugin = pluginIn;
	}
	
	public KeyListener getKeyListener() {
		return keyListener;
	}

	public void setKeyListener(KeyListener keyListenerIn) {
		keyListener = keyListenerIn;
	}

	public void initializeMembers(TechExplInstance PluginIn,
			DOMInstance DOMIn, Recorder recorderIn,
			KeyListener KeyListenerIn) {
		Plugin = PluginIn;
		DOM = DOMIn;
		documentNode = DOMIn.getDocumentNode();
		// The document node must be a TEDocument, or this cast throws ClassCastException. This
		// method has to run before test(), because the helpers go through keyListener, DOM and
		// recorder.
		techDocumentNode = (TEDocument) documentNode;
		recorder = recorderIn;
		keyListener = KeyListenerIn;
		errorCount = 0;
		typeCount = 0;
	}

	// --------------------- Interface for basic functions---------------------
	
	public void keyTyped(char charOfCode, int modifiers, int keycode) {
		// Only the exact values 2 and 6 take the ALT path. A mask that also holds CONTROL (3 or 7)
		// goes to keyTyped.
		if(keycode==ALT || keycode==ALTSHIFT){
		keyListener.processALTKeyReleased(charOfCode, modifiers, keycode);
	    } else
		keyListener.keyTyped(charOfCode, modifiers, keycode);
	}
    
	public void keyReleased(char charOfCode, int modifiers, int keycode) {
		keyListener.keyReleased(charOfCode, modifiers, keycode);
	}

	public void up(int mask, boolean CONTROLFlag) {
		keyListener.up(mask);
	}

	public void down(int mask, boolean CONTROLFlag) {
		keyListener.down(mask);
	}

	public void next(int mask, boolean rt) {
		// The argument order is swapped here: direction first, then mask.
		keyListener.next(rt, mask);
	}

	public void home() {
		keyListener.goHome(false);
	}

	public EditObject getCurrentObject() {
		return keyListener.getCurrentObject();
	}

	// --------------------- Utility Interface ---------------------
	public EditObject clear() {
		// The recorder is cleared first, so the object returned is the focus after clearing.
		recorder.clear();
		return getFocus();

	}

	public EditObject clone(EditObject obj) {
		return obj.cloneObject();
	}

	public EditObject moveFocus(EditObject newFocusObject) {
		return DOM.getFocusObject().setSelectRedraw(newFocusObject);

	}

	public EditObject box() {
		return new BoxObject(DOM);
	}

	public EditObject smartBox() {
		return new SmartBoxObject(DOM);
	}

	public void next(int mask) {
		next(mask, true);
	}

	public void previous(int mask) {
		next(mask, false);
	}

	public void up(int mask) {
		keyListener.up(mask);
	}

	public void down(int mask) {
		keyListener.down(mask);
	}

	public void tab(int mask) {
		keyListener.tab(mask);
	}

	// -------------------------Editor Interface--------------------------

	public EditObject insert(EditObject obj) {
		return keyListener.insert(obj, true, true);

	}

	public EditObject delete(boolean backSpaceflag) {
		return keyListener.delete(backSpaceflag);
	}

	public EditObject replace(EditObject newObj, EditObject oldObj) {
		return oldObj.replaceObject(newObj);
	}

	public EditObject getFocus() {
		return DOM.getFocusObject();
		// Shouldn't this be the current selection or something like that?
		// Cases of new boxes and/or smartBoxes are peculiar; we need to avoid
		// creating redundant smartBoxes when typing into such boxes
	}

	// ----------------------- Constructor Interface ------------------------

	public EditObject fraction(EditObject num, EditObject den) {
		return new FractionObject(num, den);
	}

	public EditObject root(EditObject radicand, EditObject index) {
		return new RootObject(radicand, index);
	}

	public EditObject script(EditObject base, EditObject sup, EditObject sub) {
		// Only base, sup and sub are filled; the two remaining script slots are passed as null.
		return new MultiscriptObject(base, sup, sub, null, null);
	}

	public EditObject enclosure(char left, EditObject body, char right) {
		return new EnclosureObject(left, body, right);
	}

	public EditObject number(String num) {
		return new NumberObject(DOM, num);
	}

	public EditObject symbol(String num) {
		return new SymbolObject(DOM, num);
	}

	// ----------------------- Tests ------------------------

	public void test() {
		globalErrorCount = 0;
		for (int i = 0; i < 10; i++) {
			clear();
			// Each case starts from a cleared recorder with its own error and type counts, so
			// errors from one test never carry into the next.
			errorCount = 0;
			typeCount = 0;
			switch (i) {
			case 0:
				logicalRightTest();
				break;
			case 1:
				logicalLeftTest();
				break;
			case 2:
				structuralRightTest();
				break;
			case 3:
				structuralLeftTest();
				break;
			case 4:
				deleteTest();
				break;
			case 5:
				backspaceTest();
				break;
			case 6:
				matrixShapeTest();
				break;
			case 7:
				matrixBasicTest();
				break;
			case 8:
				bigOpLeftTest();
				break;
			case 9:
				bigOpRightTest();
				break;
			}
			if (title != null)
				report(title);

		}

		if (globalErrorCount == 0)
			say(" !! All tests succeed !! ");
		else
			say(globalErrorCount + " test(s) failed");
		clear();
	}

	public void begin() {
		buffer = new StringBuffer();
	}

	public void end() {
	}

	public void report(String title) {
		String result = " succeeds";
		if (errorCount > 0) {
			result = " fails";
			// This counts failing tests, not errors: a test that logged three errors adds one.
			globalErrorCount++;
		}
		asay("Test " + this.title + result);
	}

	// This stuff tests motion navigation
	// type1 looks at motion through scripts, fractions and matrices

	// types of control: next with:
	//    right/left/up/down
	//    in/out of smartBoxes
	//    in/out of objects ( but, with encloser, l/r => out )

	public void type1() {
		begin();
		typR("x%y"); // FractionObject
		typR("u^n"); // ScriptObject
		typR("v_i");
		typR("w#"); // MatrixObject
		typR("f(u", 2); // Script with Enclosed content!!!
		end();
	}

	public void logicalLeftTest() {
		title = "Logical Left";
		type1(); // The array of objects
		chkL(-1);
		chkL(")");
		chkL("u");
		chkL("(");
		chkL("f");

		chkL("w");
		chkL(-2);

		chkL("i");
		chkL("v");

		chkL("n");
		chkL("u");

		chkL("y");
		chkL("x");
		chkL(-3);

	}

	public void logicalRightTest() {
		title = "Logical Right";

		type1(); // The array of objects
		typHL(); // toplevel's smartBox
		chkR(-1);
		chkR("x");
		chkR("y");

		chkR("u");
		chkR("n");

		chkR("v");
		chkR("i");
		chkR(-2);

		chkR("w");

		chkR("f");
		chkR("(");
		chkR("u");
		chkR(")");
		chkR(-3);

	}

	public void structuralLeftTest() {
		title = "Structural Left";

		type1(); // The array of objects
		chkCl(-1);
		
		chkCl("{(u)}"); // Content of Script 2

		chkCl("f"); // Script2

		chkCl("{w#Sbox}"); // Content of ThirdMatrix

		chkCl("{v_i}"); // ThirdMatrix

		chkCl("{u^n}"); // Content of Script

		chkCl("{x%y}"); // Script

		chkCl(-2);
	}

	public void structuralRightTest() {
		title = "Structural Right";

		type1(); // The array of objs
		typHL(); // toplevel's smartBox
		chkCr(-1);

		chkCr("{x%y}"); // Script

		chkCr("{u^n}"); // Script

		chkCr("{v_i}"); // Contents of ThirdMatrix

		chkCr("{w#Sbox}"); // ThirdMatrix

		chkCr("f"); // The Script2

		chkCr("{(u)}"); // The content of Script
		chkCr(-2);

	}

	public void backspaceTest() {
		title = "Backspace";
		type1(); // The array of objs
		chkBk(-1); // Have to get positioned inside the Ghost
		chkBk(")");
		chkBk("u");
		chkBk("f");

		chkBk("w");
		chkBk(1);
		chkBk(-2);

		chkBk("i");
		chkBk(3);
		chkBk("v");

		chkBk("n");
		chkBk(4);
		chkBk("u");

		chkBk("y");
		chkBk(5);
		chkBk("x");
		chkBk(-3);

	}

	public void deleteTest() {
		title = "Delete";
		type1(); // The array of objs
		home(); // toplevel's smartBox

		chkBk("x");
		chkBk(1); // return to present position
		// x is monadic

		chkDel("y"); // Right through x
		chkDel("u"); // Right through y%
		chkDel(2); // return to present position

		chkDel("n");
		chkDel(3);

		chkDel(4);
		chkDel("v");

		chkDel(5);
		chkDel("i");

		chkDel(6);
		chkDel(7);
		chkDel(-1);
		chkDel("w");

		chkDel("f");
		chkDel("(");
		chkDel("u");
		chkDel(-2);
	}

	public void matrixBasicTest() {
		begin();
		title = "Matrix basic test";

		// Start working with a Matrix form pattern:
		typ("Ax"); // a = x
		typR("aRbRcRd"); // Fill it in
		typ("Ay"); // y =
		typR("xRy");
		typ("="); // end equation
		typR("Ay"); //  test to see if it works
		end();

	}

	// Key codes understood by type():
	// C, S, A -> CONTROL, SHIFT, ALT modifier for the following character
	// B -> backspace, F -> forward delete
	// H -> home, N -> end
	// L, R, U, D -> move left, right, up or down; T -> tab
	//
	// other characters are typed as keys

	public void matrixShapeTest() {
		begin();
		title = "Matrix shaping test";
		//
		typ("Ax"); // Start it with an element (smartBox)
		typ("6R7RaRb"); // Fill in as a row
		typ("Al"); // Push another
		typ("RU8Dc"); // Add 8 atop it
		typ("Aw"); // Again
		typ("DgLfLe");
		typ("ASl"); // Again

		typ("LdU9U5");
		typ("ASw"); // Again
		typ("U1R2R3R4");
		typ("DDD"); // move it down three times
		typ("CU");
		typ("B");

		typ("Ar");
		typ("B");

		typ("Ar");
		typ("B");
		
		typ("Ar");
		typ("RF");

		typ("Ar");
		typ("F");
		typ("CDRB");
		typ("B");
		typ("F");
		end();
	}

	public void type2() {
		begin();
		typ("\\sum "); // toplevel's smartBox insertion
		chk(-1);
		typ("\\alpha ");
		typ("="); // Symbol
		chk(7);
		typR("0");
		typR("\\beta ");
		typ("\\prod ");
		chk(-2);
		typR("i\\in r", 2);

		typ("\\int ");
		chk(-3);
		typR("0");
		typR("\\pi %2");
		typR("f(\\theta + x", 2);
		typ("y");
		typ("/");
		chk(8);
		typR("\\xi ");
		chk(-4);
		end(); // Finish up

	}

	public void bigOpLeftTest() {
		title = "Big Op Left";
		type2(); // the char sequence
		chkL(-1);
		chkL("\\xi");
		chkL("/");
		chkL(-2);
		chkL("y");
		chkL(")");
		chkL("x");
		chkL("+");

		chkL("\\theta");
		chkL("(");
		chkL("f");
		chkL("2");

		chkL("\\pi");
		chkL("0");

		chkL("\\int");
		chkL(-3);
		chkL("r");
		chkL("\\in");
		chkL("i");

		chkL("\\prod");

		chkL("\\beta");
		chkL("0");
		chkL("=");
		chkL("\\alpha");
		chkL("\\sum");
		chkL(-4);
	}

	public void bigOpRightTest() {
		title = "Big Op Right";
		type2(); // the char sequence

		home();

		chkR("\\sum");
		chkR("\\alpha");
		chkR("=");
		chkR("0");

		chkR("\\beta");

		chkR("\\prod");

		chkR("i");
		chkR("\\in");
		chkR("r");
		chkR(-1);

		chkR("\\int");
		chkR("0");
		chkR("\\pi");
		chkR("2");
		chkR("f");
		chkR("(");
		chkR("\\theta");
		chkR("+");
		chkR("x");
		chkR(")");
		chkR("y");
		chkR(-2);

		chkR("/");
		chkR("\\xi");
		chkR(-3);
	}

	// Typing utilities

	public void typ(String s) {
		type(s, 0);
	}

	public void typR(String s) {
		type(s, 1);
	}

	public void typR(String s, int n) {
		type(s, n);
	}

	public void type(String s, int n) {
		// buffer exists only after begin(), so calling type before any begin throws
		// NullPointerException. The whole string is appended as given, command and prefix letters
		// included.
		buffer.append(s);
		char c;
		try {
			for (int i = 0; i < s.length(); i++) {
				c = s.charAt(i);
				boolean ctrl = false;
				boolean shft = false;
				boolean alt = false;
				boolean all = false;
				// Prefix letters can stack before one character; "ASw" gives mask 6. A prefix
				// letter at the end of the string makes charAt throw
				// StringIndexOutOfBoundsException, which is not caught here. Because of this loop,
				// an uppercase C, S or A can never be typed as a character.
				while (c == 'C' || c == 'S' || c == 'A') {
					if (c == 'C') {
						i++;
						c = s.charAt(i);
						ctrl = true;
						continue;
					}
					if (c == 'S') {
						i++;
						c = s.charAt(i);
						shft = true;
						continue;
					}
					if (c == 'A') {
						i++;
						c = s.charAt(i);
						alt = true;
						continue;
					}
					if (c == 'I') {
						i++;
						c = s.charAt(i);
						all = true;
					}
				}
				int modifiers = 0;
				if (ctrl == true)
					modifiers = modifiers + CONTROL;
				// A shifted punctuation character gets SHIFT even without an S prefix. With both,
				// SHIFT is still added only once.
				if (shft == true || needsShift(c) == true)
					modifiers = modifiers + SHIFT;
				if (alt == true)
					modifiers = modifiers + ALT;

				// One DELAY is spent before every key or command. "aRbRcRd" therefore waits at
				// least 7 × 30 = 210 ms before the trailing moves.
				Thread.sleep(DELAY);
				// The letters B, D, F, H, L, N, R, T and U are commands, so they are never typed
				// as characters. Everything else is sent as a key.
				switch (c) {
				case 'B':
					delete(false);
					break;
				case 'D':
					down(modifiers);
					break;
				case 'F':
					delete(true);
					break;
				case 'H':
					home();
					break;
				case 'L':
					next(modifiers, false);
					break;
				case 'N':
					keyListener.goHome(true);
					break;
				case 'R':
					next(modifiers, true);
					break;
				case 'T':
					tab(modifiers);
					break;
				case 'U':
					up(modifiers);
					break;
				default:
					// The modifier mask travels in the keycode slot, and the modifiers argument is
					// always 0. keyTyped compares that slot with ALT and ALTSHIFT. So "Ax" (mask
					// 2) and "ASl" (mask 6) reach processALTKeyReleased, while "CAx" (mask 3) goes
					// to keyListener.keyTyped.
					keyTyped(c, 0, modifiers);
				} // End switch
			} // End for i.. loop

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// After typing, the cursor moves n steps right. With n == 0 it stays where the last key
		// left it, and the call is not counted in typeCount.
		right(n);
		pause();
		if (n == 0)
			return;
		typeCount++;
	}

	public void left(int n) {
		for (int i = 0; i < n; i++)
			next(NONE, LEFT);
	}

	public void right(int n) {
		for (int i = 0; i < n; i++)
			next(NONE, RIGHT);
	}

	public void cRight(int n) {
		for (int i = 0; i < n; i++)
			next(CONTROL, RIGHT);
	}

	public void cLeft(int n) {
		for (int i = 0; i < n; i++)
			next(CONTROL, LEFT);
	}

	/**
	 * Home, then one step left, so the right-moving tests begin on the toplevel's smartBox that
	 * their first chkR(-1) or chkCr(-1) expects.
	 */
	public void typHL() {
		home();
		next(NONE, LEFT);
	}

	public void sbMissing(String s) {
		error("Smart box missing after typing: " + s + " then RA ");
	}

	// Note: chk(int) makes sure the current object
	// is a box (positive)
	// or a smartBox (zero or negative)

	// The check is done before the movement

	public void chkL(String s) { // rule for logical right/left focus

		chkL(s, 1);
	}

	public void chkL(int n) {
		chkL(n, 1);
	}

	public void chkR(String s) {
		chkR(s, 1);
	}

	public void chkR(int n) {
		chkR(n, 1);
	}

	public void chkCl(String s) { // rule for structural right/left focus
		chkCl(s, 1);
	}

	public void chkCl(int n) {
		chkCl(n, 1);
	}

	public void chkCr(String s) {
		chkCr(s, 1);
	}

	public void chkCr(int n) {
		chkCr(n, 1);
	}

	/**
	 * The check runs before the move, so each expected value names the object the cursor is on
	 * before stepping.
	 */
	public void chkL(String s, int n) { // rule for logical right/left focus
		chk(s);
		left(n);
	}

	public void chkL(int s, int n) {
		chk(s);
		left(n);
	}

	public void chkR(String s, int n) {
		chk(s);
		right(n);
	}

	public void chkR(int s, int n) {
		chk(s);
		right(n);
	}

	public void chkCl(String s, int n) { // rule for structural right/left focus
		chk(s);
		cLeft(n);

	}

	// Checks, then does
	// next(CONTROL, LEFT) n times.
	// For checking CONTROL nav
	public void chkCl(int s, int n) {
		chk(s);
		cLeft(n);
	}

	public void chkCr(String s, int n) {
		chk(s);
		cRight(n);
	}

	public void chkCr(int s, int n) {
		chk(s);
		cRight(n);
	}

	/**
	 * The backspace happens after the check, so the next check sees whatever is current after the
	 * deletion.
	 */
	public void chkBk(String s) {
		chk(s);
		delete(false);
		// What about items following? Can (should) chk on another,
		// later object disallow backspace into non-Empty box?
	}

	public void chkBk(int n) {
		chk(n);
		delete(false);
	}

	public void chkDel(String s) {
		chk(s);
		delete(true);
		// Again, what about successor? It should (IMHO) end up here?
		// Or in next box over?
	}
	
	public void chkDel(int n) {
		chk(n);
		delete(true);
	}

	public void chk(String s) {
		stringMustEqual(s);
	}

	/**
	 * Zero or negative n requires a smartBox, positive n a box. The number only labels the
	 * message, so chk(-2) reports "smartBox #2".
	 */
	public void chk(int n) {
		if (n <= 0 && getCurrentObject().isSmartBoxObject() == false) {
			errorS("must be smartBox #" + (-n));
		} else if (n > 0 && getCurrentObject().isBoxObject() == false) {
			errorS("must be box #" + n);
		}
	}

	public void error(String s) {
		sayError(s, ++errorCount);
	}

	public void errorS(String s) {
		// The current object is printed before the error is counted and reported.
		String s1 = getCurrentObject().stringize(); // For DEBUG
		sayM("==================>currentObject =", getCurrentObject());
		sayError(s + "---is: " + s1, ++errorCount);
	}

	public void stringMustEqual(String s) {
		String s1 = getCurrentObject().stringize();
		// Objects are matched only by their stringize text, exactly and case-sensitively.
		if (s1.equals(s))
			return;
		char c = s.charAt(0);

		sayM("----------->currentObject=", getCurrentObject());
		error("Not " + s + "---is: " + s1);
	}

	public static boolean stringEquals(EditObject obj, String s) {
		return obj.stringize().equals(s);
	}

	protected boolean needsShift(char ch) {
		switch (ch) {
		case '!':
		case '@':
		case '#':
		case '$':
		case '%':
		case '^':
		case '&':
		case '*':
		case '(':
		case ')':
		case '{':
		case '}':
		case '~':
		case '<':
		case '>':
			return true;
		}
		return false;
	}

	static public void sayError ( String msg, int n ){
		say("  #"+n+": "+msg);
	}

	static public void say ( String msg){
		System.out.println ( msg );
	}
	
	static public void asay ( String msg){
		System.out.println ( msg );
	}
	
	static public void sayM ( String msg, EditObject o){
		EditObject.sayM( msg, o);
	}
	
	static public void asayM ( String msg, EditObject o){
		EditObject.sayM( msg, o);
	}
	
	static public void sayNode ( String msg, Node n){
		EditObject.sayNode( msg, n);
	}
	
	
	/**
	 * This gives the editor one more DELAY after each typed string and its trailing moves.
	 */
	static public void pause(){
	try {
		Thread.sleep( DELAY);
	} catch (InterruptedException e) {
		e.printStackTrace();
	}	
	}
}
