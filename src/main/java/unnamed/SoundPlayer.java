/*
 * Wraps one MIDP media Player for MIDI playback. A load method creates the player from a resource
 * and brings it to prefetched, play starts it and applies the volume, stop and close end it, and
 * playerUpdate restarts the track at end of media according to loopCount. close sets player to
 * null, after which play and stop do nothing until the next load.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {
	/**
	 * 当前播放器
	 */
	private Player player;
	/**
	 * 音量控制器
	 */
	private VolumeControl volumeControl;
	/**
	 * 循环次数
	 */
	public int loopCount = -1;
	/**
	 * 音量大小，0到100
	 */
	public int volume = 100;

	/**
	 * 加载 /dsound 目录下编号为 count 的声音
	 */
	public final void loadSound(int count) {
		String type = "audio/midi";
		InputStream is = this.getClass().getResourceAsStream(
				"/dsound/dsound" + count + ".bin");
		try {
			this.player = Manager.createPlayer(is, type);
			this.player.addPlayerListener(this);
			// 100 and 200 are Player.UNREALIZED and Player.REALIZED, so a new player is realized
			// and then prefetched before its first start.
			if (this.player.getState() == 100) {
				this.player.realize();
			}
			if (this.player.getState() == 200) {
				this.player.prefetch();
			}
			System.out.println("创建声音！");
			// The stream is closed once the player is set up.
			is.close();
		} catch (javax.microedition.media.MediaException mediaException) {
			System.out.println(mediaException.toString());
		} catch (IOException ioException) {
			System.out.println(ioException.toString());
		}
	}

	public final void loadSoundResource(String resName) {
		String type = "audio/midi";
		try {
			this.player = Manager.createPlayer(this.getClass()
					.getResourceAsStream(resName), type);
			this.player.addPlayerListener(this);
			if (this.player.getState() == 100) {
				this.player.realize();
			}
			if (this.player.getState() == 200) {
				this.player.prefetch();
			}
			System.out.println("创建声音！");
		} catch (MediaException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void play() {
		try {
			if (null != this.player) {
				this.player.start();
				// Volume is applied after every start, because the control is looked up from the
				// current player.
				this.setVolume(this.player, this.volume);
			}
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public final void playerUpdate(Player source, String event, Object eventData) {
		if (event == "endOfMedia") {
			// loopCount -1 repeats forever, 0 stops, and a positive count is decreased per
			// restart; starting at 2, the track plays three times in all.
			if (loopCount == 0) {
				return;
			}
			if (loopCount > 0) {
				loopCount--;
			}
			try {
				source.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止播放
	 */
	public final void stop() {
		try {
			if (null != player) {
				player.stop();
			}
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭播放器
	 */
	public final void close() {
		if (null != player) {
			player.close();
			player = null;
		}
	}

	/**
	 * 设置播放器音量。
	 * 
	 * @param player
	 *            播放器。
	 * @param level
	 *            音量，0到100。
	 */
	private void setVolume(Player player, int level) {
		// Looked up each time; if the player has no VolumeControl the level is left unchanged.
		volumeControl = (VolumeControl) player.getControl("VolumeControl");
		if (null != volumeControl) {
			volumeControl.setLevel(level);
		}
	}
}
