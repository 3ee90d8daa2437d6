package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
* The character object is an DOM object representing a character that
* is part of a text node
*/

public class CharObject extends EditObject
{
	/**
	* The basic characters of a mathml document (i.e. a-z, A-Z, <space> ...)
	* belong to the word category. The type subcategory is included in all
	* of the word characters. It can be used to distinguish different types
	* of characters: alphabetic, numeric, punctuation and so on.
	*/
	public static final int UNKNOWN_CHAR = 0;
	/**
	 * WORD_CHAR and UNKNOWN_CHAR are both 0, so kind 0 always reads as unknown. createCharObject
	 * returns null for it, and getKindString gives "unknown(0)", never a word name.
	 */
	public static final int WORD_CHAR = 0;
	public static final int ALPHABETIC_CHAR = 1;
	public static final int NUMERIC_CHAR = 2;
	public static final int SPECIAL_CHAR = 3;
	public static final int PERIOD_CHAR = 4;
	public static final int PUNCTUATION_CHAR = 5;
	public static final int BLANK_CHAR = 6;
	public static final int TAB_CHAR = 7;
	public static final int ENTER_CHAR = 8;
	public static final int DOLLAR_CHAR = 9;
	public static final int DDOLLAR_CHAR = 10;
	public static final int CONTROL_WORD = 11;
	public static final int EMPTY = 12;
	
	/**
	* The text content of this controlword
	*/
	private String string;
	

	/**
	* The type of the character. A type is a numeric value that corresponds
	* to one of the type constants.
	*/
	private int kind = UNKNOWN_CHAR;

	public String getString() {return string;}
	public void setString(String s) {string = s;}

	/**
	* Return the type.
	*/
	public int getKind()
	{
		return kind;
	}

	/**
	* Set the kind.
	*
	* @param int k the new kind
	*/
	public void setKind(int k)
	{
		kind = k;
	}

	//-------------------------------------------------------------
	public  CharObject()
	{
	}

	public  CharObject(DOMInstance d) 
	{ 
	  // Leaves the object without a node; callers must assign theNode or call initialize.
	  super(CHAR_OBJECT, d); 
	  nodeKind = org.w3c.dom.Node.TEXT_NODE;
	}
	public EditObject myCreateEmptyObject(Node x)
	{
	  EditObject ob = new CharObject(DOM);
	  ob.theNode = x;
	  return ob;
	}

	//-------------------------------------------------------------
	public CharObject(DOMInstance DOMInstance, char c, int keyCode, int shiftCtrlAltMeta)
	{
	  super(CHAR_OBJECT, DOMInstance);
	    // Unlike createCharObject, an unrecognised character is still built, as kind 0 in a
	    // compound node. The modifier state is not used.
	    initialize(String.valueOf(c), createKind(c, keyCode));
	}
	public CharObject(DOMInstance d, String controlWord)
	{
	  super(CHAR_OBJECT, d);
	    // A null control word gives an EMPTY object on a phantom node. Any non-null string becomes
	    // a control-sequence element.
	    if (controlWord == null) initialize(controlWord, EMPTY);
	    else initialize(controlWord, CONTROL_WORD);
	}
	/**
	 * Replaces theNode on every call. Only CONTROL_WORD and EMPTY get special nodes. Every other
	 * kind wraps s in a compound element, e.g. 'a' gives <compound>a</compound>.
	 */
	public void initialize(String s, int kind)
         {
	   nodeKind = org.w3c.dom.Node.TEXT_NODE;
	    this.string = s;
	    this.kind = kind;
	    if (kind == CONTROL_WORD)
	      {
		theNode = document.createElement("control-sequence");
		DOMInstance.setAttribute(theNode, "control-sequence", s);
	      }
	    else if (kind == EMPTY)
	      theNode = DOM.makePhantomNode("x");
	    else
	      {
		Text text = document.createTextNode(s);
		theNode = document.createElement("compound");
		theNode.appendChild(text);
	      }
	    
	} 

	/**
	* Static method to create a CharObject. Returns null when the
	* character and keycode give no known kind of character.
	*
	* @param char c the character
	* @param int keyCode its keyCode
	* @param int shiftCtrlAlt modifier state of the key
	* @return null or a new CharObject
	*/
	public static CharObject createCharObject(DOMInstance DOM, char c, int keyCode, int shiftCtrlAlt)
	{
		CharObject result = new CharObject(DOM);
		int kind = createKind(c, keyCode);
		// An unrecognised character and key code yield null, so callers must check the result.
		if (kind == UNKNOWN_CHAR)
			return null;
	
		result.initialize(String.valueOf(c), kind);
		return result;
	}
	
