/*
 * Drives the Flappy MIDlet end to end inside a headless MicroEmulator and checks what it does by
 * reading its public fields and the colour of single pixels of the painted frame. Each test calls
 * start, then sends taps, game-action keys or commands through the emulator's DisplayAccess, and
 * polls with waitFor until a state, position or colour appears. Helpers build on one another:
 * startRun leads from a menu into play, crash ends that run, and waitForPanel waits for the
 * game-over panel. The After hook sends Back to whatever MIDlet is still running, so the next
 * start gets a fresh one.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import unnamed.GameConstants;
import unnamed.Pipe;

/**
 * Each test starts the MIDlet in MicroEmulator, headless, and plays it with taps, keys and the Back
 * command sent through the host's display. Colours are those of the placeholder images.
 */
public class FlappyTest {
	/**
	 * Plain 24-bit RGB values; pixel drops the alpha byte, so they compare directly with what it
	 * returns.
	 */
	private static final int PLAY = 0x00c800, EXIT = 0xdc1e1e, LAND = 0x8b5a2b, TAB_CLICK = 0xffd700,
			NEW_BEST = 0xff00ff, GAME_OVER = 0xf5deb3, MEDAL2 = 0xcd7f32, MEDAL1 = 0xc0c0c0, MEDAL = 0xffbf00,
			TREE1 = 0x1e7b1e, TREE8 = 0x5ac85a, BAT1 = 0x3c1e50, BAT2 = 0x50285f, BAT3 = 0x643270;
	/**
	 * Any of these four shades at a probed point counts as smoke.
	 */
	private static final int[] SMOKE = {0xf0f0f0, 0xd2d2d2, 0xb4b4b4, 0x969696};

