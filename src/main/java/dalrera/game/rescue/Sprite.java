package dalrera.game.rescue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Image drawn scaled to largura x altura at posX, posY, with frames, a tipo and an optional
 * fade-in.
 */
public class Sprite {
	protected int posX;
	protected int posY;
	protected int largura;
	protected int altura;
	
	private int tipo;
	private List<Bitmap> frames = new ArrayList<Bitmap>();
	private int frame = 0;
	
	private boolean fadeIn = false;
	private int fadeAtual;
	private int fadeFim;
	private int fadePasso;
	
	private Paint paint = new Paint();
	private Rect destino = new Rect();

	public Sprite(int tipo, int x, int y, int largura, int altura, Bitmap img) {
		this.tipo = tipo;
		this.posX = x;
		this.posY = y;
		this.largura = largura;
		this.altura = altura;
		frames.add(img);
	}

	public Sprite(int x, int y, int largura, int altura, Bitmap img) {
		this(0, x, y, largura, altura, img);
	}
	
	public void addFrame(Bitmap img) {
		frames.add(img);
	}
	
	public void proximoFrame() {
		frame = (frame + 1) % frames.size();
	}
	
	public void setFrame(int frame) {
		this.frame = frame;
	}
	
	public int getFrame() {
		return frame;
	}
	
	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	
	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public int getLargura() {
		return largura;
	}

	public int getAltura() {
		return altura;
	}
	
	public void setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}
	
	public void setFadeParams(int inicio, int fim, int passo) {
		fadeAtual = inicio;
		fadeFim = fim;
		fadePasso = passo;
	}
	
	/**
	 * The alpha that the fade has reached so far.
	 */
	public int getFadeEnd() {
		return fadeAtual;
	}
	
	public void desenhar(Canvas canvas) {
		// each draw of a fading sprite brings its alpha one step closer to fadeFim
		if (fadeIn) {
			fadeAtual = Math.min(fadeAtual + fadePasso, fadeFim);
			paint.setAlpha(fadeAtual);
		}
		destino.set(posX, posY, posX + largura, posY + altura);
		canvas.drawBitmap(frames.get(frame), null, destino, paint);
	}
	
	public boolean detectaColisao(float x, float y) {
		return x >= posX && x < posX + largura && y >= posY && y < posY + altura;
	}
	
	/**
	 * True when the rectangles overlap; sprites that only touch at an edge do not collide.
	 */
	public boolean detectaColisao(Sprite sprite) {
		return posX < sprite.posX + sprite.largura && sprite.posX < posX + largura
				&& posY < sprite.posY + sprite.altura && sprite.posY < posY + altura;
	}
	
	public void update() {
	}
}
