/*
 * Stores LaTeX control words as a character trie and walks it to complete a command name, and
 * keeps a static table mapping command names to integer codes in bands. In the trie a leaf holds
 * its whole word in name with an empty vector; an internal node has an empty name and a vector of
 * Character, subtree pairs, where '?' leads to a word ending at that node. buildDtree feeds words
 * to add from index 0, complete walks a typed chain and returns a marked node or null, and
 * interpret prints its meaning. The classifying tests build the table on first use.
 */
package com.ibm.techexplorer.techeditor.utility;

import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.play.Change;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

public class Dtree {
  // vector with entries of types
  // Character, Tree ending in "" node (or null to end completion)
  public static final int BIGOPBASE = 100;
  /**
   * Sum-like codes lie strictly between BIGOPBASE and INTOPBASE, which is what isSumLikeOp and
   * isBigOp test, so any new sum-like code must stay within 101 to 199.
   */
  public static final int SUM = 101;
  public static final int PROD = 102;
  public static final int COPPROD = 103;

  public static final int CAP = 106;
  public static final int CUP = 107;
  public static final int SQUARECUP = 108;
  public static final int VEE = 109;
  public static final int WEDGE = 110;
  public static final int ODOT = 111;
  public static final int OTIMES = 112;
  public static final int OPLUS = 113;
  public static final int UPLUS = 114;

  /**
   * Int-like codes lie strictly between INTOPBASE and DIFFOPBASE, the upper part of the range
   * isBigOp accepts.
   */
  public static final int INTOPBASE = 200;
  public static final int INT = 201;
  public static final int OINT = 202;

  /**
   * Codes from DIFFOPBASE up are not big operators. isDiffLikeOp, isDiffSymbol and isEliteSymbol
   * test them by exact value, not by range.
   */
  public static final int DIFFOPBASE = 300;
  public static final int DF = 301;
  public static final int PDF = 302;
  public static final int LITTLED = 303;
  public static final int COMPLEX = 304;
  public static final int NATBASE = 305;
  public static final int BIGD = 308;

  /**
   * Even positions hold a Character and the next odd position holds the subtree it leads to; the
   * vector is empty at a leaf.
   */
  private Vector dvector;
  /**
   * Whole word at a leaf, empty at an internal node. Results of complete use null here to mark a
   * valid partial chain.
   */
  private String name = "";
  public static int contextMenuCount;

  // literal defaults
  public Dtree () {
    dvector = new Vector();
    name = "";
   }

  /**
   * Creates a leaf for word s with an empty vector; add and addBranch create leaves this way.
   */
  public Dtree (String s) {
    dvector = new Vector();
    name = s;
   }

   public Vector getDvector() {return dvector;}
   public String getName() {return name;}
   public void setDvector(Vector v) {dvector = v;}
   public void setName(String s) {name = s;}

   // a node is a leaf
   public boolean isLeaf()
   {
     // Internal nodes keep the empty name given by the default constructor or by addRecursive, so
     // any other name marks a leaf.
     if (name == "") {
       return false;
     }
     return true;
   }

   public char getFirstChar()
   {
     // Prints an error for a vector shorter than one pair but still reads element 0, which throws
     // ArrayIndexOutOfBoundsException on an empty vector.
     if (dvector.size() < 2) { say ("ERROR---improper vector");}
     return ((Character) dvector.elementAt(0)).charValue();
   }

   public Dtree getFirstSubtree()
   { if (dvector.size() < 2) { say ("ERROR---improper length");}
     return  ((Dtree) dvector.elementAt(1));
   }

   // length of the tree
   public int getLength()
   {
     // Counts entries, two per branch, so a node with branches ? and h gives 4. A null vector, as
     // on a matched-leaf result, counts 0.
     if (dvector == null) return 0;
     return dvector.size();
   }

   /**
    * Trie over the full latexControlWords list; the two builders below use the shorter sum-like
    * and int-like lists.
    */
   public static Dtree buildDtree()
   {
     return buildDtree (latexControlWords);
   }
   public static Dtree buildSumLikeDtree()
   {
     return buildDtree (sumLikeLatexControlWords);
   }
   public static Dtree buildIntLikeDtree()
   {
     return buildDtree (intLikeLatexControlWords);
   }

