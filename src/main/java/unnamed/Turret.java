/*
 * Runs a stationary turret that sends out a Walker2 and waits for it to die. In mode 0 a counter
 * must reach threshold before checkRange looks for the player. A trigger plays the mode 1
 * sequence, and its end spawns the walker and moves to mode 2, where waitForWeapon watches for the
 * walker's mode 3. The mode 3 sequence then returns to mode 0. Mode 4 is death, and its sequence
 * end removes the turret.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Turret extends Monster
{
	public byte stage;
	public byte mode;
	public byte maxLives = 2;
	public short range;
	public Walker2 weapon;
	/**
	 * Starts equal to threshold, so the first range check runs on the first tick. A trigger resets
	 * it to 0, leaving 40 ticks of mode 0 before the next check.
	 */
	public byte counter = 40;
	public byte threshold = 40;

	public Turret( byte kind, short typeId )
	{
		this.kind = kind;
		this.typeId = typeId;

		switch ( this.typeId )
		{
			case 4:
				// Only type 4 gets a walker, of type 13.
				this.weapon = new Walker2( kind, (short) 13 );
				this.barOffsetY = 75;

				break;
		}

		this.healthBarImage = ImageCache.getImage( (byte) 5, (short) 0 );

		this.animation = new ActorSprite( ImageCache.getAnimation( DataTables.monsterTypes[ this.typeId ].animationId ),
				this );
		this.defence = DataTables.monsterTypes[ this.typeId ].defence;
		this.contactDamage = DataTables.monsterTypes[ this.typeId ].contactDamage;
		this.maxHealth = DataTables.monsterTypes[ this.typeId ].maxHealth;
		this.range = 100;
		this.health = this.maxHealth;

		this.setMode( (byte) 0 );
	}
	
	public final byte getFlip()
	{
		// Returns 0 whatever facing holds.
		return 0;
	}

	public final void onSequenceEnd()
	{
		
		switch ( this.stage )
		{
			case 0:
				break;
			case 1:
				this.spawnWeapon();
				
				this.setMode( (byte) 2 );
				
				break;
			case 2:

				break;
			case 3:
				this.setMode( (byte) 0 );

				break;
			case 4:
				this.removeSelf();
				
				break;
		}

	}

	public final void render( Graphics graphics )
	{
		if ( this.mode != 4 )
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
				this.charge();
				break;
			case 1:

				break;
			case 2:
				this.waitForWeapon();
				break;
			case 3:

				break;
			case 4:
				return false;
		}

		return false;
	}
	
	private void checkRange()
	{
		boolean inRange = false;
		int[] playerBox = SaveManager.player.animation.getMarkerData( (byte) 0 ); // Player
		int[] turretBox = this.animation.getMarkerData( (byte) 0 ); // Turret

		// Vertical overlap of the turret's marker 0 box with the player's, using y offset and
		// height (entries 1 and 3). Horizontally, only the distance between positions counts, up
		// to range.
		inRange = this.y + turretBox[1] + turretBox[3] >= SaveManager.player.y + playerBox[1] && this.y + turretBox[1] <= SaveManager.player.y + playerBox[1] + playerBox[3];
		inRange = inRange && GameUtil.abs( this.x - SaveManager.player.x ) <= this.range;

		if ( inRange )
		{
			this.setMode( (byte) 1 );
			this.counter = 0;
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
				this.animation.loopTarget = 0;
				break;
			case 3:
				this.animation.loopTarget = -1;
				break;
			case 4:
				this.animation.loopTarget = -1;
				break;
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
			{
				this.setState( (byte) 0 );
				
				break;
			}
			case 1:
			{
				this.setState( (byte) 1 );
				
				break;
			}
			case 2:
				this.setState( (byte) 2 );
				
				break;
			case 3:
				this.setState( (byte) 3 );
				
				break;
			case 4:
				this.setState( (byte) 4 );
		}
	}
	
	private void spawnWeapon()
	{
		// The same walker is revived each cycle: full health, mode 0, placed 6 below the turret,
		// and given the turret's script fields before it joins the entity list.
		this.weapon.health = this.weapon.maxHealth;
		this.weapon.setMode( (byte) 0 );
		this.weapon.x = this.x;
		this.weapon.y = (short) ( this.y + 6 );
		this.weapon.targetX = this.x;
		this.weapon.targetY = (short) ( this.y + 6 );
		this.weapon.commands = this.commands;
		this.weapon.commandIndex = 0;
		this.weapon.loopAnimation = this.loopAnimation;
		this.weapon.canInteract = this.canInteract;
		this.weapon.speed = this.speed;
		this.weapon.layer = this.layer;
		this.weapon.isLocked = this.isLocked;
		this.weapon.extra = this.extra;
		this.weapon.script = this.script;
		SaveManager.entities.add( this.weapon );
	}
	
	private void waitForWeapon()
	{
		// Mode 3 is the walker's dying mode, set when its health reaches 0.
		if ( this.weapon.mode == 3 )
		{
			this.setMode( (byte) 3 );
		}
	}

	private void charge()
	{
		++this.counter;
		if ( this.counter >= this.threshold )
		{
			// The clamp holds the byte counter at threshold while the player stays out of range.
			this.counter = this.threshold;
			this.checkRange();
		}
	}

	public final void takeDamage( byte damage, byte hitDirection )
	{
		// There is no knockback: a surviving turret keeps its mode, and only health at 0 moves it
		// to mode 4.
		if ( this.mode == 4 )
		{
			return;
		}

		// At least 1 damage per hit: 6 against defence 2 removes 4.
		if ( damage - this.defence > 0 )
		{
			this.health -= ( damage - this.defence );
		} else
		{
			this.health--;
		}

		this.facing = hitDirection;
		
		if ( this.health <= 0 )
		{
			this.health = 0;
			this.setMode( (byte) 4 );
		}
	}
}
