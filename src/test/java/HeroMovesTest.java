/*
 * Drives a fresh stage-1 Game tick by tick through Play's helpers and checks the hero's movement
 * rules: turning before walking, walls, map scrolling, a 32 px jump, clearing and falling into a
 * pit, a platform passed from below, crawling under a low ceiling, the sword chain, the kick, fire
 * picking one of the two, and knives. Positions are read in world pixels, hero.x plus mapOffsetX,
 * so they hold whether or not the map has scrolled. Each test builds its own Game, but Game.level
 * is static and so is shared by every test in the JVM.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The hero's own moves on stage 1, through Game's keys, tick and sensing. */
public class HeroMovesTest {

    @Test
    public void firstPressTowardTheOtherSideOnlyTurnsThenWallsStopAndTheMapScrolls() {
        Game game = Play.newGame(1);
        // Two ticks let the new game start up, and the hero begins facing right (facing 1).
        Play.step(game, 2);
        assertEquals(1, game.hero.facing);
        int x = Play.worldX(game);
        // One tick with LEFT held only flips facing, so the world x is unchanged.
        Play.press(game, Play.LEFT);
        assertEquals(-1, game.hero.facing);
        assertEquals(x, Play.worldX(game));
        Play.step(game, 20);
        Play.release(game, Play.LEFT);
        // Columns are 16 px wide (column 10 starts at 160), so x 16 is the right edge of column 0.
        assertEquals("the left end wall stops him", 16, Play.worldX(game));
        Play.step(game, 2);
        // After the release and two ticks the hero is in state 0, the state Play.settle waits for.
        assertEquals(0, game.hero.state);

        game.keyPressed(Play.RIGHT);
        Play.step(game, 30);
        // His right edge stops at 160, the left edge of column 10, so his x is 160 minus his
        // width.
        assertEquals("the wall at column 10 stops him", 160 - game.hero.width, Play.worldX(game));
        assertTrue("the map has scrolled", game.mapOffsetX > 0);
        assertEquals(game.viewOffsetX, game.hero.x);
    }

    @Test
    public void jumpsRiseFallAndLandAndALongFallKills() {
        Game game = Play.newGame(1);
        Play.step(game, 2);
        int x = Play.worldX(game), y = game.hero.y, top = y;
        Play.tap(game, Play.UP);
        // Tracks the smallest y reached, since screen y grows downward, until the hero is back in
        // state 0, for at most 20 ticks.
        for (int i = 0; i < 20 && game.hero.state != 0; i++) {
            Play.step(game, 1);
            top = Math.min(top, game.hero.y);
        }
        assertEquals("a jump rises 32", y - 32, top);
        assertEquals("and lands back on the ground", y, game.hero.y);
        assertTrue(game.onGround);
        assertEquals(100, game.heroHealth);

        x = Play.worldX(game);
        Play.tap(game, Play.JUMP_LEFT);
        Play.settle(game);
        assertEquals(-1, game.hero.facing);
        assertTrue(Play.worldX(game) < x);
        x = Play.worldX(game);
        Play.tap(game, Play.JUMP_RIGHT);
        Play.settle(game);
        assertEquals(1, game.hero.facing);
        // Jumping right from where the left jump landed must carry him more than 32 px.
        assertTrue(Play.worldX(game) > x + 32);
        assertEquals(y, game.hero.y);

        // the three tiles of the pit are cleared from its edge
        Play.placeHero(game, 350, y);
        Play.tap(game, Play.JUMP_RIGHT);
        Play.settle(game);
        assertTrue(Play.worldX(game) >= 416 - game.hero.width);
        assertEquals(y, game.hero.y);
        assertEquals(100, game.heroHealth);

        // walking off the edge into the pit (columns 23 to 25): 112 px down
        Play.placeHero(game, 330, y);
        game.keyPressed(Play.RIGHT);
        // Holds RIGHT until state 6 appears, for at most 40 ticks, then lets go so that no walking
        // carries on into the fall.
        for (int i = 0; i < 40 && game.hero.state != 6; i++)
            Play.step(game, 1);
        game.keyReleased(Play.RIGHT);
        for (int i = 0; i < 25 && game.heroHealth > 0; i++)
            Play.step(game, 1);
        // A floor at y 192 leaves his top at 192 minus his height, and this fall must take all 100
        // health.
        assertEquals("he lies on the pit's floor", 192 - game.hero.height, game.hero.y);
        assertEquals(0, game.heroHealth);
    }

