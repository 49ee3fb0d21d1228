/*
 * Builds game two's topic menu from the "g2" content's "set" lines and the stored code for game
 * "2", which has one digit per topic. Only topics whose digit is 0 are offered, at most four, in
 * content order. Selecting one rewrites the code and stores it through recordQIndex, then opens
 * GameTwoCanvas at that topic's 1-based level. The Up and Down keys move menuIndex, and the right
 * soft key opens help page 4.
 */
package com.dratavo.gfg;

import com.dratavo.AnXaMLParser;
import com.dratavo.StringParser;

import javax.microedition.lcdui.Graphics;

/**
 * Game two's choice list: the words whose digit in the stored code is 0. Choosing one rotates the
 * code and starts GameTwoCanvas at that word's level.
 */
public class GameTwoChoicesCanvas extends AnxaCanvas{
	public int menuIndex;
	public String code;
	public String[] words,items;
	/**
	 * positions maps each offered row back to its index in words, and so to its digit in code.
	 */
	public int[] positions;
	
	public GameTwoChoicesCanvas(AnxaMIDlet midlet){
		this.midlet=midlet;
		AnXaMLParser parser=new AnXaMLParser(AnXaMLParser.getContent(midlet.content,"g2"));
		words=StringParser.getLineArray(parser.getContent("set"),"\r");
		parser.dispose();
		// One digit per word: "000012" offers the first four words.
		code=getQIndex("2");
		int count=0;
		items=new String[4];
		positions=new int[4];
		// The scan stops at four matches, so later zero-digit topics are not offered.
		for(int i=0;i<words.length && count<4;i++){
			if(code.charAt(i)=='0'){
				items[count]=words[i];
				positions[count]=i;
				count++;
			}
		}
		// items is trimmed so its length equals the number of offered rows, which paint and the
		// Down key rely on.
		if(count<4){
			String[] temp=new String[count];
			System.arraycopy(items,0,temp,0,count);
			items=temp;
		}
	}
	
	public void paint(Graphics g){
		System.gc();
		try{
			g.setColor(0);
			g.fillRect(0,0,scrWidth,scrHeight);
			g.drawImage(midlet.rw1,0,0,Graphics.TOP|Graphics.LEFT);
			g.drawImage(midlet.hp2,scrWidth/2,scrHeight,Graphics.HCENTER|Graphics.BOTTOM);
			g.setFont(fontBold);
			g.setColor(0xffdd00);
			g.drawString(midlet.gTitles[1],2,-2,Graphics.TOP|Graphics.LEFT);
			for(int i=0;i<items.length;i++){
				g.setColor(0xffffff);
				if(i==menuIndex)
					g.setColor(0xff6600);
				g.fillRect(12,40+i*14+4,3,4);
				g.drawString(items[i],19,40+i*14,Graphics.TOP|Graphics.LEFT);
			}
			addcommand(midlet.button[0],midlet.button[2]);
			// Keys open only after the menu has been drawn.
			keyPress=false;
		}catch(Exception e){}
	}
	
	protected void keyPressed(int keyCode){
		try{
			// keyPress drops any key that arrives while the previous one is still being handled.
			if(keyPress)
				return;
			keyPress=true;
			if(keyCode==-1 && menuIndex>0){
				menuIndex--;
				repaint();
			}else if(keyCode==-2 && menuIndex<items.length-1){
				menuIndex++;
				repaint();
			}else if(keyCode==-7){
				if(midlet.help==null) midlet.help=new HelpCanvas(midlet);
				midlet.actionPage=4;
				AnxaMIDlet.display.setCurrent(midlet.help);
				return;
			}else if(keyCode==-6 || keyCode==-5 || keyCode==KEY_NUM8){
				// Every other digit drops by one and the chosen word takes the top digit, so
				// "000012" choosing word 1 gives "200001".
				code=code.replace('1','0').replace('2','1');
				StringBuffer buf=new StringBuffer(code);
				buf.setCharAt(positions[menuIndex],'2');
				code=buf.toString();
				// The code is stored before the game starts. A later visit then skips this topic
				// and the one chosen before it.
				recordQIndex("2",code);
				// Levels are 1-based, so the first topic loads "g2_1".
				midlet.g2=new GameTwoCanvas(midlet,positions[menuIndex]+1);
				AnxaMIDlet.display.setCurrent(midlet.g2);
				dispose();
				return;
			}
			keyPress=false;
		}catch(Exception e){}
	}
	
	public void dispose(){
		words=null;
		System.gc();
	}
	
	protected void showNotify(){
		keyPress=false;
	}
}
