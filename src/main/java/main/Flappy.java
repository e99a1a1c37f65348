package main;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.BackgroundSprite;
import unnamed.BatSprite;
import unnamed.GameConstants;
import unnamed.GameLoop;
import unnamed.GameOverOverlay;
import unnamed.Ground;
import unnamed.Pipe;
import unnamed.ScoreStore;
import unnamed.TreeSprite;

/**
 * MIDlet that builds every sprite, registers each with the game loop, loads the best score and
 * exits on Back. state 0 is the start screen; the other states come from GameConstants.
 */
public class Flappy extends MIDlet implements CommandListener {
    // game loop
    public GameLoop loop;
    private Display display = Display.getDisplay(this);
    private Command backCommand;
    // diem cao nhat
    public int score;
    private ScoreStore scoreStore;
    // cac class chinh
    private BackgroundSprite background;
    private TreeSprite[] trees;
    public GameOverOverlay menu;
    public BatSprite bat;
    public Ground land;
    public Pipe firstPillarA;
    public Pipe firstPillarB;
    public Pipe secondPillarA;
    public Pipe secondPillarB;
    public Pipe thirdPillarA;
    public Pipe thirdPillarB;
    // he thong trang thai
    // 0 = man hinh bat dau
    public byte state;

    /**
     * Sprites are painted in the order they are added below, so background, pipes, trees, land,
     * overlay and bat end up stacked back to front.
     */
    public Flappy() throws RecordStoreNotOpenException {
    	// game loop
        loop = new GameLoop(this, 20);
        Displayable view = this.loop.view;
        view.setCommandListener(this);
        // khoi dong state 0
        state = GameConstants.STATE_MENU;
        // nen
        this.background = new BackgroundSprite();
        loop.addDrawable(background);
        // cot
        Random r1 = new Random();
        // nextFloat() is in [0, 1), so this gives 0..9 (0.73f becomes 7); PIPE_OFFSETS needs at
        // least 10 rows of two offsets.
        int value = (int) (r1.nextFloat() * 10.0f);
        
        // Both halves of a pillar share one x and one PIPE_OFFSETS row. Pillars start 155 px apart
        // (340, 495, 650), and GameView repeats this layout on every restart.
        this.firstPillarA = new Pipe(340, GameConstants.PIPE_OFFSETS[value][0], GameConstants.PIPE_SPEED, 0, "/WoodColumn.png", this);
        this.firstPillarB = new Pipe(340, GameConstants.PIPE_OFFSETS[value][1], GameConstants.PIPE_SPEED, 0, "/WoodColumn.png", this);
        // The second pillar - ap dung tuong tu
        int value2 = (int)(r1.nextFloat() * 10.0f);
        this.secondPillarA = new Pipe(495, GameConstants.PIPE_OFFSETS[value2][0], GameConstants.PIPE_SPEED, 0, "/WoodColumn.png", this);
        this.secondPillarB = new Pipe(495, GameConstants.PIPE_OFFSETS[value2][1], GameConstants.PIPE_SPEED, 0, "/WoodColumn.png", this);
        
        // The third pillar - ap dung tuong tu
        int value3 = (int)(r1.nextFloat() * 10.0f);
        this.thirdPillarA = new Pipe(650, GameConstants.PIPE_OFFSETS[value3][0], GameConstants.PIPE_SPEED, 0, "/WoodColumn.png", this);
        this.thirdPillarB = new Pipe(650, GameConstants.PIPE_OFFSETS[value3][1], GameConstants.PIPE_SPEED, 0, "/WoodColumn.png", this);
        
        // them vao game
        loop.addDrawable(this.firstPillarA);
        loop.addDrawable(this.firstPillarB);
        loop.addDrawable(this.secondPillarA);
        loop.addDrawable(this.secondPillarB);
        loop.addDrawable(this.thirdPillarA);
        loop.addDrawable(this.thirdPillarB);
        
        // cay
        this.trees = new TreeSprite[GameConstants.TREE_COUNT];
        // Tree i sits at i << 5, i.e. i * 32 px, and loads GreenTree(i+1).png; every slot but the
        // last is filled here.
        for (int i = 0; i < GameConstants.TREE_COUNT - 1; ++i) {
            trees[i] = new TreeSprite(i << 5, 260, GameConstants.PIPE_SPEED, 0, "/GreenTree" + String.valueOf(i + 1) + ".png", this);
            loop.addDrawable(trees[i]);
        }
        // Shift binds looser than minus, so the last tree goes at (TREE_COUNT - 1) * 32. It always
        // uses GreenTree5.png.
        trees[GameConstants.TREE_COUNT - 1] = new TreeSprite(GameConstants.TREE_COUNT - 1 << 5, 260, GameConstants.PIPE_SPEED, 0, "/GreenTree5.png", this);
        loop.addDrawable(trees[GameConstants.TREE_COUNT - 1]);
        
        // mat dat
        this.land = new Ground(0, 300, 0, 0, "/Land.png", this);
        loop.addDrawable(land);
        
        // menu va game over
        this.menu = new GameOverOverlay(this);
        // Added before the bat so the bat is painted over the overlay.
        loop.addDrawable(menu);
        
        // con doi
        this.bat = new BatSprite(50, 100, 0, 0, "/Bat1.png", this);
        loop.addDrawable(bat);
        
        // doc diem cao nhat tu csdl
        this.scoreStore = new ScoreStore(this);
        // Only the text from readScore() is used, and it must be a decimal integer or parseInt
        // throws out of the constructor.
        if (this.scoreStore.hasRecords()) {
            score = Integer.parseInt(this.scoreStore.readScore());
            System.out.println("Doc tu csdl");
        } else {
            score = 0;
            System.out.println("Khoi dau");
        }
        
        // Back is the only command, and commandAction ends the MIDlet on it.
        backCommand = new Command(
                "Back",
                Command.BACK,
                1
                );
        view.addCommand(backCommand);
        
    }

    protected void startApp() {
        display.setCurrent(loop.view);
        // start() does nothing while a loop thread is already running, so a repeated startApp()
        // does not start a second one.
        loop.start();
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == backCommand){
            try {
                destroyApp(true);
            } catch (MIDletStateChangeException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The flag is ignored; the MIDlet stores the best score and always asks to be destroyed.
     */
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        scoreStore.writeScore(score);
        notifyDestroyed();
    }

    protected void pauseApp() { }

    
}
