/*
 * Shows and edits the attributes of one MMLNode in a frame. A drop-down lists the attribute names
 * from the node's table, a list shows the possible values for the chosen name, and a text field
 * takes any other value. A text area shows the node's MathML. refresh must be given a node before
 * the add and remove buttons are used. After each change, the whole document's MathML is
 * reprinted, shown again in the display and reloaded into techexplorer. Each component is built
 * lazily by its getter and placed at fixed bounds.
 */
package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.basic.CloseableFrame;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * this is a graphical editor that enables attribute information of MathML nodes
 * to be edited.
 */
public class AttributesWindow extends CloseableFrame {
	TextArea t;
	MathML mathml;
	List list;
	TextField val;
	Choice choice;
	Panel display, display2;
	Button set;
	Button remove;
	/**
	 * Maps each attribute name to a String array of its possible values, as returned by
	 * node.getAttsList(). It is null after clear().
	 */
	Hashtable table;
	MMLNode node;
	Label l1;
	Label l2;
	Label l3;
	Label l4;

	/**
	 * The label is built only on the first call, and later calls return the same instance, so the
	 * constructor can call each getter twice safely.
	 */
	private Label getl2() {
		if (l2 == null) {
			try {
				l2 = new java.awt.Label();
				l2.setName("l2");
				l2.setFont(new java.awt.Font("dialog.bold", Font.BOLD, 12));
				l2.setText("Possible Values");
				l2.setBackground(Color.blue);
				l2.setBounds(15, 78, 104, 23);
				l2.setForeground(Color.white);
			} catch (Throwable e) {
				// If building fails, the error is printed and the field may stay null.
				handleException(e);
			};
		};
		return l2;
	}

	private void handleException(Throwable e) {

		System.out.println("--------- UNCAUGHT EXCEPTION ---------");
		e.printStackTrace(System.out);
	}

	private TextField getval() {
		if (val == null) {
			try {
				val = new TextField();
				val.setName("val");
				val.setBackground(Color.white);
				val.setBounds(16, 196, 124, 24);
			} catch (Throwable e) {
				handleException(e);
			};
		};
		return val;
	}

	private Label getl1() {
		if (l1 == null) {
			try {
				l1 = new java.awt.Label();
				l1.setName("l1");
				l1.setFont(new java.awt.Font("dialog.bold", Font.BOLD, 12));
				l1.setText("Attributes");
				l1.setBackground(Color.blue);
				l1.setBounds(16, 24, 63, 23);
				l1.setForeground(Color.white);
			} catch (Throwable e) {
				handleException(e);
			};
		};
		return l1;
	}

	private Button getset() {
		if (set == null) {
			try {
				set = new java.awt.Button();
				set.setName("set");
				set.setBackground(Color.blue);
				set.setBounds(16, 229, 46, 23);
				set.setForeground(Color.white);
				set.setLabel("add");
				set.setCursor(new Cursor(Cursor.HAND_CURSOR));
				set.setFont(new Font("Times New Roman", Font.BOLD, 12));
			} catch (Throwable e) {
				handleException(e);
			};
		};
		return set;
	}

