/*
 * Edits a word typed in math mode that is shown in a font picked by a control word such as mathrm.
 * It is stored as a compound element wrapping the font element, which in turn wraps the text.
 * While typing, the buffer starts with a quote character and cursorIndex points at the last
 * character entered. Each keystroke builds a fresh RomanObject from the updated text, swaps it in
 * for the focus object, wraps it in a context menu of font choices and colors it red. A closing
 * quote drops the leading quote and marks the replacement complete, after which it rejects every
 * key; because the control word is a shared static, a font picked from the menu applies to all
 * objects built afterwards.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;
import com.ibm.techexplorer.techeditor.play.Recorder;
import com.ibm.techexplorer.techeditor.utility.ContextMenu;

import java.awt.event.KeyEvent;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * RomanObject represents \mathrm{anyword} internally.
 *
 */

public class RomanObject extends EditObject {
  public static final String COLOR = "red";
  public static int contextMenuCount = 0;
  protected static boolean sayWhenDone = false;

  public static boolean getSayWhenDone() {
    return sayWhenDone;
  }

  public static void setSayWhenDone(boolean b) {
    sayWhenDone = b;
  }

  private StringBuffer romanWord;

  public StringBuffer getRoman() {
    return romanWord;
  }

  public String getRomanString() {
    return romanWord.toString();
  }
  /**
   * Static, so selectFormat and myBuildLocalsFromNode change the element name that every later
   * initialize uses.
   */
  private static String controlWord = "mathrm";
  private boolean isComplete = false;

  private boolean getIsComplete() {
    return isComplete;
  }

  private void setIsComplete(boolean b) {
    isComplete = b;
  }

  private static String getControlWord() {
    return controlWord;
  }

  private static void setControlWord(String s) {
    controlWord = s;
  }
  private Vector choices;
  /**
   * Index in romanWord of the last character entered; -1, as when the word is empty, means the
   * next letter starts a new buffer.
   */
  private int cursorIndex;

  public RomanObject(DOMInstance document) {
    super(ROMAN_OBJECT, document);
    initialize("\"", 0);
  }

  public EditObject myCreateEmptyObject(Node np) {
    RomanObject editObject = new RomanObject(DOM);
    editObject.theNode = np;
    return editObject;
  }

  public RomanObject(DOMInstance document, String s) {
    super(ROMAN_OBJECT, document);
    // Places the cursor on the last character.
    initialize(s, s.length() - 1);
  }

  public RomanObject(DOMInstance document, String s, int cursorIndex) {
    super(ROMAN_OBJECT, document);
    initialize(s, cursorIndex);
  }

  public void initialize(String s, int cursorIndex) {
    nodeKind = LatexNode.TEXT;
    this.cursorIndex = cursorIndex;
    isComplete = false;
    romanWord = new StringBuffer().append(s);
    Text textNode = document.createTextNode(this.romanWord.toString());
    // The replaceChild call below relies on this document's createElement returning an element
    // that already has a first child, which the text node replaces.
    Node newNode = document.createElement(getControlWord());
    newNode.replaceChild(textNode, newNode.getFirstChild());
    theNode = document.createElement("compound");
    theNode.appendChild(newNode);
  }

  public int handles(char theChar, int keyCode, int modifiers) {
    if (getIsComplete()) {
      return KeyListener.REJECTED;
    }
    // Removes the context menu wrapper added by handleFinish before the key is acted on.
    ContextMenu.unwrap(this, document, DOM);
    // Tested before the text-character check, so a quote always ends the word.
    if (theChar == '\"') {
      return terminateRoman();
    }
    if (Recorder.isKeyboardTextChar(theChar)) {
      return addLetterToRoman(theChar);
    }
    if (keyCode == KeyEvent.VK_BACK_SPACE) {
      return erase(false);
    }
    if (keyCode == KeyEvent.VK_DELETE) {
      return erase(false);
    }
    if (theChar == '?') {
      return Change.UNSPECIFIED;
    }
    return KeyListener.REJECTED;
  }

  public int erase(boolean setHighlight) {
    if (cursorIndex == -1) {
      return KeyListener.REJECTED;
    }
    String str = romanWord.toString();
    int len = str.length();
    // Without highlight, the character at the cursor is removed and the cursor moves left, so
    // index 0, the opening quote, cannot be erased. With highlight, the cursor stays put and the
    // last character is the protected one.
    if ((!setHighlight && (cursorIndex == 0)) || (setHighlight && (cursorIndex == len - 1))) {
      return KeyListener.REJECTED;
    }
    // Example: a quote followed by ab, with cursor 2 and no highlight, becomes a quote followed by
    // a, with cursor 1.
    String str2 = new StringBuffer(str.substring(0, cursorIndex)).append(str.substring(cursorIndex + 1, len)).toString();
    if (!setHighlight) {
      cursorIndex--;
    }
    RomanObject editObject = new RomanObject(DOM, str2, cursorIndex);
    handleFinish(editObject);
    return Change.SKIP;
  }

