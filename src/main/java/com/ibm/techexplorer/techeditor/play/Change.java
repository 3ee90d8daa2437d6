/*
 * Holds one editing change (key character, key code, focus code, undo action code, insert code and
 * key status) and a large table of int constants used as action and command codes. Static helpers
 * turn those codes into readable strings. Undo action codes are split by range: positive values
 * below 90000 name a node, values above NIL up to zero are back pointers, named actions and
 * commands sit below NIL, and three windows from SWAPBASE, AUGMENTBASE and DELETEBASE are decoded
 * by MultiscriptObject. getUndoActionCodeString applies those range tests in a fixed order before
 * falling to its switch.
 */
package com.ibm.techexplorer.techeditor.play;

import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.math.MultiscriptObject;

import java.awt.event.KeyEvent;

/**
 This class represents a lot of knowledge related to
 a change to a formula.  This change can be represented
 externally (as a GUI action) 
 or 
 internally (as an action in the UNDO/REDO  mechanism.

 This class contains a huge amount of static information
 about what to do when editing characters or box operations
 are encountered.
 */
public class Change {

   /**
    * Defaults given to each instance field before any constructor runs; the no-argument
    * constructor leaves them all in place.
    */
   public static final int defaultKeyStatus = 0;
   public static final char defaultKeyChar = '?';
   public static final int defaultKeyCode = 0;
   public static final int defaultUndoCode = -1;
   public static final int defaultFocusCode = 0;
   public static final int defaultInsertCode = 0;

   private char keyChar = defaultKeyChar; 
   private int keyCode = defaultKeyCode;
   private int focusCode = defaultFocusCode;
   /**
    * Holds the constructors' scriptBranch argument; its range decides how getUndoActionCodeString
    * and isBackPointer read it.
    */
   private int undoActionCode = defaultUndoCode;
   /**
    * Holds the constructors' replaceCode argument, read against REPLACE, INSERTBEFORE and
    * INSERTAFTER by insertCodeMeans.
    */
   private int insertCode = defaultInsertCode;
   private int keyStatus = defaultKeyStatus;

   /**
    * Insert codes kept in insertCode.
    */
   public static final int NO_ACTION = -1;
   public static final int REPLACE = 0;
   public static final int INSERTBEFORE = 1;
   public static final int INSERTAFTER = 2;
   public static final int REPLACENULL = 3;

   /**
    * Focus codes, named by getUndoFocusCodeString.
    */
   public static final int UNCHANGED = 0;
   public static final int DOWNTOFIRSTCHILD = 1;
   public static final int DOWNTOSECONDCHILD = 2;
   public static final int DOWNTOTHIRDCHILD = 3;
   
   public static final int INSERTLEFT = -1;
   public static final int DOWNOPEN = -2;
   public static final int DOWNCLOSED = -3;

   /**
    * Special key codes; isUndo, isRedo and isPaletteSymbol compare keyCode with three of them.
    */
   public static final int UNDOCODE = 99995;
   public static final int REDOCODE = 99996;
   public static final int BIGPALETTESYMBOL = 99997;
   public static final int PALETTESYMBOL = 99998;
   public static final int NUMBER = 99999;
   public static final char DEFAULTKEY = '~';

   /**
    * Named action codes, all below NIL, so getUndoActionCodeString reaches its switch for them
    * instead of printing them as plain numbers. SWAPBASE, AUGMENTBASE and DELETEBASE are each the
    * lowest value of a window that withinBaseRange tests.
    */
   public static final int
   NIL = -10000, 
   NODE = -10001, 
   THIS = -10002, 
   UNSPECIFIED = -10003, 
   PATH = -10004,
   EMPTY = -10005, 
   CONTINUE = -10006, 
   INCOMPLETE = -10007,
   SKIP = -10008, 
   SKIPNOTDONE = -10019,
   ERROR = -10009,
   DEL = -10100, 
   BK = -10101, 
   BK2 = -10102, 
   RABK = -10103, 
   RA2BK = -10104,
   UABK = -10105, 
   DABK = -10106,
   UA = -10107, 
   DA = -10108, 
   RA = -10109, 
   LA = -10110, 
   DL = -10111, 
   DR = -10112,
   AL = -10113, 
   AR = -10114,
   DRRA = -10115, 
   DLLA = -10116, 
   DARA = -10117, 
   DARA2 = -10118, 
   NOOP = -10121, 
   NOOPNIL = -10122, 
   LP = -10123, 
   LC = -10124,
   LS = -10125, 
   DOT = -10126,
   RC = -10128, 
   RP = -10127, 
   RS = -10129, 
   UNWRAP = -10130, 
   DISCLOSE = -10131,
   UNROOT = -10832,
   S_UNROOT = -10833,
   
