package com.dratavo.quiz;

import com.dratavo.TagParser;
import com.dratavo.TextUtils;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This screen displays questions and answers one by one, and shows the quiz's summary at the end
 * it also evaluates the score
 **/

public class QuizScreen2 extends BaseCanvas implements Runnable {

    private Image overlayImage, portraitImage, selectorImage;
    
    //Postion of the selector; there are 4 possible positions from left to right which
    //are represented by the int numbers 0, 1, 2 amd 3 respectively.
    private int selectedOption;
    
    //Tells us if we are on the Questions or on the Summary.  It is set to true when a level starts
    private boolean questionMode;
    
    //Set while the screen is busy or hidden; halts the countdown
    public boolean paused;
    
    //Best run of points in this level.  it is reset at the start of the level
    private int score;
    
    //Points of the current run of right answers
    private int roundScore;
    
    //Points the next right answer is worth
    private int weight;
    private String weightLabel;
    private String[] weightTemplates;
    private String nameTemplate;
    private String[] loseTexts;
    
    //stores the text loaded from file
    private String[] questionTitles, questionAnswers;
    private String[] titleLines, options, optionLines;
    
    //Contains the Current Question Number
    private int questionNumber;
    
    //Counts 1 to 5 to pick the feedback text
    private int cycle;
    
    private int scrollOffset, totalLines;
    
    //Max value for the circle countdown that indicates how long the user has to answer a
    //question.
    private static int frameCount = 90;
    
    //Set once the countdown has started, so that running out of time ends the question
    private boolean canAdvance;
    
    private CountdownTimer timer;
    private Thread worker;
    
    //Number and arc angle of the countdown circle
    private int tick, arcAngle;
    
    //-1 question, 0 right answer, 1 wrong answer, 2 correct answer shown, 3 time ran out
    private int phase;
    
    //Texts for right answers, the summary, wrong answers and the timeout
    private String[] correctTexts, feedbackLines, wrongTexts, timeUpLines;
    private String[] wrappedText;
    
    private boolean keepPaused;
    
    //Colour per answered question: orange for right, white for wrong
    private int[] answerColors;
    
    //A key pressed while busy, handled after the next paint
    private boolean keyPending;
    private int pendingKey;
    
    private SlotCache questionCache, dataStore;
    private SlotCache store;
    private int currentLevel;
    
    private String[] textLines;
    private int lineCount, textScroll;

    public QuizScreen2(AnxaMIDlet _midlet) {
        midlet = _midlet;                   //reference to parent midlet
        inputBusy = true;

        store = midlet.soundStore;
        questionCache = new SlotCache(16);
        
        // load text from file
        for (int i = 1; i < 9; i++) {
            resourceReader = new TagParser(midlet.tags.getTag("g2_" + i));

            questionTitles = TextUtils.split(resourceReader.getTag("q"), "\r");
            questionAnswers = TextUtils.split(resourceReader.getTag("c"), "\r");

            resourceReader.clear();
            resourceReader = null;
            
            // Level n keeps its titles in slot (n-1)*2 and its answers in the slot after it, so
            // level 3 uses slots 4 and 5. Eight levels fill the 16 slots, and startLevel and
            // releaseResources use the same formula.
            questionCache.put(questionTitles, (i-1)*2);
            questionCache.put(questionAnswers, (i-1)*2 + 1);
        }
    }

    /**
     * Loads the level's questions, texts and images and starts the countdown
     **/
    public void startLevel(int level) {
        phase = -1;
        // the new countdown sets it again once it runs
        canAdvance = false;
        dirty = false;
        paused = false;
        selectedOption = 0;
        scrollOffset = 0;
        cycle = 0;
        questionNumber = 0;

        score = 0;
        roundScore = 0;
        
        weight = 0;
        
        currentLevel = level;
        questionTitles = (String[])questionCache.take((level-1)*2);
        questionAnswers = (String[])questionCache.take((level-1)*2 + 1);

        dataStore = midlet.extraStore;

        correctTexts = (String[])dataStore.take(0);
        feedbackLines = (String[])dataStore.take(1);
        wrongTexts = (String[])dataStore.take(2);
        timeUpLines = (String[])dataStore.take(3);
        weightTemplates = (String[])dataStore.take(4);
        nameTemplate = (String)dataStore.take(7);
        loseTexts = (String[])dataStore.take(6);

        backdrop = (Image)midlet.imageStore.take(6);
        overlayImage = (Image)midlet.imageStore.take(9);
        selectorImage = (Image)midlet.imageStore.take(13);
        portraitImage = (Image)midlet.imageStore.take(28+midlet.selectedCharacter);

        // One colour per question of the eight. 0 means unanswered and ends the bar loop in paint.
        answerColors = new int[8];

        // proceed with first question
        questionMode = true;
        // nextQuestion raises weight from 0 to 1, so the first question is worth 1 point.
        nextQuestion();

        // countdown Circle
        timer = new CountdownTimer();
        
        //Runs the timer.
        timer.start();
    }

