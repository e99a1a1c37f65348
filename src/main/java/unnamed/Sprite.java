/*
 * Public position, size, step and image fields shared by the game's sprites.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class Sprite {
	public int posX;
	public int posY;
	public int width;
	public int height;
	public int dx;
	public int dy;
	public Image image;
}
