import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * The game screen. Its thread ticks the world while OUAW.mainCanvas is this canvas: key edges,
 * the hero, sensing the map around him, scrolling, then a repaint, which also runs each enemy.
 * Hero, enemies and projectiles live in screen coordinates; the map scrolls under them.
 */
public final class Game extends Canvas implements Runnable
{
    /**
     * All map arithmetic shifts by 4 instead of dividing by TILE, so TILE must stay 16.
     */
    public static final int TILE = 16;
    public static byte level = 1;
    public static boolean cutsceneDone;
    public static boolean playerLocked;
    public static int screenWidth;
    // Key bits: down now, went down / came up since the last tick, and the same for this tick.
    // A key that went down counts as held on that tick, however short the press.
    private static int keysDown, keysHit, keysUp, keysHeld, keysPressed, keysReleased;
    private static Random random = new Random();
    // Enemy frames. First frame of each sprite base: 0 the chain (anchor, link), 1 the fighters,
    // 2 the sliding tiles, 3 the flyers, 4 the shooters. All frames take their sheet's top left
    // corner.
    public static byte spriteBases[] = {0, 2, 20, 23, 41};
    /**
     * Four shorts per frame: x, y, width, height. The offset tables hold two bytes per frame, and
     * offsetsRight stays all zero.
     */
    public static short frameRects[] = new short[59 * 4];
    public static byte offsetsRight[] = new byte[59 * 2];
    public static byte offsetsLeft[] = new byte[59 * 2];
    static
    {
        for(int i = 0; i < 59; i++)
        {
            // Fighters' frames reach 16 px past their 24 px body on the side they face, so a
            // strike tested with the frame's box lands on a hero beside them.
            frameRects[i * 4 + 2] = (short)(i == 0 ? 8 : i == 1 ? 6 : i < 20 ? 40 : i < 23 ? 16 : 24);
            frameRects[i * 4 + 3] = (short)(i == 0 ? 8 : i == 1 ? 6 : i < 20 ? 32 : i < 41 ? 16 : 24);
            // Facing left, fighter frames are offset 16 px to the left, which puts their reach on
            // that side.
            offsetsLeft[i * 2] = (byte)(i >= 2 && i < 20 ? -16 : 0);
        }
    }
    // Per enemy type 0 to 11, marked 'a' to 'l' on the map: width, height, hit points, sheet
    // (Enemy.sprites slot) and sprite base.
    public static byte enemyTypes[] = {
        8, 80, 1, 0, 0,
        24, 32, 3, 1, 1,
        24, 24, 2, 2, 4,
        24, 32, 3, 2, 1,
        24, 24, 3, 2, 4,
        24, 32, 3, 2, 1,
        32, 24, 4, 2, 4,
        24, 16, 1, 4, 3,
        16, 16, 1, 2, 2,
        24, 32, 4, 2, 1,
        32, 24, 3, 2, 4,
        24, 32, 2, 2, 1
    };

    public Hero hero;
    public Vector enemies = new Vector();
    public Vector projectiles = new Vector();
    public Vector hazards = new Vector();
    public char mapGrid[][];
    public int mapOffsetX;
    public int viewOffsetX;
    public int score, heroHealth, knifeCount, triesLeft;
    /**
     * 0 play, 9 dead or finished, 18 the exit reached, 20 the cutscene shown.
     */
    public byte gameState;
    /**
     * stateTimer counts ticks in states 9 and 18. stateDuration is set to 0 once the last stage is
     * done.
     */
    public int stateTimer, stateDuration;
    public boolean onGround, onPlatform, onRope, ropeTopReached, ledgeInReach, ceilingAbove, jumpAllowed;
    public int ledgeX, ledgeY;
    public Image cutscene;

    public Game()
    {
        // Full screen goes first, so that getWidth gives the whole display's width.
        setFullScreenMode(true);
        screenWidth = getWidth();
        keysDown = keysHeld = 0;
        newGame();
    }

