/*
 * Models one editable piece of a mathematical expression as an object bound to a node of the
 * editor's DOM document, linked to its parent object, its child objects and one chosen down child.
 * Navigation methods (logical and structural up, down, next, top and bottom) climb the parent
 * chain and ask each ancestor's overridable my* hook whether it can move, then tag the object they
 * land on with undo codes through putUndo so the key listener can hand the change to the recorder.
 * Replacement and cloning keep the object tree and the DOM nodes in step, with checks on parent
 * links, orphan nodes and node serial numbers around them. Static fields share the editor,
 * recorder, listeners, debug flag and navigation counters across every instance. Failed checks
 * call trap, which prints a stack trace and returns null or a fallback value instead of throwing,
 * so execution carries on past them.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.applications.EquationEditor;
import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.basic.PaletteListener;
import com.ibm.techexplorer.techeditor.basic.XedException;
import com.ibm.techexplorer.techeditor.play.Change;
import com.ibm.techexplorer.techeditor.play.Recorder;

import ibm.techexplorer.dom.TEDocument;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of every editable object: its default hooks either stay put (the my* navigation methods
 * return their argument), reject input (the handles* methods return REJECTED) or trap
 * (setChildObject, setChildren, createNodeFromChildren, myCreateEmptyObject), so a subclass must
 * override the hooks its node shape needs.
 */
public class EditObject {
    /**
     * ON and OFF are passed as the redrawFlag of setSelect: ON also recomposes and redraws the
     * document, OFF only moves the focus and the highlight.
     */
    public static final boolean ON = true;
    public static final boolean OFF = false;

    /** available text sizes, in points */
    public static final int[]  textSizes = {7, 8, 9, 10, 12, 14, 18, 24, 36};
    /**
     * Style codes: ITALICBOLD is ITALIC plus BOLD (1 + 2 = 3) and the later codes are further
     * powers of two, yet setTextStyle accepts only the exact values listed in textStyles.
     */
    public static final int NORMAL = 0;
    public static final int ITALIC   = 1;
    public static final int BOLD   = 2;
    public static final int ITALICBOLD  = 3;
    public static final int SANSERIF = 4;
    public static final int TYPEWRITER  = 8;
    public static final int CAL = 16;

    /**
     * setTextStyle looks a value up in this array, so a sum such as ITALIC + SANSERIF (5) is not
     * found, traps and leaves textStyle unchanged.
     */
    public static final int[] textStyles = {NORMAL, ITALIC, BOLD, ITALICBOLD,
                      SANSERIF, TYPEWRITER, CAL};
    /**
     * setMathSize accepts any value up to and including this count, so HUGE (10) passes there,
     * while incrementMathSize clamps its result to 0..9.
     */
    public static final int numberOfMathSizes = 10;
    public static final int numberOfMathStyles = 7;
    /**
     * Equals textSizes.length (9); incrementTextSize uses it both as its search bound and as its
     * clamp, so the array and this count must change together.
     */
    public static final int numberOfTextSizes = 9;
    public static final int numberOfTextStyles = 7;
    /**
     * Length of the arrays built by getRandomParameters and getRandomDefaultParameters; the two
     * setters read at most this many entries.
     */
    public static final int numberOfRandomParameters = 6;

    /** font size codes, compatible with the article font sizes */
    public static final int tiny = 0;
    /**
     * The size codes run consecutively from tiny (0) to HUGE (10), which lets incrementMathSize
     * add to mathSize directly; getFontSizeString turns a code back into its LaTeX size name.
     */
    public static final int scriptsize = 1;
    public static final int footnotesize = 2;
    public static final int small = 3;
    public static final int normalsize = 4;
    public static final int large = 5;
    public static final int Large = 6;
    public static final int LARGE = 7;
    public static final int huge = 8;
    public static final int Huge = 9;
    public static final int HUGE = 10;
    /**
     * A one-character string and its char form; BACKSLASH is read from the string, so both always
     * hold the same character.
     */
    public static final String BACKSLASHSTRING = "\\";
    public static final char BACKSLASH = BACKSLASHSTRING.charAt(0);
    public static final int NONE = -1;

    /** indices into the random parameter array */
    public static final int randomExpressionLengthIndex = 0;
    /**
     * Each index names a slot in the six-element random parameter arrays; for example position 1
     * carries randomDelay in both the getters and the setters.
     */
    public static final int randomDelayIndex = 1;
    public static final int randomLevelDividerIndex = 2;
    public static final int randomScalarWeightIndex = 3;
    public static final int random2x2MatrixWeightIndex = 4;
    public static final int random3x3MatrixWeightIndex = 5;
    /**
     * Passed by groupLogicalBottom as the level cap of structuralBottom, so that descent is in
     * practice limited only by bottom() ceasing to move.
     */
    public static final int BIGENOUGH = 100000;
    /** Random staff parameters */
    public int randomExpressionLength = 15;
    /**
     * Current random parameters, filled by setRandomParameters from the caller's array or, for
     * missing entries, from the matching *Default field.
     */
    public int randomDelay = 1000;
    public int randomLevelDivider = 4;
    public int randomScalarWeight = 2;
    /**
     * The two matrix weights have no initializer and so start at zero, as do their defaults, until
     * a parameter array supplies values.
     */
    public int random2x2MatrixWeight;
    public int random3x3MatrixWeight;

    /**
     * Object kinds held in objectKind; getObjectKindString names them and isRingObject treats
     * FENCE specially.
     */
    public static final int OPERAND = 0;
    public static final int OPERATOR = 1;
    public static final int FENCE = 2;

    /** current text size, in points */
    public int textSize = 10;

    /**
     * Current text style, one of textStyles; setTextStyle enforces membership.
     */
    public int textStyle = NORMAL;

    /** current math size, as an int */
    public int mathSize = normalsize;

    /**
     * Current math style; setMathStyle checks only the upper bound numberOfMathStyles.
     */
    public  int mathStyle = NORMAL;

    /** Default values for random staff */
    public  int randomExpressionLengthDefault = 15;
    /**
     * Defaults used by setRandomParameters for any entry the caller's array lacks;
     * setRandomDefaultParameters replaces them.
     */
    public  int randomDelayDefault = 1000;
    public  int randomLevelDividerDefault = 4;
    public  int randomScalarWeightDefault = 2;
    public  int random2x2MatrixWeightDefault;
    public  int random3x3MatrixWeightDefault;
    /** defaults to NORMAL text size, in points */
    public  int textSizeDefault = 10;
    public  int textStyleDefault = NORMAL;

    /** defaults to NORMAL text size, as an int */
    public  int mathSizeDefault = normalsize;

    /** defaults to NORMAL math size */
    public  int mathStyleDefault = NORMAL;

    /**
     * Shared by every object: the last sideways direction requested, written by structuralNext,
     * logicalNext and structuralUpAndOver; true means leading, which getDirectionString calls
     * right.
     */
    public static boolean lastDirection = true;
    /**
     * Shared counter changed only through setLevelsSkipped and incLevelsSkipped.
     */
    protected static int levelsSkipped = 0;

  /* static reference to application */
  public static EquationEditor equationEditor = null;

    /* static reference to recorder */
  public static Recorder recorder = null;

  /**
   * Shared listeners wired once for the whole editor through the static setters; no instance keeps
   * its own copy.
   */
  public static KeyListener keyListener = null;

  public static PaletteListener paletteListener = null;

    /**
     * Type codes stored in the type field; each is*Object test below compares type against one of
     * them, and getTypeString maps them to readable names.
     */
    public static final int UNKNOWN_OBJECT = 1;
    public static final int BOX_OBJECT = 2;
    public static final int SYMBOL_OBJECT = 3;
    public static final int NUMBER_OBJECT = 4;
    public static final int OPERATOR_OBJECT = 5;
    public static final int SPECIAL_CHAR_OBJECT = 6;
    public static final int TOP_OBJECT = 7;
    public static final int GROUP_OBJECT = 8;
    public static final int FRACTION_OBJECT = 9;
    public static final int MULTISCRIPT_OBJECT = 10;
    public static final int ENCLOSURE_OBJECT = 11;
    public static final int ROOT_OBJECT = 12;
    public static final int ROOT_CON_OBJECT = 12;
    public static final int SQRT_OBJECT = 13;
    public static final int PALETTE_OBJECT = 14;
    public static final int MATRIX_OBJECT = 15;
    public static final int ROW_OBJECT = 16;
    public static final int COLUMN_OBJECT = 17;
    public static final int MML_OBJECT = 18;
    public static final int MML_ELEMENT_OBJECT = 19;

    /**
     * LATEX_OBJECT and LATEX_NODE lie well outside the small range of the other codes;
     * getTypeString names both.
     */
    public static final int MML_NODE = 20;
    public static final int LATEX_OBJECT = 200;
    public static final int LATEX_NODE = 2000;
    public static final int CONTROL_WORD_OBJECT = 21;
    public static final int NUMBER_EDIT_OBJECT = 22;
    public static final int PREN_LIKE_OBJECT = 23;
    public static final int APPLY_OBJECT = 24;
    public static final int FUNCTION_OBJECT = 25;
    public static final int CONTENT_IDENTIFIER_OBJECT = 26;
    public static final int CONTENT_NUMBER_OBJECT = 27;
    public static final int PARCEL_OBJECT = 29;
    public static final int CHAR_OBJECT = 31;
    public static final int SENTENCE_OBJECT = 32;
    public static final int PARAGRAPH_OBJECT = 33;
    public static final int NOTE_OBJECT = 34;
    public static final int INLINE_MATH_OBJECT = 35;
    public static final int DISPLAY_MATH_OBJECT = 36;
    public static final int WIDTH_OBJECT = 37;
    public static final int PHANTOM_OBJECT = 38;
    public static final int FONT_OBJECT = 39;
    public static final int HEIGHT_OBJECT = 40;
    public static final int SMART_BOX_OBJECT = 41;
    public static final int SUM_LIKE_OBJECT = 42;
    public static final int SUM_LIKE_CON_OBJECT = 420;
    public static final int INT_LIKE_OBJECT = 43;
    public static final int INT_LIKE_CON_OBJECT = 430;
    public static final int DIFF_LIKE_OBJECT = 44;
    public static final int DIFF_LIKE_CON_OBJECT = 44;
    public static final int UNEXPANDED_OBJECT = 45;
    public static final int ROMAN_OBJECT = 46;
    public static final int BASIC_MATRIX_OBJECT = 47;
    public static final int DIFF_SYMBOL_OBJECT = 48;
    public static final int ELITE_SYMBOL_OBJECT = 49;

    /**
     * Ornament option codes: REMOVEONE and REMOVEALL make replaceOrnament strip ornaments, while
     * every other code names an ornament element through getOrnamentString and createOrnamentNode.
     */
    public static final int REMOVEONE = 0;
    public static final int REMOVEALL = 1;
    public static final int HAT = 2;
    public static final int CHECK = 3;
    public static final int ACUTE = 4;
    public static final int GRAVE = 5;
    public static final int TILDE = 6;
    public static final int BAR = 7;
    public static final int VEC = 8;
    public static final int DOT = 9;
    public static final int DDOT = 10;
    public static final int UNDERLINE = 11;
    public static final int OVERLINE = 12;
    public static final int UNDERBRACE = 13;
    public static final int OVERBRACE = 14;
    public static final int OVERHAT = 15;
    public static final int BREVE = 16;

    /**
     * Static switch shared by all objects: say, sayM, sayNode and the endConstructor checks print
     * or run only while it is true; demandPrint, asayM and snapshotDeep turn it on briefly and
     * then restore the previous value.
     */
    static public boolean debug = false;
    /**
     * Shared flag read through getToggle and written through setToggle, which also prints the new
     * value.
     */
    public static boolean toggle;

    /**
     * Maps a size code to its LaTeX size name, for example normalsize (4) to normalsize; any code
     * without a case prints a trap trace and yields UNKNOWN.
     */
    public static String getFontSizeString(int size) {
        switch (size) {
            case tiny:
                return "tiny";
            case scriptsize:
                return "scriptsize";
            case footnotesize:
                return "footnotesize";
            case small:
                return "small";
            case normalsize:
                return "normalsize";
            case large:
                return "large";
            case Large:
                return "Large";
            case LARGE:
                return "LARGE";
            case huge:
                return "huge";
            case Huge:
                return "Huge";
            default:
                return trap("EditObject.getFontSizeString", "UNKNOWN");
        }
    }

    /**
     * Steps a size code down: normalsize (4) gives scriptsize (1), large (5) gives footnotesize
     * (2), Huge (9) gives LARGE (7), and every code from small down ends at tiny; any code without
     * a case traps and returns -1.
     */
    public static int getReducedFontSize(int size) {
        switch (size) {
            case tiny:
                return tiny;
            case scriptsize:
                return tiny;
            case footnotesize:
            case small:
                return tiny;
            case normalsize:
                return scriptsize;
            case large:
                return footnotesize;
            case Large:
                return normalsize;
            case LARGE:
                return large;
            case huge:
                return Large;
            case Huge:
                return LARGE;
            default:
                return trap("EditObject.getReducedFontSize", -1);
        }
    }

    /**
     * Steps a size code up two places, e.g. normalsize (4) to Large (6) and LARGE (7) to Huge (9),
     * saturating at Huge; any code without a case prints a trap trace and falls back to
     * normalsize.
     */
    public static int getIncreasedFontSize(int size) {
        switch (size) {
            case tiny:
                return footnotesize;
            case scriptsize:
                return normalsize;
            case footnotesize:
                return large;
            case normalsize:
                return Large;
            case large:
                return LARGE;
            case Large:
                return huge;
            case LARGE:
                return Huge;
            case huge:
                return Huge;
            case Huge:
                return Huge;
            default:
                trap("EditObject.getReducedFontSize");
                return normalsize;
        }
    }

