/*
 * Loads the full background picture once and draws it each frame at the top-left corner with
 * anchor 20 (TOP | LEFT); a failed load only prints the stack trace.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BackgroundSprite extends Sprite implements Drawable{
	
	public BackgroundSprite() {
        this.posY = 0;
        this.posX = 0;
        try {
            this.image = Image.createImage("/Background.png");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void draw(final Graphics graphics) {
        graphics.drawImage(this.image, this.posX, this.posY, 20);
    }
	
}
