/*
 * Holds shared animation tables for enemy NPCs and birds as interface constants. Each row starts
 * with a state id and the state to enter after its frames end, followed by frame numbers; a row
 * whose two ids match repeats. Ids 0 to 7 serve NPCs and 8 to 11 birds, so no id names two states.
 */
package com.lorritor;

public interface GameData {
	// bird
	int BIRD_NULL = 11;
	int BIRD_DEAD = 10;
	int BIRD_DOWN = 9;
	int BIRD_FLY = 8;
	// npc dead
	int DEAD_NULL = 7;
	// npc
	// 死亡状态
	int NPC_DIE_2 = 4;
	int NPC_DIE_1 = 3;
	// 上下移动状态
	int NPC_RUN_UP = 5;
	int NPC_RUN_DOWN = 6;

	int NPC_ATTACK = 1;
	int NPC_RUN = 2;
	int NPC_STAND = 0;
	// 每行：状态、下一状态、帧序列
	int[][] NPC_QIANG = createNpcQiang();

	/**
	 * Built once when the interface is initialized. Both death rows end in DEAD_NULL, whose single
	 * frame 21 then repeats, leaving the dead NPC on that frame.
	 */
	static int[][] createNpcQiang() {
		return new int[][] {
				{ GameData.NPC_STAND, GameData.NPC_STAND, 0, 1, 2, 1 },// 站立状态

				{ GameData.NPC_RUN_UP, GameData.NPC_RUN_UP, 0, 1, 2, 1 },// 向上走

				{ GameData.NPC_RUN_DOWN, GameData.NPC_RUN_DOWN, 0, 1, 2, 1 },// 向下走

				{ GameData.NPC_RUN, GameData.NPC_RUN, 7, 8, 9, 10 },// 逃跑动画

				{ GameData.NPC_ATTACK, GameData.NPC_ATTACK, 3, 4, 5, 6 },// 攻击动画

				{ GameData.NPC_DIE_1, GameData.DEAD_NULL, 0, 0, 11, 11, 12, 12, 13, 13, 14, 14, 15,
						15, 16, 16, 17, 17, 16, 16, 17, 17, 16, 16, 17, 17 },// 死亡1动画

				{ GameData.NPC_DIE_2, GameData.DEAD_NULL, 12, 12, 13, 13, 14, 14, 15, 15, 16,
						16, 17, 17, 16, 16, 17, 17, 16, 16, 17, 17 },// 死亡2动画
				{ GameData.DEAD_NULL, GameData.DEAD_NULL, 21 }// 死亡空图动画
		};
	}

	/**
	 * Same states as NPC_QIANG, but standing and walking show only frame 0, and attack plays
	 * frames 0 to 6.
	 */
	int[][] NPC_DAO = createNpcDao();

	static int[][] createNpcDao() {
		return new int[][] {
				{ GameData.NPC_STAND, GameData.NPC_STAND, 0 },// 站立状态

				{ GameData.NPC_RUN_UP, GameData.NPC_RUN_UP, 0 },// 向上走

				{ GameData.NPC_RUN_DOWN, GameData.NPC_RUN_DOWN, 0 },// 向下走

				{ GameData.NPC_RUN, GameData.NPC_RUN, 7, 8, 9, 10 },// 逃跑动画

				{ GameData.NPC_ATTACK, GameData.NPC_ATTACK, 0, 1, 2, 3, 4, 5, 6 },// 攻击动画

				{ GameData.NPC_DIE_1, GameData.DEAD_NULL, 11, 11, 11, 11, 12, 12, 12, 12, 13,
						13, 13, 13 },// 死亡1动画

				{ GameData.NPC_DIE_2, GameData.DEAD_NULL, 11, 11, 11, 11, 12, 12, 12, 12, 13,
						13, 13, 13 },// 死亡2动画
				{ GameData.DEAD_NULL, GameData.DEAD_NULL, 21 }// 死亡空图动画
		};
	}

	/**
	 * Every bird frame is listed twice, so each shows for two steps of the index. Flying loops;
	 * falling plays 22 entries and then dies, and dying plays 20 and then switches to BIRD_NULL.
	 */
	int[][] NPC_BIRD = {// BIRD
			{ GameData.BIRD_FLY, GameData.BIRD_FLY, 64, 64, 65, 65, 66, 66, 67, 67, 68, 68, 69,
					69, 70, 70, 71, 71 },// 上升
			{ GameData.BIRD_DOWN, GameData.BIRD_DEAD, 32, 32, 33, 33, 34, 34, 35, 35, 36, 36,
					37, 37, 32, 32, 33, 33, 34, 34, 35, 35, 36, 36 },// 下降
			{ GameData.BIRD_DEAD, GameData.BIRD_NULL, 38, 38, 39, 39, 40, 40, 41, 41, 42, 42,
					38, 38, 39, 39, 40, 40, 41, 41, 42, 42 },// 死亡
			{ GameData.BIRD_NULL, GameData.BIRD_NULL, 72 } // null bird
	};
}
