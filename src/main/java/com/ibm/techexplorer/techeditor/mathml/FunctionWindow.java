package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.math.NumberObject;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.util.Vector;

/**
 * Asks whether the chosen object should become a function. The yes and no buttons pass the object
 * to addFunction or addMulti on the MathML object.
 */
public class FunctionWindow extends Frame{
/**
* This class is the pop up window that asks the user whether an object shall be
* declared as a function.
* FunctionWindow extends Frame.
*/
	Button yes, no, help;
	Dialog dialog;
	MathML mathml;
	MMLNode node;
	EditObject object;
	Label label;
	Vector functions;
	Checkbox box;
	HelpWindow info;

/**
* Constructor method takes the MathML object.
*/
	public FunctionWindow(MathML mathml){
		super("Function Window");
		this.mathml = mathml;

		resize(100, 300);
		setBackground(Color.blue);

		setLayout(new ColumnLayout(5,5,5,0));

		Container c;
		c = new Panel();
		info = new HelpWindow(this, "Help","Allows you to declare an element as a function");
		c.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		// The box starts ticked, so by default every answer also calls addDealt.
		box = new Checkbox("Don't ask again", true);
		box.setForeground(Color.white);
		box.setFont(new Font("Times New Roman", Font.BOLD, 12));
		yes = new Button("  yes  ");
		no = new Button("   no   ");
		help = new Button(" Help ");

		yes.setForeground(Color.white);
		no.setForeground(Color.white);
		help.setForeground(Color.white);
		yes.setBackground(Color.blue);
		no.setBackground(Color.blue);
		help.setBackground(Color.blue);
		yes.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		no.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		help.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		yes.setFont(new Font("Times New Roman", Font.BOLD, 12));
		no.setFont(new Font("Times New Roman", Font.BOLD, 12));
		help.setFont(new Font("Times New Roman", Font.BOLD, 12));
		yes.setSize(20, 20);
		no.setSize(20, 20);
		help.setSize(20, 20);
		c.add(yes);
		c.add(no);
		c.add(help);

		// This placeholder text is replaced with the object's name each time show(EditObject)
		// runs.
		label = new Label("       Shall a be defined as a function?");
		label.setForeground(Color.white);
		label.setFont(new Font("Times New Roman", Font.BOLD, 12));

		this.add(label);
		this.add(c);
		this.add(box);

		pack();
		object = null;
	}

/** 
* Gets an object that is intended to be declared as a function by the user. The 
* method makes sure that some objects declared as identifiers ie _PLUS, _MINUS, 
* max, min, Box, log, and numbers aren't brought up.
*@param obj the object to be declared as a function if possible.
*/ 
	public void show(EditObject obj){
		String s;

		s = DOMInstance.toString(obj.getNode());

		// For these names and for numbers the window is never shown.
		if(s.equals("_PLUS")){
			return;
		}
		if(s.equals("_MINUS")){
			return;
		}
		if(s.equals("max")){
			return;
		}
		if(s.equals("min")){
			return;
		}
		if(s.equals("log")){
			return;
		}
		if(s.equals("Box")){
			return;
		}
		if(obj instanceof NumberObject){
			return;
		}

		// Only an object that is asked about becomes the target of the later yes or no.
		this.object = obj;
		label.setText("Shall '"+" "+getName(obj)+" "+"' be set as a function?");
		pack();
		this.show();
	}

	private String getName(EditObject obj){
		if(obj == null){
			return "";
		}
		// For a compound node the label uses the value of its first child, which must exist.
		if(obj.getNode().getNodeName().equals("compound")){
			return obj.getNode().getFirstChild().getNodeValue();
		}
		return DOMInstance.toString(obj.getNode());
	}

/** 
* Event listener method.
*@return always true.
*/
	public boolean action(Event e, Object o){
		if(e.target == yes){
			if(box.getState() == true){
				mathml.addDealt(object);
			}
			mathml.addFunction(object);
			// Both answers clear the shift flag and refresh only in dynamic mode.
			mathml.getDOM().setFlagShiftKeyDown(false);
			if(mathml.getDynamic()){
				mathml.refresh();
			}
			this.hide();
		}
		if(e.target == no){
			if(box.getState() == true){
				mathml.addDealt(object);
			}
			mathml.addMulti(object);
			mathml.getDOM().setFlagShiftKeyDown(false);
			if(mathml.getDynamic()){
				mathml.refresh();
			}
			this.hide();
		}
		if(e.target == help){
			info.show();
		}
		// Every event is reported as handled, including ones from no button.
		return true;
	}
}
