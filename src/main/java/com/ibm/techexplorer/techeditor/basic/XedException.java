/*
 * Defines the editor's checked exception and static helpers that build its messages. The error
 * helpers always throw, and most put "From <caller>: " in front of the text to name where the
 * failure arose. The assert helpers and userError throw that exception inside, catch it and print
 * it, so their callers never see a throw and go on running. The warning helper prints directly and
 * throws nothing.
 */
package com.ibm.techexplorer.techeditor.basic;

import com.ibm.techexplorer.techeditor.math.EditObject;

import org.w3c.dom.Node;

/**
 * Exception type of the editor, with helpers that build and report
 * error messages.
 */
	


public class XedException extends Exception{
	/**
	* Constructs an XedException object with no specified detail message.
	*/
	public XedException()
	{
	 super();
	 }
	 
	/**
	* Constructs an XedException object with the detailed message.
	*
	* @param String s detailed message.
	*/
	public XedException(String s)
	{
		super(s);
	}
	/**
	 * The method is declared void, but control never returns normally: every call throws.
	 */
	public static void errorMissingMethod(String method, String type, String from) throws XedException{
	  String message = "From " + from + ": " + "Method " + method + " is missing for type=" + type;
	  throw new XedException(message);
	}
	public static void errorIndexOutOfRange(int index, String from) throws XedException{
	  String message = "From " + from + ": " + "index " + index + " is out of range";
	  throw new XedException(message);
	}
	/**
	 * The objects a and b do not appear in the message; only the caller name does.
	 */
	public static void errorLostChild(EditObject a, EditObject b, String from) throws XedException{
	  String message = "From " + from + ": " + "cannot find child\n";
	  throw new XedException(message);
	}
	public static void errorUnwantedChild(String from) throws XedException{
	  String message = "From " + from + ": " + "unwanted child";
	  throw new XedException(message);
	}
	public static void errorWrongKey(String from) throws XedException{
	  String message = "From " + from + ": " + "wrong key";
	  throw new XedException(message);
	}
	public static void errorUnlabeledBranch(String from) throws XedException{
	  String message = "From " + from + ": " + "unlabeled branch";
	  throw new XedException(message);
	}
	/**
	 * Unlike the other helpers, the function name comes inside the text instead of as a From
	 * prefix, e.g. "Unexpected branch in function=f: b".
	 */
	public static void errorUnexpectedBranch(String branch, String f) throws XedException{
	  String message = "Unexpected branch in function=" + f + ": " + branch;
	  throw new XedException(message);
	}
	public static void error(String message) throws XedException{
	  
	  throw new XedException(message);
	}
	public static void errorGeneral(String message, String from) throws XedException{
	  String message2 = "From " + from + ": " + message;
	  throw new XedException(message2);
	}
	/**
	 * On null, errorGeneral throws and the catch prints "…XedException: From <from>: assertion
	 * failure", then the method returns normally.
	 */
	public static void assertNotNull(EditObject x, String from){
	  try{
	    if (x != null) return;
	    XedException.errorGeneral("assertion failure", from);
	  }catch(XedException ex){System.out.println(ex);}
	}
	public static void assertNodeNotNull(Node x, String from)
	  {
	    try
	    {
	      if (x != null) return;
	      XedException.errorGeneral("assertion failure: ", from);
	      return;
	    }
	    catch (XedException ex) 
	    {
	      System.out.println(ex);
	    }
	  }
	public static void warning(String message){
	  System.out.println("!!!!!WARNING!!!!!: "+message);
	}
	public static void assertTrue(boolean b, String from){
	  try{
	    if (b) return;
	    XedException.errorGeneral("assertion fails", from);
	  }catch(XedException ex){System.out.println(ex);}
	}
	public static void userError(String message){
	  try{
		  // The printed text comes from the exception's toString, so it reads as the class name,
		  // then ": ERROR: " and the message.
		  XedException.error("ERROR: " + message);
	    }catch(XedException ex){System.out.println(ex);}
	}

}