   public static Dtree buildDtree (String words[])
   {
     Dtree dt = new Dtree();
     for (int i=0; i<words.length; i++)
     {
       // Every word starts from the root at index 0. Adding the same word twice leaves the trie as
       // it was, because the leaf reached at the word's end is replaced by an equal leaf.
       dt.add (0, words[i]);
     }
     return dt;
   }
   // the add function which adds a complete control word
   // in case of ambiguity, insert the shorter word first.
   public void add(int index, String wd)
   {
     // Every character of wd has been used up on the path to this node.
     if (index == wd.length())
     {
       if (dvector.isEmpty())
       {
         // An empty node, such as a fresh root or a leaf reached again by the same word, becomes
         // the leaf for wd.
         replaceBy (new Dtree(wd));
         return;
       }
       // Longer words already continue from here, so wd hangs off a '?' branch. Adding co after
       // cot leaves the node after 'o' as [t: ..., ?: co].
       addCompletedWord (wd);
       return;
     }
     // A leaf sits where wd still has characters left. The leaf's word moves under '?' and the
     // rest of wd gets its own branch, which turns the leaf internal. With cot stored, adding coth
     // turns leaf cot into [?: cot, h: coth].
     if (name.equals("") != true )
     {
       addCompletedWord (name);
       addRecursive (wd, index);

       return;
     }
     // findMatchingTree gives the position of the subtree that follows the matching character, not
     // the character's own position.
     int length = index < wd.length() ? this.findMatchingTree(wd.charAt(index)) : -1;

     if (length >= 0)
     {
       Dtree subtree = (Dtree) dvector.elementAt(length);
       subtree.add(index+1, wd);
       dvector.setElementAt(subtree,length);
       return;
     }
     // No branch starts with this character, so the rest of wd becomes a new chain of
     // single-branch nodes ending in its leaf.
     addRecursive (wd, index);
     return;
   }
   // add node and continue
   private void addRecursive(String wd, int index)
   {
     // Appends one pair for the character at index and a fresh chain for the remainder. name is
     // cleared because the node now has branches.
     dvector.addElement(new Character(wd.charAt(index)));
     dvector.addElement(addBranch(wd,index+1));
     name = "";
   }
   // add a completed word
   private void addCompletedWord(String wd)
   {
     // '?' is the branch character for a word that ends at this node; complete follows it once the
     // typed chain runs out.
     dvector.addElement(new Character('?'));
     dvector.addElement(new Dtree(wd));
     name = "";
   }
   // replace a node with another node
   public void replaceBy(Dtree newTree)
   {
     // Takes over the other tree's vector object and its name, so both trees then share one
     // vector.
     dvector = newTree.getDvector();
     name = newTree.getName();
   }
   // add a new brach
   public Dtree addBranch(String wd, int index)
   {
     // Builds one single-branch node per remaining character, ending in a leaf: for coth from
     // index 3 it gives [h: coth].
     if (index == wd.length()) return new Dtree(wd);
     Dtree tree = new Dtree();
     tree.getDvector().addElement(new
     Character(wd.charAt(index)));
     tree.getDvector().addElement((tree.addBranch(wd,(index+1))));
     return tree;
   }
   // find matching branch and return corresponding
   // new branch with right entry.
   public int findMatchingTree(char c)
   {
     // if user specified "?", then any match
     // is ok.
     if (c == '?')
     {
       return 0;
     }
     // Steps two at a time over character positions only. The result i + 1 is where the subtree
     // sits, so 'h' in [?: cot, h: coth] gives 3.
     for (int i = 0; i < dvector.size(); i++, i++)
     {
       if (((Character) dvector.elementAt(i)).charValue() == c)
       {
         return i + 1;
       }
     }
     return -1;
   }
   // printout the entire dtree
   public StringBuffer stringize()
   {
     StringBuffer text = new StringBuffer();
     if (name.equals("") == false )
     {
       text.append(name);
       return text;
     }
     if (dvector == null)
     {
       text.append("NULL");
       return text;
     }
     text.append("[");
     // i is advanced once in the body to reach the subtree and once in the header, so each pass
     // uses one pair. With cot and coth stored the root prints [c: [o: [t: [?: cot, h: coth]]]].
     for (int i = 0; i < dvector.size(); i++)
     {
       if (i > 0) {text.append(", ");};
       char c = ((Character)
         dvector.elementAt(i++)).charValue();
       String subTree =((Dtree)
         dvector.elementAt(i)).stringize().toString();
       text.append( c + ": " + subTree );
     }
     text.append("]");
     return text;
   }
   // retrieve all leaves from a tree
   public Vector getLeaves ()
   {
     Vector list = new Vector();
     leavesPush (list);
     return list;
   }
   public void leavesPush (Vector list)
   {
     // Depth-first in vector order, so a word under '?' comes before longer words added after it:
     // cot, coth, cotangent when inserted in that order.
     if (name.equals("") != true )
     {
       list.addElement (name);
       return;
     }
     if (dvector != null)
     {
       for (int i = 0; i < dvector.size(); i++)
       {
         // ++i steps from the character to its subtree; the header's i++ then steps to the next
         // character.
         Dtree subTree = (Dtree) dvector.elementAt(++i);
         subTree.leavesPush (list);
       }
       return;
     }
   }
   /**
    * Prints a header, then each element as #i: value; each element is cast to String.
    */
   public static void sayVec (String what, Vector v)
   {
     say ("---"+what+"---");
     int vsize = v.size();
     for (int i=0; i<vsize; i++)
     {
       say ("#" + i + ": " + (String) v.elementAt (i));
     }
   }
   public static void say (String s)
   {
     EditObject.say (s);
   }
   public static void sayNode (String text, Node node)
   {
     EditObject.sayNode (text, node);
   }
   public void print ()
   {
     // Prints only when EditObject.debug is set.
     if (EditObject.debug) {say ("printing out a dtree"); System.out.println (stringize());}
   }
   public static void print (Dtree dtree)
   {
     if (dtree == null) {say ("dtree is NULL");}
     else {dtree.print();}
   }
   public int numberOfLeaves ()
   {
     int count = 0;
     // A leaf counts as one, and an internal node sums its subtrees; the trie built from testWords
     // gives 5.
     if (name.equals("") != true ) {return 1;};
     for (int i = 0; i < dvector.size(); i++)
     {
       Dtree subTree = (Dtree) dvector.elementAt(++i);
       count += subTree.numberOfLeaves();
     }
     return count;
   }
   /**
    * Reads the result of complete: null, a null name, or an empty or non-empty name with a null,
    * empty or filled vector each print a different verdict.
    */
   public static void interpret (Dtree result)
   {
        // complete returns null when a typed character has no branch, as for cox.
        if (result == null) {say ("==>invalid control name--ring bell and refuse to accept"); return;}
        Vector dvector = result.getDvector();
        String name = result.getName();
        // signalIncompleteValid results carry a null name, so a valid prefix such as co lands
        // here.
        if (name == null) {say ("==>word is incomplete but ok partial word");}
        else if (name.equals(""))
        {
          if (dvector == null) say ("==>word is complete and unambiguous");
          else if (dvector.isEmpty()) say ("==>UNEXPECTED BRANCH 1");
          else say ("==>word is complete but ambiguous");
        }
        else
        {
          // An exact match such as cot comes back as a leaf copy with a null vector and lands
          // here.
          if (dvector == null) say ("==>word completed unambiguously by extension");
          else if (dvector.isEmpty()) say ("==>UNEXPECTED BRANCH 2");
          else say ("==>word completed ambiguously by extension");
        }
   }
   /**
    * Walks the trie along chain and returns a marked copy of the node where the walk stops, or
    * null when a character has no branch or the chain runs on past a whole word. A leaf equal to
    * chain comes back with a null vector, and a node reached as a valid prefix with a null name;
    * the trie itself is left as it was. With testWords, "cot" returns the leaf cot, "co" returns
    * the node after 'o' with a null name, and "cox" and "cothx" return null.
    */
   public Dtree complete (String chain)
   {
     return complete (0, chain);
   }
   private Dtree complete (
     int     index,            // current index
     String  chain)            // chain to search for
   {
     int wordLength = chain.length();
     // tree represents complete unambiguous word
     if (name.equals("") != true && name.equals(chain) == true)
     {
       // Only a leaf whose word equals the whole chain is an exact match.
       return signalCompleteUnambiguous (chain);
     }
     // tree represents complete but ambiguous words
     // tree represents some word but chain not complete
     // tree is internal node
     if (name.equals("") != true )
     {
       // characters left over past a whole word make the chain invalid
       if (index < wordLength) return signalIncompleteInvalid (chain);
       // A leaf reached with no characters left but holding a different word is reported as a
       // valid partial chain.
       return signalIncompleteValid (chain);
     }
     // we are currently examining an internal node
     // which has an empty string name
     if (name.equals("") == true && index > wordLength)
     { // completed the word; see whether we have an unambiguous completion
       if (name.equals(chain)) return signalCompleteAmbiguous (chain);
       return signalIncompleteValid (chain);
     }
     // check for '?'
     char current;
     // Once the chain is used up, the walk looks for a word ending exactly here. For cot, at the
     // node after 't' this finds the '?' branch to leaf cot.
     if (index >= wordLength) {current = '?';}
     else {current = chain.charAt(index);}
     Dtree t = findCharBranch (current);
     if (t != null)
     {
       index += 1;
       // The same chain is passed down and only the index advances, so every level compares
       // against the full typed text.
       return t.complete (index, chain);
     }
     // we are currently at a dead end
     // find no match for '?'
     if (current == '?')
     {
      // No word ends here but longer ones continue, as for co, so the chain is a valid prefix.
      return signalIncompleteValid (chain);
     }
     // A typed character with no branch, such as 'x' in cox, rejects the chain.
     return signalIncompleteInvalid (chain);
   }
   // return the matching tree; returns null if not found
   public Dtree findCharBranch (char current)
   {
     if (dvector == null) say ("!!!!!!!!!!dvector is null");
     // Returns the subtree just after the first matching character. A '?' request matches only an
     // explicit '?' entry, unlike findMatchingTree.
     for (int i = 0; i < dvector.size(); i++, i++)
     {
       if (current == ((Character) dvector.elementAt(i)
         ).charValue())
       {
         Dtree returnTree = (Dtree) dvector.elementAt(i+1);
         return (Dtree) dvector.elementAt(i+1);
       }
     }
     return null;
   }
   private Dtree signalCompleteAmbiguous (String word)
   {
     // Unlike the other signals, it returns this trie node itself rather than a copy, after
     // printing checks that the name and the vector are both empty.
     isEmptyName (true); isEmptyVector (true);
     return this;
   }
   private Dtree signalCompleteUnambiguous (String word)
   {
     isEmptyName (true);
     // A null vector marks the matched leaf, on a copy.
     Dtree result = new Dtree (name);
     result.setDvector (null);
     return result;
   }
   private Dtree signalCompleteAmbiguousWithString (String word, String s)
   {
     // Overwrites this node's name and returns the node itself, so the change stays in the trie.
     name = s;
     isEmptyVector(true);
     return this;
   }
   private Dtree signalCompleteUnambiguousWithString (String word, String s)
   {
     // Also changes the trie node in place. The check only reports whether the vector is
     // non-empty.
     name = s;
     isEmptyVector(false);
     return this;
   }
   private Dtree signalIncompleteInvalid (String word)
   {
     // complete passes this null straight back, and interpret reads it as an invalid name.
     return null;
   }
   private Dtree signalIncompleteValid (String word)
   {
     // A null name marks a valid but incomplete chain, on a copy.
     isEmptyVector(false);
     Dtree result = new Dtree (null);
     // The copy shares this node's vector object, so changing the result's vector also changes the
     // trie.
     result.setDvector (dvector);
     return result;
   }
   private void isEmptyVector (boolean mustBe)
   {
     if (dvector == null)
     {
       say ("!!!Unexpected null vector");
     }
     boolean state = dvector.isEmpty ();
     // The report names the state that was found: requiring empty on [t: ...] prints NOT EMPTY.
     String report = mustBe ? "NOT EMPTY" :"EMPTY";
     if (state != mustBe)
     {
       say ("!!!ERROR: vector is: "+report);
     }
   }
   private void isEmptyName (boolean mustBe)
   {
     if (name == null)
     {
       say ("!!!Unexpected null name");
     }
     boolean state = (name == "");
     // As in isEmptyVector, the message names the state that was found, and nothing is changed.
     String report = mustBe ? "NOT EMPTY" :"EMPTY";
     if (state != mustBe)
     {
       say ("!!!ERROR: name is: "+report);
     }
   }
   //======================================================
   // ====================TEST HARNESS
   //======================================================
   public static String testWords[] =
   {"cot", "coth", "cotangent", "in", "infty"
   };

