/*
 * Base for one level. Subclasses fill array_mapaOriginal and qtdSoldados. restartMapa copies that
 * layout into a new Mapa with one tile image per terrain code, each sized to a 25th of the screen.
 * It centers the map horizontally 10 pixels from the top and places a sixteen-frame Heroi in it.
 * addSoldado and addGuarda put sprites on the current Mapa, which exists only once restartMapa has
 * run, so they must be called after it. desenhar forwards to that Mapa.
 */
package dalrera.game.rescue;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.Hashtable;

public abstract class AbstractMapa {
	protected Mapa mapa;
	/**
	 * The grid is 24 columns by 16 rows; Mapa receives columns before rows.
	 */
	private int linhas = 16;
	private int colunas = 24;
	private Heroi heroi;
	/**
	 * Fresh working copy per restart, so array_mapaOriginal itself is never passed on and each
	 * restart begins from the same layout.
	 */
	private int[] array_mapa;
	protected int[] array_mapaOriginal;
	protected int qtdSoldados;
	
	/**
	 * Terrain codes, used as keys of the tile table built in restartMapa.
	 */
	public static int GRAMA = 0;
	public static int TERRA = 1;
	public static int AGUA = 2;
	public static int BOMBA = 3;
	public static int EXPLOSAO = 4;
	
	public Mapa getMapa() {
		return mapa;
	}

	public Heroi getHeroi() {
		return heroi;
	}
	
	public void desenhar(Canvas g) {
		mapa.desenhar(g);		
	}
	
	
	public void restartMapa(Jogo jogo) {		
		// array_mapaOriginal must be set before this runs, or reading its length throws.
		array_mapa = new int[array_mapaOriginal.length];		
		for (int i=0; i<array_mapaOriginal.length; i++) 
		{
			array_mapa[i] = array_mapaOriginal[i];			
		}	
		
		// Key 5, the flag, has no named constant. Each tile is a 25th of the screen, e.g. 32 by 19
		// on 800 by 480.
		Hashtable<Integer, Tile> tiles = new Hashtable<Integer, Tile>();								
		tiles.put(GRAMA, new Tile(jogo.get_Width() / 25, jogo.get_Height() / 25,
				BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.grama)));		
		tiles.put(TERRA, new Tile(jogo.get_Width() / 25, jogo.get_Height() / 25,
				 BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.terra)));
		tiles.put(AGUA, new Tile(jogo.get_Width() / 25, jogo.get_Height() / 25,
				 BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.agua)));
		tiles.put(BOMBA, new Tile(jogo.get_Width() / 25, jogo.get_Height() / 25,
				 BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.bomba)));
		tiles.put(EXPLOSAO, new Tile(jogo.get_Width() / 25, jogo.get_Height() / 25,
				 BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.explosao)));
		tiles.put(5, new Tile(jogo.get_Width() / 25, jogo.get_Height() / 25,
				 BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.bandeira)));						
		
		// Besides the grid size, Mapa gets the tile size, origin 0, 0 and the soldier count; the
		// next line then centers it. For example, a 768-pixel-wide map on an 800-pixel screen
		// lands at 400 - 384 = 16.
		mapa = new Mapa(jogo, tiles, array_mapa, colunas, linhas, jogo.get_Width()/25, jogo.get_Height()/25, 0, 0, qtdSoldados);		
		mapa.setPosX(jogo.get_Width()/2 - mapa.getWidth_mapa()/2);
		mapa.setPosY(10);					
		
		// Frame order matters: Heroi uses offsets 0, 4, 8 and 12 for SUL, OESTE, LESTE and NORTE,
		// four frames each, so all sixteen are needed.
		heroi = new Heroi(jogo.get_Width() / 25, jogo.get_Height() / 25, BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero1));
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero2));
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero3));
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero4));		
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero5));
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero6));
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero7));
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero8));		
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero9));
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero10));
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero11));
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero12));
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero13));
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero14));
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero15));
		heroi.addFrame(BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.hero16));				

		// The hero is always placed at column 1, row 1, whatever the layout.
		mapa.addSprite(1, 1, heroi);
	}		
	
	
	public int getQtdSoldados() {
		return qtdSoldados;
	}
	
	/**
	 * A soldier to rescue (tipo 3) at a cell of the current mapa.
	 */
	protected void addSoldado(Jogo jogo, int coluna, int linha) {
		// Soldiers are sprite type 3, Heroi is 2 and Guarda is 1; each call decodes the bitmap
		// again.
		mapa.addSprite(coluna, linha, new Sprite(3, 0, 0, jogo.get_Width() / 25, jogo.get_Height() / 25,
				BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.soldado)));
	}
	
	/**
	 * A guard that walks deslocamento cells of its row towards column 0 and back, so that run
	 * must be grass.
	 */
	protected void addGuarda(Jogo jogo, int coluna, int linha, int deslocamento) {
		// A guard at column 5 with deslocamento 2 steps to 4 and 3, spends one update turning,
		// then steps to 4 and 5 and turns again.
		mapa.addSprite(coluna, linha, new Guarda(Guarda.OESTE, deslocamento, jogo.get_Width() / 25, jogo.get_Height() / 25,
				BitmapFactory.decodeResource(jogo.getContext().getResources(), R.drawable.guarda)));
	}
}
