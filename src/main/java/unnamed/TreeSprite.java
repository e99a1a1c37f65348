/*
 * A row of tree images that scroll left by dx each frame while drawing, and wrap to the back of
 * the row once off screen, so a fixed set of trees forms an endless band. They keep scrolling on
 * the menu, ready and playing screens, and after a crash until the bat is dead, then stand still.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Flappy;

public final class TreeSprite extends Sprite implements Drawable{
	
	private Flappy game;
	
	/**
	 * posY is fixed at 260 and dy at 0 whatever is passed; posX, dx and path are used as given.
	 */
	public TreeSprite(final int posX, final int posY, final int dx, final int dy, final String path, final Flappy game) {
        this.posX = posX;
        this.posY = 260;
        this.dx = dx;
        this.dy = 0;
        this.game = game;
        try {
            this.image = Image.createImage(path);
            this.width = this.image.getWidth();
            this.height = this.image.getHeight();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void draw(final Graphics graphics) {
        if (this.game.state == GameConstants.STATE_MENU) {
            // dx is the same PIPE_SPEED the MIDlet gives the pipes.
            this.posX += this.dx;
            // With 32 px images, a tree at -32 jumps by TREE_COUNT * 32 to (TREE_COUNT - 1) * 32,
            // the slot just after the last tree, keeping the row seamless.
            if (this.posX <= -32) {
                this.posX += GameConstants.TREE_COUNT * this.width;
            }
            graphics.drawImage(this.image, this.posX, this.posY, 20);
        }
        else if (this.game.state == GameConstants.STATE_READY) {
            this.posX += this.dx;
            if (this.posX <= -32) {
                this.posX += GameConstants.TREE_COUNT * this.width;
            }
            graphics.drawImage(this.image, this.posX, this.posY, 20);
        }
        else if (this.game.state == GameConstants.STATE_PLAYING) {
            this.posX += this.dx;
            if (this.posX <= -32) {
                this.posX += GameConstants.TREE_COUNT * this.width;
            }
            graphics.drawImage(this.image, this.posX, this.posY, 20);
        }
        else {
            // Scrolling stops only once the crash animation has finished and dead is set.
            if (!this.game.bat.dead) {
                this.posX += this.dx;
                if (this.posX <= -32) {
                    this.posX += GameConstants.TREE_COUNT * this.width;
                }
            }
            graphics.drawImage(this.image, this.posX, this.posY, 20);
        }
    }
	
}