    /**
     * Names an objectKind value; any value other than OPERAND, OPERATOR or FENCE is reported as
     * UNKNOWN without a trap.
     */
    public static String getObjectKindString(int kind) {
        switch (kind) {
            case OPERAND:
                return "OPERAND";
            case OPERATOR:
                return "OPERATOR";
            case FENCE:
                return "FENCE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * The current object is whatever this object's DOM instance reports as its focus object, so
     * the DOM field must be set; of the constructors only the (type, DOM) one sets it, and setDOM
     * can set it later.
     */
    public EditObject getCurrentObject() {
        return DOM.getFocusObject();
    }

    public static boolean getLastDirection() {
        return lastDirection;
    }

    public static void setLastDirection(boolean lastDirection) {
        EditObject.lastDirection = lastDirection;
    }

    public static int getLevelsSkipped() {
        return levelsSkipped;
    }

    public static void setLevelsSkipped(int levelsSkipped) {
        EditObject.levelsSkipped = levelsSkipped;
    }

    /**
     * Adds to the shared counter; a negative increment lowers it.
     */
    public static void incLevelsSkipped(int increment) {
        levelsSkipped += increment;
    }

  /**
   * Static wiring for the whole editor: setSelect notifies the editor only when it is non-null,
   * while ringBell calls the recorder without a check, so the recorder must be set before any
   * navigation can ring.
   */
  public static void setEquationEditor(EquationEditor equationEditor) {
    EditObject.equationEditor = equationEditor;
  }

    public static void setRecorder(Recorder recorder) {
        EditObject.recorder = recorder;
    }

  public static void setKeyListener(KeyListener keyListener) {
    EditObject.keyListener = keyListener;
      }

  public static void setPaletteListener(PaletteListener paletteListener) {
    EditObject.paletteListener = paletteListener;
      }

  public static EquationEditor getEquationEditor() {
    return equationEditor;
      }

    public static Recorder getRecorder() {
        return recorder;
    }
  public static KeyListener getKeyListener() {
    return keyListener;
  }

  public static PaletteListener getPaletteListener() {
    return paletteListener;
      }

    public static boolean getToggle() {
        return toggle;
    }

    /**
     * Prints the new value through asay, which writes regardless of the debug flag.
     */
    public static void setToggle(boolean toggle) {
        asay("SETTING toggle " + (toggle ? "true" : "false"));
        EditObject.toggle = toggle;
    }

    /**
     * Type code from the list above; the is*Object tests and getTypeString read it, and the (type,
     * DOM) constructor sets it.
     */
    protected int type = UNKNOWN_OBJECT;
    /**
     * While set, structuralUp stays where it is and logicalNext does not climb past this object;
     * unlockIfPossible clears it once no child is a plain box.
     */
    protected boolean isLocked = false;

    /**
     * The DOM instance supplies focus handling, node replacement and node creation; most methods
     * below use it, so it must be set before they run.
     */
    protected DOMInstance DOM;
    protected Document document;
    protected TEDocument teDocument;
    /**
     * Parent and down child are object links kept beside the DOM tree; setParentLinks and
     * replaceChildObject keep them matching the parent's child slots.
     */
    protected EditObject parentObject;
    protected EditObject downChildObject;
    /**
     * Child list for subclasses that keep their children here; buildLocalStructure adds to it for
     * NARY nodes through getChildren, and getChildObject reads from it.
     */
    protected Vector children;
    /**
     * The DOM node this object stands for; cloning, highlighting, ornaments and colouring all read
     * or replace it.
     */
    protected Node theNode;

    /**
     * Filled lazily: fetchUnwrappedNode copies theNode into it on first use and keeps that value
     * afterwards.
     */
    protected Node unwrappedNode;
    /**
     * Count of child slots; it bounds getChildObject and the loops below and is kept separately
     * from the children vector.
     */
    protected int numberOfChildren;

	/**
	 * Index of this object's twin among its parent's children, or -1 when it has none;
	 * replaceObjectWithTwin and putTwinObject use it.
	 */
	protected int twinIndex = -1;
    /** for use in filters which unclutter child lists */
    protected EditObject unexpandedObject;
    /** Used for low level undoing. */
    protected EditObject undoObject;
    /**
     * Undo fields filled by putUndoBasic and reset by clearUndoProperties to these starting
     * values: no undo object, insert and focus codes 0, action code -1.
     */
    protected int undoInsertCode = 0;
    protected int undoFocusCode = 0;
    protected int undoActionCode = -1;

    /** index of the child which is downstream, default is zero */
    protected int downChildIndex;

    public EditObject getUndoObject() {
    return(undoObject);
    }
    public void setUndoObject(EditObject undoObject) {
    this.undoObject	= undoObject;
   }
    public int getUndoInsertCode() {
    return(undoInsertCode);
    }
    public void setUndoInsertCode(int undoInsertCode) {
    this.undoInsertCode = undoInsertCode;
    }
    public int getUndoFocusCode() {
    return(undoFocusCode);
    }
    public void setUndoFocusCode(int undoFocusCode) {
    this.undoFocusCode = undoFocusCode;
    }

    public int getUndoActionCode() {
    return(undoActionCode);
    }
    /**
     * Stores the code as given; getUndoCode still reports NODE whenever an undo object is present.
     */
    public void setUndoActionCode (int undoCode) {

    undoActionCode = undoCode;

    return;

    }

    public boolean getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * Selection lives on the node as an attribute whose value is the text true; an object without
     * a node is never selected.
     */
    public boolean isSelected() {
        if (theNode == null) {
            return false;
        }
        return DOMInstance.getSelectionAttribute(theNode).equals("true");
    }

    /**
     * Naming of action codes is left to Change.
     */
    public String makeUndoActionCodeString(int actionCode) {
        return Change.getUndoActionCodeString(actionCode);
    }

    /** fetch the undo action code; an undo object takes precedence */
    public int getUndoCode() {

    // NODE is the action code passed by the putUndo overloads that take an undo object, so an
    // object with an undo object always reports that code here.
    if (getUndoObject() != null) {
        return(Change.NODE);
    }

    // Without an undo object the stored action code comes back, which is -1 after construction or
    // after clearUndoProperties.
    return(getUndoActionCode());

    }
    /**
     * Chains into putUndoBasic(getUndoObject(), -1, 0, 0): the current undo object is kept while
     * the action code becomes -1 and the insert and focus codes become 0.
     */
    public EditObject putUndo () {
        return putUndo (-1, 0);
    }
    /**
     * Keeps the current undo object, sets the given action code and resets the insert and focus
     * codes to 0.
     */
    public EditObject putUndo (int actionCode) {
        return putUndoBasic(getUndoObject(), actionCode, 0, 0);
    }
    /**
     * As the one-argument form but with a focus code; structuralUp passes the child index here.
     */
    public EditObject putUndo (int actionCode, int focusCode){

    return (putUndoBasic(getUndoObject(),actionCode, 0, focusCode));
    }
    /**
     * The overloads that take an undo object all record action code NODE, with insert and focus
     * codes 0 unless given.
     */
    public EditObject putUndo(EditObject undoObject){
        return putUndoBasic(undoObject, Change.NODE, 0, 0);
    }
    public EditObject putUndo (EditObject undoObject, int insertCode) {

        return(putUndoBasic(undoObject, Change.NODE, insertCode, 0));
    }
    public EditObject putUndo (EditObject undoObject, int insertCode, int focusCode) {

        return(putUndoBasic(undoObject, Change.NODE, insertCode, focusCode));
    }

    /**
     * Keeps how to undo the change that produced this object, for KeyListener.record to hand on to
     * the recorder. Returns this object, so calls can be chained.
     */
    public EditObject putUndoBasic(EditObject undoObject,
        int actionCode, int insertCode, int focusCode) {

    // Each call overwrites all four fields, so a later putUndo on the same object replaces the
    // earlier record rather than adding to it.
    setUndoObject(undoObject);
    setUndoActionCode(actionCode);
    setUndoInsertCode(insertCode);
    setUndoFocusCode(focusCode);
    return this;
    }

    /**
     * Debug-only report of the four undo fields, printed through sayM.
     */
    public void sayUndo(String prefix) {
        sayM(prefix+", undoActionCode=" +
            Change.getUndoActionCodeString(undoActionCode) +
            "; insertCode="+Change.getUndoInsertCodeString(undoInsertCode) +
            "; undoFocusCode="+ Change.getUndoFocusCodeString(undoFocusCode) +
            ", undoObject=",
             undoObject);

    }

    /**
     * Restores the constructor values so a reused object carries no stale undo record; returns
     * this for chaining.
     */
    public EditObject clearUndoProperties() {
    setUndoObject(null);
    setUndoActionCode(-1);
    setUndoInsertCode(0);
    setUndoFocusCode(0);

    return(this);

    }
  /**
    Return the number of this object if it is a twin.
  */
  public int getTwinIndex() {
    return(twinIndex);
  }

  /**
    Replace this object with newObject. This object is a twin.
  */
  public EditObject replaceObjectWithTwin(EditObject newObject, int twins) {
    // Clones newObject before inserting it, like replaceObject's default.
    return(replaceObjectWithTwin(newObject, twins, true));
  }
  /**
    Replace this object with newObject. This object is a twin.
  */
  public EditObject replaceObjectWithTwin(
			EditObject newObject,
			int twins,
			boolean cloneFlag) {
    // A non-twin (index -1) is replaced the ordinary way; otherwise the replacement also takes
    // over the twin sibling's node.
    int matrixIndex = getTwinIndex();
    if (matrixIndex == -1) {
      return(replaceObject("EditObject.replaceObjectWithTwin",
						newObject, cloneFlag));
    }
    // The twin is the parent's child at the stored index, fetched through this object's parent
    // before replaceObject runs.
    EditObject twinObject = getParentObject().getChildObject(matrixIndex);

    EditObject nextObject =
      replaceObject("EditObject.replaceObjectWithTwin2", 
				newObject, cloneFlag);
    // The replacement inherits the twin index so later replacements keep the pairing.
    nextObject.setTwinIndex(matrixIndex);

    // The replacement's node is put where the twin's node was and the twin object is rebound to
    // it, so both objects end up pointing at one node.
    Node newNode = nextObject.getNode();
    DOM.replaceNode(newNode, twinObject.getNode());
    twinObject.setNode(newNode);
    return(nextObject);
  }
    /**
    Set the index of the matrix if this object is a twin object.
  */
  public void setTwinIndex(int index) {
    twinIndex = index;
  }

    /**
     * The LABELED initializer runs first, but every constructor shown then sets UNSPECIFIED, and
     * buildLocalStructure later sets the kind from the node table by node name.
     */
    protected int nodeKind = LatexNode.LABELED;

    /** objectKind has value OPERAND, FENCE, or OPERATOR */
    protected int objectKind = OPERAND;

    /**
     * Starts at 7; the constructors that receive a DOM instance overwrite it with
     * DOM.getCurrentFontSize().
     */
    protected int fontSize = 7;

    /**
     * Static and empty here; getNodeName and getObjectOp return this base field, since static
     * fields are bound at compile time, so a subclass field of the same name changes their result
     * only if the subclass overrides them.
     */
    public static final String nodeName = "";
    /**
     * Shared scratch counter: each UpAndOver climb stores the number of levels it climbed here
     * when it stops below the top, and structuralNext passes it to structuralBottom so the descent
     * goes back down at most that many levels.
     */
    public static int utilityCount;
    /**
     * Trace state for cloning and building: createCount is the nesting depth printed by into and
     * outof, and createTraceFlag switches that tracing on; cloneObject and traceCloneObjectNode
     * turn it off and reset the count while they run.
     */
    protected static int createCount;
    protected static boolean createTraceFlag;
    /**
     * Same pairing for serial number checks: checkSerialNumbers(String) resets the depth and
     * silences tracing while it runs.
     */
    protected static int serialCount;
    protected static boolean serialTraceFlag;
    public static int buildLocalCount;

    public int getNodeKind () {
        return(nodeKind);

        }
    public void setNodeKind (int kind) {
    nodeKind = kind;
    }
    public int getObjectKind () {
        return(objectKind);

        }

    public void setObjectKind (int kind) {
    objectKind = kind;
    }
    /**  Get the type of this editable object */
    public int getType() {
    return type;
    }
    public void setType(int newType) {
        type = newType;
    }
    /** Get the DOM Instance of this object */
    public DOMInstance getDOM () {
    return(DOM);
    }
    public void setDOM (DOMInstance DOM) {
        this.DOM = DOM;
    }
    public Document getDocument(){
    return(document);
            }
    public void setDocument(Document documentNode){
    document = documentNode;
            }
    public TEDocument getTeDocument(){
    return(teDocument);
            }
    public void setTeDocument(TEDocument teDocumentNode){
    teDocument = teDocumentNode;
            }

    public EditObject getParentObject() {
        return parentObject;
    }
    public void setParentObject(EditObject parentObject) {
        this.parentObject = parentObject;
    }
    /**
     * The caller label is accepted for tracing symmetry but not used.
     */
    public void setParentObject(String calledFrom, EditObject parentObject) {
        setParentObject(parentObject);
    }

    public EditObject getDownChildObject() {
        return downChildObject;
    }
    public void setDownChildObject(EditObject downChildObject) {
        this.downChildObject = downChildObject;
    }
    public Node getNode() {
        return theNode;
    }

    /**
     * May be null until fetchUnwrappedNode has run.
     */
    public Node getUnwrappedNode() {
        return unwrappedNode;
    }

  /** To fetch the unwrapped node for this object */
  public Node fetchUnwrappedNode() {
    // The first call caches the current node; later calls return the cached node even after
    // setNode changes theNode.
    if (unwrappedNode != null) {
      return(unwrappedNode);
    }
    setUnwrappedNode(getNode());
    return(getUnwrappedNode());
  }

    public void setNode(Node newNode) {
        theNode = newNode;
    }

    public void setUnwrappedNode(Node newNode) {
        unwrappedNode = newNode;
    }


    public int getNumberOfChildren(){
        return numberOfChildren;
    }
    /**
     * Protected so only subclasses and construction code change the count; it must stay in step
     * with the child slots.
     */
    protected void setNumberOfChildren(int numberOfChildren) {
        this.numberOfChildren = numberOfChildren;
    }
    public int getDownChildIndex(){
        return downChildIndex;
    }
    protected void setDownChildIndex(int index){
        this.downChildIndex = index;
    }

  protected void setUnexpandedObject(EditObject unexpandedObject) {
    this.unexpandedObject = unexpandedObject;
  }

  public EditObject getUnexpandedObject() {
    return(this.unexpandedObject);
  }

    public static String getNodeName() {
        return(nodeName);
    }
    public int getFontSize() {
        return(fontSize);
    }
    public void setFontSize(int size) {
        fontSize = size;
    }
    /**
     * Asks the node itself, through DOMInstance, whether it is of kind LABELED, independently of
     * the nodeKind field.
     */
    public boolean isLabeled() {
    return(DOMInstance.isNode(theNode, LatexNode.LABELED));
    }

    /**
     * Trace prefixes: two dashes per level, then < when entering or > when leaving; e.g. into(2,
     * clone, x) gives ----<2 clone from x: with the arguments spliced in.
     */
    static public String into (int indent, String a, String b) {
        return(spaces(indent) + "<" + indent + " " + a + " from " + b + ":");
    }
    static public String into (int indent, String a){
        return(spaces(indent) + "<" + indent + " " + a + ":");
    }
    static public String outof (int indent, String a, String b) {
        return(spaces(indent) + ">" + indent + " " + a + " from " + b + ":");
    }
    static public String outof (int indent, String a){
        return(spaces(indent) + ">" + indent + " " + a + ":");
    }
    /**
     * A zero or negative indent gives an empty string, since the loop never runs.
     */
    static public String spaces (int indent) {
        StringBuffer spaces = new StringBuffer();
        for (int s = 0; s < indent; s++) {
            spaces.append("--");
        }
        return(spaces.toString());
    }

    /**
     * The base keeps no child list: getChildren answers null and setChildren traps, so subclasses
     * that hold children in the vector override both.
     */
    public Vector getChildren() {
    return(null);
    }

    public void setChildren(Vector children) {
        assert_(false,"EditObject.setChildren");
    }

    /** An empty template EditObject
    */
    public EditObject() {
    // Template constructor: no DOM, document or node is set, and fontSize keeps its initial 7.
    nodeKind = LatexNode.UNSPECIFIED;
    isLocked = false;
    numberOfChildren = 0;
    downChildIndex = 0;
    undoActionCode = -1;
    twinIndex = -1;
    objectKind = OPERAND;
    unexpandedObject = null;
    }

    public EditObject(DOMInstance DOM) {
    // Reads the current font size from the given DOM instance but does not store the instance, the
    // documents or a node; those must be set later through the setters.
    nodeKind = LatexNode.UNSPECIFIED;
    isLocked = false;
    numberOfChildren = 0;
    downChildIndex = 0;
    fontSize = DOM.getCurrentFontSize();
    undoActionCode = -1;
    twinIndex = -1;
    objectKind = OPERAND;
    unexpandedObject = null;
    undoObject = null;
    undoInsertCode = 0;
    }

    public EditObject(int type, DOMInstance DOM) {
    // Full constructor: stores DOM and both documents taken from it, leaves the node null and
    // copies the current font size.
    nodeKind = LatexNode.UNSPECIFIED;
    isLocked = false;
    numberOfChildren = 0;
    downChildIndex = 0;
    twinIndex = -1;
    setType(type);
    // theNode stays null until it is attached to a document node
    theNode = null;

    setDOM(DOM);
    setDocument(DOM.getDocumentNode());
    setTeDocument(DOM.getTeDocumentNode());
    fontSize = DOM.getCurrentFontSize();
    undoActionCode = -1;
    unexpandedObject = null;
    undoObject = null;
    undoInsertCode = 0;
    }
    /**
     * With no children it prints a trap trace and returns null, so callers must be ready for null.
     */
    public EditObject getLastChildObject(){
    if (numberOfChildren == 0) {
        return trap("EditObject.getLastChildObject().noChildren");
    }
    return(getChildObject(numberOfChildren - 1));
    }
    /**
     * Same pattern for the first child: null after a trap trace when there are no children.
     */
    public EditObject getFirstChildObject(){
    if (this.numberOfChildren == 0) {
        return trap("EditObject.getLastChildObject()");
    }
        return(getChildObject(0));
    }
    public boolean isLastChild(){
        if (numberOfChildren > 0
        && getChildIndex() == (numberOfChildren -1)) {
        return(true);
        }
        return(false);
    }
  /** inquire whether this object is the only child */
    public boolean isOnlyChild(){
        // The parent must exist; only a parent with exactly one child slot makes this true.
        EditObject parent = getParentObject();
        assert_(parent != null,"EditObject.isOnlyChild");
        if (parent.getNumberOfChildren() != 1) {
        return(false);
        }

        return(true);
    }
    /**
     * Default key and palette handlers reject everything, so the key listener moves on; subclasses
     * that accept input override these.
     */
    public int handles(char keyCode, int modifiers, int area)
    {
        return(KeyListener.REJECTED);
    }
    public int handlesChild(char keyCode, int modifiers, int area)
    {
        return(KeyListener.REJECTED);
    }
    public int handles(EditObject currentObject) {
    return(KeyListener.REJECTED);
    }
    public int handlesPalette(String keyword) {
    return(KeyListener.REJECTED);
    }

    /**
     * The default palette action leaves the current object as it is.
     */
    public EditObject actOnPalette(EditObject currentObject) {
        return currentObject;
    }

    public String getObjectOp() {
    return nodeName;
    }

    public EditObject getChildObject(String calledFrom, int index)
    {
        return(getChildObject(index));
    }
    /**
     * Out-of-range indices, including any index when there are no children, print a trap trace and
     * return null rather than throwing, which the choose helpers rely on.
     */
    public EditObject getChildObject(int index){
    if (index < 0  || index >= numberOfChildren) {
        return trap("index: " + index + " out of range");
    }
        return (EditObject)children.elementAt(index);
    }
  /** get the string from this editable object */
    public String getString() {
    // Text of this object's node as DOMInstance reads it.
    return (DOMInstance.getString(getNode()));
    }
  /** Get the label */
    public String getLabel() {
        // In a labeled parent each child sits inside a branch node, and that branch node's name is
        // returned as the label.
        return(theNode.getParentNode()
        .getNodeName());
    }

    /**
     * Subclasses with child slots must override this; the base only traps with the type name.
     */
    public void setChildObject(int index,EditObject childObject) {
        trap("Missing method for setChild, type=" + getTypeString(getType()));
    }
    public void setChildObject(String childObjectName,
                               int index,
                               EditObject childObject){
        setChildObject(index,childObject);
    }

    /**
     * Turns the sibling at index into this object's twin: the index is recorded on this object,
     * then the sibling's node is replaced by a fresh smart box node when this object is some kind
     * of box, or by a clone of this object's node otherwise, and the sibling is rebound to the new
     * node.
     */
    public void putTwinObject(int index) {
    EditObject parentObject = getParentObject();
    EditObject twinObject  = parentObject.getChildObject(index);
    this.setTwinIndex(index);

    Node newNode = null;
    if (this.isSomeBoxObject()) {
        newNode = (new SmartBoxObject(DOM)).getNode();
    } else {
        newNode = cloneObjectNode("putTwinObject");
    }
    DOM.replaceNode(newNode, twinObject.getNode());
    twinObject.setNode(newNode);

    }


    /**
     * Children are named by their decimal index unless a subclass overrides this.
     */
    public String getChildName(int index){
        return String.valueOf(index);
    }
    public EditObject putUndoChange(EditObject undoObject,int actionCode){
    assert_(undoObject != null);
    // An object that is its own undo object is recorded with SKIP instead of the given code.
    if (this == undoObject) {
        actionCode = Change.SKIP;
    }
            return(putUndo(undoObject,actionCode));
    }
    /**
     * An object that is its own undo object is returned untouched, keeping whatever undo record it
     * already has; otherwise the NODE record is written.
     */
    public EditObject putUndoChange(EditObject undoObject){
    assert_(undoObject != null);
    if (this == undoObject) {
        return(this);
    }
            return(putUndo(undoObject));
    }

    /**
     * Default: no upward move; handing back the argument unchanged is how logicalUp learns that
     * this level could not move.
     */
    public EditObject myLogicalUp(EditObject currentObject) {
        return(currentObject);
        }


   /**
   At every level ask the parent to move the look from the object below;
   if it does not move, go up one level and try again.
   */
    public EditObject logicalUp(EditObject currentObject) {
       // The focus object must be a child of this object; both asserts only trap and do not stop
       // the climb.
       assert_(currentObject == getCurrentObject(),"child");
       EditObject startObject = currentObject;
       EditObject oldFocusObject = this;
       assert_(this == getCurrentObject().getParentObject(),"parent");
       // the while loop exits when you run out of upper levels
       while (!oldFocusObject.isTopObject()) {

        // Each ancestor is asked to move up from its child on the path: oldFocusObject is the
        // ancestor and currentObject that child at this level.
        EditObject saveFocusObject = oldFocusObject.myLogicalUp(currentObject);

        // A row child hands back whatever its parent answered, moved or not, without descending or
        // climbing further.
        if (currentObject.isRowObject()) {
           return(saveFocusObject);
        }
        if (saveFocusObject != currentObject) {
         // descend to the bottom-most object in the look
         return(saveFocusObject.logicalBottom(false));
         }
         // No move at this level, so the pair shifts one level up and the grandparent is asked
         // next.
         currentObject  = oldFocusObject;
         oldFocusObject = oldFocusObject.getParentObject();
         assert_(oldFocusObject != null,"null");
       }
        // The top was reached without any move, so the starting object comes back with its undo
        // fields untouched.
        return(startObject);
   }

    public EditObject myOldOldLogicalUp(EditObject currentObject) {
       // When the asserts hold, this object differs from currentObject, so the call descends from
       // this object to its leading bottom; the bell and SKIP path runs only when this object is
       // itself the focus object.
       assert_(currentObject == getCurrentObject(),"child");
       assert_(this == getCurrentObject().getParentObject(),"parent");

       EditObject oldFocusObject = this;

       if (oldFocusObject != currentObject) {
         // descend to the bottom-most object in the look
         return(oldFocusObject.groupLogicalBottom(true));
       }

        if (hasInvisibleGroupParent()) {
        return(currentObject);
        }

        EditObject saveFocusObject = logicalUpAndOver(currentObject);

        if (saveFocusObject == currentObject) {
            ringBell();
            return currentObject.putUndo(Change.SKIP);
        }
            assert_(saveFocusObject != null);
            return(saveFocusObject.groupLogicalBottom(true).putUndo());
    }
  /**
       Asks whether the grandparent group has the following structure:
       <blockquote><pre>
       group
       |
       + --- optional smart box child
       |
       +--- original non smart box object
       |
       +--- optional smart box child
       </pre></blockquote>
    */
    public boolean hasInvisibleGroupParent() {
        // Walks from this object's parent to the group above it and tests that group's layout;
        // e.g. a group of three whose children are smart box, parent, smart box gives true, and a
        // group of two gives true when its other child is a smart box.
        EditObject parentObject = getParentObject();
          assert_(parentObject != null, "parent");
          // for matrix cells, look above the row or column
          if (parentObject.isRowObject()
            || parentObject.isColumnObject()) {
            parentObject = parentObject.getParentObject();
            assert_(parentObject != null,
              "matrix grandparent null");
            assert_(parentObject.isMatrixObject(),
              "matrix");
          }
          // The grandparent must exist; anything other than a group answers false at once.
          EditObject grandParentObject = parentObject.getParentObject();
          assert_(grandParentObject != null,
                          "null grandParent");

          if (!grandParentObject.isGroupObject()) {
            return(false);
          }
        EditObject thisGroupObject = grandParentObject;

         switch(thisGroupObject.getNumberOfChildren())
            {
            case 2:
              // In a group of two the check looks at whichever child is not the parent: parent at
              // 0 tests child 1, otherwise child 0.
              switch(parentObject.getChildIndex("EO.hasInvisibleGroupOf2"))
            {
            case 0:
                return((thisGroupObject.getChildObject(1)).isSmartBoxObject());
            default:
                return((thisGroupObject.getChildObject(0)).isSmartBoxObject());
            }
            case 3:
            // In a group of three only the middle position can qualify, and then both outer
            // children must be smart boxes.
            switch(parentObject.getChildIndex("EO.hasInvisibleGroupOf3"))
            {
            case 1:
                if (thisGroupObject.getChildObject(0).isSmartBoxObject()
                    && thisGroupObject.getChildObject(2).isSmartBoxObject()) {
                    return(true);
                } else {
                  return(false);
                }
            default:
            return(false);
            }
            default:
            return(false);
        }
    }

    public boolean isLocked() {
        // Reading the lock may clear it, since unlockIfPossible runs first.
        unlockIfPossible();
        return isLocked;
    }

    /** a locked object stays locked while any child is still a box */
    public void unlockIfPossible() {
        // Example: a locked two-child object whose second child is still a box stays locked; once
        // that box is replaced by anything else the next check unlocks it. Smart boxes do not hold
        // the lock, since isBoxObject matches only BOX_OBJECT.
        if (!getIsLocked()) {
            return;
        }
        for (int i = 0; i < numberOfChildren; i++) {
            if (getChildObject(i).isBoxObject()) {
                return;
            }
        }
        setIsLocked(false);
    }

    public EditObject structuralUp() {
        // A locked object does not move and leaves its undo fields as they were. Otherwise the
        // parent chooses the target: landing on the top object records NOOP on this object and
        // stays, else the target is tagged CDA with this object's child index as its focus code.
        if (getIsLocked()) {
            return this;
        }
        EditObject upObject = getParentObject().myStructuralUp(this);
        if (upObject.isTopObject()) {
            putUndo(Change.NOOP);
            return this;
        }
        return upObject.putUndo(Change.CDA, getChildIndex());
    }

    /**
     * Default: the parent itself is the target of a structural up move.
     */
    public EditObject myStructuralUp(EditObject currentObject) {
        return this;
    }

    /**
     * One step of logicalTop; subclasses change the step by overriding myLogicalTop.
     */
    public EditObject top(boolean leading) {
        return myLogicalTop(leading);
    }

    /**
     * Default: already at the top, which ends the logicalTop loop.
     */
    public EditObject myLogicalTop(boolean leading) {
        return this;
    }

    /** repeat top() until it stops moving */
    public EditObject logicalTop(boolean leading) {
        // The loop stops when top() returns the object it was called on; the result is tagged with
        // this object as undo object unless the result is this object.
        EditObject topObject = this;
        for (EditObject lastObject = null; lastObject != topObject;
             lastObject = topObject, topObject = topObject.top(leading)) {
        }
        return topObject.putUndoChange(this);
    }

    public int position(int value, Vector positions) {
        // Returns the index of value in a vector of Integer; an empty vector or a missing value
        // traps, and a missing value yields 0. Example: value 7 in [3, 7, 9] gives 1.
        assert_(positions.size() > 0, "size");
        for (int i = 0; i < positions.size(); i++) {
            if (value == ((Integer) positions.elementAt(i)).intValue()) {
                return i;
            }
        }
        assert_(false, "not found");
        return 0;
    }

    public EditObject myStructuralDown() {
        // Default: moving down structurally lands on the down child, which may be null.
        return getDownChildObject();
    }

    public EditObject myLogicalDown(EditObject currentObject) {
    // Default: no downward move, which logicalDown reads as the signal to climb.
    return(currentObject);
    }

    public EditObject logicalDown(EditObject currentObject) {
        // This object, as parent, is asked first to move down from its child currentObject.
        EditObject nextObject  = myLogicalDown(currentObject);

    // A row child returns the answer as it is, moved or not.
    if (currentObject.isRowObject()) {
        return(nextObject);
    }

    // On a move, the new object is followed up to its leading top before returning.
    if (nextObject != currentObject) {
        return(nextObject.logicalTop(true));
    }

        // An unmoved object inside a group padded only with smart boxes stays where it is, with no
        // bell and no undo tag.
        if (currentObject.hasInvisibleGroupParent()) {
           return(currentObject);
    }

    // Otherwise the ancestors are asked in turn, starting with this object's parent moving down
    // from this object.
    EditObject saveFocusObject = logicalDownAndOver(currentObject);

        // No ancestor could move, so the bell rings and the unchanged object gets action code
        // SKIP, the same code putUndoChange uses when an object is its own undo object.
        if (saveFocusObject == currentObject) {
            ringBell();
            return(currentObject.putUndo(Change.SKIP));
        }

    assert_(saveFocusObject != null);
    // A successful climb also goes to the leading top of the object found and records the default
    // undo codes.
    return(saveFocusObject.logicalTop(true).putUndo());
    }

    public EditObject structuralDown() {
        // Moves only when the down child exists and differs from this object; the target is then
        // tagged CUA, otherwise this object returns with its undo fields untouched.
        EditObject downObject = myStructuralDown();
        if (downObject != null && downObject != this) {
            return downObject.putUndo(Change.CUA);
        }
        return this;
    }

    public EditObject bottom(boolean leading) {
        // Default one-step descent for structuralBottom: no move, which ends its loop.
        return this;
    }

    public EditObject myLogicalBottom(boolean leading) {
        // Leading picks the last child and trailing the first; with three children leading gives
        // child 2 and trailing gives child 0. A childless object returns itself, which ends the
        // logicalBottom1 loop.
        int numberOfChildren = getNumberOfChildren();
        if (numberOfChildren == 0) {
            return this;
        }
        if (!leading) {
            return getChildObject(0);
        }
        return getChildObject(numberOfChildren - 1);
    }

    public EditObject groupLogicalBottom(boolean leading) {
        // Group descent is capped only by BIGENOUGH levels.
        return structuralBottom(leading, BIGENOUGH);
    }

    /** descend at most maxLevels levels via bottom() */
    public EditObject structuralBottom(boolean leading, int maxLevels) {
        // Stops after maxLevels steps or when bottom() returns the same object, so maxLevels 0
        // returns this object; the result carries this object as undo object unless it is this
        // object.
        EditObject lastObject = null;
        EditObject bottomObject = this;
        int level = 0;
        while (level < maxLevels && lastObject != bottomObject) {
            lastObject = bottomObject;
            bottomObject = bottomObject.bottom(leading);
            level++;
        }
        return bottomObject.putUndoChange(this);
    }

    public EditObject logicalBottom(boolean leading) {
        return logicalBottom1(leading);
    }

    public EditObject logicalBottom1(boolean leading) {
        // Repeats myLogicalBottom until a step returns the same object, i.e. until it reaches a
        // childless object or one whose hook stays put.
        EditObject bottomObject = this;
        for (EditObject lastObject = null; lastObject != bottomObject;
             lastObject = bottomObject, bottomObject = bottomObject.myLogicalBottom(leading)) {
        }
        return bottomObject.putUndoChange(this);
    }

    public String getDirectionString(boolean leading) {
        // Trailing is reported as left and leading as right.
        if (!leading) {
            return "left";
        }
        return "right";
    }

    public EditObject myStructuralNext(EditObject currentObject, boolean leading) {
        // Only two-child objects move here: forward from child 0 to child 1, and backward from
        // child 1 to child 0. Anything else stays put with NOOP.
        if (getNumberOfChildren() == 2) {
            switch (currentObject.getChildIndex()) {
                case 0:
                    if (leading) {
                        EditObject childObject = getChildObject(1);
                        childObject.putUndo(Change.LA);
                        return childObject;
                    }
                    break;
                default:
                    if (!leading) {
                        EditObject childObject = getChildObject(0);
                        childObject.putUndo(Change.RA);
                        return childObject;
                    }
                    break;
            }
        }
        // No move: the current object is tagged NOOP and returned, and callers detect this by
        // comparing the result with their argument.
        currentObject.putUndo(Change.NOOP);
        return currentObject;
    }

    public EditObject structuralNext(EditObject currentObject, boolean leading) {
        // The requested direction is stored for every object before any move is tried.
        setLastDirection(leading);
        EditObject nextObject = myStructuralNext(currentObject, leading);
        // A move made here replaces the LA or RA tag set by the hook with CLA when leading or CRA
        // otherwise.
        if (nextObject != currentObject) {
            return nextObject.putUndo(leading ? Change.CLA : Change.CRA);
        }
        // No sideways move at this level, so the ancestors are asked; when none of them moves, the
        // bell rings and SKIP is recorded.
        EditObject overObject = structuralUpAndOver(currentObject, leading);
        if (overObject == currentObject) {
            ringBell();
            return currentObject.putUndo(Change.SKIP);
        }
        assert_(overObject != null);
        // utilityCount holds the levels structuralUpAndOver climbed, so the descent on the same
        // side goes back down at most that many levels.
        return overObject.structuralBottom(leading, utilityCount).putUndo();
    }

    public EditObject myLogicalNext(EditObject currentObject, boolean leading) {
        // The default logical sideways move is the structural one.
        return myStructuralNext(currentObject, leading);
    }

    public EditObject logicalNext(EditObject currentObject, boolean leading) {
        // This object must be the parent of currentObject.
        assert_(this == currentObject.getParentObject(), "parent");
        setLastDirection(leading);
        EditObject nextObject = myLogicalNext(currentObject, leading);
        // A column child returns the hook's answer directly, without descending.
        if (currentObject.isColumnObject()) {
            return nextObject;
        }
        // The new position is followed down to its bottom on the leading side; landing back on
        // currentObject means nothing moved.
        EditObject bottomObject = nextObject.logicalBottom(leading);
        int actionCode = leading ? Change.LA : Change.RA;
        // Only an unlocked parent climbs, and the field is read directly, so no unlock attempt
        // happens here. If no ancestor moves, SKIP is recorded without a bell, unlike
        // structuralNext.
        if (bottomObject == currentObject && !isLocked) {
            EditObject overObject = structuralUpAndOver(currentObject, leading);
            if (overObject == currentObject) {
                return overObject.putUndo(Change.SKIP);
            }
            assert_(overObject != null);
            return overObject.logicalBottom(leading).putUndoChange(overObject, actionCode);
        }
        // A move within this object tags the bottom object LA when leading and RA otherwise.
        return bottomObject.putUndo(actionCode);
    }

    /** climb until some ancestor moves the structure sideways */
    public EditObject structuralUpAndOver(EditObject currentObject, boolean leading) {
        // Trace: from child c with parent p and grandparent g, the first pass asks g to move
        // sideways from p; if g answers p, the pass repeats one level higher, asking g's parent to
        // move from g. The loop ends when an ancestor moves, when the parent reached is the top
        // object, or when no grandparent exists.
        setLastDirection(leading);
        EditObject parentObject = currentObject;
        EditObject nextObject = currentObject;
        EditObject grandParentObject = currentObject;
        int levels = 0;
        while (!parentObject.isTopObject()
                && nextObject == parentObject
                && grandParentObject != null) {
            parentObject = nextObject.getParentObject();
            assert_(parentObject != null, "up");
            grandParentObject = parentObject.getParentObject();
            if (grandParentObject != null) {
                // levels counts only the passes that actually asked an ancestor.
                levels++;
                nextObject = grandParentObject.myStructuralNext(parentObject, leading);
                assert_(nextObject != null, "next");
            }
        }
        // A move is reported only when the climb stopped below the top with a grandparent present;
        // utilityCount is set in that case even when the final answer is no move.
        if (!parentObject.isTopObject() && grandParentObject != null) {
            utilityCount = levels;
            if (nextObject == parentObject) {
                return currentObject;
            }
            return nextObject;
        }
        return currentObject;
    }

    /** climb until some ancestor moves the look up */
    public EditObject logicalUpAndOver(EditObject currentObject) {
        // Same climb as structuralUpAndOver but through myLogicalUp, and the loop and final test
        // check whether the answer itself is the top object.
        EditObject parentObject = currentObject;
        EditObject nextObject = currentObject;
        EditObject grandParentObject = currentObject;
        int uc=0;

        // the while loop exits when you run out of upper levels or
        // when the look moved
        while ( !nextObject.isTopObject()
                && nextObject == parentObject
                && grandParentObject != null) {
            parentObject = nextObject.getParentObject();
            assert_(parentObject != null,"up");
            grandParentObject = parentObject.getParentObject();
            if (grandParentObject != null) {
                // uc counts the ancestors asked.
                uc++;
                nextObject = grandParentObject.myLogicalUp(parentObject);
                assert_(nextObject != null,"next");
            }
        }
        if ( !nextObject.isTopObject() && grandParentObject != null) {

            utilityCount = uc;

          if (nextObject ==  parentObject) {
             return(currentObject);
          }
          return(nextObject);
        }

        return(currentObject);

     }

    /** climb until some ancestor moves the look down */
    public EditObject logicalDownAndOver(EditObject currentObject) {

       // Same climb through myLogicalDown; here uc grows at the start of each pass, before the
       // grandparent check, so it can be one higher than the number of ancestors asked.
       EditObject parentObject = currentObject;
       EditObject nextObject  = currentObject;
       EditObject grandParentObject = currentObject;
       int uc=0;

       while (!nextObject.isTopObject()
              && nextObject == parentObject
              && grandParentObject != null) {
             uc++;
             parentObject = nextObject.getParentObject();
             assert_(parentObject != null,"up");
             grandParentObject = parentObject.getParentObject();
             if (grandParentObject != null) {
                nextObject = grandParentObject.myLogicalDown(parentObject);
                assert_(nextObject != null,"next");
             }
        }
        if (!nextObject.isTopObject() && grandParentObject != null) {
          utilityCount = uc;
          if (nextObject == parentObject) {
             return(currentObject);
          }
          return(nextObject);
        }
        return(currentObject);
    }


  /**
   transpose the focus object if it is a basic matrix
    */
    public EditObject rotate() {
        // Works on the DOM focus object rather than on this object; anything other than a basic
        // matrix gives null.
        EditObject currentObject = DOM.getFocusObject();
        EditObject newRoot = null;

        if (currentObject.isBasicMatrixObject()) {
             newRoot = ((BasicMatrixObject)currentObject).transpose();
        }
        return(newRoot);
    }


  /** insert an EditObject into this editable object
       @param obj EditObject selected from the palette
       @param leading indicates on which side of the focus obj is placed
     */
    public EditObject insert(EditObject obj, boolean leading) {
        // we must guarantee that the focus object is the insertion
        assert_(this == DOM.getFocusObject().getParentObject(),
        "current object must have this as parent");

        // insertions are wrapped in groups
        EditObject pObject = null;
        // childIndex stays 0 for the single-child case.
        int childIndex = 0;

        // A single-child object puts the new group in slot 0, a labeled node puts it in the focus
        // object's slot, and any other node kind traps.
        if (getNumberOfChildren() == 1) {
         pObject = new GroupObject(obj,DOM,leading);
         setChildObject(0, pObject);
        } else if (nodeKind == LatexNode.LABELED) {
         childIndex = DOM.getFocusObject().getChildIndex();
         pObject = new GroupObject(obj,DOM,leading);
         setChildObject(childIndex, pObject);
        } else {
         trap("Missing insert method, type ="
            + getTypeString(getType()));
        }

        // Returns the group's child on the leading side: index 1 when leading, 0 otherwise.
        return(pObject.getChildObject(leading ? 1 : 0));
    }

    public EditObject delete(EditObject currentObject, boolean leading) {
    // Dispatch by shape: one child goes to deleteOne, two children under a labeled node go to
    // deleteTwo, and anything else traps and returns null.
    if (getNumberOfChildren() == 1) {
        return deleteOne(currentObject, leading);
    }
    if (getNumberOfChildren() == 2 && isLabeled()) {
        return deleteTwo(currentObject, leading);
    }
        trap("missing delete function, type="
            + getTypeString(getType()));
        return null;
    }
    public EditObject deleteOne(EditObject currentObject, boolean leading){
        // If the current object is already a box, this object is returned with the box as its undo
        // object; otherwise a fresh BoxObject is returned with itself as undo object.
        EditObject newObject = null;

        if (currentObject.isBoxObject()) {
         return(putUndo(currentObject));
        }
        newObject = new BoxObject(DOM);

        return(newObject.putUndo(newObject));
        }
  /**
  return true if target is either this object or a descendant of it
 */
    public boolean isAncestorOf(EditObject targetObject) {

    // Climbs from the target through parent links, one recursive call per level: reaching this
    // object gives true, and reaching the top object first gives false.
    assert_(targetObject != null,"null");
    if (targetObject == this) {
        return(true);
    }

    if (targetObject.isTopObject()) {
        return(false);
    }
    EditObject parentObject = targetObject.getParentObject();
    return(isAncestorOf(parentObject));
    }

    public EditObject deleteTwo(EditObject currentObject, boolean leading){
    // The sibling of the deleted child sits at 1 - index, e.g. deleting child 0 keeps child 1.
    int index = currentObject.getChildIndex();
    EditObject savedObject = null;
    EditObject newObject = null;

        if (currentObject.isBoxObject()) {
            // the sibling replaces this object
            savedObject = this.getChildObject(1 - index);
        // The next position is computed before replaceObject, because logicalNext asserts that
        // this object is still the parent of currentObject.
        newObject = logicalNext(currentObject,leading);
        // The surviving sibling takes this object's place in the grandparent; replaceObject clones
        // it by default.
        replaceObject("EditObject.deleteTwo",savedObject);

        return(newObject.putUndo(-1));
        }
        // A non-box current object is not removed here; a fresh box is returned with itself as
        // undo object.
        newObject = new BoxObject(DOM);
        return(newObject.putUndo(newObject));

        }

    public boolean isOperationObject() {

    String nodeValue = null;

        // Only palette objects whose element node reads as one of the three listed strings count
        // as operations.
        if (type != PALETTE_OBJECT) {
        return(false);
            }
    if (!DOMInstance.isElementNode(theNode)) {
        return(false);
        }
    nodeValue = DOMInstance.getString(theNode);

    if (!nodeValue.equals("cs:_PLUS")
        && !nodeValue.equals("cs:_MINUS")
        && !nodeValue.equals("cs:_EQUALS")) {
        return(false);
        }

    return(true);
    }

    public static int genInsertCode(boolean leading) {
    // Insert code 2 for leading and 1 for trailing.
    if (leading) {
        return(2);
    }
        return(1);
    }
  /** set the connections
     @param parentObject the EditObject, which is the parent of this
     @param downChild the EditObject, which is the child at downChildIndex
     @param childIndex  the index at which this EditObject has its parent as
     */
    public void setLinks(EditObject parentObject,
                 EditObject downChild,
                 int childIndex){

    // Registers this object in the parent's slot through setParentLinks, then sets its own down
    // child.
    setParentLinks(parentObject,childIndex);
    setDownChildObject(downChild);
    }
  /** set the parent connection
     @param parent the EditObject, which is the parent of this
     @param childIndex  the index at which this EditObject has its parent as
     */
    public void setParentLinks(EditObject parent,
                 int childIndex){
        // The parent link is always set; registering in the parent's slot is skipped when the
        // parent or its node is missing, and otherwise needs childIndex inside the parent's child
        // count. Filling the slot at the parent's down child index also makes this the parent's
        // down child object.
        setParentObject("setParentLinks",parent);
    if (parent == null || parent.getNode() == null) {
        return;
    }
        assert_(childIndex >= 0
        && childIndex < parent.getNumberOfChildren(),
        "childIndex="+childIndex
        + ", numberOfChildren="
        + parent.getNumberOfChildren());
        parent.setChildObject("setParentLinks",childIndex, this);
    if (childIndex == parent.getDownChildIndex()) {
        parent.setDownChildObject(this);
    }
    }

    public void createSetChildObject(int i, Node child) {
             // A null child node empties the slot.
             if (child == null) {
                           setChildObject(i, null);
                           return;
             }
             // The child object is built recursively with this object as parent and i as its slot,
             // then stored and bound to the node.
             EditObject childObject = LatexObject.createLatexObjectRecurse(
                     child, DOM, this, i,
                     "createSetChildObject",false);
             setChildObject(i, childObject);
             childObject.setNode(child);
    }
  /**  replace this editable object's child at the position childToReplaceIndex
       with childToReplace.
    @param childToReplace the EditObject which replaces the existing child
    @param childToReplaceIndex the index of the child we are replacing
    */

  public void replaceChildAt(EditObject childToReplace,
                             int childToReplaceIndex,
                             boolean cloneP)
  {
        // The index must name an existing slot.
        assert_(childToReplaceIndex >= 0
                    && childToReplaceIndex < numberOfChildren,
        "index out of range");
        EditObject replacedObject = getChildObject(childToReplaceIndex);
    Node dispatchNode = null;
    // A null replacement removes the old child's node and empties the slot; otherwise the
    // replacement first gets this object as its parent.
    if (childToReplace == null) {
        DOM.replaceNode(null, replacedObject.getNode());
    } else {
        childToReplace.setParentObject(this);
        // With cloneP a clone of the replacement's node goes in and the replacement is rebound to
        // that clone; without it the replacement's own node is moved into place.
        if (cloneP) {
                 dispatchNode = childToReplace.cloneObjectNode("replaceChildAt");
                 DOM.replaceNode(dispatchNode, replacedObject.getNode());
                 childToReplace.setNode(dispatchNode);
        } else {
                 DOM.replaceNode(childToReplace.getNode(),
                                  replacedObject.getNode());
        }
        }
        // after the replacing has taken place update the children array
        setChildObject(childToReplaceIndex, childToReplace);
    }

  /**  replace the child aChild of this editable object with childToReplace
    @param childToReplace the EditObject which replaces the existing child
    @param aChild the EditObject which is the child that will be replaced
    */

  public void replaceChild(EditObject childToReplace,
                           EditObject aChild) {
        Node dispatchNode = null;

        // Finds aChild by identity; the replacement's node is always cloned on this path, and a
        // child that is not found traps.
        for (int i = 0; i < numberOfChildren; i++) {
        if (aChild == getChildObject(i)) {
        if (childToReplace != null) {      
            childToReplace.setParentObject(this);

            dispatchNode = childToReplace.cloneObjectNode("replaceChild");
            DOM.replaceNode(dispatchNode, aChild.getNode());
            childToReplace.setNode(dispatchNode);
      } else {
            DOM.replaceNode(null, aChild.getNode());
      }
            // after the replacing has taken place update the children array
            setChildObject(i, childToReplace);

            return;
        }
      }
      trap("unwanted child");
    }
    public EditObject removeObject() {
        // Removes this object's node from the parent and empties its slot; the returned object
        // still holds its old node.
        EditObject parent = getParentObject();
        parent.replaceChild(null, this);
        return(this);
    }

    public void wrapObject(EditObject parent) {
        // This object takes over the given object's parent and node, standing in its place.
        setParentObject(parent.getParentObject());
        setNode(parent.getNode());
    }
    public int fetchUndoCode (int currentIndex) {
    // The default undo code is the index itself.
    return(currentIndex);
    }
    public void redraw() {
                // Recomposes and redraws the whole document.
                teDocument.recomposeAndRedraw();
    }

    public EditObject replaceSelectRedraw(EditObject newObject) {
    // Replaces this object with a clone of newObject, then selects the result and redraws.
    EditObject replaceObject =
    replaceObject("EditObject.replaceSelectRedraw",newObject);
    return(setSelectRedraw(replaceObject));
    }
    public EditObject setSelectReplace(EditObject newObject) {
    // Same replacement, then selection without a redraw.
    EditObject replaceObject =
    replaceObject("EditObject.setSelectReplace",newObject);
    EditObject finalObject = setSelect(replaceObject,OFF);
    return(finalObject);
    }
    public EditObject setSelectReplaceRedraw(EditObject newObject) {
    EditObject replaceObject = replaceObject("EditObejct.setSelectReplaceRedraw",newObject);
    EditObject finalObject = setSelect(replaceObject, ON);
    return(finalObject);
    }
    public EditObject setSelectRedraw(EditObject newObject) {
        EditObject finalObject = setSelect(newObject,ON);
        return(finalObject);
    }
    public EditObject setSelect(EditObject newObject,boolean redrawFlag) {
        // Selection happens first and the optional redraw second, so the redraw shows the new
        // highlight.
        setSelect(newObject);
        if (redrawFlag) {
            redraw();
        }
        return(newObject);
        }

  /**
    Moves the focus and the highlight from this object to newObject.
    @param newObject the object to select; if null only the highlight is removed
    */
    public EditObject setSelect(EditObject newObject) {
    // The old highlight is removed first so only one object is highlighted at a time.
    highlightObject(false);
    if (newObject != null){
        // The focus moves before the highlight is set on the new object.
        DOM.setFocusObject(newObject);
        newObject.highlightObject(true);
        // The editor tells its focus-change listeners (the MathML generator) once the event that
        // moved the selection is done.
        if (equationEditor != null) java.awt.EventQueue.invokeLater(equationEditor::focusChanged);
    }
        return(newObject);
        }
  /**
  Sets the selection attribute of t.
  @return the previous state of the highlight
  */
    public boolean turnHighlight(Node t, boolean newHighlight) {

        // Writes the attribute only when the state changes and returns the old state, e.g. turning
        // on an unselected node returns false.
        boolean oldHighlight =
            DOMInstance.getSelectionAttribute(t).equals("true");
        if (newHighlight != oldHighlight) {
        DOMInstance.setSelectionAttribute(t,
        newHighlight ? "true" : "false");
        }

    return(oldHighlight);

    }
    public void highlightObject(boolean newHighlight) {
        // The node must exist and must not be a text node; turning a highlight on also needs a
        // parent node, found through getParentNode so matrix elements resolve to their row or
        // column.
        Node t = getNode();
        assert_(t != null);
        Node myParentNode = getParentNode(t);

        if (newHighlight) {
        assert_(myParentNode != null, "highlight VIOLATION: turning on an orphan");
        }

        assert_(!DOMInstance.isTextNode(t),"theNode is a text node!!!");
        turnHighlight(t,newHighlight);
    }

    public EditObject associate(EditObject target, boolean leading) {
        // For a labeled object with two children the target is returned only if it holds the
        // focus, otherwise this object; any other object returns the target.
        if (hasLabeledBranches()
        && getNumberOfChildren() == 2) {
      if (target == DOM.getFocusObject()) {
        return(target);
              }
    return(this);
        }
        return(target);
        }

    public EditObject disassociate(boolean leading) {

        // A labeled object with two children hands over child 1 when leading and child 0
        // otherwise; any other object returns itself.
        if (hasLabeledBranches()
        && numberOfChildren == 2) {
        if (!leading) { 
            return(this.getChildObject(0));
        }
            return(this.getChildObject(1));
        }
    return(this);
    }
    public EditObject disassociate(EditObject target, boolean leading) {
    // Only group objects support this; the base traps and returns null.
    return(trap("this is not a group object"));
        }
    public int getChildIndex(String root) {
    // The label argument is ignored.
    return(getChildIndex());
    }
    public int getChildIndex(){
    // Asks the parent, which must exist, to find this object among its children.
    EditObject parentObject = getParentObject();
    assert_(parentObject != null,"parent");

        return(parentObject.getChildIndex(this));
    }
    /** fetch child index, -1 when there is no parent */
    public int fetchChildIndex() {
        // As getChildIndex, but an object without a parent answers -1 instead of trapping.
        EditObject parentObject = getParentObject();
    if (parentObject == null) {
        return(-1);
    }

        return(parentObject.getChildIndex(this));
        
    }
    /**  return the index of the given child, matched by serial number
       @param sibling an instance of the EditObject which is a child of this
       */
    public int getChildIndex(EditObject sibling){

    // Children are matched by serial number, not identity: under a labeled parent the serial
    // number compared is that of the branch node holding the child, otherwise that of the child's
    // own node. A child that is not found traps and gives -1.
    boolean isGroup = hasLabeledBranches();
    Node snode = sibling.getNode();

    String srelation =
       DOMInstance.getSerialNumber(isGroup ? sibling.getParentNode(snode) : snode);
    int numberOfChildren = getNumberOfChildren();

    assert_(numberOfChildren > 0, "numChildren");

    for (int i = 0; i < numberOfChildren; i++) {
        if (sibling.eqq(getChildObject(i),srelation,isGroup)) {
                  return(i);
        }
    }

        trap("lost child");
        return(-1);
    }
  /** return true when object serial numbers are equal
       @param sibling an instance of the EditObject to compare with
       */
    public boolean eqq(
    EditObject sibling,
    String srelation,
    boolean isGroup){
    // A null candidate never matches. An empty serial string falls back to eq; otherwise the
    // candidate's node, or its branch node under a labeled parent, must carry the same serial
    // number.
    if (sibling == null) {
        say("sibling==null");
        return(false);
    }
    if (srelation.equals("")) {
        return(eq(sibling));
    }

    Node sparentnode  = sibling.getNode();

    if (isGroup) {
        sparentnode = sparentnode.getParentNode();
    }

    return(srelation.equals(DOMInstance.getSerialNumber(sparentnode)));
    }

    public boolean eq(EditObject sib){

    // equals here resolves to the equals(EditObject) overload below, not to Object.equals, because
    // the argument is declared as EditObject.
    return(equals(sib));
    }
    public boolean isHighlighted() {

    // Unlike isSelected, there is no check for a missing node.
    if (DOMInstance.getSelectionAttribute(theNode).equals("true")) {
        return(true);
    }
    return(false);
    }
    
    public int findScriptIndex (String calledFrom, Node match) {
    // The match must be a script node whose first child is the nucleus; calledFrom is compared
    // with the serial numbers of that child and its next two siblings, giving their position 0, 1
    // or 2, or -1 when none matches.
    assert_(match.getNodeName().equals("script"),"script");
    Node nucleus = match.getFirstChild();
    assert_(nucleus.getNodeName().equals("nucleus"),"nucleus");
    for (int i=0; i<3; i++) {
        assert_(nucleus != null,"null");
        if (calledFrom.equals(DOMInstance.getSerialNumber(nucleus))) {
        return(i);
        }
        nucleus = nucleus.getNextSibling();
      }
    return(-1);
    }
    public void replaceChildBySmartBox(int index) {
    // A child that is already a smart box is left alone; otherwise a fresh smart box's node goes
    // in its place and the smart box takes its slot.
    EditObject child = getChildObject(index);
    if (child.isSmartBoxObject()) {
        return;
    }
    EditObject smartBox = new SmartBoxObject(DOM);

    DOM.replaceNode(smartBox.getNode(),child.getNode());
    this.setChildObject(index,smartBox);
    }

  /** used to set group into inline style*/
    public void toInlineStyle() {
    }
  /** used to set group into display style*/
    public void toDisplayStyle() {
    }
    public String getTypeString() {
        return getTypeString(getType());
    }

  /**
    Test whether this kind of node has a label at its child positions.
 */
    public boolean hasLabeledBranches() {
        // Matrices, rows and columns count as labeled whatever their nodeKind.
        if (nodeKind == LatexNode.LABELED
        || isMatrixObject()
        || isRowObject()
        || isColumnObject()) {
        return(true);
        }
        return(false);
    }
  /**
    Test whether this editable object has both a parent object and a parent node.
    */
    public boolean hasParents() {
    // Both links must exist: the parent object and the node's parent, the latter found through
    // getParentNode.
    if (getParentObject() != null &&
        getParentNode(getNode()) != null) {

        return(true);
        }

        return(false);
        }

    public static String getOrnamentString(int option) {
    // Both removal codes have no ornament name and give null; the other names become element names
    // in createOrnamentNode, and any unknown code gives UNKNOWN.
    if (option == REMOVEONE) {
        return(null);
        }
    else if (option == REMOVEALL) {
        return(null);
        }

    else if (option == HAT) {
        return("hat");
        }

    else if (option == CHECK) {
        return("check");
        }
    else if (option == BREVE) {
        return("breve");
        }
    else if (option == ACUTE) {
        return("acute");
        }
    else if (option == GRAVE) {
        return("grave");
        }
    else if (option == TILDE) {
        return("tilde");
        }
    else if (option == BAR) {
        return("bar");
        }
    else if (option == VEC) {
        return("vec");
        }
    else if (option == DOT) {
        return("dot");
        }
    else if (option == DDOT) {
        return("ddot");
        }
    else if (option == UNDERLINE) {
        return("underline");
        }
    else if (option == OVERLINE) {
        return("overline");
        }
    else if (option == UNDERBRACE) {
        return("underbrace");
        }
    else if (option == OVERBRACE) {
        return("overbrace");
        }
    else if (option == OVERHAT) {
        return("overhat");
        }

     return("UNKNOWN");
  }

  /** a readable name for a type code, used in debug output */
  public static String getTypeString(int typeInt) {
    // Codes without a branch here, such as 1 or 18, reach the final case, which prints the number,
    // e.g. Unknown(18).
    if (typeInt == BOX_OBJECT) {
      return("Box");
    }
    else if (typeInt == SYMBOL_OBJECT) {
      return("Symbol");
    }
    else if (typeInt == ELITE_SYMBOL_OBJECT) {
      return("EliteSymbol");
    }
    else if (typeInt == NUMBER_OBJECT) {
      return("Number");
    }
    else if (typeInt == NUMBER_EDIT_OBJECT) {
      return("NumberEdit");
    }
    else if (typeInt == OPERATOR_OBJECT) {
      return("Operator");
    }
        else if (typeInt == SPECIAL_CHAR_OBJECT) {
            return("Special Char");
        }

        else if (typeInt == PREN_LIKE_OBJECT) {
            return("PrenLike");
        }
    else if (typeInt == TOP_OBJECT) {
      return("Top");
    }
    else if (typeInt == GROUP_OBJECT) {
      return("Group");
    }
    else if (typeInt == FRACTION_OBJECT) {
      return("Fraction");
    }

    else if (typeInt == MULTISCRIPT_OBJECT) {
      return("Multiscript");
    }
    else if (typeInt == ENCLOSURE_OBJECT) {
      return("Enclosure");
    }

    else if (typeInt == ROOT_OBJECT) {
      return("Root");
    } else if (typeInt == SQRT_OBJECT) {
      return("Sqrt");
    }

    else if (typeInt == PALETTE_OBJECT) {
      return("Palette");
    }
    else if (typeInt == MATRIX_OBJECT) {
      return("Matrix");
    }
    else if (typeInt == ROW_OBJECT) {
      return("Row");
    }
    else if (typeInt == COLUMN_OBJECT) {
      return("Column");
    }
    else if (typeInt == CONTROL_WORD_OBJECT) {
      return("ControlWordObject");
    }
    else if (typeInt == PREN_LIKE_OBJECT) {
      return("PrenLikeObject");
    }
        else if (typeInt == LATEX_NODE) {
            return("LatexNode");
        } else if (typeInt == LATEX_OBJECT) {
            return("LatexObject");
    }
    else if (typeInt == PARCEL_OBJECT) {
      return("Parcel");
    }
    else if (typeInt == CHAR_OBJECT) {
      return("Char");
    }
    else if (typeInt == SENTENCE_OBJECT) {
      return("Sentence");
    }
    else if (typeInt == PARAGRAPH_OBJECT) {
      return("Paragraph");
    }
    else if (typeInt == NOTE_OBJECT) {
      return("Note");
    }
    else if (typeInt == INLINE_MATH_OBJECT) {
      return("Inline");
    }
    else if (typeInt == DISPLAY_MATH_OBJECT) {
      return("Display");
    }
    else if (typeInt == WIDTH_OBJECT) {
      return("Width");
    }
    else if (typeInt == HEIGHT_OBJECT) {
      return("Height");
    }
    else if (typeInt == PHANTOM_OBJECT) {
      return("Phantom");
    }
    else if (typeInt == FONT_OBJECT) {
      return("Font");
    }
    else if (typeInt == SMART_BOX_OBJECT) {
      return("SmartBox");
    }
    else if (typeInt == SUM_LIKE_OBJECT) {
      return("SumLike");
    }
    else if (typeInt == SUM_LIKE_CON_OBJECT) {
      return("SumLikeCon");
    }
    else if (typeInt == INT_LIKE_OBJECT) {
      return("IntLike");
    }
    else if (typeInt == DIFF_LIKE_OBJECT) {
      return("DiffLike");
    }
    else if (typeInt == DIFF_SYMBOL_OBJECT) {
      return("DiffSymbol");
    }
    else if (typeInt == UNEXPANDED_OBJECT) {
      return("Unexpanded");
    }
    else if (typeInt == ROMAN_OBJECT) {
      return("Roman");
    }
    else if (typeInt == BASIC_MATRIX_OBJECT) {
      return("BasicMatrix");
    }
    else {
      return("Unknown("+typeInt+")");
    }
  }

    public boolean extendsGroupObject() {
    // The base answers false; subclasses built on groups can override it.
    return(false);
    }
    public boolean isGroupObject(){
        if (type != GROUP_OBJECT) {
        return(false);
        }
        return(true);
  }

    public boolean isGroupOfTwo(){
        // A group with exactly two child slots.
        return(isGroupObject()
                && numberOfChildren == 2);
  }
    public boolean isMultiplicativeGroupObject(){
    // A group that is not the body of its parent big operator; isBigOpBody needs a parent.
    return(isGroupObject() && ! isBigOpBody());

    }


    public boolean isBigOp() {

    // Only SUM_LIKE_OBJECT and INT_LIKE_OBJECT count; DIFF_LIKE_OBJECT does not.
    if (getType() != SUM_LIKE_OBJECT
            && getType() != INT_LIKE_OBJECT ){
        return(false);
    }
    return(true);
    }

    /* true if this object is the body of its parent big op */
    public boolean isBigOpBody() {

    // The parent must exist; it decides through hasObjectAsBody, which answers false in the base.
    return(getParentObject().hasObjectAsBody(this));

    }
   public boolean hasObjectAsBody(EditObject childObject) {
        return(false);
    }

    public boolean isBoxObject(){
        if (type != BOX_OBJECT) {
        return(false);
        }
  	    return(true);
        }

    public boolean isSmartBoxObject(){
        if (type != SMART_BOX_OBJECT) {
        return(false);
        }
  	    return(true);
        }

    public boolean isSomeBoxObject(){
        // Answers false whatever the type, unlike isBoxObject and isSmartBoxObject, which test the
        // type code; subclasses override it, and putTwinObject and hasChildObject depend on their
        // answer.
        return(false);
  }

    public boolean isControlWordObject(){
        if (type != CONTROL_WORD_OBJECT) {
        return(false);
        }
  	    return(true);
        }

    public boolean isSumLikeObject(){
        if (type != SUM_LIKE_OBJECT) {
        return(false);
        }
  	    return(true);
        }

    public boolean isIntLikeObject(){
        if (type != INT_LIKE_OBJECT) {
        return(false);
        }
  	    return(true);
        }

    public boolean isDiffLikeObject(){
        if (type != DIFF_LIKE_OBJECT) {
        return(false);
        }
  	    return(true);
        }


    public boolean isEliteSymbolObject(){
        if (type != ELITE_SYMBOL_OBJECT) {
        return(false);
        }
  	    return(true);
        }
    public boolean isUnexpandedObject(){
        if (type != UNEXPANDED_OBJECT) {
        return(false);
        }
  	    return(true);
        }


    public boolean isTopObject(){
        if (type != TOP_OBJECT) {
	          return(false);
        }
        return(true);
    }
    public boolean isMultiscriptObject(){
        if (type != MULTISCRIPT_OBJECT) {
	          return(false);
        }
        return(true);
    }

    public boolean isPaletteObject(){
        if (type != PALETTE_OBJECT) {
	          return(false);
    }
    return(true);
    }

    public boolean isSymbolObject(){
        if (type != SYMBOL_OBJECT) {
        return(false);
        }
    return(true);
    }
    public boolean isEnclosureObject(){
        if (type != ENCLOSURE_OBJECT) {
        return(false);
        }
    return(true);
    }
    public boolean isRootObject(){
        if (type != ROOT_OBJECT) {
        return(false);
        }
    return(true);
    }
    public boolean isFractionObject(){
        if (type != FRACTION_OBJECT) {
        return(false);
        }
    return(true);
  }
    public boolean isPrenLikeObject(){
        if (type != PREN_LIKE_OBJECT) {
        return(false);
        }
    return(true);
  }
    public boolean isSqrtObject(){
        if (type != SQRT_OBJECT) {
            return(false);
        }
    return(true);
    }

    public boolean isBasicMatrixObject(){
        if (type != BASIC_MATRIX_OBJECT) {
            return(false);
        }
    return(true);
    }
    public boolean isMatrixObject(){
        if (type != MATRIX_OBJECT) {
            return(false);
        }
    return(true);
    }
    public boolean isRowObject(){
        if (type != ROW_OBJECT) {
            return(false);
        }
    return(true);
    }
    public boolean isColumnObject(){
        if (type != COLUMN_OBJECT) {
            return(false);
        }
    return(true);
    }
    public boolean isRowOrColumnObject(){
        if (type != ROW_OBJECT
          && type != COLUMN_OBJECT) {
            return(false);
        }
    return(true);
    }
    public boolean isParcelObject(){
        if (type != PARCEL_OBJECT) {
            return(false);
        }
        return(true);
  }
    public boolean isCharObject(){
        if (type != CHAR_OBJECT) {
            return(false);
        }
           return(true);
  }
    public boolean isInlineObject(){
        if (type != INLINE_MATH_OBJECT) {
            return(false);
        }
        return(true);
  }
    public boolean isDisplayObject(){
        if (type != DISPLAY_MATH_OBJECT) {
            return(false);
        }
        return(true);
  }
    public boolean isTopEditObject(){
        // True only for inline or display math objects.
        if (!isInlineObject()
        && !isDisplayObject()) {
            return(false);
        }
        return(true);
  }
    public boolean isFontObject(){
        if (type != FONT_OBJECT) {
            return(false);
        }
        return(true);

  }
    public boolean isHeightObject(){
        if (type != HEIGHT_OBJECT) {
            return(false);
        }
        return(true);

  }
    public boolean isWidthObject(){
        if (type != WIDTH_OBJECT) {
            return(false);
        }
        return(true);

  }

    public boolean isRomanObject(){
        if (type != ROMAN_OBJECT) {
            return(false);
        }
        return(true);

  }
  /**
    Is this object a wrapper: a font object, or a width or height object with a nucleus
  */
    public boolean isWrapperObject(){
        // Font objects always count; width and height objects count only while they hold a
        // nucleus.
        if (isFontObject()
            || isWidthWrapperObject()
        || isHeightWrapperObject()) {
            return(true);
    }
    return(false);
  }
  /**
    A heightObject which has a nucleus
   */
    public boolean isHeightWrapperObject(){
        // The cast relies on objects typed HEIGHT_OBJECT being HeightObject instances; the type
        // test runs first, so other objects are never cast. The width tests below follow the same
        // pattern.
        if (isHeightObject()
        && ((HeightObject)this).getNucleus() != null) {
            return(true);
        }
            return(false);

  }
  /**
    A WidthObject which has a nucleus
   */
    public boolean isWidthWrapperObject(){
        if (isWidthObject()
        && ((WidthObject)this).getNucleus() != null) {
            return(true);
        }
        return(false);

  }
  /**
    A heightObject which does not have a nucleus.
   */
    public boolean isHeightEmptyObject(){
        if (isHeightObject()
        && ((HeightObject)this).getNucleus() == null) {
            return(true);
        }
            return(false);

  }
  /**
   A WidthObject which does not have a nucleus.
   */
    public boolean isWidthEmptyObject(){
        if (isWidthObject()
        && ((WidthObject)this).getNucleus() == null) {
            return(true);
        }
            return(false);

  }
    public boolean allowsSmartBoxChild(){
        // Only root, SUM_LIKE and DIFF_LIKE objects accept a smart box child.
        if (isRootObject()
        || isSumLikeObject()
        || isDiffLikeObject()) {
    return(true);
          }
    return(false);
          }

    /** true unless the current object is a fence, a row or a column */
    public boolean isRingObject() {
        // Looks at the focus object, not at this object.
        EditObject currentObject = getCurrentObject();
        if (currentObject.getObjectKind() != FENCE
                && !currentObject.isRowOrColumnObject()) {
            return true;
        }
        return false;
    }

    public boolean isScalarObject() {
        // True when this object is not a matrix and the focus object is neither a fence nor a row
        // or column.
        if (!isMatrixObject() && isRingObject()) {
            return true;
        }
        return false;
    }

    /** a smart box which is the first or last child of a group */
    public boolean isExtremeSmartBox() {
        // Needs a parent whose node is named group; e.g. in a group of three, a smart box at index
        // 0 or 2 qualifies and one at index 1 does not.
        if (!isSmartBoxObject()) {
            return false;
        }
        EditObject parentObject = getParentObject();
        if (!parentObject.getNode().getNodeName().equals("group")) {
            return false;
        }
        int childIndex = getChildIndex();
        return childIndex == 0 || childIndex == parentObject.getNumberOfChildren() - 1;
    }

  /**
     Returns the ancestor (or this) whose parent is a multiscript object.
  */
    public EditObject getScriptObject() {
        // Recurses upward one parent per call, so every level up to the child of the multiscript
        // must have a parent.
        EditObject parent = getParentObject();
        assert_(parent != null,
            "EditObject.getScriptParent");
        if (parent.isMultiscriptObject()) {
            return(this);
    }
    return(parent.getScriptObject());
    }
    /**
       If this is an enclosure with dot delimiters, return its nucleus
      */
    public EditObject getDotEnclosedObject() {
        sayM("testing for dot enclosed group");
    // Child 0 and child 2 hold the delimiters and child 1 the nucleus; both delimiters must read
    // as a single dot.
    if (isEnclosureObject()
    && DOMInstance.getString(getChildObject(0).getNode())
        .equals(".")
    && DOMInstance.getString(getChildObject(2).getNode())
        .equals(".")) {
        return(getChildObject(1));
    }
    return(null);
    }

    public GroupObject getDotEnclosedGroup() {

        EditObject eObject = getDotEnclosedObject();
    // The nucleus qualifies only when it is a group.
    if (eObject != null && eObject.isGroupObject()) {
        return((GroupObject)eObject);
    }
    return(null);
    }

      /**
       get the first enclosing matrix; null if top is hit first
      */
    public MatrixObject getEnclosingMatrix() {
    // Checks this object first, then each ancestor, stopping before the top object.
    EditObject currentObject = this;

    while (!currentObject.isTopObject()) {
        if (currentObject.isMatrixObject()) {
        return((MatrixObject)currentObject);
          }
        currentObject = currentObject.getParentObject();
    }
        return(null);
    }

    public static void userMessage(String message) {
      // Printed with asay, so it appears even when debug is off.
      asay("***********************************************************");
      asay("**    "+message+"    **");
      asay("***********************************************************");
      return;
    }

    public static Node traceCloneObjectNode(EditObject currentObject) {
    // Null-tolerant static form of the instance method.
    if (currentObject == null) {
        return(null);
    }
        return(currentObject.traceCloneObjectNode());
    }

    public Node traceCloneObjectNode() {
    Node cloneNode = null;
    // Tracing is silenced and the nesting counter reset for the clone, then the previous flag is
    // restored.
    boolean oldFlag = createTraceFlag;
    createTraceFlag = false;

    createCount = 0;

    cloneNode = cloneObjectNode("traceObjectCloneNode");

    createTraceFlag = oldFlag;
    return(cloneNode);
    }


    public Node myGenericCloneObjectNode() {
    // Childless nodes and hbox or compound nodes are deep-cloned as they are. Other names choose a
    // path: left-right goes to createLeftRightClone, labeled nodes to createLabeledClone, control
    // sequences are deep-cloned, arrays copy their format children and then clone each child
    // object, and the remaining nodes clone and append each child object.
    String newNodeName = theNode.getNodeName();
    Node newNode = null;

    getNodeTable(newNodeName);

    if (!theNode.hasChildNodes()
        || newNodeName.equals("hbox")
        || newNodeName.equals("compound")) {
        return(theNode.cloneNode(true));
    }
    // The code expects document.createElement to return an element already carrying child slots,
    // since the array path reads the new node's first child.
    newNode =  document.createElement(newNodeName);

    if (newNodeName.equals("left-right")) {
        newNode = createLeftRightClone();
    } else if (hasLabeledBranches()) {
        newNode  = createLabeledClone(newNodeName);
    } else if (newNodeName.equals("control-sequence")) {
        newNode = theNode.cloneNode(true);
    } else if (newNodeName.equals("array")) {
        // the first child holds the format
        Node formatChild = theNode.getFirstChild();
        // Format entries from the original's first child are cloned into the new node's first
        // child before the cell children are appended.
        Node matrixFormat = newNode.getFirstChild();

        for (Node format = formatChild.getFirstChild();
          format != null;
          format = format.getNextSibling()) {
        matrixFormat.appendChild(format.cloneNode(true));
        }

        for (int i = 0 ; i < numberOfChildren; i++) {
        EditObject childObject = getChildObject(i);
        Node childNode =
        childObject.cloneObjectSubnode("EditObject.1");
        newNode.appendChild(childNode);
        }
        return(newNode);
    } else {
        for (int i=0 ; i < numberOfChildren; i++) {
        EditObject childObject = getChildObject(i);
          if (childObject != null) {
        Node childNode =
            childObject.cloneObjectSubnode("EditObject.2");
          newNode.appendChild(childNode);
        // Each existing child object is rebound to its appended copy, so after this clone the
        // original's child objects point at nodes in the new tree.
        childObject.setNode(newNode.getLastChild());
        }
        }
    }
    return(newNode);
    }


  /**
  Clones a node with labeled branches, placing each cloned child
  under the branch with the same label.
    */
    public Node createLabeledClone(
    String newNodeName) {
    // A fresh element of the same name is filled branch by branch: each child's clone goes under
    // the branch whose name matches the branch holding the original child, replacing any content
    // already there, and the child object is rebound to its clone.
    Node newNode =  document.createElement(newNodeName);

    for (int i=0 ; i < numberOfChildren; i++) {
        EditObject childObject = getChildObject(i);
    if (childObject == null) {
        // For a left-right node an empty slot instead takes the matching end child of the original
        // node: the first for slot 0, the last otherwise.
        if (newNodeName.equals("left-right")) {
        newNode.replaceChild(
        ((i==0) ? theNode.getFirstChild()
            :theNode.getLastChild()),
        ((i==0) ? newNode.getFirstChild()
            :newNode.getLastChild()));
          }
    } else {
        Node currentNode = childObject.getNode();
        Node parentNode = currentNode.getParentNode();
        assert_(parentNode != null,
            "EditObject.createLabeledClone.null");

        assert_(LatexNode.getLatexNodeKind(parentNode)
        == 7,
            "EditObject.createLabeledClone.isElement");
        Node childNode =
        childObject.cloneObjectNode("createLabeledClone");

        Node labeledNode =
        DOM.latexNode
        .findChildWithLabel(newNode,
                        parentNode.getNodeName());
        assert_(labeledNode != null,
            "EditObject.createLabeledClone.labeledChild");
        if (labeledNode.hasChildNodes()) {
        labeledNode.replaceChild(childNode,
                     labeledNode.getFirstChild());
          } else {
        labeledNode.appendChild(childNode);
          }

        childObject.setNode(childNode);
        }
    }

    return(newNode);
    }
    /**
    clone a left right enclosure node
    */
    public Node createLeftRightClone(){
    // Builds left, nucleus and right in order: clones of the original delimiter contents replace
    // the first children of fresh left and right elements, which then replace the new node's first
    // and last children, and the nucleus clone is appended to the node after left. Freshly created
    // elements are expected to have these first children already.
    assert_(isEnclosureObject(),"EditObject.createLeftRightClone");

    Node newNode =  document.createElement("left-right");

    // left branch
    Node currentLeft = theNode.getFirstChild();

    // copy the left node
    Node leftNode = document.createElement("left");
    Node leftTemp = currentLeft.getFirstChild();
    leftNode.replaceChild(leftTemp.cloneNode(true),
                 leftNode.getFirstChild());

    newNode.replaceChild(leftNode,newNode.getFirstChild());

    // clone the nucleus enclosure child
    Node nucleusNode =
        ((EnclosureObject)this).getNucleus().cloneObjectNode(
              "createLeftRightClone");
    leftNode.getNextSibling().appendChild(nucleusNode);

    // now we get the right node
    Node currentRight = theNode.getLastChild();

    // copy the right node
    Node rightNode = document.createElement("right");
    Node rightTemp = currentRight.getFirstChild();
    rightNode.replaceChild(rightTemp.cloneNode(true),
                 rightNode.getFirstChild());

    newNode.replaceChild(rightNode,newNode.getLastChild());

    return(newNode);
    }
  /**
   Number of children of the input node, -1 for null
  */
    static public int numberOfNodeChildren(Node node) {
    // Number of child nodes, with -1 distinguishing a null node from a childless one.
    if (node == null){
        return(-1);
    }
    return(node.getChildNodes().getLength());
    }

    public void demandPrint (){

    // Forces debug on for one report and restores the previous value.
    boolean oldDebug = debug;

    debug = true;

    sayEditObject();

    debug = oldDebug;
    }
    public void sayEditObject (String msg) {
    say(msg);
    sayEditObject();
    }

    public void sayEditObject () {
    // Prints the type and node, only while debug is on.
    sayM("This reports an edit object of type "+getTypeString());

    sayNode("theNode=", theNode);
    }

    public void sayEditObjectWithParent () {
    sayEditObject();
    if (getParentObject() != null) {
        getParentObject().sayEditObject("---------parentOfSelected---------");
    }
    }
  /** return true when nodes are identical */
    public boolean eqNode(EditObject sibling){

    // Compares node identity, not content.
    if  ( theNode != sibling.getNode()) {
        return(false);
    }

    return(true);
    }

  /** return true when type, number of children, node and parent node are equal */
    public boolean equals(EditObject sibObject){

    // Overload, not an override of Object.equals(Object): type, child count and node must match,
    // and this node's parent must equal the parent the sibling computes for this node through its
    // own getParentNode.
    if (sibObject == null) {
        return(false);
    }
    if (type == sibObject.getType()
    && numberOfChildren == sibObject.getNumberOfChildren()
        && theNode.equals(sibObject.getNode())
    && theNode.getParentNode()
       .equals(sibObject.getParentNode(getNode()))) {
        return(true);
    }
    return(false);
    }
    public void replaceOrnament (int option) {

    // Removal codes strip ornaments; every other code wraps this object's cloned content in an
    // ornament element inside a new compound element, which replaces theNode. The old node is
    // unselected first, the new one selected afterwards, and the document redrawn.
    switch (option){
    case REMOVEONE:
        removeOneOrnament();
        return;
    case REMOVEALL:
        removeAllOrnaments();
        return;
    }
    DOMInstance.setSelectionAttribute(theNode,"false");

    Node newNode = getDocument().createElement("compound");
    Element ornamentNode = createOrnamentNode(option);
    newNode.appendChild(ornamentNode);

    DOM.replaceNode(newNode, theNode);

    theNode = newNode;

    DOMInstance.setSelectionAttribute(theNode,"true");
    teDocument.recomposeAndRedraw();

    return;
    }

  /** @return true when the topmost node is an ornament node */
    public boolean hasOrnament () {

    // Non-element nodes carry no ornament. For a compound node the first child's kind is tested
    // against the fixed code 8; otherwise the node itself is tested for LatexNode.ORNAMENT.
    if  (! DOMInstance.isElementNode(theNode) ) {
        return(false);
    }

    if (DOMInstance.isCompoundNode(theNode)) {
        return(DOMInstance.isNode(theNode.getFirstChild(), 8));
    } else {
        return(DOMInstance.isNode(theNode, LatexNode.ORNAMENT));
    }
    }

    public void removeAllOrnaments () {

    // Removes one ornament at a time until hasOrnament answers false.
    while (hasOrnament()) {
        removeOneOrnament();
      }
    return;
    }

    public void removeOneOrnament ( ) {

    // An ornament element holds its content as the first child of its first child, the layout
    // createOrnamentNode builds; after unwrapping a compound node, that content is put in the
    // ornament element's place.
    Node newNode = theNode;

    if (DOMInstance.isCompoundNode(theNode)) {
        newNode = theNode.getFirstChild();
    }

    assert_(newNode.hasChildNodes()
        && newNode.getFirstChild().hasChildNodes(),
        "EditObject.removeOneOrnament");

    Node ornamentNode = newNode;
    newNode = newNode.getFirstChild().getFirstChild();

    DOM.replaceNode(newNode, ornamentNode);

    DOMInstance.setSelectionAttribute(theNode,"true");

    teDocument.recomposeAndRedraw();
    }
  /**
      @param palletteOp one of the ornament codes
      @return the ornament element wrapping a clone of this object's node
      */
  public Element createOrnamentNode(int palletteOp) {

    // Builds the element named by getOrnamentString, puts a clone of this object's node without
    // its compound wrapper into the element's first child, and adds a decoration: a control
    // sequence in the last child for codes that set graffiti, which needs exactly two children, or
    // a tiny sans serif v group in the first child for CHECK. Codes that only break add nothing
    // more.
    Element newNode = null;
    String graffiti = null;

    switch (palletteOp) {
        case HAT:
    graffiti = "_hat";
        break;
        case CHECK:
        case BAR:
        case VEC:
        case UNDERLINE:
        case OVERLINE:
        case UNDERBRACE:
        case OVERBRACE:
        case OVERHAT:
        case BREVE:
        break;
        case ACUTE:
    graffiti = "_acute";
        break;
        case GRAVE:
    graffiti = "_grave";
        break;
        case TILDE:
    graffiti = "_tilde";
        break;
        case DOT:
    graffiti = "_dot";
        break;
        case DDOT:
    graffiti = "_ddot";
        break;
        default:
            // An unknown code traps and continues with no graffiti, and getOrnamentString then
            // yields UNKNOWN as the element name.
            trap("Unknown ornament: "+palletteOp);
    }

    newNode = getDocument()
    .createElement(getOrnamentString(palletteOp));

    Node deleteNode = cloneObjectNode("createOrnamentNode");

    // unpack a compound wrapper
    if (DOMInstance.isCompoundNode(deleteNode)) {
              deleteNode = deleteNode.getFirstChild();
    }

    newNode.getFirstChild().appendChild(deleteNode);


    if (graffiti != null) {
        assert_(newNode.getChildNodes().getLength() == 2,
        "EditObject.createOrnamentNode");

        Node ornamentNode = DOM.createControlSequenceNode(graffiti);
        newNode.getLastChild()
            .appendChild(ornamentNode);
    } else if (palletteOp == CHECK) {
        // the check mark is drawn as a tiny sans serif "v"
        Node groupNode = getDocument().createElement("group");

        groupNode.appendChild(DOM.createControlSequenceNode
                ("tiny"));
        groupNode.appendChild(DOM.createControlSequenceNode
                ("sf"));

        Node lowerCheck = DOM.createTextNode("v");
        groupNode.appendChild(lowerCheck);

        newNode.getFirstChild().appendChild(groupNode);
    }

    return(newNode);
  }

  public EditObject getMatrixCoefficient() {
    // Climbs until the parent is a row or column and returns the object directly below it;
    // reaching the top object or a null parent gives null, as does starting at the top.
    EditObject coeff = this;
    EditObject parent;

    if (isTopAncestor(coeff)) {
        return(null);
    }

    parent = coeff.getParentObject();

    while (!isTopAncestor(parent)) {
        if (parent.isRowObject()
        || parent.isColumnObject()) {
        return(coeff);
        }
        coeff = parent;
        parent = coeff.getParentObject();
    }
    return(null);
    }

  public void notifyIfNecessary(boolean structureChange) {

    // Objects outside any matrix do nothing; inside one, the matrix's basic matrix is told whether
    // the structure changed.
    MatrixObject matrix = getMatrixAncestor();
    if (matrix == null){
        return;
    }
    matrix.getBasicMatrix().notifyChange(structureChange);

  }
  public MatrixObject getMatrixAncestor() {
    // The search starts at the parent, so a matrix object never finds itself; it stops at the top
    // object or a null parent.
    EditObject ancestor = this;
    EditObject parent;

    if (isTopAncestor(ancestor)) {
        return(null);
    }

    parent = ancestor.getParentObject();

    while (!isTopAncestor(parent)) {
        if (parent.isMatrixObject()) {
        return((MatrixObject)parent);
        }
        ancestor = parent;
        parent = ancestor.getParentObject();
    }
    return(null);
    }
    static private boolean isTopAncestor(EditObject eo) {

    // Null counts as top, so the upward loops also stop at a missing parent.
    if (eo != null
    && !eo.isTopObject()) {
        return(false);
    }
    return(true);
    }

    /** searches for the top object above */
    public TopObject getTopObject() {
    // Recurses through parents until an object typed TOP_OBJECT is reached, so each level must
    // have a parent.
    if (this.isTopObject()) {
        return((TopObject)this);
    }
    return(getParentObject().getTopObject());
    }
    /**
    test if this String has at least one digit
   */
    static public boolean hasDigit(String content) {
    // Any character Character.isDigit accepts counts; an empty string gives false.
    for (int i=0; i<content.length(); i++){
        if (Character.isDigit(content.charAt(i))) {
        return(true);
        }
    }
    return(false);
    }
	
	/** Missing entries fall back to the defaults. */
    public void setRandomParameters(int[] rParams) {	
		// Example: {20, 500} sets randomExpressionLength to 20 and randomDelay to 500, and the
		// other four take their defaults; an empty array resets all six to defaults.
		int i=rParams.length;
		
		randomExpressionLength=(i>0)?rParams[0]:randomExpressionLengthDefault;
		randomDelay = (i>1)?rParams[1]:randomDelayDefault;
		randomLevelDivider = (i>2)?rParams[2]:randomLevelDividerDefault;
		randomScalarWeight = (i>3)?rParams[3]:randomScalarWeightDefault;
		random2x2MatrixWeight = (i>4)?rParams[4]:random2x2MatrixWeightDefault;
		random3x3MatrixWeight = (i>5)?rParams[5]:random3x3MatrixWeightDefault;
	}
	
    /** Missing entries keep the current defaults. */
    public void setRandomDefaultParameters(int[] rParams){	
		// Example: {30} changes only randomExpressionLengthDefault to 30, and the current
		// parameters are left as they are.
		int i=rParams.length;
		randomExpressionLengthDefault=(i>0)?rParams[0]:randomExpressionLengthDefault;
		randomDelayDefault = (i>1)?rParams[1]:randomDelayDefault;
		randomLevelDividerDefault = (i>2)?rParams[2]:randomLevelDividerDefault;
		randomScalarWeightDefault = (i>3)?rParams[3]:randomScalarWeightDefault;
		random2x2MatrixWeightDefault = (i>4)?rParams[4]:random2x2MatrixWeightDefault;
		random3x3MatrixWeightDefault = (i>5)?rParams[5]:random3x3MatrixWeightDefault;
	}
	
    public int[] getRandomParameters(){	
		// Entries follow the index constants, e.g. rList[randomDelayIndex] is randomDelay; a new
		// array is built on each call.
		int[] rList= new int[numberOfRandomParameters];
		
		rList[0]=randomExpressionLength ;
		rList[1]= randomDelay ;
		rList[2]= randomLevelDivider ;
		rList[3]= randomScalarWeight ;
		rList[4]= random2x2MatrixWeight ;
		rList[5]= random3x3MatrixWeight ;
        return(rList);
		  
    }
	
    public int[] getRandomDefaultParameters(){	
		int[] rList= new int[numberOfRandomParameters];
		
		rList[0]=randomExpressionLengthDefault ;
		rList[1]= randomDelayDefault ;
		rList[2]= randomLevelDividerDefault ;
		rList[3]= randomScalarWeightDefault ;
		rList[4]= random2x2MatrixWeightDefault ;
		rList[5]= random3x3MatrixWeightDefault ;
        return(rList);
		
    }
	
    /** set text size, in points; must be one of textSizes */
    public void setTextSize(int newTextSize) {
        // Accepts only a listed point size; e.g. 11 traps and leaves textSize as it was.
        for (int i=0; i<textSizes.length; i++){
            if (textSizes[i] == newTextSize) {
        textSize = newTextSize;
        return;
        }
        }
        trap("Font size: "+newTextSize+" is not available.");
    }
    public int getTextSize() {
        return(textSize);
    }
    /** set style option; must be one of textStyles */
    public void setTextStyle(int newTextStyle) {
        // Accepts only an exact listed style code; any other value traps and changes nothing.
        for (int i=0; i<textStyles.length; i++){
            if (textStyles[i] == newTextStyle) {
        textStyle = newTextStyle;
        return;
        }
        }
        trap("Style is not available.");
  }
    public int getTextStyle() {
        return(textStyle);
    }
    /** set math sizing */
    public void setMathSize(int newMathSize) {
    // Only the upper bound is tested, so any value up to 10 is stored.
    if (newMathSize <= numberOfMathSizes){
        mathSize = newMathSize;
        } else {
        trap("Inappropriate size for math.");
    }
  }
    public int getMathSize() {
        return(mathSize);
    }
    public void setMathStyle(int newMathStyle) {
    // Only the upper bound numberOfMathStyles (7) is tested.
    if (newMathStyle <= numberOfMathStyles) {
        mathStyle = newMathStyle;
        } else {
        trap("Inappropriate style for math.");
        }

    }
    public int getMathStyle() {
        return(mathStyle);
    }
    /** moves the text size by incrementSize steps in textSizes, clamped */
    public void incrementTextSize(int incrementSize) {
    // Finds the index of the current size, moves by incrementSize and clamps to the list: 10 pt
    // sits at index 3, +2 gives index 5, i.e. 14 pt, and 36 pt +1 stays 36. A size not in the list
    // is treated as index 0.
    int currentSize = 0;
        for (int i=0; i < numberOfTextSizes; i++){
            if (textSizes[i] == textSize) {
      currentSize = i;
        }
        }
        currentSize += incrementSize;
    if (currentSize < 0) {
        currentSize = 0;
    } else if (currentSize >= numberOfTextSizes) {
        currentSize = numberOfTextSizes - 1;
    }
    textSize = textSizes[currentSize];
    }
    /** moves the math size by increment, clamped */
    public void incrementMathSize(int increment) {
    // Example: normalsize (4) + 7 = 11 is clamped to 9, Huge, and 1 - 3 = -2 is clamped to 0,
    // tiny.
    int newMathSize = mathSize + increment;
    if (newMathSize < 0) {
        newMathSize = 0;
    } else if (newMathSize >= numberOfMathSizes) {
        newMathSize = numberOfMathSizes - 1;
        }
        mathSize = newMathSize;
    }

    public void incrementSizes(int increment) {
    // The same increment moves the text size by list positions and the math size by code steps.
    incrementTextSize(increment);
    incrementMathSize(increment);
    }

    /**
     * A call with an int argument resolves to this empty overload rather than to
     * Object.wait(long).
     */
    public void wait(int delaySize) {
    }
    public void traceSay(String msg, EditObject one, EditObject two) {
        sayM("------->" + msg + ": ", one);

        sayM("<-------" + msg + ": ", two);
    }
    public void checkMatrix(String msg){
    }
    public void checkMatrix(){
    // Base objects are not matrices, so this only reports.
    sayM("--calling checking matrix, but it's not matrix", this);
    }

    public void checkAncestors() {
    // Only objects inside a matrix whose parent is a row or column are checked by
    // BasicMatrixObject.checkCoeffAncestors.
    if (getMatrixAncestor() == null) {
        return;
    }
    EditObject parentObject = getParentObject();
    if (parentObject.isRowObject()
        || parentObject.isColumnObject()) {
        BasicMatrixObject.checkCoeffAncestors(this);
    }
    }
    public int getNodeTable(String name) {
      // Node kind code for a node name, taken from the LaTeX node table.
      return(LatexNode.getLatexNodeTable(name));
    }

    public String getNodeKindString(int type) {
        // A kind with no name traps.
        String string = LatexNode.getLatexNodeKindString(type);
        assert_(string != null,"latexString");
        return(string);
    }
    public static EditObject createEditObject(
    Node latexNode,
    DOMInstance DOM) {
        // Factory: LatexObject picks the object's class from the node.
        EditObject newObject =
      LatexObject
      .createLatexObject(latexNode, DOM,"createEditObject");
    return(newObject);
    }
  /**
   Rules for determining the downChildIndex from node information.
   */
    public int getDownChildIndexFromNode(Node childNode) {
        // The node must have children; a left-right node has its down child at index 1, the
        // nucleus slot between the delimiters, and every other node at 0.
        assert_(childNode.hasChildNodes(),
        "LatexObject.hasChildNodes");
        if (childNode.getNodeName()
        .equals("left-right")) {
        return(1);
          }
    return(0);
    }

    public void backtrace(String message) {
        // Prints the message and a stack trace through assert_.
        assert_(false, message);
    }

    public static void assert_(boolean condition) {
        assert_(condition, "");
    }

    public static void assert_(Node node, String message) {
        assert_(node != null, message);
    }

    public static void assert_(EditObject object, String message) {
        assert_(object != null, message);
    }

    public static void assert_(boolean condition, String message) {
        // Failure only prints the message and a stack trace through trap; nothing is thrown, so
        // the caller keeps running.
        if (!condition) {
            trap(message);
        }
    }

    public void assertM(boolean condition, String message) {
        // Instance form whose trap message names this object's type.
        if (!condition) {
            trapM(message);
        }
    }

    public static EditObject trap(String message) {
        // The message prints only in debug mode, while the stack trace from trap() always prints.
        say(message);
        return trap();
    }

    public EditObject trapM(String message) {
        String typeString = getTypeString(getType());
        sayM("Constructor for: " + typeString + "--- " + message);
        return trap();
    }

    /** prints a stack trace and returns null */
    public static EditObject trap() {
        // The exception is created only to print the current stack; it is never thrown.
        new XedException("").printStackTrace();
        return null;
    }

    public static int trap(String message, int result) {
        // These overloads return a caller-chosen fallback, e.g. trap(msg, -1) returns -1 after the
        // trace.
        trap(message);
        return result;
    }

    public static String trap(String message, String result) {
        trap(message);
        return result;
    }

    public void ringBell() {
        // Needs the shared recorder set through setRecorder.
        recorder.ringBell();
    }

    public boolean checkSerialNumbers(String calledFrom) {
        // Checks this object's subtree with tracing off and the depth reset, then restores the
        // trace flag.
        boolean oldFlag = serialTraceFlag;
        serialTraceFlag = false;
        serialCount = 0;
        boolean result = checkSerialNumbers(this, calledFrom, "");
        serialTraceFlag = oldFlag;
        return result;
    }

    public boolean checkSerialNumbers(EditObject object, String calledFrom, String childPath) {
        // Null gives false. The receiver's own children are compared with its node; object is only
        // what the trace and the difference report name, and it is passed down unchanged as the
        // recursion visits each child.
        if (object == null) {
            return false;
        }
        if (serialTraceFlag) {
            serialCount++;
            sayM(into(serialCount, "serialNode") + ", from: " + calledFrom, object);
        }
        boolean result = checkSerialNumbers1(object, calledFrom, childPath);
        String resultString = result ? "OK" : "ERRORS";
        if (serialTraceFlag) {
            say(outof(serialCount, "serialNode") + ", from: " + calledFrom
                    + "; value: " + resultString);
            serialCount--;
        }
        return result;
    }

    public boolean checkSerialNumbers1(EditObject object, String calledFrom, String childPath) {
        // An empty report means the check passed; otherwise the report is printed.
        String differences = getSerialNumberDifferences(object, calledFrom, childPath);
        boolean same = differences.equals("");
        if (!same) {
            saySerialNumberDifferences(object, differences);
        }
        return same;
    }

    /** compares the serial numbers of the child objects' nodes with the node's children */
    public String getSerialNumberDifferences(EditObject object, String calledFrom, String childPath) {
        // Each child is first checked recursively, then its node is compared with the node child
        // at the same position; under labeled or enclosure nodes the branch node holding the
        // child's node is compared instead. Serial number and text form are joined on both sides,
        // and each mismatch adds a report line.
        String differences = "";
        if (numberOfChildren == 0) {
            return "";
        }
        boolean useParentNode = hasLabeledBranches() || isEnclosureObject();
        for (int i = 0; i < numberOfChildren; i++) {
            EditObject childObject = getChildObject("getSerialNumberDifferences", i);
            if (childObject != null) {
                childObject.checkSerialNumbers(object, calledFrom,
                        "child #" + i + " of " + childPath);
                Node childNode = childObject.getNode();
                Node objectNode = useParentNode ? childObject.getParentNode(childNode) : childNode;
                Node nodeChild = getNodeChild(i);
                if (childNode != null || objectNode != null) {
                    String theChild = DOMInstance.getSerialNumber(nodeChild)
                            + DOMInstance.toString(nodeChild);
                    String objChild = DOMInstance.getSerialNumber(objectNode)
                            + DOMInstance.toString(objectNode);
                    if (!objChild.equals(theChild)) {
                        differences = differences
                                + reportDisagreement("EO.getSerialNUmberDiff", this, i, theChild, objChild);
                    }
                }
            }
        }
        return differences;
    }

    public Node getNodeChild(int index) {
        // The index-th child of this node, as the DOM instance counts children.
        return DOM.getChild(theNode, index);
    }

    public void saySerialNumberDifferences(EditObject object, String differences) {
        if (!differences.equals("")) {
            sayM("differences: ", object);
            say(differences);
        }
    }

    public String reportDisagreement(String calledFrom, EditObject object, int index,
                                     String theChild, String objChild) {
        // Builds and prints one indented mismatch report and returns it for accumulation.
        String report = "    " + index + ":theChild:" + theChild + ",\n    :objChild:" + objChild;
        say("*********diff: " + getTypeString(object.getType()) + report);
        return report;
    }

    public boolean hasChildObject(int index) {
        // -1 means no child; otherwise the index must be in range, and only a present child that
        // is not some kind of box counts.
        if (index == -1) {
            return false;
        }
        assert_(index >= 0 && index < numberOfChildren, "index");
        EditObject childObject = getChildObject(index);
        if (childObject != null && !childObject.isSomeBoxObject()) {
            return true;
        }
        return false;
    }

    /** the first non-null child among the given indices */
    public EditObject choose(int first, int second) {
        // Returns the first non-null child among the indices, or null; e.g. with child 0 empty,
        // choose(0, 1) returns child 1. Out-of-range indices trap and count as null.
        EditObject childObject = getChildObject(first);
        return childObject != null ? childObject : getChildObject(second);
    }

    public EditObject choose(int first, int second, int third) {
        EditObject childObject = getChildObject(first);
        if (childObject != null) {
            return childObject;
        }
        return choose(second, third);
    }

    public EditObject choose(int first, int second, int third, int fourth, int fifth) {
        // The five-index form tries the first two, then the remaining three in order.
        EditObject childObject = choose(first, second);
        if (childObject != null) {
            return childObject;
        }
        return choose(third, fourth, fifth);
    }

    public static void sayNode(Node node) {
        sayNode("", node);
    }

    public static void sayNode(String prefix, Node node) {
        sayNode(prefix, node, false);
    }

    public static void sayNodeGrand(String prefix, Node node) {
        sayNode(prefix, node, true);
    }

    public static void sayNode(String prefix, Node node, boolean withGrandParent) {
        // Node reports print only in debug mode; the asay forms skip this first test.
        if (!debug) {
            return;
        }
        asayNode(prefix, node, withGrandParent);
    }

    public static void asayNode(String prefix, Node node) {
        asayNode(prefix, node, false);
    }

    public void shortSayNode(String prefix, Node node) {
        // Serial number and node name only, printed through say and so only in debug mode.
        if (node == null) {
            say(prefix + ":---NULL---");
            return;
        }
        String serialNumber = DOMInstance.getSerialNumber(node);
        String nodeName = node.getNodeName();
        say(prefix + ": #=" + serialNumber + "; nodeName=" + nodeName);
    }

    public static void asayNode(String prefix, Node node, boolean withGrandParent) {
        // Reports the serial number, selection state and text of the node, its parent and
        // optionally its grandparent; it prints through say, so nothing appears while debug is
        // off.
        if (node == null) {
            say(prefix + ":---NULL---");
            return;
        }
        String selected = DOMInstance.getSelectionAttribute(node).equals("true") ? "YES" : "NO";
        String report = prefix + ":#" + DOMInstance.getSerialNumber(node)
                + ";sel=" + selected + ": " + DOMInstance.toString(node) + "; parent=";
        Node parentNode = node.getParentNode();
        if (parentNode != null) {
            String parentSelected = DOMInstance.getSelectionAttribute(parentNode).equals("true") ? "YES" : "NO";
            report = report + DOMInstance.getSerialNumber(parentNode) + ";sel="
                    + parentSelected + ": " + DOMInstance.toString(parentNode);
            if (withGrandParent) {
                Node grandParentNode = parentNode.getParentNode();
                if (grandParentNode != null) {
                    String grandSelected = DOMInstance.getSelectionAttribute(grandParentNode).equals("true")
                            ? "YES" : "NO";
                    report = report + "; grand=" + DOMInstance.getSerialNumber(grandParentNode)
                            + ";sel=" + grandSelected + ": " + DOMInstance.toString(grandParentNode);
                }
            }
        }
        say(report);
    }

    public void sayDump(String prefix) {
        sayDump(prefix, this);
    }

    public void sayDump(String prefix, EditObject object) {
        // Lists each child under its name; a null object prints just the header.
        String header = "<<" + prefix + ">>";
        if (object == null) {
            sayM(header, object);
            return;
        }
        Node node = object.getNode();
        EditObject parentObject = object.getParentObject();
        if (node != null) {
            DOMInstance.toString(node);
        }
        if (parentObject != null) {
            DOMInstance.toString(parentObject.getNode());
        }
        for (int i = 0; i < object.getNumberOfChildren(); i++) {
            sayM(object.getChildName(i) + " = ", object.getChildObject(i));
        }
    }

    public static void asay(String message) {
        // Prints regardless of the debug flag.
        System.out.println(message);
    }

    public void asayM(String message) {
        asayM(message, this);
    }

    public static void asayM(String message, EditObject object) {
        // Forces debug on for one report, then restores it.
        boolean oldDebug = debug;
        debug = true;
        sayM(message, object);
        debug = oldDebug;
    }

    public static void say(String message) {
        // Plain messages print only while debug is on.
        if (debug) {
            System.out.println(message);
        }
    }

    public void sayBigM(String message) {
        sayBigM(message, this);
    }

    public void sayBigM(String message, EditObject object) {
        // For a matrix the inner basic matrix is reported first; the base sayBigNode only prints a
        // placeholder line.
        if (isMatrixObject()) {
            BasicMatrixObject basicMatrix = ((MatrixObject) this).getBasicMatrix();
            if (basicMatrix != null) {
                say("-----------SAYING INNER MATRIX---------------");
                basicMatrix.sayEditObject();
            }
        }
        say("aaaabout done with" + message);
        object.sayBigNode();
    }

    public void sayBigNode() {
        say("doing nothing!!!!!!!!!!");
    }

    public void sayM(String message) {
        sayM(message, this);
    }

    public static void shortSayM(String message, EditObject object) {
        // Short form: type, serial number and node name; an object without a node falls back to
        // toString.
        if (debug) {
            if (object == null) {
                say(message + ": NULL ");
                return;
            }
            if (object.getNode() == null) {
                say(message + ": " + toString(object));
                return;
            }
            String typeString = getTypeString(object.getType());
            Node node = object.getNode();
            String serialNumber = DOMInstance.getSerialNumber(node);
            String nodeName = node.getNodeName();
            say(message + ": type=" + typeString + "; #" + serialNumber + "; nodename=" + nodeName);
        }
    }

    public static void sayM(String message, EditObject object) {
        // Full form: type, serial number, selection and text of the node, then the same for its
        // parent.
        if (debug) {
            if (object == null) {
                say(message + ": NULL ");
                return;
            }
            if (object.getNode() == null) {
                say(message + ": " + toString(object));
                return;
            }
            String typeString = getTypeString(object.getType());
            Node node = object.getNode();
            String serialNumber = DOMInstance.getSerialNumber(node);
            String selected = DOMInstance.getSelectionAttribute(node).equals("true") ? "YES" : "NO";
            say(message + ":type=" + typeString + ":#" + serialNumber + ";sel=" + selected
                    + " " + DOMInstance.toString(node));
            Node parentNode = node.getParentNode();
            if (parentNode == null) {
                say("node's parent is NULL");
                return;
            }
            String parentSerialNumber = DOMInstance.getSerialNumber(parentNode);
            String parentSelected = DOMInstance.getSelectionAttribute(parentNode).equals("true") ? "YES" : "NO";
            say("node's parent:#" + parentSerialNumber + ";sel=" + parentSelected + " "
                    + DOMInstance.toString(parentNode));
        }
    }

    public static void sayVec(String title, Vector vector) {
        // Every element must be an EditObject for the cast to succeed.
        say("---" + title + "---");
        if (vector == null) {
            say(" NULL!!!!!!!!!!!");
            return;
        }
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            sayM("#" + i, (EditObject) vector.elementAt(i));
        }
    }

    public static void sayIntegerVec(String title, Vector vector) {
        // Every element must be an Integer.
        say("---" + title + "---");
        if (vector == null) {
            say(" NULL!!!!!!!!!!!");
            return;
        }
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            say("#" + i + "=" + ((Integer) vector.elementAt(i)).intValue());
        }
    }

