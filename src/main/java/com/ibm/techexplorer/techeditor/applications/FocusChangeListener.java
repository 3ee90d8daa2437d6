/*
 * Callback that EquationEditor.focusChanged invokes on each registered listener.
 */
package com.ibm.techexplorer.techeditor.applications;

public interface FocusChangeListener {
  
  public void focusChanged(FocusChangeEvent e);
  
}