	//-------------------------------------------------------------
	/**
	* Tests if this object contains a punctuation character (e.g. ',', ';').
	*
	* @return a boolean indicating if this is a punctuation character.
	*/	
	public boolean isPunctuationChar()
	{
		if (kind == CharObject.PUNCTUATION_CHAR)
			return true;
		else
			return false;
	}
	
	public boolean isInterWordChar() 
	{
	   // Only blank and enter count as inter-word; tab and punctuation do not.
	   if (kind == CharObject.BLANK_CHAR ||
	      kind == CharObject.ENTER_CHAR) return true;
	   return false;
	}

	//-------------------------------------------------------------
	/**
	* Tests if this object contains a period character.
	*
	* @return a boolean indicating if this is a period.
	*/	
	public boolean isPeriod()
	{
		if (kind == CharObject.PERIOD_CHAR)
			return true;
		else
			return false;
	}

	//-------------------------------------------------------------
	/**
	* Tests if this object contains a space character.
	*
	* @return a boolean indicating if this is a space-character.
	*/	
	public boolean isSpace()
	{
		if (kind == CharObject.BLANK_CHAR)
			return true;
		else
			return false;		
	}

	//-------------------------------------------------------------
	/**
	* Tests if this object contains the enter character.
	*
	* @return a boolean indicating if this is the enter-character.
	*/
	public boolean isEnter()
	{
		if (kind == CharObject.ENTER_CHAR)
			return true;
		else
			return false;
	}
	
	
	/**
	 * Letters and digits are tested first with Unicode classes, so non-ASCII letters give
	 * ALPHABETIC_CHAR. keyCode is used only for characters that match nothing else.
	 */
	static public int createKind(char theChar, int keyCode)
	{
	    if (Character.isLetter(theChar)) return ALPHABETIC_CHAR;
	    if (Character.isDigit(theChar)) return NUMERIC_CHAR;

		switch (theChar)
		{
			  case ',':
			  case ':':
			  case ';':
				return PUNCTUATION_CHAR;
			case '.':
				return PERIOD_CHAR;

			// No case yields TAB_CHAR or SPECIAL_CHAR, so createKind never returns those kinds.
			case ' ':
				return BLANK_CHAR;

			case '$':
				return DOLLAR_CHAR;

		     // '!' maps to DDOLLAR_CHAR; a second '$' is not detected here.
		     case '!':
			 return DDOLLAR_CHAR;
				

			default:
			  switch (keyCode)
			    {
			    // keycode used for the enter key
			    case -99999999:
			      return ENTER_CHAR;
			    default: return UNKNOWN_CHAR;
			    }
		}
	}

	static public String getKindString(int type)
	{
		switch (type)
		{
			case PUNCTUATION_CHAR:
				return "punctuation";
			
			case ALPHABETIC_CHAR:
				return "alphabetic";

			case NUMERIC_CHAR:
				return "numeric";

			case PERIOD_CHAR:
				return "period";

			case SPECIAL_CHAR:
				return "special";

			case BLANK_CHAR:
				return "blank";

			case TAB_CHAR:
				return "tab";

			case ENTER_CHAR:
				return "enter";
			case DOLLAR_CHAR:
			  return "dollar";
			case DDOLLAR_CHAR:
			  return "dollar-dollar";
			case CONTROL_WORD:
			  return "control-word";
			case EMPTY:
			  return "empty";

			default:
				return "unknown(" + type + ")";
		}
	}
	//-------------------------------------------------------------
	/**
	* A character has no structure below it; returns this object.
	*
	* @return this object.
	*/
	public EditObject structuralDown()
	{
		return this;
	}
	
	//for debugging only
	public void sayEditObject()
	{
	  say("----saying CHAR object==========" + string +"; kind="+getKindString(kind));
	  sayM("char object= ",this);
	  sayM("parent object=", this.getParentObject()); 
	}
	public void sayEditObjectWithParent()
	{
	  this.sayEditObject();
	  this.getParentObject().sayEditObject("------saying Parent object-----------");
	}

}