    public static String toString(EditObject object) {
        // Null-safe; lists type, node, plain DOM parent and, when present, the down child's node.
        if (object == null) {
            return "--NULL OBJECT--";
        }
        String typeString = object.getTypeString();
        Node node = object.getNode();
        if (node == null) {
            return "type=" + typeString + ", node=null ";
        }
        String nodeString = DOMInstance.toString(node);
        String parentString = DOMInstance.toString(node.getParentNode());
        EditObject downChildObject = object.getDownChildObject();
        if (downChildObject != null) {
            String downString = DOMInstance.toString(downChildObject.getNode());
            return "type=" + typeString + ", node=" + nodeString + ", parent="
                    + parentString + "down=" + downString;
        }
        return "type=" + typeString + ", node=" + nodeString + ", parent=" + parentString;
    }

    public String stringize() {
        // Tells only whether a node is present; otherwise returns an empty string.
        if (theNode == null) {
            return "null";
        }
        return "";
    }

    public void chkNode() {
        // Delegates to DOM.sayNodeUp for this node.
        DOM.sayNodeUp(theNode);
    }

    public void chkNode(String calledFrom) {
        say("Calling chkNode from " + calledFrom);
        chkNode();
    }

    public static void toggleDebug() {
        debug = !debug;
    }

    public static void setDebug(boolean debug) {
        EditObject.debug = debug;
    }

