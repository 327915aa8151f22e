/*
 * Base for a game drawn on an Android SurfaceView. When the surface is created it reads the view
 * size and starts a GameLoop thread. That thread repeatedly calls update and then the subclass's
 * desenhar on a locked canvas, sleeping between frames to hold about fps frames a second.
 * pauseGame and restartGame flip a flag the thread polls, and surfaceDestroyed stops the thread
 * and waits for it to end.
 */
package dalrera.game.rescue;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class AbstractJogo extends SurfaceView implements SurfaceHolder.Callback {
	protected GameLoop gl;
	protected int fps;
	protected int width;
	protected int height;
	protected int tempo;

	public AbstractJogo(Context context) {
		super(context);

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}

	public void init() {
		fps = 24;
		tempo = 0;
		// The size is read only here; surfaceChanged ignores later size changes.
		width = getWidth();
		height = getHeight();
	}

	public int get_Width() {
		return width;
	}

	public int get_Height() {
		return height;
	}

	public void update() {
		// tempo cycles through 0 to 1000 and back to 0, which is 1001 steps.
		if (tempo < 1000)
			tempo++;
		else
			tempo = 0;
	}

	public abstract void desenhar(Canvas canvas);

	class GameLoop extends Thread {
		public volatile boolean running = true;
		public volatile boolean paused = false;
		private long time = 0;
		private SurfaceHolder sh;

		public GameLoop(SurfaceHolder sh) {
			this.sh = sh;
		}

		public void run() {
			Canvas c = null;

			while (running) {
				time = System.currentTimeMillis();

				if (!paused) {
					try {
						update();
						c = sh.lockCanvas(null);

						synchronized (sh) {
							desenhar(c);
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (c != null)
							sh.unlockCanvasAndPost(c);
					}
				}
				time = System.currentTimeMillis() - time;

				// keep the loop at roughly fps frames per second
				if (time < 1000 / fps) {
					try {
						// With fps 24 the budget is 1000/24 = 41 ms, so a 10 ms frame sleeps 31
						// ms; a paused loop also sleeps here.
						Thread.sleep((1000 / fps) - time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void pauseGame() {
		gl.paused = true;
	}

	public void restartGame() {
		gl.paused = false;
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		init();		
		gl = new GameLoop(getHolder());
		gl.start();	
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		gl.running = false;
		// join is retried after an interruption, so this returns only once the loop thread has
		// ended.
		while (retry) {
			try {
				gl.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
	
	public int sorteiaInteiro(int menor, int maior)
	{
	    // The result lies in menor to maior-1, e.g. (2, 5) yields 2, 3 or 4; equal bounds return
	    // menor.
	    return (int)(Math.random() * (maior-menor)) + menor;
	}
}
