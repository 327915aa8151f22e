/*
 * Loads three raw sounds into one shared SoundPool and plays them by a small integer key;
 * carregarSons must run before playSound, since soundPool is null until then.
 */
package dalrera.game.rescue;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * The game's short sounds: 0 the bomb's explosion, 1 a death, 3 a level cleared.
 */
public class SoundManager {
	static SoundPool soundPool;
	private static HashMap<Integer, Integer> sons = new HashMap<Integer, Integer>();

	public static void carregarSons(Context context) {
		soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		sons.put(0, soundPool.load(context, R.raw.explosao, 1));
		sons.put(1, soundPool.load(context, R.raw.morte, 1));
		sons.put(3, soundPool.load(context, R.raw.vitoria, 1));
	}

	public static void playSound(int index, float speed) {
		// Both channels at full volume, priority 1, no loop, with speed as the playback rate.
		soundPool.play(sons.get(index), 1f, 1f, 1, 0, speed);
	}
}