    public static boolean getDebug() {
        return debug;
    }

    public void snapshotDeep() {
        // Forces debug on for the whole deep snapshot.
        boolean oldDebug = debug;
        debug = true;
        snapshotDeep("");
        debug = oldDebug;
    }

    public void snapshotDeep(String prefix) {
        // Follows the down child chain to its end, then reports from there up to the top.
        if (downChildObject != null) {
            downChildObject.snapshotDeep(prefix);
            return;
        }
        snapshot(prefix);
    }

    public static void sayEditFlags(DOMInstance DOM) {
        DOM.getFocusObject().sayEditFlags();
    }

    public void sayEditFlags() {
    }

    public void snapshot() {
        snapshot("");
    }

    /** reports each level from this object up to the top */
    public void snapshot(String prefix) {
        // At each level it also checks serial numbers and lists the children; a null parent before
        // the top stops the report with a message.
        sayEditFlags();
        int level = 0;
        EditObject object = this;
        while (!object.isTopObject()) {
            if (object == null) {
                say("!!!!!!!!!! parent is NULL !!!!!!!!!!!");
                return;
            }
            object.sayEditObject(prefix + "-------------------- Level " + level
                    + "--------------------");
            object.checkSerialNumbers(object,
                    "checking level " + level + " serial #s", "");
            int numberOfChildren = object.getNumberOfChildren();
            if (numberOfChildren != 0) {
                say("numberOfChildren=" + numberOfChildren);
                for (int i = 0; i < numberOfChildren; i++) {
                    sayM("child #" + i + ": ", object.getChildObject("snapshot", i));
                }
            } else {
                say("No children!!");
            }
            object = object.getParentObject();
            level++;
        }
        say("======================================================");
    }