    /**
     * Draws the question screen or the results
     **/
    public void paint(Graphics g) {
        // The frame is redrawn only after dirty is cleared. The circle and the question area below
        // are drawn on every paint.
        if(!dirty) {
            g.setClip(0,0,screenWidth,screenHeight);

            dirty = true;

            if(questionMode) {
                g.drawImage(backdrop,0,0,Graphics.TOP|Graphics.LEFT);
                g.drawImage(overlayImage,0,0,Graphics.TOP|Graphics.LEFT);
                // The selector moves 43 px per option: option 0 sits at x 3 and option 3 at x 132.
                g.drawImage(selectorImage,3+selectedOption*43,171,Graphics.TOP|Graphics.LEFT);

                g.setFont(boldFont);

                for(int i = 0; i < 4; i++) {
                    g.setColor((i != selectedOption) ? 0x00ffffff : 0x00000000);
                    g.drawString(Integer.toString(i+1),24+i*43,172,Graphics.TOP|Graphics.HCENTER);
                }

                g.setColor(0x00ffffff);
                g.fillRect(152,42,20,10);
                g.setColor(0x00000000);

                g.drawString(Integer.toString(score),162,40,Graphics.TOP|Graphics.HCENTER);

                // draw counter for wrong/right answers
                for(int i = 0; i < 8 && answerColors[i] > 0; i++) {
                    g.setColor(answerColors[i]);
                    // Bars stack upward 14 px apart, from y 156 for question 1 to y 58 for
                    // question 8.
                    g.fillRect(155,156-i*14,14,7);
                }

                g.setColor(0x00ffffff);
                g.drawString(weightLabel,74,33,Graphics.BOTTOM|Graphics.HCENTER);

                // draw menu keys
                g.drawImage(midlet.leftSoftKeyImage,-2,screenHeight,Graphics.LEFT|Graphics.BOTTOM);
                g.drawImage(midlet.rightSoftKeyImage,screenWidth+2,screenHeight,Graphics.RIGHT|Graphics.BOTTOM);
            }
        }

        if(!questionMode) {
            g.drawImage(midlet.background,0,0,Graphics.TOP|Graphics.LEFT);
            g.drawImage(midlet.bannerImage,0,0,Graphics.TOP|Graphics.LEFT);

            g.drawImage(portraitImage,screenWidth-5,0,Graphics.TOP|Graphics.RIGHT);

            g.drawImage(midlet.leftSoftKeyImage,-2,screenHeight,Graphics.LEFT|Graphics.BOTTOM);
            g.drawImage(midlet.rightSoftKeyImage,screenWidth+2,screenHeight,Graphics.RIGHT|Graphics.BOTTOM);

            g.setFont(boldFont);
            g.setColor(0x00ffffff);

            StringBuffer text = new StringBuffer("");

            if(score < 6) {
                text.append(loseTexts[1]);

                textLines = TextUtils.wrapOnDelimiter(text.toString(),"^",screenWidth-10,boldFont);
            }
            else {
                String beforeName = nameTemplate;

                // nameTemplate must contain "$name$", which is replaced by the player's name.
                text.append(beforeName.substring(0,beforeName.indexOf("$name$")))
                    .append(midlet.playerName)
                    .append(beforeName.substring(beforeName.indexOf("$name$")+"$name$".length(),beforeName.length()));

                textLines = TextUtils.wrapOnDelimiter(text.toString(),"^",screenWidth-10,boldFont);
            }

            // At most 9 lines of 14 px fit. With more lines, textScroll picks the first line
            // shown.
            if(textLines.length < 9) lineCount = textLines.length;
            else lineCount = textScroll+9;

            for(int i = textScroll; i < lineCount; i++) {
                g.drawString(textLines[i],7,60 + (i - textScroll) * 14,Graphics.TOP|Graphics.LEFT);
            }

            if(textLines.length > 9) {
                if(textScroll > 0) {
                    g.drawImage(midlet.keyImages[0],screenWidth,midlet.bannerImage.getHeight()-20,Graphics.TOP|Graphics.RIGHT);
                }
                if(textScroll < textLines.length-9) {
                    g.drawImage(midlet.keyImages[1],screenWidth,181,Graphics.BOTTOM|Graphics.RIGHT);
                }
            }
        }
        else {
            g.setFont(plainFont);

            //draw our countdown circle
            g.setColor((tick % 2 == 0) ? 0x00ff5900 : 0x00ffffff );
            g.fillArc(149,3,25,25,0,360);

            if(tick % 2 == 0) {
                g.setColor(0x00ffffff);  // white
                // tick is 0 before the timer thread runs, so canAdvance keeps an early paint from
                // counting that as a timeout. The timer != null check makes sure the timeout is
                // handled only once.
                if(canAdvance && tick == 0 && timer != null) {
                    //time ran out
                    g.fillArc(149,3,25,25,90,360);
                    g.setColor(0x00000000);
                    g.setFont(boldFont);
                    g.drawString(Integer.toString(tick),162,10,Graphics.TOP|Graphics.HCENTER);
                    timer.stopped = true;
                    timer = null;
                    playSound(1);
                    phase = 3;
                    
                    worker = null;
                    worker = new Thread(this);
                    worker.start();
                    return;
                }
            }
            else {
                g.setColor(0x00ff5900);
            }

            // The arc starts at 93 degrees and sweeps by the negative arcAngle, completing a full
            // turn once per count.
            g.fillArc(149,3,25,25,90+3,arcAngle);
            // print number that counts down
            g.setColor(0x00000000);  // black
            g.setFont(boldFont);
            g.drawString(Integer.toString(tick),162,10,Graphics.TOP|Graphics.HCENTER);
            
            g.setColor(0);
            g.fillRect(1,34,150,136);
            g.setClip(1,38,150,128);
            
            g.setColor(0x00ffffff);
            
            if(phase == -1) { // show question and choices
                
                int y0 = 40 - scrollOffset*14; // top of the scrolled question text
                
                g.setFont(plainFont);

                for(int i = 0; i < titleLines.length; i++) {
                    g.drawString(titleLines[i],2,y0+i*14,Graphics.TOP|Graphics.LEFT);
                }

                totalLines = titleLines.length;
                int y = 40 + (titleLines.length - scrollOffset) * 14;

                for(int k = 0; k < options.length; k++ ) {
                    // The first character of each option is its marker, 'C' for the correct one,
                    // and is dropped before wrapping.
                    optionLines = TextUtils.wrap(options[k].substring(1),119,plainFont);

                    g.drawString(Integer.toString(k+1) + ". ",3,y,Graphics.TOP|Graphics.LEFT);

                    for(int i = 0; i < optionLines.length; i++) {
                        g.drawString(optionLines[i],17,y+i*14,Graphics.TOP|Graphics.LEFT);
                        optionLines[i] = null;
                    }

                    y += optionLines.length*14;
                    totalLines += optionLines.length;
                    
                    optionLines = null;
                }
                
                if(scrollOffset > 0) {
                    g.drawImage(midlet.keyImages[0],147,40,Graphics.TOP|Graphics.RIGHT);
                }
                // Nine lines of 14 px fit the 128 px clip, so scrolling stops once the last line
                // is in view.
                if(scrollOffset < totalLines-9) {
                    g.drawImage(midlet.keyImages[1],147,160,Graphics.BOTTOM|Graphics.RIGHT);
                }
            }
            else if(phase == 0 || phase == 1) { // correct or wrong answer selected
                String text;

                if(phase == 0) {
                    playSound(0);
                    // There are five texts per character, chosen by cycle. For example, character 1
                    // with cycle 3 gives index 7.
                    text = correctTexts[cycle-1+midlet.selectedCharacter*5];  // cycle is 1 to 5
                }
                else {
                    playSound(1);
                    text = wrongTexts[cycle-1+midlet.selectedCharacter*5];
                }

                // The text from '<' to '>' is replaced by the player's name, so a '<' needs a '>'
                // after it.
                if(text.indexOf('<') != -1) {
                    wrappedText = TextUtils.wrap(
                        new StringBuffer("")
                            .append(text.substring(0,text.indexOf('<')))
                            .append(midlet.playerName)
                            .append(text.substring(text.indexOf('>')+1,text.length()))
                            .toString(),
                        144,boldFont);
                }
                else wrappedText = TextUtils.wrap(text,144,boldFont);

                g.setFont(boldFont);

                // Integer division centres the text around y 80: 3 lines start at 68, 4 lines at
                // 56.
                int y = 80 - wrappedText.length/2*12;

                for(int i = wrappedText.length - 1; i >= 0; i--) {
                    g.drawString(wrappedText[i],74,y+i*12,Graphics.TOP|Graphics.HCENTER);
                    wrappedText[i] = null;
                }
                
                wrappedText = null;
            }
            else if(phase == 2) { // show summary
                int nextLine;

                nextLine = 0;

                //Show the correct answer
                g.setFont(boldFont);
                // The text is drawn bottom-up from just above the portrait. nextLine counts 12 px
                // lines, and a two-line gap separates it from the summary text.
                for( int i = options.length - 1; i >= 0; i-- ) {
                    if(options[i].charAt(0) == 'C') {
                        optionLines = TextUtils.wrap(options[i].substring(1),144,boldFont);

                        for(int k = optionLines.length - 1; k >= 0; k--) {
                            g.drawString(optionLines[k],74,162-portraitImage.getHeight()-nextLine*12,Graphics.HCENTER|Graphics.BOTTOM);
                            nextLine++;

                            optionLines[k] = null;
                        }
                        optionLines = null;
                        break;
                    }
                }

                nextLine+=2;

                //Show information to the player
                g.setFont(plainFont);

                for(int i = feedbackLines.length - 1; i >= 0; i--) {
                    g.drawString(feedbackLines[i],74,162-portraitImage.getHeight()-nextLine*12,Graphics.HCENTER|Graphics.TOP);
                    nextLine++;
                }
            }
            else if(phase == 3)     // time ran out
            {
                g.setFont(boldFont);

                int y = 80 - timeUpLines.length * 12;
                for(int i = timeUpLines.length - 1; i >= 0; i--) {
                    g.drawString(timeUpLines[i],74,y+i*12,Graphics.TOP|Graphics.HCENTER);
                }
            }
            if(phase >= 0) {
                g.drawImage(portraitImage,(151-portraitImage.getWidth())/2,110,Graphics.TOP|Graphics.LEFT);
                // During feedback this return skips the key queue, so inputBusy stays set until
                // run() clears it.
                return;
            }
        }
        
        //Handles a key that was pressed while the screen was busy
        if(keyPending) {
            handleKey(pendingKey);
            keyPending = false;
        }
        else {
            // inputBusy stays set from handleKey until a paint reaches this point, so each key
            // waits for the redraw it caused.
            inputBusy = false;
        }
    }

