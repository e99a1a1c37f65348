/*
 * Game-wide tuning values kept as static fields: bit flags, state codes, pipe speed and layout
 * numbers, and the heights a pipe pair can be given.
 */
package unnamed;

public final class GameConstants {

	/**
	 * Each flag is a distinct bit, so flags can be combined with OR and tested with AND.
	 */
	public static byte FLAG_NONE   = 0; // 0 binary;
	public static byte FLAG_LEFT   = 1; // 0001 binary;
	public static byte FLAG_RIGHT  = 2; // 0010 binary;
	public static byte FLAG_TOP    = 4; // 0100 binary;
	public static byte FLAG_BOTTOM = 8; // 1000 binary;

	public static byte STATE_MENU    = 0;
	public static byte STATE_READY   = 1;
	public static byte STATE_PLAYING = 2;
	public static byte STATE_OVER    = 3;
	
	public static int TREE_COUNT = 9;
	
	public static int PIPE_SPEED = -5;
	
	public static int FLAP_HEIGHT = 50;
	
	public static int GRAVITY = 10;
	
	public static int BASE_Y = 328;
	
	public static int GAP_HEIGHT = 100;
	
	/**
	 * Each row pairs a top-pipe y with the matching bottom-pipe y; for row 0 that is 30 - 328 =
	 * -298 and 30 + 100 = 130.
	 */
	public static int[][] PIPE_OFFSETS = new int[][] {
		{30 - BASE_Y, 30 + GAP_HEIGHT},
		{40 - BASE_Y, 40 + GAP_HEIGHT},
		{50 - BASE_Y, 50 + GAP_HEIGHT},
		{60 - BASE_Y, 60 + GAP_HEIGHT},
		{70 - BASE_Y, 70 + GAP_HEIGHT},
		{80 - BASE_Y, 80 + GAP_HEIGHT},
		{90 - BASE_Y, 90 + GAP_HEIGHT},
		{100 - BASE_Y, 100 + GAP_HEIGHT},
		{110 - BASE_Y, 110 + GAP_HEIGHT},
		{120 - BASE_Y, 120 + GAP_HEIGHT},
		{130 - BASE_Y, 130 + GAP_HEIGHT}
	};
	
	public static int BOUND_MARGIN = 2;
	
	public static int RESERVED_ZERO = 0;

}
