/*
 * Player sprite that moves one cell per update in the direction given to setDirecao. Its picture
 * is one of sixteen frames: a four-step animation counter plus a per-direction offset. It drags a
 * tail of sprites behind it: after each move, organizaCauda shifts every tail piece into the spot
 * of the one ahead, and the first piece takes the hero's old cell.
 */
package dalrera.game.rescue;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Heroi extends Sprite {
	private int frame = 0;	
	/**
	 * -1 matches no direction, so update does not move the hero until setDirecao is called.
	 */
	private int direcao = -1;
	public static int NORTE = 0;
	public static int SUL = 1;
	public static int LESTE = 2;
	public static int OESTE = 3;
	
	public List<Sprite> cauda = new ArrayList<Sprite>();
	public Heroi(int largura, int altura, Bitmap image) {
		super(2, 0, 0, largura, altura, image);
	}  
	
	public void inserirCauda(Sprite sprite) {
		cauda.add(sprite);
	}
	
	// each tail piece takes the previous position of the one ahead of it
	public void organizaCauda(int xa, int ya) {
		// Walks from the back so each piece copies its predecessor before that one is overwritten;
		// an empty tail does nothing.
		for (int i = cauda.size() - 1; i >= 0; i--) {
			if (i == 0) {
				cauda.get(0).setPosX(xa);
				cauda.get(0).setPosY(ya);
			} else {
				cauda.get(i).setPosX(cauda.get(i-1).getPosX());
				cauda.get(i).setPosY(cauda.get(i-1).getPosY());
			}
		}
	}
	
	public void setDirecao(int dir) {
		direcao = dir;
	}
	
	public void setPos(int coluna, int linha) {
		posX = coluna * getLargura();
		posY = linha * getAltura();
	}
	
	public void moverNorte() {
		int linha = getPosY() / getAltura();	      		
		setFrame(frame + 12);
		linha--;
		setPosY(linha * getAltura());
	}
	
	public void moverSul() {
		int linha = getPosY() / getAltura();		
		setFrame(frame);
		linha++;
		setPosY(linha * getAltura());
	}
	
	public void moverOeste() {
		int coluna = getPosX() / getLargura();	      		
		setFrame(frame + 4);
		coluna--;
		setPosX(coluna * getLargura());
	}
	
	public void moverLeste() {
		int coluna = getPosX() / getLargura();	          		
		setFrame(frame + 8);
		coluna++;
		setPosX(coluna * getLargura());
	}
	
	public void update() {
		// frame cycles 0, 1, 2, 3; moving north from frame 2 shows 2 + 12 = 14.
		if (frame < 3) {
			frame++;       
		} else {
			frame = 0;
		}
		// The old position is saved before the move so the first tail piece can take it.
		int xa = posX;
		int ya = posY;
		
		if (direcao == SUL) {
			moverSul();
		} else if (direcao == OESTE) {
			moverOeste();
		} else if (direcao == LESTE) {
			moverLeste();
		} else if (direcao == NORTE) {
			moverNorte();
		}
		organizaCauda(xa, ya);
	}

	public int getLinha() {
		// Integer division gives the cell, e.g. posY 57 with altura 19 is row 3.
		return posY / altura;
	}
	  
	public int getColuna() {
		return posX / largura;
	}	
}
