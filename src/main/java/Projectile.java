import javax.microedition.lcdui.Graphics;

/**
 * A knife (type 0), a spark (5) or an enemy shot (1, 3, 13, 17). It moves by its speeds each
 * tick and is drawn as a plain filled shape. Knives hit enemies, shots hit the hero.
 */
public final class Projectile
{
    private Game game;
    public int x, y, width, height, speedX, speedY;
    // set once it has hit or left the screen; the game then drops it
    public boolean done;
    public byte type;
    // ticks shown so far; a spark goes after a few
    public int frame;
    // added to speedY each tick: 0 flies straight
    public int gravity;

    public Projectile(int x, int y, int width, int height, int speedX, int speedY, boolean done, int type, int frame, int gravity, Game game)
    {
        this.x = x; this.y = y; this.width = width; this.height = height;
        this.speedX = speedX; this.speedY = speedY;
        this.done = done; this.type = (byte)type; this.frame = frame; this.gravity = gravity;
        this.game = game;
    }

    /**
     * Moves one tick and hits what it meets: the hero for a hazard, a living enemy for a knife.
     * Returns whether it is done.
     */
    public boolean update(boolean hazard)
    {
        // Gravity is added after the move, so it bends the next tick's path: speedY −6 with
        // gravity 1 moves −6, then −5.
        x += speedX;
        y += speedY;
        speedY += gravity;
        frame++;
        switch(type)
        {
        case 5:
            // Starting from frame 0, a spark survives three updates and goes on the fourth.
            done = done || frame > 3;
            break;

        case 0:
            // One enemy per knife: the loop stops once done is set.
            for(int i = 0; i < game.enemies.size() && !done; i++)
            {
                Enemy enemy = (Enemy)game.enemies.elementAt(i);
                if(!enemy.dead && !enemy.defeated && Game.overlaps(x, y, width, height, enemy.posX, enemy.posY, enemy.width, enemy.height))
                {
                    // The enemy takes the damage itself. The knife only marks it.
                    enemy.hitByKnife = true;
                    done = true;
                }
            }
            break;
        }
        // Any projectile in the hazard list hurts the hero, whatever its type.
        if(hazard && Game.overlaps(x, y, width, height, game.hero.x, game.hero.y, game.hero.width, game.hero.height))
        {
            game.hero.hurt = true;
            done = true;
        }
        // Leaving the screen drops it without setting done.
        return done || !game.isVisible(x, y, height, width);
    }

    public void draw(Graphics g)
    {
        g.setColor(type == 0 ? 0xe0e0e0 : type == 5 ? 0xffff40 : 0xff3030);
        if(type == 5)
            g.fillArc(x - 2 * frame, y - 2 * frame, 4 * frame, 4 * frame, 0, 360);
        else
            g.fillRect(x, y, width, height);
    }
}
