package com.ibm.techexplorer.techeditor.mathml;

import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.util.Vector;

/**
 * Asks which of two readings of a unary function followed by more elements is meant, e.g. for
 * sin x y: (sin x) y or sin (x y). The answer is kept in the CheckNode, which is added to the
 * flags so the next parse of that shape takes it without asking.
 */
public class UnaryWin extends Frame{
	Button first, second, help;
	MathML mathml;
	TextArea firstText, secondText;
	HelpWindow info;
	Vector flags;
	CheckNode check;

/**
* Constructor method takes the MathML object.
*/
	public UnaryWin(MathML mathml){
		super("Unary Function Window");
		this.mathml = mathml;

		setBackground(Color.blue);
		setLayout(new ColumnLayout(5,5,5,0));

		info = new HelpWindow(this, "Help","Chooses what the function is applied to");
		first = new Button(" first ");
		second = new Button(" second ");
		help = new Button(" Help ");
		firstText = new TextArea("", 6, 40);
		secondText = new TextArea("", 6, 40);
		firstText.setEditable(false);
		secondText.setEditable(false);

		Container c = new Panel();
		c.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		Button b[] = {first, second, help};
		for(int i = 0; i < b.length; i++){
			b[i].setForeground(Color.white);
			b[i].setBackground(Color.blue);
			b[i].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			b[i].setFont(new Font("Times New Roman", Font.BOLD, 12));
			c.add(b[i]);
		}
		Label label = new Label("Which reading is meant, the first or the second?");
		label.setForeground(Color.white);
		label.setFont(new Font("Times New Roman", Font.BOLD, 12));

		this.add(label);
		this.add(firstText);
		this.add(secondText);
		this.add(c);
		pack();
	}

/**
* Shows the two readings of one shape; the latest call replaces an unanswered one.
*@param flags the answers so far, to which the answer is added.
*@param check the shape asked about.
*@param p the reading with the function applied to its first argument only.
*@param shown the reading with the function applied to all that follows.
*/
	public void show(Vector flags, CheckNode check, MMLNode p, MMLNode shown){
		this.flags = flags;
		this.check = check;
		MathMLObject.indent = 0;
		firstText.setText(p.printMathML(true));
		secondText.setText(shown.printMathML(true));
		this.show();
	}

/** 
* Event listener method.
*@return true for the window's own events.
*/
	public boolean handleEvent(Event e){
		if(e.id == Event.WINDOW_DESTROY){
			this.hide();
			return true;
		}
		return super.handleEvent(e);
	}

	public boolean action(Event e, Object o){
		if(e.target == first || e.target == second){
			check.option = (e.target == first);
			flags.addElement(check);
			this.hide();
			if(mathml.getDynamic()){
				mathml.refresh();
			}
		}
		if(e.target == help){
			info.show();
		}
		return true;
	}
}
