package com.ibm.techexplorer.techeditor.mathml;

import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * this is the data part of TeMathML that relates attributes information to
 * mathml nodes
 */
public class AttributesVector {

 private Hashtable table = new Hashtable();

 public AttributesVector(){}

 public String toString() {
  return table.toString();
 }

 public void addObject(Node node, Hashtable attributes) {
  // Nodes are keys by equals and hashCode; a second call for the same node replaces its table.
  table.put(node, attributes);
 }

 /**
  * Never returns null. A null or unknown node gets a new empty table, and changes to that table
  * are not stored.
  */
 public Hashtable find(Node node) {

  if (node == null) return new Hashtable();
 
  Hashtable attr = (Hashtable)table.get(node);
  if (attr != null) return attr;
  else return new Hashtable();

 }

}