    /**
     * Queues a key while busy, otherwise handles it.
     **/
    public void keyPressed(int keyCode) {
        // Only one key is queued, and only while a question is shown. Keys pressed during
        // feedback, or while a key is already queued, are dropped.
        if(inputBusy && !keyPending && phase < 0) {
            keyPending = true;
            pendingKey = keyCode;
        }
        else if(!inputBusy) {
            if(!keyPending) {
                handleKey(keyCode);
            }
        }
    }

    private void handleKey(int keyCode) {
        inputBusy = true;

        // Fire, the left soft key and the 8 key all confirm. On the results they leave the screen;
        // on a question they score the selected option.
        if(keyCode == FIRE || keyCode == softKeyLeft || keyCode == eightKey) {
            if(!questionMode) {
                // Below 6 the game ends at the standings; otherwise the score is handed on to
                // QuizScreen3. Reaching 6 takes at least three right answers in a row.
                if(score < 6) {
                    releaseResources();

                    if(midlet.standingsScreen == null) {
                        midlet.standingsScreen = new StandingsScreen(midlet);
                    }

                    midlet.standingsScreen.showAgain = true;
                    midlet.gameFinished = true;
                    midlet.display.setCurrent(midlet.standingsScreen);
                    return;
                }
                else {
                    releaseResources();
                    midlet.bonus = score;

                    if(midlet.quizScreen3 == null) {
                        midlet.quizScreen3 = new QuizScreen3(midlet);        // proceed
                    }

                     midlet.quizScreen3.loadState();
                     midlet.display.setCurrent(midlet.quizScreen3);
                     return;
                }
            }
            else {
                // user selected answer. score answer
                if(options[selectedOption].charAt(0) == 'C') {
                    
                    //Add the points for this weight
                    roundScore+=weight;
                    // weight grows by one with each question and drops to 0 on a wrong answer.
                    // Three right answers in a row give 1+2+3 = 6. Right, right, wrong, right
                    // gives runs of 3 and then 1, so score stays 3.
                    if(roundScore > score || score == 0) score = roundScore;

                    phase = 0;
                    answerColors[questionNumber-1] = 0x00ff5900;
                }
                else {
                    phase = 1;
                    
                    weight = 0;
                    roundScore = 0;
                    
                    answerColors[questionNumber-1] = 0x00ffffff;
                }
                
                worker = null;
                System.gc();
                worker = new Thread(this);
                worker.start();
            }
        }
        else if(questionMode && keyCode > KEY_NUM0 && keyCode < KEY_NUM5) {
            // Keys '1' to '4' pick options 0 to 3.
            selectedOption = keyCode - KEY_NUM1;

            dirty = false;
            // Only the selector row is repainted. dirty is cleared so paint redraws the frame
            // under it.
            repaint(3,173,170,21);
        }
        else if(questionMode && keyCode == RIGHT && selectedOption < 3) {
            selectedOption++;

            dirty = false;
            repaint(3,173,170,21);
        }
        else if(questionMode && keyCode == LEFT && selectedOption > 0) {
            selectedOption--;

            dirty = false;
            repaint(3,173,170,21);
        }
        else if(keyCode == DOWN) {
            if(questionMode) {
                if(scrollOffset < totalLines-9) {
                    scrollOffset++;
                    repaint();
                }
                else {
                    inputBusy = false;
                }
            }
            else {
                if(textScroll < textLines.length-9) {
                    textScroll++;
                    repaint();
                }
                else {
                    inputBusy = false;
                }
            }
        }
        else if(keyCode == UP) {
            if(questionMode) {
                if(scrollOffset > 0) {
                    scrollOffset--;
                    repaint();
                }
                else {
                    inputBusy = false;
                }
            }
            else {
                if(textScroll > 0) {
                    textScroll--;
                    repaint();
                }
                else {
                    inputBusy = false;
                }
            }
        }
        else if(keyCode == softKeyRight) {
            // paused holds the countdown while the pause menu is shown. inputBusy stays set until
            // showNotify clears it.
            paused = true;

            if(midlet.pauseMenu == null) {
                midlet.pauseMenu = new PauseMenu(midlet);
            }

            midlet.gameFinished = false;
            midlet.pauseMenu.mode = 5;
            midlet.display.setCurrent(midlet.pauseMenu);
            return;
        }
        
        
        inputBusy = false;
    }

