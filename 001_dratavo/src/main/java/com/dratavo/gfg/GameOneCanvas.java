/*
 * A timed quiz screen that runs rounds of ten weighted questions. The constructor loads question
 * and choice arrays and a saved start position. paint draws either an intermission page, when
 * start is false, or the current question with a countdown arc and a score bar. Key presses pass
 * through execute, sometimes queued until the next paint. A chosen answer or a timeout hands
 * control to run on its own thread, which plays a sound, waits, then loads the next question or
 * ends the round. The field comment holds the phase: -1 while a question is open, 0 right, 1
 * wrong, 3 timed out, 2 showing the follow-up text.
 */
package com.dratavo.gfg;

import com.dratavo.StringParser;

import javax.microedition.lcdui.Graphics;

public class GameOneCanvas extends AnxaCanvas implements Runnable{
	/**
	 * score is capped at 9, qCounter counts 1 to 10 within a round, qNo indexes qArray and wraps
	 * to 0, and cCounter cycles 1 to 5.
	 */
	public int score,comment,qCounter,cCounter,firstLineIndex,lineCounter, weightInt,numberOfQuestions=50,selectIndex,keyCodeQueue,qNo,qNo1,setIndex;
	public boolean keyQueue,start;
	public String weightStr;
	public String[] qDisp,cTemp,qArray,cArray;
	public String[][] cDisp=new String[4][];
	public Thread commentThread;
	
	public GameOneCanvas(AnxaMIDlet midlet){
		super();
		keyPress=true;
		this.midlet=midlet;
		TIMELIMIT=20;	
		// getNextQuestion increments qNo before use, so the first question shown is the one after
		// the stored index.
		qNo=Integer.parseInt(getQIndex("1"));	
	
		String[][] arrays=prepare("g1",numberOfQuestions);
		// Each qArray entry starts with a one-digit weight. Each cArray entry holds choices split
		// by "^", each with a marker character in front.
		qArray=arrays[0];cArray=arrays[1];
	}
	
	public void paint(Graphics gr) {
		System.gc();
		Runtime.getRuntime().gc();		
		try{
		gr.setColor(0);
		gr.setFont(fontPlain);
		if(!isDisplayed){
			gr.fillRect(0,0,scrWidth,scrHeight);
			gr.setClip(0,0,scrWidth,scrHeight);
			isDisplayed=true;
			if(start){
				drawQuizBG(gr,0,selectIndex,weightStr);
				gr.setColor(0xff5900);
				// Draws one bar per point, up to nine, stacked upward 9 pixels apart; a score of 3
				// draws bars at y 97, 88 and 79.
				int score=this.score<9?this.score:9;
				for(int i=0;i<score;i++){
					gr.fillRect(108,97-i*9,16,5);
				}
			}					
		}
		if(!start){
			tempString=drawContentPages(gr,0,comment,score,isDisplayed1,tempString,firstLineIndex,midlet.winStr);				
		}else{
			gr.setFont(fontBold);
			gr.setColor(0xffffff);
			gr.fillArc(107,1,18,18,0,360);
			if(timeLeft%2==0){
				gr.setColor(0xff5900);
				// At zero, paint itself stops the timer, records a timeout (comment 3) and starts
				// run. It returns before the comments or any queued key are handled.
				if(timeLeft==0 && timer!=null){
					gr.fillArc(107,1,18,18,90,360);
					gr.setColor(0);
					gr.drawString(Integer.toString(timeLeft),116,3,Graphics.HCENTER|Graphics.TOP);
					timer.stop=true;
					timer=null;
					comment=3;
					commentThread=new Thread(this);
					commentThread.start();
					return;
				}
			}else{
				gr.setColor(0xff5900);
			}
			gr.fillArc(107,1,18,18,90,angle);
			gr.setColor(0);
			gr.drawString(Integer.toString(timeLeft),116,3,Graphics.HCENTER|Graphics.TOP);
			
			// drawComments returns the scroll position and the line count; the down-arrow bound
			// uses the count.
			int[] comments=drawComments(gr, comment,qDisp, cTemp,cDisp,qCounter,cCounter, firstLineIndex, lineCounter);
			firstLineIndex=comments[0];
			lineCounter=comments[1];
		}			
		
		System.gc();
		// A key that arrived during drawing runs only after the frame is complete.
		if(keyQueue){
			keyQueue=false;
			execute(keyCodeQueue);
		}
		}catch(Exception e){}
	}//paint()
	
	
	protected void keyPressed(int keyCode) {
		
		// Only one key can wait in the queue, and only while a question is open; otherwise a key
		// is taken only when keyPress is false.
		if(keyPress==true && keyQueue==false && comment<0){
			keyQueue=true;
			keyCodeQueue=keyCode;
		}else if(keyPress==false && keyQueue==false){
			execute(keyCode);
		}
	}//keyPressed()
	
