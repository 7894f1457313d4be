// Stand-in for the game that this launcher starts: the game itself is not in this repository.
// It only clears the screen.

package net.zalvevex.ek;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import net.zalvevex.dr.desktop.a_2;

public class ExiledKingdoms extends ApplicationAdapter {

	public ExiledKingdoms(a_2 platform) {
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
}