    /** number of levels from the deepest down child to the top */
    public int levelsToTop() {
        // Counts parent steps from the end of the down chain to the top object; e.g. a down chain
        // ending at d whose ancestors are p, g and then the top gives 3.
        EditObject object;
        for (object = this; object.getDownChildObject() != null; object = object.getDownChildObject()) {
        }
        int levels = 0;
        EditObject ancestor = object;
        while (!ancestor.isTopObject()) {
            ancestor = ancestor.getParentObject();
            levels++;
        }
        return levels;
    }

    public void sayLevels(String prefix) {
    }

    public void sayChildren() {
        for (int i = 0; i < numberOfChildren; i++) {
            sayM("Child " + getChildName(i) + ": ", getChildObject(i));
        }
    }

    public void sayIfLocked() {
        if (getIsLocked()) {
            say("Structure IS LOCKED");
        }
    }

    public String toString() {
        EditObject object = this;
        if (object == null) {
            return "--NULL OBJECT--";
        }
        String typeString = object.getTypeString();
        Node node = object.getNode();
        if (node == null) {
            return "type=" + typeString + ", node=null ";
        }
        String nodeString = DOMInstance.toString(node);
        // The parent string comes from getParentNode, which resolves array elements through the
        // matrix view, unlike the static toString, which uses the plain DOM parent.
        String parentString = DOMInstance.toString(getParentNode(getNode()));
        EditObject downChildObject = object.getDownChildObject();
        if (downChildObject != null) {
            String downString = DOMInstance.toString(downChildObject.getNode());
            return "type=" + typeString + ", node=" + nodeString + ", parent="
                    + parentString + "down=" + downString;
        }
        return "type=" + typeString + ", node=" + nodeString + ", parent=" + parentString;
    }

