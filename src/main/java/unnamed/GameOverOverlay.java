/*
 * Draws the overlay for the current game state: play and exit buttons on the menu, a tap prompt
 * when ready, and the live count while playing. After a crash, once the bat is dead, it draws a
 * result panel with a medal picked from the run's count, the buttons, an optional new-record label
 * and both scores. Button positions and images are public because the view hit-tests taps against
 * them.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Flappy;

// tao man hinh restart
public final class GameOverOverlay extends Sprite implements Drawable {
	
	private Flappy game;
	private int tabX;
	private int tabY;
	/**
	 * The view reads these fields to hit-test taps, so moving a button here also moves where it
	 * can be pressed.
	 */
	public int playX;
	public int playY;
	public int exitX;
	public int exitY;
	private int newLabelX;
	private int newLabelY;
	private int gameOverX;
	private int gameOverY;
	private Image tabClickImage;
	public Image playImage;
	public Image exitImage;
	private Image newLabelImage;
	
    public GameOverOverlay(final Flappy game) {
        this.game = game;
        this.tabX = 65;
        this.tabY = 100;
        this.playX = 68;
        this.playY = 100;
        this.exitX = 84;
        this.exitY = 180;
        this.newLabelX = 138;
        this.newLabelY = 118;
        this.gameOverX = 7;
        this.gameOverY = 20;
        try {
            this.image = Image.createImage("/gameover.png");
            this.tabClickImage = Image.createImage("/TabClick.png");
            this.playImage = Image.createImage("/play.png");
            this.exitImage = Image.createImage("/btnExit.png");
            this.newLabelImage = Image.createImage("/lblNew.png");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void draw(final Graphics graphics) throws IOException {
        if (game.state == GameConstants.STATE_MENU) {
            graphics.drawImage(this.playImage, this.playX, this.playY, 20);
            graphics.drawImage(this.exitImage, this.exitX, this.exitY, 20);
        }
        else if (game.state == GameConstants.STATE_READY) {
            graphics.drawImage(this.tabClickImage, this.tabX, this.tabY, 20);
        }
        else if (game.state == GameConstants.STATE_PLAYING) {
            // Anchor 17 is TOP | HCENTER.
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE));
            graphics.drawString(String.valueOf(this.game.bat.passed), 118, 18, 17);
        }
        else if (this.game.bat.dead) {
            // Medal tiers by pipes passed: 0–5 plain, 6–10 medal2, 11–15 medal1, and 16 or more
            // the full medal. A run of 12 shows gameoverwithmedal1.png.
            if (this.game.bat.passed <= 5) {
                this.image = Image.createImage("/gameover.png");
            }
            else if (this.game.bat.passed <= 10) {
                this.image = Image.createImage("/gameoverwithmedal2.png");
            }
            else if (this.game.bat.passed <= 15) {
                this.image = Image.createImage("/gameoverwithmedal1.png");
            }
            else {
                this.image = Image.createImage("/gameoverwithmedal.png");
            }
            // The buttons move down below the panel, and the tap tests follow them because they
            // read these same fields.
            this.playY = 185;
            this.exitY = 245;
            graphics.drawImage(this.image, this.gameOverX, this.gameOverY, 20);
            graphics.drawImage(this.playImage, this.playX, this.playY, 20);
            graphics.drawImage(this.exitImage, this.exitX, this.exitY, 20);
            if (this.game.bat.scored) {
                graphics.drawImage(this.newLabelImage, this.newLabelX, this.newLabelY, 20);
            }
            graphics.setColor(4095);
            // The run's count goes at y 95 and the best score at y 128, both centred on x 187.
            graphics.drawString(String.valueOf(this.game.bat.passed), 187, 95, 17);
            graphics.drawString(String.valueOf(this.game.score), 187, 128, 17);
        }
    }
}
