/*
 * Robolectric tests that launch RescueActivity, take the Jogo view from the content frame and
 * drive it through splash, menu, level select, play, failure and success. iniciar builds the
 * activity and an off-screen canvas, fires the surface callbacks, then stops the loop thread so
 * each test advances frames itself through quadro and jogar. Private Jogo fields are read by
 * reflection through campo, and the saved level is read straight from the ranking preferences.
 * Touches are single ACTION_DOWN events aimed at a sprite's centre.
 */
package dalrera.game.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the game as Android runs it: the Activity builds Jogo, the test calls the surface
 * callbacks and then drives the frames itself, since lockCanvas gives no canvas here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JogoTest {
	// a winning route for each map, one button a frame: Up, Down, Left, Right or Wait
	private static final String[] ROTAS = {
		"DDDDDDDDDDRRUUUUUURRRRRRRRRRRRU",
		"WDDDDDRRDDDDDDRRRUUUUURRRRRUUURRRRRU",
		"DDDDRRRRDDDDDLLUUURRUURRRRRRRRDDDDDRRRUUULLUURUURURRRU",
		"DDDDRRDDDDDRRRRDRRRRRDRRRRUURUUUUUDRRUUUURURRU"};

	private Jogo jogo;
	private Canvas tela;

	@Before
	public void prepararMidia() {
		// Every media source reports a 1000 ms duration with no preparation delay; without media
		// info the shadow player cannot load the music files.
		ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private void iniciar() throws Exception {
		Activity activity = Robolectric.buildActivity(RescueActivity.class).setup().get();
		// setContentView gave the content frame one child, the Jogo, so it sits at index 0.
		jogo = (Jogo) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Sized to the laid-out view so every draw lands on a surface as large as the screen.
		tela = new Canvas(Bitmap.createBitmap(jogo.getWidth(), jogo.getHeight(), Bitmap.Config.ARGB_8888));
		criarSuperficie();
	}

	// the callbacks that Jogo registered on its holder, which Android calls as the surface comes and goes
	private Iterable<SurfaceHolder.Callback> callbacks() {
		return ((ShadowSurfaceView) Shadow.extract(jogo)).getFakeSurfaceHolder().getCallbacks();
	}

	// surfaceCreated starts the game loop; it is stopped so that the test draws each frame
	private void criarSuperficie() throws Exception {
		for (SurfaceHolder.Callback callback : callbacks()) {
			callback.surfaceCreated(jogo.getHolder());
		}
		// Clearing running lets the loop end, and join waits for it, so no second thread updates
		// or draws while the test does.
		jogo.gl.running = false;
		jogo.gl.join();
	}

	private void quadro() {
		jogo.update();
		jogo.desenhar(tela);
	}

	private void tocar(float x, float y) {
		// Down time and event time 0 with no meta state; no ACTION_UP follows, so each assertion
		// right after a touch relies on Jogo acting on the press.
		jogo.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private void tocar(Sprite sprite) {
		// Sprite positions here are screen coordinates, so the centre is simply position plus half
		// the size.
		tocar(sprite.getPosX() + sprite.getLargura() / 2f, sprite.getPosY() + sprite.getAltura() / 2f);
	}

	@SuppressWarnings("unchecked")
	private <T> T campo(String nome) throws Exception {
		Field field = Jogo.class.getDeclaredField(nome);
		field.setAccessible(true);
		// The unchecked cast means a wrong type only fails where the caller uses the value.
		return (T) field.get(jogo);
	}

	private AbstractMapa mapaAtual() throws Exception {
		List<AbstractMapa> mapas = campo("mapas");
		// The int field comes back boxed, so the Integer cast unboxes it for the index.
		return mapas.get((Integer) campo("faseAtual"));
	}

	private void abrirMenu() {
		// Capped at 300 frames so the loop ends even if the menu state never arrives.
		for (int i = 0; i < 300 && jogo.estado != Jogo.ABERTURA; i++) {
			quadro();
		}
	}

	private void abrirNiveis() throws Exception {
		abrirMenu();
		tocar((Sprite) campo("jogar"));
		// One frame after the touch runs update and drawing in the new state before any lock is
		// touched.
		quadro();
	}

	private void iniciarMapa(int nivel) throws Exception {
		List<Sprite> cadeados = campo("cadeados");
		tocar(cadeados.get(nivel));
		assertEquals(Jogo.MOVENDO, jogo.estado);
	}

	// touches the arrow button where the map draws it, then runs one frame
	private void jogar(String rota) throws Exception {
		Mapa mapa = mapaAtual().getMapa();
		for (char c : rota.toCharArray()) {
			Sprite seta = c == 'U' ? mapa.getUp() : c == 'D' ? mapa.getDown() : c == 'L' ? mapa.getLeft() : c == 'R' ? mapa.getRight() : null;
			if (seta != null) {
				// Arrow sprites are placed relative to the map, so the map's offset is added to
				// reach screen coordinates.
				tocar(mapa.getPosX() + seta.getPosX() + seta.getLargura() / 2f, mapa.getPosY() + seta.getPosY() + seta.getAltura() / 2f);
			}
			// Each letter costs exactly one update, so a route plays one step per frame; W presses
			// nothing and only lets the frame pass.
			jogo.update();
		}
		jogo.desenhar(tela);
	}

	private int salvo() {
		// Read directly rather than through Ranking, with 0 when nothing has been saved.
		return jogo.getContext().getSharedPreferences("ranking", 0).getInt("pontuacao", 0);
	}

	@Test
	public void aberturaSurgeEMostraOMenuComMusica() throws Exception {
		iniciar();
		quadro();
		Bitmap imagem = Bitmap.createBitmap(jogo.getWidth(), jogo.getHeight(), Bitmap.Config.ARGB_8888);
		tela = new Canvas(imagem);
		// The second frame draws on a fresh bitmap, so its corner pixel shows only that frame's
		// alpha, still below half.
		quadro();
		assertTrue(Color.alpha(imagem.getPixel(5, 5)) < 128);
		int quadros = 2;
		while (jogo.estado == Jogo.DALRERA && quadros < 300) {
			quadro();
			quadros++;
		}
		assertEquals(Jogo.ABERTURA, jogo.estado);
		// quadros starts at 2 to count the frames already run, so the splash must last at least 51
		// frames in all.
		assertTrue(quadros >= 51);
		assertEquals(255, Color.alpha(imagem.getPixel(5, 5)));
		assertTrue(jogo.musicaAbertura.isPlaying());
	}

	@Test
	public void menuAbreInstrucoesECreditosEVoltaComUmToque() throws Exception {
		iniciar();
		abrirMenu();
		tocar((Sprite) campo("instrucoes"));
		assertEquals(Jogo.INSTRUCOES, jogo.estado);
		quadro();
		// On the instructions screen a touch anywhere, here the corner, goes back to the menu.
		tocar(1, 1);
		assertEquals(Jogo.ABERTURA, jogo.estado);
		tocar((Sprite) campo("creditos"));
		assertEquals(Jogo.CREDITOS, jogo.estado);
		tocar(1, 1);
		assertEquals(Jogo.ABERTURA, jogo.estado);
	}

	@Test
	public void telaDeNiveisAbreSoOsCadeadosLiberados() throws Exception {
		iniciar();
		abrirNiveis();
		assertEquals(Jogo.NIVEIS, jogo.estado);
		// Robolectric starts each test with empty preferences, so only the first lock is open and
		// touching lock 1 leaves the state unchanged.
		assertEquals(1, jogo.getCadeadosAbertos());
		List<Sprite> cadeados = campo("cadeados");
		tocar(cadeados.get(1));
		assertEquals(Jogo.NIVEIS, jogo.estado);
		tocar((Sprite) campo("close"));
		assertEquals(Jogo.ABERTURA, jogo.estado);
		tocar((Sprite) campo("jogar"));
		iniciarMapa(0);
		assertTrue(mapaAtual() instanceof Mapa1);
		assertFalse(jogo.musicaAbertura.isPlaying());
		assertTrue(jogo.musicaFundo.isPlaying());
	}

	@Test
	public void setasGuiamOHeroiGuardasPatrulhamESoldadoEntraNaCauda() throws Exception {
		iniciar();
		abrirNiveis();
		iniciarMapa(0);
		Heroi heroi = mapaAtual().getHeroi();
		Sprite guarda = mapaAtual().getMapa().getSprites().get(3);
		int colunaGuarda = guarda.getPosX() / guarda.getLargura();
		jogar("D");
		assertEquals(1, heroi.getColuna());
		assertEquals(2, heroi.getLinha());
		assertTrue(heroi.getFrame() < 4);
		// The guard steps one column left in the same frame as the hero's single move down.
		assertEquals(colunaGuarda - 1, guarda.getPosX() / guarda.getLargura());
		// substring(1, 12) is DDDDDDDDDRR, nine more downs and two rights, stopping just before
		// the route's first U; the hero ends at column 3, row 11.
		jogar(ROTAS[0].substring(1, 12));
		assertEquals(3, heroi.getColuna());
		assertTrue(heroi.getFrame() >= 8 && heroi.getFrame() < 12);
		assertEquals(0, heroi.cauda.size());
		jogar("U");
		assertEquals(Jogo.MOVENDO, jogo.estado);
		assertEquals(1, heroi.cauda.size());
		assertEquals(heroi.getPosX(), heroi.cauda.get(0).getPosX());
		// Moving up from row 11 to row 10 leaves the soldier at the hero's same x, one tile lower.
		assertEquals(heroi.getPosY() + heroi.getAltura(), heroi.cauda.get(0).getPosY());
	}

	@Test
	public void bombaExplodeTerrenoEGuardaMatamEOsBotoesDoFracasso() throws Exception {
		iniciar();
		abrirNiveis();
		iniciarMapa(0);
		jogar("DDDDDDRRRRRRRR");
		assertEquals(Jogo.FRACASSO, jogo.estado);
		// getTile takes pixel coordinates, so column 8 and row 7 are multiplied by the hero's size
		// as the tile size.
		assertEquals(AbstractMapa.EXPLOSAO, mapaAtual().getMapa().getTile(8 * mapaAtual().getHeroi().getLargura(), 7 * mapaAtual().getHeroi().getAltura()));
		assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.explosao));
		// The bomb failure plays the explosion and not the death sound.
		assertFalse(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.morte));

		tocar((Sprite) campo("retry"));
		assertEquals(Jogo.MOVENDO, jogo.estado);
		// Retry rebuilds the map: the bomb tile is back and the hero returns to column 1.
		assertEquals(AbstractMapa.BOMBA, mapaAtual().getMapa().getTile(8 * mapaAtual().getHeroi().getLargura(), 7 * mapaAtual().getHeroi().getAltura()));
		assertEquals(1, mapaAtual().getHeroi().getColuna());
		jogar("DDRRR");
		assertEquals(Jogo.FRACASSO, jogo.estado);
		assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.morte));

		tocar((Sprite) campo("retry"));
		// Seven downs and eleven rights still leave the hero alive; the next right meets a guard.
		jogar("DDDDDDDRRRRRRRRRRR");
		assertEquals(Jogo.MOVENDO, jogo.estado);
		jogar("R");
		assertEquals(Jogo.FRACASSO, jogo.estado);
		assertTrue(jogo.getColisaoGuarda(mapaAtual().getHeroi()));
		tocar((Sprite) campo("back"));
		assertEquals(Jogo.NIVEIS, jogo.estado);
		// Going back to the levels screen swaps game music for the opening music.
		assertFalse(jogo.musicaFundo.isPlaying());
		assertTrue(jogo.musicaAbertura.isPlaying());
	}

	@Test
	public void vencerCadaMapaLiberaOProximoAteOPainelFinal() throws Exception {
		iniciar();
		abrirNiveis();
		iniciarMapa(0);
		for (int nivel = 0; nivel < 4; nivel++) {
			Heroi heroi = mapaAtual().getHeroi();
			for (int i = 0; i < 24 * 16; i++) {
				// i walks the 24 by 16 grid row by row, so i % 24 is the column and i / 24 the
				// row; i = 24 is column 0, row 1, and only such border cells are checked.
				if (i % 24 == 0 || i % 24 == 23 || i / 24 == 0 || i / 24 == 15) {
					assertEquals(AbstractMapa.TERRA, mapaAtual().getMapa().getTile(i % 24 * heroi.getLargura(), i / 24 * heroi.getAltura()));
				}
			}
			jogar(ROTAS[nivel]);
			assertEquals(Jogo.SUCESSO, jogo.estado);
			for (Sprite sprite : mapaAtual().getMapa().getSprites()) {
				// After a win no sprite of tipo 3 remains on the map.
				assertNotEquals(3, sprite.getTipo());
			}
			// The saved value is nivel + 1 but capped at 3, so winning the fourth map (nivel 3)
			// still saves 3.
			assertEquals(Math.min(nivel + 1, 3), salvo());
			// The first win goes back to the lock screen, the next two use next, and the last map
			// offers neither.
			if (nivel == 0) {
				tocar((Sprite) campo("back"));
				quadro();
				assertEquals(2, jogo.getCadeadosAbertos());
				iniciarMapa(1);
			} else if (nivel < 3) {
				tocar((Sprite) campo("next"));
				assertEquals(Jogo.MOVENDO, jogo.estado);
			}
		}
		assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.vitoria));
		// After the last map a touch anywhere returns to the splash and stops the game music.
		tocar(1, 1);
		assertEquals(Jogo.DALRERA, jogo.estado);
		assertFalse(jogo.musicaFundo.isPlaying());
	}

	@Test
	public void progressoSalvoAbreOsCadeadosNoProximoInicio() throws Exception {
		iniciar();
		abrirNiveis();
		iniciarMapa(0);
		jogar(ROTAS[0]);
		tocar((Sprite) campo("back"));
		iniciarMapa(0);
		jogar(ROTAS[0]);
		assertEquals(Jogo.SUCESSO, jogo.estado);
		// Winning the first map twice still saves 1, not 2.
		assertEquals(1, salvo());

		// A new activity reads the same preferences, so one saved level opens two locks.
		iniciar();
		abrirNiveis();
		assertEquals(2, jogo.getCadeadosAbertos());
	}

	@Test
	public void voltarAoJogoMantemQuatroMapasECadeados() throws Exception {
		iniciar();
		for (SurfaceHolder.Callback callback : callbacks()) {
			callback.surfaceDestroyed(jogo.getHolder());
		}
		criarSuperficie();
		// Recreating the surface leaves four maps and four locks, with no duplicates added.
		assertEquals(4, ((List<?>) campo("mapas")).size());
		assertEquals(4, ((List<?>) campo("cadeados")).size());
		Field faseAtual = Jogo.class.getDeclaredField("faseAtual");
		faseAtual.setAccessible(true);
		// Forcing the last map's success shows that a touch there leads back to the splash.
		faseAtual.set(jogo, 3);
		jogo.estado = Jogo.SUCESSO;
		tocar(jogo.getWidth() / 2f, jogo.getHeight() / 2f);
		assertEquals(Jogo.DALRERA, jogo.estado);
	}

	@Test
	public void spritesLadoALadoNaoColidem() {
		Sprite sprite = new Sprite(0, 0, 10, 10, null);
		// Rectangles that only share the edge at x = 10 do not collide, while a one-pixel overlap
		// does.
		assertFalse(sprite.detectaColisao(new Sprite(10, 0, 10, 10, null)));
		assertTrue(sprite.detectaColisao(new Sprite(9, 9, 10, 10, null)));
		assertTrue(sprite.detectaColisao(9.5f, 0));
		// The right edge is exclusive, so x = 10 lies outside a sprite ten wide at 0.
		assertFalse(sprite.detectaColisao(10, 5));
	}
}