    private void nextQuestion() {
        //Purge all the Information we previously had
        if(questionNumber > 0) {
            titleLines = null;
            options = null;
            System.gc();
        }
        //Update the Row Pointer by 1.  We are on a New Question now...
        questionNumber++;

        //Go back to the first feedback text after the fifth
        cycle++;
        if(cycle > 5)  {
            cycle = 1;
        }

        // Each title gets an "n/8 : " prefix, e.g. "3/8 : " on the third question.
        titleLines = TextUtils.wrap(Integer.toString(questionNumber) + "/8 : " + questionTitles[questionNumber-1],132,plainFont);

        //Get the Choices
        options = TextUtils.split(questionAnswers[questionNumber-1],"^");

        //Print which is the actual answer
        for(int i = options.length - 1; i >= 0; i-- ) {
            if(options[i].charAt(0) == 'C') {
                System.out.println(i+1);
                break;
            }
        }
        
        weight++;
        weightLabel = null;
        // weightTemplates[0] is used for weight 1 and [1] for anything higher. Both must contain
        // "$weight$", which is replaced by the number, e.g. "3".
        if(weight > 1)
            weightLabel = weightTemplates[1].substring(0,weightTemplates[1].indexOf("$weight$")) + weight + weightTemplates[1].substring(weightTemplates[1].indexOf("$weight$")+"$weight$".length(),weightTemplates[1].length());
        else
            weightLabel = weightTemplates[0].substring(0,weightTemplates[0].indexOf("$weight$")) + weight + weightTemplates[0].substring(weightTemplates[0].indexOf("$weight$")+"$weight$".length(),weightTemplates[0].length());
    }

