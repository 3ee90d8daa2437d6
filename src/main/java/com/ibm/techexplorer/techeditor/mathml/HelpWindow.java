/*
 * Shows a modeless dialog holding one message label above a blue panel with an Okay button;
 * pressing Okay hides and disposes it, and any other action returns false so it is left unhandled.
 */
package com.ibm.techexplorer.techeditor.mathml;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

public class HelpWindow extends Dialog {

	protected Button button;
	protected Label label;

	public HelpWindow(Frame parent, String title, String message) {
		super(parent, title, false);
		
		Panel panel;

		resize(200,200);
		setLayout(new BorderLayout());
		label = new Label(message);
		label.setBackground(Color.blue);
		label.setForeground(Color.white);
		button = new Button("Okay");
		panel = new Panel();
		panel.setBackground(Color.blue);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));
		panel.add(button);
		this.add("Center", label);
		this.add("South", panel);
		pack();
	}


	public boolean action(Event event, Object arg) {

		if (event.target == button) {
			this.hide();
			// After dispose, a later show rebuilds the native resources, so the owning frame can
			// reuse the same instance.
			this.dispose();
			return true;
		}  
		else
			return false;
	}
}
