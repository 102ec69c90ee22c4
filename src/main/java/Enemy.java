/*
 * Runs one on-screen enemy per instance: its behaviour for its type, its animation and its
 * drawing. The game calls draw once per tick; draw runs updateAndDraw, which moves the enemy,
 * reacts to the hero, may draw extra parts through drawPart, and ends by turning state into
 * spriteIndex. draw then renders the body frame. Every frame comes from the shared Game tables:
 * frameRects holds four values per sprite index (source x, y, width, height), and
 * offsetsLeft/offsetsRight hold two values (dx, dy) chosen by direction. The helpers push the hero
 * out of the body, decide whether the hero's attack landed, and aim flying movement; dead tells
 * the owner to drop the instance.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds mutable per-instance state that the update code reads and writes across ticks. The only
 * shared state is the static sprites array and the Game tables and hero it reaches through game.
 */
public final class Enemy {
    private Game game;
    /**
     * deltaX and deltaY are enemy-minus-hero offsets recomputed each tick by most types. deltaX
     * compares horizontal centres, so it is positive when the enemy centre is right of the hero's
     * centre.
     */
    public int posX, posY, width, height, deltaX, deltaY;
    /**
     * hitPoints is the total damage that defeats the enemy. damage accumulates damageStep on every
     * landed hit. direction is -1 or 1 for most types.
     */
    public byte direction, type, hitPoints = 1, damage;
    /**
     * imageIndex selects the sheet in sprites. mirrorFlag is the drawRegion transform used for the
     * body and for parts.
     */
    private byte imageIndex, mirrorFlag;
    /**
     * For the chain (type 0) swing is the angle offset added to 90 before Game.sin/cos. Type 6
     * reuses it as a frame counter from 3 to 8.
     */
    public short swing;
    /**
     * state is the animation frame offset inside this type's block of frames (added to
     * Game.spriteBases[spriteBase]). frame counts ticks between state steps. partFrame is the
     * frame offset of the extra part drawn by drawPart.
     */
    public byte state, partFrame, frame;
    /**
     * spriteIndex is left set to the last frame drawn or computed. Hit tests inside a tick read
     * it, so they use either the previous tick's body frame or the part frame drawPart just set.
     */
    private byte spriteIndex;
    /**
     * cooldown is a per-type timer. Each type gives it its own meaning: swing amplitude for the
     * chain, or ticks to wait after an attack for the others. speedX and speedY are also
     * overwritten by stepTowards.
     */
    public byte cooldown, speedX, speedY, spriteBase;
    /**
     * damageStep is set by checkPlayerHit before each hit is counted. segmentCount is how many
     * chain links follow the swing; 10 means all of them.
     */
    private byte damageStep, segmentCount = 10;
    /**
     * swingPhase holds the chain still for one tick at each end of its swing. blinkCount drives
     * the death blink. yOffset nudges body and part drawing vertically.
     */
    private byte swingPhase, blinkCount, yOffset;
    public static Image[] sprites;
    /**
     * column and row give the map cell that produced this enemy. mapChar is written back into that
     * cell when the enemy leaves the screen.
     */
    public int column, row;
    public char mapChar;
    /**
     * dead asks the owner to remove the enemy. defeated starts the death animation. attacking and
     * rising are reused by several types with different meanings, noted per case. hitByKnife is
     * set from outside and consumed by the hit code.
     */
    public boolean dead, defeated, attacking, rising, hitByKnife;
    /**
     * spawnOffset is how far the enemy has walked from its spawn x. Patrols clamp it to turn back.
     */
    private int drawX, drawY, spawnOffset, pauseTimer;
    /**
     * Absolute distances to the target, stored by each stepTowards call.
     */
    public int absDeltaX, absDeltaY;

    /**
     * Every byte field is filled by a narrowing cast, so arguments outside -128..127 wrap. The
     * field default of hitPoints is always replaced here.
     */
    public Enemy(int x, int y, int width, int height, int direction, int hitPoints, int type, int imageIndex, int spriteBase, Game game, int column, int row, char mapChar) {
        this.game=game;
        posX=x; posY=y; this.width=width; this.height=height;
        this.direction=(byte)direction; this.type=(byte)type; this.imageIndex=(byte)imageIndex; this.spriteBase=(byte)spriteBase;
        this.hitPoints=(byte)hitPoints; this.column=column; this.row=row; this.mapChar=mapChar;
    }


    /**
     * Must run after Game.level is set, because the level picks which sheets load. Level 1 loads
     * indices 0 and 1, level 2 loads 0 and 2, and level 3 or above loads 0, 2 and 4. Indices 3 and
     * 5 stay null. A failed load is printed, and the entries after it stay null.
     */
    public static void loadImages() {
        try {
            sprites = new Image[6];
            sprites[0] = Image.createImage("/e_A_chainLink.png");
            if(Game.level==1){
                sprites[1] = Image.createImage("/e_B_student.png");
            }
            if(Game.level>1){
                sprites[2] = Image.createImage("/e_CDEF_four.png");
            }
            if(Game.level>2){
                sprites[4] = Image.createImage("/e_R_flyCrow.png");
            }
        } catch (Exception e) {
            System.out.println("Error in Enemy Image Creation :"+e.toString());
        }
    }

