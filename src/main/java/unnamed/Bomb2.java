/*
 * Runs a monster that throws a bomb sideways at the player, stepped once per tick by act. In mode
 * 0 it walks and fills a fuse. Once the fuse is full and the player stands in front within range,
 * it enters mode 1. There, the attack animation's second marker makes release place the bomb and
 * switch to mode 4, where fall slides the bomb and tests it against the player's box. setMode
 * picks the animation stage for modes 0 to 3. When a sequence ends, onSequenceEnd uses that stage
 * to return to walking, counter-attack, or drop loot and remove the monster.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bomb2 extends Monster
{
	/**
	 * Sequence index last passed to setState; mode 4 leaves it at 1, so onSequenceEnd still sees
	 * the attack stage while the bomb flies.
	 */
	public byte stage;
	public byte mode;
	/**
	 * Loaded into speed7 by setMode(2); with friction 3 the monster slides 6, then 3 pixels, then
	 * stops.
	 */
	public byte initialSpeed = 6;
	public byte speed7;
	public byte friction = 3;
	public short range;
	public byte power;
	public byte stepSize;
	/**
	 * Counted only in mode 0 and capped at fuseLength; a trigger resets it, so at least 20 ticks
	 * of mode 0 separate bombs.
	 */
	public byte fuse;
	public byte fuseLength = 20;
	public short bombX;
	public short bombY;
	public Image image;

	public Bomb2( byte kind, short typeId )
	{
		this.kind = kind;
		this.typeId = typeId;
		
		// Only type 3 gets a bomb image and step size; other types keep a null image and a step of
		// 0.
		switch ( this.typeId )
		{
			case 3:
				this.image = ImageCache.getImage( (byte) 5, (short) 2 );
				this.stepSize = 10;
				this.barOffsetY = 30;

				break;
		}
		this.healthBarImage = ImageCache.getImage( (byte) 5, (short) 0 );

		this.animation = new ActorSprite( ImageCache.getAnimation( DataTables.monsterTypes[ this.typeId ].animationId ), this );
		
		this.moveStep = DataTables.monsterTypes[ this.typeId ].moveSpeed;
		// This replaces the table value, so the constructor ends with a move step of 3 whatever
		// the table holds.
		this.moveStep = 3;
		this.sightRange = DataTables.monsterTypes[ this.typeId ].sightRange;
		this.power = DataTables.monsterTypes[ this.typeId ].power;
		this.defence = DataTables.monsterTypes[ this.typeId ].defence;
		this.contactDamage = DataTables.monsterTypes[ this.typeId ].contactDamage;
		this.maxHealth = DataTables.monsterTypes[ this.typeId ].maxHealth;
		this.range = 100;
		this.health = this.maxHealth;
		this.setMode( (byte) 0 );
	}

	public final void onSequenceEnd()
	{
		// The attack stage returns to walking only if the bomb has left the screen sideways.
		// Knockback (stage 2) leads to a counter-attack, and death (stage 3) to loot and removal.
		switch ( this.stage )
		{
			case 0:


				break;
			case 1:
				if ( this.isBombOffScreen() )
				{
					this.setMode( (byte) 0 );
				}

				break;
			case 2:
				this.setMode( (byte) 1 );

				break;
			case 3:
				this.dropLoot();
				this.removeSelf();

				break;
			case 4:

				break;
		}
	}

	public final void render( Graphics graphics )
	{
		if ( this.mode != 3 )
		{
			this.drawHealthBar( graphics );
		}
		if ( this.mode == 4 )
		{
			// Anchor 20 is TOP|LEFT; world coordinates become screen coordinates by subtracting
			// the scroll.
			graphics.drawImage( this.image, this.bombX - SaveManager.stage.scrollX, this.bombY - SaveManager.stage.scrollY, 20 );
		}
		
		this.animation.drawAll( graphics );
	}

	public final boolean act()
	{
		this.animation.advance();

		switch ( this.mode )
		{
			case 0:
				this.charge();

				break;
			case 1:
				this.attack();

				break;
			case 2:
				this.knockBack();

				break;
			case 3:

				return false;
			case 4:
				this.fall();
		}

		return false;
	}

	private boolean isBombOffScreen()
	{
		boolean offScreen = false;

		// Only x is tested. With scrollX 100 and a 30-wide image, bombX 80 gives 10 and stays on
		// screen, while bombX 60 gives -10 and counts as off.
		if ( this.bombX - SaveManager.stage.scrollX + this.image.getWidth() < 0 || this.bombX - SaveManager.stage.scrollX > Screen.screenWidth )
		{
			offScreen = true;
		}

		return offScreen;
	}

	private void release()
	{
		int[] dropPoint = this.animation.getMarkerData( (byte) 1 );
		this.bombX = (short) ( this.x + dropPoint[0] );
		this.bombY = (short) ( this.y + dropPoint[1] );

		// Mode 4 sets no stage, so the attack sequence keeps playing during the throw.
		this.setMode( (byte) 4 );
	}

	private void setState( byte stage )
	{
		this.stage = stage;
		
		switch( this.stage )
		{
			case 0:
				this.animation.loopTarget = 0;
				break;
			case 1:
				this.animation.loopTarget = -1;
				break;
			case 2:
				this.animation.loopTarget = -1;
				break;
			case 3:
				this.animation.loopTarget = -1;
				break;
			case 4:
			default:
				break;
		}
		this.animation.setSequence( this.stage );
	}

	private void setMode( byte mode )
	{
		this.mode = mode;

		switch ( this.mode )
		{
			case 0:
				this.setState( (byte) 0 );

				break;
			case 1:
				this.setState( (byte) 1 );

				break;
			case 2:
				this.speed7 = this.initialSpeed;

				this.setState( (byte) 2 );

				break;
			case 3:
				this.setState( (byte) 3 );

				break;
			case 4:
			default:
		}
	}

	private void attack()
	{
		// A second marker marks the release frame; release leaves mode 1 at once, so one bomb is
		// thrown per attack.
		if ( this.animation.countMarkers() > 1 )
		{
			this.release();
		}

		this.interact();
	}

	private void knockBack()
	{
		switch ( this.facing )
		{
			case 0:
				this.x += this.speed7;

				break;
			case 1:
				this.x -= this.speed7;

				break;
			case 2:
			case 3:
		}
		// Clamped at 0: the speed goes 6, 3, 0.
		this.speed7 -= this.friction;

		if ( this.speed7 <= 0 )
		{
			this.speed7 = 0;
		}
	}

	private void fall()
	{
		this.interact();
		
		if ( this.facing == 0 )
		{
			this.bombX -= this.stepSize;
		}
		else
		{
			this.bombX += this.stepSize;
		}

		boolean hit = false;
		int[] playerBox = SaveManager.player.animation.getMarkerData( (byte) 0 ); // Player

		// Inclusive overlap of the bomb image with the player's marker 0 box, whose entries are x
		// and y offsets, then width and height.
		hit = this.bombX + this.image.getWidth() >= SaveManager.player.x + playerBox[0] && this.bombX <= SaveManager.player.x + playerBox[0] + playerBox[2] && this.bombY + this.image.getHeight() >= SaveManager.player.y + playerBox[1] && this.bombY <= SaveManager.player.y + playerBox[1] + playerBox[3];

		if ( hit )
		{
			// The monster's x, not the bomb's, picks the direction passed to the player.
			if ( this.x < SaveManager.player.x )
			{
				SaveManager.player.takeDamage( this.power, (byte) 0 );
			}
			else
			{
				SaveManager.player.takeDamage( this.power, (byte) 1 );
			}

			this.setMode( (byte) 0 );
		}
	}

	private void charge()
	{
		++this.fuse;

		if ( this.fuse >= this.fuseLength )
		{
			this.fuse = this.fuseLength;
		}

		this.update();
		this.interact();
		this.checkTrigger();
	}

	private void checkTrigger()
	{
		if ( this.fuse >= this.fuseLength )
		{
			if ( SaveManager.player.state != 15 && SaveManager.player.state != 11 && SaveManager.player.state != 9 && SaveManager.player.state != 18 && SaveManager.player.state != 20 && SaveManager.player.state != 17 && SaveManager.player.state != 19 )
			{
				if ( this.isOverlappingTarget() && GameUtil.abs( this.x - SaveManager.player.x ) <= this.range && ( SaveManager.player.x < this.x && this.facing == 0 || SaveManager.player.x > this.x && this.facing == 1 ) )
				{
					this.setMode( (byte) 1 );
					
					this.fuse = 0;
				}
			}
		}
	}

	public final void takeDamage( byte damage, byte hitDirection )
	{
		if ( this.mode == 3 )
		{
			return;
		}

		// At least 1 damage per hit: 5 against defence 2 removes 3, and 2 against defence 3 still
		// removes 1.
		if ( damage - this.defence > 0 )
		{
			this.health -= ( damage - this.defence );
		}
		else
		{
			this.health--;
		}

		this.facing = hitDirection;
		
		if ( this.health <= 0 )
		{
			this.health = 0;
			this.setMode( (byte) 3 );
		}
		else
		{
			this.setMode( (byte) 2 );
		}
	}
}