   ATSIGN = -10119, 
   INSERT_ATSIGN = -10919, 

   PERCENT = -10132, 
   INSERT_PERCENT = -10932, 
   SHARP = -10133,
   INSERT_SHARP = -10933,
   CARET = -10134, 
   INSERT_CARET = -10934, 
   UNDERSCORE = -10135, 
   INSERT_UNDERSCORE = -10935, 

   CUACRABK = -10136, 
   CUACLADEL = -10137, 
   CCUACRABK = -10138, 
   CCUACLADEL = -10139, 

   TAB = -10140, 
   STAB = -10141,
   CTAB = -10142, 
   SCTAB = -10143,

   RPDALA = -10144, 
   RBDALA = -10145, 
   RSDALA = -10146, 
   DOTDALA = -10147, 
   RPDARA = -10148,
   RBDARA = -10149,
   RSDARA = -10150, 
   DOTDARA = -10151, 

   CUA2BK = -10152,
   LEFTUNDER = -10153, 
   LEFTUNDERUNDER = -10154, 
   LEFTCARET = -10155, 
   LEFTCARETCARET = -10156, 
   LEFTSLASH = -10157, 
   LEFTATSIGN = -10158,

   MAGIC = -10159, 
   ENTER = -10160, 
   SENTER = -10161, 

   INSERTEOL = -10170, 
   INSERTEOP = -10171, 
   UAROW = -10180, 
   UACOL = -10181, 
   ROWDA = -10182, 
   COLDA = -10183, 
   CUA2 = -10184,
   CUA = -10185,
   CDA = -10186,
   CLA = -10187,
   CRA = -10188,
   SUA = -10189, 
   SDA = -10190,
   SLA = -10191,
   SRA = -10192, 
   AUA = -10193,
   ADA = -10194, 
   ALA = -10195, 
   ARA = -10196, 
   CSLA = -10197,
   CSRA = -10198,

   RROW = -10200,
   RCOL = -10201, 
   RMAT = -10203,

   SWAPBASE = -110000, 
   AUGMENTBASE = -120000,
   DELETEBASE = -125000;


   /**
    * Command codes in the -14000 block; being below NIL, they also reach the switch of
    * getUndoActionCodeString.
    */
   public static final int 
   ADD =  -14000, 
   BOX = -14001, 
   CLEAR = -14002, 
   DIFF = -14020, 
   EXPONENT = -14003, 
   FRACTION = -14004, 
   MATRIX = -14005, 
   PDIFF = -14021, 
   PRE_EXPONENT = -14006,
   PRE_SUBSCRIPT = -14007,
   SQRT = -14008, 
   ROOT = -14009, 
   WHIRL = -14010, 
   SUBSCRIPT = -14011, 
   VECTOR = -14012, 
   UNDO = -14013, 
   REDO = -14014, 
   NOT_COMMAND = -14015,
   LAROOT = -14016, 
   RAROOT = -14017, 
   LAROOTEXP = -14018, 
   RAROOTEXP = -14019;


   /**
    * True only for -125000 <= code < -109900, a span that holds all three base windows. Example:
    * -110000 is inside, while -109900 is not.
    */
   public static boolean withinScriptBaseRanges(int undoActionCode) {
      if (undoActionCode >= -109900 || undoActionCode < -125000)
         return false;
      else
         return true;
   }