    /**
     * Shows the answer feedback, then moves on to the next question or the results
     **/
    public void run() {
        // paused holds the countdown during the 2 s feedback and the 4 s correct-answer display.
        // It is cleared only when a next question is shown.
        paused = true;
        
        dirty = false;
        inputBusy = true;
        repaint(0,35,screenWidth,136);
        
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            
        }

        if(phase == 0) {
            //Correct Answer.  Go on to the next question or to the results
            if(questionNumber < questionTitles.length && timer != null) {
                nextQuestion();

                if(midlet.soundOn) playSound(5);

                selectedOption = 0;
                scrollOffset = 0;

                dirty = false;
                phase = -1;
                repaint();
                inputBusy = false;
                paused = false;
                return;
            }
            else {
                if(timer != null) {
                    timer.stopped = true;
                    timer = null;
                }

                this.questionMode = false;
                dirty = false;
                repaint();
                inputBusy = false;
            }
            return;
        }

        if(phase == 1 || phase == 3) {
            //Bad Answer or time ran out.  Show the correct answer
            phase = 2;
        }

        // After a wrong answer or a timeout, the correct answer is shown for another 4 s after the
        // feedback.
        if(phase == 2) {
            // Display more info then wait
            phase = 2;

            repaint(1,34,150,136);

            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
            }