	private void execute(int keyCode){
		try{
		keyPress = true;
		if (keyCode==-5 || keyCode==-6 || keyCode==KEY_NUM8) { // OK to continue
			midlet.soundStop();
			if(start){				
				// A choice is right when its string starts with 'C'. The weight is added, then
				// capped: score 8 plus weight 2 gives 9.
				if(cTemp[selectIndex].charAt(0)=='C'){//right choice					
					score+=weightInt;
					if(score>9)score=9;
					comment=0;
				}else{//wrong choice
					comment=1;
				}
				commentThread=new Thread(this);
				commentThread.start();
			}else if(score==0 && comment<0){
				score=0;pause=false;selectIndex=0;firstLineIndex=0;qCounter=0;cCounter=0;
				start=true;
				comment=-1;
				tempString=null;
				isDisplayed=false;isDisplayed1=false;
				getNextQuestion();
				
				repaint();
				timer = new TimerThread(this);
				timer.start();
				
			}else if(score==9){
				midlet.score1=score;
				dispose();
				midlet.g2c=new GameTwoChoicesCanvas(midlet);
				midlet.g2c.menuIndex=0;
				AnxaMIDlet.display.setCurrent(midlet.g2c);
				return;
			}else if(score<9){			
					dispose();
					if(midlet.sc==null){
						midlet.sc=new StandingsCanvas(midlet);
					}
					midlet.sc.question=true;
					midlet.sc.alreadySC=true;
					
					AnxaMIDlet.display.setCurrent(midlet.sc);
					return;					
				
			}
			
		}else if(start  && keyCode>KEY_NUM0 && keyCode<KEY_NUM5 ){
			//radio selection for choices			
			selectIndex=keyCode-KEY_NUM1;
			isDisplayed=false;
			repaint(3,102,scrWidth-3,21);
		}else if(start && keyCode==-4 && selectIndex<3){//next choice				
			selectIndex++;
			isDisplayed=false;	
			repaint(3,102,scrWidth-3,21);
		}else if(start && keyCode==-3 && selectIndex>0){//previous choice				
			selectIndex--;
			isDisplayed=false;	
			repaint(3,102,scrWidth-3,21);
		}else if(keyCode==-2){//down arrow
			if(start){
				// Scrolls while more than six lines lie at or below the first visible line.
				if(firstLineIndex<lineCounter-6){
					firstLineIndex++;
					repaint();
				}else{
					keyPress=false;
				}			
			}else{
				if(firstLineIndex<tempString.length-6){
					firstLineIndex++;
					repaint();
				}else{
					keyPress=false;
				}			
			}
			
		}else if(keyCode==-1){//up arrow
			if(firstLineIndex>0){
				firstLineIndex--;
				if(start)
					repaint();
				else
					repaint();
			}else{
				keyPress=false;
			}		
		
		}else if(keyCode==-7 && !start && score<9){//menu pressed during intermission
			midlet.soundStop();			
			if(midlet.help==null){
				midlet.help=new HelpCanvas(midlet);
			}			
			midlet.actionPage=2;
			AnxaMIDlet.display.setCurrent(midlet.help);
			return;
		}else if(keyCode==-7){//menu pressed during question
			midlet.soundStop();					
			pause=true;
			if(midlet.help==null){
				midlet.help=new HelpCanvas(midlet);
			}			
			midlet.actionPage=3;
			AnxaMIDlet.display.setCurrent(midlet.help);
			return;
		}
		// Reopens input; the branches that switch screens return before this line.
		keyPress=false;
		}catch(Exception e){}
	}//execute()
	
