/*
 * Runs a timed multiple-choice quiz round on a MIDP canvas, then shows a results page and stores
 * the combined total in a persistent standings list. Key events pass through keyPressed into
 * execute, which starts the round, moves the answer selection, scrolls text or judges the chosen
 * answer. Judging starts a thread on run, which plays feedback, waits, and either loads the next
 * question or ends the round. paint reads the shared flags start, comment, totalScore and
 * isDisplayed to pick the screen, and replays any key queued while input was locked.
 */
package com.dratavo.gfg;

import com.dratavo.StringParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameThreeCanvas extends AnxaCanvas implements Runnable{
	
	public GameThreeCanvas(AnxaMIDlet midlet){
		keyPress = true;
		this.midlet = midlet;
		TIMELIMIT = 90;
		// The stored index is advanced by getNextQuestion before use, so the first question shown
		// is the one after the saved position.
		qNo = Integer.parseInt(getQIndex("3"));
		comment = -1;
		// Row 0 holds the question texts and row 1 the matching answer strings, index for index.
		String[][] temp = prepare("g3",numberOfQuestions);
		qArray = temp[0];
		cArray = temp[1];
	}
	
	/**
	 * Resets a round without rebuilding the question arrays, reloading the saved question position
	 * so rotation continues across rounds.
	 */
	public void initialize(){
		qNo = Integer.parseInt(getQIndex("3"));
		comment = -1;
		score = 0;
		start = false;
		totalScore = false;
		timeLeft = TIMELIMIT;
	}

	public void paint(Graphics g) {
		System.gc();
		Runtime.getRuntime().gc();
		try{
			g.setColor(0x00000000);
			g.setFont(fontPlain);
			
			// The background and score bar are redrawn only after something clears isDisplayed;
			// otherwise only the timer and comment areas below are repainted.
			if(!isDisplayed){
				g.fillRect(0,0,scrWidth,scrHeight);
				g.setClip(0,0,scrWidth,scrHeight);
				isDisplayed = true;
				if(start){
					drawQuizBG(g,2,selectIndex,weightStr);
					
					g.setColor(0x00ffffff);
					g.fillRect(109,32,16,71);
					g.setColor(0x00ff5900);
					int counter = 0;
					if(score<36)
						counter = score;
					else 
						counter = 36;
					for(int i=0;i<counter;i++){

						g.fillRect(110,102-(i*2),14,1);
					}
					g.setColor(0x00ffffff);
					g.fillRect(107,23,20,8);
					g.setColor(0);
					g.drawString(Integer.toString(score),117,20,Graphics.HCENTER|Graphics.TOP);
				}
			}
			
			if(!start){
				if(totalScore){
					g.fillRect(0,0,scrWidth,scrHeight);
					g.setClip(0,0,scrWidth,scrHeight);
					g.drawImage(midlet.rw1,0,0,20);
					g.drawImage(midlet.hp2,scrWidth/2,scrHeight,Graphics.HCENTER|Graphics.BOTTOM);
					g.drawImage(midlet.pics[midlet.playMate],scrWidth,0,Graphics.RIGHT|Graphics.TOP);
					isDisplayed1 = true;
					addcommand(midlet.button[0],midlet.button[2]);
					g.setColor(0x00ffffff);
					g.setFont(fontPlain);
					tempString = StringParser.getLineArray(midlet.totalStr,"^");
					g.drawString(tempString[0],1,44,Graphics.LEFT|Graphics.TOP);
					g.drawString(tempString[1],1,56,Graphics.LEFT|Graphics.TOP);
					// Each "$score$" marker is 7 characters, hence the +7 to skip it when splicing
					// in the value.
					String cont = tempString[2].substring(0,tempString[2].indexOf("$score$"))+midlet.score2+tempString[2].substring(tempString[2].indexOf("$score$")+7);
					g.drawString(cont,1,68,Graphics.LEFT|Graphics.TOP);
					cont = tempString[3].substring(0,tempString[3].indexOf("$score$"))+score+tempString[3].substring(tempString[3].indexOf("$score$")+7);
					StringBuffer buf = new StringBuffer("").append(cont);
					if(score>1)
						buf.append("s");
					
					g.drawString(buf.toString(),1,80,Graphics.LEFT|Graphics.TOP);
					g.setColor(0x00ff6600);
					// For example, score2 of 4 and score of 3 prints 16.
					cont = tempString[4].substring(0,tempString[4].indexOf("$score$"))+Integer.toString(midlet.score2+ 9 + score)+tempString[4].substring(tempString[4].indexOf("$score$")+7);
					g.drawString(cont,2,92,Graphics.LEFT|Graphics.TOP);
					// Clearing keyPress lets the next key run execute directly, which leads to the
					// standings.
					keyPress = false;
				}
				else{
					tempString = drawContentPages(g,2,comment,score,isDisplayed1,tempString,firstLineIndex,midlet.win3Str[(score>1)?1:0]);
				}
			}
			else{
				g.setFont(fontBold);
				// The disk and arc swap colors on even and odd seconds so the timer flashes once
				// per tick.
				if(timeLeft%2==0)
					g.setColor(0x00ff5900);
				else
					g.setColor(0x00ffffff);
				g.fillArc(107,1,18,18,0,360);
				if(timeLeft%2==0){
					g.setColor(0x00ffffff);
					// At zero the timer is stopped here and the timeout comment (3) is handed to
					// run, and painting stops for this frame.
					if(timeLeft==0 && timer!=null){
						g.fillArc(107,1,18,18,90,360);
						g.setColor(0);
						g.drawString(Integer.toString(timeLeft),116,3,Graphics.HCENTER|Graphics.TOP);
						timer.stop = true;
						timer = null;
						comment = 3;
						commentThread = new Thread(this);
						commentThread.start();
						return;
					}
				}
				else{
					g.setColor(0x00ff5900);
				}	
				g.fillArc(107,1,18,18,90,angle);
				g.setColor(0);
				g.drawString(Integer.toString(timeLeft),116,3,Graphics.HCENTER|Graphics.TOP);
				int[] lineCounters = drawComments(g,comment,qDisp,cTemp,cDisp,qCounter,cCounter,firstLineIndex,lineCounter);
				firstLineIndex = lineCounters[0];
				lineCounter = lineCounters[1];
			}
			System.gc();
			// A key that arrived while input was locked runs only once the frame has been drawn.
			if(keyQueue){
				keyQueue = false;
				execute(keyCodeQueue);
			}
		}
		catch(Exception ex){
		}
	}
	
	/**
	 * Input is a single-slot queue: while keyPress is set and no comment is showing, one key is
	 * held for paint; when unlocked it runs at once; otherwise it is dropped.
	 */
	protected void keyPressed(int keyCode){
		if(keyPress && !keyQueue && comment<0){
			keyQueue = true;
			keyCodeQueue = keyCode;
		}
		else if(!keyPress && !keyQueue)
			execute(keyCode);
	}
	
	
	
	private void execute(int keyCode) {
		try{
			keyPress = true;
			if(keyCode==-5 || keyCode==-6 || keyCode==KEY_NUM8){
				midlet.soundStop();
				if(start){
					// The correct choice is the one whose text begins with 'C'; that marker is
					// stripped before display.
					if(cTemp[selectIndex].charAt(0)=='C'){
						score++;
						comment = 0;
					}
					else
						comment = 1;
					commentThread = new Thread(this);
					commentThread.start();
				}
				else{
					// Only the untouched state (score 0, comment -1) starts a round; after a round
					// ends, the first press shows the totals page and the second opens the
					// standings.
					if(score==0 && comment<0){
						start = true;
						comment = -1;
						tempString = null;
						isDisplayed = false;
						isDisplayed1 = false;
						score = 0;
						pause = false;
						selectIndex = 0;
						firstLineIndex = 0;
						qCounter = 0;
						cCounter = 0;
						getNextQuestion();
						repaint();
						timer = new AnxaCanvas.TimerThread(this);
						timer.start();
					}
					else{
						if(totalScore){
							dispose();
							if(midlet.sc==null)
								midlet.sc = new StandingsCanvas(midlet);
							// getRecords is called before and after checkStandings so the
							// standings screen reflects the rewritten store.
							midlet.sc.getRecords();
							checkStandings();
							midlet.sc.getRecords();
							midlet.sc.alreadySC = true;
							AnxaMIDlet.display.setCurrent(midlet.sc);
							return;
						}						
						totalScore = true;
						isDisplayed = false;
						isDisplayed1 = false;
						repaint();
					}
				}
			}
			else if(start && keyCode >KEY_NUM0 && keyCode < KEY_NUM5){
				// KEY_NUM1 to KEY_NUM4 map to choice indexes 0 to 3.
				selectIndex = keyCode - KEY_NUM1;
				isDisplayed = false;
				repaint(3,2+100,scrWidth-3,21);
			}
			else if(start && keyCode==-4 && selectIndex<3){
				selectIndex++;
				isDisplayed = false;
				repaint(3,2+100,scrWidth-3,21);
			}
			else if(start && keyCode==-3 && selectIndex>0){
				selectIndex--;
				isDisplayed = false;
				repaint(3,2+100,scrWidth-3,21);
			}
			else if(keyCode==-2){
				if(start){
					if(firstLineIndex<lineCounter-6){
						firstLineIndex++;
						repaint();
					}
					else
						keyPress = false;
				}
				else{
					if(firstLineIndex<tempString.length-6){
						firstLineIndex++;
						repaint();
					}
					else
						keyPress = false;
				}
				
			}
			else if(keyCode==-1){
				if(firstLineIndex>0){
					firstLineIndex--;
					if(start){
						repaint();
					}
					else
						repaint();
				}
				else{
					keyPress = false;
				}
				
			}
			else if(keyCode==-7){
				// pause stays set, so showNotify restores input when this canvas is shown again.
				midlet.soundStop();
				pause = true;
				if(midlet.help==null) midlet.help = new HelpCanvas(midlet);
				midlet.actionPage = 7;
				AnxaMIDlet.display.setCurrent(midlet.help);
				return;
			}
			// Branches that return above leave keyPress set, keeping input locked while another
			// screen is shown.
			keyPress = false;
		}
		catch(Exception ex){}
	}
	
	private void getNextQuestion(){
		// On the first question of a round isDisplayed has just been cleared, so no earlier arrays
		// are released.
		if(isDisplayed){
			for(int i=0;i<qDisp.length;i++)
				qDisp[i] = null;
			qDisp = null;
			for(int i=0;i<cTemp.length;i++)
				cTemp[i] = null;
			cTemp = null;
			weightStr = null;
			System.gc();
		}
		qCounter++;
		qNo++;
		// qNo wraps to 0 past the last question, while qCounter keeps counting for the "n/36"
		// label.
		if(qNo == qArray.length) qNo = 0;
		cCounter++;
		// cCounter cycles 1 to 5 and is passed to drawComments.
		if(cCounter>5) cCounter = 1;
		qDisp = StringParser.getLineDisplay(new StringBuffer(Integer.toString(qCounter)).append("/36").append(" : ").append(qArray[qNo]).toString(),100,fontPlain);
		cTemp = StringParser.getLineArray(cArray[qNo],"^");
		for(int i=0;i<cTemp.length;i++)
			cDisp[i] = StringParser.getLineDisplay(cTemp[i].substring(1),85,fontPlain);
		// Replaces the 8-character "$weight$" marker with "1".
		weightStr = new StringBuffer("").append(midlet.weightArray[0].substring(0,midlet.weightArray[0].indexOf("$weight$"))).append("1").append(midlet.weightArray[0].substring(midlet.weightArray[0].indexOf("$weight$")+8)).toString();
		
		System.gc();
	}

	
	public void run() {
		midlet.soundStop();
		
		// Input stays locked through the feedback delays so the answer cannot be judged twice.
		pause = true;
		isDisplayed = false;
		keyPress = true;
		try {
            Thread.sleep(800);
        } catch (InterruptedException ie) {
        }
		 if(comment==0){
			midlet.soundPlay(1);
		 }
		
		else if(comment==1 || comment==3){
			if(midlet.vibEnable){
			}
			midlet.soundPlay(3);
		}
		repaint();
		try {
            Thread.sleep(2000);
        } catch (InterruptedException ie) {
        }
		
		firstLineIndex = 0;
		if(comment ==0){
			
			// The round continues only while questions remain and the timer has not been stopped
			// by a timeout.
			if(qCounter<qArray.length && timer!=null){
				getNextQuestion();
				selectIndex = 0;
				isDisplayed = false;
				comment = -1;
				commentThread = null;
				repaint();
				keyPress = false;
				pause = false;
			}
			else{
				if(timer!=null){
					timer.stop = true;
					timer = null;
				}
				start = false;
				isDisplayed = false;
				commentThread = null;
				repaint();
				keyPress = false;
			}
		}
		else if(comment ==1 || comment==3){
			// A wrong answer or timeout becomes comment 2, the final message shown before the
			// round ends.
			comment = 2;	
		}
		if(comment==2){
			repaint(0,22,107,82);
			try {
	            Thread.sleep(4000);
	        } catch (InterruptedException ie) {
	        }
			// With no points the results step is skipped straight to the totals page.
			if(score==0) totalScore = true;
			if(timer!=null){
				timer.stop = true;
				timer = null;
			}

			start = false;
			isDisplayed = false;
			commentThread = null;
			repaint();
			keyPress = false;
		}
	}
	
	
	

	
	public void dispose(){
		// Saves the question position so the next round resumes the rotation.
		recordQIndex("3",Integer.toString(qNo));
		tempString = null;
		System.gc();
	}
	
	protected void showNotify(){
		if(midlet.lightOn){
		}
		// Returning from a paused state unlocks input; pause remains set while the totals page is
		// showing.
		if(pause ){
			keyPress = false;
			if(!totalScore)
				pause = false;
		}
		isDisplayed = false;
		isDisplayed1 = false;
	}
	
	protected void hideNotify(){
		pause = true;
	}
	
	// inserts the player's total into the ranked standings and rewrites the store, keeping at most 7 entries
	private void checkStandings(){
		// Entries are stored as "name&playmate^total" in descending total order; the new entry
		// goes ahead of the first entry whose total is not higher, so ties rank the newer score
		// first.
		int total = midlet.score1+midlet.score2+score;
		try{
			RecordStore rs = RecordStore.openRecordStore("Standings",true);
			int numRecords = rs.getNumRecords();
			midlet.standingsIndex = -1;
			Vector records = new Vector(1);
			boolean added = false;
			byte[] data = new byte[40];
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			for(int i=1;i<=numRecords;i++){
				// Every record is read into the same 40-byte buffer; reset rewinds the stream to
				// its start for the next record.
				rs.getRecord(i,data,0);
				String entry = dis.readUTF();
				if(total>=Integer.parseInt(entry.substring(entry.indexOf("^")+1)) && !added){
					// standingsIndex is zero-based; beating the third of 7 entries gives 2, and
					// the eighth entry is dropped when rewriting.
					midlet.standingsIndex = i-1;
					records.addElement(new StringBuffer().append(midlet.name).append("&").append(midlet.playMates[midlet.playMate]).append("^").append(total).toString());
					records.addElement(entry);
					added = true;
				}
				else
					records.addElement(entry);
				bais.reset();
			}
			// A total lower than every entry is still appended while fewer than 7 exist.
			if(!added && numRecords<7){
				midlet.standingsIndex = numRecords;
				records.addElement(new StringBuffer().append(midlet.name).append("&").append(midlet.playMates[midlet.playMate]).append("^").append(total).toString());
				added = true;
			}
			bais.close();
			dis.close();
			rs.closeRecordStore();
			System.gc();
			if(added){
				// The store is deleted and rebuilt so record IDs run 1 to n again, which the read
				// loop above relies on.
				RecordStore.deleteRecordStore("Standings");
				System.gc();
				RecordStore newRs = RecordStore.openRecordStore("Standings",true);
				int count;
				if(records.size()>7)
					count = 7;
				else
					count = records.size();
				for(int i=0;i<count;i++){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeUTF(records.elementAt(i).toString());
					byte[] out = baos.toByteArray();
					newRs.addRecord(out,0,out.length);
					baos.close();
					dos.close();
					System.gc();
				}
				newRs.closeRecordStore();
			}
			System.gc();
		}
		catch(RecordStoreException e){}
		catch(IOException e){}
	}
	
	public int numberOfQuestions = 36;
	public int score;
	public boolean start;
	public boolean totalScore;

	public Thread commentThread;
	
	/**
	 * -1 means no comment, 0 correct, 1 wrong, 3 timeout, and 2 the closing message after a wrong
	 * answer or timeout.
	 */
	public int comment;
	

	public String[] commentDisp;
	public String[] cTemp;
	/**
	 * One wrapped line array for each of the four choices.
	 */
	public String[][] cDisp = new String[4][];
	public String[] qDisp;
	public int qCounter;
	public int firstLineIndex;
	public int lineCounter;
	public int qNo,cCounter;
	public String[] qArray,cArray;
	public int selectIndex;
	public boolean startTimer;
	public String weightStr;
	public boolean keyQueue;
	public int keyCodeQueue;
	public int scoreFinal;
}