            if(questionNumber < questionTitles.length && timer != null) {
                nextQuestion();

                if(midlet.soundOn) playSound(5);

                selectedOption = 0;
                scrollOffset = 0;

                dirty = false;
                phase = -1;
                repaint();
                inputBusy = false;
                paused = false;
                
                return;
            }
            else {
                if(timer != null) {
                    timer.stopped = true;
                    timer = null;
                }

                this.questionMode = false;
                dirty = false;
                repaint();
                inputBusy = false;
            }
        }
    }

    /**
     * frees memory when this screen no longer needs it
     **/
    public void releaseResources() {
        weightLabel = null;
        options = null;
        optionLines = null;
        titleLines = null;
        textLines = null;
        
        if(timer != null) {
            timer.stopped = true;
            timer = null;
        }

        // put back to datastore
        dataStore.put(correctTexts,0);
        dataStore.put(feedbackLines,1);
        dataStore.put(wrongTexts,2);
        dataStore.put(timeUpLines,3);
        dataStore.put(weightTemplates,4);
        dataStore.put(loseTexts,6);
        dataStore.put(nameTemplate,7);

        // These slots must match the ones taken in startLevel, so currentLevel must not change in
        // between.
        questionCache.put(questionTitles,(currentLevel-1)*2);
        questionCache.put(questionAnswers,(currentLevel-1)*2 + 1);

        worker = null;

        midlet.imageStore.put(backdrop,6);
        midlet.imageStore.put(overlayImage,9);
        midlet.imageStore.put(selectorImage,13);
        // portraitImage goes back to 28+selectedCharacter, so midlet.selectedCharacter must be the
        // same as when startLevel took it.
        midlet.imageStore.put(portraitImage,28+midlet.selectedCharacter);

        midlet.quizScreen2 = null;
        System.gc();
    }

    protected void showNotify() {
        if(paused) {
            if(midlet.soundOn) {
            }
            inputBusy = false;

            if(!keepPaused) paused = false;
        }

        dirty = false;
    }

    protected void hideNotify() {
        // Hiding the screen holds the countdown until showNotify.
        paused = true;

        if(midlet.standingsScreen == null) {
            midlet.pauseApp();
        }
    }

    public void playSound(int index) {
        if(midlet.soundOn) {
            if(index == 0) {
                midlet.playSound(2);
            }
            else if(index == 1) {
                midlet.playSound(3);
            }
            else if(index == 5) {
                midlet.playSound(1);
            }
        }
    }

    //Counts down from frameCount, turning the arc once per step; set stopped to end it
    private class CountdownTimer extends Thread {

        boolean stopped;

        public void run() {
            // From here on, tick holds a real count, so reaching 0 means time ran out.
            canAdvance = true;

            // One countdown covers the whole level, because nextQuestion never restarts it. It
            // runs 91 counts (90 down to 0), each of 37 arc steps of 28 ms, so about 1 s per count
            // and about 95 s in all.
            for (int count = frameCount; count >= 0; count--) {
                tick = count;
                
                if (midlet.soundOn && !paused) {
                    playSound(5);
                }
                
                for (int angle = 0; angle >= -360; angle-=10) {

                    // Pausing holds the countdown at the current step. stopped is only checked
                    // once paused is cleared.
                    while (paused) {
                        try {
                            sleep(1);
                        } catch (InterruptedException e) {                            }
                    }
                    arcAngle = angle;
                    if (stopped) {
                        return;
                    }

                    // The circle is not redrawn while a key or feedback is being handled, so it
                    // cannot cut into that repaint.
                    if(!inputBusy) {
                        repaint(149,3,25,25);
                    }

                    try {
                        if((arcAngle % 90) > 0) {
                            sleep(28);
                        }
                        else {
                            sleep(28);
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

}
