package dalrera.game.rescue;

import android.app.Activity;
import android.os.Bundle;

/**
 * The program's entry: loads the sounds and shows the game.
 */
public class RescueActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoundManager.carregarSons(this);
		setContentView(new Jogo(this));
	}
}
