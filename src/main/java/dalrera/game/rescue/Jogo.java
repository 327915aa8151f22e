/*
 * Runs the whole game as a state machine kept in estado. update applies the game rules, desenhar
 * draws the current screen, and onTouchEvent handles taps; all three change estado. init builds
 * the four maps, the screen sprites and one lock sprite per map, and reads the highest unlocked
 * level from Ranking. faseAtual picks the map being played and nivelAtual caps which maps can be
 * chosen. Gameplay runs at fps 3, set when a lock is tapped, and the splash screen sets fps back
 * to 24.
 */
package dalrera.game.rescue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class Jogo extends AbstractJogo {
	
	// valores de estado possiveis
	public static int DALRERA = 0;
	public static int ABERTURA = 1;
	public static int MOVENDO = 2;
	public static int FRACASSO = 3;
	public static int SUCESSO = 4;
	public static int INSTRUCOES = 5;
	public static int CREDITOS = 6;
	public static int GAMEOVER = 7;
	public static int NIVEIS = 8;

	
	// mapas do jogo
	private List<AbstractMapa> mapas = new ArrayList<AbstractMapa>();
	
	private Sprite abertura;
	private Sprite dalrera;
	private Sprite tela_instrucoes;
	private Sprite tela_creditos;
	private Sprite jogar;
	private Sprite instrucoes;
	private Sprite creditos;
	private Sprite fracasso;
	private Sprite sucesso;
	private Sprite sucesso2;
	private Sprite close;
	private Sprite next;
	private Sprite back;
	private Sprite retry;
	private Sprite niveis;
	private List<Sprite> cadeados = new ArrayList<Sprite>();
	/**
	 * faseAtual indexes mapas and the lock list. nivelAtual is the highest unlocked index, and
	 * update keeps it at or below maxNiveis - 1.
	 */
	private int faseAtual = 0;
	
	/**
	 * Tile value under the hero, read again on each update while MOVENDO.
	 */
	private int tileAtual;
	
	private int nivelAtual;
	
	private int maxNiveis;
	
	private Ranking ranking;
	
	/**
	 * Current screen; the players' own handlers change it freely.
	 */
	public int estado;
	
	/**
	 * Created with the object; its volume and looping are set in the constructor.
	 */
	public MediaPlayer musicaAbertura = MediaPlayer.create(getContext(), R.raw.abertura);
	public MediaPlayer musicaFundo;
	
	public Jogo(Context context) {
		super(context);
		
		musicaAbertura.setVolume(0.3f, 0.3f);
		musicaAbertura.setLooping(true);
		
		musicaFundo = MediaPlayer.create(getContext(), R.raw.backsound);
		musicaFundo.setVolume(0.3f, 0.3f);
		musicaFundo.setLooping(true);
		
	}
	
	/**
	 * Lists are filled with add, so they must be cleared first or repeated calls would stack
	 * duplicate maps and locks.
	 */
	public void init() {

		super.init();

		// init runs on every surfaceCreated, so the lists start empty each time
		mapas.clear();
		cadeados.clear();

		// inicializa os mapas
		mapas.add(new Mapa1(this));
		mapas.add(new Mapa2(this));
		mapas.add(new Mapa3(this));
		mapas.add(new Mapa4(this));
		
		maxNiveis = mapas.size();
		
		ranking = new Ranking(0,this);
		
		// Saved progress comes back as a string; if it is not numeric, parseInt throws
		// NumberFormatException.
		nivelAtual = Integer.parseInt(ranking.getPontuacao());
		
		estado = DALRERA;
		
		// define o fps da tela
		fps = 24;
		
		dalrera = new Sprite(0, 0, width, height, BitmapFactory.decodeResource(getContext().getResources(),R.drawable.dalrera));
		// The splash fades in; desenhar leaves DALRERA only after getFadeEnd reaches 255.
		dalrera.setFadeIn(true);
		dalrera.setFadeParams(0, 255, 5);
		
		abertura = new Sprite(0, 0, width, height, BitmapFactory.decodeResource(getContext().getResources(),R.drawable.abertura));
		
		tela_instrucoes = new Sprite(
		0, 0, width, height,
		BitmapFactory.decodeResource(getContext().getResources(),R.drawable.instrucoes));
		
		tela_creditos = new Sprite(
		0, 0, width, height,
		BitmapFactory.decodeResource(getContext().getResources(),R.drawable.creditos));
		
		// The three menu buttons are 63% wide by 7% high, stacked around the center. With height
		// and get_Height both 1000, jogar starts at y 430, instrucoes at 500 and creditos at 570.
		jogar = new Sprite(
		width/2 - (int) (get_Width()*0.63f/2), height/2-(int)(get_Height()*0.07f),
		(int) (get_Width()*0.63f), (int) (get_Height()*0.07f),
		BitmapFactory.decodeResource(getResources(),R.drawable.play));
		
		instrucoes = new Sprite(
		width/2 - (int) (get_Width()*0.63f/2), height/2,
		(int) (get_Width()*0.63f), (int) (get_Height()*0.07f),
		BitmapFactory.decodeResource(getResources(),R.drawable.instructions));
		
		creditos = new Sprite(
		width/2 - (int) (get_Width()*0.63f/2), height/2+(int)(get_Height()*0.07f),
		(int) (get_Width()*0.63f), (int) (get_Height()*0.07f),
		BitmapFactory.decodeResource(getResources(),R.drawable.credits));
		
		// Result panels are 70% by 35% of the screen and centered; fracasso, sucesso and sucesso2
		// share this rectangle.
		fracasso = new Sprite(
		width/2 - (int) (get_Width()*0.7f/2), height/2-(int)(get_Height()*0.35f/2),
		(int) (get_Width()*0.7f), (int) (get_Height()*0.35f),
		BitmapFactory.decodeResource(getResources(),R.drawable.fracasso));
		
		sucesso = new Sprite(
		width/2 - (int) (get_Width()*0.7f/2), height/2-(int)(get_Height()*0.35f/2),
		(int) (get_Width()*0.7f), (int) (get_Height()*0.35f),
		BitmapFactory.decodeResource(getResources(),R.drawable.sucesso));
		
		sucesso2 = new Sprite(
		width/2 - (int) (get_Width()*0.7f/2), height/2-(int)(get_Height()*0.35f/2),
		(int) (get_Width()*0.7f), (int) (get_Height()*0.35f),
		BitmapFactory.decodeResource(getResources(),R.drawable.sucesso2));
		
		close = new Sprite(
		(int) (width*0.87f), (int) (height*0.86f),
		(int) (width*0.12f), (int) (height*0.11f),
		BitmapFactory.decodeResource(getContext().getResources(),R.drawable.close));
		
		back = new Sprite(
		width/2 - (int) (get_Width()*0.64f/2), (int) (height/2+height*0.05f),
		(int) (width*0.12f), (int) (height*0.11f),
		BitmapFactory.decodeResource(getContext().getResources(),R.drawable.back));
		
		// retry and next share one rectangle. retry is only drawn and tested in FRACASSO and next
		// only in SUCESSO, so they never compete.
		retry = new Sprite(
		width/2 + (int) (get_Width()*0.41f/2), (int) (height/2+height*0.05f),
		(int) (width*0.12f), (int) (height*0.11f),
		BitmapFactory.decodeResource(getContext().getResources(),R.drawable.retry));
		
		next = new Sprite(
		width/2 + (int) (get_Width()*0.41f/2), (int) (height/2+height*0.05f),
		(int) (width*0.12f), (int) (height*0.11f),
		BitmapFactory.decodeResource(getContext().getResources(),R.drawable.proxima));
		
		niveis = new Sprite(
		0, 0, width, height,
		BitmapFactory.decodeResource(getContext().getResources(),R.drawable.niveis));
		
		// The first argument is the lock's tipo, which the touch handler uses as the map index.
		// The added frame 1 marks an open lock; only open locks start a map.
		Sprite cadeado1 = new Sprite(
		0, (int) (width*0.08f), (int) (height*0.23f), (int) (width*0.22f), (int) (height*0.27f),
		BitmapFactory.decodeResource(getContext().getResources(),R.drawable.cadeado2));
		cadeado1.addFrame(BitmapFactory.decodeResource(getContext().getResources(),R.drawable.cadeado));
		
		Sprite cadeado2 = new Sprite(
		1, (int) (width*0.29f), (int) (height*0.23f), (int) (width*0.22f), (int) (height*0.27f),
		BitmapFactory.decodeResource(getContext().getResources(),R.drawable.cadeado2));
		cadeado2.addFrame(BitmapFactory.decodeResource(getContext().getResources(),R.drawable.cadeado));
		
		Sprite cadeado3 = new Sprite(
		2, (int) (width*0.5f), (int) (height*0.23f), (int) (width*0.22f), (int) (height*0.27f),
		BitmapFactory.decodeResource(getContext().getResources(),R.drawable.cadeado2));
		cadeado3.addFrame(BitmapFactory.decodeResource(getContext().getResources(),R.drawable.cadeado));
		
		Sprite cadeado4 = new Sprite(
		3, (int) (width*0.71f), (int) (height*0.23f), (int) (width*0.22f), (int) (height*0.27f),
		BitmapFactory.decodeResource(getContext().getResources(),R.drawable.cadeado2));
		cadeado4.addFrame(BitmapFactory.decodeResource(getContext().getResources(),R.drawable.cadeado));
		
		cadeados.add(cadeado1);
		cadeados.add(cadeado2);
		cadeados.add(cadeado3);
		cadeados.add(cadeado4);
		
		// Opens locks 0 through nivelAtual. This needs nivelAtual below the lock count (4), or get
		// throws.
		for (int i=0; i<=nivelAtual; i++) {
			
			cadeados.get(i).proximoFrame();
			
		}

	}

	/**
	 * Only MOVENDO and NIVEIS do work here; every other state changes only through drawing or
	 * touch.
	 */
	public void update() {
		
		super.update();
		
		if (estado == DALRERA){
		
		}
		else if (estado == ABERTURA) {
			
		}
		else if (estado == MOVENDO){
			
			//Verifica se o jogador deve morrer
			tileAtual = mapas.get(faseAtual).getMapa().getTile(mapas.get(faseAtual).getHeroi().getPosX(), mapas.get(faseAtual).getHeroi().getPosY());
	
			// A bomb turns the hero's cell into an explosion tile, plays sound 0 and ends the run.
			if(tileAtual == Mapa1.BOMBA){
				// explodiu uma bomba
				mapas.get(faseAtual).getMapa().setTile(mapas.get(faseAtual).getHeroi().getColuna(), mapas.get(faseAtual).getHeroi().getLinha(), Mapa1.EXPLOSAO);
				
				SoundManager.playSound(0, 1);
				
				estado = FRACASSO;
			}
			else if (tileAtual == Mapa1.TERRA || tileAtual == Mapa1.AGUA || getColisaoGuarda(mapas.get(faseAtual).getHeroi())) {
				
				// bateu na zona proibida, deve morrer
				
				SoundManager.playSound(1, 1);
				
				estado = FRACASSO;
			}
			else {
				
				// Otherwise a soldier on the hero's exact position joins the hero's tail.
				Sprite soldado = getColisaoSoldado(mapas.get(faseAtual).getHeroi());
				
				if (soldado != null) {
					
					mapas.get(faseAtual).getHeroi().inserirCauda(soldado);
					
				}
				
			}
			
			// Verifica se o jogador passou pela fase
			if(mapas.get(faseAtual).getHeroi().cauda.size() == mapas.get(faseAtual).getQtdSoldados()){
				
				estado = SUCESSO;
				
				// Progress advances only when the highest unlocked map is cleared, and never past
				// the last map. With nivelAtual 1, clearing map 1 makes it 2 and saves it;
				// clearing map 0 changes nothing.
				if (faseAtual == nivelAtual) {
					if (nivelAtual < maxNiveis - 1) {
						
						nivelAtual++;
						
						ranking.gravarPontos(nivelAtual);
						
					}
				}
				
			}
			
			// Sprites only move while the run is still going, so a frame that ended the run leaves
			// them in place.
			if (estado == MOVENDO) {
				
				// atualiza o mapa
				for (Sprite sprite : mapas.get(faseAtual).getMapa().getSprites()) {
					
					sprite.update();
					
				}
				
			}
			
		}
		else if (estado == NIVEIS) {
			
			// Locks unlocked during play open when the level screen is shown. The frame check
			// stops a lock from advancing past frame 1.
			for (int i=0; i<=nivelAtual; i++) {
				
				if (cadeados.get(i).getFrame() != 1) {
				
					cadeados.get(i).proximoFrame();
				
				}
				
			}
			
		}
		
	}

	/**
	 * Besides drawing, this leaves the splash screen and pauses the game on the result screens, so
	 * it also drives state.
	 */
	public void desenhar(Canvas g) {

		if (estado == DALRERA){
		
			fps = 24;
			
			dalrera.desenhar(g);
			
			// The splash ends only after the fade finishes and on a tempo that is a multiple of
			// 100. It resets faseAtual, reloads progress and starts the opening music.
			if (dalrera.getFadeEnd() >= 255 && tempo % 100 == 0) {
				
				faseAtual = 0;
				
				nivelAtual = Integer.parseInt(ranking.getPontuacao());
				
				estado = ABERTURA;
				
				musicaAbertura.start();
				
			}
			
		}
		else if (estado == ABERTURA){
			
			abertura.desenhar(g);
			jogar.desenhar(g);
			instrucoes.desenhar(g);
			creditos.desenhar(g);
			
		}
		else if (estado == INSTRUCOES) {
			
			tela_instrucoes.desenhar(g);
			
		}
		else if (estado == CREDITOS) {
			
			tela_creditos.desenhar(g);
			
		}
		else if (estado == MOVENDO) {

			// The opening image is drawn first, as a backdrop behind the map.
			abertura.desenhar(g);
			mapas.get(faseAtual).desenhar(g);
			
		}
		else if (estado == FRACASSO){
			
			mapas.get(faseAtual).desenhar(g);
			fracasso.desenhar(g);
			back.desenhar(g);
			retry.desenhar(g);
			
			pauseGame();
			
		}
		else if (estado == SUCESSO){
			
			mapas.get(faseAtual).desenhar(g);
			
			// The last map shows sucesso2 with no buttons; any touch then returns to the splash
			// screen.
			if (faseAtual < maxNiveis - 1) {
				sucesso.desenhar(g);
				next.desenhar(g);
				back.desenhar(g);
			}
			else {
				sucesso2.desenhar(g);
			}
			
			// This sound plays on every SUCESSO frame drawn before pauseGame takes effect.
			SoundManager.playSound(3, 1);
			
			pauseGame();
			
		}
		else if (estado == NIVEIS){
			
			niveis.desenhar(g);
			close.desenhar(g);
			
			for (Sprite sprite : cadeados) {
				
				sprite.desenhar(g);
				
			}
			
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		
		if (estado == ABERTURA) {
			
			if (jogar.detectaColisao(e.getX(), e.getY()) && e.getAction() == MotionEvent.ACTION_DOWN) {
				
				estado = NIVEIS;
				
			}
			else if (instrucoes.detectaColisao(e.getX(), e.getY()) && e.getAction() == MotionEvent.ACTION_DOWN) {
				
				estado = INSTRUCOES;
				
			}
			else if (creditos.detectaColisao(e.getX(), e.getY()) && e.getAction() == MotionEvent.ACTION_DOWN) {
				
				estado = CREDITOS;
				
			}
			
		}
		else if (estado == INSTRUCOES) {
			
			if (e.getAction() == MotionEvent.ACTION_DOWN ) {
				
				estado = ABERTURA;
				
			}
			
		}
		else if (estado == CREDITOS) {
			
			if (e.getAction() == MotionEvent.ACTION_DOWN ) {
				
				estado = ABERTURA;
				
			}
			
		}
		else if (estado == MOVENDO) {
			
			// Buttons are tested in the order up, down, left, right, and the first hit sets the
			// hero's direction.
			if (mapas.get(faseAtual).getMapa().getUp().detectaColisao(e.getX(), e.getY())) {
				
				mapas.get(faseAtual).getHeroi().setDirecao(Heroi.NORTE);
				
			}
			else if (mapas.get(faseAtual).getMapa().getDown().detectaColisao(e.getX(), e.getY())){
				
				mapas.get(faseAtual).getHeroi().setDirecao(Heroi.SUL);
				
			}
			else if (mapas.get(faseAtual).getMapa().getLeft().detectaColisao(e.getX(), e.getY())) {
				
				mapas.get(faseAtual).getHeroi().setDirecao(Heroi.OESTE);
				
			}
			else if (mapas.get(faseAtual).getMapa().getRight().detectaColisao(e.getX(), e.getY())) {
				
				mapas.get(faseAtual).getHeroi().setDirecao(Heroi.LESTE);
				
			}
			
		}
		else if (estado == FRACASSO) {
			
			// back returns to level selection and swaps in the opening music. retry rebuilds the
			// same map and keeps playing.
			if (back.detectaColisao(e.getX(), e.getY()) && e.getAction() == MotionEvent.ACTION_DOWN) {
				
				estado = NIVEIS;
				
				musicaFundo.pause();
				musicaAbertura.start();
				
				restartGame();
				
			}
			else if (retry.detectaColisao(e.getX(), e.getY()) && e.getAction() == MotionEvent.ACTION_DOWN) {
			
				mapas.get(faseAtual).restartMapa(this);
				
				estado = MOVENDO;
				
				restartGame();
				
			}
			
		}
		else if (estado == SUCESSO) {
			
			// Before the last map, back and next work as in FRACASSO. On the last map, any touch
			// goes to the splash screen.
			if (faseAtual < maxNiveis - 1) {
			
				if (back.detectaColisao(e.getX(), e.getY()) && e.getAction() == MotionEvent.ACTION_DOWN) {
					
					estado = NIVEIS;
					
					musicaFundo.pause();
					musicaAbertura.start();
					
					restartGame();
					
				}
				else if (next.detectaColisao(e.getX(), e.getY()) && e.getAction() == MotionEvent.ACTION_DOWN) {
					
					if (faseAtual < maxNiveis - 1) {
						
						faseAtual++;
						
					}
				
					mapas.get(faseAtual).restartMapa(this);
					
					estado = MOVENDO;
					
					restartGame();
					
				}
				
			}
			
			else {
				
				estado = DALRERA;
				
				musicaFundo.pause();
				
				restartGame();
				
			}
			
		}
		else if (estado == NIVEIS) {
			
			if (close.detectaColisao(e.getX(), e.getY()) && e.getAction() == MotionEvent.ACTION_DOWN) {
				
				estado = ABERTURA;
				
			}
			else {
				
				// Only an open lock (frame 1) starts a map, and its tipo is the map index. break
				// keeps one tap from starting more than one map.
				for (Sprite sprite : cadeados) {
					
					if (sprite.detectaColisao(e.getX(), e.getY()) && sprite.getFrame() == 1 && e.getAction() == MotionEvent.ACTION_DOWN) {
						
						faseAtual = sprite.getTipo();
						
						mapas.get(sprite.getTipo()).restartMapa(this);
					
						estado = MOVENDO;
						
						musicaAbertura.pause();
						musicaFundo.start();
						fps = 3;
						
						break;
						
					}
					
				}
				
			}
			
		}
		
		return true;
	}
	
	/**
	 * Counts open locks, meaning those showing frame 1.
	 */
	public int getCadeadosAbertos() {
		
		int soma = 0;
		
		for (Sprite sprite : cadeados) {
			
			if (sprite.getFrame() == 1) {
				
				soma++;
				
			}
			
		}
		
		return soma;
		
	}
	
	/**
	 * True when the hero overlaps any tipo 1 sprite of the current map, using the sprite collision
	 * test.
	 */
	public boolean getColisaoGuarda(Heroi heroi) {
		
		boolean colisao = false;
		
		for (Sprite sprite : mapas.get(faseAtual).getMapa().getSprites()) {
			
			if (heroi.detectaColisao(sprite) && sprite.getTipo() == 1) {
				
				colisao = true;
				
				break;
				
			}
			
		}
		
		return colisao;
		
	}
	
	/**
	 * Needs the hero and a tipo 3 sprite at the exact same pixel position. It changes the match to
	 * tipo 4 so the same soldier is never collected twice. It returns the first match, or null.
	 */
	public Sprite getColisaoSoldado(Heroi heroi) {
		
		Sprite colisao = null;
		
		for (Sprite sprite : mapas.get(faseAtual).getMapa().getSprites()) {
			
			if (heroi.getPosX() == sprite.getPosX() && heroi.getPosY() == sprite.getPosY() && sprite.getTipo() == 3) {
				
				sprite.setTipo(4);
				colisao = sprite;
				
				break;
				
			}
			
		}
		
		return colisao;
		
	}

}
