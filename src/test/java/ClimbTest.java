/*
 * Drives stage 1 through Play's helpers and checks the hero's climbing against Game's sensing:
 * catching a ledge from a fall and leaving it three ways, lowering into a hang from an edge, the
 * rope, the slope slide, and the spin's damage window. Each case places the hero, presses keys or
 * taps them, advances ticks, then reads hero state numbers, Play.worldX and the flags sense sets.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Ledges, the rope, the slope and the spin on stage 1, through Game's sensing and tick. */
public class ClimbTest {

    // jumps short of the pit's far face (column 26, top 80) and falls along it, right held
    static void fallAlongTheFarFace(Game game) {
        Play.placeHero(game, 320, 48);
        Play.tap(game, Play.UP);
        game.keyPressed(Play.RIGHT);
        // Stops on the first tick in state 3, the hang, so every caller starts from the same
        // point; 20 ticks is only a cap.
        for (int i = 0; i < 20 && game.hero.state != 3; i++)
            Play.step(game, 1);
        game.keyReleased(Play.RIGHT);
    }

    @Test
    public void aFallingHeroCatchesTheLedgeClimbsDropsOrJumpsAway() {
        Game game = Play.newGame(1);
        fallAlongTheFarFace(game);
        assertEquals(3, game.hero.state);
        // Hanging on the face at column 26: 26 * 16 = 416, less his 20 px width, is the ledgeX
        // sense computes for a hero facing right.
        assertEquals(416 - game.hero.width, Play.worldX(game));
        assertEquals(80, game.hero.y);
        Play.step(game, 3);
        assertEquals("he hangs", 80, game.hero.y);
        Play.tap(game, Play.UP);
        assertEquals(16, game.hero.state);
        Play.settle(game);
        assertEquals("standing on the block", 48, game.hero.y);
        assertTrue(Play.worldX(game) > 416);
        assertTrue(game.onGround);

        fallAlongTheFarFace(game);
        // Down lets go of the hang into state 6, and two ticks take him more than 8 px below it.
        Play.tap(game, Play.DOWN);
        assertEquals(6, game.hero.state);
        Play.step(game, 2);
        assertTrue(game.hero.y > 88);

        game = Play.newGame(1);
        fallAlongTheFarFace(game);
        Play.tap(game, Play.LEFT);
        assertEquals(2, game.hero.state);
        assertEquals(-1, game.hero.facing);
    }

    @Test
    public void fromAnEdgeHeLowersHimselfIntoTheHang() {
        Game game = Play.newGame(1);
        Play.placeHero(game, 356, 48);
        Play.settle(game);
        // Standing at 356 facing right, his front foot at 375 lies in the empty column 23 while he
        // stands on column 22, so lowerOverEdge sets ledgeX to 23 * 16 = 368, the x checked once
        // he hangs.
        Play.tap(game, Play.DOWN);
        assertEquals(17, game.hero.state);
        assertEquals("he turns to face the edge", -1, game.hero.facing);
        Play.step(game, 3);
        assertEquals(3, game.hero.state);
        assertEquals(368, Play.worldX(game));
        assertEquals(80, game.hero.y);
        assertTrue(game.ledgeInReach);

        game = Play.newGame(1);
        Play.placeHero(game, 300, 48);
        Play.settle(game);
        // At 300 his front foot is still over solid ground, so lowerOverEdge changes nothing and
        // down crouches instead.
        Play.tap(game, Play.DOWN);
        assertEquals("away from an edge down crouches", 8, game.hero.state);
    }

    @Test
    public void theRopeIsGrabbedClimbedToItsTopDescendedAndLeftToEitherSide() {
        for (int side = -1; side <= 1; side += 2) {
            Game game = Play.newGame(1);
            // Placed at 940, his centre at 950 lies in rope column 59; grabRope recentres him on
            // 59 * 16 + 8 = 952.
            Play.placeHero(game, 59 * 16 - 4, 144);
            Play.tap(game, Play.UP);
            assertEquals(30, game.hero.state);
            assertTrue(game.onRope);
            assertEquals(59 * 16 + 8, Play.worldX(game) + game.hero.width / 2);
            game.keyPressed(Play.UP);
            // He stops at 64, where the tile above his head is no longer a rope, which is what
            // sets ropeTopReached.
            Play.step(game, 30);
            game.keyReleased(Play.UP);
            assertTrue(game.ropeTopReached);
            assertEquals("he stops at the rope's top", 64, game.hero.y);
            game.keyPressed(Play.DOWN);
            Play.step(game, 5);
            game.keyReleased(Play.DOWN);
            assertEquals(84, game.hero.y);
            Play.tap(game, side < 0 ? Play.JUMP_LEFT : Play.JUMP_RIGHT);
            assertEquals(2, game.hero.state);
            assertEquals(side, game.hero.facing);
            assertFalse(game.onRope);
            // sense grabs a touched rope in states 2 and 6, so six ticks after leaving he must not
            // have caught it again.
            Play.step(game, 6);
            assertNotEquals(30, game.hero.state);
        }

        Game game = Play.newGame(1);
        Play.placeHero(game, 59 * 16 - 40, 144);
        Play.tap(game, Play.JUMP_RIGHT);
        Play.step(game, 4);
        assertEquals("touching it in the air grabs it", 30, game.hero.state);
    }

    @Test
    public void theSlopeSlidesHimDownUntilHeLandsAtItsEnd() {
        Game game = Play.newGame(1);
        Play.placeHero(game, 530, 48);
        game.keyPressed(Play.RIGHT);
        for (int i = 0; i < 10 && game.hero.state != 9; i++)
            Play.step(game, 1);
        game.keyReleased(Play.RIGHT);
        Play.step(game, 4);
        assertEquals(9, game.hero.state);
        int x = Play.worldX(game), y = game.hero.y;
        Play.step(game, 10);
        assertEquals(9, game.hero.state);
        // Ten ticks of sliding move him 40 px across and 20 px down.
        assertEquals(x + 40, Play.worldX(game));
        assertEquals(y + 20, game.hero.y);
        Play.settle(game);
        // A y of 144 puts his 32 px tall feet at 176, on the top of row 11.
        assertEquals("he lands on the low ground at its end", 144, game.hero.y);
        assertTrue(Play.worldX(game) >= 47 * 16 - game.hero.width / 2);

        game = Play.newGame(1);
        Play.placeHero(game, 560, 48);
        Play.step(game, 8);
        assertEquals(9, game.hero.state);
        Play.tap(game, Play.UP);
        assertEquals("he can jump off it", 2, game.hero.state);
    }

    @Test
    public void theSpinPlaysAndDamagesAnEnemyInItsWideBoxFromFrameThree() {
        Game game = Play.newGame(1);
        Play.placeHero(game, 990, 144);
        Enemy student = EnemiesTest.enemy(game, 1);
        student.hitPoints = 100;
        int frames = 0;
        boolean three = false;
        // Pressed and released before the tick, the star still acts: tick folds keysHit into
        // keysHeld, and KEY_STAR maps to bit 512.
        game.keyPressed(Canvas.KEY_STAR);
        game.keyReleased(Canvas.KEY_STAR);
        do {
            Play.step(game, 1);
            frames++;
            three |= game.hero.frame >= 3;
            if (!three)
                assertEquals("no damage before frame 3", 0, student.damage);
        } while (game.hero.state == 27);
        // The spin, state 27, lasts nine ticks, and its total damage must come in whole pairs.
        assertEquals(9, frames);
        assertTrue(student.damage >= 2);
        assertEquals(0, student.damage % 2);
    }
}
