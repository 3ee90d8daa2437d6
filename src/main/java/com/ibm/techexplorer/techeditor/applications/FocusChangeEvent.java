/*
 * Event passed to focus-change listeners; its source is whatever raised it.
 */
package com.ibm.techexplorer.techeditor.applications;

import java.util.EventObject;

public class FocusChangeEvent extends EventObject {
  
  public FocusChangeEvent(Object source) {
    super(source);
  }
  
}