   /**
    * Word lists fed to buildDtree: buildIntLikeDtree uses this one, buildSumLikeDtree the next,
    * and buildDtree() the full list below.
    */
   public static String intLikeLatexControlWords[] = {
       "int"
      ,"oint"
   };
   public static String sumLikeLatexControlWords[] = {
       "sum"
      ,"prod"
      ,"bigcap"
      ,"bigcirc"
      ,"bigcup"
      ,"bigodot"
      ,"bigoplus"
      ,"bigotimes"
      ,"bigsqcup"
      ,"bigtriangledown"
      ,"bigtriangleup"
      ,"biguplus"
      ,"bigvee"
      ,"bigwedge"
   };
   /**
    * Full list for the general completion trie. Order does not matter, because add handles a word
    * that is a prefix of another whichever comes first.
    */
   public static String latexControlWords[] = {
       "AA"
      ,"AE"
      ,"Box"
      ,"D"
      ,"Delta"
      ,"Diamond"
      ,"Downarrow"
      ,"Gamma"
      ,"Im"
      ,"Join"
      ,"Lambda"
      ,"LEFTarrow"
      ,"LEFTrightarrow"
      ,"Longleftarrow"
      ,"Longleftrightarrow"
      ,"Longrightarrow"
      ,"Omega"
      ,"Phi"
      ,"Pi"
      ,"Pr"
      ,"Psi"
      ,"Re"
      ,"RIGHTarrow"
      ,"Sigma"
      ,"Theta"
      ,"Uparrow"
      ,"Updownarrow"
      ,"Upsilon"
      ,"Vert"
      ,"Xi"
      ,"aa"
      ,"ae"
      ,"aleph"
      ,"alpha"
      ,"amalg"
      ,"angle"
      ,"approx"
      ,"arccos"
      ,"arcsin"
      ,"arctan"
      ,"arg"
      ,"ast"
      ,"asymp"
      ,"backslash"
      ,"beta"
      ,"bigcap"
      ,"bigcirc"
      ,"bigcup"
      ,"bigodot"
      ,"bigoplus"
      ,"bigotimes"
      ,"bigsqcup"
      ,"bigtriangledown"
      ,"bigtriangleup"
      ,"biguplus"
      ,"bigvee"
      ,"bigwedge"
      ,"bot"
      ,"bowtie"
      ,"bullet"
      ,"cap"
      ,"cdot"
      ,"cents"
      ,"chi"
      ,"circ"
      ,"clubsuit"
      ,"cong"
      ,"coprod"
      ,"copyright"
      ,"cos"
      ,"cosh"
      ,"cot"
      ,"coth"
      ,"csc"
      ,"cup"
      ,"d"
      ,"dag"
      ,"dagger"
      ,"dashv"
      ,"ddag"
      ,"ddagger"
      ,"deg"
      ,"delta"
      ,"det"
      ,"df"
      ,"diamond"
      ,"diamondsuit"
      ,"dim"
      ,"div"
      ,"doteq"
      ,"downarrow"
      ,"e"
      ,"ell"
      ,"emptyset"
      ,"epsilon"
      ,"equiv"
      ,"eta"
      ,"exists"
      ,"exp"
      ,"flat"
      ,"forall"
      ,"frown"
      ,"gamma"
      ,"gcd"
      ,"geq"
      ,"gg"
      ,"hbar"
      ,"heartsuit"
      ,"hom"
      ,"hookleftarrow"
      ,"hookrightarrow"
      ,"i"
      ,"imath"
      ,"in"
      ,"inf"
      ,"infty"
      ,"int"
      ,"iota"
      ,"jmath"
      ,"kappa"
      ,"ker"
      ,"lambda"
      ,"langle"
      ,"lceil"
      ,"ldots"
      ,"leadsto"
      ,"leftarrow"
      ,"leftharpoondown"
      ,"leftharpoonup"
      ,"leftrightarrow"
      ,"leq"
      ,"lfloor"
      ,"lg"
      ,"lhd"
      ,"lim"
      ,"liminf"
      ,"limsup"
      ,"ll"
      ,"ln"
      ,"log"
      ,"longleftarrow"
      ,"longleftrightarrow"
      ,"longmapsto"
      ,"longrightarrow"
      ,"mapsto"
      ,"max"
      ,"mho"
      ,"mid"
      ,"min"
      ,"models"
      ,"mp"
      ,"mu"
      ,"nabla"
      ,"natural"
      ,"nearrow"
      ,"neg"
      ,"neq"
      ,"ni"
      ,"nu"
      ,"nwarrow"
      ,"odot"
      ,"oint"
      ,"omega"
      ,"ominus"
      ,"oplus"
      ,"oslash"
      ,"otimes"
      ,"parallel"
      ,"partial"
      ,"pdf"
      ,"perp"
      ,"phi"
      ,"pi"
      ,"pm"
      ,"pounds"
      ,"prec"
      ,"preceq"
      ,"prime"
      ,"prod"
      ,"propto"
      ,"psi"
      ,"rangle"
      ,"rceil"
      ,"registered"
      ,"rfloor"
      ,"rhd"
      ,"rho"
      ,"rightarrow"
      ,"rightharpoondown"
      ,"rightharpoonup"
      ,"rightleftharpoons"
      ,"searrow"
      ,"sec"
      ,"setminus"
      ,"sharp"
      ,"sigma"
      ,"sim"
      ,"simeq"
      ,"sin"
      ,"sinh"
      ,"smile"
      ,"spadesuit"
      ,"sqcap"
      ,"sqcup"
      ,"sqsubset"
      ,"sqsubseteq"
      ,"sqsupset"
      ,"sqsupseteq"
      ,"star"
      ,"subset"
      ,"subseteq"
      ,"succ"
      ,"succeq"
      ,"sum"
      ,"sup"
      ,"supset"
      ,"supseteq"
      ,"surd"
      ,"swarrow"
      ,"tan"
      ,"tanh"
      ,"tau"
      ,"theta"
      ,"times"
      ,"top"
      ,"trademark"
      ,"triangle"
      ,"triangleleft"
      ,"triangleright"
      ,"unlhd"
      ,"unrhd"
      ,"uparrow"
      ,"updownarrow"
      ,"uplus"
      ,"upsilon"
      ,"varepsilon"
      ,"varphi"
      ,"varpi"
      ,"varrho"
      ,"varsigma"
      ,"vartheta"
      ,"vdash"
      ,"vee"
      ,"vert"
      ,"wedge"
      ,"wp"
      ,"wr"
      ,"xi"
      ,"zeta"
      };
      
      
      // table to big op codes
      public static Hashtable commandTable = null;
      public static void addCommandTable (String cmdname, int code)
      {
        String s;
        // Keys go through LatexNode.getUnique, the same call every lookup makes, so stored and
        // queried names agree. Hashtable.put replaces an earlier code for the same key, and the
        // table must already exist.
        commandTable.put (s=LatexNode.getUnique(cmdname), new Integer (code));
      }
      public static int getCommandTable (String cmdname)
      {
        // Reads the table without creating it, so initializeCommandTable must have run;
        // getCommandName makes sure of that first.
        Object o = commandTable.get (LatexNode.getUnique(cmdname));
        // A name not in the table yields NOT_COMMAND, below every code band, so range tests on it
        // are false.
        if (o == null) return Change.NOT_COMMAND;
        return ((Integer) o).intValue();
      }
      public static int getCommandName (String name)
      {
        // Creates the shared table on first use; later calls reuse it.
        if (commandTable == null) initializeCommandTable ();
        return getCommandTable (name);
      }
      public static boolean isBigOp (String name)
      {
        int val;
        boolean b;
        if (commandTable == null) initializeCommandTable();
        Integer I = (Integer) commandTable.get(LatexNode.getUnique(name));
        if (I == null) b = false;
        else
        {
          val = I.intValue ();
          // Strict bounds accept both sum-like and int-like codes: oint (202) is a big operator, d
          // (303) is not.
          b = (val > BIGOPBASE && val < DIFFOPBASE);
        }
        return b;
      }
       // test of sum-like ops
      public static boolean isSumLikeOp (String name)
      {
        int val;
        boolean b;
        if (commandTable == null) initializeCommandTable();
        Integer I = (Integer) commandTable.get(LatexNode.getUnique(name));
        if (I == null) b = false;
        else
        {
          val = I.intValue ();
          // sum (101) passes, int (201) does not.
          b = (val > BIGOPBASE && val < INTOPBASE);
        }
        return b;
      }
      // test of int-like ops
      public static boolean isIntLikeOp (String name)
      {
        int val;
        boolean b;
        if (commandTable == null) initializeCommandTable();
        Integer I = (Integer) commandTable.get(LatexNode.getUnique(name));
        if (I == null) b = false;
        else
        {
          val = I.intValue ();
          // int (201) and oint (202) pass; sum (101) does not.
          b = (val > INTOPBASE && val < DIFFOPBASE);
        }
        return b;
      }