    // updates the enemy according to its type and draws any extra parts
    private void updateAndDraw(Graphics g) {
        // Any exception in the update is printed and swallowed, so the culling check after the try
        // still runs.
        try {
            // Each case follows the same outline: a defeated branch that plays the death frames
            // and sets dead, then movement and attack, then checkPlayerHit scoring. Cases 0 and 8
            // have no defeat path.
            switch(type){
                case 0://Chain-Link
                    // The hero can grab the chain only while it hangs still (swing and cooldown
                    // both 0), the hero has tries left and no one else holds him. The hero box is
                    // pushed a quarter width forward and only its upper half is tested against the
                    // lower three quarters of the chain.
                    if(!Game.playerLocked && !(swing != 0 || cooldown != 0 || game.triesLeft<=0) &&
                        Game.overlaps(game.hero.x + ((game.hero.width >> 2) * game.hero.facing),
                        game.hero.y, game.hero.width, (game.hero.height >> 1),
                        posX, posY + (height >> 2), width, height - (height >> 2))) 
                        {//hero links to chain
                        // playerLocked stops other chains from grabbing the hero and is cleared on
                        // every way of letting go. The hero is put into state 29 with animation 7,
                        // and frameIndex is recomputed from animBase so the new pose shows at
                        // once.
                        Game.playerLocked = true;
                        game.hero.state = 29;
                        game.hero.animState = 7;
                        game.hero.frame = 0;
                        game.hero.frameIndex = (byte)(game.hero.animBase[game.hero.animState] + game.hero.frame);
                        game.hero.imageIndex = 5;
                        // The hero snaps to the chain's x and hangs with his vertical middle at
                        // the bottom of the chain box.
                        game.hero.x = posX;
                        game.hero.y = posY + height - (game.hero.height >> 1);
                        attacking = true;
                        // Grabbing starts a swing with amplitude 15 away from the side the hero
                        // faced.
                        cooldown=15;
                        direction=(byte)-game.hero.facing;
                        // Links are 8 px apart, so this counts the links above the hero. Example:
                        // hero.y - posY = 40 gives segmentCount 5, and only links 0..4 follow the
                        // swing.
                        segmentCount=(byte)((game.hero.y-posY)/8);
                    }
                    // Each tick in phase 0 moves swing by cooldown/3 toward direction. Reaching
                    // the amplitude flips direction and rising, and sets swingPhase to 1. The next
                    // tick only bumps it to 2, which resets it to 0, so the chain rests one tick
                    // at each end. Example: cooldown 15 gives steps 0, 5, 10, 15, then a pause,
                    // then the return.
                    if(swingPhase==0){
                        swing+=(cooldown/3)*direction;
                        if(Math.abs(swing)>=cooldown){
                            rising=!rising;
                            direction*=-1;
                            swingPhase++;
                        }
                    }else{
                        swingPhase++;
                        if(swingPhase>1){
                            swingPhase=0;
                        }
                    }
                    // The links use frameRects entry 1 directly instead of spriteBases. frame is
                    // put back to 0 after the loop.
                    frame=1;
                    // Links below segmentCount are placed at 8*i px along the angle swing+90 from
                    // posX/posY, scaled down by 255. Links from segmentCount on keep the last x
                    // and hang 6 px apart straight down, so the part below the hero does not
                    // swing.
                    for(int i=0; i<10; i++){
                        if(i<segmentCount){
                            drawY=posY+((8*i*Game.sin(swing+90))/255);
                        }else{
                            drawY+=6;
                        }
                        if(i<segmentCount){
                            drawX=posX+((8*i*Game.cos(swing+90))/255);
                        }
                    	g.drawRegion(sprites[0], Game.frameRects[frame * 4], Game.frameRects[frame * 4 + 1],
                                Game.frameRects[frame * 4 + 2], Game.frameRects[frame * 4 + 3],
                                0, drawX, drawY, 0);
                    }
                    // The hero is carried on the last swinging link, segmentCount-1, so he moves
                    // with the chain each tick.
                    if(attacking && game.triesLeft > 0){
                        game.hero.x=posX+((8*(segmentCount-1)*Game.cos(swing+90))/255);
                        game.hero.y=posY+((8*(segmentCount-1)*Game.sin(swing+90))/255);
                    }
                    // A press of key mask 128 or 2 lets go in hero state 2. The facing is -1 if
                    // 128 is held, otherwise 1. The rise counters reset for the jump. segmentCount
                    // returns to 10 so the empty chain swings as a whole.
                    if(attacking && (Game.isKeyPressed(128) || Game.isKeyPressed(2))){//hero lets go of the chain
                        game.hero.state=2;
                        game.hero.facing=(byte)(Game.isKeyHeld(128) ?  -1 :  1);
                        game.hero.frame=-1;
                        game.hero.riseLimit=3;
                        game.hero.riseCount=0;
                        game.hero.riseDone=false;
                        Game.playerLocked=false;
                        attacking=false;
                        segmentCount=10;    
                    }else if(attacking && (Game.isKeyHeld(4) || Game.isKeyHeld(64))){
                        game.hero.frame=1;
                        if(cooldown<45){cooldown++;}
                    }else if(attacking && Game.isKeyPressed(16)){//hero drops from the chain
                        game.hero.state=6;
                        Game.playerLocked=false;
                        attacking=false;
                        segmentCount=10;
                    }else{
                        if(attacking && !game.hero.held){
                            game.hero.frame=0;
                        }
                        if(cooldown>5){
                            if(Math.abs(swing)>=cooldown){
                                cooldown-=cooldown/5;
                                swing=(short)(((swing>0)  ?  1 :  -1)*cooldown);
                                swing=(cooldown==0)  ?  0 :  swing;
                            }
                        }else if(cooldown>0){
                            if(Math.abs(swing)>=cooldown){
                                cooldown--;
                                swing=(short)(((swing>0)  ?  1 :  -1)*cooldown);
                                swing=(cooldown==0)  ?  0 :  swing;
                            }
                        }
                    }
                    frame=0;
                    break;

                case 1:
                    // Type 1 is a melee walker that patrols, closes in and strikes.
                    deltaX=(posX+(width>>1))-(game.hero.x+(game.hero.width>>1));
                    deltaY=posY-game.hero.y;
                    speedX=4;
                    // A defeated enemy plays death states 7..9 one step every 4 frames. It then
                    // holds state 9 and counts blinkCount, which makes draw blink it. After more
                    // than 10 counts it is removed.
                    if(defeated){
                        if(blinkCount>10){dead=true;}
                        else if(state==9){blinkCount++;}
                        // Death frames 7, 8 and 9 advance every fourth tick, and state 9 is held
                        // for the blink.
                        state=(state<7) ?  7 :  state;
                        frame++;
                        if(frame>3){
                            frame=0;
                            state++;
                            if(state>=10){state=9;}
                        }
                        break;
                    }
                    // Pushing the hero out first keeps the distance tests below from seeing an
                    // overlap.
                    resolvePlayerOverlap();
                    direction=(byte)((deltaX>0)  ?  -1 :  1);
                    // The attack runs only while the hero is within half the enemy's height
                    // vertically, within 2*hero width + 2*width horizontally, and no cooldown is
                    // running.
                    if(Math.abs(deltaY)<(height>>1) && Math.abs(deltaX)<((game.hero.width<<1)+(width<<1)) && cooldown==0){
                        // If out of striking reach, walk. The walk cycle toggles state 0/2 every
                        // third frame. The patrol steps left until spawnOffset reaches -32, then walks
                        // back right until spawnOffset returns to 0.
                        if(Math.abs(deltaX)>=((game.hero.width>>1)+width)){
                            if(frame<2){
                                frame++;
                            }else{
                                frame=0;
                                state=(byte)((state==0)  ?  2 :  0);
                                if(spawnOffset>-32 && !rising){
                                    spawnOffset-=speedX;
                                    posX-=speedX;
                                }else{
                                    rising=true;
                                    spawnOffset+=speedX;
                                    posX+=speedX;
                                    if(spawnOffset>=0){rising=false;}
                                }
                            }
                        }else{
                            // The strike cycles states 3, 4, 5, 6, 3: below 2 it first becomes 2,
                            // and 6 wraps to 3.
                            state=(state<2) ?  2 :  state;
                            state=(state>=6)  ?  3 :  ++state;
                            // State 5 is the striking frame. The strike box is the previous tick's
                            // body frame rect, tested against a hero box of double width, and only
                            // when the hero is not already hurt.
                            if(state==5 && !game.hero.hurt && Game.overlaps(game.hero.x, game.hero.y, game.hero.width<<1, game.hero.height, 
                                posX+((direction==1)  ?  (Game.offsetsRight[(spriteIndex<<1)])  : (Game.offsetsLeft[(spriteIndex<<1)])), 
                                posY+((direction==1)  ?  (Game.offsetsRight[(spriteIndex<<1)+1])  : (Game.offsetsLeft[(spriteIndex<<1)+1])), 
                                Game.frameRects[(spriteIndex<<2)+2], Game.frameRects[(spriteIndex<<2)+3])){
                                game.hero.hurt=true;
                            }
                            // Only a strike that hurt the hero, with the cycle at 6, starts
                            // cooldown 1. Any other tick leaves it 0, so the enemy keeps striking.
                            cooldown=((game.hero.hurt && state==6)  ?  (byte)1 :  0);
                        }
                    }else{
                        // Out of reach or cooling down, the idle frames 0 and 1 alternate every
                        // fourth tick.
                        if(frame<3){
                            frame++;
                        }else{
                            frame=0;
                            state=(byte)((state==0)  ?  1 :  0);
                        }
                        // A running cooldown counts 1..15 and then becomes 0. Example: after a
                        // hurting strike the enemy idles 15 ticks before it can attack again.
                        cooldown=(cooldown==0 || cooldown>=15)  ?  0 :  (byte)(cooldown+1);
                    }
                    // Every landed hit adds damageStep. Defeat happens once the total reaches
                    // hitPoints. A spark effect spawns either at the enemy centre (knife hits) or
                    // just in front of the hero.
                    if(checkPlayerHit()){
                        // state 7 shows the first death frame as a hit flash until the next update
                        // changes it.
                        damage+=damageStep;
                        state=7;
                        // Score rises by 100 once, since defeated is then set and the case breaks
                        // early on later ticks. state is reset to 0 so the death branch clamps it
                        // up to its first frame.
                        if(damage>=hitPoints){
                            defeated=true;
                            game.score+=100;
                            state=0;
                            frame=0;
                        }
                        if(hitByKnife){
                            hitByKnife=false;
                            // The centre spark is used for a knife hit. The flag
                            // is cleared here so it counts only once.
                            game.spawnProjectile(new Projectile((posX+(width>>1)), posY+(height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }else{
                            // The melee spark is placed just ahead of the hero: hero.x + 2*width
                            // when facing 1, otherwise hero.x - width, at the hero's vertical
                            // middle.
                            game.spawnProjectile(new Projectile((game.hero.x+((game.hero.facing==1)  ?  (game.hero.width<<1) :  -(game.hero.width))), game.hero.y+(game.hero.height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }
                    }
                    break;

                case 2:
                    // Type 2 is a stationary shooter. It aims its vertical test at its own middle,
                    // which is why half the height is subtracted.
                    deltaX=(posX+(width>>1))-(game.hero.x+(game.hero.width>>1));
                    deltaY=posY-game.hero.y-(height>>1);
                    speedX=4;
                    if(defeated){
                        if(blinkCount>10){dead=true;}
                        else if(state==16){blinkCount++;}
                        // Death frames 15 and 16 advance every fifth tick, and state 16 blinks.
                        state=(state<15) ?  15 :  state;
                        frame++;
                        if(frame>4){
                            frame=0;
                            state++;
                            if(state>=17){state=16;}
                        }
                        break;
                    }
                    resolvePlayerOverlap();
                    direction=(byte)((deltaX>0)  ?  -1 :  1);
                    // The extra part is drawn with frame 0 each tick. drawPart overwrites
                    // spriteIndex, so the later hit test uses that part's frame until the
                    // recompute after the switch.
                    partFrame=0;
                    drawPart(g);
                    // Fires only with the hero within 96 px horizontally and level enough
                    // vertically.
                    if(Math.abs(deltaY)<(height>>1) && Math.abs(deltaX)<96 && cooldown==0){
                        // state rises by 1 each engaged tick from the idle 3. At 5 a hazard is
                        // launched from 8 px left or 27 px right of posX, 16 px down, moving along
                        // the facing. Past 6 the state holds at 6 and cooldown starts.
                        if((state+=1)<7){
                            if(state==5){
                                game.spawnHazard(new Projectile(posX+((direction<0)  ?  -8 :  27), posY+16, 5, 3,(((16*Game.cos(0))>>9)*direction), 16*Game.sin(0)>>9, false, 1, 0, 0, game));
                            }
                        }else{
                            state=6;
                            cooldown++;
                        }
                    }else{
                        // Disengaged, the idle frame is 3. A running cooldown counts up to 20 and
                        // then clears. Example: cooldown 1 reaches 20 after 19 more ticks, then 0
                        // lets the next volley start.
                        state=3;
                        cooldown=(cooldown!=0)  ?  (byte)(cooldown+1) :  cooldown;
                        cooldown=cooldown>=20  ?  0 :  cooldown;
                    }
                    if(checkPlayerHit()){
                        damage+=damageStep;
                        state=14;
                        if(damage>=hitPoints){
                            defeated=true;
                            game.score+=100;
                            state=0;
                            frame=0;
                        }
                        if(hitByKnife){
                            hitByKnife=false;
                            game.spawnProjectile(new Projectile((posX+(width>>1)), posY+(height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }else{
                            game.spawnProjectile(new Projectile((game.hero.x+((game.hero.facing==1)  ?  (game.hero.width<<1) :  -(game.hero.width))), game.hero.y+(game.hero.height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }
                    }
                    break;

                case 3:
                    // Type 3 is a melee patroller with an animated part. It has no speedX set
                    // because it moves 2 px or 4 px directly.
                    deltaX=(posX+(width>>1))-(game.hero.x+(game.hero.width>>1));
                    deltaY=posY-game.hero.y;
                    if(defeated){
                        if(blinkCount>10){dead=true;}
                        else if(state==16){blinkCount++;}
                        state=(state<15) ?  15 :  state;
                        frame++;
                        if(frame>4){
                            frame=0;
                            state++;
                            if(state>=17){state=16;}
                        }
                        break;
                    }
                    resolvePlayerOverlap();
                    // Engaged only when the hero is level and horizontally within half a hero
                    // width plus the enemy width.
                    if(Math.abs(deltaY)<(height>>1) && Math.abs(deltaX)<((game.hero.width>>1)+width)){
                        direction=(byte)((deltaX>0)  ?  -1 :  1);
                        partFrame=0;
                        drawPart(g);
                        // After the strike frame 10, or while cooldown runs, the body holds frame
                        // 7 and cooldown counts past 10 back to 0. Otherwise frames 7, 8, 9 and 10
                        // play, one per tick.
                        if(state==10 || cooldown!=0){
                            cooldown++;
                            state=7;
                            if(cooldown>10){
                                cooldown=0;
                                state=7;
                            }
                        }else{
                            state=(state>=7 && state<=10)  ?  ++state :  7;
                        }
                        // The strike box here is the part frame 0 rect, because drawPart just set
                        // spriteIndex. cooldown++ starts the wait as soon as the hero is hurt.
                        if(state==10 && !game.hero.hurt && Game.overlaps(game.hero.x, game.hero.y, game.hero.width<<1, game.hero.height, 
                            posX+((direction==1)  ?  (Game.offsetsRight[(spriteIndex<<1)])  : (Game.offsetsLeft[(spriteIndex<<1)])), 
                            posY+((direction==1)  ?  (Game.offsetsRight[(spriteIndex<<1)+1])  : (Game.offsetsLeft[(spriteIndex<<1)+1])), 
                            Game.frameRects[(spriteIndex<<2)+2], Game.frameRects[(spriteIndex<<2)+3])){
                            cooldown++;
                            game.hero.hurt=true;
                        }
                    }else{
                        // The patrol stays within 32 px of spawn. rising here flips the part
                        // frames 0, 1, 2, 1, 0 as the enemy steps 2 px per tick.
                        if(Math.abs(spawnOffset)<32 && (pauseTimer==0)){
                            spawnOffset+=2*direction;
                            posX+=2*direction;
                            if(rising){
                                partFrame=(partFrame>0)  ?  (byte)(partFrame-1) :  0;
                                if(partFrame<=0){rising=false;}
                            }else{
                                partFrame=(partFrame<2)  ?  (byte)(partFrame+1) :  2;
                                if(partFrame>=2){rising=true;}
                            }
                            drawPart(g);
                            state=7;
                        }else{
                            partFrame=0;
                            drawPart(g);
                            state=7;
                            pauseTimer=(pauseTimer>5)  ?  0 :  pauseTimer+1;
                            if(pauseTimer==0){
                                direction*=-1;
                                spawnOffset+=4*direction;
                                posX+=4*direction;
                            }
                        }
                    }
                    if(checkPlayerHit()){
                        damage+=damageStep;
                        state=14;
                        if(damage>=hitPoints){
                            defeated=true;
                            game.score+=100;
                            state=0;
                            frame=0;
                        }
                        if(hitByKnife){
                            hitByKnife=false;
                            game.spawnProjectile(new Projectile((posX+(width>>1)), posY+(height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }else{
                            game.spawnProjectile(new Projectile((game.hero.x+((game.hero.facing==1)  ?  (game.hero.width<<1) :  -(game.hero.width))), game.hero.y+(game.hero.height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }
                    }
                    break;

                case 4:
                    // Type 4 is a shooter like type 2 but with frames 7..11 and a larger, faster
                    // hazard.
                    deltaX=(posX+(width>>1))-(game.hero.x+(game.hero.width>>1));
                    deltaY=posY-game.hero.y-(height>>1);
                    speedX=4;
                    if(defeated){
                        if(blinkCount>10){dead=true;}
                        else if(state==16){blinkCount++;}
                        state=(state<15) ?  15 :  state;
                        frame++;
                        if(frame>4){
                            frame=0;
                            state++;
                            if(state>=17){state=16;}
                        }
                        break;
                    }
                    resolvePlayerOverlap();
                    direction=(byte)((deltaX>0)  ?  -1 :  1);
                    partFrame=0;
                    drawPart(g);
                    if(Math.abs(deltaY)<(height>>1) && Math.abs(deltaX)<96 && cooldown==0){
                        // The frames run 7, 8, 9, 11 with 10 skipped. A hazard 20x20, moving 8 px
                        // per tick along the facing, spawns on 11. The next tick reaches 12, which
                        // clamps back to 11 and starts cooldown, so only one shot fires per
                        // volley.
                        state=(state>=7 && state<=11)  ?  ++state :  7;
                        state=(state==10)  ?  11 :  state;
                        if(state<12){
                            if(state==11){
                                game.spawnHazard(new Projectile(posX+((direction<0)  ?  -9 :  18), posY+5, 20, 20, 8*direction, 0, false, 13, 0, 0, game));
                            }
                        }else{
                            state=11;
                            cooldown++;
                        }
                    }else{
                        // The idle frame is 7. The cooldown counts to 20 and clears as for type 2.
                        state=7;
                        cooldown=(cooldown!=0)  ?  (byte)(cooldown+1) :  cooldown;
                        cooldown=cooldown>=20  ?  0 :  cooldown;
                    }
                    if(checkPlayerHit()){
                        damage+=damageStep;
                        state=14;
                        if(damage>=hitPoints){
                            defeated=true;
                            game.score+=100;
                            state=0;
                            frame=0;
                        }
                        if(hitByKnife){
                            hitByKnife=false;
                            game.spawnProjectile(new Projectile((posX+(width>>1)), posY+(height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }else{
                            game.spawnProjectile(new Projectile((game.hero.x+((game.hero.facing==1)  ?  (game.hero.width<<1) :  -(game.hero.width))), game.hero.y+(game.hero.height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }
                    }
                    break;

                case 5:
                    // Type 5 is a melee patroller like type 3. It uses frame 13 to strike and 12
                    // as the rest frame.
                    deltaX=(posX+(width>>1))-(game.hero.x+(game.hero.width>>1));
                    deltaY=posY-game.hero.y;
                    if(defeated){
                        if(blinkCount>10){dead=true;}
                        else if(state==16){blinkCount++;}
                        state=(state<15) ?  15 :  state;
                        frame++;
                        if(frame>4){
                            frame=0;
                            state++;
                            if(state>=17){state=16;}
                        }
                        break;
                    }
                    resolvePlayerOverlap();
                    if(Math.abs(deltaY)<(height>>1) && Math.abs(deltaX)<((game.hero.width>>1)+width)){
                        direction=(byte)((deltaX>0)  ?  -1 :  1);
                        partFrame=0;
                        drawPart(g);
                        // The frame after a strike becomes 12 and starts cooldown. The rest holds
                        // until cooldown passes 10 and resets to 0.
                        if(state==13 || cooldown!=0){
                            cooldown++;
                            state=12;
                            if(cooldown>10){
                                cooldown=0;
                            }
                        }else{
                            state=(state>=13 && state<=13)  ?  ++state :  13;
                        }
                        if(state==13 && !game.hero.hurt && Game.overlaps(game.hero.x, game.hero.y, game.hero.width<<1, game.hero.height, 
                            posX+((direction==1)  ?  (Game.offsetsRight[(spriteIndex<<1)])  : (Game.offsetsLeft[(spriteIndex<<1)])), 
                            posY+((direction==1)  ?  (Game.offsetsRight[(spriteIndex<<1)+1])  : (Game.offsetsLeft[(spriteIndex<<1)+1])), 
                            Game.frameRects[(spriteIndex<<2)+2], Game.frameRects[(spriteIndex<<2)+3])){
                            cooldown++;
                            game.hero.hurt=true;
                        }
                    }else{
                        // The patrol is the same as type 3: it stays within 32 px of spawn, bobs
                        // the part, and turns after a 7-tick pause at the edge.
                        if(Math.abs(spawnOffset)<32 && (pauseTimer==0)){
                            spawnOffset+=2*direction;
                            posX+=2*direction;
                            if(rising){
                                partFrame=(partFrame>0)  ?  (byte)(partFrame-1) :  0;
                                if(partFrame<=0){rising=false;}
                            }else{
                                partFrame=(partFrame<2)  ?  (byte)(partFrame+1) :  2;
                                if(partFrame>=2){rising=true;}
                            }
                            drawPart(g);
                            state=12;
                        }else{
                            partFrame=0;
                            drawPart(g);
                            state=12;
                            pauseTimer=(pauseTimer>5)  ?  0 :  pauseTimer+1;
                            if(pauseTimer==0){
                                direction*=-1;
                                spawnOffset+=4*direction;
                                posX+=4*direction;
                            }
                        }
                    }
                    if(checkPlayerHit()){
                        damage+=damageStep;
                        state=14;
                        if(damage>=hitPoints){
                            defeated=true;
                            game.score+=100;
                            state=0;
                            frame=0;
                        }
                        if(hitByKnife){
                            hitByKnife=false;
                            game.spawnProjectile(new Projectile((posX+(width>>1)), posY+(height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }else{
                            game.spawnProjectile(new Projectile((game.hero.x+((game.hero.facing==1)  ?  (game.hero.width<<1) :  -(game.hero.width))), game.hero.y+(game.hero.height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }
                    }
                    break;

                case 6:
                    // Type 6 is a stationary thrower with two mirrored side parts. It is removed
                    // right after its death frames, with no blink.
                    deltaX=(posX+(width>>1))-(game.hero.x+(game.hero.width>>1));
                    deltaY=posY-game.hero.y-(height>>1);
                    if(defeated){
                        // Death frames 9, 10 and 11 advance every third tick; reaching 12 sets
                        // dead and holds 11.
                        state=(state<9)  ?  9 :  state;
                        frame++;
                        if(frame>2){
                            frame=0;
                            state++;
                            if(state>=12){
                                dead=true;
                                state=11;
                            }
                        }
                        break;
                    }
                    resolvePlayerOverlap();
                    direction=(byte)((deltaX>0)  ?  -1 :  1);
                    yOffset=0;
                    // swing cycles through frames 3..8 of the extra part drawn on both sides
                    swing=(short)((swing>=3 && swing<8)  ?  swing+1 :  3);
                    spriteIndex=(byte)(Game.spriteBases[spriteBase]+swing);
                    // The same swing frame is drawn twice: plain at the left offsets and mirrored
                    // at the right offsets.
                    g.drawRegion(sprites[imageIndex], Game.frameRects[spriteIndex<<2], Game.frameRects[(spriteIndex<<2)+1], Game.frameRects[(spriteIndex<<2)+2],
                            Game.frameRects[(spriteIndex<<2)+3], 0, posX+Game.offsetsLeft[(spriteIndex)<<1], posY+Game.offsetsLeft[((spriteIndex)<<1)+1], 0);
                    g.drawRegion(sprites[imageIndex], Game.frameRects[spriteIndex<<2], Game.frameRects[(spriteIndex<<2)+1], Game.frameRects[(spriteIndex<<2)+2],
                                Game.frameRects[(spriteIndex<<2)+3], Sprite.TRANS_MIRROR, posX+Game.offsetsRight[(spriteIndex)<<1], posY+Game.offsetsRight[((spriteIndex)<<1)+1], 0);
                    // Engaged while the hero is level and within one hero width + 4*width
                    // horizontally, and cooldown is at most 5.
                    if((Math.abs(deltaY)<(height>>1) && Math.abs(deltaX)<(game.hero.width+(width<<2)) && cooldown<=5)){
                        partFrame=2;
                        drawPart(g);
                        cooldown=(Game.randomInt(0, 1)!=0 && cooldown!=3)  ?  cooldown :  (byte)(cooldown+1);
                        if(cooldown==3){
                            game.spawnHazard(new Projectile((posX+((direction<0)  ?  -4 :  37)), posY-13, 8, 8, 4*direction, 4, false, 17, 0, 0, game));
                        }
                    }else{
                        // At rest the body bobs: up 1 px on swing 4 and 8, down 1 px on 6.
                        yOffset=(byte)((swing==4 || swing==8)  ?  -1 :  ((swing==6)  ?  1 :  0));
                        partFrame=1;
                        drawPart(g);
                        // A running cooldown counts to 25 and clears. Example: after reaching 6 it
                        // needs 19 more ticks to return to 0.
                        cooldown=(cooldown==0)  ?  cooldown :  (byte)(cooldown+1);
                        cooldown=(cooldown>=25) ?  0 : cooldown;
                    }
                    // The body always uses base frame 0, even after a hit.
                    state=0;
                    if(checkPlayerHit()){
                        damage+=damageStep;
                        if(damage>=hitPoints){
                            defeated=true;
                            game.score+=100;
                            state=0;
                            frame=0;
                        }
                        if(hitByKnife){
                            hitByKnife=false;
                            game.spawnProjectile(new Projectile((posX+(width>>1)), posY+(height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }
                        else{
                            game.spawnProjectile(new Projectile((posX+(width>>1)), posY+(height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }
                    }
                    break;

                case 7:
                    // Type 7 is a flyer. Its death frames 15, 16 and 17 advance one per tick, and
                    // it is dead the tick after reaching 17.
                    if(defeated){
                        if(state==17){dead=true;}
                        state=(state<15) ?  15 :  state;
                        state=(++state>=18)  ?  17 :  state;
                        break;
                    }
                    deltaX=(posX+(width>>1))-(game.hero.x+(game.hero.width>>1));
                    deltaY=posY-game.hero.y;
                    // The flap cycles frames 0..3 while the flyer moves 4 px per tick along its
                    // facing.
                    state=(state<3)  ?  (byte)(state+1) :  0;
                    posX+=4*direction;
                    // Within two hero widths, hero ahead (deltaX*-direction > 0): it dives toward
                    // the hero's top centre. posY changes only while stepTowards still reports a
                    // distance, using the speedY it computed.
                    if(Math.abs(deltaX)<=(2*game.hero.width)){
                        if(deltaX*-direction>0){
                            if(!stepTowards(posX, posY, game.hero.x+(game.hero.width>>1), game.hero.y+(game.hero.height>>3),12)){
                                posY+=speedY;
                            }
                            // Hero states 25 and 26 are not hurt by the dive; checkPlayerHit
                            // treats those same states as attacks.
                            if(!game.hero.hurt && game.hero.state!=25 && game.hero.state!=26 && Game.overlaps(game.hero.x, game.hero.y, game.hero.width, game.hero.height, posX+((direction==1)  ?  (Game.offsetsRight[(spriteIndex<<1)])  :  (Game.offsetsLeft[(spriteIndex<<1)])), posY+((direction==1)  ?  (Game.offsetsRight[(spriteIndex<<1)+1])  :  (Game.offsetsLeft[(spriteIndex<<1)+1])), Game.frameRects[(spriteIndex<<2)+2], Game.frameRects[(spriteIndex<<2)+3])){
                                state=4;
                                game.hero.hurt=true;
                                cooldown++;
                            }
                        }else if(deltaX*-direction<0 && deltaY<height){
                            if(!stepTowards(posX, posY, game.hero.x+(game.hero.width>>1), game.hero.y-(game.hero.height<<1),12)){
                                posY+=speedY;
                            }
                        }
                    }
                    if(checkPlayerHit()){
                        damage+=damageStep;
                        if(damage>=hitPoints){
                            defeated=true;
                            game.score+=100;
                            state=0;
                            frame=0;
                        }
                        if(hitByKnife){
                            hitByKnife=false;
                            game.spawnProjectile(new Projectile((posX+(width>>1)), posY+(height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }else{
                            game.spawnProjectile(new Projectile((posX+(width>>1)), posY+(height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }
                    }else if((posX<0 && direction<0) || (posX+width>Game.screenWidth && direction>0)){
                        direction*=-1;
                    }
                    break;

                case 9:
                    // Type 9 is a walker that charges and strikes. Its death frames 14, 15 and 16
                    // run one per tick, then dead.
                    if(defeated){
                        if(state==16){dead=true;}
                        state=(state<14) ?  14 :  state;
                        state=(++state>=17)  ?  16 :  state;
                        break;
                    }
                    deltaX=(posX+(width>>1))-(game.hero.x+(game.hero.width>>1));
                    deltaY=posY-game.hero.y;
                    direction=(byte)((deltaX>0)  ?  -1 :  1);
                    resolvePlayerOverlap();
                    if(Math.abs(deltaY)<(height>>1) && cooldown==0){
                        // rising here marks the enemy ready to strike. It is set by the idle
                        // branch and when the walk reaches frame 11.
                        if(Math.abs(deltaX)<((game.hero.width>>1)+width) && rising && cooldown==0){
                            // frame cycles 0..4, so the strike frames 12 and 13 advance every
                            // fifth tick. Reaching 13 starts cooldown.
                            if(frame==0){
                                state=(state<12)  ?  12 :  ++state;
                                cooldown=(state>=13)  ?  (byte)(cooldown+1) :  cooldown;
                                frame=0;
                            }
                            frame=(frame>3)  ?  0 :  ++frame;
                            if(state==13 && !game.hero.hurt && Game.overlaps(game.hero.x, game.hero.y, game.hero.width<<1, game.hero.height, 
                                posX+((direction==1)  ?  (Game.offsetsRight[(spriteIndex<<1)])  : (Game.offsetsLeft[(spriteIndex<<1)])), 
                                posY+((direction==1)  ?  (Game.offsetsRight[(spriteIndex<<1)+1])  : (Game.offsetsLeft[(spriteIndex<<1)+1])), 
                                Game.frameRects[(spriteIndex<<2)+2], Game.frameRects[(spriteIndex<<2)+3])){
                                cooldown++;
                                game.hero.hurt=true;
                            }
                        }else if((Math.abs(spawnOffset)<64 || !rising)&& cooldown==0){
                            state=(state<6)  ?  6 :  state;
                            state++;
                            cooldown=(state>=11)  ?  (byte)(cooldown+1) :  cooldown;
                            rising=(state==11);
                            if(Math.abs(spawnOffset)<64){
                                posX+=direction*4;
                                spawnOffset+=direction*4;
                            }
                        }
                    }else{
                        // Idle frames 5 and 6 alternate every fifth tick. A cooldown counts to 15
                        // and clears.
                        rising=true;
                        frame++;
                        if(frame>4 || (state!=5 && state!=6)){
                            state=(byte)((state==5)  ?  6 :  5);
                            frame=0;
                        }
                        cooldown=(cooldown>=15)  ?  0 :  (byte)(cooldown+1);
                    }
                    if(checkPlayerHit()){
                        damage+=damageStep;
                        if(damage>=hitPoints){
                            defeated=true;
                            game.score+=100;
                            state=0;
                            frame=0;
                        }
                        if(hitByKnife){
                            hitByKnife=false;
                            game.spawnProjectile(new Projectile((posX+(width>>1)), posY+(height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }else{
                            game.spawnProjectile(new Projectile((game.hero.x+((game.hero.facing==1)  ?  (game.hero.width<<1) :  -(game.hero.width))), game.hero.y+(game.hero.height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }
                    }
                    break;
                    
                case 10:// faces along the map: left when the next map cell is '{'
                    // Type 10 is a turret that fires along the facing taken from the map.
                    deltaX=(posX+(width>>1))-(game.hero.x+(game.hero.width>>1));
                    deltaY=posY-game.hero.y-(height>>1);
                    speedX=4;
                    if(defeated){
                        if(blinkCount>10){dead=true;}
                        else if(state==4){blinkCount++;}
                        // Death frames 3 and 4 advance every fifth tick, and 4 blinks.
                        state=(state<3) ?  3 :  state;
                        frame++;
                        if(frame>4){
                            frame=0;
                            state++;
                            if(state>=5){state=4;}
                        }
                        break;
                    }
                    // The facing comes from the map cell to the right, so column+1 must be inside
                    // the row. The enemy does not fire while game.gameState is 18.
                    direction=(byte)((game.mapGrid[row][column+1]=='{')  ? -1: 1);
                    // Engaged within 128 px horizontally and level vertically, with no cooldown.
                    if(Math.abs(deltaY)<(height>>1) && Math.abs(deltaX)<128 && cooldown==0 && game.gameState!=18){
                        // The state counts 0, 1, 2. On reaching 3 it holds 2, starts cooldown and
                        // fires from 16 px left or 54 px right of posX. Example: one shot every 3
                        // engaged ticks plus the 20-tick cooldown.
                        if((state+=1)>=3){
                            state=2;
                            cooldown++;
                            game.spawnHazard(new Projectile(posX+((direction<0)  ?  -16 :  54), posY+16, 5, 3,(((16*Game.cos(0))>>9)*direction), 16*Game.sin(0)>>9, false, 1, 0, 0, game));
                        }
                    }else{
                        state=0;
                        cooldown=(cooldown!=0)  ?  (byte)(cooldown+1) :  cooldown;
                        cooldown=(cooldown>=20)  ?  0 :  cooldown;
                    }
                    if(checkPlayerHit()){
                        damage+=damageStep;
                        state=3;
                        if(damage>=hitPoints){
                            defeated=true;
                            game.score+=100;
                            state=0;
                            frame=0;
                        }
                        if(hitByKnife){
                            hitByKnife=false;
                            game.spawnProjectile(new Projectile((posX+(width>>1)), posY+(height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }else{
                            game.spawnProjectile(new Projectile((game.hero.x+((game.hero.facing==1)  ?  (game.hero.width<<1) :  -(game.hero.width))), game.hero.y+(game.hero.height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }
                    }
                    break;

                case 11:
                    // Type 11 is a shooter with walk-style idle frames. Its death frames 14, 15
                    // and 16 run one per tick, then dead.
                    if(defeated){
                        if(state==16){dead=true;}
                        state=(state<14) ?  14 :  state;
                        state=(++state>=17)  ?  16 :  state;
                        break;
                    }
                    deltaX=(posX+(width>>1))-(game.hero.x+(game.hero.width>>1));
                    deltaY=posY-game.hero.y;
                    direction=(byte)((deltaX>0)  ?  -1 :  1);
                    resolvePlayerOverlap();
                    // While cooldown is at most 7 it counts up: 1 and 2 show frame 12, and from 3
                    // on it shows 14. It fires once, at cooldown 3.
                    if(Math.abs(deltaY)<(height>>1) && Math.abs(deltaX)<128 && cooldown<=7){
                        cooldown++;
                        state=(byte)((cooldown<3)  ?  12 :  14);
                        if(state==14 && cooldown==3){
                            game.spawnHazard(new Projectile(posX+((direction<0)  ?  -8 :  21), posY+16, 5, 3,(((16*Game.cos(0))>>8)*direction), 16*Game.sin(10)>>9, false, 3, 0, 0, game));
                        }
                    }else{
                        // Once cooldown passes 7, the idle frames 5 and 6 play and the count
                        // continues to 15, then clears. The next burst can start after that.
                        rising=true;
                        frame++;
                        if(frame>4 || (state!=5 && state!=6)){
                            state=(byte)((state==5)  ?  6 :  5);
                            frame=0;
                        }
                        cooldown=(cooldown>=15)  ?  0 :  (byte)(cooldown+1);
                    }
                    if(checkPlayerHit()){
                        damage+=damageStep;
                        if(damage>=hitPoints){
                            defeated=true;
                            game.score+=100;
                            state=0;
                            frame=0;
                        }
                        if(hitByKnife){
                            hitByKnife=false;
                            game.spawnProjectile(new Projectile((posX+(width>>1)), posY+(height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }else{
                            game.spawnProjectile(new Projectile((game.hero.x+((game.hero.facing==1)  ?  (game.hero.width<<1) :  -(game.hero.width))), game.hero.y+(game.hero.height>>1), 0, 0, 0, 0, false, 5, 0, 0, game));
                        }
                    }
                    break;

                case 8:// three tiles sliding back and forth, hurting the hero on contact
                    // spawnOffset tracks how far the tiles slid. Subtracting it when drawing keeps the three
                    // 16 px tiles fixed on screen, while posX alone moves the hit box.
                    posX+=2*direction;
                    spawnOffset+=2*direction;
                    spriteIndex=Game.spriteBases[spriteBase];
                    for(int i=-1; i<2;i++){
                        g.drawRegion(sprites[imageIndex], Game.frameRects[spriteIndex<<2], Game.frameRects[(spriteIndex<<2)+1], Game.frameRects[(spriteIndex<<2)+2],
                                Game.frameRects[(spriteIndex<<2)+3], 0, posX+Game.offsetsLeft[(spriteIndex<<1)]+(16*i)-spawnOffset, posY+Game.offsetsLeft[((spriteIndex<<1)+1)], 0);
                    }
                    // The slide reverses once spawnOffset leaves the range -16 to 32-width.
                    if(spawnOffset<=-16 || (spawnOffset+width)>=32){
                        direction*=-1;
                    }
                    // The tiles alternate frames 1 and 2 each tick.
                    state=(byte)((state!=1)  ?  1 :  2);
                    // In hero states 8 and 28 only the lower half of the hero box is tested
                    // (offset by and sized to half the height). Otherwise the whole box is used.
                    if(!game.hero.hurt && Game.overlaps(game.hero.x,game.hero.y+((game.hero.state!=8 && game.hero.state!=28) ? 0 : game.hero.height/2), game.hero.width, game.hero.height/((game.hero.state!=8 && game.hero.state!=28) ? 1 : 2),
                                posX+((direction==1)  ?  (Game.offsetsRight[(spriteIndex<<1)])  :  (Game.offsetsLeft[(spriteIndex<<1)])),posY+((direction==1)  ?  (Game.offsetsRight[(spriteIndex<<1)+1])  :  (Game.offsetsLeft[(spriteIndex<<1)+1])), Game.frameRects[(spriteIndex<<2)+2], Game.frameRects[(spriteIndex<<2)+3])){
                        game.hero.hurt=true;
                    }
                    break;
            }
            // mirrorFlag is Sprite.TRANS_MIRROR when facing right. The body frame is
            // recomputed from state after drawPart has changed spriteIndex.
            mirrorFlag=(direction==1)  ?  (byte)Sprite.TRANS_MIRROR :  0;
            spriteIndex=(byte)(Game.spriteBases[spriteBase]+state);
        } catch(Exception e) {System.out.println("err in Enemy update in "+type+" type>>"+e);}
        // Culling runs outside the try, so it also runs after an exception. On any level but 2, an
        // enemy that is not dead and leaves the visible area is removed, and its map cell gets
        // mapChar back.
        if(!dead && !game.isVisible(posX, posY, height, width) && Game.level!=2) {
            dead = true;
            game.mapGrid[row][column]=mapChar;
        }
    }
    /**
     * This is the per-tick entry point: it updates first, then draws the body with the
     * spriteIndex, mirrorFlag and yOffset the update left.
     */
    public final void draw(Graphics g) {
        try {
            updateAndDraw(g);
            // blinkCount is 0 until the death blink. An odd count skips drawing that tick, which
            // makes the sprite flash.
            if(blinkCount%2==0){
                // Offsets are picked by direction; the source rect and the flip come from
                // spriteIndex and mirrorFlag.
                g.drawRegion(sprites[imageIndex], Game.frameRects[spriteIndex<<2], Game.frameRects[(spriteIndex<<2)+1], Game.frameRects[(spriteIndex<<2)+2],
                        Game.frameRects[(spriteIndex<<2)+3], mirrorFlag, posX+((direction==1)  ?  (Game.offsetsRight[(spriteIndex)<<1])  :  (Game.offsetsLeft[(spriteIndex)<<1])), 
                        posY+((direction==1)  ?  (Game.offsetsRight[((spriteIndex)<<1)+1])  :  (Game.offsetsLeft[((spriteIndex)<<1)+1]))+yOffset, 0);
            }
        } catch(Exception e) {System.out.println("err in Enemy in type>>"+type+" frame>>"+state+" draw>>"+e);}
    }
    /**
     * Side effect: spriteIndex is changed to the part's frame. The body frame is set again only
     * after the switch. mirrorFlag still holds the previous tick's value here, so on the tick the
     * enemy turns the part uses the old flip.
     */
    private void drawPart(Graphics g) {
        try {
            spriteIndex=(byte)(Game.spriteBases[spriteBase]+partFrame);
            if(blinkCount%2==0){
                g.drawRegion(sprites[imageIndex], Game.frameRects[spriteIndex<<2], Game.frameRects[(spriteIndex<<2)+1], Game.frameRects[(spriteIndex<<2)+2],
                        Game.frameRects[(spriteIndex<<2)+3], mirrorFlag, posX+((direction==1)  ?  (Game.offsetsRight[(spriteIndex)<<1])  :  (Game.offsetsLeft[(spriteIndex)<<1])),
                        posY+((direction==1)  ?  (Game.offsetsRight[((spriteIndex)<<1)+1])  :  (Game.offsetsLeft[((spriteIndex)<<1)+1]))+yOffset, 0);
            }
        } catch(Exception e) {System.out.println("err in Enemy in drawPart type>>"+type+" frame>>"+state+" >>"+e);}
    }
    /**
     * Reports whether the hero hit the enemy this tick and sets damageStep. A knife hit
     * (hitByKnife) deals 2. Otherwise each attack state hits on one frame with its own reach: 25
     * and 26 deal 1, while 27 (a wide spin from frame 3 onward) and 37 deal 2.
     */
    private boolean checkPlayerHit() {
        // A knife hit counts at once, whatever the hero's state. The calling case clears
        // hitByKnife after spawning the spark.
        if(hitByKnife){
            damageStep=2;
            return true;
        }else{
            switch(game.hero.state){
                case 25:
                    // State 25 hits only on frame 2, with a box one hero width ahead of the hero
                    // and raised 8 px.
                    if(game.hero.frame==2 && Game.overlaps((game.hero.facing>0)  ?  (game.hero.x+game.hero.width) : (game.hero.x-game.hero.width), game.hero.y-8, game.hero.width, game.hero.height,
                    posX, posY, width, height)){
                        damageStep=1;
                        return true;
                    }
                    break;
                case 26:
                    if(game.hero.frame==3 && Game.overlaps((game.hero.facing>0)  ?  (game.hero.x+game.hero.width) : (game.hero.x-game.hero.width), game.hero.y-8, game.hero.width, game.hero.height,
                    posX, posY, width, height)){
                        damageStep=1;
                        return true;
                    }
                    break;
                case 27:
                    // The spin box spreads two-thirds of a hero width to each side. Example: width
                    // 24 tests from x-16 with width 56, covering x-16 to x+40, in either facing.
                    if(game.hero.frame>=3 && Game.overlaps(game.hero.x-((game.hero.width<<1)/3),game.hero.y,game.hero.width+(((game.hero.width<<2)/3)),game.hero.height,
                    posX, posY, width, height)){
                        damageStep=2;
                        return true;
                    }
                    break;
                case 37:
                    // State 37 reaches only half a hero width ahead, on frame 1.
                    if(game.hero.frame==1 && Game.overlaps((game.hero.facing>0)  ?  (game.hero.x+(game.hero.width>>1)) : (game.hero.x-(game.hero.width>>1)), game.hero.y-8, game.hero.width, game.hero.height,
                    posX, posY, width, height)){
                        damageStep=2;
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }
    /**
     * Only x changes: the hero is put flush against the side he is on. An equal x counts as the
     * right side.
     */
    private void resolvePlayerOverlap(){
        if(Game.overlaps(game.hero.x, game.hero.y, game.hero.width, game.hero.height, posX, posY, width, height)){
            if((game.hero.x<posX)){
                game.hero.x=(posX-game.hero.width);
            }else{
                game.hero.x=posX+width;
            }
        }
    }
    /**
     * The return value tells whether the target is already within the current speed on both axes.
     * The test uses the speeds from the previous call, so with zero speed any distance triggers an
     * aim.
     */
    private boolean stepTowards(int x, int y, int targetX, int targetY, int speed) {
        absDeltaX=Math.abs(x-targetX);
        absDeltaY=Math.abs(y-targetY);

        // Farther away, the velocity is aimed with Game.angleOf and scaled to speed by >>8, and
        // false is returned; the caller applies speedY.
        if(absDeltaX>Math.abs(speedX) || absDeltaY>Math.abs(speedY)){
            int angle=Game.angleOf(targetX-x, targetY-y);
            speedX=(byte)(((speed*Game.cos(angle))>>8));
            speedY=(byte)((speed*Game.sin(angle))>>8);
            return false;
        }else{
            // Close enough, the speeds become the exact remaining distance and true is returned.
            // Case 7 does not move on true, so the flyer stops just short of its aim point.
            speedX=(byte)(targetX-x);
            speedY=(byte)(targetY-y);
            return true;
        }
    }
}
