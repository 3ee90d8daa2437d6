/*
 * Models one delimiter of an enclosure, such as a bracket, parenthesis, brace or the invisible
 * '.', as an edit object whose DOM node is a single text node holding that character. It is built
 * either from a character, which creates the text node, or from an existing node through
 * myCreateEmptyObject and then myCompleteLocals, which reads the character back. Typing a
 * different delimiter over it puts a new object for the typed character in its place and returns a
 * change code naming the delimiter that was replaced.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.play.Change;

import java.awt.event.KeyEvent;

import org.w3c.dom.Node;

public class PrenLikeObject extends SpecialCharObject {
  public char theChar;

  public void setTheChar(char ch) {
    theChar = ch;
  }

  public char getTheChar() {
    return theChar;
  }

  public PrenLikeObject() {
  }

  public PrenLikeObject(DOMInstance document) {
    super(document);
    type = PREN_LIKE_OBJECT;
  }

  public EditObject myCreateEmptyObject(Node np) {
    PrenLikeObject editObject = new PrenLikeObject(DOM);
    editObject.theNode = np;
    return editObject;
  }

  public PrenLikeObject(DOMInstance document, char ch) {
    super(document);
    type = PREN_LIKE_OBJECT;
    theChar = ch;
    Node text = teDocument.createTextNode(String.valueOf(ch));
    theNode = text;
  }

  /**
   * Precondition: the text node is non-empty, since only its first character is read and an empty
   * value would make charAt(0) throw.
   */
  public void myCompleteLocals() {
    String s = theNode.getNodeValue();
    theChar = s.charAt(0);
  }

  public int handles(char theChar, int keyCode, int modifiers) {
    EditObject parentObject = getParentObject();
    // Only plain typed characters (no key code) are handled, and only when the parent is an
    // enclosure. Everything else returns REJECTED.
    if (keyCode == KeyEvent.VK_UNDEFINED && parentObject.isEnclosureObject()) {
      if (this.theChar == theChar) {
        return Change.SKIP;
      }
      // Built before the position checks, but it only enters the tree once both the slot and the
      // replaced character are accepted.
      PrenLikeObject prenObject = new PrenLikeObject(DOM, theChar);
      int childIndex = getChildIndex();
      // Only the opening slot (index 0) and the closing slot (index 2) accept edits, and each
      // takes only its own side's delimiters or '.'. For example, '[' typed at index 2 is
      // rejected, while ']' or '.' there is accepted.
      switch (childIndex) {
        case 0: // [
          switch (theChar) {
            case '[':
            case '(':
            case '{':
            case '.':
              break;
            default:
              return KeyListener.REJECTED;
          }
          break;
        case 2: // ]
          switch (theChar) {
            case ']':
            case ')':
            case '}':
            case '.':
              break;
            default:
              return KeyListener.REJECTED;
          }
          break;
        default:
          return KeyListener.REJECTED;
      }
      // result code depends on the delimiter being replaced
      int newKeyCode;
      // The code names the old delimiter, not the typed one: replacing '(' at index 0 with '['
      // returns Change.LP.
      switch (this.theChar) {
        case '[':
          newKeyCode = Change.LS;
          break;
        case '(':
          newKeyCode = Change.LP;
          break;
        case '{':
          newKeyCode = Change.LC;
          break;
        case '.':
          newKeyCode = Change.DOT;
          break;
        case ']':
          newKeyCode = Change.RS;
          break;
        case ')':
          newKeyCode = Change.RP;
          break;
        case '}':
          newKeyCode = Change.RC;
          break;
        default:
          trap("unexpected delimiter character" + this.theChar);
          return -1;

      }
      this.theChar = theChar;
      // replaceObject returns the object now in the tree, and that object becomes the selection
      // and is redrawn.
      EditObject temp = replaceObject("PrenLike.handles", prenObject);
      setSelectRedraw(temp);
      return newKeyCode;
    }
    return KeyListener.REJECTED;
  }

  public void sayEditObject() {
    say("-----------SAYING PRENLIKE---------------");

    sayNode("theChar=" + theChar + "; theNode=", theNode);
    sayM("this=", this);
  }

  public String stringize() {
    return String.valueOf(theChar);
  }

  public void highlightObject(boolean b) {
    if (theNode == null || theNode.getParentNode() == null) {
      sayM(" CANNOT CHANGGE HIGHLIGHT of this=", this);
      return;
    }
    EditObject.assert_(theNode != null && theNode.getParentNode() != null, "Unexpected Pren-Like node");
    Node parent = theNode.getParentNode();
    EditObject.assert_(DOMInstance.isTextNode(theNode), "pren-like node should be text node");
    // A DOM text node carries no attributes, so the selection flag is set on its parent element
    // instead.
    DOMInstance.setSelectionAttribute(parent, b ? "true" : "false");
  }
}