    // stage 1 with three tries
    public void newGame()
    {
        level = 1;
        score = 0;
        triesLeft = 3;
        cutsceneDone = false;
        startStage();
    }

    // loads the map of the current level and puts the hero on its start cell 'S'
    public void startStage()
    {
        try
        {
            Hero.loadImages();
            Enemy.loadImages();
            // The cutscene loads only on stage 2, and only until a key has dismissed it once in
            // this game.
            if(level == 2 && !cutsceneDone)
                cutscene = Image.createImage("/cutscene.png");
            InputStream in = getClass().getResourceAsStream("/map" + level + ".txt");
            StringBuffer buffer = new StringBuffer();
            int c;
            // Carriage returns are dropped, so CRLF maps split into the same rows.
            while((c = in.read()) != -1)
                if(c != '\r')
                    buffer.append((char)c);
            in.close();
            String text = buffer.toString();
            Vector lines = new Vector();
            int width = 0;
            // A trailing newline ends the loop without adding an empty row.
            for(int start = 0, end; start < text.length(); start = end + 1)
            {
                end = text.indexOf('\n', start);
                if(end < 0)
                    end = text.length();
                lines.addElement(text.substring(start, end));
                width = Math.max(width, end - start);
            }
            // Every row gets the longest line's width and short lines are padded with '.', so
            // scroll can take the width from row 0.
            mapGrid = new char[lines.size()][width];
            // mapOffsetX is 0 before the hero is made, so here his screen x equals his map x.
            mapOffsetX = 0;
            enemies.removeAllElements();
            projectiles.removeAllElements();
            hazards.removeAllElements();
            for(int row = 0; row < mapGrid.length; row++)
            {
                String line = (String)lines.elementAt(row);
                for(int col = 0; col < width; col++)
                {
                    mapGrid[row][col] = col < line.length() ? line.charAt(col) : '.';
                    if(mapGrid[row][col] == 'S')
                    {
                        mapGrid[row][col] = '.';
                        // His feet sit on the bottom of the 'S' cell: row 10 gives y = 11 × 16 −
                        // 32 = 144.
                        hero = new Hero(col * TILE, (row + 1) * TILE - 32, 20, 32, 1, this);
                    }
                }
            }
            heroHealth = 100;
            knifeCount = 5;
            gameState = 0;
            playerLocked = false;
            // Old and new positions are the same, so nothing is pushed back and only the flags get
            // set.
            sense(hero.x, hero.y);
            spawnEnemies();
        }
        catch(Exception e)
        {
            System.out.println("err in stage start>>" + e);
        }
    }

    public void run()
    {
        while(OUAW.mainCanvas == this)
        {
            long start = System.currentTimeMillis();
            tick();
            // Each tick takes 80 ms. A tick that overruns still sleeps 1 ms.
            long wait = 80 - (System.currentTimeMillis() - start);
            try
            {
                Thread.sleep(wait > 0 ? wait : 1);
            }
            catch(Exception e)
            {
                System.out.println("err in game loop>>" + e);
            }
        }
    }

