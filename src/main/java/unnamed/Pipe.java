/*
 * Moves, recycles and draws one pipe of the three top/bottom pairs held by the game, and counts
 * passes for scoring. All of this happens in draw, so each frame's call both advances and paints
 * the pipe. A top pipe picks a random height when it wraps around, and its bottom partner copies
 * that height plus a fixed offset on every call. While playing, a top pipe that fully clears the
 * bat adds one to the bat's pass count.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Flappy;

public final class Pipe extends Sprite implements Drawable {

	private Flappy game;
	
	public boolean unscored;
	
	public Pipe(int x, int y, int dx, int dy, String imgName, Flappy game) {
		this.posX = x;
		this.posY = y;
		this.dx = dx;
		this.dy = 0;
		this.game = game;
		unscored = true;
	
		try {
			image = Image.createImage(imgName);
			width = image.getWidth();
			height = image.getHeight();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void draw(Graphics g) {
		if (this.game.state == GameConstants.STATE_MENU || 
			this.game.state == GameConstants.STATE_READY) {
			return;
		}
		
		if (this.game.state == GameConstants.STATE_PLAYING) {
			
			posX += dx;

			// Once fully off the left edge the pipe jumps three slots ahead; with a 52-pixel-wide
			// image it goes from -52 to -52 + 3 * 152 = 404.
			if (posX <= -image.getWidth()) { 
				posX += 3 * (image.getWidth() + 100); 

				if (this == game.firstPillarA ||
					this == game.secondPillarA ||
					this == game.thirdPillarA) {
					
					Random r = new Random();
					// nextFloat is below 1, so j runs from 0 to 9.
					int j = (int) (r.nextFloat() * 10.0F);
					posY = GameConstants.PIPE_OFFSETS[j][0];
				}
				
				unscored = true;
			}
	
			if (this == this.game.firstPillarB) {
				// The bottom pipe's top sits 428 pixels below its partner's; with row 0, -298 +
				// 328 + 100 = 130.
				posY = this.game.firstPillarA.posY + GameConstants.BASE_Y + GameConstants.GAP_HEIGHT;
			} else if (this == this.game.secondPillarB) {
				posY = this.game.secondPillarA.posY + GameConstants.BASE_Y + GameConstants.GAP_HEIGHT;
			} else if (this == this.game.thirdPillarB) {
				posY = this.game.thirdPillarA.posY + GameConstants.BASE_Y + GameConstants.GAP_HEIGHT;
			}
			
			g.drawImage(image, posX, posY, Graphics.TOP | Graphics.LEFT);
			
			// Nothing is scored until the pipe's right edge is at or left of the bat's x minus the
			// margin.
			if ((posX + width) > (this.game.bat.posX - GameConstants.BOUND_MARGIN)) {
				return;
			}
			
			if (this == this.game.firstPillarA ||
				this == this.game.secondPillarA ||
				this == this.game.thirdPillarA) {
				
				// Counted once per pass: unscored is cleared below and set again on recycling.
				if (unscored == true) {
					this.game.bat.passed++;
				}
			}
			
			unscored = false;
			return;
		} 

		// In any state other than menu, ready or playing, pipes keep drifting until the bat is
		// dead, and no scoring is done.
		if (this.game.bat.dead == true) { return; }
		
		posX += dx;

		if (posX <= -image.getWidth()) { 
			posX += 3 * (image.getWidth() + 100); 

			if (this == game.firstPillarA ||
				this == game.secondPillarA ||
				this == game.thirdPillarA) {
				
				Random r = new Random();
				int j = (int) (r.nextFloat() * 10.0F);
				posY = GameConstants.PIPE_OFFSETS[j][0];
			}
		}

		if (this == this.game.firstPillarB) {
			posY = this.game.firstPillarA.posY + GameConstants.BASE_Y + GameConstants.GAP_HEIGHT;
		} else if (this == this.game.secondPillarB) {
			posY = this.game.secondPillarA.posY + GameConstants.BASE_Y + GameConstants.GAP_HEIGHT;
		} else if (this == this.game.thirdPillarB) {
			posY = this.game.thirdPillarA.posY + GameConstants.BASE_Y + GameConstants.GAP_HEIGHT;
		}
		
		g.drawImage(image, posX, posY, Graphics.TOP | Graphics.LEFT);
	}
	
}
