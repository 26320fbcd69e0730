/*
 * Runs a two-team match on a field of about 480 by 320 pixels. Each side has three rows of players
 * fixed on vertical lines; the rows slide in y and turn to kick up to five balls. Side 0 is
 * steered by touch or, during the demo, by the computer, and side 1 by the computer once
 * resetMatch has run. updateMatchState turns touch input into steering and spin values,
 * updateFrame advances timers, cards, rows and balls in 40 sub-steps per frame, and drawHud paints
 * the overlay onto two canvases. All state is static and shared with NinjaSoccer, which supplies
 * mode, levels, cards and touch events. buildTrigTables must run before any movement, and
 * resetMatch, resetPositions and setupFormation prepare the limits, balls and rows that
 * updateFrame reads.
 */
package com.rensario.android.candylib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.Random;

public final class MatchEngine {
    public static int attackMode;
    /**
     * Match phase. It is 0 while waiting for a kickoff or after a goal, foul or game end, 1 for
     * the single frame in which updateFrame lays out a kickoff, and 2 while play runs. Input
     * handling and the kickoff countdown move it from 0 to 1, and updateFrame alone moves it from
     * 1 to 2.
     */
    public static int gameStage;
    /**
     * Side that takes the next kickoff. It is set to the side that conceded a goal, or to the side
     * opposite the row zone where a foul timed out. updateFrame uses it to place ball 0 at x 242
     * for side 0 or x 238 for side 1.
     */
    public static int kickoffSide;
    public static long lastFrameTime;
    /**
     * Source strip of hudBitmap that drawHud stretches under each of side 0's rows. It is only
     * assigned in resetMatch, so resetMatch must run before drawHud shows the row markers.
     */
    private static Rect titleRect;
    private static Rect drawRect;
    public static int roundActive;
    /**
     * Goal mouth bounds in y, set to 110 and 209 by resetMatch. A ball reaching an end wall counts
     * as a goal only when its y is strictly between them, and aimShot aims at points 10 to 70 px
     * inside them.
     */
    private static int leftLimit;
    private static int rightLimit;
    /**
     * Set to 180 and 360 by buildTrigTables. While they are still 0, rotateOffset computes every
     * table index as 0, so buildTrigTables must run before any ball or row moves.
     */
    private static int halfTurnDegrees;
    private static int fullTurnDegrees;
    public static int kickoffPending;
    public static float framesPerSecond;
    public static Canvas topCanvas;
    public static Canvas bottomCanvas;
    public static Bitmap digitsBitmap;
    public static Bitmap vsBitmap;
    public static Bitmap fieldBitmapA;
    public static Bitmap fieldBitmapB;
    public static Bitmap fieldBitmapC;
    public static Bitmap fieldBitmapD;
    public static Bitmap fieldBitmapE;
    public static Bitmap fieldBitmapF;
    public static Bitmap hudBitmap;
    public static int spriteWidth;
    public static int spriteHeight;
    public static int pendingAction = 0;
    /**
     * Set to 1 while the KICKOFF banner should show: by a button press in stage 0, or after 60
     * idle frames in updateFrame. It is cleared when play starts or positions reset, and while it
     * is set drawHud holds back the GOAL, GAME OVER and FOUL banners.
     */
    private static int kickoffFlag = 0;
    /**
     * Cleared at the start of each updateMatchState and set again by any steering or spin input,
     * so drawHud draws side 0's row markers only on frames where that input arrived (or during the
     * demo).
     */
    private static int drawHudFlag = 0;
    /**
     * Counts frames while the match is unstarted (matchTimer 3000). The demo starts at 30 and
     * stops after 600. drawHud also uses it to blink the AUTO PLAY text.
     */
    private static int autoPlayTimer = 0;
    /**
     * Frames spent in stage 0 between goals or fouls; updateFrame shows the banner after 60 and
     * resumes play after 65.
     */
    private static int kickoffWaitTimer = 0;
    /**
     * Number of cards awarded to side 0 when a game is settled; drawHud prints it under GAME OVER.
     */
    private static int ninjaArtCount = 0;
    public static long frameClock = 0L;
    public static int frameCount = 0;
    public static int cameraAngle = 180;
    public static int cameraAngleTarget = 180;
    public static float[] cameraEye = {0.0F, 75.0F, 8.0F};
    public static float[] cameraEyeTarget = {0.0F, 75.0F, 8.0F};
    public static float[] cameraCenter = {0.0F, 0.8F, 0.0F};
    public static float[] cameraCenterTarget = {0.0F, 0.8F, 0.0F};
    public static Bitmap[] characterFrames = new Bitmap[33];
    public static float zoomScale = 1.0F;
    public static Bitmap[] ballFramesA = new Bitmap[3];
    public static Bitmap[] ballFramesB = new Bitmap[3];
    public static int rowIndex = 0;
    public static int colIndex = 0;
    public static int selectedSlot = 0;
    public static Bitmap pitchBitmapA = null;
    public static Bitmap pitchBitmapB = null;
    public static int roundStarted = 0;
    /**
     * Button state written outside this class. updateMatchState consumes it together with
     * touchEvent 1. applyPlayerInput reads a value of 1 as a request for full-speed kicks in
     * control mode 1.
     */
    public static int pressedButton = 0;
    public static int touchState = 0;
    /**
     * Fling distances written by the touch handler. Each updateMatchState in play adds a fifth of
     * the x value to steerX and a fifth of the y value to spinAngle.
     */
    public static int inputFlingX = 0;
    public static int inputState = 0;
    public static int inputFlingY = 0;
    public static int inputPhase = 0;
    /**
     * Card armed by each side (1 to 8), or 0 when none. It is chosen through
     * NinjaSoccer.selectedCard or tryUseCard, and takes effect only when tryPlayCard sees that
     * side touch the ball. Type 5 is the exception and starts at once.
     */
    private static int[] activeCardType = new int[2];
    /**
     * Effect currently running for each side, equal to the card type, or 0. Effects by state: 2
     * bends ball 0's heading, 3 lets balls pass through players, 4 freezes the other side's rows,
     * 5 moves the side's own end wall in and blocks goals there, and 6 switches off speed losses.
     */
    public static int[] cardState = new int[2];
    /**
     * Frames left for each side's running effect. When it reaches zero, updateFrame clears both
     * the state and the armed type, and a multi-ball effect also removes the extra balls.
     */
    public static int[] cardTimers = new int[2];
    /**
     * For each of side 0's rows, the y positions of the balls ordered by x distance from that
     * row's line, nearest first. Only applyPlayerInput fills it, and only for side 0.
     */
    private static int[][][] rowBallYs = new int[2][3][5];
    /**
     * Cursor into rowBallYs for each row. Control mode 2 steps it with each fling, and control
     * mode 1 resets it to 0 so the nearest ball is used.
     */
    private static int[][] rowBallIndex = new int[2][3];
    private static int activeBallCount = 0;
    /**
     * Side 0's points. Every addition caps it at 999,999,999, which fits the nine-digit display.
     */
    private static int score = 0;
    private static int bonusPoints = 0;
    /**
     * Set to 1 when a ball's step offsets stayed zero for more than five steps and it was stopped.
     * chooseTarget clears it when it finds that ball at rest, and its attacking kicks require it
     * to be 0.
     */
    private static int[] sideFlagsA = new int[5];
    private static int[] sideFlagsB = new int[5];
    /**
     * Frames of play left. The value 3000 marks a match that has not started. It counts down only
     * in stage 2 without the demo, and drawHud draws it as a bar of up to 50 px.
     */
    private static int matchTimer = 3000;
    /**
     * 0 during a match, 1 while updateFrame settles the result, and 2 afterwards. Only the value 2
     * lets the button request a quit.
     */
    public static int gameOver = 0;
    /**
     * Frames the GOAL banner stays up; tryScoreGoal sets it to 10 and drawHud, not updateFrame,
     * counts it down.
     */
    private static int goalFlashTimer = 0;
    /**
     * Frames ball 0 may stay inside row zones before a foul. It is refilled to 150 on any frame
     * ball 0 ends outside every zone.
     */
    private static int foulTimer = 150;
    /**
     * Side owning the row zone that holds ball 0 at the end of the frame, or -1 when it is in no
     * zone.
     */
    private static int foulSide = -1;
    private static int pendingCount = 0;
    /**
     * Sum of horizontal flings, held between -50 and 50. Control modes 1 and 2 read it and zero it
     * each frame; other modes use it directly as row 0's target offset.
     */
    private static int steerX = 0;
    private static int steerCount = 0;
    /**
     * Rows of side 0 currently given control by control mode 1; the flags persist across frames
     * until a steering step changes them.
     */
    private static int[][] rowSteerFlags = new int[2][3];
    /**
     * Set per row when the ball picked for that row lies within 30 px of its line in x.
     */
    private static int[][] rowNearFlags = new int[2][3];
    /**
     * Sum of vertical flings in degrees, wrapped to stay within a full turn either way; it becomes
     * the rotation of side 0's next kick.
     */
    private static int spinAngle = 0;
    /**
     * Set by a vertical fling; while it is 1, applyPlayerInput makes the selected rows kick.
     */
    private static int spinFlag = 0;
    /**
     * Frames during which fling input is discarded after a touchEvent 1 in play.
     */
    private static int pauseTimer = 0;
    /**
     * gameMode as chosen in startMatch. updateFrame restores gameMode from it when a new kickoff
     * follows a finished game.
     */
    public static int teamSide = 1;
    /**
     * Random 0 to 2 drawn by chooseTarget while it blocks a ball; the value 1 makes aimShot choose
     * its alternate aim point.
     */
    private static int randomDirection = 0;
    /**
     * This and the next two tables are indexed by a row's turn angle from 0 to 40 degrees. They
     * give the x shift of the contact point and two parts whose sum is the contact radius. At 0
     * degrees the shift is 0 and the radius 8+5 = 13; at 40 the shift is 18 and the radius 5+1 =
     * 6.
     */
    private static int[] stepTableA = {0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11,
            11, 12, 12, 13, 13, 14, 14, 15, 15, 16, 16, 17, 17, 18, 18, 18};
    private static int[] stepTableB = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3,
            3, 3, 3, 3, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
    private static int[] stepTableC = {8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 6, 6, 6, 6, 6,
            6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
    /**
     * Drift per frame, -1, 0 or 1 on each axis, chosen by setRollDirection for a ball at rest.
     * chooseTarget treats a ball as resting only when its speed and both drift values are zero.
     */
    private static int[] velocityX = new int[5];
    private static int[] velocityY = new int[5];
    /**
     * stuckCounterB counts drift steps of ball 0 that hit something since it last moved. After
     * more than one such hit, stuckCounterA is set to 1, which stops the drift.
     */
    private static int stuckCounterA = 0;
    private static int stuckCounterB = 0;
    /**
     * Side and row of the last player that touched a ball in resolveCollisions. updateFrame uses
     * them to cancel that row's kick when a drifting ball is stuck against it.
     */
    private static int contactSide = 0;
    private static int contactIndex = 0;
    /**
     * Results shared by the slot lookups. zoneRow and zoneCol hold a ball's row zone. zoneHit is
     * the index within the row of the player whose band holds a y, or -1. zoneOffset is the row
     * offset that places that player at the y, clamped to the row's range.
     */
    private static int zoneRow = -1;
    private static int zoneCol = -1;
    private static int zoneOffset = 0;
    private static int zoneHit = -1;
    /**
     * Per-row claim flags, reset before each side is updated, so a row claimed for one ball is not
     * reassigned by a later ball in the same frame.
     */
    private static int[] slotUsed = new int[3];
    /**
     * Highest team level per mode. Levels index nine-entry tables and card tables, so they must
     * stay between 0 and 8.
     */
    private static int[] maxStats = {8, 8};
    /**
     * Row slide speed by level, in pixels per frame, because the sub-step accumulator moves one
     * pixel per 40 units over 40 sub-steps. Level 0 slides 2 px per frame and level 8 slides 40.
     */
    private static int[] moveStepTable = {2, 2, 3, 5, 7, 11, 15, 20, 40};
    /**
     * Kick turn speed by level, in degrees per frame when the row keeps turning for the whole
     * frame; it also feeds the speed a kick gives the ball.
     */
    private static int[] turnStepTable = {30, 32, 34, 36, 37, 37, 38, 39, 40};
    /**
     * Computer rows straighten one degree back toward upright every (value + 1) eligible
     * sub-steps. There are 20 eligible sub-steps per frame, so level 0 recovers about 1.3 degrees
     * per frame and level 8 about 10. Touch-controlled rows recover 20.
     */
    private static int[] recoverTable = {14, 12, 9, 7, 6, 5, 4, 3, 1};
    private static int[][] hesitateCounters = new int[2][3];
    /**
     * x of each side's three row lines, with index 0 nearest the side's own end. Side 0's lines
     * are at 35, 117 and 281, and side 1 mirrors them at 445, 363 and 199, so each side's row 2
     * stands in the other half.
     */
    private static int[][] goalLineX = {{35, 117, 281}, {445, 363, 199}};
    /**
     * Players per row for each mode: mode 0 has 1, 2 and 2 (5 in all), mode 1 has 3, 4 and 4 (11
     * in all).
     */
    private static int[][] formationCounts = {{1, 2, 2}, {3, 4, 4}};
    /**
     * Base y of each player in a row, chosen by players-in-row minus one. A row of two has players
     * at y 100 and 220.
     */
    private static int[][] formationOffsets = {{160}, {100, 220}, {80, 160, 240}, {70, 130, 190, 250}};
    /**
     * How far a row may slide from its base, chosen by players-in-row minus one. A single player
     * at 160 may move ±73, covering y 87 to 233.
     */
    private static int[][] clampRanges = {{-73, 73}, {-93, 93}, {-73, 73}, {-63, 63}};
    /**
     * Maps each global player index to its row, per mode. Mode 0 gives row 0 to player 0, row 1 to
     * players 1 and 2, and row 2 to players 3 and 4.
     */
    public static final int[][] slotLookup = {{0, 1, 1, 2, 2}, {0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2}};
    /**
     * Inverse of slotLookup: for each mode and row, the global index of each player in that row.
     */
    private static int[][][] slotMapA = {{{0}, {1, 2}, {3, 4}}, {{0, 1, 2}, {3, 4, 5, 6}, {7, 8, 9, 10}}};
    /**
     * y band that each player in a row is responsible for, by players-in-row minus one. A row's
     * single player covers only 80 to 240, so a y outside that band finds no slot. When bands
     * share a boundary, the first band that contains the y wins.
     */
    private static int[][][] slotRanges = {{{80, 240}}, {{0, 160}, {161, 320}}, {{0, 120}, {121, 200}, {201, 320}},
            {{0, 100}, {101, 160}, {161, 220}, {221, 320}}};
    /**
     * Computer control per side. resetMatch sets side 1's flag to 1, and side 0's flag is 1 only
     * during the demo.
     */
    private static int[] autoPlayFlags = new int[2];
    /**
     * For each ball, the row zone found by updateFrame this frame: owning side (-1 for none), row,
     * player slot and the offset that slot needs to meet the ball's y.
     */
    private static int[] targetSide = new int[5];
    private static int[] targetRow = new int[5];
    private static int[] targetSlot = new int[5];
    private static int[] targetOffset = new int[5];
    /**
     * Row offset that aimShot chose for a ball. chooseTarget's front-row branch waits until the
     * row is within 3 px of it.
     */
    private static int[] ballTarget = new int[5];
    /**
     * Players per side, recounted by setupFormation. resolveCollisions loops over this many
     * players, so setupFormation must run before any collision check.
     */
    public static int playerSlots = 5;
    /**
     * Line x and base y of every player of each side, indexed by global player number and filled
     * by setupFormation.
     */
    public static int[][] slotXOffsets = new int[2][11];
    public static int[][] slotYOffsets = new int[2][11];
    /**
     * Turn of each row in degrees, 0 to 359. resolveCollisions detects contact only within 40
     * degrees either side of upright.
     */
    public static int[][] slotAngles = new int[2][3];
    /**
     * Current slide offset of each row from its players' base y; the sub-step loop moves it toward
     * slotTargets.
     */
    public static int[][] slotPositions = new int[2][3];
    private static int[][] slotTargets = new int[2][3];
    /**
     * Degrees still to turn in the current kick; the sign gives the direction and the sub-step
     * loop uses it up one degree at a time.
     */
    private static int[][] slotSpins = new int[2][3];
    /**
     * Kick turn speed of each row; the sub-step loop adds it to slotSubTimers, and
     * resolveCollisions adds part of it to a ball the row touches.
     */
    private static int[][] slotSpeeds = new int[2][3];
    /**
     * Slide speed of each row in pixels per frame; resolveCollisions also adds part of it to a
     * ball's speed on contact.
     */
    private static int[][] slotAccels = new int[2][3];
    /**
     * 1 while a row follows kick orders; at 0 the sub-step loop turns the row back toward upright.
     */
    private static int[][] slotKicking = new int[2][3];
    /**
     * Kept at 2 while a kick still has degrees to turn, then counted down so that the kick speed
     * clears two ticks after the turn ends.
     */
    private static int[][] slotKickTimers = new int[2][3];
    /**
     * Sign of the commanded turn: ±1, or ±2 for a button kick in control mode 1. resolveCollisions
     * adds the turn push only for 1 and -1.
     */
    private static int[][] slotSpinDirs = new int[2][3];
    /**
     * Sub-step accumulators for turning and sliding. updateFrame zeroes them each frame, so
     * partial progress does not carry over between frames.
     */
    private static int[][] slotSubTimers = new int[2][3];
    private static int[][] slotSubAccels = new int[2][3];
    /**
     * Checks a computer row has spent aligned with a resting ball; after five of them it kicks.
     */
    private static int[][] slotHesitate = new int[2][3];
    /**
     * Ball state. Ball 0 is the main ball and is always processed; balls 1 to 4 exist only while
     * ballActive is 1.
     */
    public static int[] ballXs = new int[5];
    public static int[] ballYs = new int[5];
    /**
     * Ball 0's value is the one checked: from 60 up, resolveCollisions skips player contact for
     * every ball.
     */
    public static int[] ballSpins = new int[5];
    /**
     * Heading in degrees, with 0 along +x and 90 toward smaller y, matching rotateOffset.
     */
    private static int[] ballHeadings = new int[5];
    /**
     * Speed in pixels per frame, from 0 up to the cap of 40.
     */
    public static int[] ballSpeeds = new int[5];
    public static int[] ballActive = new int[5];
    private static int[] ballStillCounts = new int[5];
    /**
     * Per frame, the sub-step accumulator and the number of one-pixel steps taken from the ball's
     * start position.
     */
    private static int[] ballSubTimers = new int[5];
    private static int[] ballSteps = new int[5];
    /**
     * Position at the start of the frame. Each step is measured from here, and clipSegment tests
     * the segment from here to the new position.
     */
    private static int[] ballStartX = new int[5];
    private static int[] ballStartY = new int[5];
    private static int[] ballStartSpin = new int[5];
    /**
     * Position one step earlier; wall and player hits put the ball back on this inside coordinate.
     */
    private static int[] ballPrevX = new int[5];
    private static int[] ballPrevY = new int[5];
    public static int[][] ballRotations = new int[5][3];
    /**
     * Last step offset or drift vector applied to each ball.
     */
    public static int[][] ballRotationSteps = new int[5][2];
    /**
     * Half-step accumulator for decayRunSpeed, so speed drops on every second call.
     */
    private static int[] ballDecayTimers = new int[5];
    public static int[] goalsScored = new int[2];
    /**
     * Fixed-point sine, cosine and tangent for 0 to 90 degrees, scaled by 10000 and filled by
     * buildTrigTables.
     */
    private static int[] sinTable = new int[91];
    private static int[] cosTable = new int[91];
    private static int[] tanRatioTable = new int[91];
    /**
     * Holders for the latest arrays returned by rotateOffset and clipSegment.
     */
    private static int[] tempPair = new int[2];
    private static int[] tempTriple = new int[3];
    private static Random random = new Random();

    // Reflects an angle off the wall given by mode (0 right, 1 top, 2 left, 3 bottom)
    private static int normalizeAngle(int angle, int mode) {
        // Each wall flips only headings that point into it and leaves the rest unchanged. Modes 0
        // and 2 mirror across the vertical (180 minus the angle), and modes 1 and 3 mirror across
        // the horizontal (360 minus the angle). Example: heading 30 into the right wall becomes
        // (540-30)%360 = 150, while heading 150 is left alone there because it already points
        // away.
        int result = angle % 360;
        if (mode == 0) {
            if (90 > result || 270 < result) {
                result = (540 - result) % 360;
            }
        } else if (mode == 1) {
            if (result > 0 && 180 > result) {
                result = (720 - result) % 360;
            }
        } else if (mode == 2) {
            if (90 < result && 270 > result) {
                result = (540 - result) % 360;
            }
        } else if (mode == 3 && 180 < result && 360 > result) {
            result = (720 - result) % 360;
        }
        return result;
    }

    /**
     * Euclidean distance rounded down to an integer, and 0 when the points coincide. Example (0,0)
     * to (3,4): squared is 25, the doubling loop starts the guess at 8, and the Newton steps give
     * 5 and then 5 again, so 5 is returned.
     */
    private static int roundedDistance(int fromX, int fromY, int toX, int toY) {
        int dx = toX - fromX;
        int dy = toY - fromY;
        int squared = dx * dx + dy * dy;
        if (squared != 0) {
            int root = 1;
            // Doubles root while halving rest until root catches up, which leaves a power of two
            // at least as large as the rounded-down root, so the Newton steps below only move
            // downward.
            for (int rest = squared; root < rest; rest >>= 1, root <<= 1) {}
            // Integer square root by Newton's method
            while (true) {
                // Operator precedence makes this (squared / root + root) halved, the Newton step;
                // as soon as it stops decreasing, root is the rounded-down square root.
                int next = squared / root + root >> 1;
                if (next >= root) {
                    return root;
                }
                root = next;
            }
        }
        return 0;
    }

    /**
     * Returns 1 for a point inside rect. The left and top edges are excluded and the right and
     * bottom edges are included, so a point on rect.left gives 0 and a point on rect.right gives
     * 1.
     */
    public static int isInsideRect(int x, int y, Rect rect) {
        return y > rect.top && y <= rect.bottom && x > rect.left && x <= rect.right ? 1 : 0;
    }

    /**
     * Turns pending touch input into state once per frame. Flings change steerX and spinAngle only
     * in play (screenMode above 1 and gameStage not 0). touchEvent 0 cancels a running demo;
     * touchEvent 1 with the button pressed either asks to quit a settled game or starts the
     * kickoff. Each event is consumed by writing -999, so it is handled once.
     */
    public static void updateMatchState() {
        // Cleared every call so that drawHud marks the rows only on frames where steering or spin
        // input arrived.
        drawHudFlag = 0;
        // For one frame after a touchEvent 1 in play, fling input is thrown away and the pending
        // spin is cancelled instead of applied.
        if (pauseTimer > 0) {
            inputFlingX = 0;
            inputFlingY = 0;
            spinAngle = 0;
            spinFlag = 0;
            pauseTimer--;
        } else {
            // A fifth of the fling is added on each call, and the total is held between -50 and
            // 50. Example: a fling of -120 moves steerX by -24.
            if (inputFlingX != 0) {
                if (inputFlingX < 0) {
                    if (NinjaSoccer.screenMode > 1 && gameStage != 0) {
                        steerX += inputFlingX / 5;
                        if (steerX < -50) steerX = -50;
                        drawHudFlag = 1;
                    }
                } else if (inputFlingX > 0 && NinjaSoccer.screenMode > 1 && gameStage != 0) {
                    steerX += inputFlingX / 5;
                    if (steerX > 50) steerX = 50;
                    drawHudFlag = 1;
                }
            }
            if (inputFlingY != 0) {
                if (inputFlingY < 0) {
                    if (NinjaSoccer.screenMode > 1 && gameStage != 0) {
                        // spinAngle wraps once it passes a full turn: -350 plus -20 gives -370,
                        // which becomes -10. spinFlag then tells applyPlayerInput to start a kick
                        // with this rotation.
                        spinAngle += inputFlingY / 5;
                        if (spinAngle <= -360) spinAngle += 360;
                        spinFlag = 1;
                        drawHudFlag = 1;
                    }
                } else if (inputFlingY > 0 && NinjaSoccer.screenMode > 1 && gameStage != 0) {
                    spinAngle += inputFlingY / 5;
                    if (spinAngle >= 360) spinAngle -= 360;
                    spinFlag = 1;
                    drawHudFlag = 1;
                }
            }
            // A press while waiting for the kickoff raises the KICKOFF banner. The kickoff itself
            // starts in the touchEvent 1 branch or from updateFrame's countdown.
            if (pressedButton == 1 && gameStage == 0 && gameOver == 0)
                kickoffFlag = 1;
            if (NinjaSoccer.touchEvent == 0) {
                // A touchEvent 0 during the demo stops it and returns to an unstarted match: side
                // 0's rows are reset, positions and formation are rebuilt, and the clock goes back
                // to 3000.
                if (autoPlayFlags[0] == 1) {
                    autoPlayTimer = 0;
                    autoPlayFlags[0] = 0;
                    for (int j = 0; j < 3; j++) {
                        slotTargets[0][j] = 0;
                        slotKicking[0][j] = 0;
                        slotSpeeds[0][j] = 40;
                        slotSpins[0][j] = 0;
                        slotSpinDirs[0][j] = 1;
                    }
                    resetPositions();
                    setupFormation();
                    matchTimer = 3000;
                }
                NinjaSoccer.touchEvent = -999;
            } else if (NinjaSoccer.touchEvent == 1) {
                if (NinjaSoccer.screenMode > 1) {
                    if (gameStage != 0) {
                        inputFlingX = 0;
                        inputFlingY = 0;
                        spinAngle = 0;
                        spinFlag = 0;
                        pauseTimer = 1;
                    }
                    if (pressedButton == 1) {
                        // gameOver becomes 2 only after updateFrame has settled the result, so the
                        // press is ignored in the frame the game ends. The quit itself is carried
                        // out by updateFrame.
                        if (gameOver > 1) NinjaSoccer.quitRequested = 1;
                        else if (gameStage == 0) {
                            // Starting here skips whatever remains of updateFrame's 65-frame
                            // kickoff wait.
                            kickoffWaitTimer = 0;
                            kickoffFlag = 0;
                            gameStage = 1;
                            playSound(0);
                            foulTimer = 150;
                            foulSide = -1;
                        }
                    }
                }
                if (NinjaSoccer.menuScroll == 0) {
                    int state = NinjaSoccer.menuState;
                }
                NinjaSoccer.touchEvent = -999;
                // The button is consumed together with the touch event, so one press triggers at
                // most one action.
                pressedButton = 0;
            }
        }
    }

    public static void setShotTimer(int j) {
        // j counts 20 ms units: j = 5 sets NinjaSoccer.waitUntil 100 ms after the current time.
        NinjaSoccer.waitUntil = System.currentTimeMillis() + j * 20;
    }

    /**
     * Draws a 160-px label strip from the second glyph row of digitsBitmap at x 20, then nine
     * 16-px digit cells 26 px lower starting at x 150. Only the lowest nine decimal digits are
     * drawn, with digits[0] the most significant. Example 305: cells 0 to 5 are blank, then 3, 0
     * and 5 follow.
     */
    public static void drawScoreDigits(Canvas canvas, int value, int x, int y, int width) {
        int[] digits = new int[9];
        int[] visible = new int[9];
        for (int i = 0; i < 9; i++) {
            digits[8 - i] = value % 10;
            value /= 10;
        }

        // started becomes 1 at the first nonzero digit. Zeros before it are drawn blank and zeros
        // after it stay visible. Only eight positions are checked because the units digit is
        // forced visible, so 0 prints as a single 0.
        int started = 0;
        for (int i = 0; i < 8; i++) {
            if (digits[i] == 0) {
                if (started == 0) visible[i] = 0;
                else visible[i] = 1;
                continue;
            }
            visible[i] = 1;
            started = 1;
        }

        visible[8] = 1;
        Rect rect = new Rect(0, 21, 160, 42);
        Rect rect1 = new Rect(20, y, 180, y + 21);
        canvas.drawBitmap(digitsBitmap, rect, rect1, null);
        Rect rect2;
        for (int i = 0; i < 9; i++) {
            if (visible[i] == 1)
                rect2 = new Rect(digits[i] << 4, 0, (digits[i] << 4) + 16, 21);
            else
                rect2 = new Rect(160, 0, 176, 21);
            // Cell i lands at x 150 + 16*i, below the label strip.
            rect1 = new Rect((i << 4) + 150, y + 26, (i << 4) + 166, y + 26 + 21);
            canvas.drawBitmap(digitsBitmap, rect2, rect1, null);
        }

    }

    /**
     * Paints the same overlay onto bottomCanvas and topCanvas, each with its own coordinates. It
     * draws row markers, time and foul bars, a minimap, goals and score, then banners in
     * screenMode 2: KICKOFF or else the VS screen, AUTO PLAY with title s during the demo, then
     * GOAL or else GAME OVER or else FOUL, and last the armed-card images. It also counts down
     * goalFlashTimer, so GOAL stays up for ten calls.
     */
    public static void drawHud(String s) {
        Paint paint = new Paint();
        // Marks each of side 0's three rows with titleRect from hudBitmap, positioned from the
        // row's current slide offset.
        if (autoPlayFlags[0] == 1 || drawHudFlag == 1) {
            drawRect = new Rect(slotPositions[0][2] - 100, 200, slotPositions[0][2] + 170, 229);
            bottomCanvas.drawBitmap(hudBitmap, titleRect, drawRect, null);
            drawRect = new Rect(slotPositions[0][2] - 100, 100, slotPositions[0][2] + 170, 129);
            topCanvas.drawBitmap(hudBitmap, titleRect, drawRect, null);
            drawRect = new Rect(slotPositions[0][1] - 100, 260, slotPositions[0][1] + 170, 289);
            bottomCanvas.drawBitmap(hudBitmap, titleRect, drawRect, null);
            drawRect = new Rect(slotPositions[0][1] - 100, 160, slotPositions[0][1] + 170, 189);
            topCanvas.drawBitmap(hudBitmap, titleRect, drawRect, null);
            drawRect = new Rect(slotPositions[0][0] - 100, 320, slotPositions[0][0] + 170, 349);
            bottomCanvas.drawBitmap(hudBitmap, titleRect, drawRect, null);
            drawRect = new Rect(slotPositions[0][0] - 100, 220, slotPositions[0][0] + 170, 249);
            topCanvas.drawBitmap(hudBitmap, titleRect, drawRect, null);
        }
        paint.setTextSize(16F);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // -65536 is opaque red as an ARGB int; -1, -256 and -16777216 used below are opaque white,
        // yellow and black.
        paint.setColor(-65536);
        bottomCanvas.drawText("Time", 10F, 17F, paint);
        topCanvas.drawText("Time", 10F, 17F, paint);
        paint.setColor(Color.argb(128, 200, 200, 200));
        paint.setStrokeWidth(10F);
        bottomCanvas.drawLine(10F, 25F, 62F, 25F, paint);
        topCanvas.drawLine(10F, 25F, 62F, 25F, paint);
        paint.setColor(Color.argb(128, 200, 0, 0));
        paint.setStrokeWidth(8F);
        if (matchTimer > 0) {
            // The bar is matchTimer/60 rounded up: 3000 gives 50 px, ending at x 61 inside the
            // 52-px grey background.
            bottomCanvas.drawLine(11F, 25F, 11 + (matchTimer + 59) / 60, 25F, paint);
            topCanvas.drawLine(11F, 25F, 11 + (matchTimer + 59) / 60, 25F, paint);
        }
        paint.setTextSize(16F);
        paint.setAntiAlias(true);
        paint.setColor(-65536);
        bottomCanvas.drawText("Foul", 10F, 52F, paint);
        topCanvas.drawText("Foul", 10F, 52F, paint);
        paint.setColor(Color.argb(128, 200, 200, 200));
        paint.setStrokeWidth(10F);
        bottomCanvas.drawLine(10F, 60F, 42F, 60F, paint);
        topCanvas.drawLine(10F, 60F, 42F, 60F, paint);
        paint.setColor(Color.argb(128, 0, 0, 200));
        paint.setStrokeWidth(8F);
        if (foulTimer > 0) {
            // The foul bar is foulTimer/5 rounded up: 150 gives 30 px, inside a 32-px background.
            bottomCanvas.drawLine(11F, 60F, 11 + (foulTimer + 4) / 5, 60F, paint);
            topCanvas.drawLine(11F, 60F, 11 + (foulTimer + 4) / 5, 60F, paint);
        }
        paint.setColor(-3355444);
        paint.setStrokeWidth(1F);
        // Minimap frame of 32 by 48 px. The field is drawn turned a quarter turn, with ball y
        // across and ball x upward, both divided by 10.
        bottomCanvas.drawLine(25F, 95F, 57F, 95F, paint);
        bottomCanvas.drawLine(57F, 95F, 57F, 143F, paint);
        bottomCanvas.drawLine(25F, 119F, 57F, 119F, paint);
        bottomCanvas.drawLine(25F, 143F, 57F, 143F, paint);
        bottomCanvas.drawLine(25F, 95F, 25F, 143F, paint);
        paint.setColor(-65536);
        paint.setStrokeWidth(2F);
        // Ball 0 is always plotted and extra balls only while active. Example: a ball at (240,160)
        // plots at (41,119), on the minimap's centre line.
        for (int i2 = 0; i2 < 5; i2++)
            if (i2 == 0 || ballActive[i2] == 1)
                bottomCanvas.drawPoint(25 + ballYs[i2] / 10, 143 - ballXs[i2] / 10, paint);

        paint.setColor(-3355444);
        paint.setStrokeWidth(1F);
        // The same minimap, 10 px further left on the top canvas.
        topCanvas.drawLine(15F, 95F, 47F, 95F, paint);
        topCanvas.drawLine(47F, 95F, 47F, 143F, paint);
        topCanvas.drawLine(15F, 119F, 47F, 119F, paint);
        topCanvas.drawLine(15F, 143F, 47F, 143F, paint);
        topCanvas.drawLine(15F, 95F, 15F, 143F, paint);
        paint.setColor(-65536);
        paint.setStrokeWidth(2F);
        for (int j2 = 0; j2 < 5; j2++)
            if (j2 == 0 || ballActive[j2] == 1)
                topCanvas.drawPoint(15 + ballYs[j2] / 10, 143 - ballXs[j2] / 10, paint);

        paint.setColor(Color.argb(128, 255, 255, 255));
        paint.setTextSize(48F);
        paint.setAntiAlias(true);
        // Goals are shown as side 0's count, a dash, then side 1's count.
        bottomCanvas.drawText("" + goalsScored[0] + " - " + goalsScored[1], 185F, 65F, paint);
        topCanvas.drawText("" + goalsScored[0] + " - " + goalsScored[1], 300F, 70F, paint);
        paint.setColor(Color.argb(128, 255, 255, 255));
        paint.setTextSize(14F);
        paint.setAntiAlias(true);
        bottomCanvas.drawText("Score: " + score, 185F, 85F, paint);
        topCanvas.drawText("Score: " + score, 300F, 90F, paint);
        // Banners and card images are drawn only in screenMode 2.
        if (NinjaSoccer.screenMode != 2) return;
        // Outlined text: drawn four times shifted one pixel diagonally in the outline colour, then
        // once in place in the fill colour.
        if (kickoffFlag == 1 && gameOver == 0) {
            paint.setAntiAlias(true);
            paint.setTextSize(48F);
            paint.setColor(-1);
            bottomCanvas.drawText("KICKOFF !", 31F, 201F, paint);
            bottomCanvas.drawText("KICKOFF !", 31F, 199F, paint);
            bottomCanvas.drawText("KICKOFF !", 29F, 201F, paint);
            bottomCanvas.drawText("KICKOFF !", 29F, 199F, paint);
            paint.setColor(-65536);
            bottomCanvas.drawText("KICKOFF !", 30F, 200F, paint);
            paint.setTextSize(72F);
            paint.setColor(-1);
            topCanvas.drawText("KICKOFF !", 61F, 191F, paint);
            topCanvas.drawText("KICKOFF !", 61F, 189F, paint);
            topCanvas.drawText("KICKOFF !", 59F, 191F, paint);
            topCanvas.drawText("KICKOFF !", 59F, 189F, paint);
            paint.setColor(-65536);
            topCanvas.drawText("KICKOFF !", 60F, 190F, paint);
        } else if (matchTimer == 3000 && gameStage == 0) {
            // Each team level has its own 50-px row in the left half of vsBitmap. Side 1's strip
            // goes higher on the screen than side 0's; example: level 3 reads rows 150 to 200.
            Rect rect = new Rect(0, NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1] * 50 + 0, 200, NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1] * 50 + 50);
            Rect rect3 = new Rect(30, 130, 230, 180);
            bottomCanvas.drawBitmap(vsBitmap, rect, rect3, null);
            Rect rect4 = new Rect(100, 100, 300, 150);
            topCanvas.drawBitmap(vsBitmap, rect, rect4, null);
            Rect rect1 = new Rect(0, NinjaSoccer.teamLevels[NinjaSoccer.gameMode][0] * 50 + 0, 200, NinjaSoccer.teamLevels[NinjaSoccer.gameMode][0] * 50 + 50);
            Rect rect5 = new Rect(60, 250, 260, 300);
            bottomCanvas.drawBitmap(vsBitmap, rect1, rect5, null);
            Rect rect6 = new Rect(180, 220, 380, 270);
            topCanvas.drawBitmap(vsBitmap, rect1, rect6, null);
            paint.setTextSize(48F);
            paint.setAntiAlias(true);
            paint.setColor(-1);
            bottomCanvas.drawText("VS.", 61F, 236F, paint);
            bottomCanvas.drawText("VS.", 61F, 234F, paint);
            bottomCanvas.drawText("VS.", 59F, 236F, paint);
            bottomCanvas.drawText("VS.", 59F, 234F, paint);
            paint.setColor(-65536);
            bottomCanvas.drawText("VS.", 60F, 235F, paint);
            paint.setColor(-1);
            topCanvas.drawText("VS.", 131F, 206F, paint);
            topCanvas.drawText("VS.", 131F, 204F, paint);
            topCanvas.drawText("VS.", 129F, 206F, paint);
            topCanvas.drawText("VS.", 129F, 204F, paint);
            paint.setColor(-65536);
            topCanvas.drawText("VS.", 130F, 205F, paint);
        }
        if (autoPlayFlags[0] == 1) {
            paint.setColor(-65536);
            paint.setTextSize(36F);
            paint.setAntiAlias(true);
            // Blinks on a 20-frame cycle and is shown while autoPlayTimer/10 is odd.
            if ((autoPlayTimer / 10) % 2 == 1) {
                paint.setColor(-1);
                bottomCanvas.drawText("AUTO PLAY", 101F, 441F, paint);
                bottomCanvas.drawText("AUTO PLAY", 101F, 439F, paint);
                bottomCanvas.drawText("AUTO PLAY", 99F, 441F, paint);
                bottomCanvas.drawText("AUTO PLAY", 99F, 439F, paint);
                paint.setColor(-65536);
                bottomCanvas.drawText("AUTO PLAY", 100F, 440F, paint);
                paint.setColor(-1);
                topCanvas.drawText("AUTO PLAY", 241F, 281F, paint);
                topCanvas.drawText("AUTO PLAY", 241F, 279F, paint);
                topCanvas.drawText("AUTO PLAY", 239F, 281F, paint);
                topCanvas.drawText("AUTO PLAY", 239F, 279F, paint);
                paint.setColor(-65536);
                topCanvas.drawText("AUTO PLAY", 240F, 280F, paint);
            }
            paint.setAntiAlias(true);
            // Shrinks from 48 until the title fits 300 px. The size never goes below 8, because
            // the decrement to 7 fails the loop test before it is applied.
            int textSize = 48;
            paint.setTextSize(48F);
            // Shrink the title until it fits in 300 pixels
            for (float width = paint.measureText(s); width > 300F && --textSize >= 8; width = paint.measureText(s)) {
                paint.setTextSize(textSize);
            }

            paint.setColor(-65536);
            topCanvas.drawText(s, 89F, 139F, paint);
            topCanvas.drawText(s, 89F, 141F, paint);
            topCanvas.drawText(s, 91F, 139F, paint);
            topCanvas.drawText(s, 91F, 141F, paint);
            paint.setColor(-256);
            topCanvas.drawText(s, 90F, 140F, paint);
            paint.setColor(-65536);
            bottomCanvas.drawText(s, 9F, 219F, paint);
            bottomCanvas.drawText(s, 9F, 221F, paint);
            bottomCanvas.drawText(s, 11F, 219F, paint);
            bottomCanvas.drawText(s, 11F, 221F, paint);
            paint.setColor(-256);
            bottomCanvas.drawText(s, 10F, 220F, paint);
        }
        // GOAL, GAME OVER and FOUL are exclusive, in that order, and all wait while the KICKOFF
        // banner is up.
        if (goalFlashTimer > 0 && kickoffFlag == 0) {
            goalFlashTimer--;
            paint.setTextSize(72F);
            paint.setAntiAlias(true);
            paint.setColor(-16777216);
            bottomCanvas.drawText("GOAL", 61F, 201F, paint);
            bottomCanvas.drawText("GOAL", 61F, 199F, paint);
            bottomCanvas.drawText("GOAL", 59F, 201F, paint);
            bottomCanvas.drawText("GOAL", 59F, 199F, paint);
            paint.setColor(-1);
            bottomCanvas.drawText("GOAL", 60F, 200F, paint);
            paint.setColor(-16777216);
            topCanvas.drawText("GOAL", 131F, 191F, paint);
            topCanvas.drawText("GOAL", 131F, 189F, paint);
            topCanvas.drawText("GOAL", 129F, 191F, paint);
            topCanvas.drawText("GOAL", 129F, 189F, paint);
            paint.setColor(-1);
            topCanvas.drawText("GOAL", 130F, 190F, paint);
        } else if (gameOver != 0 && kickoffFlag == 0) {
            paint.setAntiAlias(true);
            paint.setTextSize(48F);
            paint.setColor(-1);
            bottomCanvas.drawText("GAME OVER", 21F, 201F, paint);
            bottomCanvas.drawText("GAME OVER", 21F, 199F, paint);
            bottomCanvas.drawText("GAME OVER", 19F, 201F, paint);
            bottomCanvas.drawText("GAME OVER", 19F, 199F, paint);
            paint.setColor(-65536);
            bottomCanvas.drawText("GAME OVER", 20F, 200F, paint);
            paint.setTextSize(72F);
            paint.setColor(-1);
            topCanvas.drawText("GAME OVER", 41F, 191F, paint);
            topCanvas.drawText("GAME OVER", 41F, 189F, paint);
            topCanvas.drawText("GAME OVER", 39F, 191F, paint);
            topCanvas.drawText("GAME OVER", 39F, 189F, paint);
            paint.setColor(-65536);
            topCanvas.drawText("GAME OVER", 40F, 190F, paint);
            // Shown only when the win bonus or the count of cards awarded to side 0 is nonzero.
            if (bonusPoints != 0) {
                paint.setAntiAlias(true);
                paint.setTextSize(24F);
                paint.setColor(-16777216);
                bottomCanvas.drawText("BONUS +" + bonusPoints, 36F, 151F, paint);
                bottomCanvas.drawText("BONUS +" + bonusPoints, 36F, 149F, paint);
                bottomCanvas.drawText("BONUS +" + bonusPoints, 34F, 151F, paint);
                bottomCanvas.drawText("BONUS +" + bonusPoints, 34F, 149F, paint);
                paint.setColor(-256);
                bottomCanvas.drawText("BONUS +" + bonusPoints, 35F, 150F, paint);
                paint.setTextSize(36F);
                paint.setColor(-16777216);
                topCanvas.drawText("BONUS +" + bonusPoints, 61F, 111F, paint);
                topCanvas.drawText("BONUS +" + bonusPoints, 61F, 109F, paint);
                topCanvas.drawText("BONUS +" + bonusPoints, 59F, 111F, paint);
                topCanvas.drawText("BONUS +" + bonusPoints, 59F, 109F, paint);
                paint.setColor(-256);
                topCanvas.drawText("BONUS +" + bonusPoints, 60F, 110F, paint);
            }
            if (ninjaArtCount != 0) {
                paint.setAntiAlias(true);
                paint.setTextSize(24F);
                paint.setColor(-16777216);
                bottomCanvas.drawText("NINJA ART +" + ninjaArtCount, 136F, 231F, paint);
                bottomCanvas.drawText("NINJA ART +" + ninjaArtCount, 136F, 229F, paint);
                bottomCanvas.drawText("NINJA ART +" + ninjaArtCount, 134F, 231F, paint);
                bottomCanvas.drawText("NINJA ART +" + ninjaArtCount, 134F, 229F, paint);
                paint.setColor(-256);
                bottomCanvas.drawText("NINJA ART +" + ninjaArtCount, 135F, 230F, paint);
                paint.setTextSize(36F);
                paint.setColor(-16777216);
                topCanvas.drawText("NINJA ART +" + ninjaArtCount, 161F, 231F, paint);
                topCanvas.drawText("NINJA ART +" + ninjaArtCount, 161F, 229F, paint);
                topCanvas.drawText("NINJA ART +" + ninjaArtCount, 159F, 231F, paint);
                topCanvas.drawText("NINJA ART +" + ninjaArtCount, 159F, 229F, paint);
                paint.setColor(-256);
                topCanvas.drawText("NINJA ART +" + ninjaArtCount, 160F, 230F, paint);
            }
        } else if (foulTimer <= 0 && kickoffFlag == 0) {
            // foulTimer stays at 0 from the foul until the next kickoff refills it to 150, so this
            // banner lasts through the whole wait.
            paint.setTextSize(72F);
            paint.setAntiAlias(true);
            paint.setColor(-16777216);
            bottomCanvas.drawText("FOUL", 61F, 201F, paint);
            bottomCanvas.drawText("FOUL", 61F, 199F, paint);
            bottomCanvas.drawText("FOUL", 59F, 201F, paint);
            bottomCanvas.drawText("FOUL", 59F, 199F, paint);
            paint.setColor(-256);
            bottomCanvas.drawText("FOUL", 60F, 200F, paint);
            paint.setColor(-16777216);
            topCanvas.drawText("FOUL", 131F, 191F, paint);
            topCanvas.drawText("FOUL", 131F, 189F, paint);
            topCanvas.drawText("FOUL", 129F, 191F, paint);
            topCanvas.drawText("FOUL", 129F, 189F, paint);
            paint.setColor(-256);
            topCanvas.drawText("FOUL", 130F, 190F, paint);
        }
        // For each side with an armed card of type 1 to 7, draws that card's 50-px strip from the
        // right half of vsBitmap plus a marker from hudBitmap. A running effect adds the strip at
        // rows 350 to 400. Type 8 is not drawn.
        for (int k3 = 0; k3 < 2; k3++)
            if (activeCardType[k3] > 0 && activeCardType[k3] < 8) {
                int l3 = activeCardType[k3] - 1;
                if (k3 == 1) {
                    Rect rect = new Rect(200, l3 * 50 + 0, 400, l3 * 50 + 50);
                    Rect rect7 = new Rect(30, 130, 230, 180);
                    bottomCanvas.drawBitmap(vsBitmap, rect, rect7, null);
                    Rect rect8 = new Rect(100, 100, 300, 150);
                    topCanvas.drawBitmap(vsBitmap, rect, rect8, null);
                    Rect rect10 = new Rect(0, 60, 24, 136);
                    Rect rect11 = new Rect(210, 120, 234, 196);
                    bottomCanvas.drawBitmap(hudBitmap, rect10, rect11, null);
                    Rect rect12 = new Rect(280, 90, 304, 166);
                    topCanvas.drawBitmap(hudBitmap, rect10, rect12, null);
                } else {
                    Rect rect1 = new Rect(200, l3 * 50 + 0, 400, l3 * 50 + 50);
                    Rect rect9 = new Rect(60, 250, 260, 300);
                    bottomCanvas.drawBitmap(vsBitmap, rect1, rect9, null);
                    Rect rect13 = new Rect(180, 200, 380, 250);
                    topCanvas.drawBitmap(vsBitmap, rect1, rect13, null);
                    Rect rect14 = new Rect(0, 60, 24, 136);
                    Rect rect15 = new Rect(56, 240, 80, 316);
                    bottomCanvas.drawBitmap(hudBitmap, rect14, rect15, null);
                    Rect rect16 = new Rect(176, 190, 200, 266);
                    topCanvas.drawBitmap(hudBitmap, rect14, rect16, null);
                }
                if (cardState[k3] != 0) {
                    if (k3 == 1) {
                        Rect rect17 = new Rect(200, 350, 400, 400);
                        Rect rect24 = new Rect(10, 70, 210, 120);
                        bottomCanvas.drawBitmap(vsBitmap, rect17, rect24, null);
                        Rect rect25 = new Rect(70, 40, 270, 90);
                        topCanvas.drawBitmap(vsBitmap, rect17, rect25, null);
                    } else {
                        Rect rect18 = new Rect(200, 350, 400, 400);
                        Rect rect26 = new Rect(80, 310, 280, 360);
                        bottomCanvas.drawBitmap(vsBitmap, rect18, rect26, null);
                        Rect rect27 = new Rect(210, 260, 410, 310);
                        topCanvas.drawBitmap(vsBitmap, rect18, rect27, null);
                    }
                }
            }

    }

    // Predicts where a moving ball crosses the given row and stores the slot offset in zoneOffset
    private static boolean hitsPlayerSprite(int x, int y, int side, int row, int angle, int speed) {
        // Returns true when the ball's straight path meets this row's line at a y covered by one
        // of its players, leaving that player in zoneHit and the needed offset in zoneOffset. It
        // first records the slot for the ball's current y, so callers that ignore the result still
        // get an offset. It then rejects stopped balls, balls already past the line in their
        // direction of travel, and nearly vertical headings, whose x step is too small to divide
        // by.
        zoneHit = -1;
        int count = formationCounts[NinjaSoccer.gameMode][row];
        for (int slot = 0; slot < count; slot++) {
            if (slotRanges[count - 1][slot][0] <= y && slotRanges[count - 1][slot][1] >= y) {
                int offset = y - slotYOffsets[side][slotMapA[NinjaSoccer.gameMode][row][slot]];
                if (offset < clampRanges[count - 1][0]) offset = clampRanges[count - 1][0];
                else if (offset > clampRanges[count - 1][1]) offset = clampRanges[count - 1][1];
                zoneOffset = offset;
                zoneHit = slot;
                break;
            }
        }

        if (speed == 0) return false;
        int limit = goalLineX[side][row];
        if (angle > 90 && angle < 270) {
            if (x < limit) return false;
        } else if (x > limit) return false;
        if (angle > 87 && angle < 93) return false;
        if (angle > 267 && angle < 273) return false;
        tempPair = rotateOffset(1000, angle, 360);
        int crossY = ((limit - x) * tempPair[1] * 100 + 50) / (tempPair[0] * 100) + y;
        // A crossing beyond the top or bottom edge is mirrored once, like a single bounce; a value
        // still outside 0 to 319 makes the method return false.
        if (crossY < 0) crossY = -crossY;
        else if (crossY > 319) crossY = 319 - (crossY - 319);
        if (crossY >= 0 && crossY <= 319) {
            zoneHit = -1;
            int rowCount = formationCounts[NinjaSoccer.gameMode][row];
            for (int slot = 0; slot < rowCount; slot++) {
                if (slotRanges[rowCount - 1][slot][0] <= crossY && slotRanges[rowCount - 1][slot][1] >= crossY) {
                    int offset = crossY - slotYOffsets[side][slotMapA[NinjaSoccer.gameMode][row][slot]];
                    if (offset < clampRanges[rowCount - 1][0]) offset = clampRanges[rowCount - 1][0];
                    else if (offset > clampRanges[rowCount - 1][1]) offset = clampRanges[rowCount - 1][1];
                    zoneOffset = offset;
                    zoneHit = slot;
                    break;
                }
            }
            return zoneHit != -1;
        }
        return false;
    }

    // Converts a length and an angle in degrees into x/y offsets using the lookup tables
    private static int[] rotateOffset(int length, int angle, int fullCircle) {
        // Returns {x, y} for a vector of the given length at angle degrees, with 0 along +x and 90
        // toward smaller y; each part is length * table / 10000, truncated. Each quadrant folds
        // the angle back to a 0 to 90 table index and fixes the signs. Example: length 10 at 30
        // degrees gives about {8, -5}.
        int normalized = angle % 360;
        int index = fullTurnDegrees * normalized / 360;
        int lengthY;
        // Quadrant 0 covers 0 to 89, 1 covers 90 to 179, 2 covers 180 to 269, and default covers
        // 270 to 359. Angle 90 falls in quadrant 1 with index 90, giving x near 0 and y equal to
        // -length.
        switch (normalized * 4 / 360) {
            case 0:
                lengthY = -length;
                break;
            case 1:
                length = -length;
                index = halfTurnDegrees - index;
                lengthY = length;
                break;
            case 2:
                index += -halfTurnDegrees;
                lengthY = length;
                length = -length;
                break;
            default:
                index = fullTurnDegrees - index;
                lengthY = length;
                break;
        }
        // A negative angle such as -1 lands in quadrant 0 with index -1; clamping it to 0 makes it
        // act like angle 0.
        if (index < 0) index = 0;
        return new int[]{cosTable[index] * length / 10000, sinTable[index] * lengthY / 10000};
    }

    // Clips a ball move against the field walls; the third value tells which wall or corner was hit
    private static int[] clipSegment(int fromX, int fromY, int toX, int toY, int minX, int maxX, int minY, int maxY) {
        // Tests the move from (fromX, fromY) to (toX, toY) against walls at minX, maxX, y 8 and y
        // 312, in the order right, top, left, bottom. It returns the crossing point and a code: 1
        // right, 2 top, 3 left, 4 bottom, 5 top-right, 6 top-left, 7 bottom-left, 8 bottom-right.
        // Code 0 means no hit and comes with the end point. A crossing outside a wall's span falls
        // through to the next test.
        if (maxX <= toX) {
            // The +1 in the denominator avoids division by zero on a vertical move, and the *100
            // scaling keeps that bias to a hundredth of a pixel. Example: (460,100) to (480,110)
            // with maxX 472 gives 12000/2001 = 5, so {472, 105, 1}.
            int crossY = (maxX - fromX) * ((toY - fromY) * 100) / ((toX - fromX) * 100 + 1) + fromY;
            if (8 < crossY && 312 > crossY) return new int[]{maxX, crossY, 1};
            if (8 == crossY) return new int[]{maxX, crossY, 5};
            if (312 == crossY) return new int[]{maxX, crossY, 8};
        }
        if (8 >= toY) {
            int crossX = (8 - fromY) * ((toX - fromX) * 100) / ((toY - fromY) * 100 + 1) + fromX;
            if (minX < crossX && maxX > crossX) return new int[]{crossX, 8, 2};
            if (minX == crossX) return new int[]{crossX, 8, 6};
            if (maxX == crossX) return new int[]{crossX, 8, 5};
        }
        if (minX >= toX) {
            int crossY = (minX - fromX) * ((toY - fromY) * 100) / ((toX - fromX) * 100 + 1) + fromY;
            if (8 < crossY && 312 > crossY) return new int[]{minX, crossY, 3};
            if (8 == crossY) return new int[]{minX, crossY, 6};
            if (312 == crossY) return new int[]{minX, crossY, 7};
        }
        if (312 <= toY) {
            int crossX = (312 - fromY) * ((toX - fromX) * 100) / ((toY - fromY) * 100 + 1) + fromX;
            if (minX < crossX && maxX > crossX) return new int[]{crossX, 312, 4};
            if (minX == crossX) return new int[]{crossX, 312, 7};
            if (maxX == crossX) return new int[]{crossX, 312, 8};
        }
        return new int[]{toX, toY, 0};
    }

    public static void startMatch() {
        // Runs once per request: roundStarted is cleared at once, so further calls do nothing
        // until it is set again. selectedMode minus one becomes gameMode, which indexes two-entry
        // tables and so must be 0 or 1. It is also saved in teamSide for restoring after a game
        // over.
        if (roundStarted == 1) {
            roundStarted = 0;
            zoomScale = 1.0F;
            NinjaSoccer.currentMode = NinjaSoccer.selectedMode;
            teamSide = NinjaSoccer.selectedMode - 1;
            NinjaSoccer.gameMode = NinjaSoccer.selectedMode - 1;
            NinjaSoccer.menuCursor = 0;
            roundActive = 1;
            kickoffPending = 0;
            autoPlayTimer = 0;
            autoPlayFlags[0] = 0;
            kickoffWaitTimer = 0;
            gameOver = 0;
            // resetPositions then setupFormation, the pairing used at every reset: first balls and
            // input, then cards, timers, score and rows.
            resetPositions();
            setupFormation();
        }
    }

    public static void playSound(int sound) {
        // Forwards the id to NinjaSoccer only when soundEnabled is 1.
        if (NinjaSoccer.soundEnabled == 1) NinjaSoccer.playSound(sound);
    }

    // Picks the drift direction of a resting ball from its position on the field
    private static void setRollDirection(int x, int y, int ball) {
        // A resting ball creeps one pixel per frame in x toward the nearest rest point 15 px
        // either side of a row line: 20, 50, 102, 132, 184, 214, 266, 296, 348, 378, 430 or 460.
        // Band edges lie midway between neighbouring rest points. At the four outermost rest
        // points it also creeps in y toward the band 90 to 230. Example: x 40 falls in 35 to 49,
        // so it moves right until it reaches 50. At x 500 or more both values stay 0.
        velocityX[ball] = 0;
        velocityY[ball] = 0;
        if (x < 20) {
            velocityX[ball] = 1;
        } else if (x == 20) {
            velocityX[ball] = 0;
            if (y < 90) {
                velocityY[ball] = 1;
            } else if (y > 230) {
                velocityY[ball] = -1;
            }
        } else if (x < 35) {
            velocityX[ball] = -1;
        } else if (x < 50) {
            velocityX[ball] = 1;
        } else if (x == 50) {
            velocityX[ball] = 0;
            if (y < 90) {
                velocityY[ball] = 1;
            } else if (y > 230) {
                velocityY[ball] = -1;
            }
        } else if (x < 76) {
            velocityX[ball] = -1;
        } else if (x < 102) {
            velocityX[ball] = 1;
        } else if (x == 102) {
            velocityX[ball] = 0;
        } else if (x < 117) {
            velocityX[ball] = -1;
        } else if (x < 132) {
            velocityX[ball] = 1;
        } else if (x == 132) {
            velocityX[ball] = 0;
        } else if (x < 158) {
            velocityX[ball] = -1;
        } else if (x < 184) {
            velocityX[ball] = 1;
        } else if (x == 184) {
            velocityX[ball] = 0;
        } else if (x < 199) {
            velocityX[ball] = -1;
        } else if (x < 214) {
            velocityX[ball] = 1;
        } else if (x == 214) {
            velocityX[ball] = 0;
        } else if (x < 240) {
            velocityX[ball] = -1;
        } else if (x < 266) {
            velocityX[ball] = 1;
        } else if (x == 266) {
            velocityX[ball] = 0;
        } else if (x < 281) {
            velocityX[ball] = -1;
        } else if (x < 296) {
            velocityX[ball] = 1;
        } else if (x == 296) {
            velocityX[ball] = 0;
        } else if (x < 322) {
            velocityX[ball] = -1;
        } else if (x < 348) {
            velocityX[ball] = 1;
        } else if (x == 348) {
            velocityX[ball] = 0;
        } else if (x < 363) {
            velocityX[ball] = -1;
        } else if (x < 378) {
            velocityX[ball] = 1;
        } else if (x == 378) {
            velocityX[ball] = 0;
        } else if (x < 402) {
            velocityX[ball] = -1;
        } else if (x < 430) {
            velocityX[ball] = 1;
        } else if (x == 430) {
            velocityX[ball] = 0;
            if (y < 90) {
                velocityY[ball] = 1;
            } else if (y > 230) {
                velocityY[ball] = -1;
            }
        } else if (x < 445) {
            velocityX[ball] = -1;
        } else if (x < 460) {
            velocityX[ball] = 1;
        } else if (x == 460) {
            velocityX[ball] = 0;
            if (y < 90) {
                velocityY[ball] = 1;
            } else if (y > 230) {
                velocityY[ball] = -1;
            }
        } else if (x < 500)
            velocityX[ball] = -1;
    }

    /**
     * Codes 1 and 11 (right wall, alone or with a side-0 player) count for side 0, and codes 3 and
     * 13 count for side 1. A goal needs the ball's y strictly between leftLimit and rightLimit and
     * no state-5 effect for the defending side. A goal by ball 0 clears all cards and returns to
     * stage 0 with the conceding side to kick off. A goal by an extra ball only removes that ball,
     * clearing cards once none remain. Returns true for any goal.
     */
    private static boolean tryScoreGoal(int wall, int ball) {
        if (cardState[1] != 5 && (wall == 1 || wall == 11)) {
            if (leftLimit < ballYs[ball] && ballYs[ball] < rightLimit) {
                goalsScored[0]++;
                // Side 0 earns 500 plus 1000 per opponent level; example: level 2 gives 2500.
                score += 500 + NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1] * 1000;
                if (score > 999999999) score = 999999999;
                goalFlashTimer = 10;
                playSound(3);
                if (ball == 0) {
                    for (int k = 0; k < 2; k++) {
                        activeCardType[k] = 0;
                        cardState[k] = 0;
                        cardTimers[k] = 0;
                    }

                    NinjaSoccer.selectedCard = -1;
                    gameStage = 0;
                    kickoffSide = 1;
                    return true;
                }
                ballActive[ball] = 0;
                int remaining = 0;
                for (int j1 = 1; j1 < 5; j1++)
                    if (ballActive[j1] == 1) remaining++;

                if (remaining == 0) {
                    for (int k1 = 0; k1 < 2; k1++) {
                        activeCardType[k1] = 0;
                        cardState[k1] = 0;
                        cardTimers[k1] = 0;
                    }

                }
                return true;
            }
            // A right-wall hit outside the mouth still earns 20 plus 40 per opponent level and
            // returns false, so play continues.
            score += 20 + NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1] * 40;
            if (score > 999999999) score = 999999999;
        } else if (cardState[0] != 5 && (wall == 3 || wall == 13) && leftLimit < ballYs[ball] && ballYs[ball] < rightLimit) {
            goalsScored[1]++;
            goalFlashTimer = 10;
            playSound(3);
            if (ball == 0) {
                for (int i1 = 0; i1 < 2; i1++) {
                    activeCardType[i1] = 0;
                    cardState[i1] = 0;
                    cardTimers[i1] = 0;
                }

                NinjaSoccer.selectedCard = -1;
                gameStage = 0;
                kickoffSide = 0;
                return true;
            }
            ballActive[ball] = 0;
            int remaining = 0;
            for (int k2 = 1; k2 < 5; k2++)
                if (ballActive[k2] == 1) remaining++;

            if (remaining == 0) {
                for (int l2 = 0; l2 < 2; l2++) {
                    activeCardType[l2] = 0;
                    cardState[l2] = 0;
                    cardTimers[l2] = 0;
                }

            }
            return true;
        }
        return false;
    }

    /**
     * Finds where the line from the ball (fromX, fromY) to the aim point (toX, toY) crosses this
     * row's line, limits that y to within 5 px of the ball, and looks up the player slot and
     * offset for it. Example: from (250,100) to (480,119) for side 0's row 2 at x 281, the
     * crossing rounds to 103, which lies within 95 to 105. toX must differ from fromX.
     */
    private static boolean canReachTarget(int fromX, int fromY, int toX, int toY, int side, int row) {
        int crossY = (toY * 1000 - (toX - goalLineX[side][row]) * (toY - fromY) * 1000 / (toX - fromX) + 500) / 1000;
        // Crossings more than 5 px from the ball's y are pulled back to that limit, so the chosen
        // player still stands within 5 px of the ball.
        if (crossY > fromY + 5)
            crossY = fromY + 5;
        else if (crossY < fromY - 5) crossY = fromY - 5;
        zoneHit = -1;
        if (side != -1) {
            int count = formationCounts[NinjaSoccer.gameMode][row];
            for (int slot = 0; slot < count; slot++) {
                if (slotRanges[count - 1][slot][0] <= crossY && slotRanges[count - 1][slot][1] >= crossY) {
                    int offset = crossY - slotYOffsets[side][slotMapA[NinjaSoccer.gameMode][row][slot]];
                    if (offset < clampRanges[count - 1][0])
                        offset = clampRanges[count - 1][0];
                    else if (offset > clampRanges[count - 1][1]) offset = clampRanges[count - 1][1];
                    zoneOffset = offset;
                    zoneHit = slot;
                    break;
                }
            }

        }
        return zoneHit != -1;
    }

    private static int absValue(int i) {
        return i < 0 ? -i : i;
    }

    /**
     * Advances one frame in a fixed order. First come the demo start or stop, the kickoff
     * countdown, quit and card selection, and the kickoff layout (stage 1). In stage 2 it then
     * runs the clock and result, the foul timer, each ball's row zone, card timers, orders for
     * both sides, 40 movement sub-steps, card effects on ball 0, drift of resting balls and speed
     * decay. A goal by ball 0 or a multi-ball card returns early and skips the rest of the frame.
     */
    public static void updateFrame() {
        // The demo leaves matchTimer at 3000 because the clock runs only without autoplay, so the
        // demo ends only past the 600-frame limit or on a touch.
        if (matchTimer == 3000) {
            // After 30 idle frames the demo starts: side 0's rows are reset and autoPlayFlags[0]
            // hands them to chooseTarget. Example timeline: the demo starts at frame 30, stops at
            // frame 601, and counting starts again from 0.
            if (++autoPlayTimer == 30) {
                for (int k = 0; k < 3; k++) {
                    slotTargets[0][k] = 0;
                    slotKicking[0][k] = 0;
                    slotSpeeds[0][k] = 40;
                    slotSpins[0][k] = 0;
                    slotSpinDirs[0][k] = 1;
                }

                resetPositions();
                setupFormation();
                autoPlayFlags[0] = 1;
            } else if (autoPlayTimer > 600) {
                autoPlayTimer = 0;
                for (int l = 0; l < 3; l++) {
                    slotTargets[0][l] = 0;
                    slotKicking[0][l] = 0;
                    slotSpeeds[0][l] = 40;
                    slotSpins[0][l] = 0;
                    slotSpinDirs[0][l] = 1;
                }

                resetPositions();
                setupFormation();
                autoPlayFlags[0] = 0;
                matchTimer = 3000;
            }
        }
        // With both sides under the computer the kickoff starts at once, without the 65-frame
        // wait.
        if (autoPlayFlags[0] == 1 && autoPlayFlags[1] == 1 && gameStage == 0) {
            kickoffFlag = 0;
            gameStage = 1;
            playSound(0);
            foulTimer = 150;
            foulSide = -1;
        }
        // Between goals and fouls the next kickoff starts on its own: the banner appears on the
        // 61st waiting frame and play resumes on the 66th.
        if (matchTimer != 3000 && matchTimer != 0 && gameOver == 0 && gameStage == 0) {
            if (++kickoffWaitTimer > 60) kickoffFlag = 1;
            if (kickoffWaitTimer > 65) {
                kickoffWaitTimer = 0;
                kickoffFlag = 0;
                gameStage = 1;
                playSound(0);
                foulTimer = 150;
                foulSide = -1;
            }
        } else {
            kickoffWaitTimer = 0;
        }
        // A quit clears stage and result and opens menu state 70. roundStarted is zeroed so
        // startMatch stays idle until it is set again.
        if (NinjaSoccer.quitRequested == 1) {
            NinjaSoccer.quitRequested = 0;
            gameStage = 0;
            gameOver = 0;
            refreshCards();
            NinjaSoccer.screenMode = 1;
            NinjaSoccer.menuIndex = 0;
            NinjaSoccer.menuState = 70;
            NinjaSoccer.menuVisible = 1;
            NinjaSoccer.menuScroll = -10;
            if (NinjaSoccer.menuState == 70) playSound(2);
            NinjaSoccer.menuTimer = 0;
            inputPhase = 1;
            roundStarted = 0;
        } else if (NinjaSoccer.selectedCard >= 0 && NinjaSoccer.selectedCard <= 8) {
            int card;
            if (NinjaSoccer.selectedCard == 0) {
                card = 0;
            } else {
                card = NinjaSoccer.cards[0][NinjaSoccer.selectedCard - 1];
                NinjaSoccer.cards[0][NinjaSoccer.selectedCard - 1] = 99;
                refreshCards();
            }
            NinjaSoccer.selectedCard = -1;
            switch (card) {
                case 0:
                    activeCardType[0] = 0;
                    cardState[0] = 0;
                    cardTimers[0] = 0;
                    break;

                case 1:
                    if (cardState[0] == 0) {
                        activeCardType[0] = 1;
                        cardState[0] = 0;
                        cardTimers[0] = 0;
                    }
                    break;

                case 2:
                    if (cardState[0] == 0) {
                        activeCardType[0] = 2;
                        cardState[0] = 0;
                        cardTimers[0] = 0;
                    }
                    break;

                case 3:
                    if (cardState[0] == 0) {
                        activeCardType[0] = 3;
                        cardState[0] = 0;
                        cardTimers[0] = 0;
                    }
                    break;

                case 4:
                    if (cardState[0] == 0) {
                        activeCardType[0] = 4;
                        cardState[0] = 0;
                        cardTimers[0] = 0;
                    }
                    break;

                case 5:
                    if (cardState[0] == 0) {
                        activeCardType[0] = 5;
                        cardState[0] = 5;
                        playSound(4);
                        cardTimers[0] = 100;
                    }
                    break;

                case 6:
                    if (cardState[0] == 0) {
                        activeCardType[0] = 6;
                        cardState[0] = 0;
                        cardTimers[0] = 0;
                    }
                    break;

                case 7:
                    if (cardState[0] == 0) {
                        activeCardType[0] = 7;
                        cardState[0] = 0;
                        cardTimers[0] = 0;
                    }
                    break;

                case 8:
                    if (cardState[0] == 0) {
                        activeCardType[0] = 8;
                        cardState[0] = 0;
                        cardTimers[0] = 0;
                    }
                    break;

                default:
                    break;
            }
        }
        // Stage 1 lays out a kickoff in a single frame. After a finished game it first restores
        // gameMode from teamSide and rebuilds positions and formation. It then stops every row,
        // refills the foul timer, clears the spin input and places the balls before moving to
        // stage 2.
        if (gameStage == 1) {
            if (gameOver != 0) {
                gameOver = 0;
                NinjaSoccer.gameMode = teamSide;
                resetPositions();
                setupFormation();
            }
            for (int j1 = 0; j1 < 2; j1++) {
                for (int j3 = 0; j3 < 3; j3++) {
                    slotSpeeds[j1][j3] = 0;
                    slotSpinDirs[j1][j3] = 0;
                }

            }

            stuckCounterA = 0;
            stuckCounterB = 0;
            foulTimer = 150;
            foulSide = -1;
            spinAngle = 0;
            spinFlag = 0;
            for (int k1 = 0; k1 < 2; k1++) {
                for (int k3 = 0; k3 < 3; k3++) {
                    slotKicking[k1][k3] = 0;
                    slotSpeeds[k1][k3] = 0;
                    slotSpinDirs[k1][k3] = 0;
                }

            }

            stuckCounterA = 0;
            stuckCounterB = 0;
            // Every ball returns to the centre at rest and only ball 0 is reactivated, at x 242
            // when side 0 kicks off and x 238 when side 1 does.
            for (int l1 = 0; l1 < 5; l1++) {
                ballXs[l1] = 240;
                ballYs[l1] = 160;
                ballSpins[l1] = 0;
                ballHeadings[l1] = 0;
                ballSpeeds[l1] = 0;
                ballActive[l1] = 0;
                ballStillCounts[l1] = 0;
                sideFlagsA[l1] = 0;
            }

            ballActive[0] = 1;
            ballSpeeds[0] = 0;
            if (kickoffSide == 0) {
                ballXs[0] = 242;
                ballYs[0] = 160;
            } else {
                ballXs[0] = 238;
                ballYs[0] = 160;
            }
            gameStage = 2;
        }
        if (gameStage == 2) {
            if (gameOver == 0) {
                // The clock stands still during the demo.
                if (autoPlayFlags[0] == 0) matchTimer--;
                // The result is settled within this frame: cards, level changes and bonus are
                // handed out, gameOver is 1 meanwhile and 2 afterwards, which is when a press may
                // quit.
                if (matchTimer <= 0) {
                    playSound(6);
                    gameStage = 0;
                    gameOver = 1;
                    ninjaArtCount = 0;
                    refreshCards();
                    // A win adds (opponent level + 1) * 10000 and up to two cards for side 0, each
                    // counted in ninjaArtCount. It raises the opponent level by one up to
                    // maxStats, and side 0's level follows when it is passed. Example: opponent
                    // level 3 gives a 40000 bonus and level 4 in the next game.
                    if (goalsScored[0] > goalsScored[1]) {
                        bonusPoints = (NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1] + 1) * 10000;
                        if (bonusPoints > 999999999) bonusPoints = 999999999;

                        score += bonusPoints;
                        if (score > 999999999) score = 999999999;
                        if (NinjaSoccer.cardCounts[0] < 8) {
                            // cards[0][7] holds 99 only while fewer than 8 cards are held, because
                            // refreshCards sorts the 99 markers to the end. The refresh in between
                            // moves the first new card forward so the second one lands in the new
                            // last free entry.
                            NinjaSoccer.cards[0][7] = pickRandomCardFor(NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1]);
                            ninjaArtCount++;
                        }
                        refreshCards();
                        if (NinjaSoccer.cardCounts[0] < 8) {
                            NinjaSoccer.cards[0][7] = pickRandomCardFor(NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1]);
                            ninjaArtCount++;
                        }
                        NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1]++;
                        if (NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1] > maxStats[NinjaSoccer.gameMode]) NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1] = maxStats[NinjaSoccer.gameMode];
                        if (NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1] > NinjaSoccer.teamLevels[NinjaSoccer.gameMode][0]) {
                            NinjaSoccer.teamLevels[NinjaSoccer.gameMode][0]++;
                            if (NinjaSoccer.teamLevels[NinjaSoccer.gameMode][0] > maxStats[NinjaSoccer.gameMode]) NinjaSoccer.teamLevels[NinjaSoccer.gameMode][0] = maxStats[NinjaSoccer.gameMode];
                        }
                    } else if (goalsScored[0] < goalsScored[1]) {
                        if (NinjaSoccer.cardCounts[1] < 8)
                            NinjaSoccer.cards[1][7] = pickRandomCardFor(NinjaSoccer.teamLevels[NinjaSoccer.gameMode][0]);
                        refreshCards();
                        if (NinjaSoccer.cardCounts[1] < 8)
                            NinjaSoccer.cards[1][7] = pickRandomCardFor(NinjaSoccer.teamLevels[NinjaSoccer.gameMode][0]);
                        NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1]--;
                        if (NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1] < 0) NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1] = 0;
                    } else {
                        if (NinjaSoccer.cardCounts[0] < 8) {
                            NinjaSoccer.cards[0][7] = pickRandomCardFor(NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1]);
                            ninjaArtCount++;
                        }
                        refreshCards();
                        if (NinjaSoccer.cardCounts[1] < 8)
                            NinjaSoccer.cards[1][7] = pickRandomCardFor(NinjaSoccer.teamLevels[NinjaSoccer.gameMode][0]);
                    }
                    refreshCards();
                    // A new high score for this mode posts a NameEntryTask through NinjaSoccer.
                    if (NinjaSoccer.highScores[NinjaSoccer.gameMode] < score) {
                        NinjaSoccer.highScores[NinjaSoccer.gameMode] = score;
                        NinjaSoccer.postTask(new NameEntryTask());
                    }
                    gameOver = 2;
                } else {
                    // During play, each frame every ball between x 363 and 445, between side 1's
                    // back two rows, adds opponent level + 1 to the score.
                    for (int l3 = 0; l3 < 5; l3++)
                        if ((l3 == 0 || ballActive[l3] == 1) && goalLineX[1][1] < ballXs[l3] && ballXs[l3] < goalLineX[1][0]) {
                            score += NinjaSoccer.teamLevels[NinjaSoccer.gameMode][1] + 1;
                            if (score > 999999999) score = 999999999;
                        }

                }
                // foulTimer is refilled to 150 further down whenever ball 0 ends a frame outside
                // every row zone, so a foul needs 150 frames in a row inside zones. The foulSide
                // used here comes from the previous frame, and the side opposite that zone kicks
                // off. Only effects that are running are cancelled; cards that are merely armed
                // stay.
                foulTimer--;
                if (foulTimer <= 0) {
                    foulTimer = 0;
                    gameStage = 0;
                    if (foulSide == 0) {
                        for (int i4 = 0; i4 < 2; i4++)
                            if (cardState[i4] != 0) {
                                activeCardType[i4] = 0;
                                cardState[i4] = 0;
                                cardTimers[i4] = 0;
                            }

                        kickoffSide = 1;
                    } else {
                        for (int j4 = 0; j4 < 2; j4++)
                            if (cardState[j4] != 0) {
                                activeCardType[j4] = 0;
                                cardState[j4] = 0;
                                cardTimers[j4] = 0;
                            }

                        kickoffSide = 0;
                    }
                }
            }
            // Find which player slot each ball is heading for
            for (int i3 = 0; i3 < 5; i3++)
                if (i3 == 0 || ballActive[i3] == 1) {
                    // Row zones are the open intervals 26 px either side of each line. zoneCol is
                    // the side that owns the line and zoneRow its row index. Example: x 200 lies
                    // in 173 to 225, which is side 1's row 2 at 199. Unlike the foul zones below,
                    // the ends are excluded and y does not matter.
                    int ballX = ballXs[i3];
                    int ballY = ballYs[i3];
                    zoneRow = -1;
                    zoneCol = -1;
                    if (9 < ballX && ballX < 61) {
                        zoneCol = 0;
                        zoneRow = 0;
                    } else if (91 < ballX && ballX < 143) {
                        zoneCol = 0;
                        zoneRow = 1;
                    } else if (173 < ballX && ballX < 225) {
                        zoneCol = 1;
                        zoneRow = 2;
                    } else if (255 < ballX && ballX < 307) {
                        zoneCol = 0;
                        zoneRow = 2;
                    } else if (337 < ballX && ballX < 389) {
                        zoneCol = 1;
                        zoneRow = 1;
                    } else if (419 < ballX && ballX < 471) {
                        zoneCol = 1;
                        zoneRow = 0;
                    }
                    zoneHit = -1;
                    if (zoneCol != -1) {
                        int count = formationCounts[NinjaSoccer.gameMode][zoneRow];
                        for (int slot = 0; slot < count; slot++) {
                            if (slotRanges[count - 1][slot][0] <= ballY && slotRanges[count - 1][slot][1] >= ballY) {
                                int offset = ballY - slotYOffsets[zoneCol][slotMapA[NinjaSoccer.gameMode][zoneRow][slot]];
                                if (offset < clampRanges[count - 1][0])
                                    offset = clampRanges[count - 1][0];
                                else if (offset > clampRanges[count - 1][1]) offset = clampRanges[count - 1][1];
                                zoneOffset = offset;
                                zoneHit = slot;
                                break;
                            }
                        }

                    }
                    // Keeps the zone's player whose band holds the ball's y and the offset that
                    // would put it there. targetSide -1 means no zone or no band, as for y outside
                    // 80 to 240 in a single-player row.
                    if (zoneHit != -1) {
                        targetSide[i3] = zoneCol;
                        targetRow[i3] = zoneRow;
                        targetSlot[i3] = zoneHit;
                        targetOffset[i3] = zoneOffset;
                    } else {
                        targetSide[i3] = -1;
                    }
                }

            // Running effects count down. On expiry the state and the armed type both clear, and a
            // multi-ball effect removes the extra balls.
            for (int j3 = 0; j3 < 2; j3++)
                if (cardState[j3] != 0 && cardTimers[j3] > 0) {
                    cardTimers[j3]--;
                    if (cardTimers[j3] <= 0) {
                        cardTimers[j3] = 0;
                        cardState[j3] = 0;
                        switch (activeCardType[j3]) {
                            case 1:
                                for (int j4 = 1; j4 < 5; j4++)
                                    ballActive[j4] = 0;

                                break;
                            default:
                                break;
                        }
                        activeCardType[j3] = 0;
                    }
                }

            // Side 0's rows get no orders while side 1's state-4 effect runs, and the reverse for
            // side 1. slotUsed is cleared per side so that claims from one side do not block the
            // other.
            if (cardState[1] != 4) {
                for (int k3 = 0; k3 < 3; k3++)
                    slotUsed[k3] = 0;

                if (autoPlayFlags[0] == 1) {
                    for (int k4 = 0; k4 < 5; k4++)
                        if (k4 == 0 || ballActive[k4] == 1) chooseTarget(0, k4);

                } else {
                    // Side 0 under touch control looks at every ball itself rather than once per
                    // ball.
                    applyPlayerInput(0);
                }
            }
            if (cardState[0] != 4) {
                for (int l3 = 0; l3 < 3; l3++)
                    slotUsed[l3] = 0;

                if (autoPlayFlags[1] == 1) {
                    for (int l4 = 0; l4 < 5; l4++)
                        if (l4 == 0 || ballActive[l4] == 1) chooseTarget(1, l4);

                }
            }
            // Partial progress in the sub-step accumulators is dropped at each new frame.
            for (int i4 = 0; i4 < 2; i4++) {
                for (int l4 = 0; l4 < 3; l4++) {
                    slotSubTimers[i4][l4] = 0;
                    slotSubAccels[i4][l4] = 0;
                }

            }

            // Each ball's steps this frame are measured from where it stands now.
            for (int j4 = 0; j4 < 5; j4++)
                if (j4 == 0 || ballActive[j4] == 1) {
                    ballSubTimers[j4] = 0;
                    ballSteps[j4] = 0;
                    ballStartX[j4] = ballXs[j4];
                    ballPrevX[j4] = ballXs[j4];
                    ballStartY[j4] = ballYs[j4];
                    ballPrevY[j4] = ballYs[j4];
                    ballStartSpin[j4] = ballSpins[j4];
                }

            // Advance players and balls in 40 sub-steps per frame
            substeps:
            for (int k4 = 0; k4 < 40; k4++) {
                // Slides: each sub-step adds slotAccels to an accumulator and moves the row one
                // pixel for every 40 collected, so slotAccels is pixels per frame. Example: 15
                // moves the row 15 px over the 40 sub-steps, stopping exactly on the target.
                for (int i5 = 0; i5 < 2; i5++)
                    if (i5 == 0 && cardState[1] != 4 || i5 == 1 && cardState[0] != 4) {
                        for (int k5 = 0; k5 < 3; k5++) {
                            slotSubAccels[i5][k5] += slotAccels[i5][k5];
                            if (slotSubAccels[i5][k5] >= 40) {
                                slotSubAccels[i5][k5] -= 40;
                                if (slotPositions[i5][k5] < slotTargets[i5][k5]) {
                                    slotPositions[i5][k5]++;
                                    if (slotPositions[i5][k5] >= slotTargets[i5][k5])
                                        slotPositions[i5][k5] = slotTargets[i5][k5];
                                } else if (slotPositions[i5][k5] > slotTargets[i5][k5]) {
                                    slotPositions[i5][k5]--;
                                    if (slotPositions[i5][k5] <= slotTargets[i5][k5])
                                        slotPositions[i5][k5] = slotTargets[i5][k5];
                                }
                            }
                            // A kicking row turns one degree for every 40 units of slotSpeeds,
                            // using up slotSpins. After the turn is used up, slotKickTimers (held
                            // at 2 while turning) lets two more ticks pass before the kick speed
                            // and direction clear.
                            if (slotKicking[i5][k5] == 1) {
                                if (slotSpins[i5][k5] != 0) slotKickTimers[i5][k5] = 2;
                                slotSubTimers[i5][k5] += slotSpeeds[i5][k5];
                                if (slotSubTimers[i5][k5] >= 40) {
                                    slotSubTimers[i5][k5] -= 40;
                                    if (slotSpins[i5][k5] > 0) {
                                        slotSpins[i5][k5]--;
                                        if (slotSpins[i5][k5] <= 0) {
                                            // slotSpins is 0 at this point, so exactly one degree
                                            // is added.
                                            slotAngles[i5][k5] = (slotAngles[i5][k5] + 1 + slotSpins[i5][k5]) % 360;
                                            slotSpins[i5][k5] = 0;
                                        } else {
                                            slotAngles[i5][k5] = (slotAngles[i5][k5] + 1) % 360;
                                        }
                                    } else if (slotSpins[i5][k5] < 0) {
                                        slotSpins[i5][k5]++;
                                        if (slotSpins[i5][k5] >= 0) {
                                            slotAngles[i5][k5] = ((slotAngles[i5][k5] - 1 + slotSpins[i5][k5]) + 360) % 360;
                                            slotSpins[i5][k5] = 0;
                                        } else {
                                            slotAngles[i5][k5] = ((slotAngles[i5][k5] - 1) + 360) % 360;
                                        }
                                    } else if (slotKickTimers[i5][k5] > 0) {
                                        slotKickTimers[i5][k5]--;
                                        if (slotKickTimers[i5][k5] == 0) {
                                            slotSpeeds[i5][k5] = 0;
                                            slotSpinDirs[i5][k5] = 0;
                                        }
                                    }
                                }
                            } else if ((k4 & 1) == 0) {
                                // Rows not kicking turn one degree back toward upright on every
                                // second sub-step, going the shorter way. Computer rows do so only
                                // every (recoverTable[level] + 1) such ticks: every 15th at level
                                // 0 and every 2nd at level 8.
                                if (autoPlayFlags[i5] == 1) {
                                    hesitateCounters[i5][k5]++;
                                    if (hesitateCounters[i5][k5] > recoverTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][i5]]) {
                                        hesitateCounters[i5][k5] = 0;
                                        if (slotAngles[i5][k5] != 0 && slotAngles[i5][k5] != 360) {
                                            if (slotAngles[i5][k5] > 180) {
                                                slotAngles[i5][k5]++;
                                                if (slotAngles[i5][k5] >= 360) slotAngles[i5][k5] = 0;
                                            } else {
                                                slotAngles[i5][k5]--;
                                                if (slotAngles[i5][k5] <= 0) slotAngles[i5][k5] = 0;
                                            }
                                        }
                                    }
                                } else {
                                    hesitateCounters[i5][k5] = 0;
                                    if (slotAngles[i5][k5] != 0 && slotAngles[i5][k5] != 360) {
                                        if (slotAngles[i5][k5] > 180) {
                                            slotAngles[i5][k5]++;
                                            if (slotAngles[i5][k5] >= 360) slotAngles[i5][k5] = 0;
                                        } else {
                                            slotAngles[i5][k5]--;
                                            if (slotAngles[i5][k5] <= 0) slotAngles[i5][k5] = 0;
                                        }
                                    }
                                }
                            }
                        }

                    }

                // Balls move on a straight line from the start of the frame. Each 40 units of
                // ballSpeeds adds one step, and the position is the start plus
                // rotateOffset(steps), so speed is in pixels per frame and rounding does not pile
                // up.
                for (int j5 = 0; j5 < 5; j5++)
                    if (j5 == 0 || ballActive[j5] == 1) {
                        ballSubTimers[j5] += ballSpeeds[j5];
                        if (ballSubTimers[j5] >= 40) {
                            ballSubTimers[j5] -= 40;
                            ballSteps[j5]++;
                            tempPair = rotateOffset(ballSteps[j5], ballHeadings[j5], 360);
                            ballRotationSteps[j5][0] = tempPair[0];
                            ballRotationSteps[j5][1] = tempPair[1];
                            ballPrevX[j5] = ballXs[j5];
                            ballXs[j5] = ballStartX[j5] + tempPair[0];
                            ballPrevY[j5] = ballYs[j5];
                            ballYs[j5] = ballStartY[j5] + tempPair[1];
                            // More than five steps in a row with a zero offset stop the ball and
                            // set sideFlagsA.
                            if (tempPair[0] == 0 && tempPair[1] == 0) ballStillCounts[j5]++;
                            else ballStillCounts[j5] = 0;
                            if (ballStillCounts[j5] > 5) {
                                sideFlagsA[j5] = 1;
                                sideFlagsB[j5]++;
                                ballSpeeds[j5] = 0;
                                ballStillCounts[j5] = 0;
                            }
                        }
                        // The collision code drives what follows: goals, a wall sound for codes 1
                        // to 8, card triggers on player contact, and a double speed loss for pure
                        // wall hits. For ball 0, any hit ends all remaining sub-steps of the
                        // frame, including those of the other balls.
                        int k5 = resolveCollisions(j5);
                        if (tryScoreGoal(k5, j5) && j5 == 0) return;
                        if (k5 > 0 && k5 < 9) playSound(8);
                        if (tryPlayCard(k5)) return;
                        if (k5 != 0) {
                            if (k5 < 9) {
                                decayRunSpeed(j5);
                                decayRunSpeed(j5);
                            }
                            if (j5 == 0) break substeps;
                        }
                    }

            }

            // A state-2 effect bends ball 0 by 30 degrees at full speed on two frames, while its
            // timer reads 4 and then 3. Side 0's effect subtracts 30 from headings up to 180 and
            // adds 30 to larger ones; side 1's does the opposite. Side 0's effect is checked
            // first.
            if (cardState[0] == 2) {
                if (cardTimers[0] == 3 || cardTimers[0] == 4)
                    if (ballHeadings[0] <= 180) {
                        ballHeadings[0] = (ballHeadings[0] - 30 + 360) % 360;
                        ballSpeeds[0] = 40;
                    } else {
                        ballHeadings[0] = (ballHeadings[0] + 30 + 360) % 360;
                        ballSpeeds[0] = 40;
                    }
            } else if (cardState[1] == 2) {
                if (cardTimers[1] == 3 || cardTimers[1] == 4)
                    if (ballHeadings[0] > 180) {
                        ballHeadings[0] = (ballHeadings[0] - 30 + 360) % 360;
                        ballSpeeds[0] = 40;
                    } else {
                        ballHeadings[0] = (ballHeadings[0] + 30 + 360) % 360;
                        ballSpeeds[0] = 40;
                    }
            }
            // A state-3 effect raises ball 0's ballSpins by 50 per frame while either timer is 5
            // or more, then lowers it by 50 per frame and sets it to zero below 60. From 60 up,
            // resolveCollisions ignores players.
            if (cardState[0] == 3 || cardState[1] == 3)
                if (cardTimers[0] < 5 && cardTimers[1] < 5) {
                    ballSpins[0] -= 50;
                    if (ballSpins[0] < 60) ballSpins[0] = 0;
                } else {
                    ballSpins[0] += 50;
                }
            if (ballSpeeds[0] > 0) stuckCounterB = 0;
            int j3 = ballXs[0];
            int l5 = ballYs[0];
            // foulSide is recomputed from ball 0 each frame using closed zones 26 px either side
            // of each line; the outermost zones also require y between 90 and 230. Example: x 120
            // falls in 91 to 143, side 0's row 1.
            foulSide = -1;
            if (9 <= j3 && j3 <= 61) {
                if (90 <= l5 && l5 <= 230) foulSide = 0;
            } else if (91 <= j3 && j3 <= 143) {
                foulSide = 0;
            } else if (173 <= j3 && j3 <= 225) {
                foulSide = 1;
            } else if (255 <= j3 && j3 <= 307) {
                foulSide = 0;
            } else if (337 <= j3 && j3 <= 389) {
                foulSide = 1;
            } else if (419 <= j3 && j3 <= 471 && 90 <= l5 && l5 <= 230) {
                foulSide = 1;
            }
            if (foulSide == -1) foulTimer = 150;
            // A stopped ball 0 drifts one step through setRollDirection and is checked like a
            // moving ball. Once more than one drift step has hit something since the ball last
            // moved, the drift halts. If the touching side is under the computer, that row's kick
            // is cancelled instead and drifting goes on.
            if (stuckCounterA == 0 && ballSpeeds[0] <= 0) {
                setRollDirection(ballXs[0], ballYs[0], 0);
                ballRotationSteps[0][0] = velocityX[0];
                ballRotationSteps[0][1] = velocityY[0];
                ballXs[0] += velocityX[0];
                ballYs[0] += velocityY[0];
                int i6 = resolveCollisions(0);
                if (tryScoreGoal(i6, 0))
                    return;
                if (i6 > 0 && i6 < 9) playSound(8);
                if (tryPlayCard(i6))
                    return;
                if (i6 != 0) {
                    stuckCounterB++;
                    if (stuckCounterB > 1) {
                        stuckCounterA = 1;
                        if (autoPlayFlags[contactSide] == 1) {
                            stuckCounterA = 0;
                            stuckCounterB = 0;
                            slotKicking[contactSide][contactIndex] = 0;
                            slotSpeeds[contactSide][contactIndex] = 0;
                            slotSpinDirs[contactSide][contactIndex] = 0;
                        }
                    }
                }
            }
            // Extra balls drift the same way, but their collisions here neither score nor trigger
            // cards.
            for (int k6 = 1; k6 < 5; k6++)
                if (ballActive[k6] == 1 && ballSpeeds[k6] <= 0) {
                    setRollDirection(ballXs[k6], ballYs[k6], k6);
                    ballRotationSteps[k6][0] = velocityX[k6];
                    ballRotationSteps[k6][1] = velocityY[k6];
                    ballXs[k6] += velocityX[k6];
                    ballYs[k6] += velocityY[k6];
                    resolveCollisions(k6);
                }

            // Speed decays once per frame for every ball in play, on top of the decay after wall
            // hits.
            for (int l6 = 0; l6 < 5; l6++)
                if (l6 == 0 || ballActive[l6] == 1) decayRunSpeed(l6);

        }
    }

    // Computer control: moves and turns each row of the given side toward the ball
    private static void chooseTarget(int side, int n) {
        // Sets the orders of the side's three rows from ball n. It is called once per ball in
        // index order, and rows claimed through slotUsed keep the first ball's orders. A ball
        // exactly on a row's line freezes that row. Otherwise orders depend on whether the ball
        // rests, heads for this side's attacking end, or heads the other way. Rows the ball is
        // ahead of line up with it and may kick; rows ahead of it follow predicted crossings or
        // turn toward 225 (side 0) or 135 (side 1), outside the contact band.
        for (int j = 0; j < 3; j++) {
            // With integers, lying strictly within ±1 of the line means ballX equals the line; the
            // row then holds its present position and is claimed.
            if (slotUsed[j] == 0 && goalLineX[side][j] + 1 > ballXs[n] && goalLineX[side][j] - 1 < ballXs[n]) {
                slotTargets[side][j] = slotPositions[side][j];
                slotAccels[side][j] = 0;
                slotKicking[side][j] = 0;
                slotUsed[j] = 1;
            } else if (ballSpeeds[n] == 0 && velocityX[n] == 0 && velocityY[n] == 0) {
                sideFlagsA[n] = 0;
                if (targetSide[n] == side) {
                    if (targetRow[n] == j) {
                        if ((side == 0 && goalLineX[side][j] < ballXs[n]) || (side == 1 && goalLineX[side][j] > ballXs[n])) {
                            // Front row in the ball's zone: it lines up on aimShot's target with
                            // ±3 tolerance. Each aligned check raises slotHesitate, and once it
                            // reaches 5 the next check fires: perhaps a card, then a 40-degree
                            // turn (+ for side 0, - for side 1) at the level's turn speed. Out of
                            // line, it slides at the level's move speed, and slotHesitate above 3
                            // drops to a random 0 to 2.
                            if (slotUsed[j] == 0 && j == 2) {
                                slotUsed[j] = 1;
                                if (ballTarget[n] - 3 < slotPositions[side][j] && ballTarget[n] + 3 > slotPositions[side][j]) {
                                    if (slotHesitate[side][j] < 5) {
                                        slotHesitate[side][j]++;
                                    } else {
                                        tryUseCard(side);
                                        if (side == 0) {
                                            slotSpins[side][j] = 40;
                                            slotSpinDirs[side][j] = 1;
                                        } else {
                                            slotSpins[side][j] = -40;
                                            slotSpinDirs[side][j] = -1;
                                        }
                                        slotSpeeds[side][j] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                        slotKicking[side][j] = 1;
                                    }
                                    aimShot(side, j, n);
                                } else {
                                    aimShot(side, j, n);
                                    slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                    slotKicking[side][j] = 0;
                                    slotSpeeds[side][j] = 0;
                                    slotSpinDirs[side][j] = 0;
                                    if (slotHesitate[side][j] > 3) slotHesitate[side][j] = random.nextInt(3);
                                }
                            } else if (slotUsed[j] == 0 && j == 1) {
                                // Middle row: the same wait-then-kick with ±5 tolerance around
                                // targetOffset. Its target is jittered by -3 to +1 for slot 0 and
                                // by -2 to +2 otherwise, because nextInt(5) gives 0 to 4.
                                slotUsed[j] = 1;
                                if (targetOffset[n] - 5 < slotPositions[side][j] && targetOffset[n] + 5 > slotPositions[side][j]) {
                                    if (slotHesitate[side][j] < 5) {
                                        slotHesitate[side][j]++;
                                    } else {
                                        tryUseCard(side);
                                        if (side == 0) {
                                            slotSpins[side][j] = 40;
                                            slotSpinDirs[side][j] = 1;
                                        } else {
                                            slotSpins[side][j] = -40;
                                            slotSpinDirs[side][j] = -1;
                                        }
                                        slotSpeeds[side][j] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                        slotKicking[side][j] = 1;
                                    }
                                    if (targetSlot[n] == 0) {
                                        slotTargets[side][j] = (targetOffset[n] - 3) + random.nextInt(5);
                                    } else if (NinjaSoccer.gameMode == 0 && targetSlot[n] == 1 || NinjaSoccer.gameMode == 1 && targetSlot[n] == 3) {
                                        slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                    } else {
                                        slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                    }
                                } else {
                                    if (targetSlot[n] == 0) {
                                        slotTargets[side][j] = (targetOffset[n] - 3) + random.nextInt(5);
                                    } else if (NinjaSoccer.gameMode == 0 && targetSlot[n] == 1 || NinjaSoccer.gameMode == 1 && targetSlot[n] == 3) {
                                        slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                    } else {
                                        slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                    }
                                    slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                    slotKicking[side][j] = 0;
                                    slotSpeeds[side][j] = 0;
                                    slotSpinDirs[side][j] = 0;
                                    if (slotHesitate[side][j] > 3) slotHesitate[side][j] = random.nextInt(3);
                                }
                            } else if (slotUsed[j] == 0) {
                                // Back row: the same pattern with no card use and ±2 jitter.
                                slotUsed[j] = 1;
                                if (targetOffset[n] - 5 < slotPositions[side][j] && targetOffset[n] + 5 > slotPositions[side][j]) {
                                    if (slotHesitate[side][j] < 5) {
                                        slotHesitate[side][j]++;
                                    } else {
                                        if (side == 0) {
                                            slotSpins[side][j] = 40;
                                            slotSpinDirs[side][j] = 1;
                                        } else {
                                            slotSpins[side][j] = -40;
                                            slotSpinDirs[side][j] = -1;
                                        }
                                        slotSpeeds[side][j] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                        slotKicking[side][j] = 1;
                                    }
                                    slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                } else {
                                    slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                    slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                    slotKicking[side][j] = 0;
                                    slotSpeeds[side][j] = 0;
                                    slotSpinDirs[side][j] = 0;
                                    if (slotHesitate[side][j] > 3) slotHesitate[side][j] = random.nextInt(3);
                                }
                            }
                        } else if (slotUsed[j] == 0 && j == 2) {
                            // Ball in this row's zone but not ahead of it: the same three cases,
                            // except that the front row targets targetOffset instead of an aimed
                            // shot.
                            slotUsed[j] = 1;
                            if (targetOffset[n] - 5 < slotPositions[side][j] && targetOffset[n] + 5 > slotPositions[side][j]) {
                                if (slotHesitate[side][j] < 5) {
                                    slotHesitate[side][j]++;
                                } else {
                                    tryUseCard(side);
                                    if (side == 0) {
                                        slotSpins[side][j] = 40;
                                        slotSpinDirs[side][j] = 1;
                                    } else {
                                        slotSpins[side][j] = -40;
                                        slotSpinDirs[side][j] = -1;
                                    }
                                    slotSpeeds[side][j] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                    slotKicking[side][j] = 1;
                                }
                                if (targetSlot[n] == 0) {
                                    slotTargets[side][j] = (targetOffset[n] - 3) + random.nextInt(5);
                                } else if (NinjaSoccer.gameMode == 0 && targetSlot[n] == 1 || NinjaSoccer.gameMode == 1 && targetSlot[n] == 3) {
                                    slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                } else {
                                    slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                }
                            } else {
                                if (targetSlot[n] == 0) {
                                    slotTargets[side][j] = (targetOffset[n] - 3) + random.nextInt(5);
                                } else if (NinjaSoccer.gameMode == 0 && targetSlot[n] == 1 || NinjaSoccer.gameMode == 1 && targetSlot[n] == 3) {
                                    slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                } else {
                                    slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                }
                                slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                slotKicking[side][j] = 0;
                                slotSpeeds[side][j] = 0;
                                slotSpinDirs[side][j] = 0;
                                if (slotHesitate[side][j] > 3) slotHesitate[side][j] = random.nextInt(3);
                            }
                        } else if (slotUsed[j] == 0 && j == 1) {
                            slotUsed[j] = 1;
                            if (targetOffset[n] - 5 < slotPositions[side][j] && targetOffset[n] + 5 > slotPositions[side][j]) {
                                if (slotHesitate[side][j] < 5) {
                                    slotHesitate[side][j]++;
                                } else {
                                    tryUseCard(side);
                                    if (side == 0) {
                                        slotSpins[side][j] = 40;
                                        slotSpinDirs[side][j] = 1;
                                    } else {
                                        slotSpins[side][j] = -40;
                                        slotSpinDirs[side][j] = -1;
                                    }
                                    slotSpeeds[side][j] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                    slotKicking[side][j] = 1;
                                }
                                if (targetSlot[n] == 0) {
                                    slotTargets[side][j] = (targetOffset[n] - 3) + random.nextInt(5);
                                } else if (NinjaSoccer.gameMode == 0 && targetSlot[n] == 1 || NinjaSoccer.gameMode == 1 && targetSlot[n] == 3) {
                                    slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                } else {
                                    slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                }
                            } else {
                                if (targetSlot[n] == 0) {
                                    slotTargets[side][j] = (targetOffset[n] - 3) + random.nextInt(5);
                                } else if (NinjaSoccer.gameMode == 0 && targetSlot[n] == 1 || NinjaSoccer.gameMode == 1 && targetSlot[n] == 3) {
                                    slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                } else {
                                    slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                }
                                slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                slotKicking[side][j] = 0;
                                slotSpeeds[side][j] = 0;
                                slotSpinDirs[side][j] = 0;
                                if (slotHesitate[side][j] > 3) slotHesitate[side][j] = random.nextInt(3);
                            }
                        } else if (slotUsed[j] == 0) {
                            slotUsed[j] = 1;
                            if (targetOffset[n] - 5 < slotPositions[side][j] && targetOffset[n] + 5 > slotPositions[side][j]) {
                                if (slotHesitate[side][j] < 5) {
                                    slotHesitate[side][j]++;
                                } else {
                                    if (side == 0) {
                                        slotSpins[side][j] = 40;
                                        slotSpinDirs[side][j] = 1;
                                    } else {
                                        slotSpins[side][j] = -40;
                                        slotSpinDirs[side][j] = -1;
                                    }
                                    slotSpeeds[side][j] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                    slotKicking[side][j] = 1;
                                }
                                slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                            } else {
                                slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                slotKicking[side][j] = 0;
                                slotSpeeds[side][j] = 0;
                                slotSpinDirs[side][j] = 0;
                                if (slotHesitate[side][j] > 3) slotHesitate[side][j] = random.nextInt(3);
                            }
                        }
                    } else if ((side == 0 && goalLineX[side][j] < ballXs[n]) || (side == 1 && goalLineX[side][j] > ballXs[n])) {
                        // Ball at rest in another of this side's zones and ahead of this row: rows
                        // 1 and 2 slide to where one of their players meets the ball's y without
                        // kicking, and row 0 returns to centre.
                        if ((slotUsed[j] == 0 && j == 2) || (slotUsed[j] == 0 && j == 1)) {
                            if (findBallSlot(ballYs[n], side, j)) slotTargets[side][j] = zoneOffset;
                            else slotTargets[side][j] = targetOffset[n];
                            slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                            slotKicking[side][j] = 0;
                            slotSpeeds[side][j] = 0;
                            slotSpinDirs[side][j] = 0;
                        } else if (slotUsed[j] == 0) {
                            slotTargets[side][j] = 0;
                            slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                            slotKicking[side][j] = 0;
                            slotSpeeds[side][j] = 0;
                            slotSpinDirs[side][j] = 0;
                        }
                    } else if (slotUsed[j] == 0) {
                        // Row ahead of a resting ball: it tracks the predicted crossing (0 when
                        // none) and turns toward 225 or 135 degrees, where contact is not
                        // detected. r is the signed turn needed; example: from 10 degrees, side 0
                        // needs +215.
                        if (hitsPlayerSprite(ballXs[n], ballYs[n], side, j, ballHeadings[n], ballSpeeds[n])) slotTargets[side][j] = zoneOffset;
                        else slotTargets[side][j] = 0;
                        slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                        slotKicking[side][j] = 1;
                        if (side == 0) {
                            int r = 225 - slotAngles[side][j];
                            if (r < 0) {
                                slotSpins[side][j] = r;
                                slotSpinDirs[side][j] = -1;
                            } else {
                                slotSpins[side][j] = r;
                                slotSpinDirs[side][j] = 1;
                            }
                        } else {
                            int r = 135 - slotAngles[side][j];
                            if (r < 0) {
                                slotSpins[side][j] = r;
                                slotSpinDirs[side][j] = -1;
                            } else {
                                slotSpins[side][j] = r;
                                slotSpinDirs[side][j] = 1;
                            }
                        }
                        slotSpeeds[side][j] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                    }
                } else if ((side == 0 && goalLineX[side][j] < ballXs[n]) || (side == 1 && goalLineX[side][j] > ballXs[n])) {
                    // Resting ball in another side's zone or in none: rows it is ahead of slide to
                    // hitsPlayerSprite's offset without kicking. For a stopped ball that offset is
                    // the one for its current y, when a slot covers it.
                    if (slotUsed[j] == 0) {
                        hitsPlayerSprite(ballXs[n], ballYs[n], side, j, ballHeadings[n], ballSpeeds[n]);
                        slotTargets[side][j] = zoneOffset;
                        slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                        slotKicking[side][j] = 0;
                        slotSpeeds[side][j] = 0;
                        slotSpinDirs[side][j] = 0;
                    }
                } else if (slotUsed[j] == 0) {
                    // Rows ahead of such a ball meet its y where possible and turn away as above.
                    if (findBallSlot(ballYs[n], side, j)) slotTargets[side][j] = zoneOffset;
                    else slotTargets[side][j] = targetOffset[n];
                    slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                    slotKicking[side][j] = 1;
                    if (side == 0) {
                        int r = 225 - slotAngles[side][j];
                        if (r < 0) {
                            slotSpins[side][j] = r;
                            slotSpinDirs[side][j] = -1;
                        } else {
                            slotSpins[side][j] = r;
                            slotSpinDirs[side][j] = 1;
                        }
                    } else {
                        int r = 135 - slotAngles[side][j];
                        if (r < 0) {
                            slotSpins[side][j] = r;
                            slotSpinDirs[side][j] = -1;
                        } else {
                            slotSpins[side][j] = r;
                            slotSpinDirs[side][j] = 1;
                        }
                    }
                    slotSpeeds[side][j] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                }
            } else if ((side == 0 && (ballHeadings[n] < 90 || ballHeadings[n] > 270)) || (side == 1 && ballHeadings[n] > 90 && ballHeadings[n] < 270)) {
                // Ball heading for this side's attacking end, and this row behind it. In the
                // ball's own zone the front row kicks with a random tolerance of 6 to 14 px around
                // the offset, only when sideFlagsA is 0, and sets kick speed only for balls faster
                // than 5. The other rows in that zone kick within ±5.
                if ((side == 0 && goalLineX[side][j] < ballXs[n]) || (side == 1 && goalLineX[side][j] > ballXs[n])) {
                    if (targetSide[n] == side && targetRow[n] == j) {
                        if (slotUsed[j] == 0 && j == 2) {
                            if ((targetOffset[n] - 6) - random.nextInt(9) < slotPositions[side][j] && (targetOffset[n] + 6) + random.nextInt(9) > slotPositions[side][j]) {
                                if (sideFlagsA[n] == 0) {
                                    if (side == 0) {
                                        slotSpins[side][j] = 40;
                                        slotSpinDirs[side][j] = 1;
                                    } else {
                                        slotSpins[side][j] = -40;
                                        slotSpinDirs[side][j] = -1;
                                    }
                                    if (ballSpeeds[n] > 5) {
                                        slotSpeeds[side][j] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                        slotKicking[side][j] = 1;
                                    }
                                    aimShot(side, j, n);
                                }
                            } else {
                                aimShot(side, j, n);
                                slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                slotKicking[side][j] = 0;
                                slotSpeeds[side][j] = 0;
                                slotSpinDirs[side][j] = 0;
                            }
                        } else if (slotUsed[j] == 0) {
                            if (targetOffset[n] - 5 < slotPositions[side][j] && targetOffset[n] + 5 > slotPositions[side][j]) {
                                if (sideFlagsA[n] == 0) {
                                    if (side == 0) {
                                        slotSpins[side][j] = 40;
                                        slotSpinDirs[side][j] = 1;
                                    } else {
                                        slotSpins[side][j] = -40;
                                        slotSpinDirs[side][j] = -1;
                                    }
                                    slotSpeeds[side][j] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                    slotKicking[side][j] = 1;
                                    if (targetSlot[n] == 0) {
                                        slotTargets[side][j] = (targetOffset[n] - 3) + random.nextInt(5);
                                    } else if (NinjaSoccer.gameMode == 0 && targetSlot[n] == 1 || NinjaSoccer.gameMode == 1 && targetSlot[n] == 3) {
                                        slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                    } else {
                                        slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                    }
                                }
                            } else {
                                if (targetSlot[n] == 0) {
                                    slotTargets[side][j] = (targetOffset[n] - 3) + random.nextInt(5);
                                } else if ((NinjaSoccer.gameMode == 0 && targetSlot[n] == 1) || (NinjaSoccer.gameMode == 1 && targetSlot[n] == 3)) {
                                    slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                } else {
                                    slotTargets[side][j] = (targetOffset[n] - 2) + random.nextInt(5);
                                }
                                slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                                slotKicking[side][j] = 0;
                                slotSpeeds[side][j] = 0;
                                slotSpinDirs[side][j] = 0;
                            }
                        }
                    } else if ((slotUsed[j] == 0 && j == 2) || (slotUsed[j] == 0 && j == 1)) {
                        // Rows 1 and 2 outside the ball's zone follow the predicted crossing with
                        // ±2 jitter, or hover within ±2 of centre. Their kick state is left as it
                        // was.
                        if (hitsPlayerSprite(ballXs[n], ballYs[n], side, j, ballHeadings[n], ballSpeeds[n])) slotTargets[side][j] = zoneOffset - 2 + random.nextInt(5);
                        else slotTargets[side][j] = random.nextInt(5) - 2;
                        slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                    } else if (slotUsed[j] == 0) {
                        // Row 0 hovers near centre without kicking.
                        slotTargets[side][j] = random.nextInt(5) - 2;
                        slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                        slotKicking[side][j] = 0;
                        slotSpeeds[side][j] = 0;
                        slotSpinDirs[side][j] = 0;
                    }
                } else if (slotUsed[j] == 0) {
                    // Row ahead of an attacking ball: it follows the predicted crossing. A middle
                    // or front row aligned within ±5 kicks when the ball is faster than 1 and at
                    // most 25 px behind its line; otherwise it turns away to 225 or 135.
                    if (hitsPlayerSprite(ballXs[n], ballYs[n], side, j, ballHeadings[n], ballSpeeds[n])) slotTargets[side][j] = zoneOffset;
                    else slotTargets[side][j] = 0;
                    slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                    slotKicking[side][j] = 1;
                    if (ballSpeeds[n] > 1 && j != 0 && ((side == 0 && goalLineX[side][j] - 25 < ballXs[n]) || (side == 1 && goalLineX[side][j] + 25 > ballXs[n])) && targetOffset[n] - 5 < slotPositions[side][j] && targetOffset[n] + 5 > slotPositions[side][j]) {
                        if (side == 0) {
                            slotSpins[side][j] = 40;
                            slotSpinDirs[side][j] = 1;
                        } else {
                            slotSpins[side][j] = -40;
                            slotSpinDirs[side][j] = -1;
                        }
                        slotSpeeds[side][j] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                        slotKicking[side][j] = 1;
                    } else if (side == 0) {
                        int r = 225 - slotAngles[side][j];
                        if (r < 0) {
                            slotSpins[side][j] = r;
                            slotSpinDirs[side][j] = -1;
                        } else {
                            slotSpins[side][j] = r;
                            slotSpinDirs[side][j] = 1;
                        }
                    } else {
                        int r = 135 - slotAngles[side][j];
                        if (r < 0) {
                            slotSpins[side][j] = r;
                            slotSpinDirs[side][j] = -1;
                        } else {
                            slotSpins[side][j] = r;
                            slotSpinDirs[side][j] = 1;
                        }
                    }
                    slotSpeeds[side][j] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                }
            } else if (slotUsed[j] == 0) {
                // Ball heading for this side's own end: rows it is ahead of block the predicted
                // crossing with ±1 jitter and no kick, and a new randomDirection is drawn for
                // aimShot. Rows ahead of the ball turn away as above.
                if ((side == 0 && goalLineX[side][j] < ballXs[n]) || (side == 1 && goalLineX[side][j] > ballXs[n])) {
                    if (slotUsed[j] == 0) {
                        if (hitsPlayerSprite(ballXs[n], ballYs[n], side, j, ballHeadings[n], ballSpeeds[n])) slotTargets[side][j] = zoneOffset - 1 + random.nextInt(3);
                        else slotTargets[side][j] = 0;
                        slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                        slotKicking[side][j] = 0;
                        slotSpeeds[side][j] = 0;
                        slotSpinDirs[side][j] = 0;
                        randomDirection = random.nextInt(3);
                    }
                } else {
                    if (hitsPlayerSprite(ballXs[n], ballYs[n], side, j, ballHeadings[n], ballSpeeds[n])) slotTargets[side][j] = zoneOffset;
                    else slotTargets[side][j] = 0;
                    slotAccels[side][j] = moveStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                    slotKicking[side][j] = 1;
                    if (side == 0) {
                        int r = 225 - slotAngles[side][j];
                        if (r < 0) {
                            slotSpins[side][j] = r;
                            slotSpinDirs[side][j] = -1;
                        } else {
                            slotSpins[side][j] = r;
                            slotSpinDirs[side][j] = 1;
                        }
                    } else {
                        int r = 135 - slotAngles[side][j];
                        if (r < 0) {
                            slotSpins[side][j] = r;
                            slotSpinDirs[side][j] = -1;
                        } else {
                            slotSpins[side][j] = r;
                            slotSpinDirs[side][j] = 1;
                        }
                    }
                    slotSpeeds[side][j] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]];
                }
            }
        }
    }

    /**
     * The same slot lookup as elsewhere, for a y against row primary of side controlling. It takes
     * the first player whose band holds y and the clamped offset that puts it there. It returns
     * false, with zoneOffset unchanged, for side -1 or when no band holds y. Example: mode 0, row
     * 1 (players at 100 and 220), y 190 falls in band 161 to 320, giving slot 1 and offset -30.
     */
    private static boolean findBallSlot(int y, int controlling, int primary) {
        zoneHit = -1;
        if (controlling != -1) {
            int n = formationCounts[NinjaSoccer.gameMode][primary];
            for (int j = 0; j < n; j++) {
                if (slotRanges[n - 1][j][0] <= y && slotRanges[n - 1][j][1] >= y) {
                    int i1 = y - slotYOffsets[controlling][slotMapA[NinjaSoccer.gameMode][primary][j]];
                    if (i1 < clampRanges[n - 1][0]) i1 = clampRanges[n - 1][0];
                    else if (i1 > clampRanges[n - 1][1]) i1 = clampRanges[n - 1][1];
                    zoneOffset = i1;
                    zoneHit = j;
                    break;
                }
            }
        }
        return zoneHit != -1;
    }

    // Bounces a ball off the walls and the players; returns the wall hit, plus 10 or 20 for a player of side 0 or 1
    private static int resolveCollisions(int idx) {
        // Checks one ball against the walls and then against every player of both sides. It
        // returns the wall code (as in clipSegment) plus 10 for a side-0 player or plus 20 for a
        // side-1 player. A state-5 effect moves that side's end wall 8 px in: side 0's to x 16 and
        // side 1's to 464. Wall hits reflect the heading, put the ball just inside, and restart
        // its step count.
        if (cardState[0] == 5)
            tempTriple = clipSegment(ballStartX[idx], ballStartY[idx], ballXs[idx], ballYs[idx], 16, 472, 8, 312);
        else if (cardState[1] == 5)
            tempTriple = clipSegment(ballStartX[idx], ballStartY[idx], ballXs[idx], ballYs[idx], 8, 464, 8, 312);
        else
            tempTriple = clipSegment(ballStartX[idx], ballStartY[idx], ballXs[idx], ballYs[idx], 8, 472, 8, 312);
        int wall;
        if (tempTriple[2] == 1) {
            ballHeadings[idx] = normalizeAngle(ballHeadings[idx], 0);
            if (cardState[1] == 5) ballXs[idx] = 463;
            else ballXs[idx] = 471;
            // The coordinate along the wall is taken from the previous step, which lies inside the
            // field.
            ballYs[idx] = ballPrevY[idx];
            ballSteps[idx] = 0;
            wall = tempTriple[2];
        } else if (tempTriple[2] == 2) {
            ballHeadings[idx] = normalizeAngle(ballHeadings[idx], 1);
            ballXs[idx] = ballPrevX[idx];
            ballYs[idx] = 9;
            ballSteps[idx] = 0;
            wall = tempTriple[2];
        } else if (tempTriple[2] == 3) {
            ballHeadings[idx] = normalizeAngle(ballHeadings[idx], 2);
            if (cardState[0] == 5) ballXs[idx] = 17;
            else ballXs[idx] = 9;
            ballYs[idx] = ballPrevY[idx];
            ballSteps[idx] = 0;
            wall = tempTriple[2];
        } else if (tempTriple[2] == 4) {
            ballHeadings[idx] = normalizeAngle(ballHeadings[idx], 3);
            ballXs[idx] = ballPrevX[idx];
            ballYs[idx] = 311;
            ballSteps[idx] = 0;
            wall = tempTriple[2];
        } else if (tempTriple[2] == 5) {
            // Corner hits send the ball back diagonally at fixed headings: from top-right 225,
            // from top-left 315, from bottom-left 45 and from bottom-right 135.
            ballHeadings[idx] = 225;
            ballXs[idx] = ballPrevX[idx];
            ballYs[idx] = ballPrevY[idx];
            ballSteps[idx] = 0;
            wall = tempTriple[2];
        } else if (tempTriple[2] == 6) {
            ballHeadings[idx] = 315;
            ballXs[idx] = ballPrevX[idx];
            ballYs[idx] = ballPrevY[idx];
            ballSteps[idx] = 0;
            wall = tempTriple[2];
        } else if (tempTriple[2] == 7) {
            ballHeadings[idx] = 45;
            ballXs[idx] = ballPrevX[idx];
            ballYs[idx] = ballPrevY[idx];
            ballSteps[idx] = 0;
            wall = tempTriple[2];
        } else if (tempTriple[2] == 8) {
            ballHeadings[idx] = 135;
            ballXs[idx] = ballPrevX[idx];
            ballYs[idx] = ballPrevY[idx];
            ballSteps[idx] = 0;
            wall = tempTriple[2];
        } else {
            wall = 0;
        }
        // Player contact is skipped for every ball while ball 0's spin is 60 or more, which is the
        // state-3 effect.
        if (ballSpins[0] < 60) {
            int x = ballXs[idx];
            int y = ballYs[idx];
            int speed = ballSpeeds[idx];
            for (int side = 0; side < 2; side++) {
                for (int slot = 0; slot < playerSlots; slot++) {
                    // Only rows turned within 40 degrees of upright can touch the ball. The
                    // contact point shifts along x by stepTableA and its radius shrinks from 13 to
                    // 6 as the row turns. Example: angle 10 puts it 4 px past the line with radius
                    // 12, and angle 350 puts it 4 px before the line.
                    int angle = slotAngles[side][slotLookup[NinjaSoccer.gameMode][slot]];
                    int footX;
                    int innerRadius;
                    int outerRadius;
                    if (angle >= 0 && angle <= 40) {
                        int lineX = slotXOffsets[side][slot];
                        footX = stepTableA[angle] + lineX;
                        innerRadius = stepTableB[angle];
                        outerRadius = stepTableC[angle];
                    } else {
                        if (angle < 320 || angle > 360) {
                            continue;
                        }
                        int mirrored = 360 - angle;
                        footX = slotXOffsets[side][slot] - stepTableA[mirrored];
                        innerRadius = stepTableB[mirrored];
                        outerRadius = stepTableC[mirrored];
                    }
                    int moveDir;
                    // moveDir is 90 while the row slides toward smaller offsets and 270 otherwise,
                    // including when it stands still.
                    if (slotTargets[side][slotLookup[NinjaSoccer.gameMode][slot]] < slotPositions[side][slotLookup[NinjaSoccer.gameMode][slot]]) {
                        moveDir = 90;
                    } else {
                        moveDir = 270;
                    }
                    int offsetY = slotYOffsets[side][slot];
                    int footY = slotPositions[side][slotLookup[NinjaSoccer.gameMode][slot]] + offsetY;
                    int spinSpeed = slotSpeeds[side][slotLookup[NinjaSoccer.gameMode][slot]];
                    int spinDir = slotSpinDirs[side][slotLookup[NinjaSoccer.gameMode][slot]];
                    int moveSpeed = slotAccels[side][slotLookup[NinjaSoccer.gameMode][slot]];
                    // Contact is made when the ball is closer than the radius; incoming is the
                    // reverse of the ball's heading.
                    if (roundedDistance(x, y, footX, footY) < outerRadius + innerRadius) {
                        int incoming = (ballHeadings[idx] + 180) % 360;
                        int dx = x - footX;
                        int dy = y - footY;
                        int bounce;
                        // Direction from the player to the ball, found through the tangent table
                        findBounce:
                        {
                            // Angles follow rotateOffset's convention, in which screen y grows
                            // downward, so a ball up-right of the foot gets 0 to 90. Each quadrant
                            // turns a ratio into degrees by taking the first tanRatioTable entry
                            // above it. Example: 10 px right and 10 px above gives a ratio of
                            // 10000, about 45 degrees. Coincident centres give -1.
                            if (dx == 0) {
                                if (dy == 0) {
                                    bounce = -1;
                                } else if (dy < 0) {
                                    bounce = 90;
                                } else {
                                    bounce = 270;
                                }
                            } else if (dy != 0) {
                                if (dx > 0) {
                                    if (dy < 0) {
                                        int ratio = -dy * 10000 / dx;
                                        for (bounce = 0; bounce < 90; bounce++) {
                                            if (tanRatioTable[bounce] > ratio) {
                                                break findBounce;
                                            }
                                        }
                                        bounce = 90;
                                    } else {
                                        int ratio = dx * 10000 / dy;
                                        for (bounce = 0; bounce < 90; bounce++) {
                                            if (tanRatioTable[bounce] > ratio) {
                                                bounce += 270;
                                                break findBounce;
                                            }
                                        }
                                        bounce = 360;
                                    }
                                } else if (dy < 0) {
                                    int ratio = -dx * 10000 / -dy;
                                    for (bounce = 0; bounce < 90; bounce++) {
                                        if (tanRatioTable[bounce] > ratio) {
                                            bounce += 90;
                                            break findBounce;
                                        }
                                    }
                                    bounce = 180;
                                } else {
                                    int ratio = dy * 10000 / -dx;
                                    for (bounce = 0; bounce < 90; bounce++) {
                                        if (tanRatioTable[bounce] > ratio) {
                                            bounce += 180;
                                            break findBounce;
                                        }
                                    }
                                    bounce = 270;
                                }
                            } else if (dx > 0) {
                                bounce = 0;
                            } else {
                                bounce = 180;
                            }
                        }
                        // Remembered for updateFrame's drift logic, which cancels the kick of the
                        // row a stuck ball keeps touching.
                        contactSide = side;
                        contactIndex = slotLookup[NinjaSoccer.gameMode][slot];
                        // The ball is pushed out to 3 px beyond the contact radius along the
                        // bounce direction.
                        tempPair = rotateOffset(outerRadius + innerRadius + 3, bounce, 360);
                        ballPrevX[idx] = tempPair[0] + footX;
                        ballPrevY[idx] = tempPair[1] + footY;
                        // Wall and player hit in the same step: the ball is pinned on the wall
                        // line and slid along it away from the player. It stops at the first
                        // point, within 27 px, that clears the radius by one pixel, and heads
                        // along the wall. Balls slower than 10 gain 2.
                        if (wall == 1) {
                            if (speed < 10) {
                                speed += 2;
                            }
                            ballPrevX[idx] = 471;
                            ballPrevY[idx] = ballYs[idx];
                            if (ballPrevY[idx] > footY) {
                                bounce = 270;
                                ballPrevY[idx] = ballYs[idx] + 27;
                                for (int step = 0; step < 28; step++) {
                                    if (roundedDistance(ballPrevX[idx], ballYs[idx] + step, footX, footY) > outerRadius + innerRadius + 1) {
                                        ballPrevY[idx] = ballYs[idx] + step;
                                        break;
                                    }
                                }
                                if (ballPrevY[idx] > 311) {
                                    ballPrevY[idx] = 311;
                                }
                            } else {
                                bounce = 90;
                                ballPrevY[idx] = ballYs[idx] - 27;
                                for (int step = 0; step < 28; step++) {
                                    if (roundedDistance(ballPrevX[idx], ballYs[idx] - step, footX, footY) > outerRadius + innerRadius + 1) {
                                        ballPrevY[idx] = ballYs[idx] - step;
                                        break;
                                    }
                                }
                                if (ballPrevY[idx] < 9) {
                                    ballPrevY[idx] = 9;
                                }
                            }
                        } else if (wall == 2) {
                            if (speed < 10) {
                                speed += 2;
                            }
                            ballPrevX[idx] = ballXs[idx];
                            ballPrevY[idx] = 9;
                            if (ballPrevX[idx] > footX) {
                                bounce = 0;
                                ballPrevX[idx] = ballXs[idx] + 27;
                                for (int step = 0; step < 28; step++) {
                                    if (roundedDistance(ballXs[idx] + step, ballPrevY[idx], footX, footY) > outerRadius + innerRadius + 1) {
                                        ballPrevX[idx] = step + ballXs[idx];
                                        break;
                                    }
                                }
                                if (ballPrevX[idx] > 471) {
                                    ballPrevX[idx] = 471;
                                }
                            } else {
                                bounce = 180;
                                ballPrevX[idx] = ballXs[idx] - 27;
                                for (int step = 0; step < 28; step++) {
                                    if (roundedDistance(ballXs[idx] - step, ballPrevY[idx], footX, footY) > outerRadius + innerRadius + 1) {
                                        ballPrevX[idx] = ballXs[idx] - step;
                                        break;
                                    }
                                }
                                if (ballPrevX[idx] < 9) {
                                    ballPrevX[idx] = 9;
                                }
                            }
                        } else if (wall == 3) {
                            if (speed < 10) {
                                speed += 2;
                            }
                            ballPrevX[idx] = 9;
                            ballPrevY[idx] = ballYs[idx];
                            if (ballPrevY[idx] > footY) {
                                bounce = 270;
                                ballPrevY[idx] = ballYs[idx] + 27;
                                for (int step = 0; step < 28; step++) {
                                    if (roundedDistance(ballPrevX[idx], ballYs[idx] + step, footX, footY) > outerRadius + innerRadius + 1) {
                                        ballPrevY[idx] = step + ballYs[idx];
                                        break;
                                    }
                                }
                                if (ballPrevY[idx] > 311) {
                                    ballPrevY[idx] = 311;
                                }
                            } else {
                                bounce = 90;
                                ballPrevY[idx] = ballYs[idx] - 27;
                                for (int step = 0; step < 28; step++) {
                                    if (roundedDistance(ballPrevX[idx], ballYs[idx] - step, footX, footY) > outerRadius + innerRadius + 1) {
                                        ballPrevY[idx] = ballYs[idx] - step;
                                        break;
                                    }
                                }
                                if (ballPrevY[idx] < 9) {
                                    ballPrevY[idx] = 9;
                                }
                            }
                        } else if (wall == 4) {
                            if (speed < 10) {
                                speed += 2;
                            }
                            ballPrevX[idx] = ballXs[idx];
                            ballPrevY[idx] = 311;
                            if (ballPrevX[idx] > footX) {
                                bounce = 0;
                                ballPrevX[idx] = ballXs[idx] + 27;
                                for (int step = 0; step < 28; step++) {
                                    if (roundedDistance(ballXs[idx] + step, ballPrevY[idx], footX, footY) > outerRadius + innerRadius + 1) {
                                        ballPrevX[idx] = step + ballXs[idx];
                                        break;
                                    }
                                }
                                if (ballPrevX[idx] > 471) {
                                    ballPrevX[idx] = 471;
                                }
                            } else {
                                bounce = 180;
                                ballPrevX[idx] = ballXs[idx] - 27;
                                for (int step = 0; step < 28; step++) {
                                    if (roundedDistance(ballXs[idx] - step, ballPrevY[idx], footX, footY) > outerRadius + innerRadius + 1) {
                                        ballPrevX[idx] = ballXs[idx] - step;
                                        break;
                                    }
                                }
                                if (ballPrevX[idx] < 9) {
                                    ballPrevX[idx] = 9;
                                }
                            }
                        }
                        ballHeadings[idx] = bounce;
                        ballXs[idx] = ballPrevX[idx];
                        ballYs[idx] = ballPrevY[idx];
                        // The rebound keeps the cosine of this angle times the incoming speed; a
                        // turn of 90 degrees or more keeps almost none.
                        int deflection = absValue(bounce - incoming);
                        if (deflection < 0) {
                            deflection = 0;
                        } else if (deflection > 90) {
                            deflection = 90;
                        }
                        // After a plain player hit, speed is the sum of three parts, each scaled
                        // by the cosine of an angle clamped to 0 to 90. The ball's own speed
                        // counts at 65%, the row's turn speed at 80%, and its slide speed at 55%.
                        // A state-6 effect uses the full values instead. Example: a ball at 20
                        // meets, head on and from the right, a row turning at 30 with spinDir 1;
                        // 13 + 24 gives about 37, so sound 1 plays.
                        if (wall == 0) {
                            if (cardState[0] != 6 && cardState[1] != 6) {
                                ballSpeeds[idx] = cosTable[deflection] * speed / 10000 * 65 / 100;
                            } else {
                                ballSpeeds[idx] = cosTable[deflection] * speed / 10000;
                            }
                            int spinDiff = 90;
                            if (footX < x) {
                                // The turn push counts only with the ball right of the contact
                                // point and spinDir 1, or left of it and spinDir -1; otherwise
                                // spinDiff stays 90, whose cosine is near zero.
                                if (spinDir == 1) {
                                    if (91 > bounce) {
                                        spinDiff = absValue(bounce);
                                    } else {
                                        spinDiff = absValue(bounce - 360);
                                    }
                                }
                            } else if (x < footX && spinDir == -1) {
                                spinDiff = absValue(bounce - 180);
                            }
                            if (spinDiff < 0) {
                                spinDiff = 0;
                            } else if (spinDiff > 90) {
                                spinDiff = 90;
                            }
                            if (cardState[0] != 6 && cardState[1] != 6) {
                                ballSpeeds[idx] = cosTable[spinDiff] * spinSpeed / 10000 * 80 / 100 + ballSpeeds[idx];
                            } else {
                                ballSpeeds[idx] = cosTable[spinDiff] * spinSpeed / 10000 + ballSpeeds[idx];
                            }
                            // The slide push uses the gap between the bounce and the slide
                            // direction (90 or 270). It counts only when the ball lies below the
                            // contact point while moveDir is 90, or above it while moveDir is 270.
                            int moveDiff = 90;
                            if (footY < y) {
                                if (moveDir == 90) {
                                    moveDiff = absValue(bounce - 90);
                                }
                            } else if (y < footY && moveDir == 270) {
                                moveDiff = absValue(bounce - 270);
                            }
                            if (moveDiff < 0) {
                                moveDiff = 0;
                            } else if (moveDiff > 90) {
                                moveDiff = 90;
                            }
                            if (cardState[0] != 6 && cardState[1] != 6) {
                                ballSpeeds[idx] = cosTable[moveDiff] * moveSpeed / 10000 * 55 / 100 + ballSpeeds[idx];
                            } else {
                                ballSpeeds[idx] = cosTable[moveDiff] * moveSpeed / 10000 + ballSpeeds[idx];
                            }
                            if (ballSpeeds[idx] >= 32) {
                                playSound(1);
                            } else if (ballSpeeds[idx] >= 16) {
                                playSound(7);
                            } else if (ballSpeeds[idx] >= 8) {
                                playSound(8);
                            }
                        } else {
                            // With a wall hit as well, the ball keeps its speed, including the
                            // slow-ball boost, instead of the three-part sum.
                            playSound(8);
                            ballSpeeds[idx] = speed;
                        }
                        // 40 is the cap, one pixel per sub-step.
                        if (ballSpeeds[idx] > 40) {
                            ballSpeeds[idx] = 40;
                        }
                        if (side == 0) {
                            return wall + 10;
                        }
                        return wall + 20;
                    }
                }
            }
        }
        return wall;
    }

    /**
     * Sets values that hold across matches: goal mouth bounds, the HUD marker rectangle and
     * computer control for side 1. It also clears the demo timer, demo flag and recovery counters.
     * Positions and formation are left alone.
     */
    public static void resetMatch() {
        autoPlayTimer = 0;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                hesitateCounters[i][j] = 0;
            }
        }
        leftLimit = 110;
        rightLimit = 209;
        autoPlayFlags[0] = 0;
        autoPlayFlags[1] = 1;
        NinjaSoccer.quitRequested = 0;
        titleRect = new Rect(50, 0, 320, 29);
    }

    // Chooses where a row should stand so the ball is sent toward the opposing goal
    private static void aimShot(int side, int row, int ball) {
        // Picks the row offset that sends the ball toward a point in the far goal mouth (x 480 for
        // side 0, x 0 for side 1) and stores it in slotTargets and ballTarget. When no player can
        // reach it, the offset falls back to the zone offset ±2. In mode 0, slot 0 aims at y 120
        // and slot 1 at y 199. In mode 1, slots 0 and 2 aim at 120 and slots 1 and 3 at 199,
        // except that randomDirection 1 swaps slots 2 and 3.
        if (side == 0) {
            if (NinjaSoccer.gameMode == 0 && targetSlot[ball] == 0 || NinjaSoccer.gameMode == 1 && (targetSlot[ball] == 0 || targetSlot[ball] == 2)) {
                if (randomDirection == 1 && NinjaSoccer.gameMode == 1 && targetSlot[ball] == 2) {
                    if (canReachTarget(ballXs[ball], ballYs[ball], 480, rightLimit - 10, side, row)) {
                        slotTargets[side][row] = zoneOffset;
                    } else {
                        slotTargets[side][row] = targetOffset[ball] - 2 + random.nextInt(5);
                    }
                } else if (canReachTarget(ballXs[ball], ballYs[ball], 480, leftLimit + 10, side, row)) {
                    slotTargets[side][row] = zoneOffset;
                } else {
                    slotTargets[side][row] = targetOffset[ball] - 2 + random.nextInt(5);
                }
            } else if (NinjaSoccer.gameMode == 0 && targetSlot[ball] == 1 || NinjaSoccer.gameMode == 1 && (targetSlot[ball] == 1 || targetSlot[ball] == 3)) {
                if (randomDirection == 1 && NinjaSoccer.gameMode == 1 && targetSlot[ball] == 3) {
                    if (canReachTarget(ballXs[ball], ballYs[ball], 480, leftLimit + 10, side, row)) {
                        slotTargets[side][row] = zoneOffset;
                    } else {
                        slotTargets[side][row] = targetOffset[ball] - 2 + random.nextInt(5);
                    }
                } else if (canReachTarget(ballXs[ball], ballYs[ball], 480, rightLimit - 10, side, row)) {
                    slotTargets[side][row] = zoneOffset;
                } else {
                    slotTargets[side][row] = targetOffset[ball] - 2 + random.nextInt(5);
                }
            } else if (randomDirection == 1) {
                if (canReachTarget(ballXs[ball], ballYs[ball], 480, leftLimit + 30, side, row)) {
                    slotTargets[side][row] = zoneOffset;
                } else {
                    slotTargets[side][row] = targetOffset[ball] - 2 + random.nextInt(5);
                }
            } else if (canReachTarget(ballXs[ball], ballYs[ball], 480, leftLimit + 70, side, row)) {
                slotTargets[side][row] = zoneOffset;
            } else {
                slotTargets[side][row] = targetOffset[ball] - 2 + random.nextInt(5);
            }
            // Remembered so that chooseTarget's front row waits until it stands within 3 px of
            // this offset before kicking.
            ballTarget[ball] = slotTargets[side][row];
        } else {
            if (NinjaSoccer.gameMode == 0 && targetSlot[ball] == 0 || NinjaSoccer.gameMode == 1 && (targetSlot[ball] == 0 || targetSlot[ball] == 2)) {
                if (randomDirection == 1 && NinjaSoccer.gameMode == 1 && targetSlot[ball] == 2) {
                    if (canReachTarget(ballXs[ball], ballYs[ball], 0, rightLimit - 10, side, row)) {
                        slotTargets[side][row] = zoneOffset;
                    } else {
                        slotTargets[side][row] = targetOffset[ball] - 2 + random.nextInt(5);
                    }
                } else if (canReachTarget(ballXs[ball], ballYs[ball], 0, leftLimit + 10, side, row)) {
                    slotTargets[side][row] = zoneOffset;
                } else {
                    slotTargets[side][row] = targetOffset[ball] - 2 + random.nextInt(5);
                }
            } else if (NinjaSoccer.gameMode == 0 && targetSlot[ball] == 1 || NinjaSoccer.gameMode == 1 && (targetSlot[ball] == 1 || targetSlot[ball] == 3)) {
                if (randomDirection == 1 && NinjaSoccer.gameMode == 1 && targetSlot[ball] == 3) {
                    if (canReachTarget(ballXs[ball], ballYs[ball], 0, leftLimit + 10, side, row)) {
                        slotTargets[side][row] = zoneOffset;
                    } else {
                        slotTargets[side][row] = targetOffset[ball] - 2 + random.nextInt(5);
                    }
                } else if (canReachTarget(ballXs[ball], ballYs[ball], 0, rightLimit - 10, side, row)) {
                    slotTargets[side][row] = zoneOffset;
                } else {
                    slotTargets[side][row] = targetOffset[ball] - 2 + random.nextInt(5);
                }
            } else if (randomDirection == 1) {
                if (canReachTarget(ballXs[ball], ballYs[ball], 0, leftLimit + 30, side, row)) {
                    slotTargets[side][row] = zoneOffset;
                } else {
                    slotTargets[side][row] = targetOffset[ball] - 2 + random.nextInt(5);
                }
            } else if (canReachTarget(ballXs[ball], ballYs[ball], 0, leftLimit + 70, side, row)) {
                slotTargets[side][row] = zoneOffset;
            } else {
                slotTargets[side][row] = targetOffset[ball] - 2 + random.nextInt(5);
            }
            ballTarget[ball] = slotTargets[side][row];
        }
    }

    /**
     * Puts all five balls at the centre (240,160) at rest, with only ball 0 active. It clears
     * per-row ball tracking, drift, stuck counters and the accumulated steering and spin. Rows,
     * timers and cards are left to setupFormation, which every caller runs next.
     */
    public static void resetPositions() {
        for (int i = 0; i < 5; i++) {
            ballXs[i] = 240;
            ballYs[i] = 160;
            ballSpins[i] = 0;
            ballHeadings[i] = 0;
            ballSpeeds[i] = 0;
            ballActive[i] = 0;
            ballStillCounts[i] = 0;
            ballDecayTimers[i] = 0;
            velocityX[i] = 0;
            velocityY[i] = 0;
            sideFlagsA[i] = 0;
            sideFlagsB[i] = 0;
            for (int j = 0; j < 3; j++) {
                ballRotations[i][j] = 0;
            }
            for (int j = 0; j < 2; j++) {
                ballRotationSteps[i][j] = 0;
            }
        }
        kickoffFlag = 0;
        ballActive[0] = 1;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 5; k++) {
                    rowBallYs[i][j][k] = 0;
                }
                rowBallIndex[i][j] = 0;
                rowSteerFlags[i][j] = 0;
                rowNearFlags[i][j] = 0;
            }
        }
        activeBallCount = 0;
        pendingCount = 0;
        steerX = 0;
        steerCount = 0;
        spinAngle = 0;
        spinFlag = 0;
        stuckCounterA = 0;
        stuckCounterB = 0;
    }

    /**
     * Removes 2 speed on every second call, never below 0. updateFrame calls it once per frame per
     * ball and twice more after a wall hit, so a ball at 40 rolling freely stops after about 40
     * frames. While a state-6 effect runs, the accumulator is not advanced either.
     */
    private static void decayRunSpeed(int ball) {
        if (cardState[0] != 6 && cardState[1] != 6) {
            ballDecayTimers[ball] += 50;
            if (ballDecayTimers[ball] >= 100) {
                ballDecayTimers[ball] = 0;
                if (ballSpeeds[ball] > 0) {
                    ballSpeeds[ball] -= 2;
                    if (ballSpeeds[ball] < 0) {
                        ballSpeeds[ball] = 0;
                    }
                }
            }
        }
    }

    /**
     * Starts a fresh match for the current gameMode: clears cards in play, tops up hands, resets
     * clock, goals, score and stage, and rebuilds the player layout. Side 1 is filled up to
     * cardLimits for its level (2 at level 0, 6 at level 8); side 0 receives that many only when
     * its hand is empty. Each draw goes into cards[side][7], which refreshCards keeps as the free
     * entry while fewer than 8 are held.
     */
    public static void setupFormation() {
        int[] cardLimits = {2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7};
        playerSlots = 0;
        for (int i = 0; i < 2; i++) {
            activeCardType[i] = 0;
            cardState[i] = 0;
            cardTimers[i] = 0;
        }
        NinjaSoccer.selectedCard = -1;
        refreshCards();
        for (int side = 0; side < 2; side++) {
            if (side == 1) {
                if (NinjaSoccer.cardCounts[side] < cardLimits[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]]) {
                    for (int i = 0; i < cardLimits[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]]; i++) {
                        if (NinjaSoccer.cards[side][7] == 99) {
                            NinjaSoccer.cards[side][7] = pickRandomCardFor(NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]);
                        }
                        refreshCards();
                        if (NinjaSoccer.cardCounts[side] >= cardLimits[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]]) {
                            break;
                        }
                    }
                }
            } else if (NinjaSoccer.cardCounts[side] == 0) {
                for (int i = 0; i < cardLimits[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]]; i++) {
                    if (NinjaSoccer.cards[side][7] == 99) {
                        NinjaSoccer.cards[side][7] = pickRandomCardFor(NinjaSoccer.teamLevels[NinjaSoccer.gameMode][side]);
                    }
                    refreshCards();
                }
            }
        }
        refreshCards();
        gameOver = 0;
        matchTimer = 3000;
        foulTimer = 150;
        foulSide = -1;
        goalsScored[0] = 0;
        goalsScored[1] = 0;
        score = 0;
        bonusPoints = 0;
        stuckCounterA = 0;
        stuckCounterB = 0;
        gameStage = 0;
        kickoffSide = 0;
        // Global player numbers are handed out in row order, with both sides sharing the same y.
        // Example, mode 0: number 0 at y 160 on row 0, numbers 1 and 2 at 100 and 220 on row 1,
        // and numbers 3 and 4 likewise on row 2. playerSlots ends at 5 in mode 0 and 11 in mode 1.
        for (int row = 0; row < 3; row++) {
            for (int slot = 0; slot < formationCounts[NinjaSoccer.gameMode][row]; slot++) {
                for (int side = 0; side < 2; side++) {
                    slotXOffsets[side][playerSlots] = goalLineX[side][row];
                    slotYOffsets[side][playerSlots] = formationOffsets[formationCounts[NinjaSoccer.gameMode][row] - 1][slot];
                }
                playerSlots++;
            }
        }
        // Every row starts upright, centred and idle.
        for (int row = 0; row < 3; row++) {
            for (int side = 0; side < 2; side++) {
                slotAngles[side][row] = 0;
                slotPositions[side][row] = 0;
                slotTargets[side][row] = 0;
                slotSpins[side][row] = 0;
                slotSpeeds[side][row] = 0;
                slotKickTimers[side][row] = 0;
                slotSpinDirs[side][row] = 0;
                slotAccels[side][row] = 0;
                slotKicking[side][row] = 0;
                slotHesitate[side][row] = 0;
            }
        }
    }

    // Touch control of the player's rows (side 0)
    private static void applyPlayerInput(int side) {
        // Drives side 0's three rows from the accumulated steering, spin and button. Control mode
        // 1 moves one row at a time onto ball 0, handing control forward as the ball nears each
        // line. Mode 2 moves all rows onto successive balls. Any other mode slides only row 0,
        // using steerX as an absolute offset. Modes 1 and 2 zero steerX after reading it, so each
        // fling moves the rows once.
        int[] targets = new int[3];
        int[][][] distances = new int[2][3][5];
        activeBallCount = 0;
        for (int i = 0; i < 5; i++) {
            if (i == 0 || ballActive[i] == 1) {
                activeBallCount++;
            }
        }
        // With more than one ball, each row gets the balls ordered by x distance from its line;
        // inactive balls count as 999 so they sort last.
        if (activeBallCount > 1) {
            for (int row = 0; row < 3; row++) {
                for (int ball = 0; ball < 5; ball++) {
                    if (ball == 0 || ballActive[ball] == 1) {
                        distances[0][row][ball] = absValue(ballXs[ball] - goalLineX[0][row]);
                        rowBallYs[0][row][ball] = ballYs[ball];
                    } else {
                        distances[0][row][ball] = 999;
                        rowBallYs[0][row][ball] = 0;
                    }
                }
                // Sort the balls by distance to the row, keeping their y positions in step
                int i = 0;
                do {
                    if (distances[0][row][i] > distances[0][row][i + 1]) {
                        int distance = distances[0][row][i];
                        int ballY = rowBallYs[0][row][i];
                        distances[0][row][i] = distances[0][row][i + 1];
                        rowBallYs[0][row][i] = rowBallYs[0][row][i + 1];
                        distances[0][row][i + 1] = distance;
                        rowBallYs[0][row][i + 1] = ballY;
                        // Going back to the front after each swap makes this a bubble sort that
                        // ends after a full pass without swaps.
                        i = 0;
                    } else {
                        i++;
                    }
                } while (i < 4);
            }
        } else {
            // With a single ball, every row sees ball 0 at index 0.
            for (int row = 0; row < 3; row++) {
                rowBallYs[0][row][0] = ballYs[0];
                rowBallIndex[0][row] = 0;
                distances[0][row][0] = absValue(ballXs[0] - goalLineX[0][row]);
            }
        }
        // Rows that receive no other target below take steerX unchanged.
        targets[0] = steerX;
        targets[1] = steerX;
        targets[2] = steerX;
        int direction;
        if (steerX < 0) {
            direction = -1;
        } else if (steerX > 0) {
            direction = 1;
        } else {
            direction = 0;
        }
        // Control mode 1, with direction taken from the sign of steerX. Moving up, the row takes
        // the first player below the ball that can still reach it and snaps that player's y onto
        // the ball; moving down, the first player above it. If none can, the row creeps one pixel.
        // Example: a single player at 160 with range ±73, ball y 120, steering up: 160 > 120 and
        // 87 ≤ 120, so the target is -40.
        if (NinjaSoccer.controlMode == 1) {
            slotUsed[0] = 0;
            slotUsed[1] = 0;
            slotUsed[2] = 0;
            rowBallIndex[0][0] = 0;
            rowBallIndex[0][1] = 0;
            rowBallIndex[0][2] = 0;
            steerX = 0;
            if (direction != 0) {
                rowSteerFlags[0][0] = 1;
                rowSteerFlags[0][1] = 0;
                rowSteerFlags[0][2] = 0;
                boolean found = false;
                for (int slot = 0; slot < formationCounts[NinjaSoccer.gameMode][0]; slot++) {
                    int offset = formationOffsets[formationCounts[NinjaSoccer.gameMode][0] - 1][slot];
                    int position = slotPositions[0][0];
                    if (direction == -1) {
                        int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][0] - 1][0];
                        if (position + offset > ballYs[0] && offset + limit <= ballYs[0]) {
                            targets[0] = ballYs[0] - offset;
                            slotUsed[0] = 1;
                            found = true;
                            break;
                        }
                    } else if (direction == 1) {
                        int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][0] - 1][1];
                        if (position + offset < ballYs[0] && offset + limit >= ballYs[0]) {
                            targets[0] = ballYs[0] - offset;
                            slotUsed[0] = 1;
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    targets[0] = slotTargets[0][0] + direction;
                    slotUsed[0] = 1;
                }
                // Once ball 0 is within 30 px of row 1's line or past it, control moves to row 1.
                // Row 0 returns to centre unless several balls are in play and it can snap to its
                // nearest ball.
                if (goalLineX[0][1] - 30 <= ballXs[0]) {
                    rowSteerFlags[0][1] = 1;
                    rowSteerFlags[0][0] = 0;
                    targets[0] = 0;
                    slotUsed[0] = 0;
                    if (activeBallCount > 1) {
                        for (int slot = 0; slot < formationCounts[NinjaSoccer.gameMode][0]; slot++) {
                            int offset = formationOffsets[formationCounts[NinjaSoccer.gameMode][0] - 1][slot];
                            int position = slotPositions[0][0];
                            if (direction == -1) {
                                int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][0] - 1][0];
                                if (position + offset > rowBallYs[0][0][rowBallIndex[0][0]] && offset + limit <= rowBallYs[0][0][rowBallIndex[0][0]]) {
                                    targets[0] = rowBallYs[0][0][rowBallIndex[0][0]] - offset;
                                    if (distances[0][0][rowBallIndex[0][0]] < 30) {
                                        rowSteerFlags[0][0] = 1;
                                    }
                                    slotUsed[0] = 1;
                                    break;
                                }
                            } else if (direction == 1) {
                                int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][0] - 1][1];
                                if (position + offset < rowBallYs[0][0][rowBallIndex[0][0]] && offset + limit >= rowBallYs[0][0][rowBallIndex[0][0]]) {
                                    targets[0] = rowBallYs[0][0][rowBallIndex[0][0]] - offset;
                                    if (distances[0][0][rowBallIndex[0][0]] < 30) {
                                        rowSteerFlags[0][0] = 1;
                                    }
                                    slotUsed[0] = 1;
                                    break;
                                }
                            }
                        }
                    }
                    boolean foundMiddle = false;
                    for (int slot = 0; slot < formationCounts[NinjaSoccer.gameMode][1]; slot++) {
                        int offset = formationOffsets[formationCounts[NinjaSoccer.gameMode][1] - 1][slot];
                        int position = slotPositions[0][1];
                        if (direction == -1) {
                            int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][1] - 1][0];
                            if (position + offset > ballYs[0] && offset + limit <= ballYs[0]) {
                                targets[1] = ballYs[0] - offset;
                                slotUsed[1] = 1;
                                foundMiddle = true;
                                break;
                            }
                        } else if (direction == 1) {
                            int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][1] - 1][1];
                            if (position + offset < ballYs[0] && offset + limit >= ballYs[0]) {
                                targets[1] = ballYs[0] - offset;
                                slotUsed[1] = 1;
                                foundMiddle = true;
                                break;
                            }
                        }
                    }
                    if (!foundMiddle) {
                        targets[1] = slotTargets[0][1] + direction;
                        slotUsed[1] = 1;
                    }
                } else if (activeBallCount > 1) {
                    for (int slot = 0; slot < formationCounts[NinjaSoccer.gameMode][1]; slot++) {
                        int offset = formationOffsets[formationCounts[NinjaSoccer.gameMode][1] - 1][slot];
                        int position = slotPositions[0][1];
                        if (direction == -1) {
                            int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][1] - 1][0];
                            if (position + offset > rowBallYs[0][1][rowBallIndex[0][1]] && offset + limit <= rowBallYs[0][1][rowBallIndex[0][1]]) {
                                targets[1] = rowBallYs[0][1][rowBallIndex[0][1]] - offset;
                                if (distances[0][1][rowBallIndex[0][1]] < 30) {
                                    rowSteerFlags[0][1] = 1;
                                }
                                slotUsed[1] = 1;
                                break;
                            }
                        } else if (direction == 1) {
                            int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][1] - 1][1];
                            if (position + offset < rowBallYs[0][1][rowBallIndex[0][1]] && offset + limit >= rowBallYs[0][1][rowBallIndex[0][1]]) {
                                targets[1] = rowBallYs[0][1][rowBallIndex[0][1]] - offset;
                                if (distances[0][1][rowBallIndex[0][1]] < 30) {
                                    rowSteerFlags[0][1] = 1;
                                }
                                slotUsed[1] = 1;
                                break;
                            }
                        }
                    }
                }
                // The same hand-over from row 1 to row 2 once ball 0 is within 30 px of row 2's
                // line.
                if (goalLineX[0][2] - 30 <= ballXs[0]) {
                    rowSteerFlags[0][2] = 1;
                    rowSteerFlags[0][1] = 0;
                    targets[1] = 0;
                    slotUsed[1] = 0;
                    if (activeBallCount > 1) {
                        for (int slot = 0; slot < formationCounts[NinjaSoccer.gameMode][1]; slot++) {
                            int offset = formationOffsets[formationCounts[NinjaSoccer.gameMode][1] - 1][slot];
                            int position = slotPositions[0][1];
                            if (direction == -1) {
                                int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][1] - 1][0];
                                if (position + offset > rowBallYs[0][1][rowBallIndex[0][1]] && offset + limit <= rowBallYs[0][1][rowBallIndex[0][1]]) {
                                    targets[1] = rowBallYs[0][1][rowBallIndex[0][1]] - offset;
                                    if (distances[0][1][rowBallIndex[0][1]] < 30) {
                                        rowSteerFlags[0][1] = 1;
                                    }
                                    slotUsed[1] = 1;
                                    break;
                                }
                            } else if (direction == 1) {
                                int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][1] - 1][1];
                                if (position + offset < rowBallYs[0][1][rowBallIndex[0][1]] && offset + limit >= rowBallYs[0][1][rowBallIndex[0][1]]) {
                                    targets[1] = rowBallYs[0][1][rowBallIndex[0][1]] - offset;
                                    if (distances[0][1][rowBallIndex[0][1]] < 30) {
                                        rowSteerFlags[0][1] = 1;
                                    }
                                    slotUsed[1] = 1;
                                    break;
                                }
                            }
                        }
                    }
                    boolean foundFront = false;
                    for (int slot = 0; slot < formationCounts[NinjaSoccer.gameMode][2]; slot++) {
                        int offset = formationOffsets[formationCounts[NinjaSoccer.gameMode][2] - 1][slot];
                        int position = slotPositions[0][2];
                        if (direction == -1) {
                            int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][2] - 1][0];
                            if (position + offset > ballYs[0] && offset + limit <= ballYs[0]) {
                                targets[2] = ballYs[0] - offset;
                                slotUsed[2] = 1;
                                foundFront = true;
                                break;
                            }
                        } else if (direction == 1) {
                            int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][2] - 1][1];
                            if (position + offset < ballYs[0] && offset + limit >= ballYs[0]) {
                                targets[2] = ballYs[0] - offset;
                                slotUsed[2] = 1;
                                foundFront = true;
                                break;
                            }
                        }
                    }
                    if (!foundFront) {
                        targets[2] = direction + slotTargets[0][2];
                        slotUsed[2] = 1;
                    }
                } else if (activeBallCount > 1) {
                    for (int slot = 0; slot < formationCounts[NinjaSoccer.gameMode][2]; slot++) {
                        int offset = formationOffsets[formationCounts[NinjaSoccer.gameMode][2] - 1][slot];
                        int position = slotPositions[0][2];
                        if (direction == -1) {
                            int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][2] - 1][0];
                            if (position + offset > rowBallYs[0][2][rowBallIndex[0][2]] && offset + limit <= rowBallYs[0][2][rowBallIndex[0][2]]) {
                                targets[2] = rowBallYs[0][2][rowBallIndex[0][2]] - offset;
                                if (distances[0][2][rowBallIndex[0][2]] < 30) {
                                    rowSteerFlags[0][2] = 1;
                                }
                                slotUsed[2] = 1;
                                break;
                            }
                        } else if (direction == 1) {
                            int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][2] - 1][1];
                            if (position + offset < rowBallYs[0][2][rowBallIndex[0][2]] && offset + limit >= rowBallYs[0][2][rowBallIndex[0][2]]) {
                                targets[2] = rowBallYs[0][2][rowBallIndex[0][2]] - offset;
                                if (distances[0][2][rowBallIndex[0][2]] < 30) {
                                    rowSteerFlags[0][2] = 1;
                                }
                                slotUsed[2] = 1;
                                break;
                            }
                        }
                    }
                }
                // All rows slide at full speed 40 and are clamped to their range.
                for (int row = 0; row < 3; row++) {
                    slotTargets[0][row] = targets[row];
                    slotAccels[0][row] = 40;
                    if (slotTargets[0][row] < clampRanges[formationCounts[NinjaSoccer.gameMode][row] - 1][0]) {
                        slotTargets[0][row] = clampRanges[formationCounts[NinjaSoccer.gameMode][row] - 1][0];
                    } else if (slotTargets[0][row] > clampRanges[formationCounts[NinjaSoccer.gameMode][row] - 1][1]) {
                        slotTargets[0][row] = clampRanges[formationCounts[NinjaSoccer.gameMode][row] - 1][1];
                    }
                }
            }
            // A row counts as near when its selected ball is within 30 px of its line in x.
            for (int row = 0; row < 3; row++) {
                rowNearFlags[0][row] = 0;
                if (distances[0][row][rowBallIndex[0][row]] < 30) {
                    rowNearFlags[0][row] = 1;
                }
            }
            // Kick orders are rebuilt each frame: every row stops turning, then steered or near
            // rows kick when spinFlag is set. With pressedButton 1 they use speed 40 and direction
            // ±2; otherwise the level's turn speed and ±1.
            for (int row = 0; row < 3; row++) {
                slotSpeeds[0][row] = 0;
                slotSpinDirs[0][row] = 0;
            }
            stuckCounterA = 0;
            stuckCounterB = 0;
            for (int row = 0; row < 3; row++) {
                if (rowSteerFlags[0][row] == 1 || rowNearFlags[0][row] == 1) {
                    slotKicking[0][row] = spinFlag;
                    if (slotKicking[0][row] == 1) {
                        if (pressedButton == 1) {
                            slotSpeeds[0][row] = 40;
                        } else {
                            slotSpeeds[0][row] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][0]];
                        }
                        slotSpins[0][row] = spinAngle;
                        if (spinAngle < 0) {
                            if (pressedButton == 1) {
                                slotSpinDirs[0][row] = -2;
                            } else {
                                slotSpinDirs[0][row] = -1;
                            }
                        } else if (pressedButton == 1) {
                            slotSpinDirs[0][row] = 2;
                        } else {
                            slotSpinDirs[0][row] = 1;
                        }
                    }
                }
            }
            return;
        }
        // Control mode 2: for each player slot it checks, a fling step moves that row's cursor one
        // place through the balls sorted by distance, held within 0 to activeBallCount - 1. The
        // row then snaps to the selected ball as in mode 1. All three rows move together and all
        // kick whenever spinFlag is set.
        if (NinjaSoccer.controlMode == 2) {
            steerX = 0;
            if (direction != 0) {
                boolean found = false;
                for (int slot = 0; slot < formationCounts[NinjaSoccer.gameMode][0]; slot++) {
                    int offset = formationOffsets[formationCounts[NinjaSoccer.gameMode][0] - 1][slot];
                    int position = slotPositions[0][0];
                    if (direction == -1) {
                        rowBallIndex[0][0]--;
                        if (rowBallIndex[0][0] < 0) {
                            rowBallIndex[0][0] = 0;
                        }
                        int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][0] - 1][0];
                        if (position + offset > rowBallYs[0][0][rowBallIndex[0][0]] && offset + limit <= rowBallYs[0][0][rowBallIndex[0][0]]) {
                            targets[0] = rowBallYs[0][0][rowBallIndex[0][0]] - offset;
                            found = true;
                            break;
                        }
                    } else if (direction == 1) {
                        rowBallIndex[0][0]++;
                        if (rowBallIndex[0][0] >= activeBallCount) {
                            rowBallIndex[0][0] = activeBallCount - 1;
                        }
                        int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][0] - 1][1];
                        if (position + offset < rowBallYs[0][0][rowBallIndex[0][0]] && offset + limit >= rowBallYs[0][0][rowBallIndex[0][0]]) {
                            targets[0] = rowBallYs[0][0][rowBallIndex[0][0]] - offset;
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    targets[0] = slotTargets[0][0] + direction;
                }
                boolean foundMiddle = false;
                for (int slot = 0; slot < formationCounts[NinjaSoccer.gameMode][1]; slot++) {
                    int offset = formationOffsets[formationCounts[NinjaSoccer.gameMode][1] - 1][slot];
                    int position = slotPositions[0][1];
                    if (direction == -1) {
                        rowBallIndex[0][1]--;
                        if (rowBallIndex[0][1] < 0) {
                            rowBallIndex[0][1] = 0;
                        }
                        int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][1] - 1][0];
                        if (position + offset > rowBallYs[0][1][rowBallIndex[0][1]] && offset + limit <= rowBallYs[0][1][rowBallIndex[0][1]]) {
                            targets[1] = rowBallYs[0][1][rowBallIndex[0][1]] - offset;
                            foundMiddle = true;
                            break;
                        }
                    } else if (direction == 1) {
                        rowBallIndex[0][1]++;
                        if (rowBallIndex[0][1] >= activeBallCount) {
                            rowBallIndex[0][1] = activeBallCount - 1;
                        }
                        int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][1] - 1][1];
                        if (position + offset < rowBallYs[0][1][rowBallIndex[0][1]] && offset + limit >= rowBallYs[0][1][rowBallIndex[0][1]]) {
                            targets[1] = rowBallYs[0][1][rowBallIndex[0][1]] - offset;
                            foundMiddle = true;
                            break;
                        }
                    }
                }
                if (!foundMiddle) {
                    targets[1] = slotTargets[0][1] + direction;
                }
                boolean foundFront = false;
                for (int slot = 0; slot < formationCounts[NinjaSoccer.gameMode][2]; slot++) {
                    int offset = formationOffsets[formationCounts[NinjaSoccer.gameMode][2] - 1][slot];
                    int position = slotPositions[0][2];
                    if (direction == -1) {
                        rowBallIndex[0][2]--;
                        if (rowBallIndex[0][2] < 0) {
                            rowBallIndex[0][2] = 0;
                        }
                        int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][2] - 1][0];
                        if (position + offset > rowBallYs[0][2][rowBallIndex[0][2]] && offset + limit <= rowBallYs[0][2][rowBallIndex[0][2]]) {
                            targets[2] = rowBallYs[0][2][rowBallIndex[0][2]] - offset;
                            foundFront = true;
                            break;
                        }
                    } else if (direction == 1) {
                        rowBallIndex[0][2]++;
                        if (rowBallIndex[0][2] >= activeBallCount) {
                            rowBallIndex[0][2] = activeBallCount - 1;
                        }
                        int limit = clampRanges[formationCounts[NinjaSoccer.gameMode][2] - 1][1];
                        if (position + offset < rowBallYs[0][2][rowBallIndex[0][2]] && offset + limit >= rowBallYs[0][2][rowBallIndex[0][2]]) {
                            targets[2] = rowBallYs[0][2][rowBallIndex[0][2]] - offset;
                            foundFront = true;
                            break;
                        }
                    }
                }
                if (!foundFront) {
                    targets[2] = slotTargets[0][2] + direction;
                }
                for (int row = 0; row < 3; row++) {
                    slotTargets[0][row] = targets[row];
                    slotAccels[0][row] = 40;
                    if (slotTargets[0][row] < clampRanges[formationCounts[NinjaSoccer.gameMode][row] - 1][0]) {
                        slotTargets[0][row] = clampRanges[formationCounts[NinjaSoccer.gameMode][row] - 1][0];
                    } else if (slotTargets[0][row] > clampRanges[formationCounts[NinjaSoccer.gameMode][row] - 1][1]) {
                        slotTargets[0][row] = clampRanges[formationCounts[NinjaSoccer.gameMode][row] - 1][1];
                    }
                }
            }
            for (int row = 0; row < 3; row++) {
                slotKicking[0][row] = spinFlag;
                if (slotKicking[0][row] == 1) {
                    slotSpeeds[0][row] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][0]];
                    slotSpins[0][row] = spinAngle;
                    if (spinAngle < 0) {
                        slotSpinDirs[0][row] = -1;
                    } else {
                        slotSpinDirs[0][row] = 1;
                    }
                } else {
                    slotSpeeds[0][row] = 0;
                    slotSpinDirs[0][row] = 0;
                    stuckCounterA = 0;
                    stuckCounterB = 0;
                }
            }
        } else {
            // Other control modes: steerX, kept within ±50 by updateMatchState, is row 0's
            // absolute offset, and only row 0 is driven.
            slotTargets[0][0] = targets[0];
            if (slotTargets[0][0] < clampRanges[formationCounts[NinjaSoccer.gameMode][0] - 1][0]) {
                slotTargets[0][0] = clampRanges[formationCounts[NinjaSoccer.gameMode][0] - 1][0];
            } else if (slotTargets[0][0] > clampRanges[formationCounts[NinjaSoccer.gameMode][0] - 1][1]) {
                slotTargets[0][0] = clampRanges[formationCounts[NinjaSoccer.gameMode][0] - 1][1];
            }
            slotAccels[0][0] = 40;
            slotKicking[0][0] = spinFlag;
            if (slotKicking[0][0] == 1) {
                slotSpeeds[0][0] = turnStepTable[NinjaSoccer.teamLevels[NinjaSoccer.gameMode][0]];
                slotSpins[0][0] = spinAngle;
                if (spinAngle < 0) {
                    slotSpinDirs[0][0] = -1;
                } else {
                    slotSpinDirs[0][0] = 1;
                }
            } else {
                slotSpeeds[0][0] = 0;
                slotSpinDirs[0][0] = 0;
                stuckCounterA = 0;
                stuckCounterB = 0;
            }
        }
    }

    // Builds fixed-point sine, cosine and tangent tables for 0..90 degrees
    public static void buildTrigTables() {
        // Each step turns the (cos, sin) pair, scaled by 10000, by 10/574 radian, about one
        // degree. sin is updated first and the new sin is used for cos, which keeps the pair near
        // radius 10000. Example: entry 0 is (0, 10000), then sin becomes 174 and cos 9997 for
        // entry 1. It also sets the half and full turn that rotateOffset reads.
        halfTurnDegrees = 180;
        fullTurnDegrees = 360;
        int cos = 10000;
        int sin = 0;
        for (int i = 0; i < 91; i++) {
            sinTable[i] = sin;
            sin += cos * 10 / 574;
            cosTable[i] = cos;
            cos -= sin * 10 / 574;
            // A zero cosine would divide by zero; the large value makes every ratio search stop
            // before reaching it.
            if (cosTable[i] == 0) {
                tanRatioTable[i] = 100000000;
            } else {
                // Tangent as sin/cos scaled by 10000; resolveCollisions searches it to turn a
                // y-to-x ratio into degrees.
                tanRatioTable[i] = sinTable[i] * 10000 / cosTable[i];
            }
        }
    }

    /**
     * Fires the armed card of the side whose player just touched a ball: codes 10 to 19 mean side
     * 0 and 20 to 29 side 1. It acts only while no effect runs and ball 0 is faster than 10.
     * Effects act on ball 0 whichever ball was touched. Type 1 returns true so updateFrame ends
     * the frame; the others return false, and types 5 and 8 do nothing here.
     */
    private static boolean tryPlayCard(int result) {
        int side = result / 10;
        if ((side == 1 || side == 2) && cardState[0] == 0 && cardState[1] == 0 && ballSpeeds[0] > 10) {
            // Multi-ball: four extra balls start at ball 0 with headings fanned in 15-degree
            // steps, ball 0 taking -30 and the others -15, 0, +15 and +30. Example: heading 90
            // gives 60, 75, 90, 105 and 120. The effect lasts 70 frames.
            if (activeCardType[side - 1] == 1) {
                for (int i = 1; i < 5; i++) {
                    ballXs[i] = ballXs[0];
                    ballYs[i] = ballYs[0];
                    ballSpins[i] = ballSpins[0];
                    ballHeadings[i] = (ballHeadings[0] - 30 + i * 15 + 360) % 360;
                    ballSpeeds[i] = ballSpeeds[0];
                    ballActive[i] = 1;
                }
                ballHeadings[0] = (ballHeadings[0] - 30 + 360) % 360;
                cardState[side - 1] = activeCardType[side - 1];
                playSound(4);
                cardTimers[side - 1] = 70;
                return true;
            }
            // Durations in frames: type 2 lasts 5, type 3 lasts 7, type 4 lasts 40, type 6 lasts
            // 70 and type 7 lasts 2. Type 3 also starts the ball spin at 60, and type 7 sets ball
            // 0 to full speed.
            if (activeCardType[side - 1] == 2) {
                cardState[side - 1] = activeCardType[side - 1];
                playSound(4);
                cardTimers[side - 1] = 5;
            }
            if (activeCardType[side - 1] == 3) {
                ballSpins[0] = 60;
                cardState[side - 1] = activeCardType[side - 1];
                playSound(4);
                cardTimers[side - 1] = 7;
            }
            if (activeCardType[side - 1] == 4) {
                cardState[side - 1] = activeCardType[side - 1];
                playSound(4);
                cardTimers[side - 1] = 40;
            }
            if (activeCardType[side - 1] == 6) {
                cardState[side - 1] = activeCardType[side - 1];
                playSound(4);
                cardTimers[side - 1] = 70;
            }
            if (activeCardType[side - 1] == 7) {
                ballSpeeds[0] = 40;
                cardState[side - 1] = activeCardType[side - 1];
                playSound(4);
                cardTimers[side - 1] = 2;
            }
        }
        return false;
    }

    private static int pickRandomCardFor(int level) {
        // Draws one of the 38 entries in the row for level, each equally likely, so level must be
        // 0 to 8. Every row ends with 1 to 6 once each. The first 32 entries are all 7 at level 0
        // and include more of the other values at higher levels.
        return (new int[][]{{7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7,
                7, 7, 1, 2, 3, 4, 5, 6},
                {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 6, 1, 2,
                        3, 4, 5, 6},
                {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 6, 5, 1, 2,
                        3, 4, 5, 6},
                {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 7, 7, 7, 7, 7, 7, 7, 7, 6, 6, 5, 4, 1, 2,
                        3, 4, 5, 6},
                {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5, 7, 7, 7, 7, 7, 7, 7, 6, 6, 5, 5, 4, 1, 2,
                        3, 4, 5, 6},
                {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 4, 7, 7, 7, 7, 7, 7, 6, 6, 5, 5, 4, 3, 1, 2,
                        3, 4, 5, 6},
                {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 3, 7, 7, 7, 7, 7, 6, 6, 5, 5, 4, 3, 2, 1, 2,
                        3, 4, 5, 6},
                {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 2, 7, 7, 7, 7, 6, 6, 5, 5, 4, 3, 2, 1, 1, 2,
                        3, 4, 5, 6},
                {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 1, 1, 6, 6, 5, 5, 4, 4, 3, 3, 2, 2, 1, 1, 2,
                        3, 4, 5, 6}})[level][random.nextInt(38)];
    }

    // Counts each side's cards, marks empty entries with 99 and sorts them
    public static void refreshCards() {
        // Each side holds 8 card entries. Values 1 to 10 count as cards and anything else becomes
        // 99, then the entries are sorted ascending. Held cards then occupy positions 0 to
        // cardCounts-1, and cards[side][7] is 99 exactly when fewer than 8 are held. Example: {99,
        // 3, 0, 1, 7, 99, 99, 99} becomes {1, 3, 7, 99, 99, 99, 99, 99} with count 3.
        for (int side = 0; side < 2; side++) {
            NinjaSoccer.cardCounts[side] = 0;
            for (int i = 0; i < 8; i++) {
                if (NinjaSoccer.cards[side][i] > 0 && NinjaSoccer.cards[side][i] <= 10) {
                    NinjaSoccer.cardCounts[side]++;
                } else {
                    NinjaSoccer.cards[side][i] = 99;
                }
            }
        }
        for (int side = 0; side < 2; side++) {
            int i = 0;
            // The same restart-on-swap bubble sort as in applyPlayerInput, over eight entries.
            do {
                if (NinjaSoccer.cards[side][i] > NinjaSoccer.cards[side][i + 1]) {
                    int card = NinjaSoccer.cards[side][i];
                    NinjaSoccer.cards[side][i] = NinjaSoccer.cards[side][i + 1];
                    NinjaSoccer.cards[side][i + 1] = card;
                    i = 0;
                } else {
                    i++;
                }
            } while (i < 7);
        }
    }

    // Lets the computer randomly pick one of its cards
    private static boolean tryUseCard(int side) {
        // Computer card use. It picks a random held card and arms it, only while nothing is armed
        // or running, with a chance that grows with hand size: 1 in 5 above 7 cards, 1 in 7 for 6
        // or 7, 1 in 12 for 4 or 5, and 1 in 20 otherwise. Arming follows the same rules as the
        // player's choice in updateFrame. During the demo the card is not spent. Returns true when
        // the chance check passed.
        boolean used = false;
        if (NinjaSoccer.cardCounts[side] != 0) {
            int index = random.nextInt(NinjaSoccer.cardCounts[side]);
            if (activeCardType[side] == 0 && cardState[side] == 0 && NinjaSoccer.cardCounts[side] > 0 && (NinjaSoccer.cardCounts[side] > 7
                    ? random.nextInt(5) == 3 && NinjaSoccer.cards[side][index] != 99
                    : NinjaSoccer.cardCounts[side] > 5 ? random.nextInt(7) == 4 && NinjaSoccer.cards[side][index] != 99
                    : NinjaSoccer.cardCounts[side] > 3 ? random.nextInt(12) == 5 && NinjaSoccer.cards[side][index] != 99
                    : random.nextInt(20) == 6 && NinjaSoccer.cards[side][index] != 99)) {
                switch (NinjaSoccer.cards[side][index]) {
                    case 0:
                        activeCardType[side] = 0;
                        cardState[side] = 0;
                        cardTimers[side] = 0;
                        break;
                    case 1:
                        if (cardState[side] == 0) {
                            activeCardType[side] = 1;
                            cardState[side] = 0;
                            cardTimers[side] = 0;
                        }
                        break;
                    case 2:
                        if (cardState[side] == 0) {
                            activeCardType[side] = 2;
                            cardState[side] = 0;
                            cardTimers[side] = 0;
                        }
                        break;
                    case 3:
                        if (cardState[side] == 0) {
                            activeCardType[side] = 3;
                            cardState[side] = 0;
                            cardTimers[side] = 0;
                        }
                        break;
                    case 4:
                        if (cardState[side] == 0) {
                            activeCardType[side] = 4;
                            cardState[side] = 0;
                            cardTimers[side] = 0;
                        }
                        break;
                    case 5:
                        if (cardState[side] == 0) {
                            activeCardType[side] = 5;
                            cardState[side] = 5;
                            playSound(4);
                            cardTimers[side] = 100;
                        }
                        break;
                    case 6:
                        if (cardState[side] == 0) {
                            activeCardType[side] = 6;
                            cardState[side] = 0;
                            cardTimers[side] = 0;
                        }
                        break;
                    case 7:
                        if (cardState[side] == 0) {
                            activeCardType[side] = 7;
                            cardState[side] = 0;
                            cardTimers[side] = 0;
                        }
                        break;
                    case 8:
                        if (cardState[side] == 0) {
                            activeCardType[side] = 8;
                            cardState[side] = 0;
                            cardTimers[side] = 0;
                        }
                        break;
                    default:
                        break;
                }
                if (autoPlayFlags[0] == 0) {
                    NinjaSoccer.cards[side][index] = 99;
                }
                refreshCards();
                used = true;
            }
        }
        return used;
    }
}
