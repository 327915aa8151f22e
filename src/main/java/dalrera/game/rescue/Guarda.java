package dalrera.game.rescue;

import android.graphics.Bitmap;

public class Guarda extends Sprite {
	
	private int direcao;
	public static int LESTE = 2;
	public static int OESTE = 3;
	private int deslocamento;

	private int qtdDeslocado;
	public Guarda(int direcaoInicial, int deslocamento, int largura, int altura, Bitmap img) {
		super(1, 0, 0, largura, altura, img);
		direcao = direcaoInicial;
		this.deslocamento = deslocamento;
		qtdDeslocado = 0;		
	}
	
	/**
	 * OESTE lowers the column and LESTE raises it. After deslocamento one-tile steps, one update
	 * only turns and changes the frame, so deslocamento 3 gives a round trip of 8 updates.
	 */
	public void update() {		
		int coluna = getPosX() / getLargura();				
		if (direcao == OESTE) {
			if (qtdDeslocado < deslocamento) {
				qtdDeslocado++;
				coluna--;
				setPosX(coluna * getLargura());
			} else {
				proximoFrame();
				qtdDeslocado = 0;
				direcao = LESTE;
			}
		} else  {
			
			if (qtdDeslocado < deslocamento) {
				qtdDeslocado++;
				coluna++;
				setPosX(coluna * getLargura());
			} else {
				proximoFrame();
				qtdDeslocado = 0;
				direcao = OESTE; 
			}
		} 
		
	}    
}
