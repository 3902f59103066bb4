/*
 * Tests RenzhiNPC on a hostage whose every frame is 40x60, with a hit box at offset (5, 10) sized
 * 20x30. It starts at (100, 200) moving +x at 8 per step. The tests check status-row lookup, the
 * stand, shake and run-away sequence, stopping after passing x = 400, move and undoMove for each
 * direction, mirroring in paint and where the hit boxes land. The scale factors are set to 1, so
 * drawn positions equal design positions.
 */
package com.galsalix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lorritor.GameDraw;
import com.lorritor.MyGameCanvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenzhiNPCTest {

	/** 记录翻转和绘制位置的画布 */
	static class RecordingCanvas extends Canvas {
		List<String> calls = new ArrayList<String>();

		RecordingCanvas() {
			// A real bitmap backs the canvas so it can keep a matrix; drawBitmap records the
			// horizontal scale and destination instead of drawing.
			super(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
			float[] m = new float[9];
			// Reads the matrix left by GameDraw's scale call; a value of -1 means the frame is
			// mirrored horizontally.
			getMatrix().getValues(m);
			calls.add("scaleX " + m[Matrix.MSCALE_X] + " at " + dst.left + "," + dst.top);
		}
	}

	private RenzhiNPC npc;

	@Before
	public void setUp() {
		// At scale 1, a design coordinate of 100 is drawn at pixel 100.
		MyGameCanvas.dw = 1;
		MyGameCanvas.dh = 1;
		npc = npc(2, 8, 100, 200);
	}

	private static RenzhiNPC npc(int direction, int speed, int x, int y) {
		int[][][] data = new int[2][31][];
		for (int i = 0; i < 31; i++) {
			data[0][i] = new int[] { 0, 0, 40, 60 };
			data[1][i] = new int[] { 5, 10, 20, 30 };
		}
		Vector v = new Vector();
		v.add(0);
		// Starts in NPC_STAND, whereas the game's hostage starts in NPC_RUN_COME.
		v.add(RenzhiNPC.NPC_STAND);
		v.add(0);
		v.add(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
		v.add(data);
		v.add(new Coordinate(x, y));
		v.add(new Movement(direction, speed));
		RenzhiNPC npc = new RenzhiNPC();
		npc.loadProperties(v);
		return npc;
	}

	@Test
	public void statusRowsAreFoundByColumnZero() {
		// NPC_RUN_GO is expected in row 3; an unknown status or a null table gives -1.
		assertEquals(3, npc.getStatusNum(RenzhiNPC.NPC_RUN_GO, RenzhiNPC.NPC_RENZHI));
		assertEquals(-1, npc.getStatusNum(7, RenzhiNPC.NPC_RENZHI));
		assertEquals(-1, npc.getStatusNum(0, null));
	}

	@Test
	public void standPlaysEightFramesThenShakeThenRunsAway() {
		int[] frames = new int[8];
		for (int i = 0; i < 8; i++) {
			npc.moveRole();
			frames[i] = npc.curIndex;
		}
		// Stand plays frames 0,1,3,1,0,1,2,1, one per call; after the eighth call the status is
		// NPC_SHAKE, index is back at 0 and x has not moved.
		assertArrayEquals(new int[] { 0, 1, 3, 1, 0, 1, 2, 1 }, frames);
		assertEquals(RenzhiNPC.NPC_SHAKE, npc.getStatus());
		assertEquals(0, npc.index);
		assertEquals(100, npc.co.getX());

		// 24 more calls finish the shake and switch to NPC_RUN_GO; the first running step moves x
		// by the speed, 100 + 8 = 108, and shows frame 6.
		for (int i = 0; i < 24; i++) {
			npc.moveRole();
		}
		assertEquals(RenzhiNPC.NPC_RUN_GO, npc.getStatus());
		npc.moveRole();
		assertEquals(108, npc.co.getX());
		assertEquals(6, npc.curIndex);
	}

	@Test
	public void runComeMovesUntilPastX400ThenStands() {
		// Starting at exactly 400, one step reaches 408 and keeps running; the next call stands
		// instead of moving, with index already at 1.
		npc = npc(2, 8, 400, 200);
		npc.setStatus(RenzhiNPC.NPC_RUN_COME);
		npc.moveRole();
		assertEquals(408, npc.co.getX());
		assertEquals(RenzhiNPC.NPC_RUN_COME, npc.getStatus());
		npc.moveRole();
		assertEquals(408, npc.co.getX());
		assertEquals(RenzhiNPC.NPC_STAND, npc.getStatus());
		assertEquals(1, npc.index);
	}

	@Test
	public void moveAndUndoMoveFollowDirection() {
		// One row per direction 0-5, step 5: 1 is -x, 2 is +x, 3 is -y, 4 is +y, and 0 and 5 leave
		// the position unchanged.
		int[][] expected = { { 100, 200 }, { 95, 200 }, { 105, 200 }, { 100, 195 }, { 100, 205 }, { 100, 200 } };
		for (int direction = 0; direction <= 5; direction++) {
			RenzhiNPC n = npc(direction, 5, 100, 200);
			n.move();
			assertArrayEquals(expected[direction], new int[] { n.co.getX(), n.co.getY() });
			// undoMove must restore the start for every direction, including those that did not
			// move.
			n.undoMove();
			assertArrayEquals(new int[] { 100, 200 }, new int[] { n.co.getX(), n.co.getY() });
		}
	}

	@Test
	public void paintMirrorsOnlyWhenMovingRight() {
		RecordingCanvas canvas = new RecordingCanvas();
		GameDraw.canvas = canvas;
		// Direction 2 (+x) draws with scale -1; directions 1 and 3 draw unmirrored, all at (100,
		// 200).
		npc.paint();
		npc(1, 8, 100, 200).paint();
		npc(3, 8, 100, 200).paint();
		assertEquals("[scaleX -1.0 at 100.0,200.0, scaleX 1.0 at 100.0,200.0, scaleX 1.0 at 100.0,200.0]", canvas.calls.toString());
	}

	@Test
	public void hitBoxesStandAtPosition() {
		npc.getBox();
		// Both boxes are the frame box shifted to the position: 100 + 5 = 105 and 200 + 10 = 210.
		assertArrayEquals(new int[] { 105, 210, 20, 30 }, npc.attackBox);
		assertArrayEquals(new int[] { 105, 210, 20, 30 }, npc.coxBox);
		// Flipped on both axes, the offset mirrors inside the 40x60 frame: 40 - 5 - 20 = 15 and 60
		// - 10 - 30 = 20, giving (115, 220).
		assertArrayEquals(new int[] { 115, 220, 20, 30 }, npc.hitArea(npc.data[1], 0, true, true));
	}
}
