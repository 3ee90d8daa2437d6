/*
 * Records the shape of a node that may cause parsing trouble: its name, the names of two related
 * nodes, and its parent's name and child position. compare() tests another triple against that
 * record. A position mismatch returns false at once, while name mismatches are gathered in p.
 */
package com.ibm.techexplorer.techeditor.mathml;

/**
 * this is the representation of nodes that might cause TE.MathML parsing
 * problems
 */
public class CheckNode {

 String name, elem1, elem2, parentName="";
 MMLNode node1, node2, parent, bogus;
 boolean option;
 /**
  * Stays -1 when the recorded node had no parent.
  */
 int pos = -1;

 public String toString() {
  if (bogus == null) return null;
  return bogus.toString();
 }

 public CheckNode(MMLNode bog, MMLNode k, MMLNode r) {
  if (bog.getParent() != null) {
    parent = bog.getParent();
    parentName = parent.getName();
    pos = parent.childIndex(bog);
  }
  name = bog.getName();
  elem1 = k.getName();
  elem2 = r.getName();
  node1 = k;
  node2 = r;
 }

 public boolean compare(MMLNode bog, MMLNode k, MMLNode r) {
  boolean p = true;
  if (!bog.getName().equals(name)) p = false;
  if (!k.getName().equals(elem1)) p = false;
  if (!r.getName().equals(elem2)) p = false;
  // A node without a parent skips the position and parent-name checks.
  if(bog.getParent()!=null){
   if(bog.getParent().childIndex(bog)!=pos) return false;
   if (!parentName.equals(bog.getParent().getName())) p = false;
  }
  return p;
 }

}
