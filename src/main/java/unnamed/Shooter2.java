/*
 * Runs a monster that fires one reusable projectile at the player, stepped once per tick by act.
 * Mode 0 walks and checks where the player is. Mode 1 plays the attack sequence until its second
 * marker appears; fire then launches the projectile into SaveManager.shots and parks the monster
 * in mode 4 until the projectile reaches its mode 3. onSequenceEnd reads the stage set by setState
 * to end a shot, counter-attack after knockback, or drop loot and remove a dead monster.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Shooter2 extends Monster
{
	public byte stage;
	public byte mode;
	/**
	 * Loaded into speed6 by setMode(2); with friction 1 the slide is 2, then 1 pixel.
	 */
	public byte ammoReset = 2;
	public byte speed6;
	public byte friction = 1;
	public short range;
	public byte power;
	/**
	 * Created only for type 6, and the same instance is used for every shot.
	 */
	public Walker3 projectile;

	public Shooter2( byte kind, short typeId )
	{
		this.kind = kind;
		this.typeId = typeId;

		switch ( this.typeId )
		{
			case 6:
				this.projectile = new Walker3();
				this.barOffsetY = 85;

				break;
		}

		this.healthBarImage = ImageCache.getImage( (byte) 5, (short) 0 );

		this.animation = new ActorSprite( ImageCache.getAnimation( DataTables.monsterTypes[ this.typeId ].animationId ),
				this );
		this.moveStep = DataTables.monsterTypes[ this.typeId ].moveSpeed;
		this.sightRange = DataTables.monsterTypes[ this.typeId ].sightRange;
		this.power = DataTables.monsterTypes[ this.typeId ].power;
		this.defence = DataTables.monsterTypes[ this.typeId ].defence;
		this.contactDamage = DataTables.monsterTypes[ this.typeId ].contactDamage;
		this.maxHealth = DataTables.monsterTypes[ this.typeId ].maxHealth;
		this.range = 100;
		this.health = this.maxHealth;

		this.setMode( (byte) 0 );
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
				this.patrolState();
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
				this.recover();
		}

		return false;
	}

	public final void onSequenceEnd()
	{
		
		switch ( this.stage )
		{
			case 0:
				break;
			case 1:
				// Stage 1 stays current through mode 4. When the attack sequence ends, the shot is
				// cleared from shots and walking resumes only if the projectile is no longer
				// active.
				if ( this.isShotDone() )
				{
					SaveManager.shots.remove( this.projectile );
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
		}

	}

	private boolean isShotDone()
	{
		boolean done = false;
		
		if ( !this.projectile.isActive() )
		{
			done = true;
		}
			
		return done;
	}
	
	private void fire()
	{
		// Marker 1 of the current frame gives the muzzle offset from the monster's position.
		int[] muzzle = this.animation.getMarkerData( (byte) 1 );
		this.projectile.x = (short) ( this.x + muzzle[0] );
		this.projectile.y = (short) ( this.y + muzzle[1] );
		this.projectile.setMode( (byte) 0 );
		// The projectile carries this monster's power in triggerId and its facing as direction.
		this.projectile.triggerId = this.power;
		this.projectile.direction = this.facing;
		SaveManager.shots.add( this.projectile );
		// Leaving mode 1 stops attack from firing again, and mode 4 keeps the running sequence.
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
				this.speed6 = this.ammoReset;

				this.setState( (byte) 2 );
				
				break;
			case 3:
				this.setState( (byte) 3 );
				
				break;
			case 4:
				break;
			default:
		}
	}

	private void attack()
	{
		if ( this.animation.countMarkers() > 1 )
		{
			this.fire();
		}
		
		this.interact();
	}

	private void knockBack()
	{
		switch ( this.facing )
		{
			case 0:
				this.x += this.speed6;
				break;
			case 1:
				this.x -= this.speed6;
				break;
			case 2:
			case 3:
		}
		
		// Clamped at 0: 2, 1, 0.
		this.speed6 -= this.friction;
		
		if ( this.speed6 <= 0 )
		{
			this.speed6 = 0;
		}
	}

	private void recover()
	{
		this.interact();
		
		// Mode 3 of the projectile releases the monster back to walking.
		if ( this.projectile.mode == 3 )
		{
			this.setMode( (byte) 0 );
		}
	}

	private void patrolState()
	{
		this.update();
		this.interact();
		this.tryAttack();
	}

	private void tryAttack()
	{
		// No attack while the player is in any of these seven states. Otherwise the player must
		// pass the overlap test, be within 100 horizontally, and stand on the faced side: left for
		// facing 0, right for facing 1.
		if ( SaveManager.player.state != 15 && SaveManager.player.state != 11 && SaveManager.player.state != 9 && SaveManager.player.state != 18 && SaveManager.player.state != 20 && SaveManager.player.state != 17 && SaveManager.player.state != 19 )
		{
			if ( this.isOverlappingTarget() && GameUtil.abs( this.x - SaveManager.player.x ) <= this.range && ( SaveManager.player.x < this.x && this.facing == 0 || SaveManager.player.x > this.x && this.facing == 1 ) )
			{
				this.setMode( (byte) 1 );
			}
		}
	}

	public final void takeDamage( byte damage, byte hitDirection )
	{
		if ( this.mode == 3 )
		{
			return;
		}

		// At least 1 damage per hit: 4 against defence 1 removes 3.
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
			// Survivors slide back, and the end of that sequence starts a counter-attack.
			this.setMode( (byte) 2 );
		}
	}
}
