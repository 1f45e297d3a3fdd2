/*
 * A dropped collectible that runs a per-update state machine. In state 0 it falls until
 * stage.findFloor reports ground, then rests in state 1, where it ages and despawns; a floor
 * result of -2 sends it to state 3 to fall away instead. While falling, resting or waiting,
 * touching the player's marker-0 box moves it into the bag, a player slot array or the lives
 * count. A full bag switches it to state 4, which draws a centred warning and keeps retrying.
 * Collected pickups leave SaveManager.pickups and are added to bannerQueue, and type selects which
 * DataTables array kind indexes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 掉落在地上可被玩家拾取的收集品.
 */
public final class Pickup
		extends Location {
	/**
	 * 收集品类型, 0/1/2 分别读取 ActorType 中不同的属性表
	 */
	public byte type;
	/**
	 * 收集品ID
	 */
	public short kind;
	
	/**
	 * 收集品状态, 0=飞落中,在空中 1=在地上 2=被收集 3=坠落 4=背包已满
	 */
	public byte state;

	/**
	 * 收集品下落的Y速度
	 */
	public byte velocityY;
	/**
	 * This caps velocityY. Gravity adds 3 per falling update, so from rest the speed runs 0, 3, 6,
	 * 9, 12, 12 and so on.
	 */
	public byte maxVelocity;
	public byte gravity;

	/**
	 * This is set for every type but drawn in the world only for types 0 and 1. Its size is used
	 * for every contact test.
	 */
	public Image icon;
	/**
	 * This is set only for type 2 and is the image drawn for companions.
	 */
	public Image altIcon;

	/**
	 * 收集品存在的时间
	 */
	public short age;
	/**
	 * This is the age limit in updates; during the last 20 of them a type 0 pickup blinks.
	 */
	public short lifetime;

	/**
	 * This is the frame drawn around the bag-full warning.
	 */
	public Image panelImage;

	public String itemName;

	/**
	 * 构造一个收集品对象实例
	 *
	 * @param type 收集品类型
	 * @param kind 收集品ID
	 */
	public Pickup(byte type, short kind) {
		maxVelocity = 12;
		this.gravity = 3;
		this.lifetime = 100;

		// 收集品类型
		this.type = type;
		// 收集品种类
		this.kind = kind;

		panelImage = ImageCache.getImage((byte) 5, (short) 1);

		/** 读取数值 **/
		switch (this.type) {
			case 0:
				// 收集品图标
				this.icon = ImageCache.getImage((byte) 2, (short) DataTables.items[this.kind].icon);

				this.itemName = DataTables.items[this.kind].name;
				break;
			case 1:
				// 收集品图标
				this.icon = ImageCache.getImage((byte) 2, (short) DataTables.weapons[this.kind].icon);

				this.itemName = DataTables.weapons[this.kind].name;
				break;
			case 2:
				// 收集品图标
				this.icon = ImageCache.getImage((byte) 2, (short) DataTables.companions[this.kind].portrait);
				// Companions load two images: icon takes the table's portrait and altIcon takes
				// the table's icon.
				this.altIcon = ImageCache.getImage((byte) 2, (short) DataTables.companions[this.kind].icon);

				this.itemName = DataTables.companions[this.kind].name;
				break;
		}
		this.state = 0;
	}

	public final void render(Graphics g) {
		/** 绘制收集品 **/
		switch (this.type) {
			case 0:
				{
					// 如果处于即将消失的状态
					if (this.age > this.lifetime - 20) {
						// 闪烁绘制
						if (this.age % 4 < 3) {
							g.drawImage(
									this.icon,
									SaveManager.camera.offsetX + this.x - SaveManager.stage.scrollX,
									SaveManager.camera.offsetY + this.y - SaveManager.stage.scrollY,
									Graphics.HCENTER | Graphics.BOTTOM);
						}
						break;
					}
					// 绘制收集品图标
					g.drawImage(
							this.icon,
							SaveManager.camera.offsetX + this.x - SaveManager.stage.scrollX,
							SaveManager.camera.offsetY + this.y - SaveManager.stage.scrollY,
							Graphics.HCENTER | Graphics.BOTTOM);
				}
				break;
			case 1:
				{
					// 绘制收集品图标
					g.drawImage(this.icon,
							SaveManager.camera.offsetX + this.x - SaveManager.stage.scrollX,
							SaveManager.camera.offsetY + this.y - SaveManager.stage.scrollY,
							Graphics.HCENTER | Graphics.BOTTOM);
				}
				break;
			case 2:
				{
					g.drawImage(this.altIcon,
							SaveManager.camera.offsetX + this.x - SaveManager.stage.scrollX,
							SaveManager.camera.offsetY + this.y - SaveManager.stage.scrollY,
							Graphics.HCENTER | Graphics.BOTTOM);
				}
				break;
		}

		switch (this.state) {
			/** 画面中央警告 背包已满 **/
			case 4:
				// The box is the text size padded by 3 pixels on each side and centred
				// horizontally, and the text top sits at mid-screen.
				int boxwidth = Screen.font.stringWidth("背包已满！");
				int boxheight = Screen.font.getHeight();
				int boxx = (Screen.screenWidth - boxwidth) / 2 - 3;
				int boxy = (Screen.screenHeight) / 2 - 3;
				GameUtil.drawScalableFrame(this.panelImage, g, boxx, boxy, boxwidth + 6, boxheight + 6, 3, 3);
				g.setColor(0xc08a43);
				g.drawString("背包已满！", (Screen.screenWidth - Screen.font.stringWidth("背包已满！")) / 2, Screen.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
				break;
		}
	}

	public final void update() {
		switch (this.state) {
			case 0:
				this.fallAndLand();
				break;
			case 1:
				this.idleOnGround();
				break;
			case 2:
				this.collect();
				break;
			case 3:
				this.fall();
				break;
			case 4:
				this.recheckRange();
				break;
		}
	}

	/**
	 * 检测收集品与玩家的接触而产生的拾取
	 */
	private void checkPickup() {
		// 获得玩家的碰撞范围
		final int[] r = SaveManager.player.animation.getMarkerData(0);

		// 判断收集品是否碰触到玩家
		if (this.x + this.icon.getWidth() / 2 >= SaveManager.player.x + r[0] &&
				this.x - this.icon.getWidth() / 2 <= SaveManager.player.x + r[0] + r[2] &&
				this.y >= ((Location) SaveManager.player).y + r[1] &&
				this.y - this.icon.getHeight() <= ((Location) SaveManager.player).y + r[1] + r[3]) {
			// For type 0, kind decides where the pickup goes: bag items take a slot, kinds 4–8
			// take the first free flags entry, keys 10–15 need a bag slot and a keySlots entry,
			// and kind 16 adds a life. Any other kind is left untouched.
			switch (this.type) {
				case 0:
					switch (this.kind) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 9:
						case 17:
						case 18:
							// 放入背包
							if (addToBag((short) 2, this.kind)) {
								this.state = 2;
							} else {
								this.state = 4;
							}
							break;
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							// A free entry holds -1. If none is free, nothing changes and contact
							// is tested again on the next update.
							for (int i = 0; i < SaveManager.player.flags.length; i++) {
								// 寻找空闲的槽位
								if (SaveManager.player.flags[i] == -1) {
									// 添上收集品的ID
									SaveManager.player.flags[i] = this.kind;
									SaveManager.bannerQueue.add(this);
									SaveManager.slotItems.add(new SlotItem(this.type, i));
									// 删除收集品
									SaveManager.pickups.remove(this);
									break;
								}
							}
							break;
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
							if (addToBag((short) 2, this.kind)) {
								// 获得钥匙
								for (int i = 0; i < SaveManager.player.keySlots.length; i++) {
									// 寻找空闲的槽位
									if (SaveManager.player.keySlots[i] == -1) {
										// 添上收集品的ID
										SaveManager.player.keySlots[i] = this.kind;
										// The quest tip is shown only when the key filled the
										// first key slot.
										SaveManager.player.showTabletQuestTip = i == 0;
										break;
									}
								}
								// 判断钥匙种类
								SaveManager.player.checkKeys();
								this.state = 2;
							} else {
								this.state = 4;
							}
							break;
						// This branch never touches the bag, so a full bag cannot block it.
						case 16:
							// 不占背包, 直接计数
							SaveManager.pickups.remove(this);
							SaveManager.bannerQueue.add(this);
							SaveManager.player.lives++;
							SaveManager.pickups.remove(this);
							break;
					}
					break;
				case 1:
					if (addToBag((short) 1, this.kind)) {
						this.state = 2;
					} else {
						this.state = 4;
					}
					break;
				case 2:
					// 伙伴, 放入伙伴槽位
					for (int i = 0; i < SaveManager.player.itemSlots.length; i++) {
						if (SaveManager.player.itemSlots[i] == -1) {
							SaveManager.player.itemSlots[i] = this.kind;
							SaveManager.player.showRescueQuestTip = i == 0;
							SaveManager.bannerQueue.add(this);
							SaveManager.slotItems.add(new SlotItem(this.type, i));
							SaveManager.pickups.remove(this);
							break;
						}
					}
					SaveManager.player.checkItems();
					break;
			}
		}
	}

	/**
	 * 检测收集品与玩家的接触
	 */
	public final boolean isTouchingPlayer() {
		// 获得玩家的碰撞范围
		final int[] r = SaveManager.player.animation.getMarkerData(0);

		// 判断收集品是否碰触到玩家
		if (this.x + this.icon.getWidth() / 2 >= SaveManager.player.x + r[0] &&
				this.x - this.icon.getWidth() / 2 <= SaveManager.player.x + r[0] + r[2] &&
				this.y >= ((Location) SaveManager.player).y + r[1] &&
				this.y - this.icon.getHeight() <= ((Location) SaveManager.player).y + r[1] + r[3]) {
			// 碰触了
			return true;
		}
		return false;
	}

	/**
	 * 尝试拾取物品进背包
	 */
	private static boolean addToBag(short amount, short itemID) {
		// 遍历整个物品槽位
		for (int i = 0; i < SaveManager.player.slots.length; i++) {
			// 碰到一个空槽位
			if (SaveManager.player.slots[i][0] == 0) {
				// 写入槽位
				SaveManager.player.slots[i][0] = amount;
				SaveManager.player.slots[i][1] = itemID;
				// 更新物品数量
				SaveManager.player.countItems();
				return true;
			}
		}
		return false;
	}

	/**
	 * 计算存在时间
	 */
	private void tickAge() {
		// Keys 10–15 never age, so they never despawn while lying on the ground.
		if (!(this.kind == 10 || this.kind == 11 || this.kind == 12 || this.kind == 13 || this.kind == 14 || this.kind == 15)) {
			this.age++;
			// The pickup is removed once age exceeds lifetime, which happens at update lifetime+1
			// of resting.
			if (this.age > this.lifetime) {
				SaveManager.pickups.remove(this);
			}
		}
	}

	/**
	 * 收集品坠落
	 */
	private void fall() {
		// 移动收集品
		this.y += this.velocityY;

		// 应用重力
		this.velocityY += this.gravity;

		// 控制速度上限
		if (this.velocityY > this.maxVelocity) {
			this.velocityY = this.maxVelocity;
		}

		// 不再活动则删除
		if (!this.isActive()) {
			SaveManager.pickups.remove(this);
		}
	}

	/**
	 * 收集品落下
	 */
	private void fallAndLand() {
		short $groundY;

		// 检测是否落地
		if (($groundY = SaveManager.stage.findFloor(this.x, this.y, (short) (this.y + this.velocityY))) != -1) {
			if ($groundY == -2) {
				this.state = 3;
			} else {
				this.y = (short) ($groundY - 6);
				this.velocityY = 0;
				this.state = 1;
			}
		}

		// 移动收集品
		this.y += this.velocityY;

		// 应用重力
		this.velocityY += this.gravity;

		// 控制速度上限
		if (this.velocityY > this.maxVelocity) {
			this.velocityY = this.maxVelocity;
		}

		// 检测接触
		this.checkPickup();
	}

	/**
	 * 收集品停在地上
	 */
	private void idleOnGround() {
		// 检测接触
		this.checkPickup();
		this.tickAge();
	}

	/**
	 * 玩家收集收集品
	 */
	private void collect() {
		// This state lasts only one update, because the pickup removes itself at once.
		SaveManager.pickups.remove(this);

		// 交给 gates 列表处理
		SaveManager.bannerQueue.add(this);
	}

	/**
	 * 重新检测是否走开
	 */
	private void recheckRange() {
		// 获得玩家的碰撞范围
		final int[] r = SaveManager.player.animation.getMarkerData(0);

		// 离开检测范围
		if (this.x + this.icon.getWidth() / 2 < SaveManager.player.x + r[0] ||
				this.x - this.icon.getWidth() / 2 > SaveManager.player.x + r[0] + r[2] ||
				this.y < ((Location) SaveManager.player).y + r[1] ||
				this.y - this.icon.getHeight() > ((Location) SaveManager.player).y + r[1] + r[3]) {
			// 切换为跌落状态
			this.state = 0;
		}
		// Age keeps advancing while the warning shows. checkPickup retries the bag on every
		// update, so freeing a slot completes the pickup without stepping away.
		this.tickAge();
		this.checkPickup();
	}
}