  public int addLetterToRoman(char ch) {
    if (cursorIndex == -1) {
      romanWord = new StringBuffer();
      romanWord.append(ch);
      cursorIndex = 0;
    } else {
      // The new letter goes right after the cursor, which then points at it: a quote followed by a
      // with cursor 1, plus b, gives quote-a-b with cursor 2.
      cursorIndex++;
      romanWord.insert(cursorIndex, ch);
    }
    String s1 = romanWord.toString();
    RomanObject editObject = new RomanObject(DOM, s1, cursorIndex);
    handleFinish(editObject);
    return Change.SKIP;
  }

  public int terminateRoman() {
    String str = romanWord.toString();
    // There is nothing to keep while only the opening quote has been typed (cursor 0), so the key
    // is skipped and the word stays open.
    if (str == null || cursorIndex < 1) {
      return Change.SKIP;
    }
    // Keeps characters 1 through cursorIndex, dropping the opening quote: quote-a-b with cursor 2
    // gives ab.
    String s = str.substring(1, cursorIndex + 1);
    RomanObject editObject = new RomanObject(DOM, s, cursorIndex);
    editObject.setIsComplete(true);
    EditObject focusObject = DOM.getFocusObject();
    // The swap is done on the focus object, so this object is expected to hold the focus when the
    // key reaches it.
    focusObject.setSelectRedraw(focusObject.replaceObject("RomanObject.terminateRoman", editObject));
    return done();
  }

  public void handleFinish(EditObject editObject) {
    EditObject.assert_(editObject.getParentObject() == null, "parent should be null");
    EditObject.assert_(editObject.getNode().getParentNode() == null, "parent node should be null");
    if (editObject == null) {
      ringBell();
    } else {
      EditObject focusObject = DOM.getFocusObject();
      EditObject tempEditObject = focusObject.replaceObject("RomanObject.handleFinish", editObject);
      // Wraps the replacement with the font choices under the action name selectFormatWord, which
      // handles unwraps on the next key.
      ContextMenu.wrap(tempEditObject, "selectFormatWord", getChoices());
      focusObject.setSelectRedraw(tempEditObject.color(COLOR));
    }
  }

  // this is called from a contextmenu.
  public void selectFormat(String code) {
    setControlWord(code);
  }

  public Vector getChoices() {
    // Built once per instance and then cached; setChoices can supply another list instead.
    if (choices != null) {
      return choices;
    }
    Vector s = new Vector();
    s.addElement("mathrm"); // roman
    s.addElement("mathit"); // italic
    s.addElement("mathbf"); // bold
    s.addElement("mathsf");
    s.addElement("mathtt");
    s.addElement("mathcal");
    setChoices(s);
    return choices;
  }

  public void setChoices(Vector s) {
    choices = s;
  }

  public void myBuildLocalsFromNode(Node n) {
    theNode = n;
    // theNode is compound(font element(text)), as initialize builds it. This also overwrites the
    // shared static controlWord.
    controlWord = theNode.getFirstChild().getNodeName(); // this is a control word, like \mathbf.
    Node n2 = theNode.getFirstChild().getFirstChild();
    EditObject.assert_(DOMInstance.isTextNode(n2), "textNode");
    romanWord = new StringBuffer(n2.getNodeValue()); // this is what you type between the {}'s.
    cursorIndex = romanWord.length() - 1; // the cursor is on the last character typed
    isComplete = !getRomanString().startsWith("\""); // terminateRoman strips the opening quote
  }

  public void sayEditObject() {
    say("----------This is a RomanObject-------------");

    say("isComplete=" + (isComplete ? "true" : "false") + "; controlWord=" + controlWord
        + "; romanWord=" + romanWord + "; cursorIndex=" + cursorIndex);
    sayNode("theNode=", theNode);
  }

  /**
   * Notifies the key listener at most once per setSayWhenDone(true), then returns SKIP in every
   * case.
   */
  public int done() {
    if (getSayWhenDone()) {
      setSayWhenDone(false);
      keyListener.done();
    }
    return Change.SKIP;
  }
}
