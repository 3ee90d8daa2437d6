/*
 * AWT window that shows the generated MathML text in a TextArea. Three grouped checkboxes choose
 * the output form (content MathML, an embedded HTML tag, or an ActiveX object wrapper), and each
 * selection re-reads the text from mathApplet.mathml. The refresh button makes the applet
 * regenerate its MathML and shows wait cursors while it does. The attributes button calls the
 * applet's attributes(), and the "Dynamically Generate" box switches the applet's dynamic mode.
 * refresh(String) lets the applet push new text in whichever form is selected.
 */
package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.basic.CloseableFrame;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class MathMLDisplay extends CloseableFrame
{
  MathML mathApplet;
  CheckboxGroup boxgroup;
  Checkbox[] checkboxes;
  Checkbox dynobox;
  Panel bottomPanel,boxPanel,dynoPanel;
  TextArea t;
  Button refresh;
  Button attributes;
  ItemListener checkbox_listener2;

  public MathMLDisplay(MathML applet)
  {
    super("MathML Display Window");
    resize(310,467);
    mathApplet = applet;
    this.setLayout(new ColumnLayout(2,2,2,0));
    this.setBackground(Color.blue);

    //text field
    t = new TextArea( "" ,20,45);
    t.setBackground(Color.white);
    boxgroup = new CheckboxGroup();
    // The three boxes share one CheckboxGroup, so only one is selected at a time. Their labels
    // also serve as keys in the listener and in refresh, so a renamed label must change those
    // string comparisons too.
    checkboxes = new Checkbox[3];
    checkboxes[0] = new Checkbox("Content MathML",boxgroup,true);
    checkboxes[1] = new Checkbox("Embeded HTML",boxgroup,false);
    checkboxes[2] = new Checkbox("ActiveX Control",boxgroup,false);
    // This box belongs to no group and starts checked, so dynamic generation is on by default.
    dynobox = new Checkbox("Dynamically Generate",true);
    checkboxes[0].setForeground(Color.white);
    checkboxes[0].setFont(new Font("Times New Roman",Font.BOLD,12));
    checkboxes[1].setForeground(Color.white);
    checkboxes[1].setFont(new Font("Times New Roman",Font.BOLD,12));
    checkboxes[2].setForeground(Color.white);
    checkboxes[2].setFont(new Font("Times New Roman",Font.BOLD,12));
    dynobox.setForeground(Color.white);
    dynobox.setFont(new Font("Times New Roman",Font.BOLD,12));
    //bottom panel
    bottomPanel = new Panel();
    bottomPanel.setLayout( new FlowLayout( FlowLayout.LEFT,10,10 ) );
    boxPanel = new Panel();
    boxPanel.setLayout(new ColumnLayout(2,2,2,0));
    dynoPanel = new Panel();
    dynoPanel.setLayout(new ColumnLayout(2,2,2,0));
    refresh = new Button("refresh    ");
    attributes = new Button("attributes");
    refresh.setForeground(Color.white);
    attributes.setForeground(Color.white);
    refresh.setBackground(Color.blue);
    attributes.setBackground(Color.blue);
    refresh.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    attributes.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    refresh.setFont(new Font("Times New Roman",Font.BOLD,12));
    attributes.setFont(new Font("Times New Roman",Font.BOLD,12));    
    dynoPanel.add(refresh);    
    dynoPanel.add(attributes);
    dynoPanel.add(dynobox);  
    boxPanel.add(checkboxes[0]);
    boxPanel.add(checkboxes[1]);
    boxPanel.add(checkboxes[2]);
    bottomPanel.add(dynoPanel);
    bottomPanel.add(boxPanel);
    checkboxes[0].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    checkboxes[1].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    checkboxes[2].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    dynobox.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    this.add( t );
    this.add( bottomPanel );

    // Dispatches on the label of the box that fired. Passing null to refreshMathML makes it print
    // the current tree rather than show given text.
    ItemListener checkbox_listener = new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        Checkbox box = (Checkbox)e.getItemSelectable();
        String name = box.getLabel();

        if( name.equals("Content MathML") )
          refreshMathML( null );
        if( name.equals("Embeded HTML") )
          refreshHTML();
        if( name.equals("ActiveX Control") )
          refreshActiveX();
      }
    };

    // Reacts only to the "Dynamically Generate" box and hands its new state to dynamic().
    checkbox_listener2 = new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        Checkbox box = (Checkbox)e.getItemSelectable();
        String name = box.getLabel();

        if( name.equals("Dynamically Generate") )
        {
          dynamic();
        }
      }
    };

    dynobox.addItemListener( checkbox_listener2 );
    checkboxes[0].addItemListener(checkbox_listener);
    checkboxes[1].addItemListener(checkbox_listener);
    checkboxes[2].addItemListener(checkbox_listener);
    this.pack();
  }

  /**
   * Turning the box on enables dynamic mode and also generates MathML at once. Turning it off only
   * disables the mode.
   */
  public void dynamic()
  {
    if( dynobox.getState() )
    {
      mathApplet.setDynamic( true );
      mathApplet.generateMathML();
    } else
    {
      mathApplet.setDynamic( false );
    }
  }

  public void refreshActiveX()
  {
    t.setText( mathApplet.mathml.printActiveX() );
  }

  /**
   * A null argument prints the current tree; any other string is shown exactly as given.
   */
  public void refreshMathML( String data )
  {
    String s  = ( data == null ) ? mathApplet.mathml.printMathML() : data ;
    t.setText(s);
  }

  /**
   * Old-style AWT event handler. For refresh, generateMathML runs synchronously, so wait cursors
   * are set on the frame and every control first and restored afterwards: hand for buttons and
   * boxes, text for the text area. Every event returns true, so all of them are reported as
   * handled.
   */
  public boolean action(Event e, Object arg)
  {
    if( e.target == refresh )
    {
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      checkboxes[0].setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      checkboxes[1].setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      checkboxes[2].setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      refresh.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      attributes.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      t.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      dynobox.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      mathApplet.generateMathML();

      this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      checkboxes[0].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      checkboxes[1].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      checkboxes[2].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      attributes.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      refresh.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      t.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
      dynobox.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    if( e.target == attributes )
      mathApplet.attributes();
    return true;
  }

  public void refresh( String ml )
  {
    // Only the content MathML mode uses ml. The HTML and ActiveX modes ignore it and print again
    // from the tree.
    String name = boxgroup.getSelectedCheckbox().getLabel();

    if( name.equals("Content MathML") )
      refreshMathML( ml );
    if( name.equals("Embeded HTML") )
      refreshHTML();
    if( name.equals("ActiveX Control") )
      refreshActiveX();
  }

  public void append(String s)
  {
    t.append(s);
  }

  public void refreshHTML()
  {
    t.setText( mathApplet.mathml.printHTML() );
  }

  public void setText( String s )
  { t.setText(s); }

}
