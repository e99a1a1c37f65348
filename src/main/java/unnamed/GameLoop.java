/*
 * Runs the rendering thread. Each pass clears the view's off-screen graphics to white, asks every
 * registered Drawable to draw itself in the order it was added, flushes to the screen, then sleeps
 * for the rest of the frame time. Because sprites move and test collisions inside draw, this loop
 * is also the game's update step, and the MIDlet's insertion order decides both the layering and
 * which object updates first.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Flappy;

// main game loop
public final class GameLoop implements Runnable{
	
	public GameView view = new GameView(this);
	private Graphics graphics;
	public Flappy game;
	private Vector drawables;
	private int frameRate;
	/**
	 * True while no loop thread runs, false while run() is looping.
	 */
	private boolean stopped;
	
	public GameLoop(Flappy game, int frameRate) {
		this.drawables = new Vector();
		this.graphics = this.view.getGraphics();
		this.game = game;
		this.stopped = true;
		this.frameRate = frameRate;
	}
	
	// tao thread
	public final void start() {
        if (! this.stopped) return;
        Thread thread = new Thread(this);
        thread.start();
    }

    public final void addDrawable(final Drawable drawable) {
        // A Drawable added twice is kept once, at its first position in the order.
        if (! this.drawables.contains(drawable)) {
            this.drawables.addElement(drawable);
        }
    }

    public final void run() {
        this.stopped = false;
        while (! this.stopped) {
            try {
                final long currentTimeMillis = System.currentTimeMillis();
                final Graphics graphics = this.graphics;

                graphics.setColor(16777215);
                final int clipWidth = graphics.getClipWidth();
                final int clipHeight = graphics.getClipHeight();
                graphics.setClip(0, 0, clipWidth, clipHeight);
                graphics.fillRect(0, 0, clipWidth, clipHeight);
                final Enumeration<Drawable> elements = this.drawables.elements();
                while (elements.hasMoreElements()) {
                    final Drawable drawable = elements.nextElement();
                    try {
                        drawable.draw(graphics);
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                this.view.flushGraphics();
                // At 20 frames per second the budget is 1000 / 20 = 50 ms; a pass that took 12 ms
                // sleeps 38 ms, and a pass over budget does not sleep.
                final long delay = 1000 / this.frameRate - (System.currentTimeMillis() - currentTimeMillis);
                Thread.sleep((delay > 0L) ? delay : 0L);
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        this.stopped = true;
    }
	
}