	public AttributesWindow(MathML mathml) {
		super("Attribute Settings");
		this.mathml = mathml;
		setName("AttributesWindow");
		// With no layout manager, the setBounds values in the getters decide where each component
		// sits.
		setLayout(null);
		setBackground(Color.blue);
		setSize(428, 300);
		// The component's own name is passed as the add constraint; both calls to the getter
		// return the same object.
		add(getset(), getset().getName());
		add(getremove(), getremove().getName());
		add(getval(), getval().getName());
		add(getlist(), getlist().getName());
		add(getl3(), getl3().getName());
		add(getl2(), getl2().getName());
		add(getchoice(), getchoice().getName());
		add(getl1(), getl1().getName());
		add(getl4(), getl4().getName());
		add(gett(), gett().getName());

		// This must come after getchoice() has run above, because the choice field is null until
		// then. Picking a name refills the value list for that name.
		choice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				System.out.println("Chose: " + itemEvent.getItem());
				updateList((String)itemEvent.getItem());
			}
		});

		pack();
	}

	private List getlist() {
		if (list == null) {
			try {
				list = new java.awt.List();
				list.setName("list");
				list.setBackground(Color.white);
				list.setBounds(15, 103, 124, 64);
			} catch (Throwable e) {
				handleException(e);
			};
		};
		return list;
	}

	private Label getl3() {
		if (l3 == null) {
			try {
				l3 = new java.awt.Label();
				l3.setName("l3");
				l3.setFont(new java.awt.Font("dialog.bold", Font.BOLD, 12));
				l3.setText("Other");
				l3.setBackground(Color.blue);
				l3.setBounds(16, 173, 52, 23);
				l3.setForeground(Color.white);
			} catch (Throwable e) {
				handleException(e);
			};
		};
		return l3;
	}

	private Choice getchoice() {
		if (choice == null) {
			try {
				choice = new Choice();
				choice.setName("choice");
				choice.setBackground(Color.white);
				choice.setBounds(15, 46, 125, 41);
			} catch (Throwable e) {
				handleException(e);
			};
		};
		return choice;
	}

	/**
	 * This is the old AWT event hook. Returning true marks the button event as handled.
	 */
	public boolean action(Event e, Object arg) {
		String chosen, milieu;
		if (e.target == set) {
			chosen = choice.getSelectedItem();
			// A selected entry in the value list wins; the typed text is used only when nothing in
			// the list is selected.
			milieu = list.getSelectedItem();
			if (milieu == null) {
				milieu = val.getText();
				if (milieu == null) return false;
			};
			node.setAttributes(chosen, milieu);
			// Refilling the list clears the selection and the text field, so the next add starts
			// fresh.
			updateList(chosen);
			t.setText(node.printMathML(true));
			// The whole document is reprinted, not just this node, so the display and the
			// techexplorer view show the edit in its context.
			String s = mathml.mathml.printMathML();
			mathml.display.refresh(s);
			mathml.techexplorer.reloadFromMMLString(s);
		};
		if (e.target == remove) {
			chosen = choice.getSelectedItem();
			node.removeAttributes(chosen);
			t.setText(node.printMathML(true));
			String s = mathml.mathml.printMathML();
			mathml.display.refresh(s);
			mathml.techexplorer.reloadFromMMLString(s);
		};
		return true;
	}

	public void clear() {
		list.removeAll();
		table = null;
		choice.removeAll();
		// A blank placeholder item keeps the drop-down from being empty.
		choice.add("                  ");
	}

	private Label getl4() {
		if (l4 == null) {
			try {
				l4 = new java.awt.Label();
				l4.setName("t");
				l4.setFont(new java.awt.Font("dialog.bold", Font.BOLD, 12));
				l4.setText("MathML Element");
				l4.setBackground(Color.blue);
				l4.setBounds(160, 24, 147, 23);
				l4.setForeground(Color.white);
			} catch (Throwable e) {
				handleException(e);
			};
		};
		return l4;
	}

	/**
	 * Stores the node that action() will edit. It rebuilds all the controls from that node's
	 * attribute table.
	 */
	public void refresh(MMLNode node) {
		choice.removeAll();
		list.removeAll();
		val.setText("");
		this.node = node;
		t.setText(node.printMathML(true));
		table = node.getAttsList();
		display();
	}

	void updateList(String chosen) {
		String n1[];
		// The name must be a key in table. The list is then filled with that name's values in
		// array order.
		n1 = (String[]) table.get(chosen);
		list.removeAll();
		val.setText("");
		int i = 0;
		int j = n1.length;
		while (i < j) {
			list.add(n1[i]);
			i++;
		}
	}

	private TextArea gett() {
		if (t == null) {
			try {
				t = new java.awt.TextArea();
				t.setName("t");
				t.setBackground(Color.white);
				t.setBounds(160, 46, 254, 174);
			} catch (Throwable e) {
				handleException(e);
			};
		};
		return t;
	}

	private void display() {
		// A node with no attribute table, or an empty one, leaves the controls cleared.
		if (table == null || table.isEmpty()) {
			clear();
			return;
		}
		// Names are added in the table's enumeration order, not sorted.
		Enumeration keys = table.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			choice.add(key);
		}
		// A new enumeration of the unchanged table starts with the same key that was added to the
		// drop-down first. That keeps the value list matched to the item the drop-down shows.
		updateList((String) table.keys().nextElement());
	}

	private Button getremove() {
		if (remove == null) {
			try {
				remove = new java.awt.Button();
				remove.setName("remove");
				remove.setBackground(Color.blue);
				remove.setBounds(66, 229, 52, 23);
				remove.setForeground(Color.white);
				remove.setLabel("remove");
				remove.setCursor(new Cursor(Cursor.HAND_CURSOR));
				remove.setFont(new Font("Times New Roman", Font.BOLD, 12));
			} catch (Throwable e) {
				handleException(e);
			};
		};
		return remove;
	}

}
