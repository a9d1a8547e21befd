/*
 * Runs one enemy slot from the pool GameCanvas.enemies through rise, stand, sink, relocate and
 * explode states. update applies per-state logic, while draw both renders and drives the rise and
 * sink animation by changing drawnHeight and switching state once the enemy is fully up or down.
 * setState(EXPLODE) applies each kind's score effect. The EXPLODE branch of update then counts
 * down, frees the slot, may arm an item and counts the kill. spawn counts appearances and pauses
 * spawning once the score reaches the current stage's threshold; sprites live in static arrays
 * that load lazily.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy
{
	private static final int STATIC = 0;
	private static final int WARNING = 1;
	private static final int EXPLODE = 2;
	private static final int BOMB_UP = 3;
	private static final int BOMB_DOWN = 4;
	private static final int RANDOM = 5;
	/**
	 * Kinds at or below this value count toward spawnCounter and bonusCounter and may drop an
	 * item.
	 */
	public static final int MAX_COUNTED_KIND = 6;
	
	public boolean active;
	public int kind;
	public int state;
	public int lane;
	public int posX;
	public int posY;
	public int speed;
	public int height;
	public int step;
	public int drawnHeight;
	public int timer;
	
	public static Image[] stateImages = new Image[7];
	public static Image[] hitImages = new Image[7];
	// 各关卡过关分数阀值
	public static int[] thresholds = new int[]{ 100, 210, 330, 460, 600, 750, 910, 1080, 1260, 1450, 1650, 1860, 2070, 2290, 2520, 2760, 3010, 3270, 3540, 3820, 4200 };
	/**
	 * draw advances drawnHeight only while freezeTimer is negative, so a value of zero or more
	 * freezes enemies mid-rise or mid-sink. flashTimer is set to 50 when a kind 6 enemy explodes
	 * outside a freeze.
	 */
	public static int freezeTimer = -10;
	public static int flashTimer = -10;

	public Enemy()
	{
	}

	/**
	 * <P>怪物类型：
	 * 0.普通
	 * 1.高级
	 * 2.有毒
	 * 3.钻石
	 * 4.偷金币
	 * 5.减速
	 * 6.闪光
	 * </P>
	 * @param kind
	 * @param lane
	 */
	public final void spawn( int kind, int lane )
	{
		// Resets the slot for reuse. step and timer start fresh, and drawnHeight 0 means the
		// sprite begins fully hidden.
		this.kind = kind;
		this.lane = lane;
		this.active = true;
		this.step = 1;
		this.drawnHeight = 0;
		this.timer = 0;

		// 正常怪物才会增加出现个数
		if (this.kind <= MAX_COUNTED_KIND)
		{
			// The threshold check runs at spawn time. Example: at stage 0 (threshold 100), the
			// first counted spawn that sees score 100 or more sets spawnPaused and requests state
			// 18.
			GameCanvas.spawnCounter++;
			if ( GameCanvas.score >= thresholds[ GameCanvas.stage ] )
			{
				GameCanvas.spawnPaused = true;
				GameCanvas.changeState((byte) 18);
			}
		}
		
		// speed is the number of pixels drawnHeight moves per draw call while rising or sinking.
		switch ( this.kind )
		{
			case 0: // 普通怪
				this.speed = 2;
				break;
			case 1: // 高级
				this.speed = 3;
				break;
			case 2: // 毒气
				this.speed = 2;
				break;
			case 3: // 钻石
				this.speed = 4;
				break;
			case 4: // 小偷
				this.speed = 2;
				break;
			case 5: // 减速
				this.speed = 1;
				break;
			default:
				this.speed = 1;
				break;
		}
		
		// Images must be loaded before height is read. height is the full sprite height, which is
		// the point where rising stops.
		loadImages();
		this.height = stateImages[kind].getHeight();
		this.state = BOMB_UP; // 召唤的怪物初始为从下往上升起
		// Each row of enemyPositions serves five stages (stage 7 uses row 1). Entry lane*2 is x
		// and lane*2+1 is y, and posY is the bottom anchor of the sprite.
		this.posX = GameCanvas.enemyPositions[ GameCanvas.stage /5 ][lane * 2];
		this.posY = GameCanvas.enemyPositions[ GameCanvas.stage/5 ][lane * 2 + 1] + 1;
	}

	/**
	 * Update all enemies.
	 */
	public static final void updateAll()
	{
		// Only active slots advance; inactive ones wait in the pool for spawn.
		int i;

		for ( i = 0; i < GameCanvas.enemies.length; i++ )
		{
			if ( GameCanvas.enemies[i].active )
				GameCanvas.enemies[i].update();
		}
	}

	public final void update()
	{
		switch ( this.state )
		{
			case STATIC:
				// A random draw of 0 starts the sink; otherwise the enemy stays up for another
				// update.
				if (GameUtil.randomBetween(0, 8) == 0) // 随机下降
				{
					setState(BOMB_DOWN);
				}
				break;
				
			case WARNING:
				if( GameUtil.randomBetween(0, 3) == 0 ){
					setState(BOMB_DOWN);
				}else{
					setState( STATIC );
				}
				if (this.kind <= 5)
				{
					GameCanvas.updateTimers();
				}
				break;
			// timer is set to 10 by setState(EXPLODE), so the slot is freed on the tenth update
			// after the hit.
			case EXPLODE: // 爆炸到达倒计时时销毁
				this.timer--;
				if (this.timer <= 0 )
				{
					this.active = false;
					// 生成道具
					if (this.kind <= MAX_COUNTED_KIND && GameUtil.randomBetween(0, 8) == 0) // 随机生成道具
					{
						// Takes the first unarmed item slot. The item kind is this.kind / 2 by
						// integer division, so kind 5 yields item 1. If no slot is free, no item
						// appears.
						for ( int i = 0; i < GameCanvas.items.length; i++ )
						{
							if ( !GameCanvas.items[i].armed )
							{
								GameCanvas.items[i].spawn( this.kind / 2, this.posX, this.posY, this.lane );
								break;
							}
						}
					}
					
					// 累加被炸死数
					if (this.kind <= MAX_COUNTED_KIND)
					{
						GameCanvas.bonusCounter++;
						// Once spawning is paused, each counted kill requests state 18 again.
						if ( GameCanvas.spawnPaused ) // 已结束召唤，进入过关状态
						{
							GameCanvas.changeState( (byte) 18 );
						}
					}
				}
				break;
			// Rising and sinking have no logic here; draw moves them and switches state.
			case BOMB_UP:
				break;
			case BOMB_DOWN:
				break;
			case RANDOM: // 随机地移动到另一个位置
				// 找到一个不冲突的位置，重新召唤
				int randLane = GameUtil.randomBetween(0, 6);
				// A lane conflicts if another active enemy not in RANDOM holds it; this enemy is
				// in RANDOM, so it never blocks itself. On conflict it returns and tries a new
				// lane on the next update.
				boolean isConflict = false;
				for ( int i = 0; i < GameCanvas.enemies.length; i++ )
				{
					if ( GameCanvas.enemies[i].active && GameCanvas.enemies[i].state != RANDOM )
					{
						if ( randLane == GameCanvas.enemies[i].lane )
						{
							isConflict = true;
							break;
						}
					}
				}

				if ( isConflict )
				{
					return;
				}

				this.lane = randLane;
				this.posX = GameCanvas.enemyPositions[ GameCanvas.stage /5 ][lane * 2];
				this.posY = GameCanvas.enemyPositions[ GameCanvas.stage/5 ][lane * 2 + 1] + 1;

				this.setState( BOMB_UP );
				// spawn resets the counters, re-rolls the kind and recomputes the position. It
				// also runs the appearance count and threshold check, so every relocation counts
				// as a new spawn.
				this.spawn( GameUtil.randomBetween(0, 6), randLane );
				break;
		}
	}

	public final void setState( int nextState )
	{
		// The state is stored before the switch, so the effects below belong to the new state.
		this.state = nextState;

		switch ( this.state )
		{
			case STATIC: 
				break;
			case WARNING: 
				break;
			case EXPLODE: // 爆炸后倒计时，结束时销毁对象
				AudioManager.playEffect( 0 );
				
				this.timer = 10;

				// 冰冻期间只计加分
				if ( GameCanvas.freezing )
				{
					// During a freeze only the gains apply; the poison penalty, the gold loss and
					// the flash from kinds 2, 4 and 6 are skipped.
					switch ( this.kind )
					{
						case 0: // 普通怪
							GameCanvas.score += 3;
							break;
						case 1: // 高级
							GameCanvas.score += 5;
							break;
						case 2: // 毒气
							break;
						case 3: // 钻石
							GameCanvas.score += 10;
							break;
						case 4: // 小偷
							break;
						case 5: // 减速
							GameCanvas.score += 2;
							break;
						case 6: // 闪光
							break;
					}
				}
				else
				{
					switch ( this.kind )
					{
						case 0: // 普通怪
							GameCanvas.score += 3;
							break;
						case 1: // 高级
							GameCanvas.score += 5;
							break;
						case 2: // 毒气
							GameCanvas.score -= 10;
							break;
						case 3: // 钻石
							GameCanvas.score += 10;
							break;
						case 4: // 小偷
							GameCanvas.goldCount -= 3;
							break;
						case 5: // 减速
							GameCanvas.score += 2;
							break;
						case 6: // 闪光
							flashTimer = 50;
							break;
					}
				}
				break;
			case BOMB_UP:
				break;
			case BOMB_DOWN:
				break;
			case RANDOM: break;
		}
	}

	/**
	 * Draw all enemies.
	 * @param g
	 */
	public static final void drawAll( Graphics g )
	{
		// Inactive slots are not drawn.
		for ( int i = 0; i < GameCanvas.enemies.length; i++ )
		{
			if ( GameCanvas.enemies[i].active )
				GameCanvas.enemies[i].draw( g );
		}		
	}

	public final void draw( Graphics g )
	{
		switch ( this.state )
		{
			case STATIC:
				g.drawImage( stateImages[kind], this.posX, this.posY, Graphics.BOTTOM | Graphics.HCENTER );
				break;
				
			case EXPLODE:
				g.drawImage( hitImages[kind], this.posX, this.posY, Graphics.BOTTOM | Graphics.HCENTER );
				break;
				
			case BOMB_UP:
				// Rising stops while frozen; reaching full height switches to STATIC, so the draw
				// below shows the whole sprite.
				if ( freezeTimer < 0 ) 
				{
					this.drawnHeight += this.speed;
				}
				
				if ( this.drawnHeight >= this.height )
				{
					this.drawnHeight = this.height;
					setState(STATIC);
				}
				
				// Clips to a band drawnHeight tall ending at posY and draws the sprite shifted
				// down by height minus drawnHeight. Example: height 40 and drawnHeight 10 show the
				// sprite's top 10 pixels, as if it were rising from the ground.
				g.setClip(0, this.posY - this.drawnHeight, 240, this.drawnHeight);
				g.drawImage(stateImages[this.kind], this.posX, this.posY + (this.height - this.drawnHeight), Graphics.BOTTOM | Graphics.HCENTER );
				break;
				
			case BOMB_DOWN:
				if ( freezeTimer < 0 ) 
				{
					this.drawnHeight -= this.speed;
				}
				
				// Fully sunk switches to RANDOM, which relocates the enemy on the next update.
				if ( this.drawnHeight <= 0 )
				{
					this.drawnHeight = 0;
					setState(RANDOM);
				}
				
				g.setClip(0, this.posY - this.drawnHeight, 240, this.drawnHeight);
				g.drawImage(stateImages[this.kind], this.posX, this.posY + (this.height - this.drawnHeight), Graphics.BOTTOM | Graphics.HCENTER );
				break;
				
			case WARNING:
				break;
		}
		
		// Restores the 240 by 320 clip so later drawing is not confined to this enemy's band.
		g.setClip(0, 0, 240, 320);
	}
	
	/**
	 * Only null slots are filled, so the call inside each spawn loads from group 5 just once per
	 * image.
	 */
	public static final void loadImages()
	{
		for( int i = 0; i < stateImages.length; i++ )
		{
			if( stateImages[i] == null )
				stateImages[i] = GameCanvas.loadImage( 5, "s" + i );
		}
		for( int i = 0; i < hitImages.length; i++ )
		{
			if( hitImages[i] == null )
				hitImages[i] = GameCanvas.loadImage( 5, "d" + i );
		}
	}

}