    @Test
    public void aPlatformIsJumpedThroughFromBelowAndStoodOn() {
        Game game = Play.newGame(1);
        // Starts at x 848, the left edge of column 53, with his top at 144, and the jump from
        // below must end with his top at 112 on the platform.
        Play.placeHero(game, 53 * 16, 144);
        Play.tap(game, Play.UP);
        Play.settle(game);
        assertEquals("he stands on the platform (columns 53 to 56, top 144)", 112, game.hero.y);
        assertTrue(game.onPlatform);
        assertEquals(0, game.hero.state);
    }

    @Test
    public void crouchCrawlAndNoStandingUpUnderTheLowCeiling() {
        Game game = Play.newGame(1);
        Play.placeHero(game, 214, 48);
        Play.tap(game, Play.DOWN);
        assertEquals(8, game.hero.state);
        // RIGHT while in state 8 starts the crawl state 28, which drops back to 8 and leaves him
        // 40 px on, at 254, still under the ceiling.
        Play.tap(game, Play.RIGHT);
        assertEquals(28, game.hero.state);
        Play.step(game, 5);
        assertEquals(8, game.hero.state);
        assertEquals(254, Play.worldX(game));
        assertTrue(game.ceilingAbove);
        // While ceilingAbove is set, UP leaves him in state 8.
        Play.tap(game, Play.UP);
        assertEquals("standing up is refused", 8, game.hero.state);
        Play.tap(game, Play.LEFT);
        assertEquals("the first press the other way turns", 8, game.hero.state);
        assertEquals(-1, game.hero.facing);
        // The second LEFT press crawls him 40 px back to 214, where ceilingAbove clears and UP can
        // stand him up.
        Play.tap(game, Play.LEFT);
        Play.step(game, 5);
        assertEquals(214, Play.worldX(game));
        assertFalse(game.ceilingAbove);
        Play.tap(game, Play.UP);
        assertEquals(0, game.hero.state);
    }

    @Test
    public void swordChainsIntoTheSecondBlowKickAndFirePicksOne() {
        Game game = Play.newGame(1);
        Play.step(game, 2);
        Play.tap(game, Play.SWORD);
        assertEquals(25, game.hero.state);
        // The fire tap comes during state 25, and the chained state 26 must show within the next 4
        // ticks.
        Play.tap(game, Play.FIRE);
        Play.step(game, 4);
        assertEquals("a second fire press before frame 5 chains into 26", 26, game.hero.state);
        Play.step(game, 6);
        assertEquals(0, game.hero.state);

        // A lone sword tap is over within 6 ticks after its own tick.
        Play.tap(game, Play.SWORD);
        Play.step(game, 6);
        assertEquals("without it the blow ends", 0, game.hero.state);

        Play.tap(game, Play.KICK);
        assertEquals(37, game.hero.state);
        Play.step(game, 6);
        assertEquals(0, game.hero.state);

        boolean sword = false, kick = false;
        // Over 40 fire taps, 10 ticks apart so that each move ends, only 25 or 37 may start, and
        // each must occur at least once.
        for (int i = 0; i < 40; i++) {
            Play.tap(game, Play.FIRE);
            sword |= game.hero.state == 25;
            kick |= game.hero.state == 37;
            assertTrue(game.hero.state == 25 || game.hero.state == 37);
            Play.step(game, 10);
        }
        assertTrue(sword && kick);
    }

    @Test
    public void knivesFlyOffTheScreenUntilNoneAreLeft() {
        Game game = Play.newGame(1);
        Play.step(game, 2);
        Play.tap(game, Play.KNIFE);
        assertEquals(31, game.hero.state);
        assertEquals(4, game.knifeCount);
        // The knife appears after 4 more ticks as type 0 and then moves 8 px a tick: 24 px in 3
        // ticks.
        Play.step(game, 4);
        assertEquals(1, game.projectiles.size());
        Projectile knife = (Projectile) game.projectiles.elementAt(0);
        assertEquals(0, knife.type);
        int x = knife.x;
        Play.step(game, 3);
        assertEquals(x + 24, knife.x);
        Play.step(game, 30);
        assertEquals("gone off the screen", 0, game.projectiles.size());

        // With knifeCount at 0, the throw key leaves him in state 0 after 8 ticks and creates no
        // projectile.
        game.knifeCount = 0;
        Play.tap(game, Play.KNIFE);
        Play.step(game, 8);
        assertEquals(0, game.hero.state);
        assertEquals(0, game.projectiles.size());
    }
}