    public EditObject color(String colorName) {
        // Wraps a clone of this node in a colour node built by DOM.createColorNode for colorName,
        // puts it in this node's place and rebinds this object to it.
        Node clonedNode = cloneObjectNode("color");
        Node colorNode = DOM.createColorNode(clonedNode, colorName);
        DOM.replaceNode(colorNode, theNode);
        theNode = colorNode;
        return this;
    }

    public boolean isChildNode(Node node) {
        // A node counts as attached when it has a DOM parent.
        if (node != null && node.getParentNode() != null) {
            return true;
        }
        return false;
    }

    public boolean isChildObject() {
        // False, with a printed reason, when there is no parent, the index found is negative, the
        // parent reports no children, or the index exceeds the parent's count.
        EditObject parentObject = getParentObject();
        String reason;
        if (parentObject == null) {
            reason = "has no parent";
        } else {
            int parentChildren = parentObject.getNumberOfChildren();
            int childIndex = getChildIndex();
            if (childIndex < 0) {
                reason = "given -1 as child index";
            } else if (parentChildren <= 0) {
                reason = "improper number of children=" + parentChildren + " cited";
            } else if (childIndex > parentChildren) {
                reason = "improper child index=" + childIndex + "> numChildren="
                        + this.numberOfChildren;
            } else {
                reason = null;
            }
        }
        if (reason != null) {
            sayM("Object not child because: " + reason + ", object=", this);
            sayM("Object's parent=", getParentObject());
        }
        if (reason != null) {
            return false;
        }
        return true;
    }

