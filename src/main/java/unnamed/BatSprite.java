/*
 * Drives the player sprite through every game state from inside its per-frame draw call: a
 * back-and-forth wing animation on the menu and ready screens, flap physics and collision tests
 * while playing, and a crash fall with a smoke puff afterwards. Taps arrive through the view's
 * lastPointerX/Y, which this draw reads and clears at the end of each frame. On a hit it switches
 * the shared game state and may raise the best score; once the smoke ends it sets dead, which the
 * overlay and the view wait for before offering a replay.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Flappy;

// tinh toan hinh con doi
public final class BatSprite extends Sprite implements Drawable{
	
	private Flappy game;
	/**
	 * Animation step walked up then down with flapForward: 1,2,3,4,5,6,5,4,3,2,1... shows Bat1 on
	 * steps 1–2, Bat2 on 3–4 and Bat3 on 5–6, so one full wing cycle takes 10 frames.
	 */
	private byte flapFrame;
	private boolean flapForward;
	/**
	 * Count for the current run; the view zeroes it at each start, and a crash copies it into
	 * game.score when it beats that score.
	 */
	public int passed;
	/**
	 * Upward speed whose rise under GRAVITY stops after FLAP_HEIGHT, sqrt(2 * GRAVITY *
	 * FLAP_HEIGHT). With GRAVITY 10 and FLAP_HEIGHT 50, that is sqrt(1000), rounded to 32.
	 */
	private double baseVelocity;
	/**
	 * True until the first flap of a run; while it holds, dy is left untouched, and because the
	 * view resets dy to 0, the bat hovers in place.
	 */
	public boolean started;
	/**
	 * Time value fed to scaledHeight: a flap resets it to 1.0, each playing frame adds 0.5, and
	 * the crash fall adds 1.5 per frame.
	 */
	public double speed;
	/**
	 * Set at each run start so that the first crash frame picks the fall's starting speed just
	 * once.
	 */
	public boolean launching;
	public boolean dead;
	/**
	 * Set when this run beat the best score, so the overlay shows the new-record label.
	 */
	public boolean scored;
	private Image smokeImage;
	/**
	 * Frames spent on the ground after a crash; the 16th ends the smoke and sets dead.
	 */
	public int smokeCount;
	
    /**
     * The given position and step are ignored, so the bat always starts still at (50, 100); only
     * path and game are used. width and height come from the first image and stay fixed for
     * collisions while the frames change.
     */
    public BatSprite(final int posX, final int posY, final int dx, final int dy, final String path, final Flappy game) {
        this.posX = 50;
        this.posY = 100;
        this.dx = 0;
        this.dy = 0;
        this.game = game;
        this.flapFrame = 1;
        this.flapForward = true;
        this.passed = 0;
        this.baseVelocity = roundHalfUp(Math.sqrt(2 * GameConstants.GRAVITY * GameConstants.FLAP_HEIGHT));
        this.started = true;
        this.speed = 0.0;
        this.launching = true;
        this.dead = false;
        this.scored = false;
        this.smokeCount = 0;
        try {
            this.image = Image.createImage(path);
            this.width = this.image.getWidth();
            this.height = this.image.getHeight();
            this.smokeImage = Image.createImage("/Smoke1.png");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    // source chim
    public final void draw(final Graphics graphics) throws IOException {
        // The menu and ready screens show only the wing animation, at the fixed spots (102, 35)
        // and (95, 50) rather than at posX/posY.
        if (game.state == GameConstants.STATE_MENU) {
            if (this.flapFrame == 1) {
                this.image = Image.createImage("/Bat1.png");
                ++this.flapFrame;
                this.flapForward = true;
            }
            else if (this.flapFrame <= 2) {
                this.image = Image.createImage("/Bat1.png");
                if (this.flapForward) {
                    ++this.flapFrame;
                }
                else {
                    --this.flapFrame;
                }
            }
            else if (this.flapFrame <= 4) {
                this.image = Image.createImage("/Bat2.png");
                if (this.flapForward) {
                    ++this.flapFrame;
                }
                else {
                    --this.flapFrame;
                }
            }
            else if (this.flapFrame <= 5) {
                this.image = Image.createImage("/Bat3.png");
                if (this.flapForward) {
                    ++this.flapFrame;
                }
                else {
                    --this.flapFrame;
                }
            }
            else {
                this.image = Image.createImage("/Bat3.png");
                --this.flapFrame;
                this.flapForward = false;
            }
            graphics.drawImage(this.image, 102, 35, 20);
        }
        else if (game.state == GameConstants.STATE_READY) {
            if (this.flapFrame == 1) {
                this.image = Image.createImage("/Bat1.png");
                ++this.flapFrame;
                this.flapForward = true;
            }
            else if (this.flapFrame <= 2) {
                this.image = Image.createImage("/Bat1.png");
                if (this.flapForward) {
                    ++this.flapFrame;
                }
                else {
                    --this.flapFrame;
                }
            }
            else if (this.flapFrame <= 4) {
                this.image = Image.createImage("/Bat2.png");
                if (this.flapForward) {
                    ++this.flapFrame;
                }
                else {
                    --this.flapFrame;
                }
            }
            else if (this.flapFrame <= 5) {
                this.image = Image.createImage("/Bat3.png");
                if (this.flapForward) {
                    ++this.flapFrame;
                }
                else {
                    --this.flapFrame;
                }
            }
            else {
                this.image = Image.createImage("/Bat3.png");
                --this.flapFrame;
                this.flapForward = false;
            }
            graphics.drawImage(this.image, 95, 50, 20);
        }
        else if (game.state == GameConstants.STATE_PLAYING) {
            // chim bay trong khi con game chay
            if (this.flapFrame == 1) {
                this.image = Image.createImage("/Bat1.png");
                ++this.flapFrame;
                this.flapForward = true;
            }
            else if (this.flapFrame <= 2) {
                this.image = Image.createImage("/Bat1.png");
                if (this.flapForward) {
                    ++this.flapFrame;
                }
                else {
                    --this.flapFrame;
                }
            }
            else if (this.flapFrame <= 4) {
                this.image = Image.createImage("/Bat2.png");
                if (this.flapForward) {
                    ++this.flapFrame;
                }
                else {
                    --this.flapFrame;
                }
            }
            else if (this.flapFrame <= 5) {
                this.image = Image.createImage("/Bat3.png");
                if (this.flapForward) {
                    ++this.flapFrame;
                }
                else {
                    --this.flapFrame;
                }
            }
            else {
                this.image = Image.createImage("/Bat3.png");
                --this.flapFrame;
                this.flapForward = false;
            }
            // Gravity adds 0.5 each frame, and a flap resets speed to 1.0. With baseVelocity 32
            // and GRAVITY 10, a flap gives dy -22; 5 frames later speed is 3.5, giving dy 3.
            this.speed += 0.5;
            // A pending tap is any non-negative pointer pair; the view stores -1 when none is
            // waiting, and a key press during play stores (10, 10).
            if (this.game.loop.view.lastPointerX >= 0 && this.game.loop.view.lastPointerY >= 0) {
            	// chim bay len khi chu y dc bam
                this.speed = 1.0;
                if (this.started) {
                    this.started = false;
                }
                this.dy = this.scaledHeight(this.speed);
            }
            else if (!this.started) {
                // After the first flap, every frame recomputes dy from the growing speed; before
                // it, dy keeps the value the reset left.
                this.dy = this.scaledHeight(this.speed);
            }
            // Downward steps are capped at 10 px per frame, while upward steps pass unchanged.
            if (this.dy > 0) {
                this.dy = 10;
            }
            this.posY += this.dy;
            // khong cho bay qua mep tren
            if (this.posY < 0) {
                this.posY = 0;
            }
            // From y 250 down, the bat shows Bat4, the same frame the crash fall uses.
            if (this.posY >= 250) {
                this.image = Image.createImage("/Bat4.png");
            }
            graphics.drawImage(this.image, this.posX, this.posY, 20);
            // All six pipe parts and the ground are tested, and any non-zero flag counts as a hit,
            // whichever side it reports.
            if (this.checkCollision(this.game.firstPillarA) != 0 || this.checkCollision(this.game.firstPillarB) != 0 || this.checkCollision(this.game.secondPillarA) != 0 || this.checkCollision(this.game.secondPillarB) != 0 || this.checkCollision(this.game.thirdPillarA) != 0 || this.checkCollision(this.game.thirdPillarB) != 0 || this.checkCollision(this.game.land) != 0) {
                this.game.state =GameConstants.STATE_OVER;
                // The best score is raised only on a strict gain, so matching the old best does
                // not show the new-record label.
                if (this.passed > this.game.score) {
                    this.scored = true;
                    this.game.score = this.passed;
                }
            }
        }
        else {
        	// chim roi xuong sau khi va cham
            this.image = Image.createImage("/Bat4.png");
            // The first crash frame picks a speed. Falling before the crash, the -1.5 cancels the
            // +1.5 below, giving a hop of -sqrt(2 * GRAVITY * (FLAP_HEIGHT / 3)). Rising, speed
            // becomes 2 * round(baseVelocity / GRAVITY); with baseVelocity 32 and GRAVITY 10,
            // 6 + 1.5 gives dy 43.
            if (this.launching) {
                if (this.scaledHeight(this.speed) > 0) {
                    final double sqrt = Math.sqrt(2 * GameConstants.GRAVITY * (GameConstants.FLAP_HEIGHT / 3));
                    this.speed = (baseVelocity - sqrt) / GameConstants.GRAVITY;
                    this.speed -= 1.5;
                }
                else {
                    this.speed = 2 * roundHalfUp(baseVelocity / GameConstants.GRAVITY);
                }
                this.launching = false;
            }
            this.speed += 1.5;
            this.dy = this.scaledHeight(this.speed);
            this.posY += this.dy;
            if (this.checkCollision(this.game.land) != 0 || this.posY > this.game.land.posY - this.image.getHeight() - 5) {
                this.posY = this.game.land.posY - this.image.getHeight() + 5;
                ++this.smokeCount;
                // Each smoke image lasts 4 frames: counts 1–4 show Smoke1, 5–8 Smoke2, 9–12 Smoke3
                // and 13–16 Smoke4. Count 16 sets dead, and later counts draw no smoke.
                if (this.smokeCount <= 4) {
                    this.smokeImage = Image.createImage("/Smoke1.png");
                }
                else if (this.smokeCount <= 8) {
                    this.smokeImage = Image.createImage("/Smoke2.png");
                }
                else if (this.smokeCount <= 12) {
                    this.smokeImage = Image.createImage("/Smoke3.png");
                }
                else if (this.smokeCount <= 16) {
                    this.smokeImage = Image.createImage("/Smoke4.png");
                }
                if (this.smokeCount >= 16) {
                    this.dead = true;
                }
            }
            graphics.drawImage(this.image, this.posX, this.posY, 20);
            if (this.smokeCount > 0 && this.smokeCount <= 16) {
                graphics.drawImage(this.smokeImage, this.posX, this.posY, 20);
            }
        }
        // Clearing the pointer in every state makes one tap act for at most one frame, so it
        // cannot linger into later ones.
        game.loop.view.lastPointerX = -1;
        game.loop.view.lastPointerY = -1;
    }

	/**
	 * Gives the step for one frame: with baseVelocity 32 and GRAVITY 10, time 0.0 gives -32 and
	 * time 3.2 gives 0.
	 */
	private int scaledHeight(double time) {
        return roundHalfUp(-baseVelocity + GameConstants.GRAVITY * time);
    }
	
	/**
	 * Truncates, then adds 1 when the fraction is at least 0.5, so 2.5 becomes 3. For negatives
	 * the fraction is never positive, so -2.5 and -2.7 both become -2.
	 */
	private static int roundHalfUp(double speed) {
        double decimal = speed - (int) (speed);
        if (decimal < 0.5) {
            return (int) speed;
        }
        return (int) (speed) + 1;
    }
	
	/**
	 * Tests four overlap shapes in order and returns the first flag that matches. The first two
	 * need the bat's whole height inside the enemy's vertical span while the bat crosses the
	 * enemy's left or right edge. The last two shrink the horizontal overlap by BOUND_MARGIN on
	 * each side and catch the bat straddling the enemy's bottom or top edge. The enemy's size
	 * comes from its current image.
	 */
	private byte checkCollision(Sprite enemy) {
        int e_width = enemy.image.getWidth();
        int e_height = enemy.image.getHeight();
        
        // sau hinh
        if (posX + width >= enemy.posX && posX <= enemy.posX && posY >= enemy.posY && posY + height <= enemy.posY + e_height) {
        	return GameConstants.FLAG_RIGHT;
        }
        
        // truoc hinh
        if (posX <= enemy.posX + e_width && posX + width >= enemy.posX + e_width && posY >= enemy.posY && posY + height <= enemy.posY + e_height) {
        	return GameConstants.FLAG_LEFT;
        }

        // Top
        if (posX + width - GameConstants.BOUND_MARGIN >= enemy.posX && posX + GameConstants.BOUND_MARGIN <= enemy.posX + e_width && posY + GameConstants.BOUND_MARGIN <= enemy.posY + e_height && posY + height >= enemy.posY + e_height) {
        	return GameConstants.FLAG_TOP;
        }
        
        // Bottom
        if (posX + width - GameConstants.BOUND_MARGIN >= enemy.posX && posX + GameConstants.BOUND_MARGIN <= enemy.posX + e_width && posY + height - GameConstants.BOUND_MARGIN >= enemy.posY && posY <= enemy.posY) {
        	return GameConstants.FLAG_BOTTOM;
        }
        
        return GameConstants.FLAG_NONE;
    }
}