	/**
	 * Only the file-store test uses this folder, as user.home, so the best score it saves lands in
	 * a folder JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder home = new TemporaryFolder();
	private Flappy game;
	private DisplayAccess display;

	/**
	 * rms is passed to the emulator's --rms option; the tests use "memory", or "file" when a score
	 * must outlive a restart.
	 */
	private void start(String rms) throws InterruptedException {
		System.setProperty("java.awt.headless", "true");
		// Remembered so that a second start in the same test does not accept the MIDlet left over
		// from the first.
		final Flappy before = game;
		Headless.main(new String[] {"--rms", rms, "--appclassloader", "system",
				"--device", "org/microemu/device/large/device.xml", "main.Flappy"});
		// Ready only when a new Flappy is current and its loop's view is the displayable on
		// screen; only then can keys and pixel reads reach the canvas.
		waitFor("the game's canvas on screen", () -> MIDletBridge.getCurrentMIDlet() instanceof Flappy
				&& MIDletBridge.getCurrentMIDlet() != before
				&& MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent()
						== ((Flappy) MIDletBridge.getCurrentMIDlet()).loop.view);
		game = (Flappy) MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	private boolean running() {
		// False before any start, and once the host has moved on from this MIDlet.
		return game != null && MIDletBridge.getCurrentMIDlet() == game;
	}

	private void waitForExit() throws InterruptedException {
		waitFor("the host to take the screen back", () -> !running());
	}

	@After
	public void back() throws InterruptedException {
		if (running()) {
			// Takes the first command on the current UI as Back; this assumes the canvas shows at
			// least one command.
			Command back = ((CommandUI) display.getCurrentUI().getCommandsUI().elementAt(0)).getCommand();
			display.commandAction(back, display.getCurrent());
			// Blocks until the MIDlet is gone, so a following start cannot mistake it for the new
			// one.
			waitForExit();
		}
	}

	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Checks the condition before each 5 ms sleep and fails the test with the given
		// description after 20 seconds.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(5)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
		}
	}

	private void key(int gameAction) {
		// Maps the game action to the canvas's own key code, so the test does not depend on the
		// device's keypad layout.
		display.keyPressed(game.loop.view.getKeyCode(gameAction));
	}

	/** The frame as the host would show it; the loop may be half way through painting it. */
	private int pixel(int x, int y) {
		// Every x and y probed by the tests has to fall inside this 240 by 320 image.
		Image shot = Image.createImage(240, 320);
		display.paint(shot.getGraphics());
		int[] rgb = new int[1];
		shot.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops alpha; for example 0xff00c800 becomes 0x00c800, which is PLAY.
		return rgb[0] & 0xffffff;
	}

	private void waitForColour(String what, int x, int y, int colour) throws InterruptedException {
		waitFor(what, () -> pixel(x, y) == colour);
	}

	private boolean batAt(int x, int y) {
		int colour = pixel(x, y);
		return colour == BAT1 || colour == BAT2 || colour == BAT3;
	}

	private void waitForState(byte state) throws InterruptedException {
		waitFor("state " + state, () -> game.state == state);
	}

	/** From the start or game-over screen: UP opens the ready screen, FIRE starts a run. */
	private void startRun() throws InterruptedException {
		key(Canvas.UP);
		waitForState(GameConstants.STATE_READY);
		key(Canvas.FIRE);
		waitForState(GameConstants.STATE_PLAYING);
		// A window rather than one value, because the pillars may already have moved a few frames
		// when this is first polled.
		waitFor("the pillars back and moving", () -> game.firstPillarA.posX > 290 && game.firstPillarA.posX < 340);
	}

	/** Gives every pillar the gap of a row; until its first flap the bat hovers at y 100. */
	private void gaps(int row) {
		// Only the top pipe of each pillar is given the offset; the bottom pipes are not changed
		// here.
		for (Pipe top : new Pipe[] {game.firstPillarA, game.secondPillarA, game.thirdPillarA}) {
			top.posY = GameConstants.PIPE_OFFSETS[row][0];
		}
	}

	/** Sends a flap until the bat takes it; one that comes while a frame clears the last is lost. */
	private void flap(String what, Runnable input, BooleanSupplier taken) throws InterruptedException {
		// The input is sent again on every poll, about every 5 ms, until the taken condition
		// holds, which covers flaps that are lost.
		waitFor(what, () -> {
			if (taken.getAsBoolean()) {
				return true;
			}
			input.run();
			return false;
		});
	}

	/** One flap, then the bat falls until it hits the land or a pillar. */
	private void crash() throws InterruptedException {
		// The first flap is known to be taken once bat.started turns false.
		flap("the first flap", () -> key(Canvas.UP), () -> !game.bat.started);
		waitForState(GameConstants.STATE_OVER);
	}

	/** Once the smoke is over, the panel shows with Play and Exit under it. */
	private void waitForPanel() throws InterruptedException {
		// bat.dead marks the end of the smoke; the panel may still take a frame to paint.
		waitFor("the smoke to end", () -> game.bat.dead);
		waitForColour("Play under the panel", 120, 200, PLAY);
	}

	@Test
	public void startShowsTheStartScreenWithTheTreesScrolling() throws InterruptedException {
		start("memory");
		// State 0 is the start screen.
		assertEquals(0, game.state);
		assertTrue(display.isFullScreenMode());
		waitForColour("the Play button", 120, 130, PLAY);
		waitForColour("the Exit button", 120, 200, EXIT);
		waitForColour("the land", 120, 310, LAND);
		// The probe sits 2 pixels inside the bat drawn at (102, 35); the next two waits need all
		// three wing colours to pass over that pixel.
		waitFor("the bat at (102, 35)", () -> batAt(104, 37));
		waitFor("the bat's wings up", () -> pixel(104, 37) == BAT3);
		waitFor("the bat's wings down", () -> pixel(104, 37) == BAT1);
		// TREE8 and then TREE1 at x 5 show the row both scrolling left and wrapping round.
		waitForColour("the eighth tree scrolled left to x 5", 5, 280, TREE8);
		waitForColour("the first tree wrapped round to x 5", 5, 280, TREE1);
	}

	@Test
	public void aTapOnPlayOrUpOrFireOpensTheReadyScreen() throws InterruptedException {
		// Each opener runs against its own fresh start and is closed with back before the next
		// one.
		for (Runnable open : new Runnable[] {() -> display.pointerPressed(120, 130), () -> key(Canvas.UP),
				() -> key(Canvas.FIRE)}) {
			start("memory");
			open.run();
			waitForState(GameConstants.STATE_READY);
			waitForColour("the tap-to-start picture", 120, 140, TAB_CLICK);
			waitFor("the bat at (95, 50)", () -> batAt(97, 52));
			back();
		}
	}

	@Test
	public void aTapOnTheReadyScreenStartsAFreshRun() throws InterruptedException {
		start("memory");
		startRun();
		crash();
		// UP on the game-over screen goes back to the ready screen, where a tap anywhere, here
		// near the land, starts the run.
		key(Canvas.UP);
		waitForState(GameConstants.STATE_READY);
		display.pointerPressed(10, 300);
		waitForState(GameConstants.STATE_PLAYING);
		waitFor("the first pillar back near x 340", () -> game.firstPillarA.posX > 290);
		assertEquals(50, game.bat.posX);
		assertEquals(100, game.bat.posY);
		assertEquals(0, game.bat.passed);
		Pipe[][] pillars = {{game.firstPillarA, game.firstPillarB}, {game.secondPillarA, game.secondPillarB},
				{game.thirdPillarA, game.thirdPillarB}};
		for (int i = 0; i < 3; i++) {
			// Pillars are 155 apart, and the top and bottom of each pillar share one x.
			assertEquals(pillars[0][0].posX + 155 * i, pillars[i][0].posX);
			assertEquals(pillars[i][0].posX, pillars[i][1].posX);
			// Works the row out from the top offset, taking rows as 10 apart: a top at
			// PIPE_OFFSETS[0][0] + 30 gives row 3, and both offsets of that row must then match.
			int row = (pillars[i][0].posY - GameConstants.PIPE_OFFSETS[0][0]) / 10;
			assertTrue(row >= 0 && row <= 9);
			assertEquals(GameConstants.PIPE_OFFSETS[row][0], pillars[i][0].posY);
			assertEquals(GameConstants.PIPE_OFFSETS[row][1], pillars[i][1].posY);
		}
	}

	@Test
	public void aTapUpOrFireFlapsTheBatWhichFallsAndStaysOnScreen() throws InterruptedException {
		start("memory");
		startRun();
		flap("the tap to flap the bat up", () -> display.pointerPressed(120, 200), () -> game.bat.posY < 100);
		waitFor("the bat to fall", () -> game.bat.posY > 100);
		// Alternates UP and FIRE until the bat reaches y 0, and checks after every flap that it
		// never goes above the screen.
		for (int flaps = 0; game.bat.posY != 0; flaps++) {
			final int before = game.bat.posY;
			final int action = flaps % 2 == 0 ? Canvas.UP : Canvas.FIRE;
			flap("the bat to flap up", () -> key(action), () -> game.bat.posY < before);
			assertTrue("the bat left the top of the screen", game.bat.posY >= 0);
		}
		// From the top the bat must fall back down without ever passing y 0.
		waitFor("the bat to fall from the top", () -> {
			assertTrue("the bat left the top of the screen", game.bat.posY >= 0);
			return game.bat.posY > 0;
		});
	}

	@Test
	public void eachPillarPassedScoresOnceAndComesBackFromTheRight() throws InterruptedException {
		start("memory");
		startRun();
		gaps(3);
		// With row 3 gaps the bat at y 100 passes pillars without flapping.
		waitFor("two points", () -> game.bat.passed == 2);
		// When the second point is counted, the second pillar's right side (posX + 50) is already
		// left of the bat's bound, so a pillar adds one point and not one for each frame it
		// overlaps.
		assertTrue("one point a pillar, not a frame",
				game.secondPillarA.posX + 50 <= game.bat.posX - GameConstants.BOUND_MARGIN);
		waitFor("the first pillar back on the right", () -> game.firstPillarA.posX > 240);
	}

	@Test
	public void theBatCrashesIntoAPillarAndIntoTheLand() throws InterruptedException {
		start("memory");
		startRun();
		// With row 9 gaps the hovering bat is hit by the first pillar, which the next assertion
		// checks had reached x 100.
		gaps(9);
		waitForState(GameConstants.STATE_OVER);
		assertEquals(0, game.bat.passed);
		assertTrue("the pillar reached the bat", game.firstPillarA.posX < 100);
		// The second run flaps once and falls to the land while the first pillar is still right of
		// x 100.
		startRun();
		crash();
		assertTrue("the land, before any pillar, ended the run", game.firstPillarA.posX > 100);
	}

	@Test
	public void aCrashShowsTheScoreTheBestAndTheNewBestLabelOnlyWhenBeaten() throws InterruptedException {
		start("memory");
		startRun();
		crash();
		waitForPanel();
		// A first run scoring 0 against a stored best of 0 sets no new best, so the label area
		// shows plain panel colour.
		assertFalse("0 does not beat the best of 0", game.bat.scored);
		waitForColour("the panel with no new-best label", 140, 120, GAME_OVER);
		startRun();
		gaps(3);
		waitFor("a pillar passed", () -> game.bat.passed == 1);
		crash();
		waitFor("smoke on the land", () -> {
			int colour = pixel(60, 290);
			return colour == SMOKE[0] || colour == SMOKE[1] || colour == SMOKE[2] || colour == SMOKE[3];
		});
		waitForPanel();
		// The dead bat rests at land.posY - 24 + 5, and the best score now equals the 1 point just
		// scored.
		assertEquals(game.land.posY - 24 + 5, game.bat.posY);
		assertEquals(game.bat.passed, game.score);
		waitForColour("the panel", 20, 40, GAME_OVER);
		waitForColour("the new-best label", 140, 120, NEW_BEST);
		waitForColour("Exit under the panel", 120, 260, EXIT);
	}

	@Test
	public void theMedalPanelFollowsTheScore() throws InterruptedException {
		start("memory");
		startRun();
		crash();
		waitFor("the smoke to end", () -> game.bat.dead);
		// Each pair is a score and the panel colour it should give: 5 plain, 6 and 10 MEDAL2, 11
		// and 15 MEDAL1, 16 MEDAL. This tests both sides of each change, and the order makes each
		// step move the score back and forth.
		int[][] panels = {{5, GAME_OVER}, {6, MEDAL2}, {11, MEDAL1}, {10, MEDAL2}, {16, MEDAL}, {15, MEDAL1}};
		for (int[] panel : panels) {
			// Writing passed straight into the bat changes the panel on the next frame, with no
			// extra runs needed.
			game.bat.passed = panel[0];
			waitForColour("the panel for " + panel[0], 20, 40, panel[1]);
		}
	}

	@Test
	public void playOnceTheSmokeIsOverOrUpReturnsToTheReadyScreen() throws InterruptedException {
		start("memory");
		startRun();
		crash();
		// Play's and Exit's places until the panel shows
		display.pointerPressed(120, 130);
		display.pointerPressed(120, 200);
		waitForPanel();
		assertEquals(GameConstants.STATE_OVER, game.state);
		assertTrue(running());
		// Once the panel shows, Play has moved down to y 200.
		display.pointerPressed(120, 200);
		waitForState(GameConstants.STATE_READY);
		key(Canvas.UP);
		waitForState(GameConstants.STATE_PLAYING);
		crash();
		// UP straight after a crash, before the panel shows, also goes back to the ready screen.
		key(Canvas.UP);
		waitForState(GameConstants.STATE_READY);
	}

	@Test
	public void exitDownOrBackDestroysTheMidlet() throws InterruptedException {
		// On the start screen Exit is tapped at y 200; on game over it sits lower, at y 265.
		Runnable[] onStart = {() -> display.pointerPressed(120, 200), () -> key(Canvas.DOWN)};
		for (Runnable exit : onStart) {
			start("memory");
			exit.run();
			waitForExit();
		}
		Runnable[] onGameOver = {() -> display.pointerPressed(120, 265), () -> key(Canvas.DOWN)};
		for (Runnable exit : onGameOver) {
			start("memory");
			startRun();
			crash();
			waitForPanel();
			exit.run();
			waitForExit();
		}
		// Back, the third way out, is covered by the same helper the After hook uses.
		start("memory");
		back();
	}

	@Test
	public void theBestScoreIsKeptForTheNextStart() throws InterruptedException {
		String userHome = System.getProperty("user.home");
		// The emulator's "file" store keeps records under user.home; the finally block puts the
		// old value back for later tests.
		System.setProperty("user.home", home.getRoot().getPath());
		try {
			start("file");
			startRun();
			gaps(3);
			waitFor("a pillar passed", () -> game.bat.passed == 1);
			crash();
			waitFor("the smoke to end", () -> game.bat.dead);
			int best = game.score;
			key(Canvas.DOWN);
			waitForExit();
			start("file");
			// The best score from the first launch is read back at the next start.
			assertEquals(best, game.score);
			startRun();
			crash();
			waitFor("the smoke to end", () -> game.bat.dead);
			// A second run scoring 0 keeps the stored best and sets no new best.
			assertEquals(best, game.score);
			assertFalse(game.bat.scored);
		}
		finally {
			System.setProperty("user.home", userHome);
		}
	}
}