   /**
    * The window runs from base to base+5 for deletes and from base to base+18 otherwise. Example:
    * SWAPBASE covers -110000 through -109982, so -109981 is outside.
    */
   public static boolean withinBaseRange(int undoActionCode, int base) {
      // the delete codes are only 6, whereas the rotate/augment codes are 19
      if (base == DELETEBASE) {
         if (undoActionCode >= base && undoActionCode < base + 6)
            return true;
         else
            return false;
      } else {
         if (undoActionCode >= base && undoActionCode < base + 19)
            return true;
         else
            return false;
      }
   }

   /**
    * Maps bracket and dot characters to their action codes. Any other character goes to
    * EditObject.trap with NO_ACTION, and its return value is passed back.
    */
   public static int getChangeCodeForChar(char ch) {
      switch (ch) {
      case '(':
         return Change.LP;
      case ')':
         return Change.RP;
      case '{':
         return Change.LC;
      case '}':
         return Change.RC;
      case '[':
         return Change.LS;
      case ']':
         return Change.RS;
      case '.':
         return Change.DOT;
      default:
         int v = Change.NO_ACTION;
         return EditObject.trap(" no change for char: " + ch, v);
      }
   }

   /**
    * Prints a trace line; every field keeps its default.
    */
   public Change() {
      System.out.println("Change: Change()");
   }
   /**
    * The shorter constructors default insertCode to REPLACE and both status and focus code to 0.
    */
   public Change(char ch, int code, int scriptBranch) {
      initialize(ch, code, scriptBranch, Change.REPLACE, 0, 0);
   }

   public Change(char ch, int code, int scriptBranch, int replaceCode) {
      initialize(ch, code, scriptBranch, replaceCode, 0, 0);
   }
   public Change(char ch, int code, int scriptBranch, int replaceCode, int status) {
      initialize(ch, code, scriptBranch, replaceCode, status, 0);
   }
   public Change(char ch, int code, int scriptBranch, int replaceCode, int status, int focusCode ) {
      initialize(ch, code, scriptBranch, replaceCode, status, focusCode);
   }

   /**
    * Note the renaming: scriptBranch is stored as undoActionCode and replaceCode as insertCode.
    */
   public void initialize(char ch, int code, int scriptBranch, int replaceCode, int status, int focusCode) {
      this.keyChar = ch;
      this.keyCode = code;
      this.undoActionCode = scriptBranch;
      this.insertCode = replaceCode;
      this.keyStatus = status;
      this.focusCode = focusCode;
   }

   public char getKeyChar() {
      return keyChar;
   }

   public void setKeyChar(char ch) {
      keyChar =  ch;
   }

   public int getKeyCode() {
      return keyCode;
   }
   public void setKeyCode(int code) {
      keyCode =  code;
   }

   public int getUndoCode() {
      return undoActionCode;
   }
   public void setUndoCode(int scriptBranch) {
      undoActionCode =  scriptBranch;
   }
   public int getFocusCode() {
      return focusCode;
   }
   public void setFocusCode(int code) {
      this.focusCode =  code;
   }
   public int getInsertCode() {
      return insertCode;
   }
   public void setInsertCode(int code) {
      insertCode =  code;
   }

   public int getKeyStatus() {
      return keyStatus;
   }
   public void setKeyStatus(int code) {
      keyStatus =  code;
   }
   
   
   /**
    * True only when keyCode equals PALETTESYMBOL, so BIGPALETTESYMBOL gives false.
    */
   public boolean isPaletteSymbol() {
	   if (keyCode != PALETTESYMBOL)
		   return false;
	   return true;
   }
   
   public boolean isUndo() {

      if (keyCode != UNDOCODE)
         return false;
      return true;
   }
   public boolean isRedo() {
      if (keyCode != REDOCODE)
         return false;
      return true;
   }
   public void doNothing() {

   }

   public void print() {

   }

   /**
    * Codes 0 to 3 get names; any other focus code is shown as its number.
    */
   public static String getUndoFocusCodeString(int focusCode) {
      switch (focusCode) {
      case UNCHANGED: 
         return "UNCHANGED";
      case DOWNTOFIRSTCHILD:
         return "FIRST CHILD";
      case DOWNTOSECONDCHILD:
         return "SECOND CHILD";
      case DOWNTOTHIRDCHILD:
         return "THIRD CHILD";
      default:
         return String.valueOf(focusCode);
      
      }
      
   }

