/*
 * Moves a horizontal shot each update, tests it against the marker-0 hit box of every active
 * kind-1 actor, damages the first one it overlaps and then removes itself from
 * SaveManager.bullets. It is also removed once it has fully left the visible span. Its position is
 * in stage coordinates, and drawing converts it by adding the camera offset and subtracting the
 * stage scroll. Damage is fixed at construction from the weapons table.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** 手枪子弹 */
public final class Bullet {
	/**
	 * Each instance fetches its image from the cache, and the image's width and height serve both
	 * as the drawn size and as the bullet's rectangle in the hit test.
	 */
	public Image i_bullet = ImageCache.getImage((byte) 5, (short) 4);
	
	/** 子弹伤害力 */
	public byte damage;
	/** 子弹X速度 */
	public byte speed;
	
	/** 子弹X坐标 */
	public short x;
	/** 子弹Y坐标 */
	public short y;
	
	/** 子弹方向, 0=左边 ,1=右边 */
	public byte direction;
	
	/**
	 * id indexes DataTables.weapons for the damage, and the speed is always 10 pixels per update.
	 */
	public Bullet(byte id) {
		// 子弹速度
		speed = 10;
		// 子弹伤害力
		damage = DataTables.weapons[id].attack;
	}
	
	public final void render(Graphics g) {
        // Facing left, the unmirrored image is anchored at its right edge on x. Facing right, it
        // is mirrored and anchored at its left edge, so the image extends away from x in the
        // direction of travel.
        if (this.direction == 0) {
	        g.drawImage(
		        this.i_bullet, 
		        SaveManager.camera.offsetX + this.x - SaveManager.stage.scrollX, 
		        SaveManager.camera.offsetY + this.y - SaveManager.stage.scrollY,
		        Graphics.RIGHT| Graphics.VCENTER);
        } else {
        	g.drawRegion(this.i_bullet, 
        			0, 0, i_bullet.getWidth(), i_bullet.getHeight(), 
        			Sprite.TRANS_MIRROR,
        			SaveManager.camera.offsetX + this.x - SaveManager.stage.scrollX,
        			SaveManager.camera.offsetY + this.y - SaveManager.stage.scrollY, 
        			Graphics.LEFT | Graphics.VCENTER);
        }
	}
	
	public final void update() {
		// 根据方向和速度进行移动
		if (this.direction == 0) {
			this.x -= this.speed;
		} else {
			this.x += this.speed;
		}
		// 检测子弹与活动怪物的碰撞
		for (int i = 0; i < SaveManager.entities.size; i++) {
			SceneActor e;
			// Only actors with kind 1 that report active are tested, and the casts to Monster
			// below assume such actors are Monsters.
			if ((e = (SceneActor) SaveManager.entities.get(i)) != null && e.kind == 1 && e.isActive()) {
				// 判断子弹是否打中怪物
				int[] r = e.animation.getMarkerData(0);
				// r holds the marker rectangle {dx, dy, width, height} relative to the actor. For
				// example, a monster at x=100 with r[0]=5 and r[2]=20 spans 105..125, so a bullet
				// at x=95 with width 10 reaches 105 and overlaps. Type 12 is never hit, and the
				// bullet passes through it.
				if (this.x + this.i_bullet.getWidth() >= e.x + r[0] &&
					this.x <= e.x + r[0] + r[2] &&
					this.y + this.i_bullet.getHeight() >= e.y + r[1] &&
					this.y <= e.y + r[1] + r[3] &&
					((Monster) e).typeId != 12) {
					switch (((Monster) e).typeId) {
						case 9:
							// 打中了
							applyHit(this.damage, e);
						break;
						default:// 其他怪物
							applyHit(this.damage, e);
						break;
					}
					// 移除子弹
					SaveManager.bullets.remove(this);
					// Returning at once means one bullet damages at most one monster per update
					// and is removed only once.
					return;
				}
			}
		}
		// 删除子弹
		if (isOffScreen()) {
			SaveManager.bullets.remove(this);
		}
	}
	
	/**
	 * It counts as off screen when its right edge is left of the scroll origin or its left edge is
	 * past screenWidth.
	 */
	private boolean isOffScreen() {
        // 屏幕外面判断
        if (this.x - SaveManager.stage.scrollX + this.i_bullet.getWidth() >= 0 && this.x - SaveManager.stage.scrollX <= Screen.screenWidth) {
            return false;
        }
		return true;
	}
	
	public final boolean isOnScreen() {
		// A half-screen margin is allowed on each side, so a 240-wide screen accepts relative x
		// from -120 to 360.
		if (this.x - SaveManager.stage.scrollX >= -Screen.screenWidth >> 1 &&
			this.x - SaveManager.stage.scrollX <= Screen.screenWidth + (Screen.screenWidth >> 1)) {
			return true;
		}
		return false;
	}
	
	/**
	 * The byte passed to takeDamage is the opposite of the bullet's direction: a left-moving
	 * bullet passes 1 and a right-moving one passes 0.
	 */
	private void applyHit(byte damage, SceneActor target) {
		if (this.direction == 0) {
			((Monster) target).takeDamage(damage, (byte) 1);
		} else {
			((Monster) target).takeDamage(damage, (byte) 0);
		}
	}
}