    public EditObject replaceObject1(EditObject newObject, boolean cloneFlag) {
        // Requires a different replacement and both parent links; the parent does the work in this
        // object's slot, and markAsReplaced then runs as a hook that does nothing in the base.
        assert_(this != newObject, "Replacing object by itself");
        assert_(hasParents(), "parents");
        int childIndex = getChildIndex();
        EditObject parentObject = getParentObject();
        if (newObject == null) {
            // A null replacement is allowed only without cloning.
            assert_(!cloneFlag, "null newObject");
        }
        EditObject result = parentObject.replaceChildObject(childIndex, newObject, cloneFlag);
        markAsReplaced();
        return result;
    }

    public void markAsReplaced() {
    }

    public EditObject replaceChildObject(int index, EditObject newObject) {
        // The default form clones the replacement.
        return replaceChildObject(index, newObject, true);
    }

    public EditObject replaceChildObject(int index, EditObject newObject, boolean cloneFlag) {
        // Three paths: cloning puts the clone's node in the old child's place; a null replacement
        // without cloning empties the labeled branch at that index; otherwise the subclass
        // rebuilds this node from the children. The slot, the down child and the new child's
        // parent link are updated afterwards.
        assert_(numberOfChildren > index, "numberOfChildren");
        int downChildIndex = getDownChildIndex();
        EditObject childObject = getChildObject(index);
        if (cloneFlag) {
            assert_(newObject != null, "null");
            newObject = newObject.cloneObject();
            Node newNode = newObject.getNode();
            DOM.replaceNode(newNode, childObject.getNode());
            newObject.setNode(newNode);
        } else if (newObject == null) {
            // empty the labeled branch
            assert_(LatexNode.getLatexNodeKind(theNode) == LatexNode.LABELED);
            Node branch = DOM.getChild(theNode, index);
            Node firstChild = branch.getFirstChild();
            if (firstChild != null) {
                assert_(branch.getChildNodes().getLength() == 1, "one child");
                branch.removeChild(firstChild);
            }
        } else {
            replaceChildNodeWithoutCloning(index, newObject);
        }
        setChildObject(index, newObject);
        // Keeps downChildObject matching the slot at downChildIndex.
        if (index == downChildIndex) {
            setDownChildObject(newObject);
        }
        if (newObject != null) {
            newObject.setParentObject(this);
        }
        return newObject;
    }