   /**
    * Names are given only when undoActionCode is positive; at zero or below the raw insertCode is
    * returned. REPLACENULL has no name here.
    */
   public String insertCodeMeans() {
      if (undoActionCode <= 0)
         return String.valueOf(insertCode);

      switch (insertCode) {
      case Change.REPLACE:
         return "REPLACE";
      case Change.INSERTBEFORE:
         return "BEFORE";
      case Change.INSERTAFTER:
         return "AFTER";
      default:
         return String.valueOf(insertCode);

      }
   }
   /**
    * A null change is reported through say instead of being dereferenced.
    */
   public static void print(Change change) {
      if (change == null)  {
         say("change == null ");
         return;
      }
      change.print();


   }


   /**
    * True only for NIL < undoActionCode <= 0. Example: -5 and 0 give true; 3 and NIL give false.
    */
   public boolean isBackPointer() {
      if (undoActionCode > 0  || undoActionCode <= NIL)
         return false;
      else
         return true;

   }


   /**
    * Codes at or below zero come back as digits before the switch is reached. Positive codes are
    * named from KeyEvent virtual keys, NUMBER, UNDOCODE and REDOCODE, and are otherwise shown as
    * digits.
    */
   public static String getKeyCodeString(int code) {
      if (code <= 0)
         return String.valueOf(code);
      switch (code) {
      case NUMBER: return "NUMBER";
      case KeyEvent.VK_0: return "#0";
      case KeyEvent.VK_1: return "#1";
      case KeyEvent.VK_2: return "#2";
      case KeyEvent.VK_3: return "#3";
      case KeyEvent.VK_4: return "#4";
      case KeyEvent.VK_5: return "#5";
      case KeyEvent.VK_6: return "#6";
      case KeyEvent.VK_7: return "#7";
      case KeyEvent.VK_8: return "#8";
      case KeyEvent.VK_9: return "#9";
      case KeyEvent.VK_ENTER: return "ENTER";
   

      case KeyEvent.VK_F1: return "PF1";
      case KeyEvent.VK_F2: return "PF2";
      case KeyEvent.VK_F3: return "PF3";
      case KeyEvent.VK_F4: return "PF4";
      case KeyEvent.VK_F5: return "PF5";
      case KeyEvent.VK_F6: return "PF6";
      case KeyEvent.VK_F7: return "PF7";
      case KeyEvent.VK_F8: return "PF8";
      case KeyEvent.VK_F9: return "PF9";
      case KeyEvent.VK_F10: return "PF10";
      case KeyEvent.VK_F11: return "PF11";
      case KeyEvent.VK_F12: return "PF12";

      case KeyEvent.VK_LEFT: return "LA";
      case KeyEvent.VK_RIGHT: return "RA";
      case KeyEvent.VK_UP: return "UA";
      case KeyEvent.VK_DOWN: return "DA";
      case KeyEvent.VK_BACK_SPACE: return "BK";
      case KeyEvent.VK_TAB: return "TAB";
      
      case KeyEvent.VK_SHIFT: return "SHIFT";
      case KeyEvent.VK_CONTROL: return "CONTROL";
      case KeyEvent.VK_ALT: return "ALT";
      case KeyEvent.VK_DELETE: return "DEL";
      case KeyEvent.VK_SEPARATOR: return "SEPARATOR";
      case INSERTLEFT: return "INSERTLEFT";
      case DOWNOPEN: return "DOWNOPEN";
      case DOWNCLOSED: return "DOWNCLOSED";
      case Change.UNDOCODE: 
         return "UNDO";
      case Change.REDOCODE:
         return "REDO";
      
      default: return String.valueOf(code);
      }

   }


   /**
    * Delegates to EditObject's static version so failures are reported the same way.
    */
   public static void assert_(boolean cond, String msg) {
      EditObject.assert_(cond,msg);
   }

