/*
 * Runs a melee monster that walks, strikes a player who comes close, and slides back when hit;
 * Turret also spawns and watches one. act steps the mode once per tick: mode 0 patrols, mode 1
 * tests an attack box on frames with a second marker, and mode 2 slides. onSequenceEnd returns
 * attacks and knockbacks to mode 0 and turns a finished death into loot and removal.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Walker2 extends Monster
{
	public byte stage;
	public byte mode;
	/**
	 * With the default friction 4 the slide covers 7, then 3 pixels.
	 */
	public byte initialSpeed = 7;
	public byte speed5;
	public byte friction = 4;
	public short range;
	public byte power;
	
	public Walker2( byte kind, short typeId )
	{
		this.kind = kind;
		this.typeId = typeId;

		// Per-type reach and health bar height. Type 7 slides less (4, friction 2) and type 10
		// more (8); types not listed keep range 0.
		switch ( this.typeId )
		{
			case 2:
				this.range = 40;
				this.barOffsetY = 65;

				break;
			case 5:
				this.range = 55;
				this.barOffsetY = 65;

				break;
			case 7:
				this.initialSpeed = 4;
				this.friction = 2;
				this.range = 40;
				this.barOffsetY = 35;

				break;
			case 8:
				this.range = 65;
				this.barOffsetY = 85;

				break;
			case 9:
				this.barOffsetY = 65;
				this.range = 55;

				break;
			case 10:
				this.initialSpeed = 8;
				this.barOffsetY = 85;
				this.range = 60;

				break;
			case 11:
				this.range = 60;
				this.barOffsetY = 65;

				break;
			case 13:
				this.range = 30;
				this.barOffsetY = 65;
		}
		
		this.healthBarImage = ImageCache.getImage( (byte) 5, (short) 0 );
		
		this.animation = new ActorSprite( ImageCache.getAnimation( DataTables.monsterTypes[ this.typeId ].animationId ), this );

		this.moveStep = DataTables.monsterTypes[ this.typeId ].moveSpeed;
		this.sightRange = DataTables.monsterTypes[ this.typeId ].sightRange;
		this.power = DataTables.monsterTypes[ this.typeId ].power;
		this.defence = DataTables.monsterTypes[ this.typeId ].defence;
		this.contactDamage = DataTables.monsterTypes[ this.typeId ].contactDamage;
		this.maxHealth = DataTables.monsterTypes[ this.typeId ].maxHealth;
		this.health = this.maxHealth;
		
		this.setMode( (byte) 0 );
	}

	public final void onSequenceEnd()
	{
		switch ( this.stage )
		{
			case 0:
				break;
			// A knockback ends in patrol, not in a counter-attack as in Bomb2 and Shooter2.
			case 1:
				this.setMode( (byte) 0 );

				break;
			case 2:
				this.setMode( (byte) 0 );

				break;
			case 3:
				this.dropLoot();
				this.removeSelf();

				break;
			case 4:
		}
	}

	public final void render( Graphics graphics )
	{
		if ( this.mode != 3 )
		{
			this.drawHealthBar( graphics );
		}
		
		this.animation.drawAll( graphics );
	}

	public final boolean act()
	{
		this.animation.advance();
		
		switch ( this.mode )
		{
			case 0:
				this.patrol();
				break;
			case 1:
				this.attack();
				break;
			case 2:
				this.knockBack();
				break;
			case 3:
				return false;
		}

		return false;
	}

	private void attack()
	{
		boolean hit = false;

		// Only frames with a second marker carry an attack box, laid out as x, y offsets then
		// width and height.
		if ( this.animation.countMarkers() > 1 )
		{
			int[] attackBox = this.animation.getMarkerData( (byte) 1 );
			int[] playerBox = SaveManager.player.animation.getMarkerData( (byte) 0 );
			// Inclusive overlap: with x 100, offset 20 and width 30 the box spans 120 to 150, so a
			// player box starting at 150 still counts.
			hit = this.x + attackBox[0] + attackBox[2] >= SaveManager.player.x + playerBox[0] && this.x + attackBox[0] <= SaveManager.player.x + playerBox[0] + playerBox[2] && this.y + attackBox[1] + attackBox[3] >= SaveManager.player.y + playerBox[1] && this.y + attackBox[1] <= SaveManager.player.y + playerBox[1] + playerBox[3];
		}

		// interact is skipped on hit ticks, and the player's takeDamage is called on every tick
		// the boxes overlap.
		if ( !hit )
		{
			this.interact();
		}
		else
		{
			// Direction 0 when the walker is left of the player, otherwise 1.
			if ( this.x < SaveManager.player.x )
			{
				SaveManager.player.takeDamage( this.power, (byte) 0 );
			}
			else
			{
				SaveManager.player.takeDamage( this.power, (byte) 1 );
			}
		}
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

	/**
	 * Public so Turret can reset a spawned walker to patrol.
	 */
	public final void setMode( byte mode )
	{
		this.mode = mode;

		switch (this.mode)
		{
			case 0:
				setState( (byte)0 );

				break;
			case 1:
				setState( (byte)1 );

				break;
			case 2:
				// Each hit restarts the slide at full initialSpeed.
				speed5 = initialSpeed;

				setState( (byte)2 );
				
				break;
			case 3:
				setState( (byte)3 );
		}
	}

	private void knockBack()
	{
		switch ( this.facing )
		{
			case 0:
				this.x += this.speed5;
				break;
			case 1:
				this.x -= this.speed5;
				break;
			case 2:
			case 3:
		}
		// Clamped at 0: 7, 3, 0 by default.
		this.speed5 -= this.friction;
		if ( this.speed5 <= 0 )
		{
			this.speed5 = 0;
		}
	}

	private void patrol()
	{
		this.update();
		this.interact();
		// Besides the seven excluded player states and the faced-side test, the distance must be
		// strictly below range, so range 0 never passes.
		if ( SaveManager.player.state != 15 && SaveManager.player.state != 11 && SaveManager.player.state != 9
				&& SaveManager.player.state != 18 && SaveManager.player.state != 20
				&& SaveManager.player.state != 17 && SaveManager.player.state != 19
				&& this.isOverlappingTarget() && ( SaveManager.player.x < this.x && this.facing == 0 || SaveManager.player.x > this.x && this.facing == 1 ) && GameUtil.abs( this.x - SaveManager.player.x ) < this.range )
		{
			this.setMode( (byte) 1 );
		}
	}
	
	public final void takeDamage( byte damage, byte hitDirection )
	{
		if ( this.mode == 3 )
		{
			return;
		}

		// At least 1 damage per hit: 3 against defence 5 still removes 1.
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
