/*
 * Stores one integer under the key pontuacao in a private preferences file named ranking, so it
 * survives restarts; reads fall back to pontuacaoInicial while nothing is stored.
 */
package dalrera.game.rescue;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the highest unlocked level across runs of the app.
 */
public class Ranking {
	private int pontuacaoInicial;
	private SharedPreferences preferencias;

	public Ranking(int pontuacaoInicial, Jogo jogo) {
		this.pontuacaoInicial = pontuacaoInicial;
		preferencias = jogo.getContext().getSharedPreferences("ranking", Context.MODE_PRIVATE);
	}

	public String getPontuacao() {
		return String.valueOf(preferencias.getInt("pontuacao", pontuacaoInicial));
	}

	public void gravarPontos(int pontos) {
		// commit writes synchronously, and the value replaces whatever was stored before.
		preferencias.edit().putInt("pontuacao", pontos).commit();
	}
}