   /**
    * Delegates to EditObject's static version so messages go through the same output.
    */
   public static void say(String msg) {
      EditObject.say(msg);
   }



   /**
    * Unlike insertCodeMeans, any code other than the three insert codes gives "UNEXPECTED" rather
    * than a number.
    */
   public static String getUndoInsertCodeString(int code) {
      switch (code) {
      case REPLACE:
         return "REPLACE";
      case INSERTBEFORE:
         return "BEFORE";
      case INSERTAFTER:
         return "AFTER";
      default:
         return "UNEXPECTED";

      }
   }

   /**
    * The tests run in order: 0 first; then 1 to 89999 shown as node[code-1], so 3 gives "node[2]";
    * then -1 to -9999 as digits; then the script-base span, handed to interpretScriptBase; and
    * finally the switch. UNDOCODE and REDOCODE are above 89999, so they land in the switch.
    */
   public static String getUndoActionCodeString(int code) {

      String result = null;
      if (code == 0)
         return "0";

      if (code > 0 && code < 90000)
         return "node" + "[" + (code - 1) + "]";

      // NO_ACTION and the other small negative codes, INSERTLEFT, DOWNOPEN and DOWNCLOSED, are
      // shown here as plain numbers.
      if (code < 0 && code > NIL)
         return String.valueOf(code);

      if (withinScriptBaseRanges(code) )
         return interpretScriptBase(code);

      switch(code) {
      case UNDO: 
         return "UNDO";
      case REDO: 
         return "REDO";
      case NOT_COMMAND: 
         return "NOT_COMMAND";
      case VECTOR: 		return "VECTOR";
      case SUBSCRIPT: 	return "SUBSCRIPT";
      case WHIRL : 		return "WHIRL";
      case ROOT: 			return "ROOT";
      case SQRT : 		return "SQRT";
      case PRE_SUBSCRIPT : 			return "PRE_SUBSCRIPT";
      case PRE_EXPONENT : 		return "PRE_EXPONENT";
      case MATRIX : 		return "MATRIX";
      case FRACTION : 	return "FRACTION";
      case EXPONENT : 	return "EXPONENT";
      case CLEAR : 		return "CLEAR";
      case BOX : 			return "BOX";
      case ADD: 			return "ADD";

      // Some labels differ from the constant names: DEL gives "DE", and ROWDA and COLDA below give
      // "DAROW" and "DACOL".
      case DEL:        return "DE";//for delete 
      case BK:         return "BK";	/* backspace */
      case BK2:        return "BK2";	/* backspace */
      case RABK:       return "RABK"; /* delete to right */
      case UABK:       return "UABK";
      case DABK:       return "DABK";
      case UA:         return "UA";
      case DA:         return "DA";	
      case RA:         return "RA";	
      case LA:         return "LA";	
      case DL:         return "DL";	
      case DR:         return "DR";	
      case AL:         return "AL";	
      case AR:         return "AR";	
      case DARA2:      return "DARA2";
      case DARA:       return "DARA"; /* down right rt arrow */
      case DLLA:       return "DLLA";
      case DRRA:       return "DRRA";
      case NOOP:       return "NOOP";
      case NOOPNIL:    return "NOOPNIL";
      case RP:        return "RP";	
      case LP:            return "LP";
      case DOT:        return "DOT";
      case LS:         return "LS";
      case LC:         return "LC";
      case RC:         return "RC";
      case RS:         return "RS";
      case DISCLOSE:		return "DISCLOSE";
      case ERROR :     return "ERROR";
      case SKIP:       return "SKIP";
      case SKIPNOTDONE: return "SKIPNOTDONE";
      case NIL:        return "NIL";	/* null operator */
      case NODE:       return "NODE";
      case THIS:       return "THIS";
      case UNSPECIFIED:        return "UNSPECIFIED";
      case RA2BK:      return "RA2BK";
      case CONTINUE:   return "CONTINUE";
      case CUA2BK:     return "CUA2BK";
      case LEFTUNDER:  return "LEFTUNDER";
      case LEFTCARET:     return "LEFTCARET";  // ^ key
      case LEFTCARETCARET:     return "LEFTCARETCARET";  // ^ key
      case LEFTUNDERUNDER:  return "LEFTUNDERUNDER";
      case INCOMPLETE:	return "INCOMPLETE";

      case CCUACRABK: return "CCUACRABK";
      case CCUACLADEL: return "CCUACLADEL";
      case CUACRABK: return "CUACRABK";
      case CUACLADEL: return "CUACLADEL";

      case UNWRAP: return "UNWRAP";
      case PATH: return "PATH";
      case EMPTY: return "EMPTY";

      case Change.CDA : return "CDA";
      case Change.CLA : return "CLA";
      case Change.CRA : return "CRA";
      case Change.CSLA : return "CSLA";
      case Change.CSRA : return "CSRA";
      case Change.CUA2 : return "CUA2";
      case Change.CUA : return "CUA";
      case Change.SDA : return "SDA";
      case Change.SLA : return "SLA";
      case Change.SRA : return "SRA";
      case Change.SUA : return "SUA";
      case Change.ADA : return "ADA";
      case Change.ALA : return "ALA";
      case Change.ARA : return "ARA";
      case Change.AUA : return "AUA";

      case RPDALA: return "RPDALA";
      case RBDALA: return "RBDALA";
      case RSDALA: return "RSDALA";
      case DOTDALA: return "DOTDALA";
      case RPDARA: return "RPDARA";
      case RBDARA: return "RBDARA";
      case RSDARA: return "RSDARA";
      case DOTDARA: return "DOTDARA";

      case Change.CTAB: return "CTAB";
      case Change.SCTAB: return "SCTAB";
      case Change.STAB: return "STAB";
      case Change.TAB: return "TAB";
      case Change.ROWDA: return "DAROW";
      case Change.COLDA: return "DACOL";

      case LEFTSLASH : return "LEFTSLASH";
      case LEFTATSIGN : return "LEFTATSIGN";

      case MAGIC : return "MAGIC";
      case ENTER: return "ENTER";
      case SENTER: return "SENTER";

      case INSERTEOL : return "INSERTEOL";
      case INSERTEOP : return "INSERTEOP";
      case UAROW : return "UAROW";
      case UACOL : return "UACOL";

      case RROW : return "RROW";
      case RCOL : return "RCOL";

      case ATSIGN: return "ATSIGN" ;
      case INSERT_ATSIGN: return "INSERT_ATSIGN" ; 
      case PERCENT: return "PERCENT" ; 
      case INSERT_PERCENT: return "INSERT_PERCENT" ; 
      case SHARP: return "SHARP" ;
      case CARET: return "CARET";
      case INSERT_CARET: return "INSERT_CARET";
      case UNDERSCORE: return "UNDERSCORE";
      case INSERT_UNDERSCORE: return "INSERT_UNDERSCORE";
      case INSERT_SHARP: return "INSERT_SHARP" ;
      
      case UNROOT: return "UNROOT";
      case S_UNROOT: return "S_UNROOT";
      
      case UNDOCODE:
         return "UNDO";
      case REDOCODE:
         return "REDO";
      // Codes with no case, such as RMAT, become an UNKNOWN CODE label that includes the number.
      default:
         result = "( UNKNOWN CODE: " + code + " )";
      }
      return result;
   }


   /**
    * Tries the swap, augment and delete windows in turn. A code inside the wider span but in none
    * of the windows, such as -115000, reaches the failed assertion and, if that returns, the empty
    * string.
    */
   public static String interpretScriptBase(int index) {
      String result = "";

      if (withinBaseRange(index, Change.SWAPBASE)) 
         return MultiscriptObject.interpretUndoRotateCode(index);

      if (withinBaseRange(index, Change.AUGMENTBASE)) 
         return MultiscriptObject.interpretUndoAugmentCode(index);
      if (withinBaseRange(index, Change.DELETEBASE)) 
         return MultiscriptObject.interpretUndoDeleteCode(index);

      assert_(false, "unexpected" + "( " + index + " )");

      return result;
   }


}
