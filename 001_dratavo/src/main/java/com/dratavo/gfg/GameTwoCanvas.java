/*
 * Runs one level of game two: an intro page, then each question with up to four choices under a
 * countdown, then an end page whose Select key leads to game three when the best run is 6 or more,
 * or to the standings otherwise. A key that arrives while keyPress is set is parked in
 * keyCodeQueue and run at the end of the next paint, so the Select that leaves the intro is
 * handled only after a full draw. Between answers a feedback thread (run) blocks keys, shows the
 * comment and then loads the next question or ends the level. paint notices when timeLeft reaches
 * 0 and starts that same feedback with the timeout comment.
 */
package com.dratavo.gfg;

import com.dratavo.StringParser;

import javax.microedition.lcdui.Graphics;

/**
 * Quiz screen for game two: the questions of one level against a single 90-second timer. A run of
 * right answers is worth 1, 2, 3... and the best run is the score.
 */
public class GameTwoCanvas extends AnxaCanvas implements Runnable{
	/**
	 * comment is -1 while a question waits for an answer; run and execute set 0 for right, 1 for
	 * wrong, 2 for showing the right answer and 3 for timeout. roundScore is the current run's
	 * total and score the best such total. qNo starts at -1 so that the first getNextQuestion
	 * reads index 0.
	 */
	public int score,streak,roundScore,comment=-1,qCounter,cCounter,firstLineIndex,lineCounter,selectIndex,keyCodeQueue,qNo=-1;
	public boolean keyQueue,start;
	public String weightStr;
	public String[] qDisp,cTemp,qArray,cArray;
	public String[][] cDisp=new String[4][];
	public Thread commentThread;
	
	/**
	 * keyPress starts true, so the first key is queued and run only after the first paint.
	 */
	public GameTwoCanvas(AnxaMIDlet midlet,int level){
		keyPress=true;
		this.midlet=midlet;
		TIMELIMIT=90;
		timeLeft=TIMELIMIT;
		// Row 0 of the prepared arrays holds the question texts and row 1 the matching choice
		// strings.
		String[][] arrays=prepare("g2_"+level,8);
		qArray=arrays[0];cArray=arrays[1];
	}
	
	public void paint(Graphics g){
		System.gc();
		try{
			g.setColor(0);
			g.setFont(fontPlain);
			// isDisplayed false asks for a full redraw of the background, the choice strip and the
			// score box. Once it is drawn, later paints only refresh the timer and the comment
			// area.
			if(!isDisplayed){
				g.fillRect(0,0,scrWidth,scrHeight);
				g.setClip(0,0,scrWidth,scrHeight);
				isDisplayed=true;
				if(start){
					drawQuizBG(g,1,selectIndex,weightStr);
					g.setColor(0xffffff);
					g.fillRect(107,23,20,8);
					g.setColor(0);
					g.drawString(Integer.toString(score),117,20,Graphics.HCENTER|Graphics.TOP);
				}
			}
			if(!start){
				// Before start and after the level, this shows the intro or end page. It returns
				// the wrapped lines, whose count bounds scrolling in execute.
				tempString=drawContentPages(g,1,comment,score,isDisplayed1,tempString,firstLineIndex,midlet.win2Str);
			}else{
				g.setFont(fontBold);
				g.setColor(0xffffff);
				g.fillArc(107,1,18,18,0,360);
				g.setColor(0xff5900);
				// Time up: the timer stops and the timeout comment (3) ends the level.
				if(timeLeft==0 && timer!=null){
					timer.stop=true;
					timer=null;
					comment=3;
					commentThread=new Thread(this);
					commentThread.start();
					return;
				}
				// The orange arc is drawn over a full white disc, so the part that is not covered
				// shows the time already spent.
				g.fillArc(107,1,18,18,90,angle);
				g.setColor(0);
				g.drawString(Integer.toString(timeLeft),116,3,Graphics.HCENTER|Graphics.TOP);
				// drawComments returns the first visible line and the total line count of the
				// current text, which the Up and Down keys use to scroll.
				int[] comments=drawComments(g,comment,qDisp,cTemp,cDisp,qCounter,cCounter,firstLineIndex,lineCounter);
				firstLineIndex=comments[0];
				lineCounter=comments[1];
			}
			// At most one queued key runs per paint, and only after the frame for the previous key
			// has been drawn.
			if(keyQueue){
				keyQueue=false;
				execute(keyCodeQueue);
			}
		}catch(Exception e){}
	}
	
	protected void keyPressed(int keyCode){
		// While the screen is busy, only one key is kept, and only when no comment is showing. A
		// key that comes during feedback, or while another key is already queued, is dropped.
		if(keyPress && !keyQueue && comment<0){
			keyQueue=true;
			keyCodeQueue=keyCode;
		}else if(!keyPress && !keyQueue){
			execute(keyCode);
		}
	}
	
