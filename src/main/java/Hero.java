/*
 * Runs the player character as a byte-coded state machine that reads keys, moves the hero, picks
 * an animation frame and draws it. On each call to update, handleInput first turns key presses
 * into a new state, unless the game is in state 18 or the hero is paused. The current state's
 * movement and frame step runs next, and any pending hurt is applied last. update leaves
 * imageIndex, frameIndex and transform ready for draw, which cuts that frame's rectangle out of
 * the shared images array and shifts it by the offset table for the current facing. Ground, rope,
 * ledge, health, knife and game-state data live in the Game object and are read and written here
 * as they stand when update runs; loadImages has to fill the static images before the first draw.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Hero
{
    
    /**
     * Game that owns this hero; its key queries, contact flags, ledge coordinates, health, knife
     * count and game state are read and written throughout handleInput and update.
     */
    private Game GM;
    /**
     * Drawing origin before the per-frame offset is added; y grows downward, so rising subtracts
     * from y and falling adds to it.
     */
    public int x;
    public int y;
    /**
     * width sets the view offset and the half-width shift when letting go of a rope; height is the
     * climb added when a ledge pull-up finishes.
     */
    public int width;
    public int height;
    /**
     * Holds 1 or -1 and is multiplied into every horizontal step, so x += 6 * facing walks either
     * way; draw treats any value other than 1 as facing left.
     */
    public byte facing = 1;
    /**
     * Position inside the current animation. Several states set it to -1 so that the increment at
     * the start of their update step makes the first drawn frame 0.
     */
    public byte frame;
    /**
     * Sub-frame counter for states that advance slower than one frame per update, and the step
     * clock for states 27 and 38.
     */
    public byte frameTick;
    /**
     * Absolute row into regionData and the offset tables, rebuilt every update as
     * animBase[animState] + frame.
     */
    public byte frameIndex;
    /**
     * Jump rise bookkeeping: riseCount counts 8-pixel rises, riseLimit caps them, and riseDone
     * makes the next update of state 2 turn the jump into a fall.
     */
    public int riseCount;
    public int riseLimit;
    public boolean riseDone;
    /**
     * Selects the animation block in animBase; each state sets it separately from imageIndex,
     * which picks the sprite sheet.
     */
    public byte animState = 0;
    /**
     * While true, update takes 15 health on the first tick and clears the flag once hurtTimer
     * passes 8, which takes 9 updates.
     */
    public boolean hurt = false;
    private byte hurtTimer = 0;
    /**
     * Checked only in state 6: when set, the hero drops 8 pixels per update with no sideways drift
     * and lands straight into state 36.
     */
    public boolean held;
    /**
     * Counts extra presses of key 256 during state 25; a count above 0 when that attack ends
     * chains into state 26.
     */
    public byte attackCount;
    public short fallDistance;
    /**
     * Blocks handleInput only; the current state still steps, so a jump already under way keeps
     * rising and falling.
     */
    public boolean paused;
    /**
     * Behaviour code that both handleInput and update switch on; values with no case fall to the
     * default branch and do nothing there.
     */
    public byte state = 0;
    /**
     * Slot of images that draw reads for the current frame.
     */
    public byte imageIndex;
    /**
     * Sprite transform handed to drawRegion, chosen from facing on every update.
     */
    private byte transform;
    /**
     * Static, so all Hero instances share the sheets that loadImages fills.
     */
    public static Image images[];
    // source rectangle of each frame: x, y, width, height
    public short regionData[] = {
        0, 0, 23, 34, 23, 
        0, 22, 34, 45, 4, 
        16, 30, 61, 3, 23, 
        31, 84, 4, 26, 30, 
        110, 2, 20, 32, 130, 
        4, 20, 30, 150, 3, 
        24, 31, 174, 5, 25, 
        29, 199, 3, 23, 31, 
        0, 8, 16, 30, 16, 
        6, 24, 32, 40, 11, 
        22, 27, 62, 8, 23, 
        30, 85, 0, 21, 38, 
        106, 15, 19, 23, 0, 
        4, 22, 19, 22, 6, 
        23, 17, 45, 0, 21, 
        23, 66, 3, 27, 20, 
        93, 0, 20, 23, 0, 
        2, 14, 29, 14, 0, 
        15, 31, 29, 2, 15, 
        29, 29, 2, 15, 29, 
        29, 2, 15, 29, 0, 
        2, 14, 29, 14, 0, 
        15, 31, 44, 2, 20, 
        29, 0, 0, 29, 39, 
        29, 0, 23, 39, 52, 
        1, 41, 38, 93, 10, 
        39, 29, 132, 14, 26, 
        25, 0, 6, 15, 37, 
        15, 9, 18, 34, 33, 
        0, 13, 43, 46, 3, 
        18, 40, 64, 14, 17, 
        29, 0, 0, 26, 37, 
        26, 3, 19, 34, 45, 
        7, 24, 30, 69, 9, 
        51, 28, 120, 6, 34, 
        31, 0, 0, 22, 33, 
        22, 1, 32, 32, 81, 
        14, 20, 29, 101, 15, 
        19, 28, 0, 0, 53, 
        61, 53, 1, 44, 60, 
        97, 0, 43, 61, 140, 
        3, 46, 58, 0, 0, 
        30, 39, 30, 0, 28, 
        39, 58, 6, 18, 33, 
        76, 15, 17, 24, 93, 
        22, 22, 17, 115, 28, 
        30, 11, 0, 2, 26, 
        33, 26, 6, 48, 29, 
        26, 6, 48, 29, 74, 
        0, 33, 35, 107, 0, 
        20, 35, 0, 5, 21, 
        23, 21, 7, 36, 21, 
        57, 0, 21, 28, 78, 
        3, 29, 25, 0, 28, 
        53, 28, 53, 28, 56, 
        28, 0, 0, 23, 40, 
        23, 0, 27, 17, 0, 
        41, 30, 21, 23, 18, 
        27, 22, 50, 3, 27, 
        45
    };
    // per-frame draw offset (dx, dy) when facing right
    public byte offsetsRight[] = {
        0, 0, 0, 0, 4, 
        4, 0, 3, -2, 4, 
        2, 2, 1, 4, 0, 
        3, -2, 5, 1, 3, 
        4, 4, 0, -3, 1, 
        -8, 2, -5, 3, -2, 
        2, 11, 0, 15, 0, 
        17, 2, 12, -1, 14, 
        2, 11, 11, 0, 14, 
        0, 10, -14, 10, -24, 
        10, -33, 11, 0, 14, 
        0, -13, -15, -8, -5, 
        -2, -5, -1, -4, -1, 
        6, -2, 10, -7, 0, 
        -15, -3, 3, 0, 1, 
        0, 2, -1, 0, -3, 
        1, 0, 0, 4, -2, 
        6, -5, 3, 0, 1, 
        -2, 2, 1, 5, 1, 
        6, 0, 6, 11, 6, 
        12, 6, 11, 7, -8, 
        -4, -4, -5, 4, 1, 
        3, 10, 3, 17, -2, 
        24, -8, 1, -10, 5, 
        -5, -1, 1, -1, 0, 
        3, 0, 11, 1, 13, 
        -3, 5, -9, 9, -12, 
        6, -15, 6, 0, -6, 
        -1, 17, 0, -6, -1, 
        -10, 0, -19
    };
    // per-frame draw offset (dx, dy) when facing left
    private byte offsetsLeft[] = {
        0, 0, 0, 0, 4, 
        4, 1, 3, 0, 4, 
        2, 2, 3, 4, 0, 
        3, 1, 5, 0, 3, 
        3, 4, -1, -3, 0, 
        -8, -2, -5, -1, -2, 
        2, 11, 1, 15, 0, 
        17, 0, 12, -3, 14, 
        1, 11, 0, 0, 3, 
        0, 7, -14, 7, -24, 
        3, -33, 0, 0, 3, 
        0, 8, -15, 2, -5, 
        2, -5, -17, -4, -15, 
        6, -1, 10, -6, 0, 
        -3, -3, 3, 0, 1, 
        0, 2, -1, -3, -3, 
        3, 0, -1, 4, -26, 
        6, -6, 3, 1, 1, 
        -7, 2, 2, 5, 2, 
        6, -9, 6, -11, 6, 
        -11, 6, -13, 7, 1, 
        -4, -1, -5, 1, 1, 
        3, 10, -2, 17, -5, 
        24, 5, 1, -15, 5, 
        -5, -1, 2, -1, 4, 
        3, 2, 11, -14, 13, 
        5, 5, 3, 9, -18, 
        6, -18, 6, 0, -6, 
        -1, 17, 0, -6, -1, 
        -10, 0, -19
    };
    // first frame index of each animation
    public byte animBase[] = {
        0, 2, 10, 16, 21, 
        26, 29, 34, 36, 39, 
        44, 46, 48, 52, 58, 
        63, 69
    };
    
    /**
     * Stores position, size and facing, narrowing facing to a byte; the rest of the code expects 1
     * or -1. state and frame start at 0.
     */
    public Hero(int x, int y, int width, int height, int facing, Game game)
    {
        GM = game;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.facing = (byte)facing;
    }
    
    /**
     * Builds a fresh array each call, so the cutscene slot depends on Game.level and
     * Game.cutsceneDone at the moment of the call. Must run before draw, which indexes images
     * directly.
     */
    public static void loadImages()
    {
        try
        {
            
                // Slot 8 is not filled here. Slot 12 is loaded only for level 2 before
                // the cutscene has run. A failed load prints the error and leaves the remaining
                // slots unset.
                images = new Image[13];
                
                images[0] = Image.createImage("/h_st_run.png");
                images[1] = Image.createImage("/h_jump.png");
                images[2] = Image.createImage("/h_crouch.png");
                images[3] = Image.createImage("/h_eg_hang.png");
                images[4] = Image.createImage("/h_sword1.png");
                images[5] = Image.createImage("/h_rope.png");
                images[6] = Image.createImage("/h_sword2.png");
                images[7] = Image.createImage("/h_knife.png");
                images[9] = Image.createImage("/h_hurt_die.png");
                images[10] = Image.createImage("/h_kick.png");
                images[11] = Image.createImage("/h_spin.png");
                
                if(Game.level == 2 && !Game.cutsceneDone)
                    images[12] = Image.createImage("/h_cut.png");
            
        }
        catch(Exception e)
        {
            System.out.println("Error in Hero Image Creation :" + e);
        }
    }
    
    /**
     * Turns this tick's key presses into state changes. It mostly sets state, facing, frame and
     * counters, and only moves the hero directly for rope climbing, rope release, ledge snapping
     * and the ledge drop. Keys are single-bit codes passed to GM's pressed, held and released
     * queries.
     */
    private void handleInput()
    {
        try
        {
            switch(state)
            {
            default:
                break;

                // In state 0, pressing or holding a direction the hero already faces starts
                // walking; otherwise the press only turns him, so walking against the facing
                // starts one tick later.
                case 0:
                if(GM.isKeyPressed(4) || GM.isKeyHeld(4))
                {
                    if(facing == 1)
                        state = 1;
                    else
                        facing = 1;
                } else
                if(GM.isKeyPressed(64) || GM.isKeyHeld(64))
                {
                    if(facing == -1)
                        state = 1;
                    else
                        facing = -1;
                } else
                if(GM.isKeyPressed(16))
                    state = 8;
                // This chain is separate from the one above, so a jump or attack pressed on the
                // same tick overrides the walk or state 8 chosen there.
                if(GM.isKeyPressed(1))
                {
                    state = 2;
                    // With frame at -1, the first update of state 2 only lifts frame to 0 without
                    // rising; rising starts on the next update.
                    frame = -1;
                    riseLimit = 4;
                    riseCount = 0;
                    riseDone = false;
                } else
                if(GM.isKeyPressed(256))
                {
                    // Above level 2, the first roll can force state 25; otherwise a second roll
                    // picks 25 or 37. The odds follow from randomInt's range.
                    state = GM.level <= 2 || GM.randomInt(0, 10) >= 2 ? (GM.randomInt(0, 10) >= 3 ? (byte)25 : (byte)37) : 25;
                    GM.playSound(3);
                    frame = -1;
                    frameTick = 0;
                } else
                if(GM.isKeyPressed(32))
                {
                    state = 25;
                    frame = -1;
                    attackCount = 0;
                } else
                if(GM.isKeyPressed(8))
                {
                    state = 37;
                    frame = -1;
                    attackCount = 0;
                } else
                if(GM.isKeyPressed(2048) && GM.knifeCount > 0)
                {
                    // frame starts at 0 rather than -1 because frameTick, not the update count,
                    // gates this state's frames. The knife is spent at the press, before the
                    // projectile appears.
                    state = 31;
                    frame = 0;
                    frameTick = 0;
                    GM.knifeCount--;
                } else
                if(GM.isKeyPressed(128))
                {
                    // Same jump as key 1, but the hero turns left first; key 2 below does the same
                    // to the right.
                    state = 2;
                    frame = -1;
                    riseLimit = 4;
                    riseCount = 0;
                    riseDone = false;
                    facing = -1;
                } else
                if(GM.isKeyPressed(2))
                {
                    state = 2;
                    frame = -1;
                    riseLimit = 4;
                    riseCount = 0;
                    riseDone = false;
                    facing = 1;
                } else
                if(GM.isKeyPressed(512))
                {
                    // State 27 plays a timed sequence driven by frameTick in update.
                    state = 27;
                    frame = -1;
                    frameTick = 0;
                }
                break;

                case 1:
                // A released direction drops to standing, but the held checks below can put the
                // hero straight back into walking. For example, releasing 4 while 64 is held walks
                // left.
                if(GM.isKeyReleased(4) || GM.isKeyReleased(64))
                {
                    state = 0;
                    frame = 0;
                    frameTick = 0;
                }
                if(GM.isKeyHeld(4))
                {
                    state = 1;
                    facing = 1;
                } else
                if(GM.isKeyHeld(64))
                {
                    state = 1;
                    facing = -1;
                } else
                if(GM.isKeyPressed(16))
                    state = 8;
                else
                if(GM.isKeyPressed(256))
                {
                    state = GM.level <= 2 || GM.randomInt(0, 10) >= 2 ? (GM.randomInt(0, 10) >= 3 ? (byte)25 : (byte)37) : 25;
                    GM.playSound(3);
                    frame = -1;
                    attackCount = 0;
                } else
                if(GM.isKeyPressed(32))
                {
                    state = 25;
                    frame = -1;
                    attackCount = 0;
                } else
                if(GM.isKeyPressed(8))
                {
                    state = 37;
                    frame = -1;
                    attackCount = 0;
                }
                // Separate if: a jump press wins over any walk or attack chosen above on the same
                // tick.
                if(GM.isKeyPressed(1))
                {
                    state = 2;
                    frame = -1;
                    riseLimit = 4;
                    riseCount = 0;
                    riseDone = false;
                }
                break;

                case 2:
                GM.jumpAllowed = false;
                // Jumps start with riseLimit at 4 (or 3 from rope or ledge). This can only raise
                // a lower limit back up to 4, never past it.
                if(GM.isKeyHeld(1) && riseLimit < 4)
                    riseLimit++;
                break;

                // The hero leaves state 8 for standing only when GM reports no ceiling above. A
                // direction he already faces starts state 28; otherwise he only turns.
                case 8:
                if(!GM.ceilingAbove && GM.isKeyPressed(1))
                {
                    state = 0;
                    frame = 0;
                    frameTick = 0;
                } else
                if(GM.isKeyPressed(64))
                {
                    if(facing == -1)
                        state = 28;
                    else
                        facing = -1;
                } else
                if(GM.isKeyPressed(4))
                {
                    if(facing == 1)
                        state = 28;
                    else
                        facing = 1;
                } else
                if(GM.isKeyPressed(256))
                {
                    // Unlike the attack rolls in states 0 and 1, this one ignores the level.
                    state = GM.randomInt(0, 10) >= 3 ? (byte)25 : (byte)37;
                    GM.playSound(3);
                    frame = -1;
                    attackCount = 0;
                }
                break;

                case 9:
                // Key 1 jumps. The if below is separate, so keys 128 and 2 override it and also
                // set the facing.
                if(GM.isKeyPressed(1))
                {
                    state = 2;
                    frame = -1;
                    riseLimit = 4;
                    riseCount = 0;
                    riseDone = false;
                }
                if(GM.isKeyPressed(128))
                {
                    state = 2;
                    frame = -1;
                    riseLimit = 4;
                    riseCount = 0;
                    riseDone = false;
                    facing = -1;
                } else
                if(GM.isKeyPressed(2))
                {
                    state = 2;
                    frame = -1;
                    riseLimit = 4;
                    riseCount = 0;
                    riseDone = false;
                    facing = 1;
                }
                break;

                case 30:
                // Any horizontal key releases the rope into a jump with riseLimit 3, after a shift
                // of half the width in the new facing; for example, width 24 moves x by 12.
                if(GM.isKeyPressed(128) || GM.isKeyPressed(2) || GM.isKeyPressed(64) || GM.isKeyPressed(4))
                {
                    state = 2;
                    facing = (byte)(GM.isKeyPressed(128) || GM.isKeyPressed(64) ? -1 : 1);
                    frame = -1;
                    riseLimit = 3;
                    riseCount = 0;
                    x += (width >> 1) * facing;
                    riseDone = false;
                    GM.onRope = false;
                } else
                if(GM.isKeyPressed(1) || GM.isKeyHeld(1))
                {
                    // Each climbing tick advances frame, which update wraps from 3 back to 0, and
                    // moves up 4 pixels until GM reports the rope top.
                    frame++;
                    if(!GM.ropeTopReached)
                        y -= 4;
                } else
                if(GM.isKeyPressed(16) || GM.isKeyHeld(16))
                {
                    // Sliding down holds frame 0 and moves 4 pixels down per tick.
                    frame = 0;
                    y += 4;
                } else
                {
                    frame = 0;
                }
                if(GM.isKeyPressed(64))
                    facing = -1;
                else
                if(GM.isKeyPressed(4))
                    facing = 1;
                break;

                case 33:
                // Releasing a direction returns to standing, holding one keeps state 33, and keys
                // 256 and 1 leave it for states 25 and 34.
                if(GM.isKeyReleased(4) || GM.isKeyReleased(64))
                {
                    state = 0;
                    frame = 0;
                    frameTick = 0;
                }
                if(GM.isKeyHeld(4))
                    state = 33;
                else
                if(GM.isKeyHeld(64))
                    state = 33;
                else
                if(GM.isKeyPressed(256))
                {
                    state = 25;
                    GM.playSound(3);
                    frame = -1;
                    attackCount = 0;
                    frameTick = 0;
                } else
                if(GM.isKeyPressed(1))
                    state = 34;
                break;

                case 25:
                // Each further press during the first attack is counted; update chains into state
                // 26 when the first attack ends with a count above 0.
                if(GM.isKeyPressed(256))
                    attackCount++;
                break;

                case 3:
                // With a ledge in reach, key 1 snaps to ledgeX and ledgeY and pulls up through
                // state 16. Without one, it starts state 4, which ends 32 pixels higher in a fall.
                // Key 16 drops 8 pixels into the fall state, and pressing away from the facing
                // jumps off with riseLimit 3.
                if(GM.isKeyPressed(1))
                {
                    if(GM.ledgeInReach)
                    {
                        state = 16;
                        x = GM.ledgeX;
                        y = GM.ledgeY;
                    } else
                    {
                        state = 4;
                        frame = 0;
                    }
                } else
                if(GM.isKeyPressed(16))
                {
                    state = 6;
                    y += 8;
                } else
                if(facing > 0 && (GM.isKeyPressed(64) || GM.isKeyPressed(128)))
                {
                    state = 2;
                    facing = -1;
                    frame = -1;
                    riseLimit = 3;
                    riseCount = 0;
                    riseDone = false;
                } else
                if(facing < 0 && (GM.isKeyPressed(4) || GM.isKeyPressed(2)))
                {
                    state = 2;
                    facing = 1;
                    frame = -1;
                    riseLimit = 3;
                    riseCount = 0;
                    riseDone = false;
                }
                break;

                case 6:
                // While falling, holding either horizontal pair catches a ledge in reach and snaps
                // to it; facing is neither checked nor changed.
                if(GM.isKeyHeld(4) || GM.isKeyHeld(2))
                {
                    if(GM.ledgeInReach)
                    {
                        state = 3;
                        x = GM.ledgeX;
                        y = GM.ledgeY;
                        frame = -1;
                    }
                } else
                if((GM.isKeyHeld(64) || GM.isKeyHeld(128)) && GM.ledgeInReach)
                {
                    state = 3;
                    x = GM.ledgeX;
                    y = GM.ledgeY;
                    frame = -1;
                }
                break;
            }
        }
        catch(Exception e)
        {
            System.out.println("err in updateHero>>" + e);
        }
    }
    
    /**
     * Call once per tick before draw. The order is input, then the state step, then frameIndex,
     * then hurt; hurt runs last so it can replace the frame computed just before it.
     */
    public final void update()
    {
        try
        {
            // Game state 18 and paused both block new input, but the state step below still runs.
            if(GM.gameState != 18 && !paused)
                handleInput();
            if(facing == 1)
            {
                transform = Sprite.TRANS_NONE;
                // The mirror transform makes facing left draw the region
                // flipped. The view offset shifts by the hero's width so he sits on the same
                // screen column either way.
                GM.viewOffsetX = (Game.screenWidth >> 1) - width;
            } else
            {
                transform = Sprite.TRANS_MIRROR;
                GM.viewOffsetX = Game.screenWidth >> 1;
            }
            // fallDistance measures one continuous fall. It is cleared in every other state and
            // grows by 8 per airborne update in state 6.
            if(state != 6)
                fallDistance = 0;
            switch(state)
            {
            default:
                break;

            // frame advances on every 4th update, when frameTick passes 3, and wraps from 1 to 0,
            // matching the two frames animBase gives animation 0.
            case 0:
                animState = 0;
                frameTick++;
                if(frameTick > 3)
                {
                    frame++;
                    frameTick = 0;
                }
                imageIndex = 0;
                if(frame > 1)
                    frame = 0;
                // With no ground, platform or rope under the hero, a fall starts at frame 2 of the
                // jump sheet; several states below close with the same check.
                if(!GM.onGround && !GM.onPlatform && !GM.onRope)
                {
                    imageIndex = 1;
                    frame = 2;
                    state = 6;
                    animState = 2;
                }
                break;

            // Moves 6 pixels per update and cycles frames 0 to 7, the 8 frames between animBase[1]
            // and animBase[2].
            case 1:
                animState = 1;
                frame++;
                imageIndex = 0;
                if(frame > 7)
                    frame = 0;
                x += 6 * facing;
                if(!GM.onGround && !GM.onPlatform && !GM.onRope)
                {
                    imageIndex = 1;
                    frame = 2;
                    state = 6;
                    animState = 2;
                }
                break;

            // Trace with riseLimit 4: update 1 sets frame 0 without rising, updates 2 to 5 rise 8
            // each for 32 pixels and set riseDone, and update 6 hands over to the fall. The
            // sideways move of 8 applies on every update.
            case 2:
                animState = 2;
                imageIndex = 1;
                x += 8 * facing;
                // After the last rise, in the air, frame steps toward 3 and state 6 continues the
                // fall.
                if(riseDone && !GM.onGround)
                {
                    if(frame < 3)
                        frame++;
                    state = 6;
                } else
                if(riseDone && GM.onGround)
                {
                    // Ground reached as the rise ends: the hero gets frame 2 and a 4-pixel drop
                    // into state 6, which then handles the landing.
                    frame = 2;
                    state = 6;
                    y += 4;
                } else
                if(riseCount < riseLimit)
                {
                    if(frame < 1)
                        frame++;
                    if(frame != 0)
                    {
                        y -= 8;
                        riseCount++;
                    }
                    if(riseCount >= riseLimit)
                        riseDone = true;
                }
                break;

            case 3:
                animState = 4;
                imageIndex = 3;
                frame = 0;
                break;

            // Entered with frame 0 from state 3, it shows frames 1 to 3, and on the fourth update
            // the hero is 32 pixels higher and falling.
            case 4:
                animState = 4;
                imageIndex = 3;
                frame++;
                if(frame == 4)
                {
                    state = 6;
                    y -= 32;
                }
                break;

            case 6:
                // In the held branch, fallDistance does not grow, so the fall-damage check below
                // never applies. Touching ground goes to state 36 at frame 0.
                if(held)
                {
                    y += 8;
                    animState = 2;
                    imageIndex = 1;
                    frame = 4;
                    if(GM.onGround)
                    {
                        imageIndex = 9;
                        animState = 6;
                        frame = 0;
                        state = 36;
                    }
                } else
                {
                    animState = 2;
                    // frameTick counts grounded updates, and airborne ones reset it to 0. Frame is
                    // held at 5 until frameTick reaches 4, so the landing pose lasts 4 updates
                    // before standing.
                    if(GM.onGround)
                    {
                        frameTick++;
                        if(frame != 5 || frameTick < 4)
                        {
                            frame = 5;
                        } else
                        {
                            riseDone = false;
                            state = 0;
                            frame = 0;
                            animState = 0;
                            imageIndex = 0;
                            frameTick = 0;
                        }
                        // A fall of more than 96 pixels, which is 13 or more airborne updates at 8
                        // each, sets health to 0. The check repeats on each grounded update until
                        // state 6 ends.
                        if(fallDistance > 96)
                        {
                            System.out.println(" HERE TO CHECK...");
                            GM.heroHealth = 0;
                        }
                    } else
                    {
                        // In the air, the hero drifts 4 pixels sideways and falls 8 per update,
                        // with frame clamped at 4.
                        x += 4 * facing;
                        frameTick = 0;
                        animState = 2;
                        imageIndex = 1;
                        if(frame < 4)
                            frame++;
                        else
                            frame = 4;
                        y += 8;
                        fallDistance += 8;
                    }
                }
                break;

            // Holds a single frame and starts a fall, as standing does, when unsupported.
            case 8:
                imageIndex = 2;
                animState = 3;
                frame = 0;
                if(!GM.onGround && !GM.onPlatform && !GM.onRope)
                {
                    imageIndex = 1;
                    frame = 2;
                    state = 6;
                    animState = 2;
                }
                break;

            // Each update toggles frame between 0 and 1 and moves 4 pixels sideways and 2 down;
            // losing the ground starts a fall.
            case 9:
                animState = 11;
                imageIndex = 5;
                frame = (byte)(frame == 0 ? 1 : 0);
                x += 4 * facing;
                y += 2;
                if(!GM.onGround)
                {
                    imageIndex = 1;
                    frame = 2;
                    state = 6;
                    animState = 2;
                }
                break;

            // Entered with frame 0 from the hang, it shows frames 1 and 2. On the third update it
            // stands the hero up, height pixels higher and 32 forward.
            case 16:
                animState = 5;
                imageIndex = 3;
                frame++;
                if(frame >= 3)
                {
                    state = 0;
                    frame = 0;
                    animState = 0;
                    imageIndex = 0;
                    frameTick = 0;
                    y -= height;
                    x += 32 * facing;
                }
                break;

            // Pins the hero to the ledge point while frame counts down, then hangs in state 3.
            case 17:
                animState = 5;
                imageIndex = 3;
                x = GM.ledgeX;
                y = GM.ledgeY;
                frame--;
                if(frame <= 0)
                    state = 3;
                break;

            // From frame -1 and frameTick 0, updates 1 to 5 show frames 0 to 4. frameTick 6, 7 and
            // 8 then force frames 2, 5 and 1, and frameTick 9 returns to standing.
            case 27:
                imageIndex = 11;
                animState = 15;
                frameTick++;
                frame++;
                if(frameTick >= 6)
                    frame = (byte)(frameTick == 6 ? 2 : frameTick != 7 ? 1 : 5);
                if(frameTick >= 9)
                {
                    state = 0;
                    imageIndex = 0;
                    animState = 0;
                    frame = 0;
                }
                break;

            // frame climbs from -1 to 4. When it reaches 5, the state chains into 26 if
            // attackCount is above 0, or stands otherwise.
            case 25:
                imageIndex = 4;
                animState = 6;
                frame++;
                if(frame >= 5 && attackCount > 0)
                {
                    state = 26;
                    imageIndex = 6;
                    animState = 9;
                    frame = 0;
                    attackCount = 0;
                } else
                if(frame >= 5)
                {
                    state = 0;
                    imageIndex = 0;
                    animState = 0;
                    frame = 0;
                }
                break;

            case 26:
                imageIndex = 6;
                animState = 9;
                frame++;
                if(frame >= 5)
                {
                    state = 0;
                    imageIndex = 0;
                    animState = 0;
                    frame = 0;
                }
                break;

            // Entered from state 8 with frame 0: frames 1 to 4 each move 10 pixels, 40 in all, and
            // frame 5 returns to state 8.
            case 28:
                imageIndex = 2;
                animState = 3;
                frame++;
                if(frame >= 5)
                {
                    state = 8;
                    frame = 0;
                } else
                {
                    x += 10 * facing;
                }
                if(!GM.onGround && !GM.onPlatform && !GM.onRope)
                {
                    imageIndex = 1;
                    frame = 2;
                    state = 6;
                    animState = 2;
                }
                break;

            case 29:
                animState = 7;
                imageIndex = 5;
                break;

            // frame is advanced by handleInput while climbing and wrapped here from 3 to 0.
            case 30:
                animState = 8;
                imageIndex = 5;
                if(frame >= 3)
                    frame = 0;
                if(!GM.onGround && !GM.onPlatform && !GM.onRope)
                {
                    imageIndex = 1;
                    frame = 2;
                    state = 6;
                    animState = 2;
                }
                break;

            // frame advances every 4 updates. At update 4 it becomes 1 and the projectile is
            // spawned once, 6 pixels left of x or 19 right of it and 8 below y, passing 8 *
            // facing. At update 8, frame 2 ends the throw.
            case 31:
                imageIndex = 7;
                animState = 10;
                frameTick++;
                if(frameTick >= 4)
                {
                    frameTick = 0;
                    frame++;
                    if(frame == 1)
                        GM.spawnProjectile(new Projectile(x + (facing <= 0 ? -6 : 19), y + 8, 20, 4, 8 * facing, 0, false, 0, 0, 0, GM));
                }
                if(frame >= 2)
                {
                    state = 0;
                    imageIndex = 0;
                    animState = 0;
                    frame = 0;
                }
                break;

            // Entered with frame 0 from the hurt block: two updates later the hero stands again if
            // health is above 0, or starts state 36 if not.
            case 35:
                imageIndex = 9;
                animState = 13;
                frame++;
                if(GM.heroHealth > 0 && frame >= 2)
                {
                    state = 0;
                    imageIndex = 0;
                    animState = 0;
                    frame = 0;
                } else
                if(GM.heroHealth <= 0 && frame >= 2)
                    state = 36;
                break;

            // frame reaches 6 and is then held at 5, so every later update sets gameState again.
            // It sets 20 on level 2 before its cutscene when GM holds one; otherwise it sets 9
            // with stateTimer 0 and stateDuration 32.
            case 36:
                imageIndex = 9;
                animState = 13;
                frame++;
                if(frame >= 6)
                {
                    frame = 5;
                    if(Game.level == 2 && !Game.cutsceneDone && GM.cutscene != null)
                    {
                        GM.gameState = 20;
                    } else
                    {
                        System.out.println("inside HERO DIE>>>>");
                        GM.gameState = 9;
                        GM.stateTimer = 0;
                        GM.stateDuration = 32;
                    }
                }
                break;

            case 37:
                animState = 14;
                imageIndex = 10;
                frame++;
                if(frame >= 5)
                {
                    state = 0;
                    imageIndex = 0;
                    animState = 0;
                    frame = 0;
                }
                break;

            // frame is 0 while frameTick is below 10 and 1 after that. Past 20 updates, gameState
            // becomes 20, and this repeats each update since state 38 is never left here.
            case 38:
                animState = 16;
                imageIndex = 12;
                frameTick++;
                frame = (byte)(frameTick >= 10 ? 1 : 0);
                if(frameTick > 20)
                    GM.gameState = 20;
                break;
            }
            // Example: state 1 at frame 3 gives animBase[1] + 3 = 5, so draw reads
            // regionData[20..23] and offset entries 10 and 11.
            frameIndex = (byte)(animBase[animState] + frame);
            if(hurt)
            {
                // Damage lands once per hurt spell: 15 when hurtTimer is 0, after which the timer
                // runs to 9 and clears hurt, so raising the flag again inside those 9 updates adds
                // nothing. Only states 0, 1, 8 and 28 switch to the hurt pose.
                if(hurtTimer == 0 && (state == 0 || state == 1 || state == 8 || state == 28))
                {
                    imageIndex = 9;
                    animState = 13;
                    frame = 0;
                    // Recomputed so the hurt frame is drawn on this same tick.
                    frameIndex = (byte)(animBase[animState] + frame);
                    state = 35;
                }
                if(hurtTimer == 0)
                    GM.heroHealth -= 15;
                hurtTimer++;
                if(hurtTimer > 8)
                {
                    hurt = false;
                    hurtTimer = 0;
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("err in hero update>>" + state + " " + e);
        }
    }
    
    /**
     * Cuts row frameIndex out of images[imageIndex]: regionData[frameIndex * 4] onward gives the
     * rectangle, and offset pair frameIndex * 2 shifts it, taken from the left table whenever
     * facing is not 1. Anchor 0 counts as TOP|LEFT in MIDP. Any exception is printed together with
     * the state, and nothing is drawn for that call.
     */
    public final void draw(Graphics g)
    {
        try
        {
            g.drawRegion(images[imageIndex], regionData[frameIndex * 4], regionData[frameIndex * 4 + 1], regionData[frameIndex * 4 + 2], regionData[frameIndex * 4 + 3], transform, x + (facing != 1 ? offsetsLeft[frameIndex * 2] : offsetsRight[frameIndex * 2]), y + (facing != 1 ? offsetsLeft[frameIndex * 2 + 1] : offsetsRight[frameIndex * 2 + 1]), 0);
        }
        catch(Exception e)
        {
            System.out.println("err in hero draw>>" + e + state);
        }
    }
}
