/*
 * A fixed ground strip: the image is loaded once in the constructor and drawn at its stored
 * position each time draw is called.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Flappy;

public final class Ground extends Sprite implements Drawable {

	private Flappy game;
	
	public Ground(int x, int y, int dx, int dy, String imgName, Flappy game) {
		// The x, y, dx and dy arguments are not read; the strip always sits at (0, 300) with zero
		// velocity.
		this.posX = 0;
		this.posY = 300;
		this.dx = 0;
		this.dy = 0;
		this.game = game;

		try {
			image = Image.createImage(imgName);
			width = image.getWidth();
			height = image.getHeight();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
	}
	
	public void draw(Graphics g) {
		g.drawImage(image, posX, posY, Graphics.TOP | Graphics.LEFT);
	}
	
}