	private void execute(int keyCode){
		try{
			keyPress=true;
			// Fire, the left soft key and 8 all confirm. What they do depends on whether a
			// question is showing, the intro is showing (score 0 and no comment) or the end page
			// is showing.
			if(keyCode==-5 || keyCode==-6 || keyCode==KEY_NUM8){
				midlet.soundStop();
				if(start){
					// Each choice string starts with a marker character, and 'C' marks the right
					// one. Runs of right answers give streak 1, 2, 3 and a roundScore of 1, 3, 6.
					if(cTemp[selectIndex].charAt(0)=='C'){
						streak++;
						roundScore+=streak;
						if(roundScore>score) score=roundScore;
						comment=0;
					}else{
						// A wrong answer ends the run.
						streak=0;
						roundScore=0;
						comment=1;
					}
					commentThread=new Thread(this);
					commentThread.start();
				}else if(score==0 && comment<0){
					start=true;
					tempString=null;
					isDisplayed=false;isDisplayed1=false;
					getNextQuestion();
					repaint();
					timer=new TimerThread(this);
					timer.start();
				}else if(score>=6){
					midlet.score2=score;
					dispose();
					if(midlet.g3==null) midlet.g3=new GameThreeCanvas(midlet);
					midlet.g3.initialize();
					AnxaMIDlet.display.setCurrent(midlet.g3);
					return;
				}else{
					dispose();
					if(midlet.sc==null) midlet.sc=new StandingsCanvas(midlet);
					midlet.sc.question=true;
					midlet.sc.alreadySC=true;
					AnxaMIDlet.display.setCurrent(midlet.sc);
					return;
				}
			}else if(start && keyCode>KEY_NUM0 && keyCode<KEY_NUM5){
				selectIndex=keyCode-KEY_NUM1;
				isDisplayed=false;
				repaint(3,102,scrWidth-3,21);
			}else if(start && keyCode==-4 && selectIndex<3){
				selectIndex++;
				isDisplayed=false;
				repaint(3,102,scrWidth-3,21);
			}else if(start && keyCode==-3 && selectIndex>0){
				selectIndex--;
				isDisplayed=false;
				repaint(3,102,scrWidth-3,21);
			}else if(keyCode==-2){
				// Scrolling stops when the first visible line is six lines before the end. With 10
				// lines the first line can go no further than 4.
				if(firstLineIndex<(start?lineCounter:tempString.length)-6){
					firstLineIndex++;
					repaint();
				}else keyPress=false;
			}else if(keyCode==-1){
				if(firstLineIndex>0){
					firstLineIndex--;
					repaint();
				}else keyPress=false;
			}else if(keyCode==-7){
				midlet.soundStop();
				pause=true;
				if(midlet.help==null) midlet.help=new HelpCanvas(midlet);
				midlet.actionPage=5;
				AnxaMIDlet.display.setCurrent(midlet.help);
				return;
			}
			// Branches that switch screens return early so they never reopen keys on this canvas.
			keyPress=false;
		}catch(Exception e){}
	}
	
	private void getNextQuestion(){
		// qCounter is the 1-based number shown to the player, and cCounter cycles 1 to 5 for
		// drawComments.
		qCounter++;qNo++;cCounter++;
		if(cCounter>5) cCounter=1;
		selectIndex=0;
		// The heading reads, for example, "1/8 : What colour is grass?", wrapped to 100 pixels.
		qDisp=StringParser.getLineDisplay(qCounter+"/"+qArray.length+" : "+qArray[qNo],100,fontPlain);
		cTemp=StringParser.getLineArray(cArray[qNo],"^");
		for(int i=0;i<cTemp.length;i++){
			// The marker character is stripped before the choice is wrapped to 85 pixels. cDisp
			// has room for four choices.
			cDisp[i]=StringParser.getLineDisplay(cTemp[i].substring(1),85,fontPlain);
		}
		// The next right answer is worth one more than the run so far.
		String w=midlet.weightArray[0];
		// The eight-character "$weight$" placeholder is replaced by streak+1, and "s" is appended
		// once a run is under way. With a template of "$weight$ point", a streak of 2 gives "3
		// points".
		weightStr=w.substring(0,w.indexOf("$weight$"))+(streak+1)+w.substring(w.indexOf("$weight$")+8)+(streak>0?"s":"");
	}
	
	/**
	 * Feedback sequence as in game one: wait 800 ms, play a sound, show the comment for 2 s. A
	 * wrong answer then shows the correct one for 4 s. The level ends after its last question or
	 * when the time is up.
	 */
	public void run(){
		midlet.soundStop();
		// pause and keyPress stay set for the whole feedback, and keyPressed also drops keys while
		// comment is 0 or more.
		pause=true;
		isDisplayed=false;
		keyPress=true;
		try{
			Thread.sleep(800);
		}catch(InterruptedException e){}
		// A right answer plays sound 1 and shows its comment for 2 s. A wrong or late answer plays
		// sound 3, shows its comment for 2 s, then shows the right answer (comment 2) for 4 s.
		if(comment==0){
			midlet.soundPlay(1);
		}else{
			midlet.soundPlay(3);
			repaint();
			try{
				Thread.sleep(2000);
			}catch(InterruptedException e){}
			comment=2;
		}
		repaint();
		try{
			Thread.sleep(comment==2?4000:2000);
		}catch(InterruptedException e){}
		firstLineIndex=0;
		commentThread=null;
		isDisplayed=false;
		// A null timer means the time ran out in paint, so the level ends even if questions
		// remain.
		if(qCounter<qArray.length && timer!=null){
			getNextQuestion();
			comment=-1;
			repaint();
			keyPress=false;
			pause=false;
			return;
		}
		if(timer!=null){
			timer.stop=true;
			timer=null;
		}
		// With start false, paint shows the end page, and the next Select goes through the
		// end-of-level branches in execute.
		start=false;
		repaint();
		keyPress=false;
	}
	
	public void dispose(){
		tempString=null;
		System.gc();
	}
	
	protected void showNotify(){
		// Keys reopen only when this canvas comes back from a pause. The whole screen is redrawn
		// in either case.
		if(pause){
			keyPress=false;
			pause=false;
		}
		isDisplayed=false;
		isDisplayed1=false;
	}
	
	protected void hideNotify(){
		pause=true;
	}
}