      public static boolean isEliteSymbol (String name)
      {
        int val;
        boolean b;
        if (commandTable == null) initializeCommandTable();
        Integer I = (Integer) commandTable.get(LatexNode.getUnique(name));
        if (I == null) b = false;
        else
        {
          val = I.intValue ();
          // Matches the codes given to d, i, e and D; df (301) and pdf (302) do not match.
          b = (val == LITTLED  || val == COMPLEX || val == NATBASE || val == BIGD);
        }
        return b;
      }
      public static boolean isDiffLikeOp (String name)
      {
        int val;
        boolean b;
        if (commandTable == null) initializeCommandTable();
        Integer I = (Integer) commandTable.get(LatexNode.getUnique(name));
        if (I == null) b = false;
        else
        {
          val = I.intValue ();
          // Only df and pdf carry these two codes in the table.
          b = (val == DF || val == PDF);
        }
        return b;
      }
      public static boolean isDiffSymbol (String name)
      {
        int val;
        boolean b;
        if (commandTable == null) initializeCommandTable();
        Integer I = (Integer) commandTable.get(LatexNode.getUnique(name));
        if (I == null) b = false;
        else
        {
          val = I.intValue ();
          // True for d but not for D, whose code is BIGD (308).
          b = (val == LITTLED);
        }
        return b;
      }
      public static void initializeCommandTable()
      {
        // Each call starts a new table, so calling it again rebuilds every entry below.
        commandTable = new Hashtable ();
        // sum-like operators
        addCommandTable ("sum",             SUM           );
        addCommandTable ("prod",            PROD          );
        addCommandTable ("coprod",          COPPROD       );
        addCommandTable ("bigcap",          CAP           );
        addCommandTable ("bigcup",          CUP           );
        addCommandTable ("bigsqcup",        SQUARECUP     );
        addCommandTable ("bigvee",          VEE           );
        addCommandTable ("bigwedge",        WEDGE         );
        addCommandTable ("bigodot",         ODOT          );
        addCommandTable ("bigotimes",       OTIMES        );
        addCommandTable ("bigoplus",        OPLUS         );
        addCommandTable ("biguplus",        UPLUS         );

        // int-like operators
        addCommandTable ("int",             INT           );
        addCommandTable ("oint",            OINT          );

        // diff-like operators
        addCommandTable ("df",              DF            );
        addCommandTable ("d",               LITTLED       );
        addCommandTable ("D",               BIGD          );
        addCommandTable ("i",               COMPLEX       );
        addCommandTable ("e",               NATBASE       );
        addCommandTable ("pdf",             PDF           );
      }
}