    public void tick()
    {
        try
        {
            // The key handlers lock the same class, so no press can land between copying and
            // clearing.
            synchronized(Game.class)
            {
                keysPressed = keysHit;
                keysReleased = keysUp;
                keysHeld = keysDown | keysHit;
                keysHit = 0;
                keysUp = 0;
            }
            switch(gameState)
            {
            // triesLeft drops only on the tick the timer meets stateDuration. With a duration of 0
            // (the last stage done) the timer passes it at once, no try is taken and a key
            // restarts.
            case 9:
                // Death: after stateDuration ticks one try is taken and the stage starts again.
                // With none left, or past the last stage, a key starts a new game.
                if(++stateTimer == stateDuration && --triesLeft > 0)
                    startStage();
                else
                if(stateTimer > stateDuration && keysPressed != 0)
                    newGame();
                break;

            case 20:
                if(keysPressed != 0)
                {
                    // cutsceneDone keeps startStage from loading the cutscene again. Nulling it
                    // stops play from starting it at 'C'.
                    cutsceneDone = true;
                    cutscene = null;
                    gameState = 0;
                    // Releases a hero held in state 38 by the cutscene.
                    if(hero.state == 38)
                        hero.state = 0;
                }
                break;

            default:
                play();
                // The exit reached: input stays off for a while, then the next stage loads.
                if(gameState == 18 && ++stateTimer >= 16)
                {
                    // Stage 3 is the last. Past it comes state 9 with a duration of 0, which shows
                    // the end screen.
                    if(level < 3)
                    {
                        level++;
                        startStage();
                    } else
                    {
                        gameState = 9;
                        stateTimer = stateDuration = 0;
                    }
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("err in game tick>>" + e);
        }
        // serviceRepaints makes paint, and with it the enemies, run once per tick before the
        // sleep, even when the tick threw.
        repaint();
        serviceRepaints();
    }

    // one tick of play: the hero, sensing, scrolling, spawning, projectiles, the map's marks
    private void play()
    {
        // Up beside a rope puts him on it; down at an edge he stands on lowers him into the
        // hang below it, facing back at the edge.
        if((hero.state == 0 || hero.state == 1) && isKeyPressed(1) && ropeAt())
            grabRope();
        else
        if(hero.state == 0 && isKeyPressed(16) && onGround)
            lowerOverEdge();
        // The position before the move, so that sense can tell a sideways push from a fall or a
        // rise.
        int oldX = hero.x, oldY = hero.y;
        hero.update();
        // Sensing and scrolling use the mapOffsetX the move was made under. Spawning follows the
        // scroll, so cells just scrolled in appear.
        sense(oldX, oldY);
        scroll();
        spawnEnemies();
        // Runs backwards, so removing an element doesn't skip the next one.
        for(int i = projectiles.size() - 1; i >= 0; i--)
            if(((Projectile)projectiles.elementAt(i)).update(false))
                projectiles.removeElementAt(i);
        for(int i = hazards.size() - 1; i >= 0; i--)
            if(((Projectile)hazards.elementAt(i)).update(true))
                hazards.removeElementAt(i);
        // Out of health (a fall, or a blow taken in the air): the hurt state leads into death.
        if(heroHealth <= 0 && (hero.state == 0 || hero.state == 1 || hero.state == 8 || hero.state == 28))
            hero.hurt = true;
        // Only from state 0, so standing on the exit doesn't restart the 16-tick count.
        if(gameState == 0 && touches('E'))
        {
            gameState = 18;
            stateTimer = 0;
        }
        // cutscene is non-null only on stage 2 before it has been seen.
        if(level == 2 && cutscene != null && hero.state != 38 && touches('C'))
        {
            hero.state = 38;
            hero.frameTick = 0;
        }
    }

    // whether the hero's box lies on a tile c
    private boolean touches(char c)
    {
        // >> 4 floors negative values too, so a box left of the map reads column −1, which tileAt
        // treats as open.
        for(int row = hero.y >> 4; row <= (hero.y + hero.height - 1) >> 4; row++)
            if(rowHolds(c, row))
                return true;
        return false;
    }

    // whether a tile c lies in the row within the hero's columns
    private boolean rowHolds(char c, int row)
    {
        for(int col = (hero.x + mapOffsetX) >> 4; col <= (hero.x + mapOffsetX + hero.width - 1) >> 4; col++)
            if(tileAt(col, row) == c)
                return true;
        return false;
    }

    private char tileAt(int col, int row)
    {
        // Every cell outside the map reads '.', open space.
        return row < 0 || row >= mapGrid.length || col < 0 || col >= mapGrid[row].length ? '.' : mapGrid[row][col];
    }

    // whether a solid tile lies under the screen box
    private boolean solidIn(int x, int y, int w, int h)
    {
        // The last pixel is x + w − 1. For example, x + mapOffsetX = 30 and w = 20 cover columns 1
        // to 3.
        for(int row = y >> 4; row <= (y + h - 1) >> 4; row++)
            for(int col = (x + mapOffsetX) >> 4; col <= (x + mapOffsetX + w - 1) >> 4; col++)
                if(solidAt(col, row))
                    return true;
        return false;
    }

    private boolean solidAt(int col, int row)
    {
        return tileAt(col, row) == '#';
    }

    // the map column under the hero's centre
    private int heroColumn()
    {
        return (hero.x + mapOffsetX + (hero.width >> 1)) >> 4;
    }

    // the slope tile ('\\' down to the right, '/' down to the left) at his feet, or 0
    private char slopeUnder()
    {
        int feet = hero.y + hero.height, col = heroColumn();
        // Checks from the row holding his bottom pixel to the row 8 px below his feet. Feet at 160
        // check rows 9 and 10, so a slope falling away under him still holds.
        for(int row = (feet - 1) >> 4; row <= (feet + 7) >> 4; row++)
        {
            char c = tileAt(col, row);
            if(c == '/' || c == '\\')
                return c;
        }
        return 0;
    }

    private boolean ropeAt()
    {
        for(int row = hero.y >> 4; row <= (hero.y + hero.height - 1) >> 4; row++)
            if(tileAt(heroColumn(), row) == '|')
                return true;
        return false;
    }

    private void grabRope()
    {
        // Centres him on the column. Column 59, width 20 and offset 0 give x = 944 + 8 − 10 = 942.
        hero.x = (heroColumn() << 4) + 8 - (hero.width >> 1) - mapOffsetX;
        hero.state = 30;
        hero.frame = 0;
        onRope = true;
    }

    // starts state 17 when the hero's front foot is past the edge of the block he stands on
    private void lowerOverEdge()
    {
        // The row just under his feet. front is the column of his leading pixel, and col is the
        // column behind it, which bears him.
        int row = (hero.y + hero.height) >> 4;
        int front = (hero.facing == 1 ? hero.x + mapOffsetX + hero.width - 1 : hero.x + mapOffsetX) >> 4;
        int col = front - hero.facing;
        // Puts him against the block's outer face. Facing right at map x 356 with width 20: front
        // 23, col 22, x = 368. Feet at 80 give ledgeY 80.
        int x = hero.facing == 1 ? (col + 1 << 4) - mapOffsetX : (col << 4) - mapOffsetX - hero.width;
        if(!solidAt(front, row) && solidAt(col, row) && !solidIn(x, row << 4, hero.width, hero.height))
        {
            hero.facing = (byte)-hero.facing;
            hero.state = 17;
            hero.frame = 3;
            ledgeX = x;
            ledgeY = row << 4;
        }
    }

    // whether a tile c lies right under the hero's feet
    private boolean standsOn(char c)
    {
        int feet = hero.y + hero.height;
        // Feet must be exactly on a tile boundary, with the row below holding c under his columns.
        return (feet & 15) == 0 && rowHolds(c, feet >> 4);
    }

    /**
     * Keeps the hero out of solid tiles after his move from oldX, oldY: a sideways move into a wall
     * is undone to the wall's face, a fall is set on the tile's top (or a platform's), a rise stops
     * under it. A crouching or crawling hero (8, 28) only fills his lower half. Then sets the flags
     * Hero reads: ground, platform, ceiling, rope and ledge, and starts the slide and the rope.
     */
    private void sense(int oldX, int oldY)
    {
        int top = hero.state == 8 || hero.state == 28 ? hero.height >> 1 : 0;
        int h = hero.height - top;
        boolean blocked = solidIn(hero.x, hero.y + top, hero.width, h);
        // The move is undone only when the new x alone, at the old y, is blocked. Otherwise the
        // overlap comes from the vertical move.
        if(blocked && hero.x != oldX && solidIn(hero.x, oldY + top, hero.width, h))
            hero.x = hero.x > oldX ? ((hero.x + mapOffsetX + hero.width - 1) >> 4 << 4) - mapOffsetX - hero.width : (((hero.x + mapOffsetX) >> 4) + 1 << 4) - mapOffsetX;
        // Checked again after the push, so only a vertical overlap remains.
        blocked = blocked && solidIn(hero.x, hero.y + top, hero.width, h);
        int feetRow = (hero.y + hero.height - 1) >> 4;
        // A platform stops him only when his bottom pixel entered a new row this tick. He rises
        // through it and lands on it from above.
        if(hero.y > oldY && (blocked || ((oldY + hero.height - 1) >> 4) < feetRow && rowHolds('-', feetRow)))
            hero.y = (feetRow << 4) - hero.height;
        else
        if(hero.y < oldY && blocked)
        {
            // The sensed top moves to the start of the row below the ceiling tile.
            hero.y = (((hero.y + top) >> 4) + 1 << 4) - top;
            hero.riseDone = true;
        }
        // A slope puts him into the slide down it, which lasts while it is under him.
        char slope = slopeUnder();
        if(slope != 0 && (hero.state == 0 || hero.state == 1 || hero.state == 6))
        {
            hero.state = 9;
            hero.frame = 0;
            // '/' descends to the left, so he faces left.
            hero.facing = (byte)(slope == '/' ? -1 : 1);
        }
        // A platform bears him like the ground, so a fall lands on it too.
        onPlatform = standsOn('-');
        // During the slide only the slope counts as ground.
        onGround = hero.state == 9 ? slope != 0 : standsOn('#') || onPlatform || slope != 0;
        // Tests the upper half of his full height, even when he crouches.
        ceilingAbove = solidIn(hero.x, hero.y, hero.width, hero.height >> 1);
        // States 2 and 6 are in the air, where touching a rope grabs it.
        if((hero.state == 2 || hero.state == 6) && ropeAt())
            grabRope();
        onRope = hero.state == 30 && ropeAt();
        // The top is reached when the tile above his head isn't rope.
        ropeTopReached = tileAt(heroColumn(), (hero.y - 1) >> 4) != '|';
        // A ledge: the top corner of a solid block just past his facing side, with room above
        // it, level with his top within 8 px. The hang point puts his side against its face.
        int col = (hero.facing == 1 ? hero.x + mapOffsetX + hero.width + 4 : hero.x + mapOffsetX - 5) >> 4;
        int row = (hero.y + 8) >> 4;
        ledgeInReach = solidAt(col, row) && !solidAt(col, row - 1) && !solidAt(col - hero.facing, row);
        ledgeX = hero.facing == 1 ? (col << 4) - mapOffsetX - hero.width : (col + 1 << 4) - mapOffsetX;
        ledgeY = row << 4;
    }

    // moves the map so that the hero stands at viewOffsetX, within the map's ends
    private void scroll()
    {
        int mapWidth = mapGrid[0].length * TILE;
        // Clamped to 0 through mapWidth − screenWidth. A map narrower than the screen stays at 0.
        int offset = Math.max(0, Math.min(mapWidth - screenWidth, hero.x + mapOffsetX - viewOffsetX));
        int shift = offset - mapOffsetX;
        mapOffsetX = offset;
        // Everything moves by the same shift, so map positions hold. The hero is kept within the
        // map's ends.
        hero.x = Math.max(-mapOffsetX, Math.min(mapWidth - mapOffsetX - hero.width, hero.x - shift));
        for(int i = 0; i < enemies.size(); i++)
            ((Enemy)enemies.elementAt(i)).posX -= shift;
        for(int i = 0; i < projectiles.size(); i++)
            ((Projectile)projectiles.elementAt(i)).x -= shift;
        for(int i = 0; i < hazards.size(); i++)
            ((Projectile)hazards.elementAt(i)).x -= shift;
    }

    /**
     * Creates the enemies whose cells come on screen, each standing on the floor of its cell (the
     * chain hangs down to it), and clears the cells. An enemy that leaves the screen writes its
     * character back.
     */
    private void spawnEnemies()
    {
        // Every visible column, including a partly shown last one.
        for(int col = mapOffsetX >> 4; col <= (mapOffsetX + screenWidth - 1) >> 4; col++)
            for(int row = 0; row < mapGrid.length; row++)
            {
                char c = tileAt(col, row);
                if(c >= 'a' && c <= 'l')
                {
                    int t = (c - 'a') * 5;
                    // The top is the cell's floor minus the height: the 80 px chain in row 5
                    // starts at 96 − 80 = 16.
                    enemies.addElement(new Enemy(col * TILE - mapOffsetX, (row + 1) * TILE - enemyTypes[t + 1], enemyTypes[t], enemyTypes[t + 1], -1, enemyTypes[t + 2], c - 'a', enemyTypes[t + 3], enemyTypes[t + 4], this, col, row, c));
                    // Cleared so that the cell spawns only once while its enemy lives.
                    mapGrid[row][col] = '.';
                }
            }
    }

    public void paint(Graphics g)
    {
        try
        {
            // The cutscene covers the whole screen, and nothing else is drawn.
            if(gameState == 20)
            {
                g.drawImage(cutscene, 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            }
            g.setColor(0x6080c0);
            g.fillRect(0, 0, getWidth(), getHeight());
            for(int row = 0; row < mapGrid.length; row++)
                for(int col = mapOffsetX >> 4; col <= (mapOffsetX + screenWidth) >> 4; col++)
                    switch(tileAt(col, row))
                    {
                    case '#':
                        g.setColor(0x805020);
                        g.fillRect(col * TILE - mapOffsetX, row * TILE, TILE, TILE);
                        break;
                    case '-':
                        g.setColor(0xc0a060);
                        g.fillRect(col * TILE - mapOffsetX, row * TILE, TILE, 4);
                        break;
                    case '|':
                        g.setColor(0xd0c080);
                        g.fillRect(col * TILE - mapOffsetX + 7, row * TILE, 2, TILE);
                        break;
                    case '/':
                    case '\\':
                        g.setColor(0x805020);
                        int left = col * TILE - mapOffsetX;
                        // '/' has its high corner at the right, '\\' at the left.
                        g.fillTriangle(left + (tileAt(col, row) == '/' ? TILE : 0), row * TILE, left, row * TILE + TILE, left + TILE, row * TILE + TILE);
                        break;
                    }
            // Runs backwards, so removing an enemy right after its draw doesn't skip the next one.
            for(int i = enemies.size() - 1; i >= 0; i--)
            {
                Enemy enemy = (Enemy)enemies.elementAt(i);
                enemy.draw(g);
                if(enemy.dead)
                    enemies.removeElementAt(i);
            }
            for(int i = 0; i < projectiles.size(); i++)
                ((Projectile)projectiles.elementAt(i)).draw(g);
            for(int i = 0; i < hazards.size(); i++)
                ((Projectile)hazards.elementAt(i)).draw(g);
            hero.draw(g);
            g.setColor(0xffffff);
            g.drawString("S:" + score + " H:" + Math.max(0, heroHealth) + " K:" + knifeCount + " L:" + triesLeft, 2, 0, Graphics.TOP | Graphics.LEFT);
            // Shown after the pause. THE END appears while tries remain, which happens only past
            // the last stage.
            if(gameState == 9 && stateTimer > stateDuration)
                g.drawString(triesLeft > 0 ? "THE END" : "GAME OVER", screenWidth >> 1, getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
        }
        catch(Exception e)
        {
            System.out.println("err in game paint>>" + e);
        }
    }

    // the key bit that a key code stands for: arrows and the phone keypad
    private int keyBit(int keyCode)
    {
        // Keypad digits come first, so a digit that is also a game action keeps its own bit. Bits:
        // 1 up, 2 up-right, 4 right, 8 down-right, 16 down, 32 down-left, 64 left, 128 up-left,
        // 256 fire, 512 star, 2048 zero.
        switch(keyCode)
        {
        case KEY_NUM1: return 128;
        case KEY_NUM2: return 1;
        case KEY_NUM3: return 2;
        case KEY_NUM4: return 64;
        case KEY_NUM5: return 256;
        case KEY_NUM6: return 4;
        case KEY_NUM7: return 32;
        case KEY_NUM8: return 16;
        case KEY_NUM9: return 8;
        case KEY_NUM0: return 2048;
        case KEY_STAR: return 512;
        }
        try
        {
            // getGameAction throws IllegalArgumentException for a code that is no key, and that
            // key gets bit 0.
            switch(getGameAction(keyCode))
            {
            case UP: return 1;
            case RIGHT: return 4;
            case DOWN: return 16;
            case LEFT: return 64;
            case FIRE: return 256;
            }
        }
        catch(Exception e)
        {
            System.out.println("err in key>>" + e);
        }
        return 0;
    }

    protected void keyPressed(int keyCode)
    {
        synchronized(Game.class)
        {
            int bit = keyBit(keyCode);
            keysDown |= bit;
            // Hit bits gather every press since the last tick.
            keysHit |= bit;
        }
    }

    protected void keyReleased(int keyCode)
    {
        synchronized(Game.class)
        {
            int bit = keyBit(keyCode);
            keysDown &= ~bit;
            // The down bit clears at once, but the release edge is still reported on the next
            // tick.
            keysUp |= bit;
        }
    }

    public static boolean isKeyPressed(int bit)
    {
        return (keysPressed & bit) != 0;
    }

    public static boolean isKeyHeld(int bit)
    {
        return (keysHeld & bit) != 0;
    }

    public static boolean isKeyReleased(int bit)
    {
        return (keysReleased & bit) != 0;
    }

    protected void hideNotify()
    {
        // hero is null until the first stage has made one.
        if(hero != null)
            hero.paused = true;
    }

    protected void showNotify()
    {
        if(hero != null)
            hero.paused = false;
    }

    public void spawnProjectile(Projectile p)
    {
        projectiles.addElement(p);
    }

    public void spawnHazard(Projectile p)
    {
        hazards.addElement(p);
    }

    public void playSound(int id)
    {
        try
        {
            // Note 60 (middle C) plus 4 semitones per id, played for 60 ms at volume 80 of 100.
            Manager.playTone(60 + id * 4, 60, 80);
        }
        catch(Exception e)
        {
            System.out.println("err in sound>>" + e);
        }
    }

    /**
     * Height comes before width here.
     */
    public boolean isVisible(int x, int y, int height, int width)
    {
        return x + width > 0 && x < screenWidth && y + height > 0 && y < getHeight();
    }

    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
    {
        // Strict comparisons, so boxes that only share an edge don't overlap.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    // sine and cosine of whole degrees, scaled to 256
    public static int sin(int degrees)
    {
        // Truncates toward zero: sin(90) = 256, cos(180) = −256, cos(90) = 0.
        return (int)(Math.sin(Math.toRadians(degrees)) * 256);
    }

    public static int cos(int degrees)
    {
        return (int)(Math.cos(Math.toRadians(degrees)) * 256);
    }

    // the whole degree whose cosine and sine point along dx, dy (y down)
    public static int angleOf(int dx, int dy)
    {
        // Ties keep the lowest angle, so dx = dy = 0 gives 0. dx 0, dy 5 gives 90, straight down.
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        for(int a = 0; a < 360; a++)
        {
            // long keeps large dx and dy from overflowing the products.
            long dot = (long)dx * cos(a) + (long)dy * sin(a);
            if(dot > bestDot)
            {
                bestDot = dot;
                best = a;
            }
        }
        return best;
    }

    public static int randomInt(int min, int max)
    {
        // Both ends are included, and max must be at least min.
        return min + random.nextInt(max - min + 1);
    }
}
