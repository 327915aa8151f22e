/*
 * Holds one level as a row-major array of tile values and draws it, its sprites and four direction
 * buttons into a private bitmap, then copies that bitmap to the screen at posX, posY. The bitmap
 * is ten tile-heights taller than the grid, leaving room for the direction pad below it. getTile
 * turns pixel coordinates into a grid cell, and setTile writes a cell by column and row.
 */
package dalrera.game.rescue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Mapa {
	
	private Hashtable<Integer, Tile> tiles;
	private List<Sprite> sprites;
	private int[] mapa;
	
	private int colunas;
	private int linhas;
	
	private int posX;
	private int posY;
	
	private Bitmap bmp;
	private Canvas c;
	private Bitmap.Config conf;
	private int width_tile;
	private int height_tile;
	
	private int width_mapa;
	private int height_mapa;
	
	private Sprite up;
	private Sprite down;
	private Sprite left;
	private Sprite right;
	
	private int soldados;
	
	/**
	 * soldados is the count the level reports as needed to clear it.
	 */
	public Mapa(Jogo j, Hashtable<Integer, Tile> tiles, int[] mapa, int colunas, int linhas, int width_tile, int height_tile, int posX, int posY, int soldados) {

		this.soldados = soldados;
		
		this.colunas = colunas;
		this.linhas = linhas;
		
		this.tiles = tiles;
		this.mapa = mapa;
		
		this.sprites = new ArrayList<Sprite>();
		
		conf = Bitmap.Config.ARGB_8888;
		// With 10 columns, 12 rows and 48 px tiles, the bitmap is 480 by 576 + 480 = 1056 pixels.
		bmp = Bitmap.createBitmap(colunas * width_tile, linhas * height_tile + (height_tile*10), conf);	
		c = new Canvas(bmp);

		this.posX = posX;
		this.posY = posY;
		
		this.width_mapa = colunas * width_tile;
		this.height_mapa = linhas*height_tile + (height_tile*10);
		
		this.width_tile = width_tile;
		this.height_tile = height_tile;
		
		// determina a posicao dos botoes de direcao
		up = new Sprite(
		(int)(this.getWidth_mapa()/2-width_mapa*0.173f/2), (int) (this.getHeight_mapa()-(2.2*(height_mapa*0.173f))),
		(int)(width_mapa*0.173f), (int)(height_mapa*0.15f),
		BitmapFactory.decodeResource(j.getContext().getResources(),R.drawable.up));
		
		
		down = new Sprite(
		(int)(this.getWidth_mapa()/2-width_mapa*0.173f/2), (int) (this.getHeight_mapa()-(1.2*(height_mapa*0.173f))),
		(int)(width_mapa*0.173f), (int)(height_mapa*0.15f),
		BitmapFactory.decodeResource(j.getContext().getResources(),R.drawable.down));
		
		left = new Sprite(
		(int) (this.getWidth_mapa()/2-3.5*(width_mapa*0.173f)/2), (int) (this.getHeight_mapa()-(1.7*(height_mapa*0.173f))),
		(int) (width_mapa*0.173f), (int) (height_mapa*0.15f),
		BitmapFactory.decodeResource(j.getContext().getResources(),R.drawable.left));
		
		right = new Sprite(
		(int) (this.getWidth_mapa()/2+1.5*(width_mapa*0.173f)/2), (int) (this.getHeight_mapa()-(1.7*(height_mapa*0.173f))),
		(int) (width_mapa*0.173f), (int) (height_mapa*0.15f),
		BitmapFactory.decodeResource(j.getContext().getResources(),R.drawable.right));
		
	}
	
	public int getTotalSoldados() {
		
		return this.soldados;
		
	}
	
	public Sprite getUp() {
		
		return up;
		
	}
	
	public Sprite getDown() {
		
		return down;
		
	}
	
	public Sprite getLeft() {
		
		return left;
		
	}
	
	public Sprite getRight() {
		
		return right;
		
	}

	public List<Sprite> getSprites() {
		
		return sprites;
		
	}
	
	/**
	 * Every layer is redrawn into the private canvas each call, with tiles first, then sprites,
	 * then buttons on top.
	 */
	public synchronized void desenhar(Canvas g) {
		
		for (int i=0; i<this.linhas; i++) {
			
			for (int j=0; j<this.colunas; j++) {
				
				// Each cell value must be a key in tiles. One Tile object is shared by every cell
				// with that value, so its position is set again before each draw.
				Tile tile = tiles.get(mapa[this.colunas*i + j]);
				
				tile.setPosX(tile.getLargura()*j);
				tile.setPosY(tile.getAltura()*i);
				
				tile.desenhar(c);
				
			}
			
		}
		
		for (Sprite sprite : sprites) {
			
			sprite.desenhar(c);
			
		}
		
		up.desenhar(c);
		down.desenhar(c);
		left.desenhar(c);
		right.desenhar(c);
		
		g.drawBitmap(bmp, this.posX, this.posY, null);
		
	}
	
	/**
	 * Uses integer division. At pixel (100, 50) with 48 px tiles, this gives column 2, row 1, and
	 * index colunas + 2. Coordinates outside the grid give a wrong cell or an index out of range.
	 */
	public int getTile(int posX, int posY) {
		
		int linha = posY / this.height_tile;
		int coluna = posX / this.width_tile;
		
		int index = this.colunas*(linha) + coluna;
		
		return this.mapa[index];
	
	}
	
	public void setTile(int coluna, int linha, int tile) {
		
		int index = this.colunas*linha+coluna;
		
		this.mapa[index] = tile;
		
	}
	
	/**
	 * Position comes from the sprite's own size, so it lines up with the grid only when that size
	 * equals the tile size.
	 */
	public void addSprite(int coluna, int linha, Sprite sprite) {
		
		sprite.setPosX(coluna * sprite.getLargura());
		sprite.setPosY(linha * sprite.getAltura());
		
		this.sprites.add(sprite);
		
	}
	
	public int getColunas() {
		
		return this.colunas;
		
	}
	
	public int getLinhas() {
		
		return this.linhas;
		
	}
	
	public int getWidth_mapa() {
		
		return width_mapa;
		
	}
	
	public int getHeight_mapa() {
		
		return height_mapa;
		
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
	
	/**
	 * colunas and linhas stay unchanged, so the new array must hold at least colunas * linhas
	 * values.
	 */
	public void setMapa(int[] mapa){
		
		this.mapa = mapa;
		
	}
	
}
