/*
 * Places a container's visible children in a single column at their preferred sizes, from top to
 * bottom, with a fixed gap between them and margins around them. preferredLayoutSize adds up
 * heights and takes the widest child, and the minimum size is the same value. layoutContainer
 * reads the children again on every call, so add and remove need no bookkeeping.
 */
package com.ibm.techexplorer.techeditor.mathml;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components of a container out in one column, top to bottom, each at its
 * preferred size, aligned left (0), centred (1) or right (2).
 */
public class ColumnLayout implements LayoutManager {

	/**
	 * Any alignment value other than 1 or 2 gives left alignment.
	 */
	int marginHeight, marginWidth, spacing, alignment;

	public ColumnLayout(int marginHeight, int marginWidth, int spacing, int alignment){
		this.marginHeight = marginHeight;
		this.marginWidth = marginWidth;
		this.spacing = spacing;
		this.alignment = alignment;
	}

	public void addLayoutComponent(String name, Component comp){}

	public void removeLayoutComponent(Component comp){}

	public Dimension preferredLayoutSize(Container target){
		Insets insets = target.getInsets();
		int width = 0, height = 0, count = 0;
		for(int i = 0; i < target.getComponentCount(); i++){
			Component c = target.getComponent(i);
			if(c.isVisible()){
				Dimension d = c.getPreferredSize();
				width = Math.max(width, d.width);
				height += d.height;
				count++;
			}
		}
		// Spacing is added only between children. For example, three visible children 20 high with
		// spacing 5 give 60 + 10 = 70, before margins and insets.
		if(count > 1){
			height += (count-1)*spacing;
		}
	return new Dimension(width+2*marginWidth+insets.left+insets.right, height+2*marginHeight+insets.top+insets.bottom);
	}

	public Dimension minimumLayoutSize(Container target){
	return preferredLayoutSize(target);
	}

	public void layoutContainer(Container target){
		Insets insets = target.getInsets();
		int y = insets.top+marginHeight;
		int left = insets.left+marginWidth;
		// Children keep their preferred width even when it exceeds the space between left and
		// right, and y is never checked against the container's height.
		int right = target.getSize().width-insets.right-marginWidth;
		for(int i = 0; i < target.getComponentCount(); i++){
			Component c = target.getComponent(i);
			if(c.isVisible()){
				Dimension d = c.getPreferredSize();
				int x = left;
				if(alignment == 1){
					x = (left+right-d.width)/2;
				}
				if(alignment == 2){
					x = right-d.width;
				}
				c.setBounds(x, y, d.width, d.height);
				y += d.height+spacing;
			}
		}
	}
}
