/*
 * Per-frame paint hook that the game loop calls on each registered object.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// ve hinh anh
public interface Drawable {
	public abstract void draw(final Graphics graphics) throws IOException;
}