    public void replaceChildNodeWithoutCloning(int index, EditObject newObject) {
        // The slot is filled first because createNodeFromChildren builds the node from the current
        // children.
        setChildObject(index, newObject);
        theNode = createNodeFromChildren(isTopObject(), theNode);
    }

    public Node createNode(Node node) {
        // Builds a node from the children, treating this object as a top object.
        return createNodeFromChildren(true, node);
    }

    public Node myCloneObjectNode() {
        // Childless objects deep-clone their node; others build a new node from their children.
        if (getNumberOfChildren() == 0) {
            return theNode.cloneNode(true);
        }
        return createNode(null);
    }

    public Node createNodeFromChildren(boolean isTop, Node node) {
        // Subclasses that rebuild nodes must override this; the base traps and returns the node it
        // was given.
        assert_(false, "missing definition of createNodeFromChildren");
        return node;
    }

    public EditObject replaceObject(EditObject newObject) {
        // Entry point with a fixed caller label; it clones newObject.
        return replaceObject("API", newObject);
    }

    public EditObject replaceObject(String calledFrom, EditObject newObject) {
        return replaceObject(calledFrom, newObject, true);
    }

    public EditObject replaceObject(String calledFrom, EditObject newObject, boolean cloneFlag) {
        // Before replacing, the node must be attached and the object must be a proper child;
        // afterwards the result must have a node and the same parent this object had.
        if (!isChildNode(theNode)) {
            asayNode("the original node=", theNode);
            assert_(isChildNode(theNode), "replaceObject: original node is orphan");
        }
        EditObject parentObject = getParentObject();
        if (!isChildObject()) {
            sayM("CANNOT COMPUTE correct child index for object to be replaced=", this);
            if (parentObject == null) {
                say("parent is NULL");
            } else {
                sayBigM("parent of object to be replaced", parentObject);
            }
            assert_(false, "replaceObject: object to be replaced MUST NOT BE orphan");
        }
        EditObject result = replaceObject1(newObject, cloneFlag);
        assert_(result.getNode() != null, "replaceObject: result's node MUST NOT BE an orphan");
        assert_(result.getParentObject() == parentObject, "replaceObject: mother rule is violated");
        return result;
    }

    public EditObject cloneObject() {
        // Tracing is silenced and the nesting counter reset around the clone, and the flag
        // restored afterwards.
        boolean oldFlag = createTraceFlag;
        createTraceFlag = false;
        createCount = 0;
        EditObject clone = cloneObjectTrace();
        createTraceFlag = oldFlag;
        return clone;
    }

    public EditObject cloneObjectTrace() {
        // Traced wrapper around cloneObjectCheck; createCount is the nesting depth while tracing
        // is on.
        if (createTraceFlag) {
            createCount++;
            shortSayM(into(createCount, "cloneObject"), this);
        }
        EditObject clone = cloneObjectCheck();
        if (createTraceFlag) {
            shortSayM(outof(createCount, "cloneObject"), clone);
            createCount--;
        }
        return clone;
    }

    /** clones this object and checks that the clone is an unselected orphan */
    public EditObject cloneObjectCheck() {
        // The clone must have no parent object, be unselected, pass the serial number check and
        // own a different node, and the original node must keep its DOM parent.
        Node originalNode = this.theNode;
        Node parentNode = getParentNode(originalNode);
        EditObject clone = myCloneObject();
        assert_(clone != null, "null clone");
        if (clone.getParentObject() != null) {
            sayM("Result of clone object=", clone);
            sayM("parent object=", clone.getParentObject());
            assert_(false, "cloneObject VIOLATION: cloned object must be an orphan");
        }
        assert_(!clone.isSelected(), "cloneOBject: cloned object nodes are never selected");
        assert_(clone.checkSerialNumbers(clone, "EditObject.cloneObjectCheck", ""),
                "cloneObject: serial numbers incorrect");
        assert_(originalNode != clone.getNode(), "cloneObject: node of result and this are distinct");
        if (parentNode != null && originalNode.getParentNode() == null) {
            sayNode("originally this.node had parent", parentNode);
            sayNode("now,   this.node=", originalNode);
            assert_(false, "cloneObject: original node's parent violated");
        }
        return clone;
    }

    public EditObject myCloneObject() {
        // Clones the node, then builds a matching object from it; if the cloned node is this
        // object's own node, this object itself is returned.
        Node clonedNode = cloneObjectNode();
        if (clonedNode == theNode) {
            return this;
        }
        return createObjectFromNode(clonedNode);
    }

    public EditObject createObjectFromNode(Node node) {
        // A subclass-made empty object for the node is filled from the node's children and then
        // checked by endConstructor.
        EditObject emptyObject = createEmptyObject(DOM, node);
        assert_(emptyObject.getNode() == node, "node rule violated");
        EditObject result = buildLocalsFromNode(emptyObject, emptyObject.getNode(), "cloneObjectFromCloneNode");
        result.endConstructor();
        return result;
    }

    public Node cloneObjectNode() {
        // Top-level clone, checked to have no DOM parent.
        return cloneObjectNode("");
    }

    public Node cloneObjectSubnode(String calledFrom) {
        // Sub-node clone: isSubnode skips the check that the clone has no DOM parent, as used for
        // children appended during cloning.
        return cloneObjectNode(calledFrom, true);
    }

    public Node getObjectNode(boolean cloneFlag, String calledFrom) {
        // Clones when asked; otherwise hands out this object's own node.
        if (cloneFlag) {
            return cloneObjectNode(calledFrom);
        }
        return getNode();
    }

    public Node cloneObjectNode(String calledFrom) {
        return cloneObjectNode(calledFrom, false);
    }

    public Node cloneObjectNode(String calledFrom, boolean isSubnode) {
        // A missing node clones to null; otherwise the clone is traced around
        // cloneObjectNodeCheck.
        if (theNode == null) {
            return null;
        }
        if (createTraceFlag) {
            createCount++;
            shortSayM(into(createCount, "myCloneObjectNode", calledFrom), this);
        }
        Node clonedNode = cloneObjectNodeCheck(calledFrom, isSubnode);
        if (createTraceFlag) {
            shortSayNode(outof(createCount, "myCloneObjectNode", calledFrom), clonedNode);
            createCount--;
        }
        return clonedNode;
    }

    public Node cloneObjectNodeCheck(String calledFrom, boolean isSubnode) {
        // The parent is recorded before cloning so the check afterwards can tell whether cloning
        // detached the original; the clone's highlight is cleared.
        Node parentNode = getParentNode(theNode);
        Node clonedNode = myCloneObjectNode();
        turnHighlight(clonedNode, false);
        if (!isSubnode && clonedNode != null && getParentNode(clonedNode) != null) {
            say("!!!!!!!!!!!!!!!!!from: " + calledFrom + "!!!!!!!!!!!!!!!!!!!!");
            sayNode("node=", clonedNode);
            if (clonedNode != null) {
                sayNode("parentNode=", getParentNode(clonedNode));
            }
            assert_(false, "myCloneObjectNode RULE violation: orphan rule");
        }
        assert_(parentNode == null || getParentNode(theNode) == parentNode,
                "myCloneObjectNode RULE violation: CLONING destroys parent of cloned node");
        return clonedNode;
    }

    public EditObject createEmptyObject(DOMInstance DOM, Node node) {
        return createEmptyObjectTrace(DOM, node);
    }

    public EditObject createEmptyObjectTrace(DOMInstance DOM, Node node) {
        // This object must have a node, although the node passed in is the one used; without one
        // the answer is null.
        if (theNode == null) {
            return null;
        }
        if (createTraceFlag) {
            createCount++;
            shortSayM(into(createCount, "myCreateEmptyObject"), this);
        }
        EditObject emptyObject = createEmptyObjectCheck(DOM, node);
        if (createTraceFlag) {
            shortSayM(outof(createCount, "myCreateEmptyObject"), emptyObject);
            createCount--;
        }
        return emptyObject;
    }

    public EditObject createEmptyObjectCheck(DOMInstance DOM, Node node) {
        // The empty object must have no parent object; if the node had a DOM parent, the node and
        // the object's node must both still have one afterwards.
        Node parentNode = node.getParentNode();
        EditObject emptyObject = myCreateEmptyObject(node);
        assert_(emptyObject.getParentObject() == null, "CreateEmptyObject.VIOLATION: result must be an orphan");
        assert_(parentNode == null
                || emptyObject.getNode() != null && emptyObject.getParentNode(emptyObject.getNode()) != null,
                "createEmptyObject: node and parent rule violated ");
        assert_(parentNode == null || node.getParentNode() != null,
                "createEmptyObject: original node's parent killed off");
        return emptyObject;
    }

    public EditObject myCreateEmptyObject(Node node) {
        // Every subclass that can be cloned must supply this; the base traps and returns null.
        assert_(false,
                "Type: " + getTypeString(getType()) + " DOES NOT implement 'myCreateEmptyObject()' ");
        return null;
    }

    public EditObject buildLocalsFromNode(EditObject object, Node node, String calledFrom) {
        // Traced wrapper around buildLocalsFromNodeCheck; it returns the object passed in.
        if (createTraceFlag) {
            createCount++;
            shortSayNode(into(createCount,
                    "buildLocalsFromNode, type=" + getTypeString(object.getType()) + ", node=",
                    calledFrom), node);
        }
        buildLocalsFromNodeCheck(object, node);
        if (createTraceFlag) {
            shortSayM(outof(createCount, "buildLocalsFromNode", calledFrom), object);
            createCount--;
        }
        return object;
    }

    public EditObject buildLocalsFromNodeCheck(EditObject object, Node node) {
        // Building may neither detach the node from its DOM parent nor give the object a parent
        // object.
        assert_(node != null, "checkBuildLocalsFromNode: given node is empty");
        Node parentNode = node.getParentNode();
        object.myBuildLocalsFromNode(node);
        if (parentNode != null && node.getParentNode() == null) {
            sayNode("original's parent node: ", parentNode);
            sayNode("same node after building locals: ", node.getParentNode());
            assert_(false, "checkBuiltLocalsFromNode: original node violated");
        }
        if (object.getParentObject() != null) {
            sayM("buildLocalsFromNodeCheck's object =", object);
            sayM(" parrrrent =", object.getParentObject());
            assert_(false, "buildLocalsFromNode: cloned object must be orphan");
        }
        return object;
    }

    public void myBuildLocalsFromNode(Node node) {
        // Structure first, then the subclass hook that completes its own fields.
        buildLocalStructure(node);
        myCompleteLocals();
    }

    /** builds the child objects from the children of the given node */
    public void buildLocalStructure(Node theNode) {
        // The parameter shadows the field, which is why it is assigned through this. A childless
        // node returns here and keeps the old counts.
        this.theNode = theNode;
        nodeKind = getNodeTable(theNode.getNodeName());
        if (!theNode.hasChildNodes()) {
            return;
        }
        numberOfChildren = 0;
        downChildIndex = 0;
        // TEXT and LABEL nodes get no child objects; other kinds walk the node's children in
        // order.
        if (nodeKind != LatexNode.TEXT && nodeKind != LatexNode.LABEL) {
            if (nodeKind == LatexNode.NARY) {
                setChildren(new Vector());
            }
            Node childNode = this.theNode.getFirstChild();
            int index = 0;
            while (childNode != null) {
                // The count grows before the child is linked, so setParentLinks finds the new
                // index inside the parent's count.
                numberOfChildren++;
                if (nodeKind == LatexNode.LABELED) {
                    // labeled branch: the object is built from the branch content
                    if (childNode.getFirstChild() != null) {
                        // For a labeled node the branch's content, not the branch itself, becomes
                        // the child object, with this object as parent and index as its slot; an
                        // empty branch still adds to the count but builds nothing.
                        LatexObject.createLatexObjectRecurse(childNode.getFirstChild(), DOM, this, index);
                    }
                } else {
                    EditObject childObject = LatexObject.createLatexObjectRecurse(childNode, DOM,
                            "EditObject.buildLocalStructure.unlabeled");
                    if (nodeKind == LatexNode.NARY) {
                        getChildren().addElement(childObject);
                    }
                    // An unlabeled child is linked into its slot through setParentLinks; NARY
                    // children are added to the vector first.
                    childObject.setParentLinks(this, index);
                }
                childNode = childNode.getNextSibling();
                index++;
            }
            // The down child is chosen after all slots exist, e.g. slot 1 for a left-right node.
            downChildIndex = getDownChildIndexFromNode(theNode);
            setDownChildObject(getChildObject(downChildIndex));
            return;
        }
        // TEXT and LABEL nodes end with no children.
        numberOfChildren = 0;
    }

    public void myCompleteLocals() {
    }
  /**  Return the parent of childNode; for array-elt nodes the parent
       row or column matching the matrix view.
    */
    public Node getParentNode (Node childNode) {

    Node parentNode = null;

    // array-elt nodes belong to both a row and a column, so their parent is resolved through the
    // matrix view; other nodes use the plain DOM parent.
    if (!childNode.getNodeName().equals("array-elt")) {
        parentNode = childNode.getParentNode();
    } else {
        parentNode = getArrayEltParent(childNode);
    }
    return(parentNode);
    }


  /**  Locate the row or column node for an array-elt */
    public Node getArrayEltParent(Node arrayNode){

    // Needs a matrix ancestor for its view; an element without a DOM parent gives null, and a
    // parent named anything but array-row or array-col traps and gives null.
    MatrixObject matrixObject = getMatrixAncestor();

    assert_(arrayNode.getNodeName().equals(
    "array-elt"),"array-elt");

    Node arrayRow = arrayNode.getParentNode();

    if (arrayRow == null) {
        return(null);
    }

    String nodeName = arrayRow.getNodeName();

    // Under array-row in the ROW view, or under array-col in the COLUMN view, the stored parent is
    // used; otherwise the element is looked up in the other list.
    if (nodeName.equals("array-row")) {
        return(
        (matrixObject.getView()
        == MatrixObject.ROW)
        ? arrayRow
        : searchForArrayElt(arrayNode, "rows"));
    } else if (nodeName.equals("array-col"))  {
        return((matrixObject.getView()
        == MatrixObject.COLUMN)
        ? arrayRow
        : searchForArrayElt(arrayNode, "cols"));
    }

    assert_(false,"unexpected nodeName: " +nodeName);
    return(null);
    }
  /**
  @param rowCol  "rows" or "cols"
  */
  public Node searchForArrayElt( Node elementNode, String rowCol) {

    // Looks up the rows or cols child of this node through the basic matrix, then scans each row
    // or column for the element by identity; e.g. an element in the second row returns the second
    // array-row node, and no match gives null.
    Node format = getMatrixAncestor()
        .getBasicMatrix()
        .getChildNamed(this.theNode, rowCol);
    assert_(format != null,"rowColNodes");
    assert_(format.getNodeName().equals(rowCol),
        "rowCol nodeName");
    assert_(format.hasChildNodes(),"child nodes");

    NodeList childList = format.getChildNodes();
    String rowColGuru = rowCol.equals("rows")
                ? "array-row"
                : "array-col";

    int childListLen = childList.getLength();

    for (int i=0; i<childListLen; i++){
        Node child = childList.item(i);

        assert_(child.getNodeName().equals(rowColGuru),
            "wrong key");
        assert_(child.hasChildNodes(),"child nodes");

        NodeList elementNodeList = child.getChildNodes();
        int elementListLen = elementNodeList.getLength();

        for (int j=0; j<elementListLen; j++){
        if (elementNode == elementNodeList.item(j)){
          return(child);
        }

        assert_(elementNode.getNodeName().equals("array-elt"));
        }
    }
    return(null);
  }

    public void endConstructorShout(){
    // Runs the end-of-construction checks with a prominent marker in the phrase.
    endConstructorShout("");
    }

  /**
  @param shoutDoc String to be embedded to screen reports
  */
    public void endConstructorShout(String shoutDoc){
    endConstructor("*************!!!!!!!!!!!!!!!!!!!!!*************"
                    + shoutDoc);
    }

  /**
  consistency checks run at the end of construction, only in debug mode
  */
    public void endConstructor(String phrase){
    // Skipped entirely unless debug is on. Checks that the node exists (rows may lack one), that
    // each child points back to this object (basic matrices excepted), that a down child exists
    // when there are children, and that serial numbers agree.
    if (!debug) {
        return;
    }
    int type = getType();

      if (type != ROW_OBJECT) {
          assertM(theNode != null,
              "theNode is null");
      }

      for (int i=0; i < numberOfChildren; i++) {
          EditObject child = getChildObject("endConstructor",i);
          if (child != null && type != BASIC_MATRIX_OBJECT) {
              assertM(child.getParentObject() == this,
                  "child #"+i
                  +" has improper parent link");
          }
      }
      if (numberOfChildren > 0) {
      assertM(downChildObject != null,"downChildObject is null");
      }
      if (!checkSerialNumbersFrom("constructor " + phrase)) {
          assert_(false,"Uncorrectable serial number failure");
      }
    }

    public void endConstructor(){
    // The type name becomes the phrase.
    endConstructor(getTypeString(getType()));
    }
    public boolean checkSerialNumbersFrom(String sourceNode) {
    // Serial number check of this subtree, labelled with the source.
    return(checkSerialNumbers(sourceNode));
    }
}