	private void getNextQuestion(){
		// Releases the previous question's arrays once a screen has been drawn, so they do not
		// linger beside the new ones.
		if(isDisplayed){
			for(int i=0;i<qDisp.length;i++){
				qDisp[i]=null;
			}
			qDisp=null;
			for(int i=0;i<cTemp.length;i++){
				cTemp[i]=null;
			}
			cTemp=null;
			weightStr=null;
			System.gc();
		}
		qCounter++;qNo1++;qNo++;cCounter++;
		if(qNo==qArray.length) qNo=0;
		if(cCounter>5) cCounter=1;
		qDisp=StringParser.getLineDisplay(qCounter+"/10 : "+qArray[qNo].substring(1), 100,fontPlain);
		cTemp=StringParser.getLineArray(cArray[qNo],"^");
		for(int i=0;i<cTemp.length;i++){
			cDisp[i]=StringParser.getLineDisplay(cTemp[i].substring(1),85,fontPlain);
		}
		weightInt=Integer.parseInt(qArray[qNo].substring(0,1));
		StringBuffer weightString=new StringBuffer();
		// Puts the weight in place of the eight-character "$weight$" placeholder and adds "s"
		// above 1, so a weight of 2 reads "...2...s".
		weightString.append(midlet.weightArray[0].substring(0,midlet.weightArray[0].indexOf("$weight$")));
		weightString.append(weightInt);weightString.append(midlet.weightArray[0].substring(midlet.weightArray[0].indexOf("$weight$")+8));
		if(weightInt>1)weightString.append("s");
		weightStr=weightString.toString();	
		weightString=null;
		System.gc();
	}//getNextQuestion()
	
	/**
	 * Blocks input and stops the timer. It waits 800 ms, plays sound 1 for a right answer or sound
	 * 3 otherwise, repaints, then waits 2000 ms.
	 */
	public void run(){		
		midlet.soundStop();
		pause=true;
		isDisplayed=false;
		keyPress=true;
		if(timer!=null){
			timer.stop=true;
			timer=null;
		}
		try {
			Thread.sleep(800);
		} catch (InterruptedException e) {
		}							
		if(comment==0){
			midlet.soundPlay(1);
		}else if(comment==1 || comment==3){
			if(midlet.vibEnable){
			}
			midlet.soundPlay(3);
		}
		repaint();
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}		
		firstLineIndex=0;
		
		// After a right answer the round ends at score 9 or after question 10; otherwise the next
		// question opens with a fresh 20-second timer.
		if(comment==0){
			if(score==9){
				start=false;
				isDisplayed=false;
				commentThread=null;
				repaint();
				keyPress=false;
				return;
			}else if(qCounter==10 && score < 9){
				isDisplayed=false;
				start=false;
				commentThread=null;
				repaint();
				keyPress=false;
				return;
			}
			getNextQuestion();
			selectIndex=0;
			isDisplayed=false;
			comment=-1;
			
			timer=new TimerThread(this);
			timeLeft=20;
			timer.start();							
			commentThread=null;
			repaint();
			keyPress=false;
			pause=false;
			return;
		}else if(comment==1 || comment==3){
			comment=2;
		}
		if(comment==2){
			repaint(0,22,107,82);
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
			}
			if(qCounter==10 && score < 9){
				isDisplayed=false;
				start=false;
				commentThread=null;
				repaint();
				keyPress=false;
				return;
			}
			
			
			getNextQuestion();
			selectIndex=0;
			isDisplayed=false;
			comment=-1;
			
			timer=new TimerThread(this);
			timeLeft=20;
			timer.start();
			
			commentThread=null;
			repaint();
			keyPress=false;
			pause=false;
			return;
		}
	}//run()
	
	/**
	 * Saves qNo under key "1" and reads it back, so the next round resumes after the last question
	 * used.
	 */
	public void dispose(){
		recordQIndex("1",Integer.toString(qNo));
		qNo=Integer.parseInt(getQIndex("1"));		
		tempString=null;
	}//dispose()
	
	/**
	 * Input reopens only if the screen was paused when it was hidden. Both display flags are
	 * cleared to force a full redraw, and comment returns to -1.
	 */
	protected void showNotify() {
		if(midlet.lightOn){
		}
		if(pause==true){
			keyPress=false;
			pause=false;
		}
		isDisplayed=false;
		isDisplayed1=false;
		comment=-1;
	}//showNotify()

	
	protected void hideNotify() {
		pause=true;
	}//hideNotify()

}//class GameOneCanvas
