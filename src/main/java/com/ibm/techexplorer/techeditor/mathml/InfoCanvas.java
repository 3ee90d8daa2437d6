/*
 * Shows one line of text on a fixed-size canvas, drawn over an offscreen image that is sized in
 * the constructor and created in addNotify. Each println replaces the text and its position and
 * then repaints.
 */
package com.ibm.techexplorer.techeditor.mathml;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class InfoCanvas extends Canvas{

	Image buffer;
	Graphics bufferGraphics;
	Dimension size;
	int time;
	int noAnts;
	String s = "";
	int posx, posy;

	public void println(String s, int posx, int posy){
		this.s = s;
		this.posx = posx;
		this.posy = posy;

		repaint();
	}

	public void draw(){


	}

	public InfoCanvas(int x, int y){
		resize(x, y);
		size = new Dimension(x, y);
	}
	public void addNotify(){
		super.addNotify();
		// createImage gives an image only once the native peer exists, which is why this follows
		// super.addNotify.
		buffer = this.createImage(size.width, size.height);
		bufferGraphics = buffer.getGraphics();
	}
	public void paint(Graphics gx){
		gx.drawImage(buffer, 0, 0, this);
		// Before the first println the string is empty.
		gx.drawString(s, posx, posy);
	}
	public void erase(){


	}

	public void update(Graphics gx){
		paint(gx);
	}
	public void println(String s){
		this.s = s;
		this.posx = 5;
		this.posy = 15;

		repaint();
	}
}
