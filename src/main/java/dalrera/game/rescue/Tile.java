package dalrera.game.rescue;

import android.graphics.Bitmap;

/**
 * One cell image of a map; Mapa moves it to each cell that uses it before drawing.
 */
public class Tile extends Sprite {

	public Tile(int largura, int altura, Bitmap img) {
		super(0, 0, largura, altura, img);
	}
}
