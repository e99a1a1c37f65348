/*
 * Full-screen canvas that handles input. Taps and keys move the shared game state from menu to
 * ready to playing, and back to ready after a crash; starting a run resets the bat and places the
 * three pipe pairs again. During play, a tap or key only leaves a pending position in
 * lastPointerX/Y, which the bat reads and clears on its next frame. The game loop paints into and
 * flushes this canvas's off-screen graphics.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDletStateChangeException;

// class ve man hinh va nhan du lieu nhap
public final class GameView extends GameCanvas {
	/**
	 * Pending tap position, or -1 when there is none; the bat treats any non-negative pair as one
	 * flap.
	 */
	public int lastPointerX;
	public int lastPointerY;	
	private GameLoop loop;
	
	protected GameView(GameLoop loop) {
		
		// Passing false keeps key events flowing to keyPressed instead of suppressing them for
		// polling.
		super(false);
        this.loop = loop;
        this.setFullScreenMode(true);
        lastPointerY = -1;
        lastPointerX = -1;
        
	}
	
	/**
	 * Made public so the game loop can take the off-screen buffer, which GameCanvas keeps
	 * protected.
	 */
	public final Graphics getGraphics() {
        return super.getGraphics();
    }
	
	/**
	 * The tap is stored first; branches that change state clear it again so that the same tap is
	 * not also taken as a flap.
	 */
	protected final void pointerPressed(final int x, final int y) {
        this.lastPointerX = x;
        this.lastPointerY = y;
        if (loop.game.state == GameConstants.STATE_MENU) {
        	// bat dau game
            if (x >= this.loop.game.menu.playX && x <= this.loop.game.menu.playX + this.loop.game.menu.playImage.getWidth() && y >= this.loop.game.menu.playY && y <= this.loop.game.menu.playY + this.loop.game.menu.playImage.getHeight()) {
                // Reaching ready resets nothing; the reset happens on the next tap or key that
                // starts the run.
                this.loop.game.state = GameConstants.STATE_READY;
                this.lastPointerY = -1;
                this.lastPointerX = -1;
            }
            // nut exit
            if (x >= this.loop.game.menu.exitX && x <= this.loop.game.menu.exitX + this.loop.game.menu.exitImage.getWidth() && y >= this.loop.game.menu.exitY && y <= this.loop.game.menu.exitY + this.loop.game.menu.exitImage.getHeight()) {
                try {
                    // destroyApp writes the best score and ends the MIDlet.
                    this.loop.game.destroyApp(true);
                }
                catch (MIDletStateChangeException ex) {
                    ex.printStackTrace();
                }
            }
        }
        else if (this.loop.game.state == GameConstants.STATE_READY) {
            // Any tap at non-negative coordinates starts a run.
            if (x >= 0 && y >= 0) {
            	
                this.loop.game.state = GameConstants.STATE_PLAYING;
                this.lastPointerY = -1;
                this.lastPointerX = -1;
                
                // Setting started and launching and zeroing dy, dead, scored and smokeCount makes
                // the bat hover at (50, 100) until its first flap.
                this.loop.game.bat.speed = 0.0;
                this.loop.game.bat.passed = 0;
                this.loop.game.bat.started = true;
                this.loop.game.bat.launching = true;
                this.loop.game.bat.posX = 50;
                this.loop.game.bat.posY = 100;
                this.loop.game.bat.dy = 0;
                this.loop.game.bat.dead = false;
                this.loop.game.bat.scored = false;
                this.loop.game.bat.smokeCount = 0;
                
                // Each pair gets a random row of PIPE_OFFSETS. nextFloat() is below 1, so the
                // index runs from 0 to 9; for example, 0.73 gives row 7. Columns 0 and 1 set the
                // two parts' y. The pairs start 155 px apart, at x 340, 495 and 650.
                Random r1 = new Random();
                int value = (int)(r1.nextFloat() * 10.0f);
                this.loop.game.firstPillarA.posX = 340;
                this.loop.game.firstPillarA.posY = GameConstants.PIPE_OFFSETS[value][0];
                this.loop.game.firstPillarB.posX = 340;
                this.loop.game.firstPillarB.posY = GameConstants.PIPE_OFFSETS[value][1];
                // The second pillar - ap dung tuong tu
                int value2 = (int)(r1.nextFloat() * 10.0f);
                this.loop.game.secondPillarA.posX = 495;
                this.loop.game.secondPillarA.posY = GameConstants.PIPE_OFFSETS[value2][0];
                this.loop.game.secondPillarB.posX = 495;
                this.loop.game.secondPillarB.posY = GameConstants.PIPE_OFFSETS[value2][1];
                
                // The third pillar - ap dung tuong tu
                int value3 = (int)(r1.nextFloat() * 10.0f); 
                this.loop.game.thirdPillarA.posX = 650;
                this.loop.game.thirdPillarA.posY = GameConstants.PIPE_OFFSETS[value3][0];
                this.loop.game.thirdPillarB.posX = 650;
                this.loop.game.thirdPillarB.posY = GameConstants.PIPE_OFFSETS[value3][1];
                
                this.loop.game.firstPillarA.unscored = true;
                this.loop.game.firstPillarB.unscored = true;
                this.loop.game.secondPillarA.unscored = true;
                this.loop.game.secondPillarB.unscored = true;
                this.loop.game.thirdPillarA.unscored = true;
                this.loop.game.thirdPillarB.unscored = true;
            }
        }
        else if (this.loop.game.state != GameConstants.STATE_PLAYING) {
        	// game over
            if (x >= this.loop.game.menu.playX && x <= this.loop.game.menu.playX + this.loop.game.menu.playImage.getWidth() && y >= this.loop.game.menu.playY && y <= this.loop.game.menu.playY + this.loop.game.menu.playImage.getHeight() && this.loop.game.bat.dead) {
                this.loop.game.state = GameConstants.STATE_READY;
                this.lastPointerY = -1;
                this.lastPointerX = -1;
            }
            if (x >= this.loop.game.menu.exitX && x <= this.loop.game.menu.exitX + this.loop.game.menu.exitImage.getWidth() && y >= this.loop.game.menu.exitY && y <= this.loop.game.menu.exitY + this.loop.game.menu.exitImage.getHeight() && this.loop.game.bat.dead) {
                try {
                    this.loop.game.destroyApp(true);
                }
                catch (MIDletStateChangeException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

	
	/// button
    public final void keyPressed(final int keyCode) {
        // Keys mirror taps: FIRE or UP acts as play or start, and DOWN acts as exit.
        final int gameAction = this.getGameAction(keyCode);
        if (loop.game.state == GameConstants.STATE_MENU) {	
            if (gameAction == Canvas.FIRE || gameAction == Canvas.UP) {
                this.loop.game.state = GameConstants.STATE_READY;
            }
            else if (gameAction == Canvas.DOWN) {
                try {
                    this.loop.game.destroyApp(true);
                }
                catch (MIDletStateChangeException ex) {
                    ex.printStackTrace();
                }
            }
        }
        else if (this.loop.game.state == GameConstants.STATE_READY) {
            // This is the same reset as the tap path in pointerPressed, and the two copies need to
            // stay in step.
            if (gameAction == Canvas.FIRE || gameAction == Canvas.UP) {
                this.loop.game.state = GameConstants.STATE_PLAYING;
                
                
                // toa do
                this.lastPointerY = -1;
                this.lastPointerX = -1;
                this.loop.game.bat.speed = 0.0;
                this.loop.game.bat.passed = 0;
                this.loop.game.bat.started = true;
                this.loop.game.bat.launching = true;
                this.loop.game.bat.posX = 50;
                this.loop.game.bat.posY = 100;
                this.loop.game.bat.dy = 0;
                this.loop.game.bat.dead = false;
                this.loop.game.bat.scored = false;
                this.loop.game.bat.smokeCount = 0;
                // toa do
                Random r1 = new Random();
                int value = (int)(r1.nextFloat() * 10.0f);
                this.loop.game.firstPillarA.posX = 340;
                this.loop.game.firstPillarA.posY = GameConstants.PIPE_OFFSETS[value][0];
                this.loop.game.firstPillarB.posX = 340;
                this.loop.game.firstPillarB.posY = GameConstants.PIPE_OFFSETS[value][1];
                // The second pillar - ap dung tuong tu
                int value2 = (int)(r1.nextFloat() * 10.0f);
                this.loop.game.secondPillarA.posX = 495;
                this.loop.game.secondPillarA.posY = GameConstants.PIPE_OFFSETS[value2][0];
                this.loop.game.secondPillarB.posX = 495;
                this.loop.game.secondPillarB.posY = GameConstants.PIPE_OFFSETS[value2][1];
                
                // The third pillar - ap dung tuong tu
                int value3 = (int)(r1.nextFloat() * 10.0f); 
                this.loop.game.thirdPillarA.posX = 650;
                this.loop.game.thirdPillarA.posY = GameConstants.PIPE_OFFSETS[value3][0];
                this.loop.game.thirdPillarB.posX = 650;
                this.loop.game.thirdPillarB.posY = GameConstants.PIPE_OFFSETS[value3][1];
                
                this.loop.game.firstPillarA.unscored = true;
                this.loop.game.firstPillarB.unscored = true;
                this.loop.game.secondPillarA.unscored = true;
                this.loop.game.secondPillarB.unscored = true;
                this.loop.game.thirdPillarA.unscored = true;
                this.loop.game.thirdPillarB.unscored = true;
            }
        }
        else if (this.loop.game.state == GameConstants.STATE_PLAYING) {
        	if (gameAction == Canvas.FIRE || gameAction == Canvas.UP) {
            	// Any non-negative pair counts as a tap, so (10, 10) makes the bat flap on its
            	// next frame.
            	this.lastPointerY = 10;
                this.lastPointerX = 10;
            }
        }
        else if (gameAction == Canvas.FIRE || gameAction == Canvas.UP) {
            // Unlike taps, keys act after a crash without waiting for bat.dead: FIRE or UP returns
            // to ready, and DOWN exits.
            this.loop.game.state = GameConstants.STATE_READY;
        }
        else if (gameAction == Canvas.DOWN) {
            try {
                this.loop.game.destroyApp(true);
            }
            catch (MIDletStateChangeException ex) {
                ex.printStackTrace();
            }
        }
    }
	
}
